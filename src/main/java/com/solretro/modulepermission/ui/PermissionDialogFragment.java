/*
 * Shows a permission prompt as a dialog fragment with a content text and reject and allow buttons,
 * configured by chained setters. Each setter stores its value in a field and, when the views
 * already exist, applies it at once; when the view is created, initData() replays the stored texts
 * and colors, so those setters work before or after show. Outside-touch cancelling, dim, bottom
 * placement and width are read while the dialog and its window are built, so their setters must be
 * called before show. A button click notifies the optional OnDialogListener and then closes
 * through dismiss(), and mShow keeps show() from adding the fragment twice.
 */
package com.solretro.modulepermission.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

public class PermissionDialogFragment extends DialogFragment {

    private static final String TAG = PermissionDialogFragment.class.getName();
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvOK;
    private OnDialogListener mOnDialogListener;
    private boolean mCancelBlank;
    private Drawable okBackground;
    /**
     * A color of 0 means no tint is set; every color field and setter here treats 0 as "leave the
     * view's color unchanged", so fully transparent black cannot be chosen.
     */
    private int okDrawableColor=0;

    /**
     * Empty defaults leave the views' layout texts and visibility unchanged when initData()
     * replays them.
     */
    private CharSequence mContent= "";
    private CharSequence mOkStr= "";
    private CharSequence mCancel= "";

    private boolean isCenter=false;

    private int mCancelColor=0;
    private int mOkColor=0;
    private int mContentColor=0;
    private boolean mBottom=false;
    private boolean mBackground=true;

    /**
     * Set in show() and cleared by dismiss(), onDismiss() and onDestroyView(); it guards against
     * showing the same instance twice.
     */
    private boolean mShow=false;
    private boolean mCancelGone=false;


    public static PermissionDialogFragment newInstance() {
        return new PermissionDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // mCancelBlank is read only here, so setCancelBlank() has effect only if called before the
        // dialog is created.
        final Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);//不能按返回键退出
        dialog.setCanceledOnTouchOutside(mCancelBlank);//空白位置点击是否取消
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else {
                // Returning true consumes the back key for every key action.
                return keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears these dialog callbacks; onStart() sets the dismiss listener back to this
            // fragment so onDismiss() still runs.
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                if(mBackground) {
                    params.dimAmount =0.5f;//背景不透明
                }else{
                    params.dimAmount =0f;//背景透明
                }
                if(mBottom) {
                    // Bottom mode lifts the dialog 10 px above the screen edge and sizes it to 60%
                    // of the screen width, e.g. 648 px on a 1080 px wide screen.
                    params.y = 10;
                    params.gravity = Gravity.BOTTOM;
                    params.width = (int) (dm.widthPixels * 0.6);
                }
                window.setAttributes(params);
            }
        }
    }


    private void initView(final View view) {
        tvContent = view.findViewById(R.id.tv_permission);
        tvCancel = view.findViewById(R.id.tv_reject);
        tvOK = view.findViewById(R.id.tv_allow);
        // On a reject click the listener's onCancelListener runs first, then dismiss() also calls
        // its onDismiss, so it gets two callbacks in that order.
        tvCancel.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancelListener(v);
            }
            dismiss();
        });

        tvOK.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onSucceedListener(v);
            }
            dismiss();
        });
    }

    /**
     * Runs once the views exist and pushes every value stored by earlier setter calls onto them.
     */
    private void initData(){
        initData(mContent,isCenter,mCancel,mOkStr);
        initBtnTextColor(mCancelColor,mOkColor);
    }

    /**
     * 设置取消和确定按钮文字颜色
     */
    public PermissionDialogFragment initBtnTextColor(@ColorInt int cancelColor,@ColorInt int okColor) {
        mCancelColor=cancelColor;
        mOkColor = okColor;
        if(tvCancel!=null&& cancelColor !=0){
            tvCancel.setTextColor(mCancelColor);
        }
        if(tvOK!=null&&mOkColor!=0){
            tvOK.setTextColor(mOkColor);
        }

        return this;
    }

    /**
     * 设置提示内容
     *
     * @param content 提示内容
     * @param isCenter 是否居中
     */
    public PermissionDialogFragment setContent(@NonNull CharSequence content, boolean isCenter) {
        return setContent(content,isCenter,0);
    }

    /**
     * 设置提示内容
     *
     * @param content 提示内容
     * @param isCenter 是否居中
     * @param mContentColor 内容颜色
     */
    public PermissionDialogFragment setContent(@NonNull CharSequence content, boolean isCenter,@ColorInt int mContentColor) {
        this.mContent=content;
        this.isCenter=isCenter;
        this.mContentColor=mContentColor;
        if(tvContent!=null){
            // Empty content leaves the text view's visibility and text as they are rather than
            // hiding it.
            if (!TextUtils.isEmpty(mContent)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(mContent);
            }

            if (isCenter) {
                tvContent.setGravity(Gravity.CENTER);
            }  else {
                // Not centered still keeps vertical centering and only drops horizontal centering.
                tvContent.setGravity(Gravity.CENTER_VERTICAL);
            }

            if(mContentColor!=0){
                tvContent.setTextColor(mContentColor);
            }
        }

        return this;
    }

    /**
     * 设置取消文本
     *
     * @param cancel 取消文本
     * @param cancelColor 取消文字颜色
     */
    public PermissionDialogFragment setCancel(CharSequence cancel, @ColorInt int cancelColor) {
        this.mCancel=cancel;

        this.mCancelColor=cancelColor;
        if(tvCancel!=null) {
            // Empty text keeps the button as it was, null hides it, and any other text shows it.
            if (!TextUtils.isEmpty(mCancel)) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(mCancel);
            } else if (mCancel == null) {
                tvCancel.setVisibility(View.GONE);
            }
            if (mCancelColor != 0) {
                tvCancel.setTextColor(mCancelColor);
            }
            // Checked last, so a hidden cancel button stays hidden whatever text was passed;
            // setCancelGone() therefore takes effect only through a later setCancel() or
            // initData() call.
            if (mCancelGone) {//是否只显示确定
                tvCancel.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置确定文本
     *
     * @param ok 确定文本
     * @param okColor 确定文字颜色
     */
    public PermissionDialogFragment setOk(CharSequence ok, @ColorInt int okColor) {
        return setOk(ok,okColor,0);
    }
    /**
     * 设置确定文本
     *
     * @param ok 确定文本
     * @param okColor 确定文字颜色
     * @param okDrawableColor 确定按钮背景颜色
     */
    public PermissionDialogFragment setOk(CharSequence ok, @ColorInt int okColor,@ColorInt int okDrawableColor) {
        return setOk(ok,okColor,okDrawableColor,null);
    }

    /**
     * 设置确定文本
     *
     * @param ok 确定文本
     * @param okColor 确定文字颜色
     * @param okBackground 确定按钮背景图片
     */
    public PermissionDialogFragment setOk(CharSequence ok, @ColorInt int okColor, Drawable okBackground) {
        return setOk(ok,okColor,0,okBackground);
    }
    private PermissionDialogFragment setOk(CharSequence ok, @ColorInt int okColor,@ColorInt int okDrawableColor, Drawable okBackground) {
        mOkStr=ok;
        mOkColor = okColor;
        this.okBackground=okBackground;
        this.okDrawableColor=okDrawableColor;
        if(tvOK!=null) {
            if (!TextUtils.isEmpty(mOkStr)) {
                tvOK.setVisibility(View.VISIBLE);
                tvOK.setText(mOkStr);
            } else if (mOkStr == null) {
                tvOK.setVisibility(View.GONE);
            }
            if (mOkColor != 0) {
                tvOK.setTextColor(mOkColor);
            }
            if(okDrawableColor!=0){
                // Tints the button's current background; a drawable set on the next lines replaces
                // it.
                DrawableCompat.setTint(tvOK.getBackground(),okDrawableColor);
            }
            if (okBackground != null) {
                tvOK.setBackground(okBackground);
            }
        }

        return this;
    }

    /**
     * 设置位置
     *
     * @param bottom 底部true 居中false
     */
    public PermissionDialogFragment setBottom(boolean bottom) {
        mBottom=bottom;
        return this;
    }

    /**
     * 设置背景是否不透明
     *
     * @param background 背景 true 不透明 false 透明
     */
    public PermissionDialogFragment setBackground(boolean background) {
        mBackground=background;
        return this;
    }

    /**
     * 空白处点击是否可取消
     * @param blank true 是，false 否
     */
    public PermissionDialogFragment setCancelBlank(boolean blank) {
        mCancelBlank=blank;
        return this;
    }

    /**
     * 设置取消按钮隐藏
     *
     * @param cancelGone true 隐藏 false 不隐藏
     */
    public PermissionDialogFragment setCancelGone(boolean cancelGone) {
        mCancelGone=cancelGone;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * 初始化数据
     *
     * @param content 提示内容
     * @param isCenter 是否居中
     * @param cancel 取消文本
     * @param ok 确定文本
     */
    public PermissionDialogFragment initData(@NonNull CharSequence content, boolean isCenter, CharSequence cancel,CharSequence ok) {
        // Reuses the colors and button background stored by earlier calls, so those survive a text
        // change.
        setContent(content,isCenter,mContentColor);
        setCancel(cancel,mCancelColor);
        setOk(ok,mOkColor, okDrawableColor, okBackground);
        return this;
    }

    /**
     * 初始化数据
     *
     * @param content 提示内容
     * @param cancel 取消文本
     * @param ok 确定文本
     */
    public PermissionDialogFragment initData( CharSequence content, CharSequence cancel, CharSequence ok) {

        return initData(content,true,cancel,ok);
    }


    /**
     * Runs after onActivityCreated(); it sets the width to 75% of the screen width, e.g. 810 px on
     * a 1080 px screen, with height following the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        //设置dialog的宽度为屏幕宽度的0.75，高度自适应
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Routes the dialog's dismissal back to onDismiss() so mShow is reset.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    //设置dialog的宽高
                    dialog.getWindow().setLayout((int) (dm.widthPixels*0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // A second show() on the same instance is ignored until the dialog is dismissed; if
            // the fragment is already added, only the flag is set.
            if(!mShow) {
                Log.e(TAG, "显示");
                if(!isAdded()) {
                    super.show(manager, tag);
                }
                mShow=true;
            }else{
                Log.e(TAG, "不显示");
            }
        }catch (Exception e){
            Log.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        // Every dialog shown through this overload uses the same fragment tag.
        this.show(manager,"HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow=false;
    }

    @Override
    public void dismiss() {
        try {
            mShow=false;
            if(mOnDialogListener!=null) {
                mOnDialogListener.onDismiss();
            }
            // Allowing state loss lets dismiss() run after the host saved its state instead of
            // throwing for that reason.
            super.dismissAllowingStateLoss();
        }catch (Exception e){
            Log.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    public PermissionDialogFragment setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShow=false;
    }

    /**
     * All callbacks have empty defaults, so callers implement only the ones they need.
     */
    public interface OnDialogListener {
        default void onDismiss(){

        }
        /**
         * 点击取消按钮
         * @param view 点击的View
         */
        default void onCancelListener(View view){

        }

        /**
         * 点击确定按钮
         * @param view 点击的View
         */
        default void onSucceedListener(View view){

        }

    }
}
