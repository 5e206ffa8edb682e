package com.m800.phoneverification.impl.controller;

import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.api.M800VerificationRecord;
import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.SdkConfig;
import com.m800.phoneverification.impl.VerificationSession;
import com.m800.phoneverification.impl.connect.ConnectCallback;
import com.m800.phoneverification.impl.connect.VerificationApiClient;
import com.m800.phoneverification.impl.responseblock.CoreInvokeResponse;
import com.m800.phoneverification.impl.responseblock.CoreResultResponse;

import java.lang.ref.WeakReference;

/**
 * Handles the verify procedure of IVS verification flow
 */
public abstract class BaseController {

    // Log tag for Logger
    private static String logTag = "MTMO " + BaseController.class.getSimpleName();

    // Request id of the current request
    protected String requestId;
    // Holds current request session
    protected WeakReference<VerificationSession> requestHolder;

    // Controller callback handler holder
    protected WeakReference<ControllerCallback> callbackRef;

    // Verification Api client
    protected  VerificationApiClient connectRequest;

    // Connect callback
    protected ConnectCallback connectCallback;
    // Device information
    protected SdkConfig deviceInfo;

    /**
     * The session and callback are held weakly, so the caller must keep strong references for the
     * flow to continue.
     */
    public BaseController(VerificationSession requestHolder,
                          SdkConfig deviceHolder,
                          ControllerCallback callbackRef)
    {
        // Initialize the request holder and callback
        this.requestHolder = new WeakReference<>(requestHolder);
        this.callbackRef = new WeakReference<>(callbackRef);

        // Called from the constructor, so subclass fields are not yet initialised when
        // createConnectCallback runs.
        connectCallback = createConnectCallback();
        // Get request parameter from model
        this.requestId = requestHolder.requestId;
        this.deviceInfo = deviceHolder;

        connectRequest = new VerificationApiClient();
    }


    abstract protected ConnectCallback createConnectCallback();

    protected void handleCoreInvoke(final CoreInvokeResponse invokeResponse) {
        if (invokeResponse != null) {
            String requestId = invokeResponse.getRequestId();
            String authToken = invokeResponse.getAuthorizationToken();
            String serviceUrl = invokeResponse.getServiceUrl();
            // A missing or empty id, token or URL fails the flow; a response for another request
            // is only logged and ignored.
            if (requestId != null && authToken != null && serviceUrl != null && !requestId.isEmpty() && !authToken.isEmpty() && !serviceUrl.isEmpty()) {
                // Validate the current according to the request Id
                VerificationSession currentRequest = requestHolder.get();
                // This guards against responses for an earlier request being applied to the
                // current session.
                if (currentRequest != null && currentRequest.requestId.equals(requestId)) {
                    currentRequest.authorizationToken = authToken;
                    currentRequest.serviceUrl = serviceUrl;
                    sendInvokeRequest(requestId, authToken, serviceUrl);
                } else {
                    Logger.error(logTag,"Current Request is null or requestId doesn't match");
                }
            } else {
                failWithError(M800VerificationError.CannotGetAuthToken);
            }
        } else {
            failWithError(M800VerificationError.CannotGetAuthToken);
        }
    }

    protected void handleCoreResult(final CoreResultResponse resultResponse){

        // resultResponse must not be null; this method does not check it.
        boolean result = resultResponse.getResult();
        M800VerificationRecord endedRecord = createRecord();
        endedRecord.setSuccess(result);

        // For a failed result, keep the failure reason
        if(!result) {
            endedRecord.setFailureReason(resultResponse.getFailureReason());
        }

        onVerificationFinished(endedRecord);
    }

    abstract protected void sendInvokeRequest(String request, String token, String serviceUrl);

    /**
     * Returns a M800VerificationRecord with basic information filled.
     */
    protected M800VerificationRecord createRecord()
    {
        // If the session is gone, the record is returned without start time, end time or flow
        // mode.
        M800VerificationRecord verificationRecord = new M800VerificationRecord();
        VerificationSession stateDataHolderHolder = requestHolder.get();
        if (stateDataHolderHolder != null) {
            verificationRecord.setStartTime(stateDataHolderHolder.startTime);
            verificationRecord.setEndTime(System.currentTimeMillis());
            verificationRecord.setM800FlowMode(stateDataHolderHolder.flowMode);
        }

        return verificationRecord;
    }

    /**
     * Finishes the verification as failed with the given error.
     *
     * @param verificationError the error to be set to verification record.
     */
    protected void failWithError(M800VerificationError verificationError)
    {
        failWithMessage(verificationError, null);
    }

    /**
     * Finishes the verification as failed.
     *
     * @param verificationError the error code
     * @param detailMessage an internal error message
     */
    protected void failWithMessage(M800VerificationError verificationError, String detailMessage)
    {
        M800VerificationRecord endedRecord = createRecord();
        endedRecord.setSuccess(false);
        endedRecord.setError(verificationError);
        endedRecord.setFailureReason(detailMessage);

        onVerificationFinished(endedRecord);
    }

    abstract public void sendResultRequest(String authToken, long timeOutSec);

    public abstract void onStart();

    abstract public void sendRequestWithDelay(String status, long timeOutSec);

    public void start() {
        VerificationSession verificationSession = requestHolder.get();
        if (verificationSession != null) {
            // A collected session makes start do nothing and report nothing.
            connectRequest.sendCoreInvoke(
                    verificationSession.flowMode,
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
                    deviceInfo.getSubscriberId());
        }
    }


    /**
     * Returns false only when the session is gone; true means the result request was handed to the
     * client.
     */
    protected boolean sendConfirm() {
        boolean result = true;
        // Capture a snapshot of the current request first.
        VerificationSession cachedRequest = requestHolder.get();

        if (cachedRequest != null) {
            connectRequest.requestResult(
                    cachedRequest.requestId,
                    cachedRequest.authorizationToken,
                    connectCallback);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Cancels and stops all requests for responding to timeout.
     */
    public boolean cancelConnect(boolean mtIncomingTimeout) {
        boolean aborted = false;

        VerificationSession  stateDataHolderHolder = requestHolder.get();

        if (stateDataHolderHolder != null) {
            // Cancel one-time connect tasks
            aborted = connectRequest.abortTasks(mtIncomingTimeout);
        }

        return aborted;
    }

    /**
     * Manually aborts the pending requests.
     */
    public boolean isConnectAborted() {
        boolean aborted = false;

        VerificationSession  stateDataHolderHolder = requestHolder.get();

        if (stateDataHolderHolder != null) {
            // Cancel one-time connect tasks
            aborted = connectRequest.abortTasksManually();
        }

        return aborted;
    }

    /**
     * Set the time out for the request
     *
     * @param timeOutSec
     */
    public abstract void setTimeout(long timeOutSec);

    /**
     * If the owner has been collected, the record is dropped and only a debug log is written.
     */
    protected void onVerificationFinished(M800VerificationRecord verificationRecord)
    {
        ControllerCallback controllerCallback = callbackRef.get();

        if (controllerCallback != null) {
            controllerCallback.onVerificationFinished(verificationRecord);
        } else {
            String message = String.format("The M800VerificationRecord no longer exists. Request %s ends here.", requestId);
            Logger.debug(logTag, message);
        }
    }

    /**
     * Finishes the verification as failed with the given reason and no error code.
     */
    protected void onError(String errMessage) {
        // The record carries a null error code, so callers must read the failure reason instead.
        failWithMessage(null, errMessage);
    }

    public abstract void onInvokeFailed(String errorMessage);

}
