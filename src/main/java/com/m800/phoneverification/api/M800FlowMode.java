/*
 * Names the four verification flows that a session runs and that a record reports.
 */
package com.m800.phoneverification.api;

public enum M800FlowMode
{
    MobileTerminated,
    MobileOriginated,
    SMS,
    IVR
}
