/*
 * Shows a reusable hint/confirm dialog with a title, a secondary title line, body text and
 * cancel/ok buttons. Callers configure it through chainable setters. Each setter stores its value
 * in a field and applies it at once if the views already exist. onViewCreated replays the stored
 * values through initData, so settings made before show() still reach the views. Window options
 * such as dim, bottom placement, width, padding, and back-key or outside-touch behaviour are read
 * only during creation, so they must be set before show(). mShow blocks duplicate show() calls and
 * is reset by dismiss(), onDismiss() and onDestroyView().
 */
package com.elmenex.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elmenex.modulebase.R;
import com.elmenex.modulebase.utils.L;

public class HintDataDialogFragment extends DialogFragment {

    private static String TAG = "com.elmenex.modulebase.dialog.HintDataDialogFragment";

    /**
     * Title and hint start as null, so unless the caller sets them, the replay in initData hides
     * their views.
     */
    private CharSequence mTitle;
    private CharSequence mTitleHint;
    /**
     * An empty string leaves a view's visibility and text as the layout defines them, while null
     * hides the view. Content, cancel and ok therefore start out showing the layout defaults.
     */
    private CharSequence mContent = "";
    private boolean isCenter = false;
    private CharSequence mCancel = "";
    /**
     * A colour of 0 means "keep the layout colour", because every setter skips applying 0.
     */
    private int mCancelColor = 0;
    private CharSequence mOkStr = "";
    private int mOkColor = 0;
    private TextView mTvTitle;
    private int mTitleColor = 0;
    private TextView mTvTitle_1;
    private int mTitleColorHint = 0;
    private TextView mTvContent;
    private int mContentColor = 0;
    private TextView mTvCancel;
    private TextView mTvSucceed;
    private OnDialogListener mOnDialogListener;
    private boolean mBottom  = false;
    private boolean mCancelBlank;

    /**
     * Passed to TextView.setTextSize(float), which treats the value as sp.
     */
    private int mTitleSize = 14;

    private LinearLayout mLayoutDialog;

    private boolean mBackground = true;

    private Drawable okbackgroud;

    private Context mContext;

    /**
     * Set by show() and cleared by dismiss(), onDismiss() and onDestroyView(). isShow() reports
     * it.
     */
    private boolean mShow = false;

    private boolean mCancelGone = false;
    private int topPadding = 0;
    private int bottomPadding = 0;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }


    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built when show() runs, so mCancelBlank must already be set by then.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // When mCancelBlank is false, this returns true for BACK, which consumes the key so it
        // cannot close the dialog. When it is true, returning false leaves BACK to the default
        // handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hint_data, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();

        // initView must run before initData, because the setters only touch views that are
        // non-null.
        initView(view);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drops any show, cancel or dismiss listeners on the dialog. onStart then registers the
        // fragment itself as the dismiss listener so that onDismiss clears mShow.
        if (getDialog() != null) {
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                if (mBackground) {
                    // 0.5 dims what lies behind the dialog by half, and 0 leaves it undimmed.
                    params.dimAmount = 0.5f;
                } else {
                    params.dimAmount = 0.0f;
                }
                // Bottom mode pins the window 10 px above the bottom edge at 60% of the screen
                // width; for example, a 1080 px wide screen gives 648 px.
                if (mBottom){
                    params.y = 10;
                    params.gravity = Gravity.BOTTOM;
                    params.width = (int) (dm.widthPixels * 0.6);
                }
                window.setAttributes(params);
            }
        }
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        mTvSucceed = view.findViewById(R.id.tv_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvTitle_1 = view.findViewById(R.id.tv_hint_data_title_1);
        mLayoutDialog = view.findViewById(R.id.layout_dialog);
        // The listener fires before dismiss(), and dismiss() then also calls the listener's
        // onDismiss().
        mTvCancel.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancelListener(v);
            }
            dismiss();
        });
        mTvSucceed.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onSucceedListener(v);
            }
            dismiss();
        });
        initPaddingTopBottom();
    }

    /**
     * Replaces only the top and bottom padding and keeps start and end. It runs only from
     * initView, so setTopAndBottomPaddingAdd must be called before the view is created.
     */
    private void initPaddingTopBottom() {
        if (mLayoutDialog != null) {
            mLayoutDialog.setPadding(mLayoutDialog.getPaddingStart(), topPadding, mLayoutDialog.getPaddingEnd(), bottomPadding);
        }
    }

    private void initData() {
        // Reapplies every stored value now that the views exist.
        initData(mTitle, mContent,mTitleHint, isCenter, mCancel, mOkStr);
        initColor(mCancelColor,mOkColor);
    }

    public HintDataDialogFragment initColor(int cancelColor, int okColor) {
        this.mCancelColor = cancelColor;
        this.mOkColor = okColor;
        if (mTvCancel != null && mCancelColor != 0) {
            mTvCancel.setTextColor(mCancelColor);
        }
        if (mTvSucceed != null && mOkColor != 0) {
            mTvSucceed.setTextColor(mOkColor);
        }
        return this;
    }
    public HintDataDialogFragment setContent(CharSequence content, boolean isCenter) {
        return setContent(content, isCenter, 0);
    }
    /**
     * Non-empty text is shown with LinkMovementMethod so that link spans in it can be clicked. A
     * CharSequence that is empty but is not a String fails equals("") and goes down the visible
     * branch.
     */
    public HintDataDialogFragment setContent(CharSequence content, boolean isCenter, @ColorInt int textColor) {
        this.mContent = content;
        this.isCenter = isCenter;
        this.mContentColor = textColor;
        if (mTvContent != null) {
            if (mContent != null && !mContent.equals("")) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                mTvContent.setText(mContent);
            }else if(mContent == null){
                mTvContent.setVisibility(View.GONE);
            }

            // CENTER centres the text both ways, while CENTER_VERTICAL keeps the gravity's default
            // horizontal start alignment.
            if (isCenter) {
                mTvContent.setGravity(Gravity.CENTER);
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }

            if (textColor != 0) {
                mTvContent.setTextColor(textColor);
            }
        }
        return this;
    }

    public HintDataDialogFragment setTitle(CharSequence title) {
        return setTitle(title, 0);
    }
    public HintDataDialogFragment setTitle(CharSequence title, @ColorInt int textColor) {
        return setTitle(title, textColor, 14);
    }

    /**
     * The size is applied only when the title is non-empty, so a title of "" keeps the layout's
     * size.
     */
    public HintDataDialogFragment setTitle(CharSequence title, @ColorInt int textColor,int size) {
        this.mTitle = title;
        this.mTitleColor = textColor;
        this.mTitleSize = size;
        if (mTvTitle != null) {
            if (mTitle != null && !mTitle.equals("")) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(mTitle);
                mTvTitle.setTextSize(size);
            }else if(mTitle == null){
                mTvTitle.setVisibility(View.GONE);
            }

            if (textColor != 0) {
                mTvTitle.setTextColor(textColor);
            }
        }
        return this;
    }

    public HintDataDialogFragment setTitleHint(CharSequence title) {
        return setTitleHint(title, 0);
    }

    public HintDataDialogFragment setTitleHint(CharSequence title, @ColorInt int textColor) {
        this.mTitleHint = title;
        this.mTitleColorHint = textColor;
        if (mTvTitle_1 != null) {
            if (mTitleHint != null && !mTitleHint.equals("")) {
                mTvTitle_1.setVisibility(View.VISIBLE);
                mTvTitle_1.setText(mTitleHint);
            }else if(mTitleHint == null){
                mTvTitle_1.setVisibility(View.GONE);
            }

            if (mTitleColorHint != 0) {
                mTvTitle_1.setTextColor(mTitleColorHint);
            }
        }
        return this;
    }

    public HintDataDialogFragment setCancel(CharSequence cancel, @ColorInt int textColor) {
        this.mCancel = cancel;
        this.mCancelColor = textColor;
        if (mTvCancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText(mCancel);
            }else if(mCancel == null){
                mTvCancel.setVisibility(View.GONE);
            }

            if (mCancelColor != 0) {
                mTvCancel.setTextColor(mCancelColor);
            }

            // Checked after the text handling, so setCancelGone(true) hides the button even when
            // cancel text was given.
            if (mCancelGone) {
                mTvCancel.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public HintDataDialogFragment setOk(CharSequence ok, @ColorInt int textColor) {
       return setOk(ok,textColor,null);
    }

    public HintDataDialogFragment setOk(CharSequence ok, @ColorInt int textColor,Drawable drawable) {
        this.mOkStr = ok;
        this.mOkColor = textColor;
        this.okbackgroud = drawable;
        if (mTvSucceed != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                mTvSucceed.setVisibility(View.VISIBLE);
                mTvSucceed.setText(mOkStr);
            }else if(mOkStr == null){
                mTvSucceed.setVisibility(View.GONE);
            }

            if (mOkColor != 0) {
                mTvSucceed.setTextColor(mOkColor);
            }
            // A null drawable keeps the button's existing background rather than clearing it.
            if (okbackgroud != null) {
                mTvSucceed.setBackground(okbackgroud);
            }
        }
        return this;
    }
    /**
     * Read only in onActivityCreated, so it has no effect once the dialog is showing.
     */
    public HintDataDialogFragment setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }

    /**
     * 背景
     */
    public HintDataDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    /**
     * 是否点击空白处返回
     */
    public HintDataDialogFragment setCancelBlank(boolean MCancelBlank) {
        // Read when the dialog is built in onCreateDialog, both for outside touches and for the
        // BACK key.
        this.mCancelBlank = MCancelBlank;
        return this;
    }

    public HintDataDialogFragment setCancelGone(boolean cancel) {
        this.mCancelGone = cancel;
        return this;
    }

    public HintDataDialogFragment setTopAndBottomPaddingAdd(int mTopPadding, int mBottomPadding) {
        this.topPadding = mTopPadding;
        this.bottomPadding = mBottomPadding;
        return this;
    }

    public boolean isShow(){
        return mShow;
    }


    /**
     * Passes the stored colours, size and background back in, so replaying text does not reset
     * earlier styling.
     */
    public HintDataDialogFragment initData(CharSequence title, CharSequence content,CharSequence titleHint ,boolean isCenter, CharSequence cancel, CharSequence okStr) {
        setTitle(title,mTitleColor,mTitleSize);
        setTitleHint(titleHint,mTitleColorHint);
        setContent(content,isCenter,mContentColor);
        setCancel(cancel,mCancelColor);
        setOk(okStr,mOkColor,okbackgroud);
        return this;
    }

    public HintDataDialogFragment initData(CharSequence title, CharSequence content) {
       // Null hides the hint line, while "" for both buttons leaves them as the layout defines
       // them.
       return initData(title,content,null,false,"","");
    }

    public HintDataDialogFragment initData(CharSequence title, CharSequence content, CharSequence cancel , CharSequence okStr) {
        return initData(title,content,null,false,cancel,okStr);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            // Registers the fragment as the dismiss listener again after onActivityCreated cleared
            // the listeners.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // The window width is 80% of the activity's display width, for example 864 px
                    // on a 1080 px screen, and the height wraps the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // If mShow is already true, the call is only logged. If the fragment is already added,
            // only the flag is set and no new transaction is started.
            if (!mShow) {
                if (!isAdded()) {
                    super.show(manager, tag);
                }
                mShow = true;
            }else {
                L.e(TAG,"不显示");
            }
        }catch (Exception e){
            L.e(TAG,"显示异常");
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared before the listener runs, so the listener can call show() again.
            mShow = false;
            if (mOnDialogListener != null) {
                mOnDialogListener.onDismiss();
            }
            // The allowing-state-loss variant lets dismiss() run even after the host has saved its
            // state.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            L.e(TAG,"关闭异常");
            e.printStackTrace();
        }
    }

    public HintDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    /**
     * All methods have empty defaults, so implementers override only the callbacks they need.
     */
    public interface OnDialogListener {
        default void onCancelListener(View view) {}

        default void onSucceedListener(View view) {}

        default void onDismiss() {}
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
        // Also clears the flag here, because the view can be destroyed without dismiss() being
        // called.
        mShow = false;

    }

}
