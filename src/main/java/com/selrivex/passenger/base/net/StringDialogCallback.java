/*
 * Wraps an OkGo string callback so a modal spinner dialog shows while a request is in flight.
 * Subclasses supply only the result handling.
 */
package com.selrivex.passenger.base.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

public abstract class StringDialogCallback extends StringCallback {
    private ProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        // The dialog is built here, so the Activity passed in must be usable for a dialog.
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // The isShowing check keeps a second start from showing the same dialog twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        // Dismisses the dialog once the request ends, whether it succeeded or failed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
