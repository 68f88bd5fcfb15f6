/*
 * Presents a bottom popup for choosing the extra charges (eat, sleep, P and pass money) on a
 * CharteredCarBean, and marks the bean as having had its extras chosen once the user confirms.
 * showPop copies the bean's flags into single-element holders, draws each option as a yes/no image
 * pair and lets taps change only the holders. Pressing OK writes the holders and
 * hasSelectExtraMoney into the bean, then calls ClickCallback. Background and cancel taps just
 * close the popup. While it is shown, the host activity's window alpha drops to 0.6 and dismissPop
 * sets it back to 1.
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
import com.galnero.entity.CharteredCarBean;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

public class SelectExtalMoneyPop {
    /**
     * Assigned in showPop and set to null in dismissPop, so a later showPop always creates a new
     * window.
     */
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;
    /**
     * Read through get() in each method; a collected context makes showPop and the alpha methods
     * do nothing.
     */
    private WeakReference <Context> weakReference;

    /**
     * Only keeps the context; the popup view is built lazily in showPop.
     */
    public SelectExtalMoneyPop(Context  context){
        if(weakReference != null){
            weakReference.clear();
            weakReference=null;
        }
        weakReference=new WeakReference<Context>(context);
    }

    /**
     * Rebuilds the whole view on every call from the bean's current flags. When the context is
     * gone, it returns the popWindow field as it was, which is null for a new instance.
     */
    public PopupWindow showPop(ClickCallback clickCallback, CharteredCarBean carBean){
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if(context!=null){
            // Has no parent, so the XML root params are ignored and the PopupWindow's MATCH_PARENT
            // size applies.
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_extra_money,null,false);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            // A tap outside the content closes the popup like cancel and leaves the bean
            // unchanged. Taps that FastClickUtils flags as too fast are ignored.
            tv_bg.setOnClickListener(v -> {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                dismissPop();
            });
            tv_cancel.setOnClickListener(v -> {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                dismissPop();
            });
            // single-element holders so the listeners can change the pending choice
            final int[] leftEatSelect = {carBean.offerEat ? 1:0};
            final int[] leftSleepSelect = {carBean.offerSleep?1:0};
            final int[] leftPSelect = {carBean.offerP?1:0};
            final int[] leftPassMoneySelect = {carBean.offerPassMoney?1:0};

            // The yes and no images of each option are kept opposite: offerEat false, for example,
            // shows no as selected and yes as unselected.
            ImageView img_select_yes_eat = popView.findViewById(R.id.img_select_yes_eat);
            img_select_yes_eat.setImageResource(carBean.offerEat?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_eat = popView.findViewById(R.id.img_select_no_eat);
            img_select_no_eat.setImageResource(carBean.offerEat?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
            img_select_yes_eat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records yes only in the holder and swaps the two images; the bean keeps its
                    // old value until OK.
                    leftEatSelect[0] =1;
                    img_select_yes_eat.setImageResource(R.mipmap.img_run_type_select);
                    img_select_no_eat.setImageResource(R.mipmap.img_run_type_select_no);
                }
            });
            img_select_no_eat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftEatSelect[0] =0;
                    img_select_yes_eat.setImageResource(R.mipmap.img_run_type_select_no);
                    img_select_no_eat.setImageResource(R.mipmap.img_run_type_select);
                }
            });

            // Sleep uses the same yes/no pair, stored in leftSleepSelect.
            ImageView img_select_yes_sleep = popView.findViewById(R.id.img_select_yes_sleep);
            img_select_yes_sleep.setImageResource(carBean.offerSleep?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_sleep = popView.findViewById(R.id.img_select_no_sleep);
            img_select_no_sleep.setImageResource(carBean.offerSleep?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
            img_select_yes_sleep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftSleepSelect[0] =1;
                    img_select_yes_sleep.setImageResource(R.mipmap.img_run_type_select);
                    img_select_no_sleep.setImageResource(R.mipmap.img_run_type_select_no);
                }
            });
            img_select_no_sleep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftSleepSelect[0] =0;
                    img_select_yes_sleep.setImageResource(R.mipmap.img_run_type_select_no);
                    img_select_no_sleep.setImageResource(R.mipmap.img_run_type_select);
                }
            });

            // P uses the same yes/no pair, stored in leftPSelect.
            ImageView img_select_yes_p = popView.findViewById(R.id.img_select_yes_p);
            img_select_yes_p.setImageResource(carBean.offerP?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_p = popView.findViewById(R.id.img_select_no_p);
            img_select_no_p.setImageResource(carBean.offerP?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
            img_select_yes_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftPSelect[0] =1;
                    img_select_yes_p.setImageResource(R.mipmap.img_run_type_select);
                    img_select_no_p.setImageResource(R.mipmap.img_run_type_select_no);
                }
            });
            img_select_no_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftPSelect[0] =0;
                    img_select_yes_p.setImageResource(R.mipmap.img_run_type_select_no);
                    img_select_no_p.setImageResource(R.mipmap.img_run_type_select);
                }
            });

            // Pass money uses the same yes/no pair, stored in leftPassMoneySelect.
            ImageView img_select_yes_pass_money = popView.findViewById(R.id.img_select_yes_pass_money);
            img_select_yes_pass_money.setImageResource(carBean.offerPassMoney?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_pass_money = popView.findViewById(R.id.img_select_no_pass_money);
            img_select_no_pass_money.setImageResource(carBean.offerPassMoney?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
            img_select_yes_pass_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftPassMoneySelect[0] =1;
                    img_select_yes_pass_money.setImageResource(R.mipmap.img_run_type_select);
                    img_select_no_pass_money.setImageResource(R.mipmap.img_run_type_select_no);
                }
            });
            img_select_no_pass_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftPassMoneySelect[0] =0;
                    img_select_yes_pass_money.setImageResource(R.mipmap.img_run_type_select_no);
                    img_select_no_pass_money.setImageResource(R.mipmap.img_run_type_select);
                }
            });

            TextView tv_ok = popView.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(v -> {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                // Without a callback nothing is written, not even hasSelectExtraMoney, though the
                // popup still closes.
                if(this.clickCallback!=null){
                    // Set to true on any confirmed OK, even when all four options end up as no.
                    carBean.hasSelectExtraMoney = true;
                    // A holder of 1 becomes true. For example, offerPassMoney false gives holder
                    // 0; tapping yes sets it to 1, and OK stores true.
                    carBean.offerEat = leftEatSelect[0]==1;
                    carBean.offerSleep = leftSleepSelect[0]==1;
                    carBean.offerP = leftPSelect[0] ==1;
                    carBean.offerPassMoney = leftPassMoneySelect[0]==1;
                    // Called with the bean already updated and before the popup is dismissed.
                    this.clickCallback.clickTrue();
                }
                dismissPop();
            });
            // The constructor's focusable flag is overridden by setFocusable(false) before
            // showAtLocation, so the popup is shown non-focusable.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            // The context must be an Activity; its decor view anchors the popup at the bottom,
            // centred horizontally.
            popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the host window once the popup is on screen.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Uses the argument only as a null check; the alpha change goes through the weakly held
     * context.
     */
    public void showPopBlackBg(Context context){
        if(context !=null){
            changePopBlackBg(0.6f);
        }
    }

    /**
     * Restores full opacity on the activity window; skipped if the context has been collected.
     */
    public void backNormalPopBg(){
        Context context = weakReference.get();
        if(context !=null){
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Writes the given alpha (0 to 1) into the activity window's attributes; 0.6 is the value used
     * while the popup shows.
     */
    public void changePopBlackBg(float al){
        Context context = weakReference.get();
        if(context !=null){
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = al;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Requires popWindow to be set by showPop. It dismisses only a showing popup, then clears the
     * field and undoes the dim.
     */
    public void dismissPop(){
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow =null;
            backNormalPopBg();
        }
    }

    /**
     * Invoked after OK has copied the choices into the bean.
     */
    public interface ClickCallback{
        void clickTrue();
    }

}
