/*
 * Shows and hides a single app-wide loading dialog held in static fields, keeping only a weak
 * reference to its activity. Each show dismisses any visible dialog first, then sets the cancel
 * behavior and message and shows the dialog; cancelling can also finish the activity.
 * dismissDialog clears both fields, so the next show starts fresh.
 */
package com.galnero.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galnero.widget.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * One dialog shared by the whole app. It is created for the activity passed in and reused while
 * that activity stays the same; a call from another activity gets a new dialog.
 */
public class ProgressDialogUtil {
    private static ProgressDialog progressDialog;
    private static WeakReference<Activity> wrActivity;

    public static void showProgressDialog(Activity activity, String msg) {
        showProgressDialog(activity, msg, false, true, false);
    }

    public static void showProgressDialog(Activity activity, String msg, boolean canFinishActivity) {
        showProgressDialog(activity, msg, false, true, canFinishActivity);
    }

    public static void showProgressDialog(Activity activity, String msg, boolean canceledOnTouchOutside, boolean cancelable, boolean canFinishActivity) {
        if (activity == null) return;
        // dismissDialog nulls both static fields, so after a visible dialog is replaced
        // lastActivity is null and a new LoadingDialog is always built.
        if (isProgressShowing()) {
            dismissDialog();
        }
        Activity lastActivity = wrActivity != null ? wrActivity.get() : null;
        wrActivity = new WeakReference<>(activity);
        if (progressDialog == null || lastActivity != activity) {
            progressDialog = new LoadingDialog(wrActivity.get());
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);//点击屏幕以外地方是否取消
        // The listener is replaced on each show, so it uses canFinishActivity from the latest
        // call.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // Clears the field only if the cancelled dialog is still the current one, so a
                // stale dialog cannot drop a newer one.
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
                if (wrActivity != null && canFinishActivity) {
                    try {
                        wrActivity.get().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progressDialog.setMessage(msg);
        // Exceptions from show are printed and not rethrown, so callers cannot tell that the
        // dialog failed to appear.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isProgressShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public static void dismissDialog() {
        try {
            // Dismisses only while the activity is still reachable; if it has been collected, the
            // dialog and the reference are left as they are.
            if(wrActivity != null && wrActivity.get() != null){
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                        wrActivity.clear();
                        wrActivity = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){

        }
    }
}
