package com.galnero.utils;

import android.content.Context;

import com.ph.toast.ToastUtils;

/**
 * Short toasts, shown through the app's ToastUtils.
 */
public class ToastUtil {

    public static void showShort(String msg) {
        ToastUtils.show(msg);
    }

    public static void show(Context context, String msg) {
        ToastUtils.show(msg);
    }
}
