/*
 * Supplies the two steps of the two-factor flow that the parent class leaves abstract: starting a
 * method invocation, and confirming it with a code the user entered. Both read the current
 * VerificationSession through the inherited weak reference and send through the shared
 * connectRequest client, so the replies come back on the inherited connectCallback. They rely on
 * the authorizationToken and serviceUrl that handleCoreInvoke stores on the session after a core
 * invoke reply whose request id matches.
 */
package com.m800.phoneverification.impl.controller;

import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.SdkConfig;
import com.m800.phoneverification.impl.VerificationSession;

import javax.annotation.Nonnull;

/**
 * Controller for verification flows
 */
public class VerificationController extends TwoFactorVerificationController {

    // Log tag.
    private static final String logTag = "MTMO" + VerificationController.class.getSimpleName();

    /**
     * The parent constructors hold the session and the callback only through weak references, so
     * the caller must keep strong references to them for the flow to reach them.
     */
    public VerificationController(final VerificationSession requestHolder, final SdkConfig deviceHolder, final ControllerCallback callback) {
        super(requestHolder, deviceHolder, callback);

    }

    @Override
    protected void startTwoFactorInvocation() {
        VerificationSession verificationSession = requestHolder.get();
        connectRequest.sendMethodInvocation(
                verificationSession.authorizationToken,
                deviceInfo.getSdkVersion(),
                verificationSession.requestId,
                verificationSession.countryCode,
                verificationSession.callCode,
                verificationSession.phoneNumber,
                connectCallback,
                deviceInfo.getDeviceId(),
                deviceInfo.getHomeMnc(),
                deviceInfo.getHomeMcc(),
                deviceInfo.getCurrentMnc(),
                deviceInfo.getCurrentMcc(),
                deviceInfo.getSubscriberId(),
                deviceInfo.getLanguage(),
                verificationSession.serviceUrl);
    }

    /**
     * Uses the given code to confirm the pending invocation.
     */
    @Override
    protected void submitCode(@Nonnull final String invitationCode) {
        // With no pending invocation, nothing is sent and the call only logs an error.
        if (pendingInvocation != null) {
            // Capture a snapshot of the current request first.
            VerificationSession cachedRequest = requestHolder.get();

            connectRequest.sendMethodConfirmation(
                    cachedRequest.requestId,
                    cachedRequest.authorizationToken,
                    invitationCode,
                    cachedRequest.serviceUrl,
                    connectCallback);
        } else {
            Logger.error(logTag, "Doesn't invoke yet");
        }
    }
}
