/*
 * Passes log messages through a level filter, then to an optional LogListener and, when
 * logToLogcat is true, to Android's Log. Each method returns Log's result, or 0 when nothing was
 * written to logcat. The level, listener and logcat flag are static, so every caller shares them.
 */
package com.m800.phoneverification.impl;

import android.util.Log;

import javax.annotation.Nullable;

public class Logger {
	
	public static final boolean debuggable = Boolean.parseBoolean("true");
    /**
     * When set, the listener receives every message that passes the level filter, under a fixed
     * tag rather than the caller's tag. It receives them even when logToLogcat is false.
     */
    public static LogListener listener = null;
	public static boolean logToLogcat = true;

	// -1: not set, getLogLevel() falls back to the default level
	private static int logLevel = -1;

	public interface LogListener {
		int log(String tag, String msg);
		int logWithThrowable(String tag, String msg, Throwable throwable);
		int logError(String tag, String msg);
	}

    /**
     * Sets the minimum priority a message needs to be logged, for all threads using this library. Not thread safe.
     */
	public static void setLogLevel(int level) {
		// Only Android's priority constants, VERBOSE (2) through ASSERT (7), are accepted, plus
		// 100, which is above every priority and so makes every method drop its message.
		switch (level) {
			case Log.VERBOSE:
			case Log.DEBUG:
			case Log.INFO:
			case Log.WARN:
			case Log.ERROR:
			case Log.ASSERT:
			case 100: // no logging
				Logger.logLevel = level;
				break;
			default:
				throw new IllegalArgumentException("Invalid log level passed to setLogLevel: " + level);
		}
	}
	
	public static int getLogLevel() {
		// debuggable is parsed from the literal "true", so while no level has been set the result
		// is VERBOSE and every message passes.
		if (logLevel == -1) {
			return debuggable ? Log.VERBOSE : 100;
        }

        return logLevel;
    }
    
    public static int d(@Nullable String tag, @Nullable String msg){
        int ret= 0;
        
        // Null messages are dropped. A message passes only when the level is at or below DEBUG, so
        // a level of INFO (4) drops debug messages (3).
        if (msg != null && getLogLevel() <= Log.DEBUG) {
            if (listener != null) {
                listener.log("AcmeCommonLog",msg);
            }

            if (logToLogcat) {
                ret = Log.d(tag, msg);
            }
        }
        return ret;
    }
    
    public static int i(@Nullable String tag, @Nullable String msg) {
        int ret= 0;
        if (msg != null && getLogLevel() <= Log.INFO) {
            if (listener != null) {
                listener.log("AcmeCommonLog", msg);
            }

            if (logToLogcat) {
                ret = Log.i(tag, msg);
            }
        }
        return ret;
    }
    
    public static int e(@Nullable String tag, @Nullable String msg) {
        int ret= 0;
        if (msg != null && getLogLevel() <= Log.ERROR) {
            if (listener != null) {
                listener.logError("AcmeCommonLog", msg);
            }

            if (logToLogcat) {
                ret = Log.e(tag, msg);
            }
        }
        
        return ret;
    }

    public static int e(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        int ret= 0;
        // The message passes when either msg or throwable is present, so a null msg can reach
        // Log.e with only a throwable.
        if ((msg != null || throwable != null) && getLogLevel() <= Log.ERROR) {
            if (listener != null) {
                listener.logWithThrowable("AcmeCommonLog", msg, throwable);
            }

            if (logToLogcat) {
                ret = Log.e(tag, msg, throwable);
            }
        }

        return ret;
    }

    /**
     * These long-named methods only forward to the short-named ones and share their filtering.
     */
    public static int debug(@Nullable String tag, @Nullable String msg) {
        return d(tag, msg);
    }

    public static int info(@Nullable String tag, @Nullable String msg) {
        return i(tag, msg);
    }

    public static int error(@Nullable String tag, @Nullable String msg) {
        return e(tag, msg);
    }

    public static int errorWithThrowable(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        return e(tag, msg, throwable);
    }
}
