/*
 * Shows a full-screen popup anchored at the top for choosing between two options, and reports the
 * choice through man or women. Each showPop inflates the layout and wires DoubleClickListener
 * handlers. The background and cancel icon only close the popup, while the two options call the
 * listener and then dismiss. The activity window is dimmed to 0.8 alpha on show and restored to 1
 * on dismiss.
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

/***
 * 性别选择弹窗PopupWindow
 */

public class SelectSexPop {

    private View popView;
    private PopupWindow popWindow;
    private Callback callback;
    /**
     * Fixed at true, so the window is always dimmed on show and restored on dismiss.
     */
    private final boolean needChangeBgColor = true;
    private WeakReference<Context> weakReference;

    public SelectSexPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Later cast to Activity to change the window alpha, so the context must be an Activity.
        // Nothing is shown once it is collected.
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(Callback listener) {
        this.callback = listener;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_select_sex, null, false);
            // Each handler overrides clickListener from DoubleClickListener, and these two only
            // close the popup.
            popView.findViewById(R.id.rl_bg).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });


            TextView imgTakePic = popView.findViewById(R.id.img_take_pic);
            imgTakePic.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Handlers use the listener argument captured when showPop ran, not the
                    // callback field.
                    if (null != listener) {
                        listener.man();   //男
                        dismissPop();
                    }
                }
            });


            TextView imgUpPic = popView.findViewById(R.id.img_up_pic);
            imgUpPic.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (null != listener) {
                        listener.women();  //女
                        dismissPop();
                    }
                }
            });





            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);//设置窗口动画
            popWindow.setFocusable(false);
            // Unlike the picture popup, outside touches are enabled here.
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (needChangeBgColor) {
                showPopBlackBg(context);
            }
        }
        return popWindow;
    }

    //选择弹窗显示时背景调为黑色半透明
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.8f);
        }
    }


    //恢复点击弹窗前的颜色
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }

    }

    //更改弹窗前背景颜色
    public void changePopBlackBg(float p) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = p;
            activity.getWindow().setAttributes(params);
        }

    }

    public void dismissPop() {
        // Requires an earlier showPop. Clearing popWindow makes the next showPop create a new
        // window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            if (needChangeBgColor) {
                backNormalPopBg();
            }
        }
    }


    public interface Callback {
        void man();   //男

        void women();  //女

    }

}
