/*
 * Shows a full-screen PopupWindow confirming that a schedule was added. A Timer counts down from 3
 * once per second, updates the text, and closes the popup at zero. A background tap also closes
 * it. While it is open, the host Activity window is dimmed to alpha 0.6, and dismissPop restores
 * alpha 1 and cancels the Timer. The Context is held weakly and cast to Activity.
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
import com.galnero.utils.DoubleClickListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 班次添加成功pop，倒计时结束后自动关闭
 *
 */
public class SchedualAddSuccessPop {
    private WeakReference<Context> weakReference;            //activity的弱引用
    private PopupWindow popWindow;
    private View popView;
    private Timer timer;
    /**
     * Seconds left before the popup closes itself. It counts down from 3 on the UI thread.
     */
    private int numLeft=3;

    public SchedualAddSuccessPop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    /**
     * 展示pop
     *
     * @return
     */
    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_schedual_add_success, null,false);
            RelativeLayout re_bg = popView.findViewById(R.id.tv_bg);
            re_bg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            TextView tv_time_left = popView.findViewById(R.id.tv_time_left);
            // Reset on every showPop, so each showing counts a full three seconds.
            numLeft = 3;
            // The first tick comes after 1000 ms, then one every 1000 ms. Each tick runs on the
            // Timer thread and posts its work to the view, so numLeft and the text change on the
            // UI thread. Trace: at 1 s it shows "2S后自动关闭", at 2 s "1S后自动关闭", and at 3 s it
            // dismisses.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tv_time_left.post(() -> {
                        numLeft--;
                        if (numLeft == 0) {
                            dismissPop();
                        } else {
                            tv_time_left.setText(numLeft + "S后自动关闭");
                        }
                    });
                }
            }, 1000, 1000);
            // The focusable=true passed to the constructor is overridden by setFocusable(false) on
            // the next line.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            //设置pop响应外部的事件
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * pop弹出之后的黑色背景
     */
    public void showPopBlackBg(Context context) {
        if (null != context) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * pop消失之后背景图案回到正常
     */
    public void backNormalPopBg() {
        Context mContext = weakReference.get();
        if (mContext != null) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置背景样式
     *
     * @param alpha  透明程度 0透明 1完全不透明
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
        // The timer is cancelled whether or not the window was still showing, so a background tap
        // also stops the countdown.
        if (timer !=null){
            timer.cancel();
            timer = null;
        }
    }

}
