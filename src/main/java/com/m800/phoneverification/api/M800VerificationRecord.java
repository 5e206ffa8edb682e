/*
 * Carries the outcome of one verification: which flow ran, whether it succeeded, why it failed,
 * and its start and end times. Values are filled only through the setters, so each one stays at
 * its Java default (null, false or 0) until it is set.
 */
package com.m800.phoneverification.api;

import javax.annotation.Nullable;

public class M800VerificationRecord
{
    private M800FlowMode m800FlowMode;
    private boolean success;
    private String failureReason;
    private M800VerificationError error;
    /**
     * Both times default to 0, so a record whose end time was never set gives a negative result if
     * the start is subtracted from it.
     */
    private long startTime;
    private long endTime;
    
    // getters and setters

    public M800FlowMode getM800FlowMode() {
        return m800FlowMode;
    }
    public void setM800FlowMode(M800FlowMode m800FlowMode) {
        this.m800FlowMode = m800FlowMode;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** for <code>success == false</code> only. humanreadable*/
    @Nullable
    public String getFailureReason() {
        return failureReason;
    }
    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }
    
    /**
     * Stays null until setError is called, so readers must check for null before using it.
     */
    @Nullable
    public M800VerificationError getError() {
        return error;
    }
    public void setError(M800VerificationError error) {
        this.error = error;
    }
}
