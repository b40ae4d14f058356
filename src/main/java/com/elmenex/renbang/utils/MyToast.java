/*
 * Shows toasts through one shared slot: each call cancels the toast still held before showing the
 * new one, so rapid calls replace each other instead of queueing. Failures in makeText or show are
 * printed and swallowed.
 */
package com.elmenex.renbang.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    // 传入Toast 防止多个Toast同时出现
    private static Toast mToast;

    public synchronized static void makeText(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public synchronized static void makeText(Context context, CharSequence text, int duration) {
        try {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
            mToast = Toast.makeText(context, text, duration);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized itself, but it delegates to the synchronized overload; a null context shows
     * nothing.
     */
    public static void makeText(Context context, int resId, int duration) {
        if (context != null) {
            makeText(context, context.getString(resId), duration);
        }
    }

}
