package com.fenrozo.epx.scanning.internal;

import android.util.Log;

/**
 * Debug logging of the scanning library. Messages are written only when debugLevel is at or
 * below their android.util.Log priority (VERBOSE 2, DEBUG 3).
 * @hide
 */
public class Debug {

    public static int debugLevel = Log.INFO;

    public static void debug(String tag, String message) {
        if (debugLevel <= Log.DEBUG)
            Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable tr) {
        if (debugLevel <= Log.DEBUG)
            Log.d(tag, message, tr);
    }

    public static void verbose(String tag, String message) {
        if (debugLevel <= Log.VERBOSE)
            Log.v(tag, message);
    }

    public static void verbose(String tag, String message, Throwable tr) {
        if (debugLevel <= Log.VERBOSE)
            Log.v(tag, message, tr);
    }
}
