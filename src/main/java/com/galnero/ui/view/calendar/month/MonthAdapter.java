/*
 * Adapter for a list of month calendar views, one row per month. Each position selects a
 * MonthDescriptor and the entry at the same index in cells, which holds that month's weeks of day
 * cells. getView reuses a recycled MonthView or creates one, then binds it through init together
 * with the shared marked-day list and the date listener. Values set through the setters reach only
 * views bound after the change.
 */
package com.galnero.ui.view.calendar.month;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnero.entity.MonthTicketInfo;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
  private final LayoutInflater inflater;
  /**
   * Parallel to cells by position: cells must hold an entry for every month index that getView can
   * ask for.
   */
  List<MonthDescriptor> months;
  DateFormat weekdayNameFormat;
  Calendar today;
  private Context context;
  /**
   * Passed to every MonthView on bind; null or empty means no day is marked.
   */
  List<MonthTicketInfo.MonthDay> monthDayList;
  public OnShowDateListener onShowDateListener;

  public void setMonthList(List<MonthTicketInfo.MonthDay> monthDayList) {
    this.monthDayList = monthDayList;
  }

  List<List<List<MonthCellDescriptor>>> cells;

  public MonthAdapter(Context context, List<MonthDescriptor> months,
                      DateFormat weekdayNameFormat, Calendar today,
                      List<CalendarCellDecorator> customizers,
                      List<List<List<MonthCellDescriptor>>> cells) {
    inflater = LayoutInflater.from(context);
    this.months = months;
    this.weekdayNameFormat = weekdayNameFormat;
    this.today = today;
    this.cells = cells;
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
  public boolean isEnabled(int position) {
    // Returns false for every row, so the list never treats a month as a selectable row; taps are
    // handled by the day cells inside MonthView.
    return false;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The cast assumes any recycled view came from this adapter.
    MonthView view = (MonthView) convertView;
    if (view == null) {
      view = MonthView.create(parent, inflater, weekdayNameFormat, today);
    }
    // The listener and marked days are read at bind time, so a month already on screen keeps its
    // old values until it is bound again.
    view.init(months.get(position), cells.get(position),monthDayList,onShowDateListener);
    return view;
  }

  public void setCells(List<List<List<MonthCellDescriptor>>> cells) {
    this.cells = cells;
  }
  public void setOnShowDateListenner(OnShowDateListener onShowDateListener){
    this.onShowDateListener = onShowDateListener;
  }

  public interface OnShowDateListener {
    void showDate(Date date);
  }
}
