/*
 * Holds one lazily created instance. Its two methods show a message through ToastUtils and then
 * set a layout (item_tick_toast for show, toast for quitShow) and center gravity.
 */
package com.galnero.utils;

import android.view.Gravity;

import com.galnero.R;
import com.ph.toast.ToastUtils;

public class ToastWarning {
     private static ToastWarning mToastWarning;

    public static ToastWarning newInstance() {
        if (mToastWarning==null)
            mToastWarning=new ToastWarning();
        return mToastWarning;
    }

    public void show(String msg){
        ToastUtils.show(msg);
        ToastUtils.setView(R.layout.item_tick_toast);
        ToastUtils.setGravity(Gravity.CENTER);
    }

    public void quitShow(String msg){
        ToastUtils.show(msg);
        ToastUtils.setView(R.layout.toast);
        ToastUtils.setGravity(Gravity.CENTER);
    }
}
