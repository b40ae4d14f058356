/*
 * Helpers to show or hide the soft keyboard through InputMethodManager, and a time check that
 * tells whether a click came at least one second after the previous call.
 */
package com.elmenex.renbang.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 隐藏系统键盘
     */
    public static void hide(InputMethodManager imm, Activity mActivity) {
        // Does nothing when there is no activity or no focused view with a window token; imm
        // itself must not be null.
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 打开系统键盘
     */
    public static void openKeybord(final EditText mEditText, final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭系统键盘
     */
    public static void closeKeybord(final EditText mEditText, final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 防连续点击
     */
    public static boolean isFastClick(){
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // 判断点击时间间隔
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

}
