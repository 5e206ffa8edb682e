package com.m800.phoneverification.impl.connect;

import android.content.Context;
import android.os.Build;

import com.m800.phoneverification.R;

public class ConnectConfig {

    /**
     * True once initialize has run; no code here ever resets it to false.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Enumeration of input parameters for requests to IVS.
     */
    protected enum RequestParam {
        requestId,
        countryCode,
        phoneNumber,
        method,
        flowType,
        mobileOSType,
        mobileOSVersion,
        timestamp,
        deviceId,
        callerIdentity,
        incomingTimestamp,
        callAction,
        applicationKey,
        developerKey,
        verificationSdkVersion,
        roaming,
        homeMnc,
        homeMcc,
        currentMnc,
        currentMcc,
        cellularSubscriberId,
        authorizationToken,
        code,
        language
        }

    /**
     * The OS version of the platform.
     */
    protected static final String osSdkVersion = String.valueOf(Build.VERSION.SDK_INT);

    /**
     * Set by initialize and never cleared, so a later initialize call overwrites the stored keys
     * and secrets.
     */
    private static boolean initialized = false;

    protected static String applicationKey = null;
    protected static String developerKey = null;
    protected static String appSecret = null;
    protected static String devSecret = null;

    private static String serviceIp = null;
    private static String serviceScheme = null;

    /**
     * Holds a format pattern until initialize replaces it with the built base URL.
     */
    protected static String baseUrlFormat = "%s://%s";
    protected static String coreInvokePath;
    protected static String coreResultPath;
    protected static String invokePath;
    protected static String notifyPath;
    protected static String notify2Path;
    protected static String notifyOutPath;
    protected static String accessNumberPath;
    protected static String flowResultPath;

    /**
     * Several legacy and fallback paths resolve to the same strings as the current ones, for
     * example "/invoke" and "/confirm".
     */
    protected static String legacyInvokePath;
    protected static String confirmPath;
    protected static String invokeFallbackPath;
    protected static String legacyConfirmPath;

    /**
     * Stores the service address, the keys and secrets, and builds the request paths.
     */
    public static void initialize(Context context, String applicationKey, String developerKey, String appSecret, String devSecret)
    {
        // The flag is raised before the resources are read, so it is already true even if reading
        // a resource throws.
        initialized = true;
        serviceIp = context.getResources().getString(R.string.m800_sdk_service_ip);
        serviceScheme = context.getResources().getString(R.string.m800_sdk_ivs_server_scheme);

        // M800 application key
        ConnectConfig.applicationKey = applicationKey;
        // M800 developer key
        ConnectConfig.developerKey = developerKey;
        // The app secret is what HttpRequestTask uses to sign requests; the developer secret is
        // only stored here.
        ConnectConfig.appSecret = appSecret;
        ConnectConfig.devSecret = devSecret;

        // The base scheme and host of the service.

        baseUrlFormat = String.format(baseUrlFormat, serviceScheme, serviceIp);

        // The path part of the URL for "invoke" requests.
        coreInvokePath = String.format("/v1.0/verification-core/%s", "invoke");
        // The path part of the URL for "result" requests.
        coreResultPath = String.format("/v1.0/verification-core/%s", "result");
        // The path part of the URL for "invoke" requests.
        invokePath = String.format("/%s", "invoke");
        // The path part of the URL for "notify" requests.
        notifyPath = String.format("/%s", "notify");
        // The path part of the URL for "notify2" requests.
        notify2Path = String.format("/%s", "notify2");
        // The path part of the URL for "notifyOut" requests.
        notifyOutPath = String.format("/%s", "notifyOut");
        // The path part of the URL for "accessNumber" requests.
        accessNumberPath = String.format("/%s", "access-number");
        // The path part of the URL for "flow-result" requests.
        flowResultPath = String.format("/%s", "flow-result");

        // The path part of the URL for "invoke" requests.
        legacyInvokePath = String.format("/%s", "invoke");
        // The path part of the URL for "confirm" requests.
        confirmPath = String.format("/%s", "confirm");

        // Fallback invoke and legacy confirm share the "/invoke" and "/confirm" paths with the
        // other invoke and confirm routes.
        invokeFallbackPath = String.format("/%s", "invoke");
        legacyConfirmPath = String.format("/%s", "confirm");
    }
}
