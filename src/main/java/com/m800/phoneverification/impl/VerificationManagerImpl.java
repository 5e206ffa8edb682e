/*
 * Runs phone-number verification with at most one VerificationSession at a time, in a mode that is
 * either asked for or taken in turn from modeQueue. startVerificationFlow checks initialization,
 * number length, permissions, network, SIM and any running session, then builds a session and a
 * controller that matches its mode. The controller reports back through one cached
 * ControllerCallback. Call and SMS events from a CallStateMonitor come in through private
 * handlers, which start or stop timers, mute the ringer and pass numbers and timestamps on to the
 * controller. Every finish goes through clearAndNotifyFinished, which schedules call-log cleanup,
 * notifies the progress callback and then clears the session. For code-based flows, verifyWithCode
 * and requestResendCode are gated by the session flags verified and finished.
 */
package com.m800.phoneverification.impl;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m800.phoneverification.R;
import com.m800.phoneverification.api.M800CountryCode;
import com.m800.phoneverification.api.M800FlowMode;
import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.api.M800VerificationManager;
import com.m800.phoneverification.api.M800VerificationProgressCallback;
import com.m800.phoneverification.api.M800VerificationRecord;
import com.m800.phoneverification.impl.connect.ConnectConfig;
import com.m800.phoneverification.impl.controller.BaseController;
import com.m800.phoneverification.impl.controller.ControllerCallback;
import com.m800.phoneverification.impl.controller.MoVerificationController;
import com.m800.phoneverification.impl.controller.MtVerificationController;
import com.m800.phoneverification.impl.controller.TwoFactorCodeVerificationController;
import com.m800.phoneverification.impl.controller.TwoFactorVerificationController;
import com.m800.phoneverification.impl.controller.VerificationController;
import com.m800.phoneverification.impl.receiver.CallStateMonitor;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VerificationManagerImpl extends M800VerificationManager {
    private static String logTag = "MTMO " + VerificationManagerImpl.class.getSimpleName();

    /**
     * Two mobile-terminated attempts and then one mobile-originated attempt; used when init gets a
     * null or empty queue, and restored by resetVerificationSDK.
     */
    private static final M800FlowMode[] defaultModeQueue = new M800FlowMode[] {
            M800FlowMode.MobileTerminated,
            M800FlowMode.MobileTerminated,
            M800FlowMode.MobileOriginated
    };

    /**
     * Set together with session in startVerificationFlow and cleared together with it in
     * resetSession.
     */
    private BaseController controller;

    private SdkConfig config;
    private CallStateMonitor callReceiver;

    /**
     * Each timer serves only the session that was current when it was scheduled; resetSession
     * cancels all three.
     */
    private Timer endOutgoingCallTimer;
    private Timer waitIncomingCallTimer;
    private Timer verificationTimer;

    private String deviceId = null;
    private boolean initialized = false;
    private VerificationSession session;
    /**
     * Moves on once per attempt that passes every check and wraps to 0 when past the end; the
     * session receives the value after the increment.
     */
    private int modeIndex = 0;
    private M800FlowMode[] modeQueue = defaultModeQueue;

    /**
     * Delays in milliseconds: after a missed incoming call before the controller is told, and the
     * value returned as getElapsedTime.
     */
    private long mtCallEndDelay = 2000;
    private long codeWaitDelay = 2000;

    /**
     * Timeouts in milliseconds: outgoing call 20000, wait for incoming call 30000, whole
     * verification 60000 (30 * 2 * 1000).
     */
    private long moCallTimeout = 20 * 1000;
    private long mtCallTimeout = 30 * 1000;
    private long verificationTimeout = 30 * 2 * 1000;
    private long callLogDeleteDelay = 1000;

    private ControllerCallback controllerCallback = null;
    AudioManager audioManager;
    private int savedRingerMode;

    public VerificationManagerImpl() {
        super();
        this.initialized = false;
        Logger.setLogLevel(100);
    }

    @Override
    public void init(String applicationKey, String developerKey,
                     String appSecret, String devSecret,
                     String language,
                     @Nullable M800FlowMode[] modeQueue) {
        // Only the first call takes effect; later calls are ignored until resetVerificationSDK
        // clears initialized.
        if (!initialized) {
            config = new SdkConfig();
            config.setApplicationKey(applicationKey);
            config.setDeveloperKey(developerKey);
            config.setAppSecret(appSecret);
            config.setDevSecret(devSecret);
            config.setLanguage(language);

            // A null or empty queue keeps the queue currently in use.
            if (modeQueue != null && modeQueue.length > 0) {
                this.modeQueue = modeQueue;
            }
            initialized = true;
        }
    }

    @Override
    public String getVersion(Context context) {
        // Spaces in the version string become hyphens, so "1 2" would read "1-2".
        return context.getResources().getString(R.string.sdk_version).replace(" ", "-");
    }

    @Override
    public String getBuildDate(Context context) {
       return context.getResources().getString(R.string.sdk_build_time);
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void resetVerificationSDK() {
        // abortRequest returns true whenever a session and a controller exist. resetSession runs
        // here when it returned false or when a session is still left afterwards.
        boolean aborted = abortRequest();
        if (!aborted || session != null) {
            resetSession();
        }
        // Clearing callReceiver makes the next start build a new monitor and read device, SIM and
        // network data into the new config again.
        initialized       = false;
        config            = null;
        callReceiver      = null;
        modeQueue         = defaultModeQueue;
        modeIndex         = 0;
    }

    @Override
    public boolean abortRequest() {
        // Returns true whenever a session and a controller exist, even when the controller already
        // reports the connection aborted; in that case nothing is finished and the session stays
        // in place.
        if (session != null && controller != null) {
            if (!controller.isConnectAborted()) {
                M800VerificationRecord record = createRecord();
                record.setError(M800VerificationError.VerificationAbortedManually);
                record.setSuccess(false);

                onVerificationFinished(record);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setVerificationTimeout(long timeout) {
        // Timeouts are read only when a timer is scheduled, so a change applies to the next timer
        // and not to one already running.
        this.verificationTimeout = timeout;
    }

    @Override
    public void setMOCallTimeout(long timeout) {
        this.moCallTimeout = timeout;
    }

    @Override
    public void setMTCallTimeout(long timeout) {
        this.mtCallTimeout = timeout;
    }

    @Override
    public List<M800CountryCode> getSupportedCountries(Context context) {
        return CountryCodeRepository.getCountries(context);
    }

    @Override
    public M800CountryCode getCountryByCallCode(int callCode, Context context) {
        return CountryCodeRepository.getCountryByCallCode(callCode, context);
    }

    @Nullable
    @Override
    public M800CountryCode getDefaultCountryCode(Context context) {
        return CountryCodeRepository.getDefaultCountryCode(context);
    }

    @Override
    public M800CountryCode getCountryByCountryCode(String countryCode, Context context) {
        return CountryCodeRepository.getCountryByCountryCode(countryCode, context);
    }

    @Override
    public String getDefaultPhoneNumber(Context context) {
        String number = null;

        // Uses the existing monitor's number when there is one; with no monitor and a null context
        // the result is null.
        if (callReceiver != null) {
            number = callReceiver.getPhoneNumber();
        } else if (context != null) {
            number = CallStateMonitor.readPhoneNumber(context);
        }

        Logger.debug(logTag, "number = " + number);
        return number;
    }

    @Override
    public M800VerificationError startVerification(Application application,
                                                   String countryCode, String callCode,
                                                   String phoneNumber,
                                                   M800VerificationProgressCallback progressDelegate) {
        // A null mode means the next entry of modeQueue is used.
        return startVerificationFlow(null, application, countryCode, callCode, phoneNumber, progressDelegate);
    }

    @Override
    public M800VerificationError startMTVerification(Application application,
                           String countryCode, String callCode,
                           String phoneNumber,
                           M800VerificationProgressCallback progressDelegate) {
        return startVerificationFlow(M800FlowMode.MobileTerminated, application, countryCode, callCode, phoneNumber, progressDelegate);
    }

    @Override
    public M800VerificationError startMOVerification(Application application,
                           String countryCode, String callCode,
                           String phoneNumber,
                           M800VerificationProgressCallback progressDelegate) {
        return startVerificationFlow(M800FlowMode.MobileOriginated, application, countryCode, callCode, phoneNumber, progressDelegate);
    }

    @Override
    public M800VerificationError startIVRVerification(Application application,
                                                      String countryCode, String callCode,
                                                      String phoneNumber,
                                                      M800VerificationProgressCallback progressDelegate) {
        return startVerificationFlow(M800FlowMode.IVR, application, countryCode, callCode, phoneNumber, progressDelegate);
    }

    @Override
    public M800VerificationError startSMSVerification(Application application,
                                                      String countryCode, String callCode,
                                                      String phoneNumber,
                                                      M800VerificationProgressCallback progressDelegate) {
        return startVerificationFlow(M800FlowMode.SMS, application, countryCode, callCode, phoneNumber, progressDelegate);
    }

    @Override
    public M800VerificationError verifyWithCode(String requestId, @Nonnull String verificationCode) {
        M800VerificationError error = null;

        // The checks run in order and any failure gives NoVerificationIsProcessing. On success,
        // verified becomes false and finished becomes true, so a second submission is refused
        // until setAttempt marks the session verified again, and the code goes to the controller
        // through onInvokeFailed.
        if (controller == null || !(controller instanceof TwoFactorVerificationController)) {
            error = M800VerificationError.NoVerificationIsProcessing;
        } else if (session == null || !session.requestId.equals(requestId)) {
            error = M800VerificationError.NoVerificationIsProcessing;
        } else if (session.authorizationToken == null) {
            Logger.error(logTag, "No authorizationToken");
            error = M800VerificationError.NoVerificationIsProcessing;
        } else if (!session.verified) {
            error = M800VerificationError.NoVerificationIsProcessing;
        } else {

            // Change the states
            session.verified = false;
            session.finished = true;

            controller.onInvokeFailed(verificationCode);
        }

        return error;
    }

    @Override
    public M800VerificationError requestResendCode(String requestId) {
        M800VerificationError error = null;

        // Allowed only after the session is marked finished; finished is then cleared and the
        // controller is restarted with onStart so that a new code is sent.
        if (controller == null || !(controller instanceof TwoFactorVerificationController)) {
            error = M800VerificationError.NoVerificationIsProcessing;
        } else if (session == null || !session.requestId.equals(requestId)) {
            error = M800VerificationError.NoVerificationIsProcessing;
        } else if (session.authorizationToken == null) {
            Logger.error(logTag, "No authorizationToken");
            error = M800VerificationError.NoVerificationIsProcessing;
        } else if (!session.finished) {
            error = M800VerificationError.NoVerificationIsProcessing;
        } else {
            // Change the states
            session.finished = false;

            // resend token
            controller.onStart();
        }

        return error;
    }

    @Override
    public boolean isAllowedToSubmitCode(String requestId) {
        // A mismatched request id or a missing session gives false; otherwise the answer is the
        // session's verified flag.
        if (session != null && !session.requestId.equals(requestId)) {
            return false;
        } else {
            return session != null? session.verified : false;
        }
    }

    @Override
    public boolean isAllowedToResendCode(String requestId) {
        // Same id rule as above, but the answer is the finished flag.
        if (session != null && !session.requestId.equals(requestId)) {
            return false;
        } else {
            return session != null? session.finished : false;
        }
    }

    /**
     * Returns the first failing check, or null once a session has started. A null phone number
     * skips the length check; otherwise 5 to 15 characters pass, so "1234" is rejected and a
     * 15-digit number is accepted.
     */
    private M800VerificationError startVerificationFlow(M800FlowMode flowMode, Application application, final String countryCode, final String callCode, String phoneNumber, final M800VerificationProgressCallback progressCallback) {

        M800VerificationError error = null;

        if (!initialized) {
            error = M800VerificationError.NotInitialized;
        } else if (phoneNumber != null && (phoneNumber.length() < 5 || phoneNumber.length() > 15)) {
            error = M800VerificationError.PhoneNumberLengthInvalid;
        } else {
            M800FlowMode currFlowMode;
            // The wrap happens before reading the queue, so index 3 with the three-entry default
            // queue becomes 0.
            if (modeIndex >= modeQueue.length) {
                modeIndex = 0;
            }
            if (flowMode != null) {
                currFlowMode = flowMode;
            } else {
                currFlowMode = modeQueue[modeIndex];
            }

            // Permissions for the chosen mode are checked before any system service or shared
            // configuration is touched.
            error = checkPermissions(application, currFlowMode);
            if (error == null) {

                // Initialize ConnectConfig from the application context if ConnectConfig isn't already initialized
                if (!ConnectConfig.isInitialized()) {
                    // ConnectConfig is shared and set up once, from the keys stored by init.
                    ConnectConfig.initialize(
                            application,
                            config.getApplicationKey(),
                            config.getDeveloperKey(),
                            config.getAppSecret(),
                            config.getDevSecret());
                }
                // The monitor is created once per init cycle, so device, SIM, network and call-log
                // permission values are read only then and later changes are not seen until
                // resetVerificationSDK.
                if (callReceiver == null) {
                    callReceiver = createCallReceiver(application);

                    deviceId = callReceiver.getDeviceId();
                    config.setDeviceId(deviceId);


                    config.setHomeMnc(callReceiver.getSimMnc());
                    config.setHomeMcc(callReceiver.getSimMcc());

                    config.setCurrentMnc(callReceiver.getNetworkMnc());
                    config.setCurrentMcc(callReceiver.getNetworkMcc());

                    config.setSubscriberId(callReceiver.getPhoneNumber());

                    config.setSdkVersion(getVersion(application));

                    // Update the call log editable option
                    boolean callLogEditable =   PermissionChecker.checkPermissionGranted(application, PermissionChecker.Permission.ReadCallLog) &&
                                                PermissionChecker.checkPermissionGranted(application, PermissionChecker.Permission.WriteCallLog);
                    config.setCallLogEditable(callLogEditable);
                }

                // Network, SIM presence, mobile operator and running session are checked in this
                // order; none of these failures advances modeIndex.
                if (!isNetworkAvailable(application)) {
                    error = M800VerificationError.NoNetwork;
                    Logger.error(logTag, error.getDescription());
                } else if (!callReceiver.hasAnyTelephonyInfo(application)) {
                    error = M800VerificationError.NoSIMCard;
                    Logger.error(logTag, error.getDescription());
                } else if (!callReceiver.isNetworkOperatorAvailable()) {
                    error = M800VerificationError.NoMobileNetwork;
                    Logger.error(logTag, error.getDescription());
                } else if (session != null) {
                    error = M800VerificationError.VerificationInProgress;
                    Logger.error(logTag, error.getDescription());
                } else {
                    Logger.debug(logTag, modeIndex + " : " + currFlowMode.name());
                    Long startTime = new Date().getTime();
                    // The index advances even when the mobile-originated case below is then
                    // refused. With the default queue, index 2 refused becomes 3, and the next
                    // automatic start wraps to 0.
                    modeIndex++;

                    // A mobile-originated attempt is refused with DualSIMCardIsNotAvailableForMO
                    // when hasCompleteTelephonyInfo is true; no session is created.
                    if (currFlowMode == M800FlowMode.MobileOriginated && callReceiver.hasCompleteTelephonyInfo(application)) {
                        error = M800VerificationError.DualSIMCardIsNotAvailableForMO;
                        Logger.debug(logTag, error.getDescription());
                    } else {
                        // The request id is the start time in milliseconds as text, and the call
                        // code gets a "+" prefix, so "852" becomes "+852".
                        session = new VerificationSession(currFlowMode, String.valueOf(startTime), countryCode, "+" + callCode, phoneNumber, modeIndex, progressCallback);

                        // The controller must be built after the session, because createController
                        // reads session.flowMode.
                        createController();
                        startVerificationTimer();
                    }

                }
            }
        }
        return error;
    }

    private void createController() {
        if (session != null) {
            // A mode not listed here leaves controller unassigned and only logs an error.
            switch (session.flowMode) {
                case MobileOriginated:  controller = new MoVerificationController(session, config, getControllerCallback()); break;
                case MobileTerminated:  controller = new MtVerificationController(session, config, getControllerCallback()); break;
                case SMS:               controller = new TwoFactorCodeVerificationController(session, config, getControllerCallback()); break;
                case IVR:               controller = new VerificationController(session, config, getControllerCallback()); break;
                default: break;
            }
            if (controller != null) {
                controller.start();
            } else {
                Logger.error(logTag, "Cannot create verification controller?!");
            }
        }
    }

    /**
     * Internet, network state and phone state are always required. SMS also needs ReceiveSMS,
     * mobile-originated and mobile-terminated also need CallPhone, and IVR needs nothing more. The
     * first missing permission's error is returned.
     */
    private M800VerificationError checkPermissions(Context context, M800FlowMode flowMode) {
        M800VerificationError error = null;

        if (!PermissionChecker.checkPermissionGranted(context, PermissionChecker.Permission.Internet)) {
            error = PermissionChecker.Permission.Internet.error;
        } else if (!PermissionChecker.checkPermissionGranted(context, PermissionChecker.Permission.AccessNetworkState)) {
            error = PermissionChecker.Permission.AccessNetworkState.error;
        } else if (!PermissionChecker.checkPermissionGranted(context, PermissionChecker.Permission.ReadPhoneState)) {
            error = PermissionChecker.Permission.ReadPhoneState.error;
        } else if (flowMode == M800FlowMode.SMS) {
            if (!PermissionChecker.checkPermissionGranted(context, PermissionChecker.Permission.ReceiveSMS)) {
                error = PermissionChecker.Permission.ReceiveSMS.error;
            }
        } else if (flowMode == M800FlowMode.MobileOriginated || flowMode == M800FlowMode.MobileTerminated) {
            if (!PermissionChecker.checkPermissionGranted(context, PermissionChecker.Permission.CallPhone)) {
                error = PermissionChecker.Permission.CallPhone.error;
            }
        }

        return error;
    }

    /**
     * Only an active Wi-Fi or mobile network counts; any other active type gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo
                .getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Muting stores the current ringer mode for the later restore. The same flag switches
     * call-state monitoring, so call events are watched only while muted.
     */
    private void setRingerMuted(boolean mute) {
        if (audioManager != null) {
            if (mute) {
                savedRingerMode = audioManager.getRingerMode();
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                audioManager.setRingerMode(savedRingerMode);
            }
        }

        if (callReceiver != null) {
            callReceiver.setCallStateMonitoring(mute);
        }
    }

    private void setReceiverEnabled(boolean enabled) {
        if (callReceiver != null) {
            callReceiver.setSmsMonitoring( enabled );
        }
    }

    private void onVerificationFinished(M800VerificationRecord record) {
        Logger.debug(logTag, "onVerificationFinished");

        clearAndNotifyFinished(record);
    }

    /**
     * Chooses the number to remove from the call log: the access number for mobile-originated, the
     * incoming caller number for mobile-terminated. Removal runs after callLogDeleteDelay on a new
     * Timer, using the monitor captured here. The progress callback is told before resetSession
     * runs; resetSession runs even when no session exists.
     */
    private void clearAndNotifyFinished(M800VerificationRecord record) {
        if (session != null) {
            if (config.isCallLogEditable()) {
                String numToClear = null;
                if (session.flowMode == M800FlowMode.MobileOriginated) {
                    numToClear = session.accessNumber;
                } else if (session.flowMode == M800FlowMode.MobileTerminated) {
                    numToClear = session.verificationId;
                }

                if (numToClear != null && !numToClear.isEmpty()) {
                    final String finalNumToClear = numToClear;
                    final CallStateMonitor finalCallReceiver = callReceiver;
                    TimerTask cleanupCallLogTimerTask =  new TimerTask() {
                        @Override
                        public void run() {
                            finalCallReceiver.deleteCallLog(finalNumToClear);
                        }
                    };
                    (new Timer()).schedule(cleanupCallLogTimerTask, callLogDeleteDelay);
                }
            } else {
                Logger.debug(logTag, "Will not delete call since !CallLogEditable");
            }

            WeakReference<M800VerificationProgressCallback> progressCallbackRef = this.session.progressCallbackRef;

            M800VerificationProgressCallback progressDelegate = progressCallbackRef.get();
            if (progressDelegate != null) {
                progressDelegate.onVerificationFinished(record);
            }
        }

        resetSession();
    }

    /**
     * The caller number is stored as verificationId for the later call-log cleanup and for the
     * check in onMTCallEnded; the wait timer stops before the number goes to the controller.
     */
    private void onUserReceiveIncomingCall(String number, final long incomingCallTimeStamp) {
        session.verificationId = number;  //record the verification Id

        stopMTCallTimer();

        if (number !=null) {
            Logger.debug(logTag, "onUserReceiveIncomingCall " + number);
            controller.sendRequestWithDelay(number, incomingCallTimeStamp);
        } else {
            Logger.error(logTag, "onUserReceiveIncomingCall but we cannot get the call number");
        }
    }

    /**
     * Runs on a missed call. It restores the ringer and, if a caller number was recorded, tells
     * the controller the end time after mtCallEndDelay. The task checks controller again because
     * the session may have been reset in the meantime.
     */
    private void onMTCallEnded(final long endCallTimestamp) {
        Logger.debug(logTag, "onMTCallEnded");
        setRingerMuted(false);

        if (session != null && session.verificationId !=null) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setTimeout(endCallTimestamp);
                    }
                }
            };
            (new Timer()).schedule(timerTask, mtCallEndDelay);
        }
    }

    /**
     * Stops the outgoing-call timer and restores the ringer before sending the result request for
     * the access number with the call's timestamp.
     */
    private void onMOCallEnded(final long outgoingCallTimeStamp) {
        Logger.debug(logTag, "onMOCallEnded");
        stopMOCallTimer();
        setRingerMuted(false);

        if (session != null && session.accessNumber != null) {
            controller.sendResultRequest(session.accessNumber, outgoingCallTimeStamp);
        }
    }

    private void onMakingOutgoingCall() {
        Logger.debug(logTag, "onMakingOutgoingCall");
        startMOCallTimer();
    }

    /**
     * SMS monitoring is switched off after the first message, so any later message is not handled.
     */
    private void onSmsReceived(String messageBody) {
        setReceiverEnabled(false);

        if (session != null) {
            String code = extractVerificationCode(messageBody);
            M800VerificationProgressCallback progressCallback = this.session.progressCallbackRef.get();
            if (progressCallback != null && code != null) {
                progressCallback.onSMSReceived(code);
            }
        }
    }

    /**
     * The request id captured here makes the task act only on the same session. After
     * moCallTimeout it ends the call if the call is still in progress. An IllegalStateException is
     * ignored.
     */
    private void startMOCallTimer() {
        try {
            endOutgoingCallTimer = new Timer("EndOutgoingCallTimer");
            final String requestId = session.requestId;
            TimerTask task = new TimerTask() {
                public void run() {
                    if (callReceiver.isCallInProgress()) {// if outgoing call has not ended already
                        if (session!=null && requestId.equals(session.requestId)) //current session
                        {
                            Logger.info(logTag, M800VerificationError.MOCallTimeout.getDescription());
                            callReceiver.endCall();// enforce call end
                        }
                    }
                }
            };
            endOutgoingCallTimer.schedule(task, moCallTimeout);
        } catch (IllegalStateException e) {
        }
    }

    private void stopMOCallTimer() {
        if (endOutgoingCallTimer != null) {
            Logger.debug(logTag, "stopMOCallTimer");
            //cancel timer
            endOutgoingCallTimer.cancel();
            endOutgoingCallTimer = null;
        }
    }

    /**
     * After mtCallTimeout, if the same session has not yet recorded a code (lastCodeSentTime <=
     * 0), it asks the controller to cancel. When cancelConnect returns false, the session finishes
     * here with MTCallTimeout.
     */
    private void startMTCallTimer() {
        try {
            waitIncomingCallTimer = new Timer("WaitIncomingCallTimer");
            final String requestId = session.requestId;
            TimerTask task = new TimerTask() {
                public void run() {
                    if (session!=null && requestId.equals(session.requestId)) //current session
                    {
                        if (session.lastCodeSentTime<=0) { //has not yet received code
                            Logger.info(logTag, M800VerificationError.MTCallTimeout.getDescription());

                            if (!controller.cancelConnect(true)) {
                                M800VerificationRecord record = createRecord();
                                record.setError(M800VerificationError.MTCallTimeout);
                                record.setSuccess(false);

                                onVerificationFinished(record);
                            }
                        }
                    }
                }
            };
            waitIncomingCallTimer.schedule(task, mtCallTimeout);
        } catch (IllegalStateException e) {
            Logger.errorWithThrowable(logTag, "startMTCallTimer", e);
        }
    }

    private void stopMTCallTimer() {
        if (waitIncomingCallTimer != null) {
            Logger.debug(logTag,"stopMTCallTimer");
            //cancel timer
            waitIncomingCallTimer.cancel();
            waitIncomingCallTimer = null;
        }
    }

    /**
     * SMS and IVR flows get no overall timer; other flows finish with VerificationTimeout after
     * verificationTimeout unless cancelConnect(false) handles it.
     */
    private void startVerificationTimer() {
        boolean isTwoFactorVerification = session.flowMode == M800FlowMode.SMS || session.flowMode == M800FlowMode.IVR;

        if (!isTwoFactorVerification) {
            try {
                verificationTimer = new Timer("Verification Timer");
                final String requestId = session.requestId;
                TimerTask task = new TimerTask() {
                    public void run() {
                        if (session != null && requestId.equals(session.requestId)) //current session
                        {
                            Logger.info(logTag, M800VerificationError.VerificationTimeout.getDescription());

                            if (!controller.cancelConnect(false)) {
                                M800VerificationRecord record = createRecord();
                                record.setError(M800VerificationError.VerificationTimeout);
                                record.setSuccess(false);

                                onVerificationFinished(record);
                            }
                        }
                    }
                };
                verificationTimer.schedule(task, verificationTimeout);
            } catch (IllegalStateException e) {
                Logger.errorWithThrowable(logTag, "startVerificationTimer", e);
            }
        }
    }

    /**
     * With no session, the record carries no times and no mode.
     */
    private M800VerificationRecord createRecord() {
        M800VerificationRecord record = new M800VerificationRecord();
        if (session != null) {
            record.setStartTime(this.session.startTime);
            record.setEndTime(System.currentTimeMillis());
            record.setM800FlowMode(this.session.flowMode);
        }
        return record;
    }

    private CallStateMonitor createCallReceiver(Application application) {
        CallStateMonitor callReceiver = new CallStateMonitor(application) {
            @Override
            public void onIncomingCall(String number, long currentTime) {
                onUserReceiveIncomingCall(number, currentTime);
            }

            @Override
            public void onMissedCall(String number, long currentTime) {
                onMTCallEnded(currentTime);
            }

            @Override
            public void onCallEnded(String number, long currentTime) {
                onMOCallEnded(currentTime);
            }

            @Override
            public void onCallStarted(String number, long currentTime) {
                onMakingOutgoingCall();
            }

            @Override
            protected void onSmsMessage(String body) {
                onSmsReceived(body);
            }
        };

        return callReceiver;
    }

    /**
     * Timers are cancelled before session is cleared, so no pending task acts on a later session.
     * Restoring the ringer also switches off call-state monitoring, and SMS monitoring is switched
     * off as well.
     */
    private void resetSession() {
        stopMTCallTimer();
        stopMOCallTimer();

        if (verificationTimer != null) {
            verificationTimer.cancel();
            verificationTimer = null;
        }

        controllerCallback = null;
        controller = null;
        session = null;

        setRingerMuted(false);
        setReceiverEnabled(false);
    }

    /**
     * Finds the first run of exactly codeLength digits. With length 6, "Code 1234567" gives
     * "123456", because the pattern matches inside a longer run; a length of 0 matches the empty
     * string and returns "".
     */
    @Nullable
    private String extractVerificationCode(String messageBody) {
        int codeLength = this.session.codeLength;
        String regExp = String.format("\\d{%d}", codeLength);
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(messageBody);
        return matcher.find()? matcher.group(0) : null;
    }

    /**
     * One callback per session; resetSession clears it, so the next controller gets a new one.
     */
    private ControllerCallback getControllerCallback() {
        if (controllerCallback == null) {
            controllerCallback = new ControllerCallback() {
                @Override
                public void onVerificationFinished(M800VerificationRecord record) {
                    VerificationManagerImpl.this.onVerificationFinished(record);
                }

                @Override
                public void onResultReady() {
                    // Starts the wait for the incoming call and mutes the ringer, which also turns
                    // on call-state monitoring.
                    startMTCallTimer();
                    setRingerMuted(true);
                }

                @Override
                public boolean isRoaming() {
                    return callReceiver != null? callReceiver.isRoaming() : false;
                }

                @Override
                public void setInvokeEnabled(boolean enabled) {
                    setRingerMuted(enabled);
                }

                @Override
                public long getElapsedTime() {
                    // Returns the fixed codeWaitDelay, 2000 ms by default, not a measured time.
                    return codeWaitDelay;
                }

                @Override
                public void setAttempt(int codeLength) {
                    // Marks the session ready for code submission and stores the code length used
                    // for SMS extraction and for timeout reports.
                    session.verified    = true;
                    session.codeLength  = codeLength;

                    M800VerificationProgressCallback progressCallback = session.progressCallbackRef.get();
                    if (progressCallback != null) {
                        progressCallback.startWaitingVerificationCode(session.flowMode, session.requestId, codeLength);
                    }
                }

                @Override
                public void onTimeout() {
                    // Sets both flags, so the user may either submit a code or ask for a resend.
                    session.verified    = true;
                    session.finished    = true;

                    M800VerificationProgressCallback progressCallback = session.progressCallbackRef.get();
                    if (progressCallback != null) {
                        progressCallback.onCodeVerificationFailed(session.requestId, session.codeLength);
                    }
                }

                @Override
                public void setAborted(boolean enabled) {
                    // Switches SMS monitoring with the given flag.
                    setReceiverEnabled(enabled);
                }
            };
        }
        return controllerCallback;
    }
}
