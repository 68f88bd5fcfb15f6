/*
 * Shows a full-screen guide popup over an Activity and, when its confirm button is tapped, opens
 * LuckPanActivity. showPop inflates the layout, wires the two buttons and fades in the background
 * and star images over 1500 ms. A Handler callback 1500 ms later starts the two counter-rotating
 * images, the rising figure, the staggered text slide-ins and the pulsing confirm button, and 4000
 * ms after that the close button fades in. The long-running animators are kept in fields so the
 * popup's dismiss listener can cancel them, and isDismiss, set by that listener, stops the delayed
 * stage from starting once the popup is gone. The Context is held through a WeakReference and must
 * be an Activity, because showPop casts it.
 */
package com.galnero.widget.pop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.ui.activity.other.luckpan.LuckPanActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.PopupWindowDemo;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * @Desc : 点击图标进入大转盘(显示大转盘样式引导图)
 */
public class LuckPanCanPlayPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;

    /**
     * Set when the popup is dismissed; the delayed second stage and roateCenter read it so that no
     * new animation starts afterwards.
     */
    private boolean isDismiss = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so it
     * must be built on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler();
    private ObjectAnimator rotationAnim1;
    private ObjectAnimator rotationAnim2;
    private ObjectAnimator peopleAnim1;
    private ObjectAnimator buttonAnim1;
    private ObjectAnimator buttonAnim2;
    /**
     * Plays buttonAnim1 and buttonAnim2 together; cancelling it on dismiss stops both.
     */
    private AnimatorSet btConform;

    public LuckPanCanPlayPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * When the Context has been collected, nothing is shown and the current popWindow is returned,
     * which is null if no popup was built before.
     */
    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (context == null) {
            return popWindow;
        }
        // The cast requires an Activity. FLAG_SECURE then marks its window as secure, so its
        // content is kept out of screenshots and off non-secure displays.
        Activity activity = (Activity) context;
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        popView = LayoutInflater.from(context).inflate(R.layout.dialog_luck_pan_can_play, null, false);
        setDismissListener(context, popView.findViewById(R.id.img_know), popView.findViewById(R.id.img_close));
        // All eight views start a 1500 ms fade-in at the same moment, matching the 1500 ms delay
        // of the second stage below.
        startAlphaAnim(1500, popView.findViewById(R.id.alpha_view));
        startAlphaAnim(1500, popView.findViewById(R.id.img_bg1));
        startAlphaAnim(1500, popView.findViewById(R.id.img_bg2));
        startAlphaAnim(1500, popView.findViewById(R.id.img_bg3));
        startAlphaAnim(1500, popView.findViewById(R.id.img_star_1));
        startAlphaAnim(1500, popView.findViewById(R.id.img_star_2));
        startAlphaAnim(1500, popView.findViewById(R.id.img_star_3));
        startAlphaAnim(1500, popView.findViewById(R.id.img_star_4));
        // Second stage, run 1500 ms later when the fades end; it returns at once if the popup was
        // dismissed in the meantime.
        mHandler.postDelayed(() -> {
            if(isDismiss)return;
            // img_bg1 turns clockwise and img_bg2 counter-clockwise, one full turn every 4000 ms,
            // repeating until they are cancelled on dismiss.
            rotationAnim1 = roateCenter(4000, popView.findViewById(R.id.img_bg1), true);
            rotationAnim2 = roateCenter(4000, popView.findViewById(R.id.img_bg2), false);
            popView.findViewById(R.id.img1).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.img2).setVisibility(View.VISIBLE);
            peopleAnim1 = peopleMoveAnim(400, popView.findViewById(R.id.img_people));

            // 前三行与其余行各自递增动画时长
            int times = 300;
            int firstTimes = 300;
            TextView[] textViews = new TextView[11];
            int[] resids = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10, R.id.tv11};
            // The first three lines take 300, 360 and 420 ms and start 20, 40 and 60 dp to the
            // left. Each later line adds 65 ms before use, so tv4 takes 365 ms and tv11 takes 820
            // ms, all starting 30 dp to the left.
            for (int i = 0; i < resids.length; i++) {
                textViews[i] = popView.findViewById(resids[i]);
                int dpx = getDpx(i);
                if (i <= 2) {
                    textMoveAnim(firstTimes, textViews[i], dpx);
                    firstTimes += 60;
                } else {
                    times += 65;
                    textMoveAnim(times, textViews[i], dpx);
                }
            }
            popView.findViewById(R.id.img_know).setTag(false);
            viewBigSmallAnim(1500, popView.findViewById(R.id.img_know));
            // Third stage: 4000 ms after the second, about 5500 ms after showPop, img_close is
            // made visible and faded in over 1500 ms.
            if(mHandler!=null) {
                mHandler.postDelayed(() -> {
                    popView.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
                    startAlphaAnim(1500, popView.findViewById(R.id.img_close));
                }, 4000);
            }
        }, 1500);
        // Full screen and focusable; it is passed to PopupWindowDemo.showImmersivePopup before
        // being shown.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        PopupWindowDemo.showImmersivePopup(activity, popWindow);
        popWindow.setFocusable(true);
        // Sets a background drawable of colour 0, which is fully transparent, together with
        // outside-touch handling.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation(popView, Gravity.CENTER | Gravity.TOP, 0, 0);//中间显示
        // Sets isDismiss first so a pending second stage returns early, then cancels the rotation,
        // figure and button animators and clears their fields.
        popWindow.setOnDismissListener(() -> {
            isDismiss = true;
            if (rotationAnim1 != null) {
                rotationAnim1.cancel();
                rotationAnim1 = null;
            }
            if (rotationAnim2 != null) {
                rotationAnim2.cancel();
                rotationAnim2 = null;
            }
            if (peopleAnim1 != null) {
                peopleAnim1.cancel();
                peopleAnim1 = null;
            }
            if (btConform != null) {
                btConform.cancel();
                btConform = null;
            }
        });
        return popWindow;
    }

    /**
     * Dismissing triggers the listener registered in showPop, which cancels the animations;
     * popWindow is then cleared.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * img_know dismisses the popup and then starts LuckPanActivity from the given Context;
     * img_close only dismisses it.
     */
    private void setDismissListener(Context context, View img_know, View img_close) {
        img_know.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismissPop();
                context.startActivity(new Intent(context, LuckPanActivity.class));
            }
        });
        img_close.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismissPop();
            }
        });
    }

    /**
     * alpha动画-渐显
     *
     * @param view
     */
    private AlphaAnimation startAlphaAnim(int time, View view) {
        // Fades the view from fully transparent to opaque at a constant rate.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(time);
        aa.setInterpolator(new LinearInterpolator());
        view.startAnimation(aa);
        return aa;
    }

    /**
     * 图片属性动画
     */
    private ObjectAnimator peopleMoveAnim(int time, View view) {
        // Makes the figure visible and moves it up 78 dp at constant speed, converting dp to
        // pixels with DensityUtil.dip2px; it stays at the raised offset when the animation ends.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator peopleAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -DensityUtil.dip2px(78));
        peopleAnim.setInterpolator(new LinearInterpolator());//线性匀速
        peopleAnim.setDuration(time);
        peopleAnim.start();
        return peopleAnim;
    }

    /**
     * 属性动画
     *
     * @param time
     * @param view
     */
    private void textMoveAnim(int time, View view, int dpx) {
        view.setVisibility(View.VISIBLE);
        // Starts dpx dp to the left of its layout position and accelerates into place, so the text
        // slides in from the left.
        ObjectAnimator textAnim = ObjectAnimator.ofFloat(view, "translationX", -DensityUtil.dip2px(dpx), 0);
        textAnim.setInterpolator(new AccelerateInterpolator());//加速
        textAnim.setDuration(time);
        textAnim.start();
    }

    /**
     * 宽高属性动画
     *
     * @param time
     * @param view
     */
    private void viewBigSmallAnim(int time, View view) {
        view.setVisibility(View.VISIBLE);
        // Each axis goes 1.0 to 0.95 to 1.0 and repeats in reverse forever, which gives a slight
        // pulse.
        buttonAnim1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.95f, 1.0f});
        buttonAnim1.setRepeatCount(ValueAnimator.INFINITE);
        buttonAnim1.setRepeatMode(ValueAnimator.REVERSE);

        buttonAnim2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.95f, 1.0f});
        buttonAnim2.setRepeatCount(ValueAnimator.INFINITE);
        buttonAnim2.setRepeatMode(ValueAnimator.REVERSE);

        btConform = new AnimatorSet();
        btConform.playTogether(buttonAnim1, buttonAnim2);
        // The set's duration is applied to both child animators, so each pulse cycle lasts the
        // given time (1500 ms here).
        btConform.setDuration(time);
        btConform.start();
    }

    /**
     * 匀速无限旋转
     *
     * @param target
     * @return
     */
    private ObjectAnimator roateCenter(int time, View target, boolean isRoate) {
        // Returns null without starting anything when the view is missing or the popup has already
        // been dismissed.
        if (target == null) return null;
        if (isDismiss) return null;
        // With isRoate true the view turns 0 to 360 degrees (clockwise); with false it turns 360
        // to 0 (counter-clockwise).
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(target, "rotation", isRoate ? 0 : 360f, isRoate ? 360f : 0);//  旋转（轴心）object, 属性名称, 角度
        rotationAnim.setDuration(time);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.setInterpolator(new LinearInterpolator());//匀速旋转这一句必须加上
        rotationAnim.start();
        return rotationAnim;
    }

    /**
     * 文字平移的起始距离(dp)
     *
     * @param index
     * @return
     */
    private int getDpx(int index) {
        // Start offsets in dp for the text slide-in: index 0, 1 and 2 give 20, 40 and 60, and
        // every later index gives 30.
        if (index == 0) {
            return 20;
        } else if (index == 1) {
            return 40;
        } else if (index == 2) {
            return 60;
        } else {
            return 30;
        }
    }
}
