/*
 * Receives the events relayed by VerificationManager: final success or failure with a summary
 * message, a wait for a code, a received SMS code, a rejected code, and a request for a Context to
 * place a call.
 */
package com.ellanix.hungryking.Utils.m800Utils;

import android.content.Context;

import com.m800.phoneverification.api.M800FlowMode;

public interface VerificationProgressCallback {
    void onVerificationSuccess(String message, M800FlowMode verificationFlow);

    void onVerificationFailed(String message, M800FlowMode verificationFlow);

    void onWaitingToReceiveCode(M800FlowMode verificationFlow, String messageId, int codeLengthToVerify);

    void onSMSReceived(String verificationCode);

    void onCodeVerificationFailed(String description, int numberOfAttemptRemaining);

    Context getContextToMakeMOCall();
}
