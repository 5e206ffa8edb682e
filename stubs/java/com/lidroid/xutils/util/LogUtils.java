// Stand-in for xUtils 2's LogUtils: writes the message to the Android log under one tag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    /**
     * xUtils builds the tag from the calling class and method; this stub uses one fixed tag.
     */
    private static final String TAG = "xUtils";

    public static void e(String content) {
        Log.e(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }
}
