/*
 * Shows a full-screen popup with two choices and reports the tapped one through Callback.man or
 * Callback.women. showPop inflates the layout, wires its click listeners, creates and shows the
 * PopupWindow, and then dims the host window to alpha 0.8. Every dismissal path goes through
 * dismissPop, which closes the window, clears popWindow and restores alpha to 1. The stored
 * context must be an Activity, because the dimming methods cast it to one.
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
import com.galnero.utils.DoubleClickListener;

import java.lang.ref.WeakReference;

public class SexChoicePop {

    /**
     * Held weakly, so this object does not keep the context reachable; showPop, backNormalPopBg
     * and changePopBlackBg each return early once it has been cleared.
     */
    private WeakReference<Context> weakReference;

    private View popView;
    /**
     * Always true, so showPopBlackBg only depends on the context being non-null.
     */
    private final boolean needChangeBgColor = true;
    private Callback callback;//性别选择的回调
    private PopupWindow popWindow;

    public SexChoicePop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(final Callback callback) {
        this.callback = callback;

        Context context = weakReference.get();
        // With the context gone, nothing is shown and whatever popWindow already holds is
        // returned, possibly null.
        if (context == null) return popWindow;
        popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_sex_choice, null, false);
        //点击空白处取消弹窗
        popView.findViewById(R.id.rl_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismissPop();
            }
        });
        //点击取消
        popView.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismissPop();
            }
        });
        //选择男
        TextView imgTakePic = (TextView) popView.findViewById(R.id.img_take_pic);
        imgTakePic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The choice is only reported, and the popup only closed, when a callback was
                // supplied; with a null callback the tap does nothing.
                if (callback != null) {
                    callback.man();
                    dismissPop();
                }
            }
        });
        //选择女
        TextView imgUpPic = (TextView) popView.findViewById(R.id.img_up_pic);
        imgUpPic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (callback != null) {
                    callback.women();
                    dismissPop();
                }
            }
        });
        // Passing true here makes the window focusable, but the setFocusable(false) call below
        // runs later and overrides it.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.showAtLocation(popView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The dimming is applied after the window is shown, at alpha 0.8.
        showPopBlackBg(context);
        return popWindow;
    }

    public void showPopBlackBg(Context context) {
        if (needChangeBgColor && context != null) {
            changePopBlackBg(0.8f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context == null) return;
        // The cast throws ClassCastException if the context is not an Activity.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void changePopBlackBg(float blackBg) {
        Context context = weakReference.get();
        if (context == null) return;
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = blackBg;
        ((Activity) context).getWindow().setAttributes(params);
    }


    //收起弹窗
    public void dismissPop() {
        // Clearing popWindow after dismissing makes repeat calls no-ops, so the alpha is restored
        // only once for each shown window.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface Callback {
        void man();

        void women();
    }
}
