/*
 * Gives fragments a shared lifecycle. The subclass supplies a view binding, its root becomes the
 * fragment's view, and once the view exists initData runs before initListener, so listeners can
 * use data already set up.
 */
package com.solretro.module0066smartearspoon.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * Fragment 基类: binding, mContext, initData 后 initListener
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    protected VB binding;
    protected Context mContext;

    protected abstract VB getLayoutView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Saved in onAttach, so it is set before onCreateView and onViewCreated run.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutView receives no inflater or container, so the subclass must inflate the
        // binding itself.
        binding = getLayoutView();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }
}
