/*
 * Adds a loading dialog to JsonCallback. The dialog is built once per callback from the given
 * Activity, shown when the request starts and dismissed when it finishes.
 */
package com.selrivex.passenger.base.net;

import android.app.Activity;

import com.galnero.R;
import com.lzy.okgo.request.base.Request;

/**
 * A JsonCallback that shows the loading dialog while its request runs.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private LoadingDialog dialog;

    public DialogCallback(Activity activity) {
        dialog = new LoadingDialog(activity, "加载中..", R.mipmap.loading);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing check keeps a repeated onStart from showing the dialog twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
