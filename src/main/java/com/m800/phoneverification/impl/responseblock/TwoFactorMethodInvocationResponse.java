/*
 * Holds a two-factor method invocation reply as Gson maps it, including the expected code length.
 */
package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Response of invoking Two Factor Method
 */
public class TwoFactorMethodInvocationResponse {
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("result")
    public boolean result;
    @SerializedName("codeLength")
    public int codeLength;

    public String getRequestId() {
        return requestId;
    }

    public boolean getResult() {
        return result;
    }

    /**
     * Returns 0 when the reply lacks a codeLength key, since the field is a primitive int.
     */
    public int codeLength() {
        return codeLength;
    }
}
