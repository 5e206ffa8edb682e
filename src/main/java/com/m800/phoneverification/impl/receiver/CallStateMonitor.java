package com.m800.phoneverification.impl.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.TelephonyInfo;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * A class registers to call state changes in order to obtain the information
 *  - last phone call result, and
 *  - phone number of subscriber
 */
public abstract class CallStateMonitor {

    private final String logTag = "MTMO " + CallStateMonitor.class.getSimpleName();

    private int lastCallState;
    private boolean callStateRegistered = false;
    private boolean smsRegistered = false;
    private String simMnc = null;
    private String simMcc = null;
    private String networkMnc = null;
    private String networkMcc = null;

    private Context mContext;
    private TelephonyManager telephonyManager;
    private PhoneStateBroadcastReceiver phoneStateReceiver;
    private SmsBroadcastReceiver smsReceiver;

    public CallStateMonitor(Context context) {
        if (context != null) {
            mContext = context;
            telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            parseOperatorCodes();
            phoneStateReceiver = new PhoneStateBroadcastReceiver(this);
            smsReceiver = new SmsBroadcastReceiver(this);
        }
    }

    /**
     * Called when the call-state is changed.  The phone number is the
     * EXTRA_INCOMING_NUMBER passed on by the receiver.
     *
     * @param callState  indicate incoming, busy (call in-progress), and idle.</br>
     *                   TelephonyManager.CALL_STATE_OFFHOOK - busy.</br>
     *                   TelephonyManager.CALL_STATE_RINGING - call coming.</br>
     *                   TelephonyManager.CALL_STATE_IDLE - no call.
     * @param message    - phone number.
     */
    public void onCallStateChanged(int callState, String message) {
        if (callStateRegistered) {
            Logger.debug(logTag, "onCallStateChanged " + lastCallState + " -> " + callState);
            long now = new Date().getTime();
            // Only an idle-to-ringing edge reports an incoming call, so a repeated RINGING
            // broadcast does not report it twice.
            if ((callState == TelephonyManager.CALL_STATE_RINGING)
                    && (lastCallState == TelephonyManager.CALL_STATE_IDLE)) {
                onIncomingCall(message, now);
            } else if ((callState == TelephonyManager.CALL_STATE_IDLE)
                    && (lastCallState == TelephonyManager.CALL_STATE_RINGING)) {
                // A ring that returns to idle without going off-hook is reported as missed.
                onMissedCall(message, now);
                // The state is set here explicitly because the update below skips the RINGING
                // case.
                lastCallState = TelephonyManager.CALL_STATE_IDLE;
            } else if ((callState == TelephonyManager.CALL_STATE_IDLE)
                    && (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK)) {
                onCallEnded(message, now);
            } else if ((callState == TelephonyManager.CALL_STATE_OFFHOOK)
                    && (lastCallState != TelephonyManager.CALL_STATE_RINGING)) {
                onCallStarted(message, now);
            }

            // Once RINGING is stored it stays until the missed-call branch resets it. An answered
            // call (RINGING then OFFHOOK) keeps RINGING, and its later IDLE is reported as missed,
            // not ended.
            if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                lastCallState = callState;
            }
        }
    }

    /**
     * Called when the sms message is received.
     *
     * @param message message content
     */
    public void onSMSReceived(String message) {
        // SMS arriving while monitoring is off are dropped rather than queued.
        if (smsRegistered) {
            onSmsMessage(message);
        }
    }

    /**
     * returns whether the device is currently roaming
     * true - roaming
     * false - not roaming
     */
    public boolean isRoaming() {
        // This line and the next need a context passed to the constructor, because
        // telephonyManager stays null without one.
        Logger.debug(logTag, "mTelephonyManager.isNetworkRoaming() " + telephonyManager.isNetworkRoaming());
        return (telephonyManager.isNetworkRoaming());
    }

    /**
     * Returns the phone number of line 1.
     */
    public String getPhoneNumber() {
        return telephonyManager.getLine1Number();
    }

    /**
     * This static variant needs no monitor instance and returns null when the context or the
     * telephony service is missing.
     */
    public static String readPhoneNumber(Context context) {
        String number = null;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                number = telephonyManager.getLine1Number();
            }
        }
        return number;
    }

    /**
     * Returns the unique device id.
     */
    public String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns the subscriber MNC.
     *
     * @return subscriber MNC
     *         null means the information is not available.
     */
    public String getSimMnc() {
        return simMnc;
    }

    /**
     * Returns the subscriber MCC.
     *
     * @return subscriber MCC
     *         null means the information is not available.
     */
    public String getSimMcc() {
        return simMcc;
    }

    /**
     * Returns the carrier MNC.
     *
     * @return carrier MNC
     *         null means the information is not available.
     */
    public String getNetworkMnc() {
        return networkMnc;
    }

    /**
     * Returns the carrier MCC.
     *
     * @return carrier MCC
     *         null means the information is not available.
     */
    public String getNetworkMcc() {
        return networkMcc;
    }

    /**
     * This is true only on a dual-SIM device with both SIMs ready.
     */
    public boolean hasCompleteTelephonyInfo(Context context) {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
        return telephonyInfo.isDualSim() && telephonyInfo.isSim1Ready() && telephonyInfo.isSim2Ready();
    }

    /**
     * Either SIM being ready is enough here, even on a single-SIM device.
     */
    public boolean hasAnyTelephonyInfo(Context context) {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
        return telephonyInfo.isSim1Ready() || telephonyInfo.isSim2Ready();
    }

    /**
     * Returns whether the network operator (MCC and MNC) is available
     *
     * @return true if the network operator is not empty
     */
    public boolean isNetworkOperatorAvailable() {
        String networkOperator = telephonyManager.getNetworkOperator();
        // Both null and "" count as unavailable.
        if (networkOperator == null || networkOperator.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if there is an ongoing phone call
     *
     * @return call-state
     */
    public boolean isCallInProgress() {
        return (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
    }

    /**
     * Monitor the phone-state of the device.
     *
     * @param registered true - register to phone-state change.
     */
    public void setCallStateMonitoring(boolean registered) {
        // The receiver is registered or unregistered only on a real change, so repeated calls with
        // the same value never register it twice or unregister it when it is not registered.
        if (registered != callStateRegistered) {
            if (registered) {
                mContext.registerReceiver(phoneStateReceiver,
                        new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            } else {
                mContext.unregisterReceiver(phoneStateReceiver);
            }
        }
        callStateRegistered = registered;
    }

    /**
     * Monitor the sms messages on the device.
     *
     * @param registered true - register to sms received.
     */
    public void setSmsMonitoring(boolean registered) {
        if (registered != smsRegistered) {
            if (registered) {
                String actionName;
                // Older platforms lack the Telephony.Sms constant, so the literal action string is
                // used for them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    actionName = Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
                } else {
                    actionName = "android.provider.Telephony.SMS_RECEIVED";
                }
                mContext.registerReceiver(smsReceiver, new IntentFilter(actionName));
            } else {
                mContext.unregisterReceiver(smsReceiver);
            }
        }
        smsRegistered = registered;
    }

    /**
     * Request to make call hang up.
     */
    public boolean endCall() {
        // This reaches the hidden getITelephony through reflection. Any failure, including
        // platform or permission differences, is logged and returns false.
        try {
            Class<?> telephonyLocalClass = Class.forName(telephonyManager
                    .getClass().getName());
            Method telephonyLocalGetITelephony = telephonyLocalClass
                    .getDeclaredMethod("getITelephony");
            telephonyLocalGetITelephony.setAccessible(true);
            Object telephonyLocalInterface = telephonyLocalGetITelephony
                    .invoke(telephonyManager);
            Class<?> mTelephonyClass = Class
                    .forName(telephonyLocalInterface.getClass().getName());
            Method mTelephonyEndCall = mTelephonyClass
                    .getDeclaredMethod("endCall");
            mTelephonyEndCall.invoke(telephonyLocalInterface);
            return true;
        } catch (Exception ex) { // Many things can go wrong with reflection
            Logger.debug(logTag, "PhoneStateReceiver **" + ex.toString());
        }
        return false;
    }

    /**
     * Delete call log for the phone number.
     *
     * @param phoneNumber phone number when making a call
     */
    public void deleteCallLog(final String phoneNumber) {
        Logger.debug(logTag, "deleteCallLog " + phoneNumber);
        // The call log query and deletes run on a background thread, so the caller is not blocked
        // and gets no result.
        new Thread() {
            @Override
            public void run() {
                clearCallLog(phoneNumber);
            }
        }.start();
    }

    /**
     * Override the following callback in order to obtain the result.
     */
    protected abstract void onIncomingCall(String phoneNumber, long now);
    protected abstract void onMissedCall(String phoneNumber, long now);
    protected abstract void onCallEnded(String phoneNumber, long now);
    protected abstract void onCallStarted(String phoneNumber, long now);
    protected abstract void onSmsMessage(String smsMsg);

    /**
     * Delete all call log entries for the phone number.
     *
     * @param phoneNumber phone number when making a call
     */
    private void clearCallLog(String phoneNumber) {
        Logger.debug(logTag, "clearCallLog " + phoneNumber);
        try {
            // This matches entries whose stored number equals the argument exactly, so a
            // differently formatted number finds nothing. A null argument is queried as the string
            // "null".
            Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{String.valueOf(phoneNumber)}, "date DESC");
            if (cursor != null) {
                mContext.getContentResolver().cancelSync(CallLog.Calls.CONTENT_URI);
                int idField = cursor.getColumnIndex(CallLog.Calls._ID);
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(idField);
                        // Each matching entry is deleted one at a time by _ID.
                        int deleted = mContext.getContentResolver().delete(
                                CallLog.Calls.CONTENT_URI, CallLog.Calls._ID
                                        + "=" + id, null);
                        Logger.debug(logTag, "Delete call log " + deleted + ": " + phoneNumber);
                    } while (cursor.moveToNext());
                } else {
                    Logger.error(logTag, "No call record is found.");
                }
            } else {
                Logger.error(logTag, "Cannot get call log cursor.");
            }
        } catch (Exception ex) {
            System.out.print("Exception here " + ex);
        }
    }

    private void parseOperatorCodes() {
        String operator = telephonyManager.getNetworkOperator();
        // The operator string is MCC (3 digits) followed by MNC (2 or 3 digits). For example,
        // "310260" gives MCC "310" and MNC "260". Shorter strings leave both values null.
        if (operator != null && operator.length() >= 5) {
            networkMcc = operator.substring(0, 3);
            networkMnc = operator.substring(3);
        }
        operator = telephonyManager.getSimOperator();
        if (operator != null && operator.length() >= 5) {
            simMcc = operator.substring(0, 3);
            simMnc = operator.substring(3);
        }
    }


}
