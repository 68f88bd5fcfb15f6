package com.galnero.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galnero.utils.ProgressDialogUtil;

/**
 * Base of the fragments that inflate into their container: initView builds the view, initData
 * runs once it is in place. mContext is the host from onAttach on; the progress dialog is the
 * app's shared one.
 */
public abstract class BaseFragment_v2 extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initData();

    public void showProgressDialog(String message) {
        ProgressDialogUtil.showProgressDialog(getActivity(), message);
    }

    public void dismissDialog() {
        ProgressDialogUtil.dismissDialog();
    }
}
