/*
 * A ListView adapter that shows a refund order detail as one calendar month per item. Each item
 * view comes from a RefondOrderDetailView helper that the view's tag keeps, so recycled views
 * reuse it. On each getView call the adapter pushes the current order status into that helper,
 * then has it draw the month, its cell grid and the sub-order list. The months and cells lists are
 * indexed in parallel by position.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnero.ui.view.RefondOrderDetailView;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class RefondOrderDetailAdapter extends BaseAdapter {
    List<MonthDescriptor> months;
    DateFormat weekdayNameFormat;
    Calendar today;
    /**
     * This is indexed by the same position as months. If setCells is given a list shorter than
     * months, getView throws for the missing positions.
     */
    List<List<List<MonthCellDescriptor>>> cells;
    private Context context;
    List<RefondOrder> subOrderList;
    /**
     * The order status defaults to 8 until setOrderStatus is called. It is applied to every item
     * on each getView call, so a change shows up when the views are redrawn.
     */
    private int orderStatus = 8;

    public RefondOrderDetailAdapter(Context context, List<MonthDescriptor> months, DateFormat weekdayNameFormat, Calendar today, List<CalendarCellDecorator> decorators, List<List<List<MonthCellDescriptor>>> cells) {
        super();
        this.context = context;
        this.months = months;
        this.weekdayNameFormat = weekdayNameFormat;
        this.today = today;
        this.cells = cells;
    }

    public void setScheduleList(List<RefondOrder> schedules) {
        this.subOrderList = schedules;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View refundTicketView = view;
        if (refundTicketView == null) {
            holder = new ViewHolder();
            // A new helper builds the item view, and the holder is stored as the tag so a later
            // getView with this view reuses the same helper.
            refundTicketView = holder.refondOrderDetailView.create(context, weekdayNameFormat, today, null);
            refundTicketView.setTag(holder);
        } else {
            holder = (ViewHolder) refundTicketView.getTag();
        }

        holder.refondOrderDetailView.setOrderStatus(orderStatus);
        holder.refondOrderDetailView.init(months.get(position), cells.get(position), subOrderList);
        return refundTicketView;
    }

    public void setCells(List<List<List<MonthCellDescriptor>>> cells) {
        this.cells = cells;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public boolean isEnabled(int position) {
        // No month item can be clicked or selected. Any interaction has to come from inside the
        // month view.
        return false;
    }

    public class ViewHolder {
        RefondOrderDetailView refondOrderDetailView = new RefondOrderDetailView();
    }

    /**
     * Pairs a date with an amount. It is an inner class, so creating one needs an instance of this
     * adapter.
     */
    public class RefondOrder {
        public String date;
        public String money;
    }
}
