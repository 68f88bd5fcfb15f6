package com.galnero.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galnero.R;

/**
 * Shows a view like a toast: in a dialog without title that closes itself after the given time.
 */
public class DialogToastUtil {

    public static void showDialogToast(Context context, View view, long dismissTime) {
        Dialog dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, dismissTime);
    }
}
