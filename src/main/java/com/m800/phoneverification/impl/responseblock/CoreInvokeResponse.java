/*
 * Holds the Profile API invoke reply as Gson maps it: the request id, an authorization token and a
 * service URL, each returned unchanged by its getter.
 */
package com.m800.phoneverification.impl.responseblock;

import com.google.gson.annotations.SerializedName;

/**
 * Response of invoking Profile API
 */
public class CoreInvokeResponse {
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("authorizationToken")
    public String authorizationToken;
    @SerializedName("serviceUrl")
    public String serviceUrl;

    public String getRequestId() {
        return requestId;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}
