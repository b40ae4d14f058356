/*
 * Shows two bottom-sheet dialogs through static methods: an alert with one or two buttons that
 * reports the user's choice as an index, and a temperature picker built on a ruler that reports
 * the chosen value or -1. Each dialog and each listener sits in a static field, so a listener must
 * be set before the user taps, and setting it again replaces the earlier one for every later
 * dialog. While a dialog of the same kind is showing, another show call returns without doing
 * anything.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elmenex.greendaolib.bean.Device;
import com.elmenex.modulebase.widget.RulerSelectView;
import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.util.ThermometerUtil;

public class ThermometerDialog {
    /**
     * Replaced on each shown alert and checked by the next show call to refuse a second alert
     * while this one is showing.
     */
    private static BottomSheetDialog mAlertDialog;
    /**
     * Shared by every alert dialog; with no listener set, the buttons do nothing, because they
     * never dismiss the dialog themselves.
     */
    private static OnAlertListener mOnAlertListener;

    public interface OnAlertListener {
        /**
         * index is 0 for confirm, 1 for cancel and 2 when the dialog is cancelled by back or an
         * outside tap; the dialog is passed so the listener can dismiss it.
         */
        void onSelect(BottomSheetDialog dialog, int index);
    }

    public static void setOnAlertListener(OnAlertListener listener) {
        mOnAlertListener = listener;
    }

    public static void showAlertDialog(Context mContext, String title, String text,
                                       String confirmText, String cancelText, int color) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog = new BottomSheetDialog(mContext);
        mAlertDialog.setContentView(R.layout.dialog_thermometer_alert);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(true);
        if (mContext != null) {
            mAlertDialog.show();
        }
        // These lookups expect the alert layout to contain all four ids, since each result is used
        // without a null check.
        TextView tvTitle = mAlertDialog.findViewById(R.id.tv_title);
        TextView tvText = mAlertDialog.findViewById(R.id.tv_text);
        TextView btnConfirm = mAlertDialog.findViewById(R.id.tv_confirm);
        TextView btnCancel = mAlertDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvText.setText(text);
        // A null cancelText selects the single-button form, and an empty string still counts as
        // two buttons.
        if (cancelText == null) {
            btnConfirm.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the cancel button's space, so the confirm button
            // stays where it sits in the two-button form.
            btnCancel.setVisibility(View.INVISIBLE);
            btnConfirm.setText(confirmText);
            // A color of 0 keeps the layout's own colors; any other color tints the title and
            // fills the confirm button.
            if (color != 0) {
                tvTitle.setTextColor(color);
                Drawable background = mContext.getResources().getDrawable(R.drawable.thermomter_bg_rect_white_full);
                // SRC_ATOP paints the color only over the drawable's opaque pixels, so the
                // background keeps its shape, and the button text turns white to stand out on it.
                background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                btnConfirm.setTextColor(Color.WHITE);
                btnConfirm.setBackground(background);
            }
        } else {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnConfirm.setText(confirmText);
            btnCancel.setText(cancelText);
            if (color != 0) {
                tvTitle.setTextColor(color);
                Drawable background = mContext.getResources().getDrawable(R.drawable.thermomter_bg_rect_white_full);
                background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                btnConfirm.setTextColor(Color.WHITE);
                btnConfirm.setBackground(background);
            }
        }
        btnConfirm.setOnClickListener(v -> {
            if (mOnAlertListener != null) {
                mOnAlertListener.onSelect(mAlertDialog, 0);
            }
        });
        btnCancel.setOnClickListener(v -> {
            if (mOnAlertListener != null) {
                mOnAlertListener.onSelect(mAlertDialog, 1);
            }
        });
        // Cancelling by back or an outside tap reports 2 through this listener.
        mAlertDialog.setOnCancelListener(dialog -> {
            if (mOnAlertListener != null) {
                mOnAlertListener.onSelect(mAlertDialog, 2);
            }
        });
    }

    /**
     * Shared by every temperature dialog; the last listener set receives every result.
     */
    private static OnTempListener mOnTempListener;
    private static BottomSheetDialog mTempDialog;


    public interface OnTempListener {
        void onTemp(float temp);
    }

    public static void setOnTempListener(OnTempListener listener) {
        mOnTempListener = listener;
    }

    /**
     * 温度选择框
     *
     * @param type          0无1目标温度(检测温度、目标温度)
     * @param title         标题
     * @param selectTemp    当前温度
     * @param targetUnitInt 目标单位0摄氏度1华氏度
     */
    public static void showTempDialog(Context context, Device device, final int type, String title,
                                      float selectTemp, float minTempC, float maxTempC, final int targetUnitInt) {
        // A null device returns before any dialog is built, so no callback fires either.
        if (null == device) {
            return;
        }
        if (mTempDialog != null && mTempDialog.isShowing()) {
            return;
        }
        mTempDialog = new BottomSheetDialog(context);
        mTempDialog.setContentView(R.layout.dialog_thermemoter_temp);
        mTempDialog.setCancelable(false);
        mTempDialog.setCanceledOnTouchOutside(true);
        mTempDialog.show();

        AppCompatImageView btnCancel = mTempDialog.findViewById(R.id.btn_pop_cancel);
        AppCompatImageView btnQuery = mTempDialog.findViewById(R.id.btn_pop_query);
        TextView tvPopTitle = mTempDialog.findViewById(R.id.tv_pop_title);
        TextView tvTemp = mTempDialog.findViewById(R.id.tv_temp_text);
        TextView tvUnit = mTempDialog.findViewById(R.id.tv_temp_unit);
        RulerSelectView ruler = mTempDialog.findViewById(R.id.ruler_temp);
        TextView tvTarget = mTempDialog.findViewById(R.id.tv_temp_target);
        View targetSpace = mTempDialog.findViewById(R.id.view_space_target);
        View tvTitleLine = mTempDialog.findViewById(R.id.view_title_line);
        tvTitleLine.setVisibility(View.INVISIBLE);
        tvPopTitle.setTextSize(15);

        tvPopTitle.setText(title);
        // 刻度范围固定为32.0~42.2摄氏度
        float minTemp = 32.0F;
        // With targetUnitInt 1 both bounds are converted, so selectTemp must be given in the unit
        // being displayed.
        float maxTemp = 42.2F;
        if (targetUnitInt == 1) {//华氏度显示
            minTemp = ThermometerUtil.getFByC(minTemp);
            maxTemp = ThermometerUtil.getFByC(maxTemp);
        }
        // A type other than 0 or 1 leaves the target views as the layout defines them.
        switch (type) {
            case 0:
                tvTarget.setVisibility(View.GONE);
                targetSpace.setVisibility(View.GONE);
                break;
            case 1:
                tvTarget.setVisibility(View.VISIBLE);
                targetSpace.setVisibility(View.VISIBLE);
                tvTarget.setText(mTempDialog.getContext().getString(R.string.thermometer_target_temperature_description) + mTempDialog.getContext().getString(R.string.thermometer_set_target_temperature_description));
                break;
        }
        ruler.setRulerRange(minTemp, maxTemp);
        // The ruler steps by 0.1, so the position is the step count from minTemp: selectTemp 36.5
        // with minTemp 32.0 gives 4.5 / 0.1 = 45, and Math.round absorbs float error such as
        // 44.9999.
        ruler.setSelectedPosition(Math.round((selectTemp - minTemp) / 0.1F));//设置选中项
        tvUnit.setText(ThermometerUtil.getUnitString(targetUnitInt));
        ruler.setRulerSelectChangeListener((v, value, temp) -> {
            // The shown text is the only record of the selection, and confirm parses it, so it
            // must hold just the number; the unit lives in tvUnit.
            tvTemp.setText(temp + "");
        });

        btnCancel.setOnClickListener(v -> {
            mTempDialog.dismiss();
            if (mOnTempListener != null) {
                // -1 marks "no value chosen", both here and for a dialog cancel.
                mOnTempListener.onTemp(-1);
            }
        });

        btnQuery.setOnClickListener(v -> {
            mTempDialog.dismiss();
            if (mOnTempListener != null) {
                // Confirm reports the parsed value after dismissing; dismiss does not call the
                // cancel listener, so only one result is reported.
                mOnTempListener.onTemp(Float.parseFloat(tvTemp.getText().toString()));
            }
        });

        // Back or an outside tap cancels the dialog and also reports -1.
        mTempDialog.setOnCancelListener(dialog -> {
            if (mOnTempListener != null) {
                mOnTempListener.onTemp(-1);
            }
        });
    }
}
