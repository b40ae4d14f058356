/*
 * Sends an intent as a broadcast restricted to the app's own package; a null context makes the
 * call a no-op.
 */
package com.elmenex.modulebase.utils;

import android.content.Context;
import android.content.Intent;

public class BroadCastUtils {
    public static void sendBroadcast(Intent intent, Context context) {
        if (context == null) return ;
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);
    }
}
