/*
 * Turns phone-state broadcasts into TelephonyManager call-state codes for the CallStateMonitor
 * passed in, which registers this receiver in setCallStateMonitoring. The EXTRA_STATE string of
 * each broadcast is mapped to a code and forwarded, with the incoming-number extra, to
 * onCallStateChanged. Broadcasts without a state are dropped.
 */
package com.m800.phoneverification.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.m800.phoneverification.impl.Logger;

/**
 * Implement phone state broadcast change receiver.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    private static final String logTag = "MTMO " + PhoneStateBroadcastReceiver.class.getSimpleName();

    private CallStateMonitor listener = null;

    public PhoneStateBroadcastReceiver(CallStateMonitor moptInstance) {
        listener = moptInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (listener != null) {
            int simId = extras.getInt("simId", -1);
            if (simId > -1) {
                Logger.info(logTag, "simId " + simId);
            }
            String state = extras.getString(TelephonyManager.EXTRA_STATE);
            if (state != null) {
                String phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // Starts at idle, so a state string that matches none of the three constants is
                // forwarded as idle.
                int phoneState = TelephonyManager.CALL_STATE_IDLE;
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    phoneState = TelephonyManager.CALL_STATE_IDLE;
                }
                else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    phoneState = TelephonyManager.CALL_STATE_RINGING;
                    // The hang-up is requested before the ringing state is forwarded, and its
                    // boolean result is ignored, so RINGING is still reported when the reflective
                    // endCall fails.
                    listener.endCall();
                }
                listener.onCallStateChanged(phoneState, phoneNumber);
            }
        }
    }

}
