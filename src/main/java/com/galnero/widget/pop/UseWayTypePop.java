/*
 * Shows a full-screen popup at the bottom of the screen where the user picks one of eight fixed
 * purposes for a chartered car, then reports the pick through ClickCallback. showPop inflates the
 * layout and seeds the working choice judgeContent from the bean. It then builds the tag grid
 * through addView, wires the close and confirm buttons and dims the host window. Tapping a tag
 * changes only judgeContent and rebuilds the grid; the bean and the callback are touched only on
 * confirm. The held context must be an Activity, because the dimming and restoring methods cast it
 * to reach the window.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CharteredCarBean;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class UseWayTypePop {
    private View popView;
    private PopupWindow popWindow;
    private TextView tv_ok;

    private ClickCallback clickCallback;
    /**
     * Holds the host context weakly; each method re-reads it and skips its work once it has been
     * collected.
     */
    private WeakReference<Context> weakReference;

    /**
     * The selection shown as highlighted, which can differ from the bean's useWay until confirm
     * copies it back.
     */
    private String judgeContent = "";

    public UseWayTypePop(Context mContext) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(mContext);
    }

    public PopupWindow showPop(ClickCallback mClickCallback, CharteredCarBean charteredCarBean) {
        clickCallback = mClickCallback;
        Context mContext = weakReference.get();
        if (mContext != null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.pop_use_way_type, null, false);
            tv_ok = popView.findViewById(R.id.tv_ok);
            judgeContent = charteredCarBean.useWay;
            addView(mContext);
            popView.findViewById(R.id.tv_bg).setOnClickListener(view -> {
                        if (FastClickUtils.isFastClick()) return;
                        dismissPop();
                    }
            );
            popView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                        if (FastClickUtils.isFastClick()) return;
                        dismissPop();
                    }
            );
            // With no tag chosen, confirm shows a toast and leaves the popup open. Otherwise it
            // writes the choice into the bean, passes the text to the callback and closes the
            // popup. It does nothing when no callback was given.
            tv_ok.setOnClickListener(new DoubleClickListener() {
                                         @Override
                                         public void clickListener() {
                                             if (clickCallback != null) {
                                                 if (Apputils.isEmpty(judgeContent)){
                                                     ToastUtils.show("请选择包车用途");
                                                     return;
                                                 }
                                                 charteredCarBean.useWay = judgeContent;
                                                 clickCallback.addUseWay(judgeContent);
                                                 dismissPop();
                                             }
                                         }
                                     }
            );
            // -1 is MATCH_PARENT, so the popup covers the whole screen and the tv_bg view works as
            // the tap-to-close area around the content.
            popWindow = new PopupWindow(popView, -1, -1, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(mContext);
        }
        // When the context was already collected nothing is built, and whatever popWindow
        // currently holds is returned.
        return popWindow;
    }

    private void addView(Context mContext){
        tv_ok.setTextColor(Color.parseColor("#25B94A"));
        // 清空旧的view，再添加新的view（不清空会重复添加）
        GroupLayoutGroup flowLayout = popView.findViewById(R.id.group_use_way);
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        // Four tags per row share the screen width minus 100 dp. For example, a 1080 px screen
        // where 100 dp is 300 px gives (1080-300)/4 = 195, so each tag is 194 px wide.
        int width = (Apputils.getScreenWidth(mContext) - DensityUtil.dip2px(100)) / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - 1, DensityUtil.dip2px(31));
        String[] wayArray = {"旅游","会务","校务","参观","婚庆","扫墓","白事","政务"};
        for (int i = 0; i < 8; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(wayArray[i]);
            // The tag equal to judgeContent gets white text on the green shape; every other tag
            // gets black text on the grey outline.
            textView.setTextColor(Color.parseColor(judgeContent.equals(wayArray[i]) ? "#ffffff" : "#000000"));
            textView.setBackground(mContext.getDrawable(judgeContent.equals(wayArray[i]) ? R.drawable.shape_15_5_scorner_green : R.drawable.shape_15_5_stroke_dddddd));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            flowLayout.addView(textView, layoutParams);
            final int finalI = i;
            // A tap stores that tag's label and rebuilds all eight tags, so only the new choice is
            // highlighted.
            textView.setOnClickListener(view -> {
                judgeContent = wayArray[finalI];
                addView(mContext);
            });
        }
    }

    public void showPopBlackBg(Context mContext) {
        if (mContext != null) {
            // Drops the whole activity window to 60% alpha behind the popup; backNormalPopBg sets
            // it back to 1.
            changePopBlackBg(0.6f);
        }
    }


    public void backNormalPopBg() {
        Context mContext = weakReference.get();
        if (mContext != null) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void changePopBlackBg(float alpha) {
        Context mContext = weakReference.get();
        if (mContext != null) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Closes the popup, clears the field so the next showPop builds a fresh window, and undoes the
     * dimming.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface ClickCallback {
        void addUseWay(String content);
    }
}
