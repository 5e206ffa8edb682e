/*
 * Holds the Profile API result reply that Gson fills by the annotated keys, including the outcome,
 * the failure reason and any extra verification method required. The getters return the fields
 * unchanged.
 */
package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Response of checking Profile API result
 */
public class CoreResultResponse {
    @SerializedName("requestId")
    public String requestId;
    /**
     * This is a primitive boolean, so Gson leaves it false when the key is absent from the JSON.
     */
    @SerializedName("result")
    public boolean result;
    @SerializedName("method")
    public String method;
    @SerializedName("failureReason")
    public String failureReason;
    @SerializedName("additionalVerificationMethodRequired")
    public String additionalVerificationMethodRequired;

    public String getRequestId() {
        return requestId;
    }

    public boolean getResult() {
        return result;
    }

    public String getMethod() {
        return method;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getAdditionalVerificationMethodRequired() {
        return additionalVerificationMethodRequired;
    }
}
