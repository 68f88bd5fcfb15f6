/*
 * Shows a full-screen confirmation popup that counts down from 3 and then closes itself, dimming
 * the host activity meanwhile. Optional top and bottom titles replace the layout's text only when
 * they are non-empty. A java.util.Timer ticks once a second and posts each tick to the UI thread,
 * where numLeft is decremented. At zero, the callback's close is called and dismissPop tears down
 * the window and the timer. A backdrop tap also runs dismissPop, which restores the activity's
 * alpha.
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
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 备注： 评论添加成功
 */
public class CommentSuccessPop {
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    /**
     * Created on each showPop and cancelled in dismissPop, which is what stops the ticks.
     */
    private Timer timer;
    /**
     * Seconds remaining, decremented once per tick on the UI thread.
     */
    private int numLeft = 3;//默认是3
    private ClickCallback clickCallback;
    private String top_title;
    private String bottom_title;

    public CommentSuccessPop(Context mContext) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(mContext);
    }

    /**
     * Either title may be null or empty, in which case the layout's own text is kept.
     */
    public CommentSuccessPop(Context mContext, String top_title, String bottom_title) {
        this.top_title = top_title;
        this.bottom_title = bottom_title;
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(mContext);
    }

    /**
     * 展示pop
     *
     * @param clickCallback
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = this.weakReference.get();
        if (context == null) {
            return popWindow;
        }
        //显示dialog
        this.popView = LayoutInflater.from(context).inflate(R.layout.pop_comment_add_success, null, false);
        TextView tv_top_title = popView.findViewById(R.id.tv_top_title);
        if (!Apputils.isEmpty(top_title))
            tv_top_title.setText(top_title);
        TextView tv_bottom_title = popView.findViewById(R.id.tv_bottom_title);
        if (!Apputils.isEmpty(bottom_title))
            tv_bottom_title.setText(bottom_title);
        popView.findViewById(R.id.tv_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismissPop();
            }
        });
        TextView tv_time_left = popView.findViewById(R.id.tv_time_left);
        // 每秒倒计时，归零时自动关闭
        timer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the numLeft change and
                // the view update are posted to the UI thread.
                tv_time_left.post(() -> {
                    numLeft--;
                    // Trace starting from 3: after 1 s the text reads 2S后自动关闭, after 2 s it reads
                    // 1S, and after 3 s numLeft reaches 0 and the popup closes.
                    if (numLeft == 0) {
                        if (clickCallback != null) {
                            clickCallback.close();
                        }
                        dismissPop();
                    } else {
                        String title = numLeft + "S后自动关闭";
                        tv_time_left.setText(title);
                    }
                });
            }
        }, 1000, 1000);
        // Full-screen and focusable at construction; the setFocusable(false) call below overrides
        // the focusable flag.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置动画
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置是否可获得焦点（PopupWindow 默认不获取焦点。若设置为 false 按 Back 按键，不会响应事件。）
        popWindow.setFocusable(false);
        //2.当用户点击窗口外部区域时,为空实现无法关闭PopupWindow，除非调用popUpwindow.disMiss();
        popWindow.setOutsideTouchable(false);
        //监听 popWindow 的dismiss事件
        popWindow.setOnDismissListener(() -> {
            // Runs on every dismissal of the window, whether it comes from the backdrop tap or the
            // end of the countdown.
            if (clickCallback != null) {
                clickCallback.close();
            }
        });
        //3.设置PopupWindow弹出窗体的位置
        popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置背景颜色
        showPopBlackBg(context);
        return popWindow;
    }


    /**
     * 显示pop的背景色
     *
     * @param context
     */
    public void showPopBlackBg(Context context) {
        if (context == null) {
            return;
        }
        changePopBlackBg(0.6f);
    }

    /**
     * 背景不变灰色
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 改变pop屏幕的颜色
     *
     * @param v
     */
    public void changePopBlackBg(float v) {
        Context context = weakReference.get();
        if (context != null) {
            // Casts the context to Activity, so any other kind of context throws
            // ClassCastException here.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = v;
            activity.getWindow().setAttributes(params);
        }
    }

    public void dismissPop() {
        // Expects showPop to have created popWindow. The timer is cancelled even if the window was
        // no longer showing, so no further ticks are scheduled after this call.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public interface ClickCallback {
        void close();
    }
}
