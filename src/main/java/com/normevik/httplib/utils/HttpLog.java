/*
 * Sends info and error messages to Android's Log only after init(true). Before that, or after
 * init(false), every call is dropped.
 */
package com.normevik.httplib.utils;

import android.util.Log;

public class HttpLog {

    public static final String TAG = "HttpLog";

    private static boolean sShow = false;

    public static void init(boolean show) {
        sShow = show;
    }

    /**
     * The single-argument forms log under the fixed HttpLog tag.
     */
    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sShow) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sShow) {
            Log.e(tag, msg);
        }
    }
}
