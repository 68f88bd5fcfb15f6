/*
 * A ListView adapter that shows refund ticket selection as one calendar month per item. Each item
 * view comes from a RefundTicketView helper that the view's tag keeps. Every item shares one
 * selected-date list and the adapter's current refund list. Each getView call re-applies the
 * refund list and the delete listener, then draws the month with its cells, the show-date listener
 * and the sub-orders. Callers set the listeners and lists before the list view draws, or call the
 * setters and then trigger a redraw.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.ui.view.RefundTicketView;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RefondTicketAdapter extends BaseAdapter {
    List<MonthDescriptor> months;
    DateFormat weekdayNameFormat;
    Calendar today;
    List<List<List<MonthCellDescriptor>>> cells;
    public OnShowDateListener onShowDateListener;
    private Context context;
    List<MyOrderDetailInfo.SubOrder> subOrderList;
    private boolean hasMonney;
    List<String> refundList;
    public onDelDateListener onDelDateListener;
    /**
     * One list is created for each adapter and handed to every month view when it is created. A
     * date selected in one month is therefore visible to all the others.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();

    public RefondTicketAdapter(Context context, List<MonthDescriptor> months, DateFormat weekdayNameFormat, Calendar today, List<CalendarCellDecorator> decorators, List<List<List<MonthCellDescriptor>>> cells) {
        super();
        this.context = context;
        this.months = months;
        this.weekdayNameFormat = weekdayNameFormat;
        this.today = today;
        this.cells = cells;
    }

    /**
     * Called with the sub-order whose date is to be removed. The listener is passed to each month
     * view on every getView call.
     */
    public interface onDelDateListener {
        void whichDate(MyOrderDetailInfo.SubOrder dateStr);
    }

    /**
     * This sets the same field as setDelDateListener, so whichever of the two is called last wins.
     */
    public void setOnDelDateListenr(onDelDateListener listenr) {
        this.onDelDateListener = listenr;
    }

    public void setScheduleList(List<MyOrderDetailInfo.SubOrder> schedules) {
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
            refundTicketView = holder.refundTicketView.create(context, today);
            // The shared selection list is attached only when the view is first created, because a
            // recycled view already holds it.
            holder.refundTicketView.setSelectedList(selectedList);
            refundTicketView.setTag(holder);
        } else {
            holder = (ViewHolder) refundTicketView.getTag();
        }
        // The refund list and delete listener are set again on every call, because they can change
        // through setters after the view was built.
        holder.refundTicketView.setRefundList(refundList);
        holder.refundTicketView.setOnDelDateListenr(onDelDateListener);
        // Months and cells share the same index. The show-date listener is passed on each call, so
        // setListener takes effect on the next redraw.
        holder.refundTicketView.init(months.get(position), cells.get(position), onShowDateListener, subOrderList);
        return refundTicketView;
    }

    public void setCells(List<List<List<MonthCellDescriptor>>> cells) {
        this.cells = cells;
    }

    public void setListener(OnShowDateListener listener) {
        this.onShowDateListener = listener;
    }

    public void setDelDateListener(onDelDateListener listener) {
        this.onDelDateListener = listener;
    }

    public void setHasMonney(boolean hasMonney) {
        this.hasMonney = hasMonney;
    }

    public void setRefundList(List<String> refundList) {
        this.refundList = refundList;
    }

    @Override
    public boolean isEnabled(int position) {
        // No month item can be clicked or selected. Date taps are handled inside RefundTicketView.
        return false;
    }

    public static class ViewHolder {
        public RefundTicketView refundTicketView = new RefundTicketView();
    }

    /**
     * Called by the month view with a sub-order, and passed into each month view through init.
     */
    public interface OnShowDateListener {
        void showDate(MyOrderDetailInfo.SubOrder dateStr);
    }

}
