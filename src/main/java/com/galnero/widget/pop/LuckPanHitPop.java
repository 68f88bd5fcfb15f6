/*
 * Shows the result of a lucky-draw spin as a DialogFragment, using either a win layout or a no-win
 * layout. setHasHitLuck must run before the fragment creates its view, because onCreateView picks
 * the layout from hasHitLuck and fills the coupon details from luckData. Once the view exists, the
 * background scales in and then spins without end, and 350 ms later the centre panel scales in and
 * reveals the close button. Both buttons dismiss the dialog. The dialog's dismiss listener cancels
 * the spin and reports to the CallBackListener, and onDestroy drops pending Handler callbacks.
 * roateCenter, roateAngel and mHandler are package-visible so that RotateEndListener can reach
 * them.
 */
package com.galnero.widget.pop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.entity.PlayLuckPanBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyAnimListener;

import java.util.Objects;

/**
 * @Desc :大转盘-抽奖环节
 */
public class LuckPanHitPop extends DialogFragment {

    private PlayLuckPanBean.DataDTO luckData;//中奖数据
    private boolean hasHitLuck;//true表示中奖
    private View popView;
    private ObjectAnimator rotationAnim;
    /**
     * Accumulated angle; RotateEndListener adds to it.
     */
    int roateAngel = 0;
    /**
     * Set to null in onDestroy, and the code checks it for null before posting.
     */
    Handler mHandler = new Handler();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_theme_center_dispay);
        // Taps outside the dialog do not close it, so it is closed through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        // Removing the decor padding and using MATCH_PARENT width lets the layout span the full
        // screen width; the height wraps the content and the dialog is centred.
        window.getDecorView().setPadding(0, 0, 0, 0);
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout depends on hasHitLuck, so setHasHitLuck must already have been called.
        popView = inflater.inflate(hasHitLuck ? R.layout.dialog_luck_end_ok : R.layout.dialog_luck_end_no, container, false);
        setDismissListener(popView.findViewById(R.id.img_know), popView.findViewById(R.id.img_close));
        if (hasHitLuck) showLuckThing();
        // The background scales in over 600 ms and, because isNext is true, starts spinning when
        // the scale ends.
        startAnim(600, popView.findViewById(R.id.img_bg), true, false, null);
        // 350 ms later the centre panel scales in over 400 ms. With isDiyRoate true, img_close
        // appears 100 ms after that ends, about 850 ms after the view is created.
        mHandler.postDelayed(() -> startAnim(400, popView.findViewById(R.id.view_center), false, true, popView.findViewById(R.id.img_close)), 350);
        return popView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler!=null) {
            // Drops pending delayed runnables so none run after destruction; the null field then
            // blocks later posts.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void showLuckThing() {
        // Without luck data nothing is filled, and the layout's own texts stay as they are.
        if (luckData == null) return;
        if (luckData.userCouponVo != null) {
            // Any exception, for example a null name or an end time in another shape, stops the
            // filling at that point without a message, so the later fields keep their layout text.
            try {
                ((TextView) popView.findViewById(R.id.tv_money)).setText(Apputils.doubleNumDelectZero(luckData.userCouponVo.priceYuan) + "元");
                TextView tv_name = (TextView) popView.findViewById(R.id.tv_name);//优惠券名称
                // Shows the piece after the first "元-", otherwise the piece after the first "-",
                // otherwise the whole name. For example, "5元-满减券" shows "满减券", while "5元-" yields
                // only one piece on both splits and is shown whole.
                if (luckData.userCouponVo.couponName.contains("元-") && luckData.userCouponVo.couponName.split("元-").length >= 2) {
                    tv_name.setText(luckData.userCouponVo.couponName.split("元-")[1]);
                } else if (luckData.userCouponVo.couponName.contains("-") && luckData.userCouponVo.couponName.split("-").length >= 2) {
                    tv_name.setText(luckData.userCouponVo.couponName.split("-")[1]);
                } else {
                    tv_name.setText(luckData.userCouponVo.couponName);
                }
                // validEndTime is expected as a date and a time separated by a space. The date is
                // split on "-" into three fields, shown with 年, 月 and 日, followed by the time.
                String[] s = luckData.userCouponVo.validEndTime.split(" ");
                String[] date = s[0].split("-");
                ((TextView) popView.findViewById(R.id.tv_date)).setText("截止时间" + date[0] + "年" + date[1] + "月" + date[2] + "日 " + s[1]);
                ((TextView) popView.findViewById(R.id.tv_money_no_doll)).setText(Apputils.doubleNumDelectZero(luckData.userCouponVo.priceYuan));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Each button dismisses the dialog and then the fragment, and ignores any exception either
     * call throws.
     */
    private void setDismissListener(View img_know, View img_close) {
        img_know.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                try {
                    if (getDialog() != null) getDialog().dismiss();
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
        img_close.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                try {
                    if (getDialog() != null) getDialog().dismiss();
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
        // The dismiss listener is attached only if the dialog already exists at this point; it
        // cancels the spin and calls hasDismiss on the callback.
        if (getDialog() != null)
            getDialog().setOnDismissListener(dialog -> {
                if (rotationAnim != null) {
                    rotationAnim.cancel();
                    rotationAnim = null;
                }
                if (callBackListener != null) {
                    callBackListener.hasDismiss();
                }
            });
    }

    /**
     * True only while the dialog exists and is showing; the animation callbacks check it so that
     * nothing starts after dismissal.
     */
    private boolean dialogIsShow() {
        if (getDialog() == null) return false;
        if (!getDialog().isShowing()) return false;
        return true;
    }

    /**
     * @param hasHitLuck 是否中奖
     */
    public void setHasHitLuck(PlayLuckPanBean.DataDTO luckData, boolean hasHitLuck, CallBackListener callBackListener) {
        // Must be called before the fragment creates its view, since onCreateView and
        // showLuckThing read these fields.
        this.luckData = luckData;
        this.hasHitLuck = hasHitLuck;
        this.callBackListener = callBackListener;
    }

    public interface CallBackListener {
        void hasDismiss();
    }

    private CallBackListener callBackListener;

    /**
     * 缩放显示动画
     *
     * @param target
     */
    private void startAnim(int time, View target, boolean isNext, boolean isDiyRoate, View closeImg) {
        // Scales the view from nothing to full size around its own centre.
        ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(time);//设置动画持续时间
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.startAnimation(animation);
        }
        // When the scale ends, the listener does nothing unless the dialog is still showing.
        animation.setAnimationListener(new MyAnimListener() {
            @Override
            protected void onAnimationEnd() {
                if (!dialogIsShow()) return;
                if (isNext) {
                    if (target != null) {
                        roateCenter(target);
                    }
                }
                if (isDiyRoate && closeImg != null) {
                    if (mHandler != null) mHandler.postDelayed(() -> {
                        closeImg.setVisibility(View.VISIBLE);
                    }, 100);
                }
            }
        });
    }

    /**
     * 匀速无限旋转
     *
     * @param target
     */
    final void roateCenter(View target) {
        // Each call replaces the stored animator with a constant-speed full turn every 5000 ms
        // that repeats until the dismiss listener cancels it.
        if (!dialogIsShow()) return;
        if (target == null) return;
        rotationAnim = ObjectAnimator.ofFloat(target, "rotation", 0, 360f);//  旋转（轴心）object, 属性名称, 角度
        rotationAnim.setDuration(5000);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.setInterpolator(new LinearInterpolator());//匀速旋转这一句必须加上
        rotationAnim.start();
    }

    /**
     * Treats progress in two halves. Up to 0.5 the doubled value goes through an
     * AccelerateInterpolator; above 0.5 the value minus 0.5, doubled, goes through a
     * DecelerateInterpolator. For example, 0.25 gives 0.25 (0.5 squared) and 0.75 gives 0.75 (1
     * minus 0.5 squared).
     */
    private static float interpolateRotation(float paramFloat) {
        float f;
        if (paramFloat <= 0.5F) {
            f = new AccelerateInterpolator().getInterpolation(paramFloat * 2F);
        } else {
            f = new DecelerateInterpolator().getInterpolation((paramFloat - 0.5F) * 2F);
        }
        return f;
    }
}
