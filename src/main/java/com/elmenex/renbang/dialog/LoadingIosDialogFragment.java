/*
 * Shows a non-cancellable loading dialog with a spinner and an optional percentage label, on a
 * transparent window that does not dim the screen behind it. A show call adds the fragment once
 * and, unless the timeout is zero, posts a delayed message to a main-looper handler that later
 * calls dismiss. The show flag is shared by show and dismiss, so repeated show calls while it is
 * up do nothing. Dismissing, or destroying the view, removes the pending timeout message so it
 * cannot fire later.
 */
package com.elmenex.renbang.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elmenex.renbang.R;

public class LoadingIosDialogFragment extends DialogFragment {

    private static String TAG="com.elmenex.renbang.dialog.LoadingIosDialogFragment";
    /**
     * Message code for the auto-dismiss timeout, posted by show and handled by mHandler.
     */
    private static final  int DISMISS_OUT = 1;
    /**超时时间，单位s*/
    private int timeOut=30;
    /**
     * Set to true before the fragment is added and cleared on dismiss or on a failed add, so a
     * second show while visible returns early.
     */
    private boolean show=false;
    public boolean isShow(){
        return show;
    }
    public static LoadingIosDialogFragment newInstance() {
        LoadingIosDialogFragment fragment = new LoadingIosDialogFragment();
        return fragment;
    }

    private ProgressBar mProgressBar;
    private TextView tv_progress;

    @Override
    public void dismiss() {

        try {
            // Drops any pending timeout first, so a manual dismiss is not followed by a second
            // dismiss from the handler.
            mHandler.removeMessages(DISMISS_OUT);
            // Calls super.dismiss only while the fragment is attached to a fragment manager.
            if (getFragmentManager()!=null) {
                super.dismiss();
                show=false;
            }
        }catch (Exception e){
            show=false;
            e.printStackTrace();
        }

    }
    /*
     * timeOut
     * * 0 表示不会主动取消
     * */
    public LoadingIosDialogFragment setTimeOut(int timeOut){
        this.timeOut=timeOut;
        return this;
    }

    public void show(@NonNull FragmentManager manager) {

        try {
            // Exceptions from the transaction are printed, not passed to the caller.
            show(manager,"LoadingIosDialogFragment");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void show(@NonNull FragmentManager manager, String tag) {

        try {
            // Returns early, so a repeated call neither re-adds the fragment nor posts a second
            // timeout.
            if (isShow()){
                return;
            }
            show=true;
            if(manager.beginTransaction()!=null){
                if (!isAdded()){
                    super.show(manager, tag);
                }
            }
        }catch (Exception e){
            show=false;
            e.printStackTrace();
        }

        if (timeOut!=0){
            // Converts seconds to milliseconds: with the default of 30 the message is delayed
            // 30000 ms, after which the handler calls dismiss.
            mHandler.sendEmptyMessageDelayed(DISMISS_OUT,timeOut*1000);
        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Returning true consumes the back key, so it cannot close the dialog; other keys fall
            // through to normal handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_loading_ios,container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar=view.findViewById(R.id.progressBar1);
        tv_progress = view.findViewById(R.id.tv_progress);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog()!=null){
            //去掉dialog的蒙层效果
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // A dim amount of 0 keeps the content behind the dialog at full brightness.
                params.dimAmount = 0f;

                window.setAttributes(params);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mHandler!=null){
            // Passing null removes every pending message, so the timeout cannot call dismiss after
            // the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setProgress(int progress) {
        // Does nothing until onViewCreated has found the label; for example, 45 makes it visible
        // with the text 45%.
        if (tv_progress != null){
            tv_progress.setVisibility(View.VISIBLE);
            tv_progress.setText(progress + "%");
        }
    }

    /**
     * Bound to the main looper, so the timeout dismiss always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case DISMISS_OUT:
                    dismiss();
                    break;
            }
        }
    };

}
