package com.ellanix.hungryking.Utils;

import android.os.SystemClock;

public class CommonUtils {

    private static final long DOUBLE_CLICK_INTERVAL = 500;

    /* Starts one interval back so that the very first call is never taken as a repeat. */
    private static long lastClickTime = -DOUBLE_CLICK_INTERVAL;

    /**
     * True when called again within half a second of the previous call, so a second tap on a
     * button can be ignored. Every call, fast or not, restarts the interval.
     */
    public static boolean isFastDoubleClick() {
        // Uptime rather than wall time, so changing the clock cannot make a tap look fast or slow.
        long time = SystemClock.uptimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
    }
}
