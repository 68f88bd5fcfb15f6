/*
 * Shows a full-screen popup where the user picks dates to refund from a calendar grid. The dates
 * come from the supplied sub-orders, and each sub-order is also indexed by its start date. While
 * the popup is open the host Activity window is dimmed, and any dismissal restores it. Tapping
 * dates in the adapter reports back through Callback, together with the static selectRefundList
 * that refreshAdapter can replace. Call showTicketsBuyPop before refreshButtonColor or dismissPop,
 * because both use views and the PopupWindow that it creates.
 */
package com.galnero.widget.buytickets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.OrderDetailsBean;
import com.galnero.ui.activity.RefundTicketActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.buytickets.adapter.TicketsDateRefundAdapter;
import com.ph.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketsRefundDatePop {


    private PopupWindow popWindow;

    /**
     * Only a weak reference is kept, so the popup does not hold the Activity alive; each use
     * checks for null first.
     */
    private WeakReference<Context> weakReference;

    /**
     * Static, so every instance shares it; refreshAdapter and showTicketsBuyPop both overwrite it,
     * and the adapter callback passes it on as the first argument.
     */
    public static List<OrderDetailsBean.DataDTO.SubOrdersDTO> selectRefundList;

    private View popView;
    private TicketsDateRefundAdapter ticketsDateBuyAdapter;
    private TextView tv_true;

    private TicketsRefundDatePop.Callback callback;

    public TicketsRefundDatePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    /**
     * Stores the new list and, once the adapter exists, pushes it in and rebinds every row.
     */
    public void refreshAdapter(List<OrderDetailsBean.DataDTO.SubOrdersDTO> newOrderList) {
        selectRefundList = newOrderList;
        if (ticketsDateBuyAdapter != null) {
            ticketsDateBuyAdapter.refreshSelectAppend(newOrderList);
            ticketsDateBuyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires a prior successful showTicketsBuyPop, since tv_true is only assigned there; grey
     * when nothing is selected, green otherwise.
     */
    public void refreshButtonColor(int size) {
        tv_true.setTextColor(Color.parseColor(size == 0 ? "#aaaaaa" : "#25B94A"));
    }


    @SuppressLint("SetTextI18n")
    public PopupWindow showTicketsBuyPop(List<OrderDetailsBean.DataDTO.SubOrdersDTO> buyList, List<OrderDetailsBean.DataDTO.SubOrdersDTO> selectRefundList, TicketsRefundDatePop.Callback callback) {
        TicketsRefundDatePop.selectRefundList = selectRefundList;
        this.callback = callback;
        // If the context has been collected, nothing is built or shown and the method just returns
        // the current popWindow field.
        final Context context = weakReference.get();

        if (context != null) {

            popView = LayoutInflater.from(context).inflate(R.layout.pop_schedual_tickets_buy_date, null, false);

            tv_true = popView.findViewById(R.id.tv_true);
            tv_true.setTextColor(Color.parseColor(selectRefundList.size() == 0 ? "#aaaaaa" : "#25B94A"));
            TextView tv_title = popView.findViewById(R.id.tv_title);
            tv_title.setText("选择退票日期");

            // Comma-joined dates (with a trailing comma) used for membership checks in the adapter
            String hasRefundPeoplesDate = "";
            // When two sub-orders share a startDate, the later one replaces the earlier in the
            // map, while the date string keeps both.
            HashMap<String, OrderDetailsBean.DataDTO.SubOrdersDTO> refundHashmap = new HashMap<>();
            for (int i = 0; i < buyList.size(); i++) {
                // For start dates A and B this builds "A,B", and the step below makes it "A,B,",
                // so every entry ends with a comma; an empty buyList stays "".
                hasRefundPeoplesDate = hasRefundPeoplesDate + buyList.get(i).startDate + (i == buyList.size() - 1 ? "" : ",");
                refundHashmap.put(buyList.get(i).startDate, buyList.get(i));
            }
            if (!hasRefundPeoplesDate.equals("")) {
                hasRefundPeoplesDate = hasRefundPeoplesDate + ",";
            }


            List<String> canSelectDateList = new ArrayList<>();
            for (int i = 0; i < buyList.size(); i++) {
                canSelectDateList.add(buyList.get(i).startDate);
            }


            RecyclerView rv_date = popView.findViewById(R.id.rv_date);
            rv_date.setLayoutManager(new LinearLayoutManager(context));

            // Passes 1 to getDateList when all selectable dates fall in the same month and 2
            // otherwise, and the result becomes the adapter's rows.
            List<String> list = TimePickUtils.getDateList(TimePickUtils.judgeAllDateInnerSameMonth(canSelectDateList) ? 1 : 2, canSelectDateList);

            ticketsDateBuyAdapter = new TicketsDateRefundAdapter(tv_true, context, list, hasRefundPeoplesDate, refundHashmap, new TicketsDateRefundAdapter.Callback() {
                @Override
                public void refreshApi(List<OrderDetailsBean.DataDTO.SubOrdersDTO> refundList) {
                    if (TicketsRefundDatePop.this.callback != null) {
                        TicketsRefundDatePop.this.callback.backListSelect(TicketsRefundDatePop.selectRefundList, refundList);
                    }
                }
            });
            rv_date.setAdapter(ticketsDateBuyAdapter);


            popView.findViewById(R.id.tv_bg).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });


            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });


            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Confirm only closes once the refund activity's return-time label no longer
                    // contains 日期; while it does, a toast asks for at least one date.
                    if (RefundTicketActivity.tv_back_time.getText().toString().contains("日期")) {
                        ToastUtils.show("至少选择一个退票日期");
                    } else {
                        dismissPop();
                    }

                }
            });


            // Focusable and full-screen, so tv_bg covers the space around the panel and a tap on
            // it dismisses like Cancel.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Covers dismissals that bypass dismissPop, such as the back key or an outside touch,
            // so the dim is always undone.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backNormalPopBg();
                }
            });

            showPopBlackBg(context);
        }


        return popWindow;
    }


    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }


    /**
     * Assumes the context is an Activity; the cast throws for any other Context.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = alpha;
            activity.getWindow().setAttributes(layoutParams);
        }
    }


    /**
     * Clearing the field after dismissing means the next showTicketsBuyPop creates a fresh
     * PopupWindow.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }


    /**
     * Receives the shared selectRefundList and the adapter's refund list each time the adapter
     * calls refreshApi.
     */
    public interface Callback {
        void backListSelect(List<OrderDetailsBean.DataDTO.SubOrdersDTO> selectList, List<OrderDetailsBean.DataDTO.SubOrdersDTO> refundList);
    }


}
