/*
 * Declares eight fixed constants naming verification values, from mode through requestId to
 * buildTime.
 */
package com.ellanix.hungryking.Utils.m800Utils;

public enum BundleKeys {
    mode,
    lastInputNumber,
    codeLength,
    requestId,
    isSuccess,
    description,
    version,
    buildTime
}
