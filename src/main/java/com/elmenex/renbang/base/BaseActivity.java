/*
 * Base for the app's screens: onCreate inflates the subclass's binding, sets it as the content
 * view, wires an optional title-bar back view to myFinish, then calls initData before
 * initListener. attachBaseContext wraps the context through LanguageUtil so resources follow the
 * chosen language. showLoading and dismissLoading share one loading dialog per activity.
 */
package com.elmenex.renbang.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.elmenex.renbang.R;
import com.elmenex.renbang.dialog.LoadingIosDialogFragment;
import com.elmenex.renbang.utils.LanguageUtil;

/**
 * 所有界面的基类: binding, mContext, initData 后 initListener
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected VB binding;
    protected Context mContext;
    private LoadingIosDialogFragment mLoadingDialog;

    protected abstract VB getLayoutView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void attachBaseContext(Context newBase) {
        // 所选语言
        super.attachBaseContext(LanguageUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView, and subclasses may use it in initData and
        // initListener.
        binding = getLayoutView();
        setContentView(binding.getRoot());
        mContext = this;
        // 标题栏返回
        View back = findViewById(R.id.tv_public_type);
        if (back != null) {
            back.setOnClickListener(v -> myFinish());
        }
        // Data setup runs before listeners are attached, so handlers can rely on what initData
        // prepared.
        initData();
        initListener();
    }

    protected void myFinish() {
        finish();
    }

    public void showLoading() {
        // The dialog is created once and reused for later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingIosDialogFragment.newInstance();
        }
        mLoadingDialog.show(getSupportFragmentManager());
    }

    public void dismissLoading() {
        // Only a dialog that is showing is dismissed, so calling this without showLoading does
        // nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }
}
