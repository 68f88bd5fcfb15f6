/*
 * Shows a full-screen popup anchored at the bottom for choosing a real-name verification method
 * and returns the chosen code through ClickCallback. showPop inflates the layout, hides the rl_zfb
 * row and shows the rl_wx row according to hasShowWx. It then dims the host Activity window to
 * alpha 0.6, and dismissPop sets it back to 1.0. The two selector icons write the shared type
 * field (2 or 0). The confirm button reads that field, which starts at -1, meaning nothing chosen.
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
 * 认证方式
 */

public class SelectAuthTypePop {
    private ClickCallback clickCallback;

    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;

    /**
     * showPop never resets this, so reusing one instance keeps an earlier choice even though the
     * freshly inflated icons show none.
     */
    private int type = -1;

    public SelectAuthTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback, boolean hasShowZfb, boolean hasShowWx) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_auth_select, null, false);
            RelativeLayout rlZfb = popView.findViewById(R.id.rl_zfb);
            rlZfb.setVisibility(View.GONE);
            RelativeLayout rlWx = popView.findViewById(R.id.rl_wx);
            rlWx.setVisibility(hasShowWx ? View.VISIBLE : View.GONE);

            RelativeLayout tvBg = popView.findViewById(R.id.tv_bg);
            tvBg.setOnClickListener(v -> {
                // Taps that FastClickUtils.isFastClick flags are dropped before anything is
                // dismissed.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            ImageView imgCancel = popView.findViewById(R.id.img_cancel);
            imgCancel.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            ImageView imgZfbSelect = popView.findViewById(R.id.img_sfb_select);
            ImageView imgWxSelect = popView.findViewById(R.id.img_wx_select);
            // The selectors have no fast-click guard; each tap sets type and swaps the two icons
            // so only the tapped one shows as selected.
            imgZfbSelect.setOnClickListener(v -> {
                type = 2;
                imgZfbSelect.setImageResource(R.mipmap.img_circle_select);
                imgWxSelect.setImageResource(R.mipmap.img_circle_select_no);
            });
            imgWxSelect.setOnClickListener(v -> {
                type = 0;
                imgWxSelect.setImageResource(R.mipmap.img_circle_select);
                imgZfbSelect.setImageResource(R.mipmap.img_circle_select_no);
            });

            TextView ivTrue = popView.findViewById(R.id.tv_true);
            ivTrue.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (this.type == -1) {
                    ToastUtils.show("请选择实名认证方式");
                } else {
                    if (this.clickCallback != null) {
                        // Dismissing first restores the window alpha to 1.0 before clickTrue runs;
                        // without a callback the popup stays open and the window stays dimmed.
                        dismissPop();
                        this.clickCallback.clickTrue(this.type);
                    }
                }
            });


            //新建一个popWindow
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The dimming changes the whole Activity window, so it is undone only through
            // dismissPop.
            showPopBlackBg(context);

        }
        return popWindow;
    }

    /**
     * The argument is only null-checked; the dimming itself uses the weakly held context.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity baseActivity = (Activity) context;
            WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            baseActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Casts the held context to Activity to reach its window attributes; 0.6f from showPopBlackBg
     * renders that window at 60% opacity under the popup.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity baseActivity = (Activity) context;
            WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
            lp.alpha = alpha;
            baseActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Alpha is restored only when the popup was showing, after the window reference is dropped.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface ClickCallback {
        void clickTrue(int type);
    }

}
