/*
 * Holds the reply to an MTMO invoke request that Gson fills by the annotated keys: request id,
 * outcome, failure reason, country code, phone number and an in-process flag.
 */
package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Response of invoking MTMO
 */
public class InvokeResponse {
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("result")
    public boolean result;
    @SerializedName("failureReason")
    public String failureReason;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    /**
     * Like result, this is a primitive boolean that stays false when the reply omits its key.
     */
    @SerializedName("requestInProcess")
    public boolean requestInProcess;

    public String getRequestId() {
        return requestId;
    }

    public boolean getResult() {
        return result;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getRequestInProcess() {
        return requestInProcess;
    }
}
