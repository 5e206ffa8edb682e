/*
 * Holds the access-number lookup reply that Gson fills from the JSON key accessNumber.
 */
package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Response of Access Number Lookup
 */
public class AccessNumberResponse {
    @SerializedName("accessNumber")
    public String accessNumber;

    public String getAccessNumber() {
        return accessNumber;
    }
}
