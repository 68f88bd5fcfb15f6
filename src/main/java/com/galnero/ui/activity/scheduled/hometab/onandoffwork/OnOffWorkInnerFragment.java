/*
 * Inflates a fixed layout and does nothing else: it loads no data, holds no state, and implements
 * the adapter's click callbacks with empty bodies, so it needs no particular call order.
 */
package com.galnero.ui.activity.scheduled.hometab.onandoffwork;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnero.R;
import com.galnero.ui.adapter.OnOffWorkInnerAdapter;
import com.galnero.ui.base.BaseFragment_v2;

public class OnOffWorkInnerFragment extends BaseFragment_v2 implements OnOffWorkInnerAdapter.ItemClickCallback {

    /**
     * Always returns a new, empty fragment; the info argument is not stored anywhere.
     */
    public static OnOffWorkInnerFragment newInstance(String info) {
        return new OnOffWorkInnerFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.fragment_often_sit, container, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void clickFaceCheck(View v, int po) {
    }

    @Override
    public void clickClear() {
    }
}
