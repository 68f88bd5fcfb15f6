/*
 * Adapts a list of calendar months into list rows, one OrderTicketView per month. months and cells
 * are parallel lists indexed by row position. orderStatus and the sub-order list are set through
 * setters and pushed into each view every time it is bound, so changes appear on views bound
 * afterwards.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.ui.view.OrderTicketView;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述：   日历票据适配器
 */
public class OrderTicketAdapter extends BaseAdapter {

    private Context context;
    List<MonthDescriptor> months;
    DateFormat weekdayNameFormat;

    /**
     * One entry per month at the same index as months; each holds that month's week rows of day
     * cells.
     */
    List<List<List<MonthCellDescriptor>>> cells;
    Calendar today;
    List<MyOrderDetailInfo.MyOrderSchedule> scheduleList;
    List<MyOrderDetailInfo.SubOrder> subOrderList;

    private int orderStatus = 0;


    public OrderTicketAdapter(Context context, List<MonthDescriptor> months, DateFormat weekdayNameFormat, Calendar today, List<CalendarCellDecorator> decorators, List<List<List<MonthCellDescriptor>>> cells) {
        this.context = context;
        this.months = months;
        this.weekdayNameFormat = weekdayNameFormat;
        this.today = today;
        this.cells = cells;
    }


    /**
     * Stores the sub-order list that getView hands to every month view; it stays null until
     * called.
     */
    public void setScheduleList(List<MyOrderDetailInfo.SubOrder> subOrderList) {
        this.subOrderList = subOrderList;
    }

    @Override
    public int getCount() {
        // Row count comes from months alone, so cells must have at least as many entries or
        // getView fails on the missing index.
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
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list treats no month as selectable or clickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderTicketView orderTicketView;
        // View-holder pattern: a new OrderTicketView builds the row once and is kept in the view's
        // tag, and recycled rows reuse it.
        if (convertView == null) {
            orderTicketView = new OrderTicketView();
            convertView = orderTicketView.create(context, today);
            convertView.setTag(orderTicketView);
        } else {
            orderTicketView = (OrderTicketView) convertView.getTag();
        }
        // Status and data are reapplied on every bind, so a recycled view never keeps a previous
        // month's content.
        orderTicketView.setOrderStatus(orderStatus);
        orderTicketView.init(months.get(position), cells.get(position), subOrderList);

        return convertView;
    }

    public void setCells(List<List<List<MonthCellDescriptor>>> cells) {
        this.cells = cells;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

}
