/*
 * Actions a verification screen can ask for: start with a flow mode, optionally with a country and
 * number; cancel; reset; resend a code; and check an entered code. The last two return a boolean.
 */
package com.ellanix.hungryking.Utils.m800Utils;

import com.m800.phoneverification.api.M800CountryCode;
import com.m800.phoneverification.api.M800FlowMode;

public interface VerificationScreenDelegate {

    void startVerification(M800FlowMode flowMode);

    void startVerification(M800FlowMode flowMode, M800CountryCode m800CountryCode, String phoneNumber);

    void cancelVerification();

    void resetVerification();

    boolean requestResendVerificationCode(String messageID);

    boolean doCodeVerification(String messageID, String verificationNumber);
}
