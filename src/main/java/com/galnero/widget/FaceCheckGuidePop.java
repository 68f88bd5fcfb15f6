/*
 * Shows a one-second guide popup below a given vertical position on the screen of a weakly held
 * Context, and can dim or restore that Activity's window. showPop inflates the layout, shows it at
 * the left edge and posts a self-dismiss. dismissPop hides the window and clears popWindow. The
 * dimming methods need the Context to be an Activity.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galnero.R;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class FaceCheckGuidePop {

    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;
    private final boolean needChangeBgColor = false;

    public FaceCheckGuidePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * height plus 29dp is used as the y offset from the top, and x is 0. The method returns the
     * stored window, which may be an earlier one or null if the Context was collected.
     */
    public PopupWindow showPop(int height) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout__check_guide, null, false);

            popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.TOP | Gravity.LEFT, 0, height + DensityUtil.dip2px(29));
            // Fires after 1000 ms and is skipped when a tap or earlier call has already dismissed
            // and nulled the window.
            popView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popWindow != null && popWindow.isShowing()) {
                        dismissPop();
                    }
                }
            }, 1000);
        }

        return popWindow;
    }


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
     * Nulls the field only after a real dismiss, so repeated calls are harmless.
     */
    public void dismissPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
