/*
 * Shows a full-screen PopupWindow for choosing between WeChat and Alipay. showPop stores the
 * callback, wires two radio icons that update type and swap their images, preselects Alipay, and
 * dims the host Activity window to 0.6. The confirm button dismisses the popup, which restores
 * alpha 1, and then calls ClickCallback.clickTrue with the chosen type. The Context is held weakly
 * and must be an Activity, because the alpha methods cast it.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 支付方式弹框
 */
public class PayTypeSelectPop {
    /**
     * When the Activity has been collected, showPop builds no popup and the alpha methods do
     * nothing.
     */
    private WeakReference<Context> weakReference;            //activity的弱引用
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback; //回调接口
    //“1：微信”，“2：支付宝”
    private int type=-1;

    public PayTypeSelectPop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    /**
     * 展示pop
     *
     * @param clickCallback
     * @return
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        // The callback is stored even when the Context is gone and nothing is shown.
        this.clickCallback=clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_pay_select, null, false);
            RelativeLayout bgTv = popView.findViewById(R.id.tv_bg);
            bgTv.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick())
                    return;
                dismissPop();
            });
            ImageView img_cancel = popView.findViewById(R.id.img_cancel);
            img_cancel.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick())
                    return;
                dismissPop();
            });

            ImageView img_sfb_select = popView.findViewById(R.id.img_sfb_select);
            ImageView img_wx_select = popView.findViewById(R.id.img_wx_select);
            // Each tap sets type and updates both icons, so exactly one of them appears selected.
            // These taps have no fast-click guard, unlike the close and confirm buttons.
            img_wx_select.setOnClickListener(v -> {
                type=1;
                img_wx_select.setImageResource(R.mipmap.img_circle_select);
                img_sfb_select.setImageResource(R.mipmap.img_circle_select_no);
            });
            img_sfb_select.setOnClickListener(v -> {
                type=2;
                img_sfb_select.setImageResource(R.mipmap.img_circle_select);
                img_wx_select.setImageResource(R.mipmap.img_circle_select_no);
            });
            // Every showPop starts with Alipay (2) selected, replacing any choice made in an
            // earlier showing.
            type=2;
            img_sfb_select.setImageResource(R.mipmap.img_circle_select);
            img_wx_select.setImageResource(R.mipmap.img_circle_select_no);

            TextView tv_true = popView.findViewById(R.id.tv_true);
            tv_true.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick())
                    return;
                if (type == -1){
                    ToastUtils.show("请选择支付方式");
                    return;
                }
                // The popup is dismissed first, so the window alpha is back to 1 before the caller
                // acts on the type. With a null callback, confirm does nothing and the popup stays
                // open.
                if (this.clickCallback != null){
                    dismissPop();
                    this.clickCallback.clickTrue(type);
                }
                    
            });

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

    /**
     * Receives 1 or 2, matching the type field.
     */
    public interface ClickCallback {
        void clickTrue(int type);
    }
}
