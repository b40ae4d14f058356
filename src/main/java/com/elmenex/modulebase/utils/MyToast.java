/*
 * Shows toasts through one shared Toast. The first call creates it with the application context;
 * later calls replace its text and duration and show it again. Rapid calls therefore update a
 * single toast instead of queuing several.
 */
package com.elmenex.modulebase.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    private static Toast mToast;
    public static final int DEFAULT_TIME = Toast.LENGTH_LONG;

    public static void makeText(Context context, CharSequence text) {
        makeText(context, text, DEFAULT_TIME);
    }

    public static void makeText(Context context, CharSequence text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void makeText(Context context, int resId, int duration) {
        makeText(context, context.getString(resId), duration);
    }
}
