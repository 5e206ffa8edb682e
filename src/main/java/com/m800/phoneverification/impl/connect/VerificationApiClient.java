/*
 * Builds the JSON bodies of the phone verification requests and posts them through HttpRequestTask
 * subclasses, turning each reply into a ConnectCallback call. Every public request method fills a
 * body with params, then hands an anonymous ApiTask to post. post records the task in runningTasks
 * and starts it. Each of the three reply paths in ApiTask takes the task out of that list again.
 * The two abort methods walk whatever is still listed, so they reach only requests that have not
 * yet answered.
 */
package com.m800.phoneverification.impl.connect;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.m800.phoneverification.api.M800FlowMode;
import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.responseblock.AccessNumberResponse;
import com.m800.phoneverification.impl.responseblock.CoreInvokeResponse;
import com.m800.phoneverification.impl.responseblock.CoreResultResponse;
import com.m800.phoneverification.impl.responseblock.InvokeResponse;
import com.m800.phoneverification.impl.responseblock.NotifyResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodConfirmationResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodInvocationResponse;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Sends the signed requests of the verification flows: core invoke and result go to the base URL,
 * the others to the service URL the core invoke returned. Each reply is parsed and handed to the
 * request's ConnectCallback on the request's own thread.
 */
public class VerificationApiClient {

    /**
     * Shares the "MTMO " prefix with the SMS receiver's tag. It is used only when a reply fails to
     * parse or comes back as text.
     */
    private static final String logTag = "MTMO " + VerificationApiClient.class.getSimpleName();

    private static final String mobileOSType = "Android";
    /**
     * 30 * 1000 = 30000, given to startRequest for every task posted here, so all requests share
     * this one timeout.
     */
    private static final long requestTimeout = 30 * 1000;

    /**
     * One Gson instance parses the replies of all tasks, which is fine because Gson is safe to
     * share between threads.
     */
    private final Gson gson = new Gson();
    // Tasks that have not answered yet, so a timeout or an abort can reach them.
    private final List<HttpRequestTask> runningTasks = Collections.synchronizedList(new ArrayList<HttpRequestTask>());

    public VerificationApiClient() {
    }

    /**
     * First request of a flow: the body carries the application and developer keys from
     * ConnectConfig rather than an auth token, and a text reply maps to CannotGetAuthToken.
     */
    public void sendCoreInvoke(M800FlowMode flowMode, String sdkVersion, String requestId, String countryCode,
                               String callCode, String phoneNumber, ConnectCallback callback, String deviceId,
                               String homeMnc, String homeMcc, String currentMnc, String currentMcc, String subscriberId) {
        // The number is sent as call code and local number joined, e.g. "852" and "91234567" give
        // "85291234567". The timestamp is the time the body is built, written as a JSON number.
        JsonObject json = params(
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.flowType, flowMode.name(),
                ConnectConfig.RequestParam.applicationKey, ConnectConfig.applicationKey,
                ConnectConfig.RequestParam.developerKey, ConnectConfig.developerKey,
                ConnectConfig.RequestParam.verificationSdkVersion, sdkVersion,
                ConnectConfig.RequestParam.countryCode, countryCode,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.deviceId, deviceId,
                ConnectConfig.RequestParam.mobileOSType, mobileOSType,
                ConnectConfig.RequestParam.mobileOSVersion, ConnectConfig.osSdkVersion,
                ConnectConfig.RequestParam.homeMnc, homeMnc,
                ConnectConfig.RequestParam.homeMcc, homeMcc,
                ConnectConfig.RequestParam.currentMnc, currentMnc,
                ConnectConfig.RequestParam.currentMcc, currentMcc,
                ConnectConfig.RequestParam.cellularSubscriberId, subscriberId,
                ConnectConfig.RequestParam.timestamp, System.currentTimeMillis());

        // Goes to the fixed base URL, not a service URL. The false means a connection failure goes
        // to onError.
        post(new ApiTask<CoreInvokeResponse>(ConnectConfig.baseUrlFormat + ConnectConfig.coreInvokePath, json,
                CoreInvokeResponse.class, M800VerificationError.CannotGetAuthToken, false, callback) {
            @Override
            void deliver(CoreInvokeResponse response) {
                callback.handleCoreInvoke(response);
            }
        });
    }

    /**
     * Asks for the outcome of a request by id and token, and is also posted to the base URL rather
     * than a service URL.
     */
    public void requestResult(String requestId, String authorizationToken, ConnectCallback callback) {
        JsonObject json = params(
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.authorizationToken, authorizationToken);

        post(new ApiTask<CoreResultResponse>(ConnectConfig.baseUrlFormat + ConnectConfig.coreResultPath, json,
                CoreResultResponse.class, M800VerificationError.ConnectionError, false, callback) {
            @Override
            void deliver(CoreResultResponse response) {
                callback.handleCoreResult(response);
            }
        });
    }

    /**
     * Main invoke on the service URL. Unlike sendCoreInvoke it sends the token instead of the
     * keys, the caller's osVersion instead of ConnectConfig.osSdkVersion, and only the current
     * MCC/MNC.
     */
    public void requestInvoke(String authToken, M800FlowMode flowMode, String sdkVersion, String requestId,
                              String countryCode, String callCode, String phoneNumber, ConnectCallback callback,
                              String deviceId, String deviceModel, String osVersion, String mcc, String mnc,
                              String subscriberId, String serviceUrl) {
        JsonObject json = params(
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.flowType, flowMode.name(),
                ConnectConfig.RequestParam.verificationSdkVersion, sdkVersion,
                ConnectConfig.RequestParam.countryCode, countryCode,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.deviceId, deviceId,
                ConnectConfig.RequestParam.mobileOSType, mobileOSType,
                ConnectConfig.RequestParam.mobileOSVersion, osVersion,
                ConnectConfig.RequestParam.currentMcc, mcc,
                ConnectConfig.RequestParam.currentMnc, mnc,
                ConnectConfig.RequestParam.cellularSubscriberId, subscriberId,
                ConnectConfig.RequestParam.timestamp, System.currentTimeMillis());

        post(new ApiTask<InvokeResponse>(serviceUrl + ConnectConfig.invokePath, json,
                InvokeResponse.class, M800VerificationError.ConnectionError, false, callback) {
            @Override
            void deliver(InvokeResponse response) {
                callback.handleInvoke(response);
            }
        });
    }

    /**
     * isRoaming is boxed to Boolean, so params writes it as a JSON true/false rather than a
     * string.
     */
    public void requestAccessNumber(String countryCode, boolean isRoaming, String serviceUrl, ConnectCallback callback) {
        JsonObject json = params(
                ConnectConfig.RequestParam.countryCode, countryCode,
                ConnectConfig.RequestParam.roaming, isRoaming);

        post(new ApiTask<AccessNumberResponse>(serviceUrl + ConnectConfig.accessNumberPath, json,
                AccessNumberResponse.class, M800VerificationError.CannotGetAccessNumber, false, callback) {
            @Override
            void deliver(AccessNumberResponse response) {
                callback.handleAccessNumber(response);
            }
        });
    }

    /**
     * Reports a ringing incoming call. Like the two call-ended notifications it passes true, so a
     * connection failure reaches onProgress instead of onError.
     */
    public void notifyIncomingCall(String authToken, String requestId, String incomingNumber, String callCode,
                                   String phoneNumber, ConnectCallback callback, String serviceUrl) {
        JsonObject json = params(
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.callerIdentity, incomingNumber,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.callAction, "ringing",
                ConnectConfig.RequestParam.timestamp, System.currentTimeMillis());

        post(new ApiTask<NotifyResponse>(serviceUrl + ConnectConfig.notifyPath, json,
                NotifyResponse.class, M800VerificationError.ConnectionError, true, callback) {
            @Override
            void deliver(NotifyResponse response) {
                callback.handleNotify(response);
            }
        });
    }

    /**
     * Reports the end of the incoming call: incomingTimestamp carries lastCodeSentTime and
     * timestamp carries the current time. It posts to notify2Path, and the reply goes to
     * handleNotifyResult rather than handleNotify.
     */
    public void notifyCallEnded(String authToken, String requestId, String incomingNumber, String callCode,
                                String phoneNumber, long lastCodeSentTime, String serviceUrl, ConnectCallback callback) {
        JsonObject json = params(
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.callerIdentity, incomingNumber,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.callAction, "ended",
                ConnectConfig.RequestParam.incomingTimestamp, lastCodeSentTime,
                ConnectConfig.RequestParam.timestamp, System.currentTimeMillis());

        post(new ApiTask<NotifyResponse>(serviceUrl + ConnectConfig.notify2Path, json,
                NotifyResponse.class, M800VerificationError.ConnectionError, true, callback) {
            @Override
            void deliver(NotifyResponse response) {
                callback.handleNotifyResult(response);
            }
        });
    }

    /**
     * For an outgoing call the timestamp field is lastCodeVerifiedTime, not the time of sending,
     * and no incomingTimestamp is sent.
     */
    public void notifyOutgoingCallEnded(String authToken, String requestId, String number, String callCode,
                                        String phoneNumber, long lastCodeVerifiedTime, String serviceUrl,
                                        ConnectCallback callback) {
        JsonObject json = params(
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.callerIdentity, number,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.callAction, "ended",
                ConnectConfig.RequestParam.timestamp, lastCodeVerifiedTime);

        post(new ApiTask<NotifyResponse>(serviceUrl + ConnectConfig.notifyOutPath, json,
                NotifyResponse.class, M800VerificationError.ConnectionError, true, callback) {
            @Override
            void deliver(NotifyResponse response) {
                callback.handleNotifyResult(response);
            }
        });
    }

    /**
     * Always asks for the SMS method on invokePath, the same path as requestInvoke, but parses the
     * reply as TwoFactorMethodInvocationResponse. A text reply maps to FailToSendCodeToDevice.
     */
    public void requestTwoFactorInvocation(String authToken, String sdkVersion, String requestId, String countryCode,
                                           String callCode, String phoneNumber, ConnectCallback callback,
                                           String deviceId, String deviceModel, String osVersion, String mcc,
                                           String mnc, String subscriberId, String language, String serviceUrl) {
        JsonObject json = params(
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.method, M800FlowMode.SMS.name(),
                ConnectConfig.RequestParam.verificationSdkVersion, sdkVersion,
                ConnectConfig.RequestParam.countryCode, countryCode,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.deviceId, deviceId,
                ConnectConfig.RequestParam.mobileOSType, mobileOSType,
                ConnectConfig.RequestParam.mobileOSVersion, osVersion,
                ConnectConfig.RequestParam.currentMcc, mcc,
                ConnectConfig.RequestParam.currentMnc, mnc,
                ConnectConfig.RequestParam.cellularSubscriberId, subscriberId,
                ConnectConfig.RequestParam.language, language);

        post(new ApiTask<TwoFactorMethodInvocationResponse>(serviceUrl + ConnectConfig.invokePath, json,
                TwoFactorMethodInvocationResponse.class, M800VerificationError.FailToSendCodeToDevice, false, callback) {
            @Override
            void deliver(TwoFactorMethodInvocationResponse response) {
                callback.handleTwoFactorInvocation(response);
            }
        });
    }

    /**
     * Sends the entered code to confirmPath. sendMethodConfirmation builds the same body for
     * legacyConfirmPath, and both replies reach handleTwoFactorConfirmation.
     */
    public void confirmTwoFactorCode(String requestId, String authToken, String code, String serviceUrl,
                                     ConnectCallback callback) {
        JsonObject json = params(
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.code, code);

        post(new ApiTask<TwoFactorMethodConfirmationResponse>(serviceUrl + ConnectConfig.confirmPath, json,
                TwoFactorMethodConfirmationResponse.class, M800VerificationError.ConnectionError, false, callback) {
            @Override
            void deliver(TwoFactorMethodConfirmationResponse response) {
                callback.handleTwoFactorConfirmation(response);
            }
        });
    }

    /**
     * Counterpart of requestTwoFactorInvocation on legacyInvokePath: the method is always IVR,
     * both home and current MCC/MNC are sent, and the OS version comes from ConnectConfig.
     */
    public void sendMethodInvocation(String authToken, String sdkVersion, String requestId, String countryCode,
                                     String callCode, String phoneNumber, ConnectCallback callback, String deviceId,
                                     String homeMnc, String homeMcc, String currentMnc, String currentMcc,
                                     String subscriberId, String language, String serviceUrl) {
        JsonObject json = params(
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.method, M800FlowMode.IVR.name(),
                ConnectConfig.RequestParam.verificationSdkVersion, sdkVersion,
                ConnectConfig.RequestParam.countryCode, countryCode,
                ConnectConfig.RequestParam.phoneNumber, callCode + phoneNumber,
                ConnectConfig.RequestParam.deviceId, deviceId,
                ConnectConfig.RequestParam.mobileOSType, mobileOSType,
                ConnectConfig.RequestParam.mobileOSVersion, ConnectConfig.osSdkVersion,
                ConnectConfig.RequestParam.homeMnc, homeMnc,
                ConnectConfig.RequestParam.homeMcc, homeMcc,
                ConnectConfig.RequestParam.currentMnc, currentMnc,
                ConnectConfig.RequestParam.currentMcc, currentMcc,
                ConnectConfig.RequestParam.cellularSubscriberId, subscriberId,
                ConnectConfig.RequestParam.language, language);

        post(new ApiTask<TwoFactorMethodInvocationResponse>(serviceUrl + ConnectConfig.legacyInvokePath, json,
                TwoFactorMethodInvocationResponse.class, M800VerificationError.FailToSendCodeToDevice, false, callback) {
            @Override
            void deliver(TwoFactorMethodInvocationResponse response) {
                callback.handleTwoFactorInvocation(response);
            }
        });
    }

    public void sendMethodConfirmation(String requestId, String authToken, String code, String serviceUrl,
                                       ConnectCallback callback) {
        JsonObject json = params(
                ConnectConfig.RequestParam.requestId, requestId,
                ConnectConfig.RequestParam.authorizationToken, authToken,
                ConnectConfig.RequestParam.code, code);

        post(new ApiTask<TwoFactorMethodConfirmationResponse>(serviceUrl + ConnectConfig.legacyConfirmPath, json,
                TwoFactorMethodConfirmationResponse.class, M800VerificationError.ConnectionError, false, callback) {
            @Override
            void deliver(TwoFactorMethodConfirmationResponse response) {
                callback.handleTwoFactorConfirmation(response);
            }
        });
    }

    /**
     * Aborts the requests still running because a verification timer fired; true if any was
     * aborted.
     */
    public boolean abortTasks(boolean mtIncomingTimeout) {
        boolean aborted = false;
        // Walks a copy taken with toArray, which the synchronized list makes under its lock. Tasks
        // that answer and remove themselves meanwhile therefore cannot disturb the loop.
        for (HttpRequestTask task : runningTasks.toArray(new HttpRequestTask[0])) {
            // |= does not short-circuit, so every listed task is asked to abort even after one has
            // returned true.
            aborted |= task.abortOnMtTimeout(mtIncomingTimeout);
        }
        return aborted;
    }

    /**
     * Aborts the requests still running on the caller's demand; true if any was aborted.
     */
    public boolean abortTasksManually() {
        boolean aborted = false;
        for (HttpRequestTask task : runningTasks.toArray(new HttpRequestTask[0])) {
            // Same snapshot and non-short-circuit loop as abortTasks, but each task is stopped
            // through abortRequest.
            aborted |= task.abortRequest();
        }
        return aborted;
    }

    private void post(ApiTask<?> task) {
        // The task is listed before it starts, so a reply arriving at once still finds it in the
        // list to remove. Starting first could leave a finished task listed for a later abort.
        runningTasks.add(task);
        task.startRequest(requestTimeout);
    }

    /**
     * Builds a JSON body from pairs of RequestParam and value.
     */
    private static JsonObject params(Object... pairs) {
        // Pairs alternate name and value: an odd count throws ArrayIndexOutOfBoundsException and a
        // non-RequestParam name throws ClassCastException. The enum constant's name() becomes the
        // JSON key, so renaming a constant changes the field sent. Example: (countryCode, "HK",
        // roaming, true) gives {"countryCode":"HK","roaming":true}.
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = ((ConnectConfig.RequestParam) pairs[i]).name();
            Object value = pairs[i + 1];
            // Booleans and Numbers (such as the long timestamps) keep their JSON types. Anything
            // else is cast to String, so another type throws ClassCastException and a null value
            // is written as JSON null.
            if (value instanceof Boolean) {
                json.addProperty(name, (Boolean) value);
            } else if (value instanceof Number) {
                json.addProperty(name, (Number) value);
            } else {
                json.addProperty(name, (String) value);
            }
        }
        return json;
    }

    /**
     * Base64 of the MD5 digest of the body, as sent in the Content-Md5 header and signed.
     */
    private static String contentMd5(String body) {
        try {
            // Digests the same UTF-8 bytes the StringEntity sends, so the digest matches the body
            // as sent.
            byte[] digest = MessageDigest.getInstance("MD5").digest(body.getBytes("UTF-8"));
            // NO_WRAP keeps a line break out of the header value; a 16-byte MD5 digest encodes to
            // 24 characters.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so a failing digest surfaces while
            // the task is built, inside the public request method.
            throw new RuntimeException("Unable to digest request body", e);
        }
    }

    /**
     * A signed POST whose JSON reply is parsed into responseClass. A non-OK or non-JSON reply is
     * reported as the given error; a failed connection goes to onError, or to onProgress for the
     * call notifications, whose controllers decide whether to ask for the result anyway, and an
     * aborted one reports the abort or timeout behind it.
     */
    private abstract class ApiTask<T> extends HttpRequestTask {
        private final Class<T> responseClass;
        private final M800VerificationError failure;
        private final boolean progressOnRequestError;

        ApiTask(String url, JsonObject json, Class<T> responseClass, M800VerificationError failure,
                boolean progressOnRequestError, ConnectCallback callback) {
            // json.toString() runs once here and the private constructor reuses that string. The
            // super call must come first, so this chain is how one body string reaches the entity,
            // the body argument and the digest alike.
            this(url, json.toString(), responseClass, failure, progressOnRequestError, callback);
        }

        private ApiTask(String url, String body, Class<T> responseClass, M800VerificationError failure,
                        boolean progressOnRequestError, ConnectCallback callback) {
            // Each task gets a fresh random UUID and the current millisecond time as a decimal
            // string, beside the body and its MD5.
            super(url, new StringEntity(body, "UTF-8"), UUID.randomUUID().toString(), body, contentMd5(body),
                    String.valueOf(System.currentTimeMillis()), callback);
            this.responseClass = responseClass;
            this.failure = failure;
            this.progressOnRequestError = progressOnRequestError;
        }

        abstract void deliver(T response);

        @Override
        void onJsonResponse(String json) {
            // Each reply path removes the task first, so the abort methods never reach a request
            // that has already answered.
            runningTasks.remove(this);
            T response = null;
            try {
                // A JsonParseException is logged and leaves response null. Gson also returns null
                // for empty input. Both cases end in onError with the URL and the raw reply.
                response = gson.fromJson(json, responseClass);
            } catch (JsonParseException e) {
                Logger.errorWithThrowable(logTag, url, e);
            }
            if (response != null) {
                // Runs the request-specific ConnectCallback handler chosen by the anonymous
                // subclass.
                deliver(response);
            } else {
                callback.onError(url + " : " + json);
            }
        }

        @Override
        void onTextResponse(String line) {
            runningTasks.remove(this);
            // Any text reply counts as a failure whatever it says: it is logged and turned into
            // this request's failure error.
            Logger.error(logTag, url + " : " + line);
            callback.handleError(failure);
        }

        @Override
        void onRequestError(String errorMessage) {
            runningTasks.remove(this);
            // An aborted request reports why it was aborted: the caller's timers and abort leave
            // that to it.
            if (abortRequested) {
                // abortRequested is checked before aborted, so a manual abort is reported as such
                // even when both flags are set.
                callback.handleError(M800VerificationError.VerificationAbortedManually);
            } else if (aborted) {
                // The task's mtIncomingTimeout state picks MTCallTimeout over VerificationTimeout.
                callback.handleError(mtIncomingTimeout ? M800VerificationError.MTCallTimeout : M800VerificationError.VerificationTimeout);
            } else if (progressOnRequestError) {
                callback.onProgress(errorMessage);
            } else {
                callback.onError(errorMessage);
            }
        }
    }
}
