/*
 * Shows the confirmation dialog for switching to continuous measurement. The listener is called
 * only from the positive button, and the button can be recoloured.
 */
package com.eldanex.modulethermometer.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.normevik.moduleThermometer.R;

/**
 * 体温计的提示框
 */
public class DialogUtil {

    public interface DialogListener {
        void onConfirm();
    }

    /**
     * 切换到连续测量的确认框
     *
     * @param color 确认按钮的颜色, 0:默认
     */
    public static void showTempMeasureDialog(Activity activity, int color, DialogListener listener) {
        // No dialog for a null or finishing activity, since adding a window to it would fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.thermometer_measure_title)
                .setMessage(R.string.thermometer_measure_tips)
                .setNegativeButton(R.string.thermometer_cancel_bt, null)
                .setPositiveButton(R.string.thermometer_confirm, (d, which) -> {
                    // With a null listener the dialog still closes normally.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .show();
        // The button exists only after show(), so colouring must follow it; 0 keeps the theme
        // colour.
        if (color != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        }
    }
}
