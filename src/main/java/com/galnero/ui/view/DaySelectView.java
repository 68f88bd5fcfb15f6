/*
 * Builds and fills a one-month day picker. create inflates the layout, builds a fixed grid of cell
 * views and loads the spring travel period from cached common JSON. init then binds one month's
 * cell descriptors to that grid, setting each cell's day number, lunar label, ticket state text,
 * selection, enabled state and spring-period highlight. create must run before init because init
 * reuses the title, grid and period dates. setSelectedList supplies the list that click handlers
 * change before they notify the listener.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.AreaLineCalenderInfo;
import com.galnero.entity.CommonDataInfo;
import com.galnero.network.parser.CommonDataParser;
import com.galnero.ui.adapter.DaySelectAdapter;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;
import com.galnero.utils.LunarCalendarUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DaySelectView {
    TextView        title;
    LinearLayout    grid;

    public  Context     context;
    /**
     * Selected dates as "yyyy-MM-dd" strings; clicking a new date clears the list first, so a
     * click leaves at most one entry.
     */
    private ArrayList<String>   selectedList;
    /**
     * Inclusive bounds of the spring travel period, used to highlight enabled, unselected cells in
     * init.
     */
    private Date sprintTransportStart;
    private Date sprintTransportStop;

    public View create(Context context, DateFormat formatter, Calendar today,
                              List<CalendarCellDecorator> decorators) {
        this.context = context;
        View  view  = View.inflate(context, R.layout.view_day_select, null);
        // Saved and written back before returning, so the caller's calendar keeps its day of week.
        int currentDay  = today.get(Calendar.DAY_OF_WEEK);
        title    = (TextView) view.findViewById(R.id.title);
        grid    = (LinearLayout) view.findViewById(R.id.calendar_grid);

        // Six rows of seven cells cover a month spread over up to six weeks; init hides the rows
        // beyond the month's row count.
        for (int i = 0; i < 6; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.topMargin = 1;
            params.bottomMargin = 1;
            layout.setLayoutParams(params);

            for (int j = 0; j < 7; j++) {
                CalendarItemView calendarCellView = new CalendarItemView(context);
                // A width of 0 with weight 1 gives each of the seven cells an equal share of the
                // row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams.leftMargin = 1;
                layoutParams.rightMargin = 1;
                calendarCellView.setLayoutParams(layoutParams);
                layout.addView(calendarCellView);
            }
            grid.addView(layout);
        }


        // When cached JSON exists, its spring dates are used; if parsing yields no data, create
        // returns null instead of the view, so callers must handle null.
        String content = PrefManager.getPrefString("pref_key_common_json", "");
        if(!TextUtils.isEmpty(content)){
            CommonDataParser parser = new CommonDataParser();
            parser.parser(content);
            CommonDataInfo dataInfo = parser.commonDataInfo;
            if (dataInfo == null) {
                return null;
            } else {
                sprintTransportStart = TimeUtil.getDate(dataInfo.springConfig.startDate, "yyyy-MM-dd");
                sprintTransportStop = TimeUtil.getDate(dataInfo.springConfig.endDate, "yyyy-MM-dd");
            }
        }else {
            // Without cached JSON, fixed built-in period dates are used.
            sprintTransportStart = TimeUtil.getDate("2016-01-24", "yyyy-MM-dd");
            sprintTransportStop = TimeUtil.getDate("2016-03-03", "yyyy-MM-dd");
        }
        today.set(Calendar.DAY_OF_WEEK, currentDay);

        return view;
    }

    public void setSelectedList(ArrayList<String>   list) {
        this.selectedList   = list;
    }

    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells,
                            ArrayList<AreaLineCalenderInfo> monthData, final DaySelectAdapter.Listener listener) {
        SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = null;
        try {
            String dateNow = sdf.format(new Date()); //当期日期
            // Formatting the current time and parsing it back drops the time of day, so
            // currentDate is today's midnight.
            currentDate = sdf.parse(dateNow); //日期转换成Date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The month's date is split as "yyyy-MM" to build the title from year and month.
        String[]    array   = TimeUtil.dateFormatToString(month.getDate(), "yyyy-MM").split("-");
        title.setText(array[0] + "年" + array[1] + "月");

        int rows    = cells.size();

        for (int i = 0; i < 6; i++) {
            LinearLayout layout = (LinearLayout) grid.getChildAt(i);

            if (i < rows) {
                layout.setVisibility(View.VISIBLE);
                List<MonthCellDescriptor> cellList  = cells.get(i);

                // Cells are matched to views by index within the row, so a row needs no more than
                // seven descriptors.
                for (int j = 0; j < cellList.size(); j++) {
                    final MonthCellDescriptor  cell    = cellList.get(j);
                    final CalendarItemView calendarCellView = (CalendarItemView) layout.getChildAt(j);
                    Date date   = cell.getDate();
                    SimpleDateFormat day  = new  SimpleDateFormat("yyyy-MM-dd");
                    final String month_day = day.format(date);
                    // Views are reused from month to month, so each cell's flags are reset before
                    // it is bound again.
                    calendarCellView.setEnabled(false);
                    calendarCellView.setInThisMonth(false);

                    // Takes the last two characters of the date and drops a leading zero, so "05"
                    // shows as "5" and "12" stays "12".
                    String afterReplace=month_day.substring(month_day.length()-2,month_day.length());
                    if(afterReplace.startsWith("0")){
                        int p=afterReplace.length()-1;
                        afterReplace=afterReplace.substring(p,afterReplace.length());
                    }
                    calendarCellView.setDateText(afterReplace);

                    Calendar lunarDate  = Calendar.getInstance();
                    lunarDate.setTime(date);
                    LunarCalendarUtil lunarCalendarUtil = new LunarCalendarUtil(lunarDate);
                    calendarCellView.setLunarText(lunarCalendarUtil.toString());

                    // Looks one day ahead: if the next day's lunar label is 春节, this cell is
                    // relabelled 除夕.
                    lunarDate.add(Calendar.DAY_OF_YEAR, 1);
                    LunarCalendarUtil nextDayLunarCalendarUtil = new LunarCalendarUtil(lunarDate);
                    if(nextDayLunarCalendarUtil.toString().equals("春节")){
                        calendarCellView.setLunarText("除夕");
                    }

                    // The festival flag is set from the final label, including the relabel just
                    // above.
                    if(calendarCellView.getLunarText().equals("春节") || calendarCellView.getLunarText().equals("除夕")){
                        calendarCellView.setLunarFestival(true);
                    }
                    else{
                        calendarCellView.setLunarFestival(false);
                    }

                    initData(monthData, cell, calendarCellView, month_day);

                    // A cell is selected only if its date string appears in selectedList; a null
                    // or empty list clears every selection.
                    if (selectedList != null && selectedList.size() > 0) {
                        boolean flag    = false;

                        for (String selectedDay : selectedList) {
                            if (month_day.equals(selectedDay)) {
                                calendarCellView.setSelected(true);
                                flag    = true;
                                break;
                            }
                        }

                        if (!flag) {
                            calendarCellView.setSelected(false);
                        }
                    } else {
                        calendarCellView.setSelected(false);
                    }

                    if (cell.isCurrentMonth()) {
                        // Cells dated before today's midnight give a positive diff and stay
                        // disabled; today's cell gives 0 and is selectable.
                        long diff = currentDate.getTime() - date.getTime();
                        if (diff > 0) {
                            calendarCellView.setInThisMonth(true);
                            calendarCellView.setEnabled(false);
                            if (calendarCellView.isSelected()) {

                            }
                        } else {
                            calendarCellView.setEnabled(true);
                            calendarCellView.setInThisMonth(true);
                            if (!calendarCellView.isSelected()) {
                                // Both bounds are inclusive, so the first and last days of the
                                // period are also highlighted.
                                if (date.getTime() >= sprintTransportStart.getTime() && date.getTime() <= sprintTransportStop.getTime()) {
                                    calendarCellView.setInSprint(true);
                                } else {
                                    calendarCellView.setInSprint(false);
                                }
                            }
                        }
                    } else {
                        // Days from neighbouring months shown in the grid are always disabled.
                        calendarCellView.setEnabled(false);
                        calendarCellView.setInThisMonth(false);
                    }

                    calendarCellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            calendarCellView.setSelected(!calendarCellView.isSelected());
                            calendarCellView.setSelected(!calendarCellView.isSelected());

                            // Clicking a date that is already selected removes it; any other date
                            // replaces the whole list. selectedList must have been set before any
                            // click.
                            if (selectedList.contains(month_day)) {
                                selectedList.remove(month_day);
                            } else {
                                selectedList.clear();
                                selectedList.add(month_day);
                            }

                            listener.doSuccess();
                        }
                    });

                }
            } else {
                layout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Looks up the cell's date in monthData and sets the ticket text only for status 2; any other
     * status, or no match, clears it. When monthData is null, the state text is left as it was.
     */
    private void initData(ArrayList<AreaLineCalenderInfo> monthData, MonthCellDescriptor cell,
                          CalendarItemView calendarCellView, String month_day) {
        boolean hasDate = false;
        // init sets the enabled state again afterwards for every cell, so this value does not
        // last.
        calendarCellView.setEnabled(false);
        if (monthData != null) {
            for (AreaLineCalenderInfo info : monthData) {
                if (month_day.equals(info.date)) {
                    if (info.status == 1) {
                        calendarCellView.setStateText(null);
                    } else if (info.status == 2) {
                        calendarCellView.setStateText("有票");
                    } else {
                        calendarCellView.setStateText(null);
                    }
                    hasDate = true;
                    // The first entry with a matching date wins, and later duplicates are ignored.
                    break;
                }
            }
            if (!hasDate) {
                calendarCellView.setStateText(null);
            }
        }
    }
}
