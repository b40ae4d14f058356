/*
 * Shows a one-field edit dialog for a name, an email or a numeric password, with a title, a hint
 * and cancel and OK buttons. Callers set text, colors, type and options through chained setters,
 * usually before show; the values are kept in fields and pushed into the views in onViewCreated by
 * init and then initData, while setters called after the views exist update them at once. The type
 * decides input handling: NAME cuts typed text to mNameLength, EMAIL sets an email keyboard, and
 * PAW sets a numeric password field limited to 6 characters. Button clicks go to an
 * OnDialogListener. The mShow flag, set by show and cleared on dismiss, stops the dialog from
 * being added twice.
 */
package com.elmenex.renbang.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elmenex.renbang.R;
import com.elmenex.renbang.utils.L;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.regex.Pattern;

public class MoveDataDialogFragment extends DialogFragment implements View.OnClickListener {

    private String TAG = MoveDataDialogFragment.class.getName();

    /**
     * 名字
     */
    public static final int NAME = 1;
    /**
     * 邮箱
     */
    public static final int EMAIL = 2;
    /**
     * 密码
     */
    public static final int PAW = 3;

    /**
     * 修改名称
     * 邮箱
     * 用户密码
     */
    private int mType;

    /**
     * 名称的长度
     */
    private int mNameLength = 32;

    /**
     * Source-retention IntDef: lint checks that annotated int parameters are NAME, EMAIL or PAW,
     * with no check at run time.
     */
    @IntDef(value = {NAME, EMAIL, PAW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveDataType {

    }

    /**
     * 取消按钮的显示内容
     */
    private CharSequence
            mCancel = "",
    /**标题的显示内容*/
    mTitle = "", mTitleHint,
            /**设置内容的全部内容*/
    mContent = "",
            /**设置内容的hint*/
    mContentHint = "",
            /**设置确定按钮的显示内容*/
    mOkStr = "";

    /**
     * Applied to the OK button only when greater than 0, so the default 0 keeps the layout's
     * color.
     */
    private int mOkColor = 0;

    /**
     * Applied to the cancel button only when greater than 0.
     */
    private int mCancelColor;

    private EditText mEtName;
    private TextView mTvTitle, mTvCancel, mTvSucceed, mTvTitleHint;

    private OnDialogListener mOnDialogListener;

    private Context mContext;
    /***
     * 限制输入的类型
     */
    private String mRegular = "";

    /**
     * Read in onCreateDialog, so it must be set before show to change outside-touch and back-key
     * behavior.
     */
    private boolean mCancelBlank;

    /**
     * When true, onActivityCreated places the window at the bottom, offset 10 pixels upward.
     */
    private boolean mBottom;

    /**
     * Chooses a window dim amount of 0.5 when true and 0 when false.
     */
    private boolean mBackground = true;

    /**
     * Set after a successful add in show; cleared in dismiss, onDismiss and onDestroyView.
     */
    private boolean mShow;

    /**
     * Optional background for the OK button, set through the three-argument setOk.
     */
    private Drawable drawable;


    public static MoveDataDialogFragment newInstance() {
        MoveDataDialogFragment fragment = new MoveDataDialogFragment();
        return fragment;
    }

    /**
     * When false, a tap on OK never dismisses the dialog, leaving the caller to close it.
     */
    private boolean autoDismiss = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        L.i(TAG, "onCreateDialog");
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialog);
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // With mCancelBlank true, a touch outside may close the dialog and the key listener below
        // returns false so the back key gets default handling; otherwise back is consumed.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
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


        return inflater.inflate(R.layout.dialog_move_data, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        this.mContext = view.getContext();
        // init must run first: it finds the views, and the setters in initData update views only
        // when they are non-null.
        init(view, mType);
        initData(mTitle, mTitleHint, mContent, mContentHint, mCancelColor, mOkColor, mType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                if (mBackground) {
                    lp.dimAmount = 0.5f;
                } else {
                    lp.dimAmount = 0f;
                }

                if (mBottom) {
                    lp.y = 10;
                    lp.gravity = Gravity.BOTTOM;
                }

                window.setAttributes(lp);
            }

        }
    }

    private void init(View view, int type) {
        mEtName = view.findViewById(R.id.et_move_data_context);
        mTvCancel = view.findViewById(R.id.tv_move_data_cancel);
        mTvSucceed = view.findViewById(R.id.tv_move_data_ok);
        mTvTitle = view.findViewById(R.id.tv_move_data_title);
        mTvTitleHint = view.findViewById(R.id.tv_move_data_title_hint);

        if (type == NAME) {

            // Keeps a name within mNameLength as the user types or pastes. With a limit of 32,
            // pasting 40 characters keeps the first 32 of the trimmed text and moves the cursor to
            // the end. The setText call fires this watcher again, but the text is then within the
            // limit, so it stops.
            mEtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String name = s.toString().trim();
                    if (name.length() > mNameLength) {
                        mEtName.setText(name.substring(0, mNameLength));
                        mEtName.setSelection(mEtName.getText().length());
                    }

                }
            });


        } else if (type == EMAIL) {
            mEtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtName.setSelection(mEtName.getText().length());
        }


        // Replaces any existing filters. Pattern.matches tests each inserted chunk as a whole, not
        // the full field: with the pattern [0-9], typing one digit returns an empty string and is
        // dropped, while pasting 12 does not match and is kept.
        if (!TextUtils.isEmpty(mRegular)) {
            mEtName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                // 匹配正则的输入被过滤掉
                if (Pattern.matches(mRegular, source.toString())) {
                    return "";
                }
                return null;
            }});
        }

        if (mOnDialogListener != null) {
            // Gives the caller the EditText after the filters are set but before initData applies
            // text, hint and the password input type.
            mOnDialogListener.onModifyName(mEtName);
        }


        mTvCancel.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);


    }

    public MoveDataDialogFragment setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel tells the listener first and then always dismisses.
        if (id == R.id.tv_move_data_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancelListener(v);
            }

            dismiss();
        } else if (id == R.id.tv_move_data_ok) {
            if (mOnDialogListener != null) {
                // The listener gets the trimmed text even when it is empty.
                String text = mEtName.getText().toString().trim();
                mOnDialogListener.onSucceedListener(v, text);
            }

            // Closes only when the trimmed text is not empty and autoDismiss is on, so an empty
            // entry keeps the dialog open.
            if (
                    !mEtName.getText().toString().trim().isEmpty() &&
                            autoDismiss)
                dismiss();
        }
    }


    /**
     * Replays the stored values through the public setters now that the views exist; the
     * parameters share their names with the fields they come from.
     */
    private void initData(
            CharSequence mTitle,
            CharSequence mTitleHint,
            CharSequence mContent,
            CharSequence mContentHint,
            int mCancelColor,
            int mOkColor,
            @MoveDataType int type) {

        setTitle(mTitle, mTitleHint);
        setContent(mContent, mContentHint, type);
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor, drawable);

    }

    /**
     * @param mType 类型{ 名字、邮箱、密码 通过不同 type 过滤限制 }
     *              <p>
     *              名称长度 32个字符 密码长度 6位
     */
    public MoveDataDialogFragment setContent(CharSequence mContent, CharSequence mContentHint, @MoveDataType int mType) {
        // Stores the type read later by onViewCreated, so it must be set before the view is
        // created to choose the input handling in init.
        this.mType = mType;

        /**限制名称长度*/
        if (mType == NAME && mContent != null && mContent.length() > mNameLength) {
            // Cuts long names: with a limit of 32, a 40-character name keeps its first 32
            // characters.
            this.mContent = mContent.toString().substring(0, mNameLength);
        } else
            this.mContent = mContent;


        this.mContentHint = mContentHint;
        if (mEtName != null) {
            // A null content clears the field, while an empty string leaves its current text
            // unchanged.
            if (this.mContent != null && !this.mContent.equals("")) {
                mEtName.setText(this.mContent);
                mEtName.setSelection(mEtName.getText().length());
            } else if (this.mContent == null) {
                mEtName.setText("");
            }

            if (this.mContentHint != null && !this.mContentHint.equals("")) {
                mEtName.setHint(this.mContentHint);
            } else if (this.mContentHint == null || this.mContentHint.equals("")) {
                mEtName.setHint("");
            }

            if (mType == PAW) {
                mEtName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                // Appends a 6-character LengthFilter after the existing filters, so a regex filter
                // set in init still applies.
                InputFilter[] filters = Arrays.copyOf(mEtName.getFilters(), mEtName.getFilters().length + 1);
                filters[filters.length - 1] = new InputFilter.LengthFilter(6);
                mEtName.setFilters(filters);

            }


        }

        return this;
    }

    public MoveDataDialogFragment setTitle(CharSequence mTitle, CharSequence mTitleHint) {
        this.mTitle = mTitle;
        this.mTitleHint = mTitleHint;
        if (mTvTitle != null) {
            // A non-empty title is shown; null hides the view, and an empty string leaves its
            // visibility unchanged. A null or empty hint always hides the hint view.
            if (mTitle != null && !mTitle.equals("")) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(this.mTitle);
            } else if (this.mTitle == null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }

        if (mTvTitleHint != null) {
            if (mTitleHint != null && mTitleHint.length() != 0) {
                mTvTitleHint.setVisibility(View.VISIBLE);
                mTvTitleHint.setText(this.mTitleHint);
            } else
                mTvTitleHint.setVisibility(View.GONE);
        }

        return this;
    }


    public MoveDataDialogFragment setCancel(CharSequence mCancel, int cancelColor) {
        this.mCancel = mCancel;
        this.mCancelColor = cancelColor;
        if (mTvCancel != null) {
            // Same rule as the title: null hides the button, an empty string leaves it unchanged.
            if (mCancel != null && !mCancel.equals("")) {
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText(this.mCancel);
            } else if (this.mCancel == null) {
                mTvCancel.setVisibility(View.GONE);
            }

            if (this.mCancelColor > 0) {
                mTvCancel.setTextColor(this.mCancelColor);
            }

        }
        return this;
    }

    public MoveDataDialogFragment setOk(CharSequence okStr, int okColor) {
        return setOk(okStr, okColor, null);
    }


    public MoveDataDialogFragment setOk(CharSequence okStr, int okColor, Drawable drawable) {
        this.mOkStr = okStr;
        this.mOkColor = okColor;
        this.drawable = drawable;
        if (mTvSucceed != null) {
            // Same null and empty rules as the cancel button; a null drawable keeps the layout
            // background.
            if (okStr != null && !okStr.equals("")) {
                mTvSucceed.setVisibility(View.VISIBLE);
                mTvSucceed.setText(this.mOkStr);
            } else if (this.mOkStr == null) {
                mTvSucceed.setVisibility(View.GONE);
            }

            if (this.mOkColor > 0) {
                mTvSucceed.setTextColor(this.mOkColor);
            }

            if(drawable!=null){
                mTvSucceed.setBackground(drawable);
            }
        }
        return this;
    }

    public MoveDataDialogFragment setFilters(String regular) {
        // Read only in init, so it must be set before the view is created to add the input filter.
        this.mRegular = regular;
        return this;
    }

    public MoveDataDialogFragment setBottom(boolean isBottom) {
        // Read in onActivityCreated, so it takes effect only when set before the dialog is shown.
        this.mBottom = isBottom;
        return this;
    }

    public MoveDataDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    public MoveDataDialogFragment setCancelBlank(boolean b) {
        mCancelBlank = b;
        return this;
    }

    public MoveDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
        return this;
    }

    public MoveDataDialogFragment setNameLength(int length) {
        // Used by the name watcher and by setContent, so set it before setContent for the cut
        // there to use it.
        this.mNameLength = length;
        return this;
    }

    public MoveDataDialogFragment setOkBack(int length) {
        this.mNameLength = length;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {

        try {
            // mShow becomes true only after super.show returns, so a failed add leaves it false
            // and allows another try.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    public void show(@NonNull FragmentManager manager) {

        // Default fragment tag used when the caller gives none.
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clears the flag whichever way the dialog closed, so the dialog can be shown again.
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            mShow = false;
            // Allowing state loss avoids the exception a normal dismiss throws after the host's
            // state has been saved.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShow = false;

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // DialogFragment implements the dismiss listener, so closing the dialog directly still
            // reaches onDismiss and resets mShow.
            dialog.setOnDismissListener(this);

            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ActionBar.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    /**
     * All methods have empty default bodies, so a caller overrides only the callbacks it needs.
     */
    public interface OnDialogListener {

        default void onSucceedListener(View v, String name) {

        }

        default void onCancelListener(View v) {

        }

        default void onModifyName(EditText editText) {

        }

    }

}
