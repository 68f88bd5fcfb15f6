/*
 * Shows a full-screen popup listing dates so the user can pick several at once, and reports the
 * picked dates as one string to a callback. The Context is held weakly. showTicketsBuyPop builds
 * the popup, dims the activity window to 0.6 alpha and registers a dismiss listener that restores
 * full alpha. Confirm, cancel and background taps all close the popup through dismissPop.
 */
package com.galnero.widget.ticketsquerypick;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.ticketsquerypick.adapter.TicketsDateBuyAdapter;
import com.ph.toast.ToastMake;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次性选择多个时间
 */
public class TicketsQueryDatePop {

    private PopupWindow popWindow;
    /**
     * Held weakly so this object does not keep the activity alive; the methods that change the
     * window check get() for null first.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private ClickCallback clickCallback;

    public TicketsQueryDatePop(Context context) {
        if(weakReference != null)
        {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    public PopupWindow showTicketsBuyPop(ClickCallback clickCallback){
        this.clickCallback = clickCallback;
        // If the context has been collected, nothing is built and the method returns whatever
        // popWindow already holds, which may be null.
        Context context = weakReference.get();
        if(context != null){
            popView = LayoutInflater.from(context).inflate(R.layout.pop_schedual_tickets_date, null, false);
            List<String>mockDate = new ArrayList<>();
            mockDate.add("2022-09-21");
            mockDate.add("2022-09-22");
            mockDate.add("2022-09-23");
            mockDate.add("2022-09-24");
            mockDate.add("2022-09-25");
            mockDate.add("2022-09-26");
            mockDate.add("2022-09-27");
            mockDate.add("2022-09-28");
            mockDate.add("2022-09-29");
            mockDate.add("2022-09-30");
            mockDate.add("2022-10-01");
            RecyclerView rvDate = popView.findViewById(R.id.rv_date);
            rvDate.setLayoutManager(new LinearLayoutManager(context));
            // The mode passed to getDateList is 1 when judgeAllDateInnerSameMonth reports that all
            // dates share a month and 2 otherwise; the adapter receives both the derived list and
            // the raw dates.
            List<String>dateList = TimePickUtils.getDateList(TimePickUtils.judgeAllDateInnerSameMonth(mockDate) ? 1 : 2,mockDate);
            TicketsDateBuyAdapter ticketsDateBuyAdapter = new TicketsDateBuyAdapter(context,dateList,mockDate);
            rvDate.setAdapter(ticketsDateBuyAdapter);

            LinearLayout ll_root = popView.findViewById(R.id.tv_bg);
            ll_root.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            TextView tv_true = popView.findViewById(R.id.tv_true);
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // With no callback set, the confirm button does nothing, and the popup stays
                    // open.
                    if(clickCallback != null){
                        // An empty selection string from the adapter means no date is picked, so a
                        // toast is shown and the popup stays open.
                        if(ticketsDateBuyAdapter.hasSelectDateAppend.equals("")){
                            ToastMake.showShortToastCenter(weakReference.get(),"至少选择一个乘车日期");
                            return;
                        }
                        clickCallback.selectTimeAppend(ticketsDateBuyAdapter.hasSelectDateAppend);

                        dismissPop();
                    }
                }
            });

            // Full-screen and focusable, with an animation style, shown at the bottom centre of
            // the screen.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // The listener restores full window alpha however the popup closes, including by an
            // outside touch that skips dismissPop.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //关闭popu
                    backNormalPopBg();
                }
            });
            // 改变背景透明度
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * popu弹出黑色背景
     */
    public void showPopBlackBg(Context context) {
        // Dims the activity window to 0.6 alpha; the context argument is only null-checked, and
        // changePopBlackBg reads the weak reference instead.
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * 恢复正常背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The cast means the context given to the constructor must be an Activity.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 改变页面popu背景
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void dismissPop(){
        // popWindow must already have been created by showTicketsBuyPop. Alpha is restored here
        // and again by the dismiss listener; setting it to 1.0 twice has no added effect.
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
    /**
     * Receives the adapter's selection string when the user confirms with at least one date
     * picked.
     */
    public interface ClickCallback{
        void selectTimeAppend(String append);
    }

}
