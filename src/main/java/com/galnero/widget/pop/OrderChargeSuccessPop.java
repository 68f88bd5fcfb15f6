/*
 * Shows a full-screen PopupWindow that confirms a charter payment and closes itself after 1500 ms
 * or when the background is tapped. While it is open, the host Activity window is dimmed to alpha
 * 0.6, and dismissPop restores alpha 1. The Context is held weakly and cast to Activity to change
 * the window alpha, so it must be an Activity.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

/**
 * 包车订单支付pop
 *
 */
public class OrderChargeSuccessPop {
    /**
     * Held weakly so the popup does not keep the Activity alive. Once it is cleared, showPop
     * builds nothing and the alpha methods do nothing.
     */
    private WeakReference<Context> weakReference;            //activity的弱引用
    private PopupWindow popWindow;
    private View popView;

    public OrderChargeSuccessPop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    /**
     * 展示pop
     *
     * @return
     */
    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_order_charge_success, null, false);

            RelativeLayout bgTv = popView.findViewById(R.id.tv_bg);
            bgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick())
                        return;
                    dismissPop();
                }
            });

            // Posted on the background view, so it runs on the UI thread 1500 ms after showing.
            // Any exception thrown by dismissPop is ignored.
            bgTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dismissPop();
                    } catch (Exception e) {

                    }
                }
            }, 1500);

            // The focusable=true passed to the constructor is overridden by setFocusable(false) on
            // the next line.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            //设置pop响应外部的事件
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * pop弹出之后的黑色背景
     *
     * @param context
     */
    public void showPopBlackBg(Context context) {
        if (null != context) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * pop消失之后背景图案回到正常
     */
    public void backNormalPopBg() {
        Context mContext = weakReference.get();
        if (mContext != null) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置背景样式
     *
     * @param alpha  透明程度 0透明 1完全不透明
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            // The alpha applies to the whole Activity window behind the popup. 0.6 dims it and 1
            // restores it.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void dismissPop() {
        // popWindow is cleared after dismissing, and the host window alpha goes back to 1.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

}
