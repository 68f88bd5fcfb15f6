/*
 * Shows a full-screen popup offering to call a customer service number, and dims the host activity
 * window while it is open. The context is held only weakly, so showPop, backNormalPopBg and
 * changePopBlackBg do nothing once it has been collected. showPop inflates the layout, wires the
 * background, cancel and call views to dismissPop, shows the window and then lowers the host
 * window alpha. dismissPop closes the window and restores the alpha to 1, so the two calls are
 * meant to be paired.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.lang.ref.WeakReference;

/**
 * 拨打客服电话的弹窗
 */
public class TakeTicketPhonePop {
    /**
     * Weak so that keeping this helper does not keep the activity alive; every method reads it
     * through get() and skips its work on null.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    /**
     * Always true, so showPopBlackBg dims whenever it is given a non-null context.
     */
    private final boolean needChangeBgColor = true;


    public TakeTicketPhonePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    /**
     * Returns the newly shown window, or the existing popWindow value (possibly null) if the
     * context has been collected.
     */
    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_take_ticket_phone, null, false);
            // Tapping the full-screen background or the cancel icon closes the popup through
            // dismissPop, which also restores the window alpha.
            popView.findViewById(R.id.rl_bg).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            TextView mTvCall = popView.findViewById(R.id.img_up_pic);//联系客服
            mTvCall.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Casts the context to Activity, so the popup must be created with an Activity
                    // context.
                    Apputils.callPhone((Activity) context, "4000000000");
                    dismissPop();
                }
            });
            // The window fills the screen, so the rl_bg background view catches taps everywhere
            // outside the dialog content.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);//尽量点击再pop以外也能响应
            popWindow.setOutsideTouchable(false);//点击pop以外不消失
            popWindow.showAtLocation(popView, Gravity.CENTER | Gravity.TOP, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }


    public void showPopBlackBg(Context mContext) {
        if (null != mContext) {
            if (needChangeBgColor) {
                // At 0.8 the host window is drawn 80% opaque, which makes the activity behind the
                // popup look darker.
                changePopBlackBg(0.8f);
            }
        }
    }


    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (null != context) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * alpha is the host window alpha, from 0 (transparent) to 1 (normal).
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (null != context) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 弹窗消失
     */
    public void dismissPop() {
        // After the first call popWindow is null, so repeated calls do nothing and the alpha is
        // not reset again.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}
