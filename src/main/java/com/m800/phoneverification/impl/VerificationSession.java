/*
 * Holds the mutable state of one verification attempt in public fields that are read and written
 * directly. The constructor stamps the start time and sets the flags to their starting values.
 */
package com.m800.phoneverification.impl;

import com.m800.phoneverification.api.M800FlowMode;
import com.m800.phoneverification.api.M800VerificationProgressCallback;

import java.lang.ref.WeakReference;

public class VerificationSession
{
    public String verificationId;
    public String requestId;
    public M800FlowMode flowMode;
    public boolean verified;
    public String authorizationToken;
    public boolean finished;
    /**
     * -1 means "not set yet"; the constructor replaces it only for startTime, using
     * System.currentTimeMillis.
     */
    public long startTime = -1;
    public long lastCodeSentTime = -1;
    public long lastCodeVerifiedTime = -1;
    public String serviceUrl;
    public String countryCode;
    public String callCode;
    public String phoneNumber;
    public boolean resendAllowed;
    public boolean submitAllowed;
    public String accessNumber;
    public String incomingCallNumber;
    public int trial;
    public int codeLength;
    /**
     * The callback is held weakly, so the session does not keep it alive; once the app drops its
     * own reference, get() can return null and every user must check for that.
     */
    public WeakReference<M800VerificationProgressCallback> progressCallbackRef;
    public String sessionKey;
    public boolean waitingForCode; // true : waiting verifyWithCode to be called

    /**
     * resendAllowed and submitAllowed start false, so a new session allows neither a resend nor a
     * code submission until they are set.
     */
    public VerificationSession(M800FlowMode mode, String requestId, String countryCode, String callCode, String phoneNumber, int trial, M800VerificationProgressCallback callback) {
        this.startTime = System.currentTimeMillis();
        this.flowMode = mode;
        this.requestId = requestId;
        this.countryCode = countryCode;
        this.callCode = callCode;
        this.phoneNumber = phoneNumber;
        this.trial = trial;
        this.resendAllowed = false;
        this.submitAllowed = false;
        this.progressCallbackRef = new WeakReference<M800VerificationProgressCallback>(callback);
        this.verified = false;
        this.finished = false;
    }
}
