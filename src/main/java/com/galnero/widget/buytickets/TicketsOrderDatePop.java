/*
 * A read-only PopupWindow shows the ride dates of an order's sub-orders. It reuses the purchase
 * date-picker layout with its title changed. The constructor keeps the context only through a
 * WeakReference. showTicketsBuyPop builds the view and a TicketsDateOrderAdapter, shows the window
 * full screen, and dims the host activity window to alpha 0.6. Any dismissal restores alpha 1.0
 * through backNormalPopBg, and the confirm, cancel and backdrop buttons all just close the popup.
 * The context must be an Activity, because both alpha helpers cast it.
 */
package com.galnero.widget.buytickets;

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
import com.galnero.entity.OrderDetailsBean;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.buytickets.adapter.TicketsDateOrderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketsOrderDatePop {

    /**
     * Each method reads the context through get() and skips its work once the reference has been
     * cleared.
     */
    private WeakReference<Context> weakReference;



    private PopupWindow popWindow;

    private View popView;


    public TicketsOrderDatePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * The method returns the window it just showed. If the context is already gone, it returns
     * whatever the field holds, which is null when nothing has been shown.
     */
    public PopupWindow showTicketsBuyPop(List<OrderDetailsBean.DataDTO.SubOrdersDTO> subOrders) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_schedual_tickets_buy_date, null, false);
            TextView tv_title = popView.findViewById(R.id.tv_title);
            tv_title.setText("查看乘车日期");
            // Sub-orders are keyed by startDate, and for a duplicated startDate the later
            // sub-order wins.
            HashMap<String, OrderDetailsBean.DataDTO.SubOrdersDTO> stringBeanHashMap = new HashMap<>();
            for (int i = 0; i < subOrders.size(); i++) {
                stringBeanHashMap.put(subOrders.get(i).startDate, subOrders.get(i));
            }
            //班次时间
            List<String> checkTimeDate = new ArrayList<>();
            for (int i = 0; i < subOrders.size(); i++) {
                checkTimeDate.add(subOrders.get(i).startDate);
            }

            RecyclerView mRvDate = popView.findViewById(R.id.rv_date);
            mRvDate.setLayoutManager(new LinearLayoutManager(context));
            //日期都在同一个月时为1，否则为2
            int dateType = TimePickUtils.judgeAllDateInnerSameMonth(checkTimeDate) ? 1 : 2;
            List<String> mDateList = TimePickUtils.getDateList(dateType, checkTimeDate);
            // This adapter gets no preselection or callback, so the list is display-only.
            mRvDate.setAdapter(new TicketsDateOrderAdapter(context, mDateList, checkTimeDate, stringBeanHashMap));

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
            TextView tv_true = popView.findViewById(R.id.tv_true);
            // Confirm has nothing to return here, so it behaves like cancel.
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });


            // The window fills the screen and is focusable. It is anchored at the bottom centre of
            // the popView's window.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // This listener runs on every dismissal, including back presses and outside touches,
            // so the activity alpha is always restored.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backNormalPopBg();
                }
            });
            // The host window is dimmed to 0.6 only after the popup is showing.
            showPopBlackBg(context);
        }
        return popWindow;
    }


    /**
     * 显示pop弹框后背景设置为黑色半透明的
     */
    public void showPopBlackBg(Context context) {
        // The passed context is only null-checked. changePopBlackBg fetches the activity from the
        // weak reference itself.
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
     * This requires a window created by showTicketsBuyPop. Because popWindow is nulled here, it
     * should not be called again before the next show. dismiss() also fires the OnDismissListener,
     * so alpha is set to 1.0 twice, which has the same effect as once.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}
