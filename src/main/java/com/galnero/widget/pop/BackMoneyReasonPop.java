/*
 * Shows a full-screen bottom popup listing reason strings as choosable rows, with one row marked
 * as chosen. Tapping a row stores its index and rebuilds the whole list to repaint the mark.
 * Confirming passes the chosen string to the callback and closes. While shown, the host window is
 * dimmed to alpha 0.6, and dismissPop restores alpha 1. The context is held weakly and must be an
 * Activity, because the dimming casts it.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.FastClickUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class BackMoneyReasonPop {
    /**
     * Index into reasons. It starts at 0, so the first reason is chosen unless the user taps
     * another. It is not reset between showPop calls on the same instance.
     */
    private int reasonSelect = 0;
    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;
    private List<String> reasons;

    public interface ClickCallback {
        void reason(String reason);
    }

    public BackMoneyReasonPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        this.weakReference = new WeakReference<>(context);
    }


    public PopupWindow showPop(ClickCallback clickCallback, List<String> reasons) {
        this.reasons = reasons;
        this.clickCallback = clickCallback;
        // If the context has been collected nothing is shown, and the method returns whatever
        // popWindow already holds: null on a first call.
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_back_money_reason, null, false);
            RelativeLayout menuBg = (RelativeLayout) popView.findViewById(R.id.tv_bg);
            menuBg.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            ImageView img_cancel = (ImageView) popView.findViewById(R.id.img_cancel);
            img_cancel.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            // Must run after popView is inflated, since addView looks up the row container inside
            // it.
            addView(context);

            TextView tv_true = (TextView) popView.findViewById(R.id.tv_true);
            tv_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BackMoneyReasonPop.this.clickCallback != null) {
                        // An empty reasons list throws here. With no callback set, the tap does
                        // nothing, and the popup is not even closed.
                        BackMoneyReasonPop.this.clickCallback.reason(reasons.get(reasonSelect));
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the Activity window behind the popup. dismissPop undoes this.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    private void addView(Context mContext) {
        GroupLayoutGroup group = (GroupLayoutGroup) popView.findViewById(R.id.group);
        // Clears the rows from the last render, so each rebuild replaces the list instead of
        // appending to it.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        // Every row is full width and 36dp high, and all rows share this one LayoutParams object.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(36));
        for (int i = 0; i < reasons.size(); i++) {
            int finalI = i;
            View view = LayoutInflater.from(mContext).inflate(R.layout.lltab_item_request_reason, null);
            TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            tv_reason.setText(reasons.get(i));
            // The chosen row gets green text and a visible check icon. Every other row gets black
            // text and no icon.
            tv_reason.setTextColor(Color.parseColor((reasonSelect == finalI) ? "#25B94A" : "#000000"));
            ImageView img_select = (ImageView) view.findViewById(R.id.img_select);
            img_select.setVisibility(reasonSelect == finalI ? View.VISIBLE : View.GONE);

            RelativeLayout ll_container = (RelativeLayout) view.findViewById(R.id.ll_container);
            ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped index, then re-renders every row so only the new choice is
                    // marked.
                    reasonSelect = finalI;
                    addView(mContext);
                }
            });
            group.addView(view, layoutParams);
        }

    }

    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // Throws ClassCastException if the context passed to the constructor is not an
            // Activity.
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
        // Acts only while shown, then clears popWindow. A showPop that built a window must
        // therefore come before each call.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }


}
