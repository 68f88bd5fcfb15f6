/*
 * Draws one month as a title and a grid of up to six week rows, filling each cell from a
 * MonthCellDescriptor. create inflates the month layout and onFinishInflate finds the title and
 * grid, so init can run only on an inflated view. For each day init sets the number, a text color
 * by month, today and past status, a today background, a second label for days found in the marked
 * list, and a click handler that passes the cell's date to the listener.
 */
package com.galnero.ui.view.calendar.month;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MonthTicketInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthView extends LinearLayout {
  public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat, Calendar today) {
    return create(parent, inflater, weekdayNameFormat, today, null);
  }

  public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat, Calendar today,
                                 List<CalendarCellDecorator> decorators) {
    final MonthView view = (MonthView) inflater.inflate(R.layout.month, parent, false);
    int firstDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
    today.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
    return view;
  }

  TextView title;
  LinearLayout grid;

  public MonthView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    title = (TextView) findViewById(R.id.title);
    grid = findViewById(R.id.calendar_grid);
  }

  public void init(final MonthDescriptor month, List<List<MonthCellDescriptor>> cells, List<MonthTicketInfo.MonthDay> monthDayList, final MonthAdapter.OnShowDateListener dateListener) {
    String yearMonth = TimeUtil.dateFormatToString(month.getDate(), "yyyy-MM");
    // Splits the "yyyy-MM" text into its year and month parts, so the month keeps its leading
    // zero, for example "03月".
    title.setText(yearMonth.split("-")[0] + "年" + yearMonth.split("-")[1] + "月");

    // Number of weeks to show; rows at index row and above are hidden below.
    int row = cells.size();

    // The grid always has six week rows; rows beyond the month's weeks are hidden.
    for (int i = 0; i < 6; i++) {
      // Assumes each grid child is a row holding one ViewGroup per day, with the day number at
      // child 0 and the marked-day label at child 1.
      LinearLayout weekRow = (LinearLayout) grid.getChildAt(i);
      if (i < row) {
        weekRow.setVisibility(VISIBLE);
        List<MonthCellDescriptor> week = cells.get(i);
        for (int c = 0; c < week.size(); c++) {
          final MonthCellDescriptor cell = week.get(c);
          ViewGroup cellView = (ViewGroup) weekRow.getChildAt(c);
          // Tags the cell view with its descriptor so the view carries the data it shows.
          cellView.setTag(cell);
          TextView dayOfMonthTextView = (TextView) cellView.getChildAt(0);
          TextView holidayTextView = (TextView) cellView.getChildAt(1);
          final Date cellDate = cell.getDate();
          dayOfMonthTextView.setText(Integer.toString(cell.getValue()));

          Resources resources = getContext().getResources();
          // Dates are compared as "yyyy-MM-dd" strings in the default time zone, so time of day is
          // ignored for the today check at 183.
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
          String cellDateStr = format.format(cellDate);
          Date date = new Date(TimeUtil.getServerTime());
          String todayStr = format.format(date);

          ColorStateList notTodayTextColorStateList = resources.getColorStateList(R.color.calendar_month_notoday_text_color);
          ColorStateList todayTextColorStateList = resources.getColorStateList(R.color.calendar_month_today_text_color);
          ColorStateList grayStatedColorStateList = resources.getColorStateList(R.color.calendar_month_gray_day_text_color);
          // Current-month days are enabled; today gets the today color, earlier days gray, and
          // later days the normal color.
          if (cell.isCurrentMonth()) {
            dayOfMonthTextView.setEnabled(true);
            dayOfMonthTextView.setTextColor(notTodayTextColorStateList);
            if (cell.isToday()) {
              dayOfMonthTextView.setTextColor(todayTextColorStateList);
            } else {
              // Compares full milliseconds with server time; a date whose time is before now
              // counts as past and is grayed.
              if (date.getTime() - cellDate.getTime() > 0L) {
                dayOfMonthTextView.setTextColor(grayStatedColorStateList);
              } else {
                dayOfMonthTextView.setTextColor(notTodayTextColorStateList);
              }
            }
          } else {
            // Days from neighbouring months are white and disabled, so the click handler set below
            // does not fire for them.
            dayOfMonthTextView.setTextColor(Color.WHITE);
            dayOfMonthTextView.setClickable(false);
            dayOfMonthTextView.setEnabled(false);
          }
          // The plain background is set first because recycled views may still carry the today
          // background from an earlier bind.
          dayOfMonthTextView.setBackgroundResource(R.drawable.calendar_month_text_bg);
          // The today background follows the server-time date string, not cell.isToday().
          if (cellDateStr.equals(todayStr)) {
            dayOfMonthTextView.setBackgroundResource(R.drawable.month_calendar_today_bg);
          }
          // Hidden first so a recycled cell does not keep a label from another month.
          holidayTextView.setVisibility(View.INVISIBLE);
          if (monthDayList != null && monthDayList.size() > 0) {
            if (cell.isCurrentMonth()) {
              for (int j = 0; j < monthDayList.size(); j++) {
                // Linear scan that stops at the first MonthDay whose date string equals this
                // cell's date; only current-month cells are checked.
                if (monthDayList.get(j).date.equals(cellDateStr)) {
                  holidayTextView.setVisibility(View.VISIBLE);
                  break;
                }
              }
            }
          }
          dayOfMonthTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              if (dateListener != null) {
                // cellDate is final, so each handler reports its own cell's date.
                dateListener.showDate(cellDate);
              }
            }
          });
        }
      } else {
        // Rows past the month's week count are GONE so they take no space.
        weekRow.setVisibility(GONE);
      }
    }
  }
}
