/*
 * Shows centered custom toasts by inflating a layout, filling its text view and passing the view
 * to ToastUtils. showShortToastCenter falls back to a system toast if that fails. showDealTips
 * renders the message as HTML and shows it for the long duration. Both methods overwrite the
 * shared static rootView.
 */
package com.ph.toast;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description:自定义toast
 */

public class ToastMake {
    private static View rootView;

    public static void showShortToastCenter(Context context, String msg) {
        try {
            rootView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
            TextView tvContent = rootView.findViewById(R.id.tv_content);
            tvContent.setText(msg);
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(rootView);
        } catch (Exception e) {
            // Falls back to a plain system toast.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showDealTips(Context context, String msg) {
        // Unlike showShortToastCenter, a failure in this outer block is dropped silently, with no
        // fallback toast.
        try {
            rootView = LayoutInflater.from(context).inflate(R.layout.toast_custom_no_icon, null);
            TextView tvContent = rootView.findViewById(R.id.tv_content);
            Log.e("测试: ", msg);
            String result = "";
            try {
                //把“：”与换行之间的内容标成绿色
                Pattern r = Pattern.compile("：(.*?)\\n");
                Matcher m = r.matcher(msg);
                result = msg;
                // Each captured group is used as a regex by replaceAll, so every occurrence of
                // that text is wrapped. A group holding regex metacharacters can throw, which
                // sends control to the fallback below.
                while (m.find()) {
                    Log.e("测试: ", m.group(1));
                    result = result.replaceAll(m.group(1), "<font color = '#00c483'>" + m.group(1) + "</font>");
                }
                // Newlines become <br> only after coloring, because the pattern needs the raw \n
                // to find where each segment ends.
                result = result.replaceAll("\\n", "<br>");
            } catch (Exception e) {
                Log.e("测试: ", "异常");
                // The fallback hard-codes the three phrases of the enterprise-mismatch message. It
                // opens a green font tag after each colon and closes it before the next phrase.
                result = msg.replaceAll("您的下单企业为：", "您的下单企业为：<font color = '#00c483'>");
                result = result.replaceAll("您的登录企业为：", "</font>您的登录企业为：<font color = '#00c483'>");
                result = result.replaceAll("两者不一致，请切换用车企业后再支付。", "</font>两者不一致，请切换用车企业后再支付。");
                result = result.replaceAll("\\n", "<br>");
                Log.e("测试: ", result);
            }

            tvContent.setText(Html.fromHtml(result));
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).show(rootView);
        } catch (Exception e) {

        }
    }
}
