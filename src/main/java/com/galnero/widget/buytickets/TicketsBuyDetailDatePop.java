/*
 * A bottom-anchored dialog fragment lists commute schedule dates so the user can pick ride days,
 * then hands the chosen dates back through ClickCallback. setData must run before the fragment
 * builds its view, because onCreateView reads hasData, scheduleList, timeSelect and the other
 * fields that setData stores. onCreateDialog makes a titleless dialog, and onActivityCreated
 * stretches its window across the full width at the bottom. onCreateView fills the RecyclerView
 * with a TicketsDateBuyDetailsAdapter that looks up each schedule by its startDate. The confirm
 * button reads the adapter's comma-joined selection, drops a trailing comma and passes the result
 * to selectTimeAppend.
 */
package com.galnero.widget.buytickets;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.buytickets.adapter.TicketsDateBuyDetailsAdapter;
import com.ph.toast.ToastMake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TicketsBuyDetailDatePop extends DialogFragment {

    private String shift_id;
    private String enterpriseId;
    private OnAndOffSiteInfo siteStartInfo;
    private OnAndOffSiteInfo siteEndInfo;

    /**
     * This value is only forwarded to the adapter constructor.
     */
    private int linePriceType;

    /**
     * This flag picks between the date list and the empty-state layout. It also picks which
     * confirm behaviour is wired up.
     */
    private boolean hasData;
    private List<CommuteTicketDailyBean.DataDTO> scheduleList;

    private ClickCallback clickCallback;
    /**
     * These are the dates chosen earlier. setData normalises the string so that, when it is not
     * empty, it ends with a comma. The adapter receives it, and onCreateView uses it to colour the
     * confirm button.
     */
    private String timeSelect;
    /**
     * The field is static, so all instances share one slot. onCreateView assigns the current
     * confirm button to it and onDestroyView sets it back to null.
     */
    public static TextView tv_true=null;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The MyBottomDialog style is applied here. The window is positioned later, in
        // onActivityCreated.
        Dialog mDialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp;
        Dialog dialog = getDialog();
        // requireNonNull throws a NullPointerException right here if getDialog() returns null,
        // rather than failing later on getWindow().
        Window window = Objects.requireNonNull(dialog).getWindow();
        //dialogfragment内部布局上下左右距离窗口边距均为0
        window.getDecorView().setPadding(0,0,0,0);
        // The attributes are edited in place and then written back with setAttributes. The result
        // is a window as wide as the screen, only as tall as its content, and pinned to the
        // bottom.
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_schedual_tickets_buy_date, container, false);

        tv_true=view.findViewById(R.id.tv_true);
        RecyclerView mRvDate = view.findViewById(R.id.rv_date);
        LinearLayout ll_no_data = view.findViewById(R.id.ll_no_data);
        mRvDate.setVisibility(hasData ? View.VISIBLE : View.GONE);
        ll_no_data.setVisibility(!hasData ? View.VISIBLE : View.GONE);
        if (hasData) {
            mRvDate.setLayoutManager(new LinearLayoutManager(getContext()));
            // The dates are collected in schedule order, and duplicates are kept.
            List<String> checkTimeDate = new ArrayList<>();
            for (int i = 0; i < scheduleList.size(); i++) {
                checkTimeDate.add(scheduleList.get(i).startDate);
            }
            // If two schedules share a startDate, the later one overwrites the earlier. For
            // example, entries A(d1) and B(d1) leave only B under the key d1.
            HashMap<String, CommuteTicketDailyBean.DataDTO> stringBeanHashMap = new HashMap<>();
            for (int i = 0; i < scheduleList.size(); i++) {
                stringBeanHashMap.put(scheduleList.get(i).startDate, scheduleList.get(i));
            }
            //日期都在同一个月时为1，否则为2
            int dateType = TimePickUtils.judgeAllDateInnerSameMonth(checkTimeDate) ? 1 : 2;
            // TimePickUtils builds the list of rows the adapter shows, using dateType and the
            // schedule dates.
            List<String> mDateList = TimePickUtils.getDateList(dateType, checkTimeDate);
            TicketsDateBuyDetailsAdapter ticketsDateBuyAdapter = new TicketsDateBuyDetailsAdapter(shift_id,enterpriseId,getContext(), mDateList, checkTimeDate, stringBeanHashMap, timeSelect, siteStartInfo, siteEndInfo, linePriceType);
            mRvDate.setAdapter(ticketsDateBuyAdapter);
            // The button is grey (#aaaaaa) when nothing was preselected and green (#25B94A)
            // otherwise.
            tv_true.setTextColor(Color.parseColor(timeSelect.equals("")?"#aaaaaa":"#25B94A"));
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // With a null callback this confirm tap does nothing, and the dialog stays
                    // open. The same holds for the background and cancel buttons below.
                    if (clickCallback != null) {
                        // If no date is selected, a toast is shown and the dialog stays open.
                        if (ticketsDateBuyAdapter.hasSelectDateAppend.equals("")){
                            ToastMake.showShortToastCenter(getContext(),"至少选择一个乘车日期");
                            return;
                        }
                        // A trailing comma is trimmed, so "d1,d2," becomes "d1,d2". The trimmed
                        // string is written back into the adapter field before it is passed on.
                        ticketsDateBuyAdapter.hasSelectDateAppend = ticketsDateBuyAdapter.hasSelectDateAppend.endsWith(",") ? ticketsDateBuyAdapter.hasSelectDateAppend.substring(0, ticketsDateBuyAdapter.hasSelectDateAppend.length() - 1) : ticketsDateBuyAdapter.hasSelectDateAppend;
                        clickCallback.selectTimeAppend(ticketsDateBuyAdapter.hasSelectDateAppend);
                        dismiss();

                    }

                }
            });
        } else {
            ///无车次情况下的确定功能按钮
            tv_true.setOnClickListener(new DoubleClickListener() {
                // With no schedules there is nothing to pick, so this confirm only closes the
                // dialog. It never calls selectTimeAppend.
                @Override
                public void clickListener() {
                    if (clickCallback != null) {
                        dismiss();
                    }
                }
            });
        }


        // Tapping the backdrop area dismisses the dialog, under the same null-callback condition
        // as cancel.
        LinearLayout tv_bg = view.findViewById(R.id.tv_bg);
        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (clickCallback != null) {
                    dismiss();
                }
            }
        });
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (clickCallback != null) {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static field stops it from keeping the destroyed view's button.
        tv_true = null;
    }

    /**
     * The arguments are stored for onCreateView to use. scheduleList must be non-null whenever
     * hasData is true, since onCreateView iterates it.
     */
    public void setData(String shift_id, String enterpriseId, OnAndOffSiteInfo siteStartInfo, OnAndOffSiteInfo siteEndInfo,
                        int linePriceType, boolean hasData, List<CommuteTicketDailyBean.DataDTO> scheduleList, String timeSelect, ClickCallback clickCallback) {
        this.shift_id=shift_id;
        this.enterpriseId=enterpriseId;
        this.siteStartInfo = siteStartInfo;
        this.siteEndInfo = siteEndInfo;
        this.linePriceType = linePriceType;
        this.hasData = hasData;
        this.scheduleList = scheduleList;
        this.clickCallback = clickCallback;
        this.timeSelect = timeSelect;
        // A comma is appended when the string is non-empty and lacks one. For example, "d1"
        // becomes "d1,", "d1," stays the same, and an empty value stays empty.
        if (!Apputils.isEmpty(this.timeSelect)&&!this.timeSelect.endsWith(",")){
            this.timeSelect=this.timeSelect+",";
        }
    }


    /**
     * The callback receives the chosen dates as one comma-separated string with no trailing comma.
     */
    public interface ClickCallback {
        void selectTimeAppend(String selectTimeAppend);
    }
}
