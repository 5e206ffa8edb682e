package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Indication of the result of notifying Profile API
 */
public class NotifyResponse {
    /**
     * This is the server's message text, and it is null if the key is absent.
     */
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }
}
