/*
 * Shows two kinds of short-lived hint popups over the screen of a given Context, and dims or
 * restores that Activity's window. The Context is held only weakly, so each show or dimming call
 * does nothing once it has been collected. Each show method inflates its layout, wires a tap on
 * the background view to dismissPop, shows a PopupWindow and posts a timed self-dismiss. The
 * latest window is kept in popWindow, which dismissPop clears after hiding it. The dimming methods
 * cast the Context to Activity, so it must be an Activity for them.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class FaceCheckGuideMarginPop {

    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;
    private final boolean needChangeBgColor = false;
    /**
     * Extra delay in milliseconds added to the tips popup's 3000 ms display time, giving 3300 ms
     * by default.
     */
    private int moveTime = 300;

    public FaceCheckGuideMarginPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * The first argument is passed as the x offset and the second, plus 29dp, as the y offset from
     * the top-left. It returns the popWindow field, which is the earlier window or null when the
     * Context is gone.
     */
    public PopupWindow showPop(int height, int width) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_face_check_guide, null, false);
            View rlBg = popView.findViewById(R.id.rl_bg);
            rlBg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });

            popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            // This call overrides the constructor's focusable true, so the popup does not take
            // input focus while outside touches still reach it.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.TOP | Gravity.LEFT, height, width + DensityUtil.dip2px(29));
            // The 1000 ms auto-dismiss checks for null first because dismissPop calls isShowing on
            // popWindow directly.
            popView.postDelayed(() -> {
                if (popWindow != null && popWindow.isShowing()) {
                    dismissPop();
                }
            }, 1000);
        }

        return popWindow;
    }

    /**
     * Covers the whole screen; margin is a pixel offset for the arrow view tv_angel, and the label
     * is shifted relative to it.
     */
    public PopupWindow showTipsPop(String siteName, boolean isInTrain, int margin) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_site_name_tips, null, false);
            View rlBg = popView.findViewById(R.id.rl_bg);
            rlBg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            TextView tvSite = popView.findViewById(R.id.tv_site);
            tvSite.setText(siteName);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popView.findViewById(R.id.tv_angel).getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // The arrow sits 114dp above the bottom, or 114 − 72 = 42dp when isInTrain is
                // true.
                layoutParams.bottomMargin = DensityUtil.dip2px(114 - (isInTrain ? 72 : 0));
                layoutParams.leftMargin = margin;
                Paint paint = tvSite.getPaint();
                // Label width is the measured text plus 12dp of padding.
                float w = paint.measureText(siteName) + DensityUtil.dip2px(12);
                // The label is shifted only if it fits left of the arrow: with margin 300px, w
                // 100px and density 1, its left margin becomes 300 − 100 + 25 = 225px. Otherwise
                // it keeps the layout's own margin.
                if (w < layoutParams.leftMargin) {
                    RelativeLayout.LayoutParams layoutParamsTv = (RelativeLayout.LayoutParams) tvSite.getLayoutParams();
                    if (layoutParamsTv instanceof ViewGroup.MarginLayoutParams) {
                        layoutParamsTv.leftMargin = (int) (layoutParams.leftMargin - w) + DensityUtil.dip2px(25);
                    }
                }

            }

            popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            // Dismisses after moveTime + 3000, i.e. 3300 ms by default.
            popView.postDelayed(() -> {
                if (popWindow != null && popWindow.isShowing()) {
                    dismissPop();
                }
            }, moveTime + 3000);
        }

        return popWindow;
    }


    /**
     * Only the argument is null-checked; the dimming itself uses the stored weak Context, at alpha
     * 0.8.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.8F);
        }
    }


    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * popWindow must be non-null here. It is nulled only after a real dismiss, so a window that is
     * no longer showing stays in the field.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
