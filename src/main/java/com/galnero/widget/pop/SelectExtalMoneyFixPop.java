/*
 * Shows a full-screen bottom popup where the user picks yes or no for four extra options (eat,
 * sleep, P and pass money) on a FixCharaterOrderBean. showPop inflates the layout, seeds one int
 * holder per option from the bean and wires listeners that flip the holders and the paired images.
 * Only the OK button copies the holders back into the bean and fires ClickCallback. The activity
 * window is dimmed to 0.6 alpha while the popup is up, and dismissPop restores it to 1.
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
import com.galnero.entity.FixCharaterOrderBean;
import com.galnero.utils.FastClickUtils;

import java.lang.ref.WeakReference;

public class SelectExtalMoneyFixPop {
    /**
     * Created by showPop and cleared by dismissPop, so it is non-null only while a shown popup has
     * not yet been dismissed through dismissPop.
     */
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;
    /**
     * Every method reads the context through get() and skips its work once the context has been
     * collected.
     */
    private WeakReference <Context> weakReference;

    /**
     * Only stores the context; nothing is inflated or shown until showPop.
     */
    public SelectExtalMoneyFixPop(Context  context){
        if(weakReference != null){
            weakReference.clear();
            weakReference=null;
        }
        weakReference=new WeakReference<Context>(context);
    }

    /**
     * Builds and shows a fresh popup on each call, reading the bean's current flags. If the
     * context has been collected, nothing is built and the popWindow field is returned unchanged,
     * which is null on a new instance.
     */
    public PopupWindow showPop(ClickCallback clickCallback, FixCharaterOrderBean bean){
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if(context!=null){
            // Inflated with no parent, so the layout's root params are not applied; the
            // PopupWindow below sets the size to MATCH_PARENT.
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_extra_money,null,false);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            // A tap on the background acts like cancel: it closes the popup without writing
            // anything to the bean. A tap that FastClickUtils reports as too fast is ignored.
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
            final int[] leftEatSelect = {bean.offerEat ? 1:0};
            final int[] leftSleepSelect = {bean.offerSleep?1:0};
            final int[] leftPSelect = {bean.offerP?1:0};
            final int[] leftPassMoneySelect = {bean.offerPassMoney?1:0};

            // Each option has a yes image and a no image, and exactly one of them shows the
            // selected drawable. For example, offerEat true shows yes as selected and no as
            // unselected.
            ImageView img_select_yes_eat = popView.findViewById(R.id.img_select_yes_eat);
            img_select_yes_eat.setImageResource(bean.offerEat?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_eat = popView.findViewById(R.id.img_select_no_eat);
            img_select_no_eat.setImageResource(bean.offerEat?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
            img_select_yes_eat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the pending holder and the two images. The bean is untouched
                    // until OK, so cancel discards this choice.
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

            // Same yes/no pattern as eat, backed by leftSleepSelect.
            ImageView img_select_yes_sleep = popView.findViewById(R.id.img_select_yes_sleep);
            img_select_yes_sleep.setImageResource(bean.offerSleep?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_sleep = popView.findViewById(R.id.img_select_no_sleep);
            img_select_no_sleep.setImageResource(bean.offerSleep?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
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

            // Same yes/no pattern, backed by leftPSelect.
            ImageView img_select_yes_p = popView.findViewById(R.id.img_select_yes_p);
            img_select_yes_p.setImageResource(bean.offerP?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_p = popView.findViewById(R.id.img_select_no_p);
            img_select_no_p.setImageResource(bean.offerP?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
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

            // Same yes/no pattern, backed by leftPassMoneySelect.
            ImageView img_select_yes_pass_money = popView.findViewById(R.id.img_select_yes_pass_money);
            img_select_yes_pass_money.setImageResource(bean.offerPassMoney?R.mipmap.img_run_type_select:R.mipmap.img_run_type_select_no);
            ImageView img_select_no_pass_money = popView.findViewById(R.id.img_select_no_pass_money);
            img_select_no_pass_money.setImageResource(bean.offerPassMoney?R.mipmap.img_run_type_select_no:R.mipmap.img_run_type_select);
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
            // The only path that writes the choices back to the bean.
            tv_ok.setOnClickListener(v -> {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                // The fields are written only when a callback is set. Without one, the choices are
                // dropped but the popup still closes.
                if(this.clickCallback!=null){
                    // A holder value of 1 maps to true. For example, offerEat starts true (holder
                    // 1), the user taps no (holder 0), and OK stores false.
                    bean.offerEat = leftEatSelect[0]==1;
                    bean.offerSleep = leftSleepSelect[0]==1;
                    bean.offerP = leftPSelect[0] ==1;
                    bean.offerPassMoney = leftPassMoneySelect[0]==1;
                    // Runs after all four fields are updated and before dismissPop, so the
                    // callback sees the new values while the popup is still showing.
                    this.clickCallback.clickTrue();
                }
                dismissPop();
            });
            // Built as focusable, but the next lines switch focus and outside touch off before
            // showing, so the later settings are the ones in effect.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            // Needs an Activity context, since it is cast to reach the window's decor view used as
            // the anchor.
            popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * The passed context only gates the call; the dimming itself uses the stored weak context.
     */
    public void showPopBlackBg(Context context){
        if(context !=null){
            changePopBlackBg(0.6f);
        }
    }

    /**
     * Sets the activity window alpha back to fully opaque; does nothing if the context is gone.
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
     * Sets the whole activity window's alpha, from 0 (transparent) to 1 (opaque); showPopBlackBg
     * passes 0.6.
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
     * Expects popWindow to have been set by showPop. After dismissing, it nulls the field and
     * restores the window alpha, so the dim is undone only through this path.
     */
    public void dismissPop(){
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow =null;
            backNormalPopBg();
        }
    }

    /**
     * Fired on OK after the bean fields have been updated.
     */
    public interface ClickCallback{
        void clickTrue();
    }

}
