/*
 * Shows a full-screen, focusable PopupWindow over the activity's decor view and routes its two
 * buttons to a ClickCallback. The activity is held weakly, so the helper does not keep it alive.
 * The window's own dismiss is blocked while the window is the current popWindow. dismissPop clears
 * that field first, so only a call through dismissPop, as made by the two button listeners, closes
 * it.
 */
package com.galnero.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnero.R;

import java.lang.ref.WeakReference;

/**
 * 不同意协议时的提示弹窗: the app can't be used without the agreement; "查看协议" goes back to it
 * (clickTrue), "退出应用" leaves (clickFalse). Only the two buttons close it.
 */
public class HomeXyExitPop {
    private WeakReference<Activity> weakReference;
    private PopupWindow popWindow;

    public HomeXyExitPop(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    /**
     * Returns null when the activity is already gone.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        Activity activity = weakReference.get();
        if (activity == null || activity.isFinishing()) return null;
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_home_xy_exit, null, false);
        popView.findViewById(R.id.tv_true).setOnClickListener(v -> {
            dismissPop();
            clickCallback.clickTrue();
        });
        popView.findViewById(R.id.tv_false).setOnClickListener(v -> {
            dismissPop();
            clickCallback.clickFalse();
        });
        // The final true makes the window focusable, so key events such as Back go to it.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // Back presses and touches outside arrive here while the window is still current,
                // so they are ignored.
                if (this == popWindow) return;
                super.dismiss();
            }
        };
        popWindow.setOutsideTouchable(false);
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popWindow;
    }

    public void dismissPop() {
        PopupWindow window = popWindow;
        // The field is cleared before dismiss, so the override no longer matches and lets the
        // dismissal through; a second dismissPop call then does nothing.
        popWindow = null;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public interface ClickCallback {
        void clickTrue();

        void clickFalse();
    }
}
