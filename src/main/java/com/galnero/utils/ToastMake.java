/*
 * Shows a centred toast built from a custom layout, logging each message at error level. The
 * layout is inflated once and cached; each call sets its text. Any exception falls back to a plain
 * short Toast.
 */
package com.galnero.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.galnero.R;

public class ToastMake {
    /**
     * Inflated with the first caller's context, then reused for every later toast.
     */
    private static View rootView;

    public static void showShortToastCenter(Context context, String content) {
        Log.e("showIconTipMsg: ", "展示文字=" + content);
        try {
            if (rootView == null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
            }
            ((TextView) rootView.findViewById(R.id.tv_content)).setText(content);
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(rootView);
        } catch (Exception ex) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }
}
