/*
 * Shows a full-screen bottom popup where the user picks one of eight fixed charter purposes shown
 * as tags. showPop seeds judgeContent from order.useWay so the current purpose starts highlighted,
 * and each tag tap stores that tag's text in judgeContent and rebuilds the whole tag group to move
 * the highlight. Confirm passes judgeContent to ClickCallback.addUseWay only when it is not empty
 * and then dismisses; the background and cancel taps dismiss without calling back. The host window
 * is dimmed to alpha 0.6 on show and set back to 1 by dismissPop.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.FixCharaterOrderBean;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

//用途类型pop(包车选择用途)
public class UseWayTypeFixPop {


    private ClickCallback clickCallback;
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;//pop
    private View popView;
    /**
     * Text of the selected purpose; empty means nothing is selected yet.
     */
    private String judgeContent = "";

    public UseWayTypeFixPop(Context baseActivity) {
        if (this.weakReference != null) {
            this.weakReference.clear();
            this.weakReference = null;
        }
        this.weakReference = new WeakReference<>(baseActivity);
    }


    /**
     * Returns null without showing anything when the context has been collected; order.useWay must
     * be non-null because addView calls equals() on it.
     */
    public PopupWindow showPop(ClickCallback clickCallback, FixCharaterOrderBean order) {
        this.clickCallback = clickCallback;
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_use_way_type, null, false);
            judgeContent = order.useWay;
            addView(baseActivity);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);

            // Rapid repeat taps are ignored before dismissing.
            tv_bg.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });
            tv_cancel.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            TextView tv_ok = popView.findViewById(R.id.tv_ok);
            tv_ok.setTextColor(baseActivity.getResources().getColor(R.color.color_main));
            tv_ok.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (UseWayTypeFixPop.this.clickCallback != null) {
                        // With no purpose chosen, a toast is shown and the popup stays open.
                        if (Apputils.isEmpty(judgeContent)) {
                            ToastUtils.show("请选择包车用途");
                            return;
                        }
                        UseWayTypeFixPop.this.clickCallback.addUseWay(judgeContent);
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Overrides the focusable flag passed to the constructor just above.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(baseActivity);
        }
        return popWindow;
    }

    private void addView(Context baseActivity) {
        GroupLayoutGroup groupLayoutGroup = popView.findViewById(R.id.group_use_way);
        if (groupLayoutGroup.getChildCount() > 0) {
            groupLayoutGroup.removeAllViews();
        }
        // Fits four tags per row: on a 1080 px screen at density 3, 100 dp is 300 px, so the width
        // is (1080 - 300) / 4 - 1 = 194 px.
        int width = (Apputils.getScreenWidth(baseActivity) - DensityUtil.dip2px(100)) / 4 - 1;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, DensityUtil.dip2px(31));
        String[] contentArray = new String[]{"旅游", "会务", "校务", "参观", "婚庆", "扫墓", "白事", "政务"};
        // The bound of 8 equals the length of contentArray.
        for (int i = 0; i < 8; i++) {
            TextView tv = new TextView(baseActivity);
            tv.setText(contentArray[i]);
            // A tag is highlighted only when its text exactly equals judgeContent.
            tv.setTextColor(Color.parseColor(judgeContent.equals(contentArray[i]) ? "#ffffff" : "#000000"));
            tv.setBackground(baseActivity.getDrawable(judgeContent.equals(contentArray[i]) ? R.drawable.shape_15_5_scorner_green : R.drawable.shape_15_5_stroke_dddddd));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER);
            groupLayoutGroup.addView(tv, params);
            int itemPosition = i;
            // A tap selects this tag and rebuilds all eight tags, so only one stays highlighted.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    judgeContent = contentArray[itemPosition];
                    addView(baseActivity);
                }
            });
        }
    }

    /**
     * The argument is only null-checked; the dimming is applied to the window of the context held
     * by weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * Casts the held context to Activity, so the popup must be built with an Activity.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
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

    //关闭pop
    public void dismissPop() {
        // After dismissing, the window field is cleared and the host alpha is restored.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * Implemented by the caller to receive the chosen purpose text.
     */
    public interface ClickCallback {
        void addUseWay(String useWay);
    }
}
