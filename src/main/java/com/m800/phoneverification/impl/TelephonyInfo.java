/*
 * Builds and caches one shared snapshot of the device identifiers and the SIM readiness for up to
 * two slots. getInstance first reads the default TelephonyManager values. It then tries per-slot
 * methods found by reflection, first under the "Gemini" names and, if any of those calls fails,
 * under the plain names taking an int slot. The two private helpers follow the same reflection
 * steps and report every failure as SimReflectionException, which is logged so the next source can
 * be tried; values already assigned before a failure stay in place. reset drops the cached
 * instance, so the next getInstance reads everything again.
 */
package com.m800.phoneverification.impl;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

@SuppressWarnings({"UnusedDeclaration","NonAtomicOperationOnVolatileField"})
public final class TelephonyInfo {
    // Null until the first getInstance, and null again after reset or after getDeviceId throws
    // SecurityException.
    private static TelephonyInfo instance;
    private static final String logTag = "MTMO" + TelephonyInfo.class.getSimpleName();
    private boolean sim1Ready;
    private boolean sim2Ready;
    private String deviceId;
    private String secondDeviceId;

    public boolean isSim1Ready() {
        return sim1Ready;
    }

    public boolean isSim2Ready() {
        return sim2Ready;
    }

    // Non-null only when a reflective slot-1 lookup returned a non-null value.
    public boolean hasSecondDeviceId() {
        return this.secondDeviceId != null;
    }

    // Dual SIM is judged only by a second device id being present, not by sim2Ready.
    public boolean isDualSim() {
        return hasSecondDeviceId();
    }

    private TelephonyInfo() {
    }

    public static void reset() {
        instance = null;
    }

    public static TelephonyInfo getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyInfo();

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            // Clearing the cached instance before rethrowing makes a later call build it again
            // instead of returning a half-filled object.
            try {
                instance.deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                instance = null;
                throw e;
            }
            instance.secondDeviceId = null;

            // If slot 0 succeeds but slot 1 throws, deviceId keeps the slot-0 Gemini value until
            // the plain-name attempt overwrites both fields.
            try {
                instance.deviceId = getDeviceIdForSlot(context, "getDeviceIdGemini", 0);
                instance.secondDeviceId = getDeviceIdForSlot(context, "getDeviceIdGemini", 1);
            } catch (SimReflectionException e) {
                Logger.errorWithThrowable(logTag, "", e);

                try
                {
                    instance.deviceId = getDeviceIdForSlot(context, "getDeviceId", 0);
                    instance.secondDeviceId = getDeviceIdForSlot(context, "getDeviceId", 1);
                } catch (SimReflectionException ex) {
                    Logger.errorWithThrowable(logTag, "", ex);
                }
            }

            // Baseline from the default SIM state; slot 2 counts as not ready unless a reflective
            // call says otherwise.
            int simStateGemini = telephonyManager.getSimState();
            instance.sim1Ready = (simStateGemini == TelephonyManager.SIM_STATE_READY);
            instance.sim2Ready = false;

            try {
                instance.sim1Ready = isSimReadyForSlot(context, "getSimStateGemini", 0);
                instance.sim2Ready = isSimReadyForSlot(context, "getSimStateGemini", 1);
            } catch (SimReflectionException e) {
                Logger.errorWithThrowable(logTag, "", e);

                try
                {
                    instance.sim1Ready = isSimReadyForSlot(context, "getSimState", 0);
                    instance.sim2Ready = isSimReadyForSlot(context, "getSimState", 1);
                } catch (SimReflectionException ex) {
                    Logger.errorWithThrowable(logTag, "", ex);
                }
            }
        }
        return instance;
    }

    // Looks up a public method with one int parameter on the runtime class of the TelephonyManager
    // and calls it with the slot. Any exception, including a missing method or a failed
    // invocation, becomes SimReflectionException carrying the method name. A null result returns
    // null rather than throwing.
    private static String getDeviceIdForSlot(Context context, String predictedMethodName, int slotID)
            throws SimReflectionException
    {
        String imsi = null;
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephony, obParameter);

            if (ob_phone != null) {
                imsi = ob_phone.toString();
            }
        } catch (Exception e) {
            throw new SimReflectionException(predictedMethodName);
        }

        return imsi;
    }

    // Turns the reflective result into text and parses it as an int, so a non-numeric result
    // throws inside the try and also becomes SimReflectionException. A null result gives false,
    // and only SIM_STATE_READY gives true.
    private static boolean isSimReadyForSlot(Context context, String predictedMethodName, int slotID)
                            throws SimReflectionException
    {
        boolean isReady = false;
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimStateGemini = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimStateGemini.invoke(telephony, obParameter);

            if (ob_phone != null)
            {
                int simState = Integer.parseInt(ob_phone.toString());
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    isReady = true;
                }
            }
        } catch (Exception e) {
            throw new SimReflectionException(predictedMethodName);
        }

        return isReady;
    }

    // Checked so that callers must handle it; the message holds the name of the method that was
    // tried.
    private static class SimReflectionException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public SimReflectionException(String info)
        {
            super(info);
        }
    }
}
