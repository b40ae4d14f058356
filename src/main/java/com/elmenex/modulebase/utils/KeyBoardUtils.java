/*
 * Shows and hides the soft keyboard through InputMethodManager, and throttles repeated clicks with
 * one shared timestamp.
 */
package com.elmenex.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static void hide(InputMethodManager imm, Activity activity) {
        // Hides the keyboard only when the activity has a focused view attached to a window;
        // otherwise the call is skipped.
        if(activity!=null&&activity.getCurrentFocus()!=null
                &&activity.getCurrentFocus().getWindowToken()!=null){
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openKeybord(EditText editText, Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(EditText editText, Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns true when at least 1000 ms have passed since the previous call from any caller. The
     * timestamp updates on every call, even one that returns false. Taps at 0, 600 and 1200 ms
     * give true (the first call), then false and false, because each gap is only 600 ms.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }
}
