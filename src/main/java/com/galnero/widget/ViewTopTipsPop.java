/*
 * Shows a short tip in a small popup placed around a given screen point, just above it, and closes
 * it on its own after three seconds. The context is held weakly. Both show methods inflate the
 * same layout, measure the tip text to centre the popup on X, and post a delayed dismissPop on the
 * popup view. They differ only in their pixel offsets. Each show call replaces the window held in
 * popWindow.
 */
package com.galnero.widget;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnero.R;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * 自定义View距离顶部的弹窗
 */
public class ViewTopTipsPop {
    /**
     * Weak so a pending tip does not keep the activity alive; the show methods do nothing once it
     * has been collected.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;


    public ViewTopTipsPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * 显示费用说明界面，距顶部处理
     */
    public PopupWindow showCarMoneyPop(int X, int Y,String tips) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_cartype_money, null, false);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ((TextView)popView.findViewById(R.id.tv_content)).setText(tips);
            // Width of the tip text alone, without view padding; the popup is shifted left by half
            // of it.
            float textContentWidth = getTextContentWidth((TextView) popView.findViewById(R.id.tv_content), tips);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);//尽量点击再pop以外也能响应
            popWindow.setOutsideTouchable(true);//点击pop以外消失
            // Example: X=500, a text width of 200 and dip2px(6)=18 give a left edge of
            // 500-100+18=418, and the top sits 32 dp above Y.
            popWindow.showAtLocation(popView, Gravity.LEFT | Gravity.TOP, (int) (X - (textContentWidth / 2) + DensityUtil.dip2px(6)), Y -  DensityUtil.dip2px(32));
            //三秒后自动dismiss
            popView.postDelayed(() -> {
                // Re-checks the window because an outside touch may already have closed it, or
                // dismissPop may have set it to null.
                if (null != popWindow && popWindow.isShowing()){
                    dismissPop();
                }
            }, 3000);
        }
        return popWindow;
    }
    /**
     * 显示费用说明界面，距顶部处理
     */
    public PopupWindow showMoneyDetailsPop(int X, int Y,String tips) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_cartype_money, null, false);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ((TextView)popView.findViewById(R.id.tv_content)).setText(tips);
            float textContentWidth = getTextContentWidth((TextView) popView.findViewById(R.id.tv_content), tips);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);//尽量点击再pop以外也能响应
            popWindow.setOutsideTouchable(true);//点击pop以外消失
            // Same placement as showCarMoneyPop, but 3 dp right of centre and 36 dp above Y.
            popWindow.showAtLocation(popView, Gravity.LEFT | Gravity.TOP, (int) (X - (textContentWidth / 2) + DensityUtil.dip2px(3)), Y -  DensityUtil.dip2px(36));
            //三秒后自动dismiss
            popView.postDelayed(() -> {
                if (null != popWindow && popWindow.isShowing()){
                    dismissPop();
                }
            }, 3000);
        }
        return popWindow;
    }



    //获取文字宽度
    public static float getTextContentWidth(TextView textView, String msg) {
        // Pixel width msg would take on one line in the TextView's current paint, with no
        // wrapping.
        TextPaint paint = textView.getPaint();
        return paint.measureText(msg);
    }

    /**
     * 弹窗消失
     */
    public void dismissPop() {
        // The field is cleared only when the window was showing, so a window closed by an outside
        // touch stays referenced.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
