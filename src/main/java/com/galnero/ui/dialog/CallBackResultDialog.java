/*
 * Builds a short-lived, toast-style alert with an icon and up to two lines of text, then hands it
 * to DialogToastUtil to show. showSuccessDialog always uses the success drawable. showToastDialog
 * inflates dialog_alert_message, fills its views, and passes getDismissTime as the display
 * duration.
 */
package com.galnero.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.DialogToastUtil;

public class CallBackResultDialog {

    public static void showSuccessDialog(Context context, String text1, String text2) {
        showToastDialog(context, text1, text2, R.drawable.icon_success);
    }

    private static void showToastDialog(Context context, String text1, String text2, int resId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.dialog_alert_message, null);
        TextView tvText1 = alertView.findViewById(R.id.tvText1);
        TextView tvText2 = alertView.findViewById(R.id.tvText2);
        ImageView ivIcon = alertView.findViewById(R.id.ivIcon);
        ivIcon.setBackgroundResource(resId);
        // An empty or null text hides its TextView with GONE instead of leaving a blank line. For
        // example, passing only text1 gives a one-line alert under the icon.
        if(!TextUtils.isEmpty(text1)){
            tvText1.setText(text1);
        } else {
            tvText1.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(text2)){
            tvText2.setText(text2);
        } else {
            tvText2.setVisibility(View.GONE);
        }
        // The view is not attached to any parent here. DialogToastUtil receives it fully
        // populated, together with the duration from getDismissTime.
        DialogToastUtil.showDialogToast(context, alertView, getDismissTime());
    }

    /**
     * Returns 2 * 1000 = 2000, the duration value used for every alert this class shows.
     */
    public static long getDismissTime() {
        return 2 * 1000;
    }
}
