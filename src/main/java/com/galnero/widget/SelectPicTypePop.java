/*
 * Shows a full-screen popup anchored at the bottom, offering take picture, select picture or
 * cancel, and dims the host activity window while it is shown. Every showPop inflates the layout
 * again and wires click handlers that skip fast repeat clicks. A choice calls the callback and
 * then dismissPop, which closes the window and restores full alpha. The context is held weakly and
 * cast to Activity whenever the window alpha is changed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

public class SelectPicTypePop {

    private View popView;
    private PopupWindow popWindow;
    private ClickCallback clickCallback;
    private WeakReference<Context> weakReference;

    public SelectPicTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Held weakly and later cast to Activity, so the context must be an Activity. Once it is
        // collected, showing and background changes do nothing.
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback chickCallback, boolean isNeedTakePic) {
        clickCallback = chickCallback;
        // With the context gone nothing is inflated, and the method returns whatever popWindow
        // already holds, possibly null.
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.layout_select_pic_type, null, false);
            TextView tvCancel = popView.findViewById(R.id.tv_cancel);
            RelativeLayout containerView = popView.findViewById(R.id.ll_container);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) { //屏蔽快速点击
                        return;
                    }
                    // With no callback set, taps on the background and on cancel do nothing. With
                    // a callback set, they only close the popup.
                    if (clickCallback != null) {
                        dismissPop();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) { //屏蔽快速点击
                        return;
                    }
                    if (clickCallback != null) {
                        dismissPop();
                    }

                }
            });

            TextView tvTakePic = popView.findViewById(R.id.tv_take_pic);
            tvTakePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) { //屏蔽快速点击
                        return;
                    }
                    if (clickCallback != null) {
                        // The callback runs before dismissal, so it sees the popup still showing.
                        clickCallback.take_pic();
                        dismissPop();
                    }
                }
            });

            TextView tvSelectPic = popView.findViewById(R.id.tv_select_pic);
            tvSelectPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()) { //屏蔽快速点击
                        return;
                    }
                    if (clickCallback != null) {
                        clickCallback.select_pic();
                        dismissPop();
                    }
                }
            });
            TextView tvLine = popView.findViewById(R.id.tv_line);
            // Hiding both the divider and the take-picture row leaves only select and cancel.
            tvLine.setVisibility(isNeedTakePic?View.VISIBLE:View.GONE);
            tvTakePic.setVisibility(isNeedTakePic?View.VISIBLE:View.GONE);



            // The full-screen size lets the ll_container background catch taps beside the sheet.
            // The focusable true given to the constructor is then overridden by
            // setFocusable(false).
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);//设置窗口动画
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the activity window to 0.8 alpha while the popup is up.
            showPopBlackBg(context);

        }
        return popWindow;
    }

    public interface ClickCallback {
        void select_pic();

        void take_pic();
    }

    //选择弹窗显示时背景调为黑色半透明
    public void showPopBlackBg(Context context) {
        // Only checks whether the argument is null. The alpha change itself uses the weakly held
        // context.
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
        // Window alpha applies to the whole activity window, so 0.8 leaves it at 80 percent
        // opacity. dismissPop undoes this by setting 1.
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = p;
            activity.getWindow().setAttributes(params);
        }

    }

    public void dismissPop() {
        // Must follow a showPop that built a window. Nulling popWindow afterwards makes the next
        // showPop build a fresh one, and alpha is restored only when a showing popup was closed.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}
