/*
 * Drives a mobile-terminated verification, in which the server calls the device and the device
 * reports that call. sendInvokeRequest sends the invoke request. A reply that is in progress tells
 * the owner onResultReady; any other reply finishes the flow with a failed record. The owner then
 * passes the incoming call to sendRequestWithDelay and the end of the call to setTimeout.
 * lastCodeSentTime and lastCodeVerifiedTime make sure each of these is reported only once per
 * session. The incoming call must be reported first, because the call-ended notice reuses the
 * number and time it stored. Notify results, and progress messages while waitingForCode, lead to
 * sendConfirm.
 */
package com.m800.phoneverification.impl.controller;

import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.api.M800VerificationRecord;
import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.SdkConfig;
import com.m800.phoneverification.impl.VerificationSession;
import com.m800.phoneverification.impl.connect.ConnectCallback;
import com.m800.phoneverification.impl.responseblock.AccessNumberResponse;
import com.m800.phoneverification.impl.responseblock.CoreInvokeResponse;
import com.m800.phoneverification.impl.responseblock.CoreResultResponse;
import com.m800.phoneverification.impl.responseblock.InvokeResponse;
import com.m800.phoneverification.impl.responseblock.NotifyResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodConfirmationResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodInvocationResponse;

import javax.annotation.Nonnull;

/**
 * The MT controller
 */
public class MtVerificationController extends BaseController {
    private final static String logTag = "MTMO" + MtVerificationController.class.getSimpleName();

    /**
     * The main constructor
     * @param requestHolder The verification request
     * @param deviceHolder The holder of the device info
     * @param controllerCallback The callback of the owning component
     */
    public MtVerificationController(VerificationSession requestHolder, SdkConfig deviceHolder, ControllerCallback controllerCallback) {
        super(requestHolder, deviceHolder, controllerCallback);
    }

    /**
     * When there is no session, nothing is sent and nothing is logged.
     */
    private void sendRequest() {
        VerificationSession curRequest = requestHolder.get();
        if (curRequest != null) {
            connectRequest.requestInvoke(
                    curRequest.authorizationToken,
                    curRequest.flowMode,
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
                    curRequest.serviceUrl
            );
        }
    }

    /**
     * Inform core that the device just received a phone call from a number
     * @param incomingCallTimestamp Timestamp of the incoming phone call
     * @param incomingCallNumber The phone number of the incoming call
     */
    private void reportIncomingCall(long incomingCallTimestamp, String incomingCallNumber) {
        VerificationSession curRequest = requestHolder.get();

        if (curRequest != null) {
            // lastCodeSentTime is the once-only guard. While it is negative, the caller number and
            // time are stored and the server is notified. A repeated incoming call only logs.
            if (curRequest.lastCodeSentTime < 0) {
                curRequest.incomingCallNumber = incomingCallNumber;
                curRequest.lastCodeSentTime = incomingCallTimestamp;
                // Send the next request
                connectRequest.notifyIncomingCall(
                    curRequest.authorizationToken,
                    curRequest.requestId,
                    incomingCallNumber,
                    curRequest.callCode,
                    curRequest.phoneNumber,
                    connectCallback,
                    curRequest.serviceUrl
                );
            } else {
                Logger.debug(logTag, "The current request has notify the incoming call already. Will do nothing.");
            }
        }
    }

    /**
     * Inform core that a previous phone call is finished
     * @param endCallTimestamp The timestamp of the end call
     */
    private void reportCallEnded(long endCallTimestamp){
        VerificationSession curRequest = requestHolder.get();
        if (curRequest != null) {

            // lastCodeVerifiedTime guards this step the same way. The notice carries
            // incomingCallNumber and lastCodeSentTime from reportIncomingCall, not the end time.
            // If no incoming call was reported first, those fields keep whatever values the
            // session held before.
            if (curRequest.lastCodeVerifiedTime < 0) {
                curRequest.lastCodeVerifiedTime = endCallTimestamp;

                connectRequest.notifyCallEnded(
                    curRequest.authorizationToken,
                    curRequest.requestId,
                    curRequest.incomingCallNumber,
                    curRequest.callCode,
                    curRequest.phoneNumber,
                    curRequest.lastCodeSentTime,
                    curRequest.serviceUrl,
                    connectCallback
                );
            } else {
                Logger.debug(logTag, "The current request has notify the end of call already. Will do nothing.");
            }
        } else {
            Logger.error(logTag, "No current request for doEndCallVerification");
        }
    }


    @Override
    protected void sendInvokeRequest(String requestId, String authorizationToken, String serviceUrl) {
        // The MT flow goes straight to the invoke request. The parameters are unused because the
        // session supplies them.
        sendRequest();
    }

    @Override
    public void sendRequestWithDelay(String incomingCallNumber, long incomingCallTimestamp) {
        // A null caller number cannot be reported. It is only logged, and the session's guard
        // stays untouched, so a later call with a number can still be reported.
        if (incomingCallNumber != null) {
            Logger.debug(logTag, "onUserReceiveIncomingCall");
            reportIncomingCall(incomingCallTimestamp, incomingCallNumber);
        } else {
            Logger.error(logTag, "onUserReceiveIncomingCall but we cannot get the call number");
        }
    }

    @Override
    public void setTimeout(long endCallTimestamp) {
        reportCallEnded(endCallTimestamp);
    }

    /**
     * The MT flow has no outgoing call, so this method and the two hooks below do nothing.
     */
    @Override
    public void sendResultRequest(String number, long outgoingCallTimeStamp) {
    }

    @Override
    public void onInvokeFailed(String code) {

    }

    @Override
    public void onStart() {

    }

    @Override
    protected ConnectCallback createConnectCallback() {
        return new ConnectCallback() {
            @Override
            public void handleInvoke(@Nonnull InvokeResponse response) {
                // A reply that is in progress hands control back to the owner through
                // onResultReady, which is skipped if the callback is gone. Any other reply ends
                // the flow with a failed record carrying the server's reason.
                boolean isInProgress = response.getRequestInProcess();
                if (isInProgress == false) {
                    M800VerificationRecord m800VerificationRecord = MtVerificationController.this.createRecord();
                    m800VerificationRecord.setSuccess(false);
                    m800VerificationRecord.setFailureReason(response.getFailureReason());
                    onVerificationFinished(m800VerificationRecord);
                } else {
                    ControllerCallback m800ControllerCallback = callbackRef.get();
                    if (m800ControllerCallback != null) {
                        m800ControllerCallback.onResultReady();
                    }
                }
            }

            @Override
            public void handleCoreInvoke(CoreInvokeResponse coreInvokeResponse) {
                MtVerificationController.super.handleCoreInvoke(coreInvokeResponse);
            }

            @Override
            public void handleCoreResult(CoreResultResponse response) {
                MtVerificationController.super.handleCoreResult(response);
            }

            ///
            /// Should not have go to here because we are the MT verification procedure!
            ///
            @Override
            public void handleNotify(NotifyResponse response) {

            }

            // A reply to either notice moves the flow on to the confirm step.
            @Override
            public void handleNotifyResult(NotifyResponse response) {
                // Call next API
                sendConfirm();
            }

            ///
            /// This should not have been called. Something is wrong
            ///
            @Override
            public void handleAccessNumber(AccessNumberResponse response) {
                Logger.error(logTag, "This is MT verification, should not have go to here!");
            }

            @Override
            public void handleTwoFactorConfirmation(TwoFactorMethodConfirmationResponse response) {

            }

            @Override
            public void handleTwoFactorInvocation(TwoFactorMethodInvocationResponse response) {

            }

            ///
            /// If any error
            ///
            @Override
            public void onError(String errorMessage) {
                MtVerificationController.this.onError(errorMessage);
            }

            @Override
            public void handleError(M800VerificationError error) {
                failWithError(error);
            }

            @Override
            public void onProgress(String errorMessage) {
                VerificationSession currentRequest = requestHolder.get();

                if (currentRequest != null) {
                    // A progress message triggers sendConfirm only while the session is
                    // waitingForCode. Otherwise it is logged and dropped.
                    if (currentRequest.waitingForCode) {
                        sendConfirm();
                    } else {
                        Logger.error(logTag, "Connection error isNotify2Done = false");
                    }

                }
            }
        };
    }

}
