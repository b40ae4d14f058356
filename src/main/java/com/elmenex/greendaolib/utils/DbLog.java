/*
 * Forwards info messages to android.util.Log while the private isLog flag is set. It starts true
 * and nothing in this class changes it.
 */
package com.elmenex.greendaolib.utils;

import android.util.Log;

/**
 * 数据库日志
 */
public class DbLog {
    public static final String TAG = "DbLog";
    private static boolean isLog = true;

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }
    }
}
