package com.m800.phoneverification.impl.controller;

import com.m800.phoneverification.api.M800VerificationRecord;

/**
 * Callback from a verification controller to its owner.
 */
public interface ControllerCallback {

    /**
     * Lets the controller turn the owner's invoke action on or off.
     */
    public void setInvokeEnabled(final boolean invokeEnabled);

    public void setAborted(boolean aborted);

    /**
     * @return true if device is roaming.
     */
    public boolean isRoaming();

    /**
     * Called when the verification request has finished processing.
     *
     * @param verificationRecord the verification record.
     */
    public void onVerificationFinished(final M800VerificationRecord verificationRecord);

    /**
     * Signals that a result can now be requested; no record is passed.
     */
    public void onResultReady();

    /**
     * Elapsed time as the owner measures it; the unit is set by the implementation.
     */
    public long getElapsedTime();

    public void onTimeout();

    public void setAttempt(int attempt);
}
