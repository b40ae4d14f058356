/*
 * Library log switch: i output obeys the flag set by init, which starts on, while iw and e always
 * reach Logcat.
 */
package com.normevik.bluetoothlib.utils;

import android.util.Log;

/** The library's log; off when {@link #init(boolean)} says so. */
public class BleLog {
    private static final String TAG = "AILinkBle";
    private static boolean sLog = true;

    /**
     * The flag is a static field, so one call changes every later i call in the process.
     */
    public static void init(boolean log) {
        sLog = log;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sLog) {
            Log.i(tag, msg);
        }
    }

    public static void iw(String msg) {
        iw(TAG, msg);
    }

    /** Logged also when logging is off. */
    public static void iw(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
