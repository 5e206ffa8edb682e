/*
 * Drives a mobile-originated verification, in which the device dials a number supplied by the
 * server and then tells the server when that call has ended. sendInvokeRequest starts the chain by
 * asking for an access number, passing the roaming flag. handleAccessNumber caches the number in
 * cachedAccessNumber and sends the invoke request. handleInvoke then either finishes with a
 * failure record or dials the cached number through makeMoCall. When the owner reports the end of
 * the call through sendResultRequest, that end is reported once, and the notify result leads to
 * sendConfirm. Each step reads the session through requestHolder and stops when it comes back
 * null.
 */
package com.m800.phoneverification.impl.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.m800.phoneverification.api.M800FlowMode;
import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.api.M800VerificationProgressCallback;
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

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

/**
 * The MO controller
 */
public class MoVerificationController extends BaseController {
    private final static String logTag = "MTMO" + MoVerificationController.class.getSimpleName();
    /**
     * Holds the number from the latest non-empty access-number response. handleInvoke dials it, so
     * it must be set before the invoke reply arrives. handleAccessNumber keeps that order by
     * caching the number before it sends the invoke request.
     */
    private String cachedAccessNumber = null;

    /**
     * The main constructor
     *
     * @param holder                 The verification request
     * @param deviceHolder           The holder of the device info
     * @param controllerCallback     The callback of the owning component
     */
    public MoVerificationController(VerificationSession holder,
                                    SdkConfig deviceHolder,
                                    ControllerCallback controllerCallback
    ) {
        super(holder, deviceHolder, controllerCallback);
    }

    /**
     * Sends the invoke request with the session's identity and phone fields plus the device
     * details. In this controller only handleAccessNumber calls it, and only after
     * cachedAccessNumber is set.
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
        } else {
            Logger.debug(logTag, "currentRequest no longer exist");

        }
    }

    /**
     * Ask core for an access number to call, passing the roaming status of the device
     */
    private void sendRoamingStatus() {
        VerificationSession curRequest = requestHolder.get();
        ControllerCallback m800ControllerCallback = callbackRef.get();
        if (curRequest != null && m800ControllerCallback != null) {
            // The roaming status comes from the owner's callback. If the session or the callback
            // is gone, nothing is sent and the flow stops here.
            boolean isRoaming = m800ControllerCallback.isRoaming();

            connectRequest.requestAccessNumber(
                    curRequest.countryCode,
                    isRoaming,
                    curRequest.serviceUrl,
                    connectCallback);
        } else {
            Logger.debug(logTag, "currentRequest no longer exist");
        }
    }

    /**
     * A safe way to initiate a phone call
     *
     * @param accessNumber A phone call number
     */
    private void makeMoCall(String accessNumber) {
        // Without a live controller callback when the access number arrives, no call is made and
        // only a debug line is logged.
        final VerificationSession curRequest = requestHolder.get();
        ControllerCallback m800ControllerCallback = callbackRef.get();
        if (m800ControllerCallback == null) {
            Logger.debug(logTag, "controllerCallback no longer exist");
            return;
        }

        // Invocation is re-enabled on the owner before any check, so every failure path below
        // still leaves it enabled.
        m800ControllerCallback.setInvokeEnabled(true);

        // The number must be non-null, non-empty and not the literal text "null". If any of these
        // fails, or the session is missing, the call fails with CannotGetAccessNumber.
        if (curRequest != null && accessNumber != null && !accessNumber.equals("null") && !accessNumber.isEmpty()) {
            WeakReference<M800VerificationProgressCallback> progressDelegateRef = null;
            final Context finalContext;
            // The number is stored on the session so that the tel: URI below and any later step
            // read the same value.
            curRequest.accessNumber = accessNumber;
            progressDelegateRef = curRequest.progressCallbackRef;
            M800VerificationProgressCallback progressDelegate = progressDelegateRef.get();
            if (progressDelegate != null) {
                // The app's progress callback supplies the one context used for the SIM check, the
                // package query and startActivity. Without that context the call fails with
                // FailedToMakeMOOutgoingCall.
                finalContext = progressDelegate.getContextToMakeMOCall();
            } else {
                finalContext = null;
            }
            if (finalContext != null) {
                TelephonyManager tm = (TelephonyManager) finalContext.getSystemService(Context.TELEPHONY_SERVICE);
                // A device with no SIM fails early with NoSIMCard instead of launching a dialer.
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    Logger.error(logTag, "Cannot make call on this device." + M800VerificationError.NoSIMCard.getDescription());
                    failWithError(M800VerificationError.NoSIMCard);
                } else {
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    // Android requires NEW_TASK when an activity is started from a context that is
                    // not an Activity, and the supplied context can be of any kind.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + curRequest.accessNumber));
                    PackageManager pm = finalContext.getPackageManager();
                    List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
                    // A component is pinned only when more than one activity resolves ACTION_CALL;
                    // with a single handler the intent stays implicit. If none of several handlers
                    // belongs to the platform phone or telecom package, the call fails instead of
                    // letting the system choose.
                    if (infoList.size() > 1) {
                        // Prefer the system dialer when several apps can handle the call
                        for (ResolveInfo info : infoList) {
                            String packName = info.activityInfo.applicationInfo.packageName;
                            ComponentName cn = new ComponentName(packName, info.activityInfo.name);
                            if ("com.android.phone".equalsIgnoreCase(packName) || "com.android.server.telecom".equals(packName)) {
                                intent.setComponent(cn);
                                break;
                            }
                        }
                        if (intent.getComponent() == null) {
                            Logger.error(logTag, M800VerificationError.FailedToMakeMOOutgoingCall.getDescription());
                            failWithError(M800VerificationError.FailedToMakeMOOutgoingCall);
                            return;
                        }
                    }
                    // The call is placed on a Timer thread after the delay returned by
                    // getElapsedTime, in milliseconds. For example, a value of 1500 opens the
                    // dialer about 1.5 seconds after scheduling.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (requestHolder != null) {
                                finalContext.startActivity(intent);
                            } else {
                                Logger.error(logTag, "Won't make any outgoing call and no error message would be delivered, the request is no longer exist.");
                            }
                        }
                    };
                    Timer timer = new Timer("DelayMakeMOCall");
                    timer.schedule(timerTask, m800ControllerCallback.getElapsedTime());
                    Logger.debug(logTag, "Start Call with delay : " + m800ControllerCallback.getElapsedTime());
                }
            } else {
                Logger.error(logTag, "Cannot get start making MO outgoing call");
                failWithError(M800VerificationError.FailedToMakeMOOutgoingCall);
            }

        } else {
            Logger.error(logTag, "accessNumber " + ((accessNumber == null) ? "null" : accessNumber));
            failWithError(M800VerificationError.CannotGetAccessNumber);
        }
    }


    /**
     * Inform core a MO call to a phone number is finished
     *
     * @param endCallTimestamp     The timestamp of the end of the current MO call
     * @param outcomingCallNumber The outgoing number of thsi MO call
     */
    private void reportOutgoingCallEnded(long endCallTimestamp, String outcomingCallNumber) {
        VerificationSession curRequest = requestHolder.get();
        if (curRequest != null) {
            // lastCodeVerifiedTime also serves as a once-only guard. While it is negative, the end
            // time is stored and reported. A second end event then sees a non-negative value and
            // only logs.
            if (curRequest.lastCodeVerifiedTime < 0) {
                curRequest.lastCodeVerifiedTime = endCallTimestamp;

                // The server receives the stored end-of-call time together with the number that
                // was dialed.
                connectRequest.notifyOutgoingCallEnded(
                        curRequest.authorizationToken,
                        curRequest.requestId,
                        outcomingCallNumber,
                        curRequest.callCode,
                        curRequest.phoneNumber,
                        curRequest.lastCodeVerifiedTime,
                        curRequest.serviceUrl,
                        connectCallback
                );
            } else {
                Logger.debug(logTag, "The current request has notify the end of outgoing call already. Will do nothing.");
            }
        } else {
            Logger.debug(logTag, "currentRequest no longer exist");
        }
    }

    // BaseController

    @Override
    protected void sendInvokeRequest(String requestId, String authorizationToken, String serviceUrl) {
        // The MO flow begins with the access-number lookup rather than an invoke. The ids and URL
        // passed in are unused because the session already carries them.
        sendRoamingStatus();
    }

    /**
     * The MO flow has no incoming-call step or timeout step, so this method and setTimeout do
     * nothing.
     */
    @Override
    public void sendRequestWithDelay(String number, long incomingCallTimestamp) {
    }

    @Override
    public void setTimeout(long endCallTimestamp) {

    }

    /**
     * Called when the MO call has ended; reports it to core
     */
    @Override
    public void sendResultRequest(String number, long outgoingCallTimeStamp) {
        Logger.debug(logTag, "onMOCallEnded");
        VerificationSession curRequest = requestHolder.get();
        if (curRequest != null) {
            // resendAllowed is set before the report, so that onProgress answers later progress
            // messages with sendConfirm instead of an error.
            curRequest.resendAllowed = true;
            reportOutgoingCallEnded(outgoingCallTimeStamp, number);
        } else {
            Logger.debug(logTag, "currentRequest no longer exist");
        }
    }

    /**
     * The MO flow has no use for these two hooks, so both do nothing.
     */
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
                // A reply that is not in progress ends the flow with a failed record carrying the
                // server's reason. Otherwise the cached access number is dialed.
                boolean isInProgress = response.getRequestInProcess();
                if (isInProgress == false) {
                    Logger.error(logTag, "isInProgress = false");
                    M800VerificationRecord m800VerificationRecord = MoVerificationController.this.createRecord();
                    m800VerificationRecord.setSuccess(false);
                    m800VerificationRecord.setFailureReason(response.getFailureReason());
                    onVerificationFinished(m800VerificationRecord);
                } else {
                    makeMoCall(cachedAccessNumber);
                }
            }

            @Override
            public void handleCoreInvoke(CoreInvokeResponse coreInvokeResponse) {
                MoVerificationController.super.handleCoreInvoke(coreInvokeResponse);
            }

            @Override
            public void handleCoreResult(CoreResultResponse response) {
                MoVerificationController.super.handleCoreResult(response);
            }

            ///
            /// Should not have go to here because we are the MO verification procedure!
            ///
            @Override
            public void handleNotify(NotifyResponse response) {
                Logger.error(logTag, "Should not have go to here: onNotifiedIncomingCall");
            }

            @Override
            public void handleNotifyResult(NotifyResponse response) {
                // A reply to the call-ended notice moves the flow on to the confirm step.
                sendConfirm();
            }

            @Override
            public void handleAccessNumber(AccessNumberResponse response) {
                String accessNumber = response.getAccessNumber();
                // A null or empty number is ignored: nothing is cached and no invoke is sent.
                if (accessNumber != null && !accessNumber.isEmpty()) {
                    cachedAccessNumber = accessNumber;
                    MoVerificationController.this.sendRequest();
                }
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
                MoVerificationController.this.onError(errorMessage);
            }

            @Override
            public void handleError(M800VerificationError error) {
                failWithError(error);
            }

            @Override
            public void onProgress(String errorMessage) {
                // A progress message triggers sendConfirm only in MobileOriginated mode and only
                // after the call-ended report has set resendAllowed. Before that point it goes to
                // onError; in any other flow mode it is only logged.
                VerificationSession currentRequest = requestHolder.get();

                if (currentRequest != null) {
                    if (currentRequest.flowMode == M800FlowMode.MobileOriginated) {
                        if (currentRequest.resendAllowed) {
                            sendConfirm();
                        } else {
                            onError(errorMessage);
                        }
                    } else {
                        Logger.error(logTag, "Not MO call?!");
                    }
                }
            }
        };
    }
}
