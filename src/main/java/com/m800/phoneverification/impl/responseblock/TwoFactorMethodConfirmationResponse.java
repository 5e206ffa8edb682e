/*
 * Holds the confirmation reply for a two-factor attempt: the request id and a boolean outcome,
 * which Gson leaves false if the result key is absent.
 */
package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Confirmation of Two Factor Method Verification Attempt
 */
public class TwoFactorMethodConfirmationResponse {
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("result")
    public boolean result;

    public String getRequestId() {
        return requestId;
    }

    public boolean getResult() {
        return result;
    }
}
