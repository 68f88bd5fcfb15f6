/*
 * A PopupWindow lets the user re-pick ride dates on the payment detail screen. showTicketsBuyPop
 * first reduces the previously chosen dates to those still present in scheduleList and immediately
 * reports the reduced string to the callback. It then builds the picker with a
 * TicketsDatePayDetailsAdapter that also receives the confirm button. Confirm passes the adapter's
 * comma-joined selection, without its trailing comma, to selectTimeAppend and closes the popup.
 * Showing dims the host Activity window to alpha 0.6, and every dismissal restores alpha 1.0.
 */
package com.galnero.widget.buytickets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.buytickets.adapter.TicketsDatePayDetailsAdapter;
import com.ph.toast.ToastMake;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择乘车日期弹框
 */
public class TicketsPayDetailDatePop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    /**
     * This is overwritten on every showTicketsBuyPop call before it is passed to the adapter.
     */
    private String shift_id = "";
    /**
     * This button is kept as a field and handed to the adapter along with the date data.
     */
    private TextView tv_true;
    private ClickCallback clickCallback;

    public TicketsPayDetailDatePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * The method returns the new window. If the context is gone, it returns the field's current
     * value, which is null when nothing has been shown.
     */
    public PopupWindow showTicketsBuyPop(String shift_id,String enterpriseId, List<CommuteTicketDailyBean.DataDTO> scheduleList, String timeSelect, ClickCallback clickCallback) {
        this.shift_id=shift_id;
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        // A comma is appended to a non-empty selection, so "d1" becomes "d1,". This gives split()
        // a consistent format to work on.
        if (!Apputils.isEmpty(timeSelect)&&!timeSelect.endsWith(",")){
            timeSelect=timeSelect+",";
        }
        // Filtering happens only when a callback exists. Without one, the normalised timeSelect
        // goes to the adapter unfiltered.
        if (this.clickCallback != null) {
            if (!Apputils.isEmpty(timeSelect)) {
                //只保留仍在班次列表中的已选日期
                String[] timeSelects = timeSelect.split(",");
                String selectTimeAppend = "";
                for (int i = 0; i < timeSelects.length; i++) {
                    for (int j = 0; j < scheduleList.size(); j++) {
                        if (timeSelects[i].equals(scheduleList.get(j).startDate)) {
                            selectTimeAppend += timeSelects[i] + ",";
                        }
                    }
                }
                timeSelect = selectTimeAppend;
                // The callback fires before the popup is built, even when the filtered result is
                // empty or the context has been cleared.
                this.clickCallback.selectTimeAppend(timeSelect);
            }

        }

        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_schedual_tickets_buy_date, null, false);
            tv_true = popView.findViewById(R.id.tv_true);
            // Unlike the dialog fragment, this button starts green whatever the preselection is.
            tv_true.setTextColor(Color.parseColor("#25B94A"));
            //班次时间
            List<String> checkTimeDate = new ArrayList<>();
            for (int i = 0; i < scheduleList.size(); i++) {
                checkTimeDate.add(scheduleList.get(i).startDate);
            }
            // Schedules are keyed by startDate, and for a duplicated date the later schedule wins.
            HashMap<String, CommuteTicketDailyBean.DataDTO> stringBeanHashMap = new HashMap<>();
            for (int i = 0; i < scheduleList.size(); i++) {
                stringBeanHashMap.put(scheduleList.get(i).startDate, scheduleList.get(i));
            }
            RecyclerView mRvDate = popView.findViewById(R.id.rv_date);
            mRvDate.setLayoutManager(new LinearLayoutManager(context));
            //日期都在同一个月时为1，否则为2
            int dateType = TimePickUtils.judgeAllDateInnerSameMonth(checkTimeDate) ? 1 : 2;
            List<String> mDateList = TimePickUtils.getDateList(dateType, checkTimeDate);
            // The adapter receives the already-filtered selection.
            TicketsDatePayDetailsAdapter ticketsDateBuyAdapter = new TicketsDatePayDetailsAdapter(this.shift_id,enterpriseId,context, mDateList,checkTimeDate,stringBeanHashMap,timeSelect,tv_true);
            mRvDate.setAdapter(ticketsDateBuyAdapter);

            LinearLayout tv_bg = popView.findViewById(R.id.tv_bg);
            tv_bg.setOnClickListener(new DoubleClickListener() {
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
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (TicketsPayDetailDatePop.this.clickCallback!=null) {
                        // If no date is selected, a toast is shown and the popup stays open.
                        if (ticketsDateBuyAdapter.hasSelectDateAppend.equals("")){
                            ToastMake.showShortToastCenter(weakReference.get(),"至少选择一个乘车日期");
                            return;
                        }
                        // A trailing comma is trimmed, so "d1,d2," becomes "d1,d2", and the
                        // trimmed value is stored back in the adapter.
                        ticketsDateBuyAdapter.hasSelectDateAppend = ticketsDateBuyAdapter.hasSelectDateAppend.endsWith(",") ? ticketsDateBuyAdapter.hasSelectDateAppend.substring(0, ticketsDateBuyAdapter.hasSelectDateAppend.length() - 1) : ticketsDateBuyAdapter.hasSelectDateAppend;
                        TicketsPayDetailDatePop.this.clickCallback.selectTimeAppend(ticketsDateBuyAdapter.hasSelectDateAppend);
                        dismissPop();
                    }

                }
            });


            // The window fills the screen, is focusable, and is anchored at the bottom centre.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // This runs on any dismissal, including back presses and outside touches, so the
            // activity alpha is always restored.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backNormalPopBg();
                }
            });
            // The host window is dimmed to 0.6 once the popup is visible.
            showPopBlackBg(context);
        }
        return popWindow;
    }


    /**
     * 显示pop弹框后背景设置为黑色半透明的
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // A Context that is not an Activity makes this cast throw a ClassCastException.
            Activity activity = ((Activity) context);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    public void changePopBlackBg(float bgAlpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = ((Activity) context);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = bgAlpha;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * popWindow must come from showTicketsBuyPop. It is nulled after dismissing, and the dismiss
     * listener resets alpha a second time to the same 1.0.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * The callback is called twice per session: once with the filtered preselection, which ends
     * with a comma or is empty, and once on confirm without a trailing comma.
     */
    public interface ClickCallback {
        void selectTimeAppend(String selectTimeAppend);
    }

}
