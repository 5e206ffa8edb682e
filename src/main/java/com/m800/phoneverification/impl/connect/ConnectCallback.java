/*
 * Abstract receiver for the results of connect requests, with one handler per parsed response
 * type, handleError for an M800VerificationError code, onError for a plain error text and
 * onProgress for status messages. The controllers shown create one instance through
 * createConnectCallback and pass that same object into every VerificationApiClient call they make.
 */
package com.m800.phoneverification.impl.connect;

import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.impl.responseblock.AccessNumberResponse;
import com.m800.phoneverification.impl.responseblock.CoreInvokeResponse;
import com.m800.phoneverification.impl.responseblock.CoreResultResponse;
import com.m800.phoneverification.impl.responseblock.InvokeResponse;
import com.m800.phoneverification.impl.responseblock.NotifyResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodConfirmationResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodInvocationResponse;

/**
 * Callback for the events of connect requests.
 */
public abstract class ConnectCallback{

    public abstract void handleAccessNumber(final AccessNumberResponse accessNumberResponse);
    public abstract void handleNotify(final NotifyResponse notifyResponse);
    public abstract void handleInvoke(final InvokeResponse invokeResponse);
    public abstract void handleTwoFactorConfirmation(final TwoFactorMethodConfirmationResponse confirmationResponse);
    public abstract void handleTwoFactorInvocation(final TwoFactorMethodInvocationResponse twoFactorMethodInvocationResponse);
    /**
     * Takes the same NotifyResponse type as handleNotify, so the argument alone does not tell the
     * receiver which kind of notify answered; only the method that was called does.
     */
    public abstract void handleNotifyResult(final NotifyResponse notifyResultResponse);
    public abstract void handleCoreInvoke(final CoreInvokeResponse coreInvokeResponse);
    public abstract void handleCoreResult(final CoreResultResponse coreResultResponse);
    /**
     * Carries an error code, while onError below carries only free text.
     */
    public abstract void handleError(final M800VerificationError message);
    public abstract void onError(final String errormessage);
    public abstract void onProgress(final String message);
}
