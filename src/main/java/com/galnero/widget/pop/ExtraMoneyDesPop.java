/*
 * Provides two popups that close when their background is tapped. showPop shows a fixed-size
 * 279×129dp box positioned from a screen y coordinate and does not dim the screen. showPopPop
 * shows a full-screen centred popup with a confirm button, which also just closes, and dims the
 * host Activity to alpha 0.6. Both store their window in the same field, so dismissPop always acts
 * on the most recently shown one. Dismissing either restores the Activity's alpha to 1. The
 * context is held weakly, and nothing is shown once it has been collected.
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
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class ExtraMoneyDesPop {
    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;

    public ExtraMoneyDesPop(Context context) {
        if(weakReference != null){
            weakReference.clear();
            weakReference = null;
        }
        this.weakReference = new WeakReference<>(context);
    }


    /**
     * Returns null if the context is gone and no window was made before.
     */
    public PopupWindow showPop(int x, int y) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_extra_money, null, false);
            RelativeLayout menuBg = (RelativeLayout) popView.findViewById(R.id.tv_bg);
            menuBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    dismissPop();
                }
            });

            // The box is 279dp wide and 129dp high. Its size comes from density-scaled values, not
            // from the layout.
            popWindow = new PopupWindow(popView, DensityUtil.dip2px(279), DensityUtil.dip2px(129), true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            // The left edge is fixed at 61dp. The top is y minus 130dp, so the box ends just above
            // y. For example, at density 2 with y = 800 the top is 540px and the 258px box ends at
            // 798px.
            popWindow.showAtLocation(popView, Gravity.TOP | Gravity.LEFT, DensityUtil.dip2px(61), y - DensityUtil.dip2px(130));
        }
        return popWindow;
    }

    public PopupWindow showPopPop() {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_extra_money_pop, null, false);
            RelativeLayout menuBg = (RelativeLayout) popView.findViewById(R.id.tv_bg);
            TextView btn_true = (TextView) popView.findViewById(R.id.tv_true);
            menuBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    dismissPop();
                }
            });

            // The confirm button only closes the popup, like the background tap. No result is
            // reported.
            btn_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    dismissPop();
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            // Unlike showPop, this window is centred and full screen and dims the Activity behind
            // it.
            popWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The cast requires the constructor's context to be an Activity.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }


    public void changePopBlackBg(float value) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = value;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }


    public void dismissPop() {
        // Acts only while shown, then clears popWindow. A later call needs another showPop or
        // showPopPop first.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }


}
