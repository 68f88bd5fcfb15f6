/*
 * Feeds a list with one calendar month per row, each drawn by a DayTicketView that is created once
 * per row view and recovered from the view's tag when the view is reused. Every row gets the same
 * selectedList of date strings, so days picked in one month survive scrolling and recycling.
 * clearSelectedList empties that list and redraws. Schedules, cells and the listener set through
 * the setters reach a view only at its next getView.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.entity.LineScheduleInfo;
import com.galnero.ui.view.DayTicketView;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayTicketAdapter extends BaseAdapter {
    private Context context;
    Calendar today;
    List<MonthDescriptor> months;
    /**
     * Indexed by month position, then week, then day. getView reads cells.get(position) next to
     * months.get(position), so both lists must have the same length.
     */
    List<List<List<MonthCellDescriptor>>> cells;
    DateFormat weekdayNameFormat;
    ArrayList<LineMonthScheduleInfo> monthScheduleList;
    ArrayList<LineScheduleInfo> scheduleList;
    public OnShowDateListener onShowDateListener;
    /**
     * Shared by reference with every DayTicketView, which adds and removes dates when days are
     * tapped, so it is the one record of selected days across all months.
     */
    private ArrayList<String> selectedList=new ArrayList<>();



    public DayTicketAdapter(Context context, List<MonthDescriptor> months, DateFormat weekdayNameFormat, Calendar today, List<CalendarCellDecorator> decorators, List<List<List<MonthCellDescriptor>>> cells) {
        this.context = context;
        this.months = months;
        this.weekdayNameFormat = weekdayNameFormat;
        this.today = today;
        this.cells = cells;
        this.selectedList.clear();
    }
    public void setScheduleList(ArrayList<LineScheduleInfo> list) {
        this.scheduleList = list;
    }
    public void setMonthScheduleList(ArrayList<LineMonthScheduleInfo> list){
        this.monthScheduleList=list;
    }
    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int i) {
        return months.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Rows do not react as list items; taps are handled by the day cells inside each
     * DayTicketView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DayTicketView ticketView = null;
        if (view == null) {
            ticketView = new DayTicketView();
            view = ticketView.create(context, today);
            view.setTag(ticketView);
        } else {
            ticketView = (DayTicketView) view.getTag();
        }
        // The selection list is handed over before init because init reads it to mark each cell
        // selected or not.
        ticketView.setSelectedList(selectedList);
        ticketView.init(months.get(position), cells.get(position),onShowDateListener,monthScheduleList,scheduleList);
        return view;
    }

    public void setCells(List<List<List<MonthCellDescriptor>>> cells) {
        this.cells = cells;
    }
    public interface OnShowDateListener {
        void showDate(LineScheduleInfo info);
    }
    public void setOnShowDateListenner(OnShowDateListener onShowDateListener){
        this.onShowDateListener=onShowDateListener;
    }

   public void clearSelectedList() {
       selectedList.clear();
       // notifyDataSetChanged makes the visible months rebind, so their cells lose the selected
       // look.
       notifyDataSetChanged();
   }
}
