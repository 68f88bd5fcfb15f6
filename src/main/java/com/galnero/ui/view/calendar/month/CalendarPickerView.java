/*
 * Builds calendar data behind a ListView. init walks from the first of minDate's month through
 * maxDate's month, adding a MonthDescriptor and a grid of week rows for each month, then notifies
 * the adapter. The adapter passed to setAdapter is remembered so that init can refresh it. The
 * returned FluentInitializer scrolls to a chosen month. The public lists, format and today are
 * shared state for whatever adapter draws the months.
 */
package com.galnero.ui.view.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A list of month grids. init(min, max) fills months and cells (kept as the same list objects, so
 * an adapter made from them sees every later init) for each month from min's to max's; the
 * adapter set with setAdapter draws them. Weeks start on Sunday.
 */
public class CalendarPickerView extends ListView {
    public final List<MonthDescriptor> months = new ArrayList<>();
    public final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    public final List<CalendarCellDecorator> decorators = new ArrayList<>();
    /**
     * Uses the default locale, so weekday names follow the device language.
     */
    public final DateFormat weekdayNameFormat = new SimpleDateFormat("EEE");
    /**
     * Reset to the current time by each init and compared by year and day of year to flag today's
     * cell.
     */
    public final Calendar today = Calendar.getInstance();
    private boolean innerType;
    private ListAdapter monthAdapter;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum SelectionMode {
        SINGLE
    }

    /**
     * In inner type the list is as tall as all its months, for use inside a scrolling page.
     */
    public void setInnerType(boolean innerType) {
        this.innerType = innerType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (innerType) {
            // An AT_MOST spec with a very large size makes ListView measure all its rows and
            // report their total height; shifting by two keeps the size clear of the bits that
            // MeasureSpec uses for the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stored so that notifyMonths can tell this adapter when init rebuilds the lists.
        monthAdapter = adapter;
        super.setAdapter(adapter);
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        today.setTimeInMillis(System.currentTimeMillis());
        months.clear();
        cells.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(minDate);
        // Moving to day 1 makes each MonthDescriptor date the first of its month, and month steps
        // can't be clamped to a shorter month's last day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(maxDate);
        // Only year and month are compared, so maxDate's day doesn't matter: min in March and max
        // in May of the same year give three months, and a max month before the min month leaves
        // both lists empty.
        while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == last.get(Calendar.YEAR) && month.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
            months.add(new MonthDescriptor(month.getTime()));
            cells.add(getMonthCells(month));
            month.add(Calendar.MONTH, 1);
        }
        notifyMonths();
        return new FluentInitializer();
    }

    /**
     * The weeks of the month, each seven days from Sunday to Saturday.
     */
    private List<List<MonthCellDescriptor>> getMonthCells(Calendar month) {
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Steps back to the Sunday on or before the 1st; DAY_OF_WEEK runs from SUNDAY = 1 to
        // SATURDAY = 7, so a month starting on a Wednesday (4) goes back 3 days.
        day.add(Calendar.DATE, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        int monthIndex = month.get(Calendar.MONTH);
        // A row is added while its Sunday still lies in the month, plus the first row even though
        // it usually starts in the previous month: 28 days from a Sunday give 4 rows, and 31 days
        // from a Saturday give 6.
        while (weeks.isEmpty() || day.get(Calendar.MONTH) == monthIndex) {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
                week.add(new MonthCellDescriptor(day.getTime(), day.get(Calendar.DAY_OF_MONTH),
                        day.get(Calendar.MONTH) == monthIndex, isToday));
                day.add(Calendar.DATE, 1);
            }
            weeks.add(week);
        }
        return weeks;
    }

    private void notifyMonths() {
        // Only a BaseAdapter offers notifyDataSetChanged; any other ListAdapter is not told that
        // the lists changed.
        if (monthAdapter instanceof BaseAdapter) {
            ((BaseAdapter) monthAdapter).notifyDataSetChanged();
        }
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        /**
         * Scrolls the list to the month of the date.
         */
        public FluentInitializer withSelectedDate(Date date) {
            Calendar selected = Calendar.getInstance();
            selected.setTime(date);
            for (int i = 0; i < months.size(); i++) {
                Calendar month = Calendar.getInstance();
                month.setTime(months.get(i).getDate());
                if (month.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) == selected.get(Calendar.MONTH)) {
                    // Header views come before the month rows, so their count is added to the
                    // month index; a date outside the built months leaves the selection unchanged.
                    setSelection(i + getHeaderViewsCount());
                    break;
                }
            }
            return this;
        }
    }
}
