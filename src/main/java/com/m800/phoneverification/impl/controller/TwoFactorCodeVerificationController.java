/*
 * Code-entry variant of two-factor verification: it asks the server to send a code to the phone,
 * then submits the code the user enters. startTwoFactorInvocation marks the owner as aborted and
 * sends the invocation with the device details and language. submitCode confirms a code only after
 * the parent class has stored a successful invocation in pendingInvocation.
 */
package com.m800.phoneverification.impl.controller;

import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.SdkConfig;
import com.m800.phoneverification.impl.VerificationSession;

import javax.annotation.Nonnull;

public class TwoFactorCodeVerificationController extends TwoFactorVerificationController
{
    private final static String logTag = "MTMO" + TwoFactorCodeVerificationController.class.getSimpleName();


    public TwoFactorCodeVerificationController(VerificationSession requestHolder,
                                               SdkConfig deviceHolder,
                                               ControllerCallback controllerCallback)
    {
        super(requestHolder, deviceHolder, controllerCallback);
    }

    @Override
    protected void startTwoFactorInvocation() {
        ControllerCallback m800ControllerCallback = callbackRef.get();
        if (m800ControllerCallback != null) {
            // setAborted(true) is called on the owner before the request goes out. The request is
            // still sent when the callback is gone.
            m800ControllerCallback.setAborted(true);
        }
        VerificationSession curRequest = requestHolder.get();
        connectRequest.requestTwoFactorInvocation(
                curRequest.authorizationToken,
                deviceInfo.getSdkVersion(),
                curRequest.requestId,
                curRequest.countryCode,
                curRequest.callCode,
                curRequest.phoneNumber,
                connectCallback,
                deviceInfo.getDeviceId(),
                deviceInfo.getDeviceModel(),
                deviceInfo.getOsVersion(),
                deviceInfo.getMcc(),
                deviceInfo.getMnc(),
                deviceInfo.getSubscriberId(),
                deviceInfo.getLanguage(),
                curRequest.serviceUrl);
    }

    @Override
    protected void submitCode(@Nonnull String verificationCode) {
        // Only a successful invocation response sets pendingInvocation, so a code submitted before
        // that is logged and dropped.
        if (pendingInvocation != null) {
            VerificationSession curRequest = requestHolder.get();
            connectRequest.confirmTwoFactorCode(
                    curRequest.requestId,
                    curRequest.authorizationToken,
                    verificationCode,
                    curRequest.serviceUrl,
                    connectCallback);
        } else {
            Logger.error(logTag, "Doesn't invoke yet");
        }
    }

}
