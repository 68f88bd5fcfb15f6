/*
 * Shows a bottom menu popup with three entries and dims the host Activity while it is open.
 * showPop inflates the layout and wires a background tap to close the menu. Each entry closes the
 * menu and then calls the matching ClickCallback method. The popup is shown at the bottom, and the
 * window alpha is then lowered to 0.6. dismissPop closes the popup and restores the alpha to 1.
 * The Context is held through a WeakReference and must be an Activity, because the dimming code
 * casts it.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

/**
 * @Desc ： 底部更多菜单样式
 */
public class MoreMenuPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;

    public MoreMenuPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        // When the Context is gone nothing is shown, and the current popWindow is returned, which
        // is null on first use.
        if (context == null) {
            return popWindow;
        }
        popView = LayoutInflater.from(context).inflate(R.layout.pop_more_menu, null, false);

        // Tapping tv_bg closes the menu. Every handler here returns early while
        // FastClickUtils.isFastClick() reports true.
        popView.findViewById(R.id.tv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                dismissPop();
            }
        });

        LinearLayout ll_tx_data = popView.findViewById(R.id.ll_tx_data);//编辑头像昵称
        LinearLayout ll_auth_name_icon = popView.findViewById(R.id.ll_auth_name_icon);//实名认证
        LinearLayout ll_kf = popView.findViewById(R.id.ll_kf);//客服人员

        ll_tx_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // An entry acts only when a callback was given, and the popup is dismissed before
                // the callback runs.
                if (MoreMenuPop.this.clickCallback != null) {
                    dismissPop();
                    MoreMenuPop.this.clickCallback.clickTxData();
                }
            }
        });
        ll_auth_name_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                if (MoreMenuPop.this.clickCallback != null) {
                    dismissPop();
                    MoreMenuPop.this.clickCallback.clickNameAuth();
                }
            }
        });
        ll_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                if (MoreMenuPop.this.clickCallback != null) {
                    dismissPop();
                    MoreMenuPop.this.clickCallback.clickMyKf();
                }
            }
        });
        // Full-screen popup using the popwin_anim_style animation, not focusable and not touchable
        // outside.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部显示
        // The dimming is applied after the popup is shown.
        showPopBlackBg(context);
        return popWindow;
    }

    public void showPopBlackBg(Context context) {
        if (context == null) return;
        changePopBlackBg(0.6f);
    }

    /**
     * 背景恢复正常
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context == null) return;
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 1 makes the Activity window fully opaque again.
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * @param value  窗口背景透明度
     */
    public void changePopBlackBg(float value) {
        // value is the window alpha, from 0 (transparent) to 1 (opaque); showPopBlackBg passes
        // 0.6.
        Context context = weakReference.get();
        if (context == null) return;
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = value;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Acts only while the popup is showing: it dismisses it, clears popWindow and restores the
     * window alpha.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }


    /**
     * Called after the menu closes: clickTxData for the avatar and nickname row, clickNameAuth for
     * real-name verification, clickMyKf for customer service.
     */
    public interface ClickCallback {
        void clickTxData();

        void clickNameAuth();

        void clickMyKf();
    }
}
