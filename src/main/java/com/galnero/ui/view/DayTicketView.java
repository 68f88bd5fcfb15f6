/*
 * Fills one prebuilt month grid, a title plus up to six week rows of day cells, with seat status,
 * price, discount, colors and a tap handler for each day. create inflates the layout and keeps the
 * title and grid, so it must run before init. init binds a month in passes per cell. First, the
 * private init overload writes status and price text from the schedule entry with the same
 * yyyy-MM-dd date. Then come selection from the shared list, base colors from selectColor, and
 * overrides for weekends, past days, departed or nearly departed schedules, and purchased or
 * seat-count days. Later passes read the status text and colors left by earlier ones, so their
 * order decides the final look. Taps toggle a day in the shared date list and report its schedule
 * to the listener.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.entity.LineScheduleInfo;
import com.galnero.ui.activity.DayTicketActivity;
import com.galnero.ui.adapter.DayTicketAdapter;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;
import com.galnero.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Renders one month of day tickets.
 */
public class DayTicketView {
    public Context context;//上下文环境
    TextView title;//标题
    LinearLayout grid;//日历网格
    /**
     * Owned by the adapter and shared by all months. It holds yyyy-MM-dd strings, decides each
     * cell's selected state on bind and is edited by taps.
     */
    private ArrayList<String> selectedList;
    private String color_main_text = "#31302A";//文字颜色
    private String redColor = "#FF3939";//红色

    /**
     * Eight hex digits, so Color.parseColor reads the first pair as alpha, giving the main text
     * color made mostly transparent.
     */
    private String grawCellViewColor = "#3231302A";
    private String grawStateViewColor_aaaaaa = "#AAAAAA";


    /**
     * Must be called before init, which uses the context, title and grid kept here.
     */
    public View create(Context context, Calendar today) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_day_ticket, null);


        int firstDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        title = (TextView) view.findViewById(R.id.title);
        grid = (LinearLayout) view.findViewById(R.id.calendar_grid);
        today.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        return view;
    }

    public void setSelectedList(ArrayList<String> list) {
        this.selectedList = list;
    }

    /**
     * 初始化
     * @param month 日期；
     */
    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> weeks, DayTicketAdapter.OnShowDateListener onShowDateListener, final ArrayList<LineMonthScheduleInfo> monthList, final ArrayList<LineScheduleInfo> scheduleList) {

        // Formatting now and parsing it back drops the time of day, so curDate is the start of
        // today. If parsing fails it stays null, and the past-day and departure checks below are
        // skipped.
        Date curDate = null;
        SimpleDateFormat foramt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            curDate = foramt.parse(foramt.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The month is formatted as yyyy-MM and split, so the title reads year, 年, two-digit
        // month, 月.
        String monthDate = TimeUtil.dateFormatToString(month.getDate(), "yyyy-MM");
        String[] temp = monthDate.split("-");
        String year = temp[0];
        String str = temp[1];
        title.setText(year + "年" + str + "月");//设置月份

        int numOfWeeks = weeks.size();
        //设置 日期；网格最多6行
        for (int i = 0; i < numOfWeeks && i < 6; i++) {
            List<MonthCellDescriptor> cells = weeks.get(i);//获取一周数据；
            LinearLayout childAt = (LinearLayout) grid.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);

            for (int j = 0; j < cells.size(); j++) {
                final MonthCellDescriptor cell = cells.get(j);
                // Each week row's children are the day cells in column order, matched to the
                // descriptors by index.
                final ViewGroup cellView = (ViewGroup) childAt.getChildAt(j);

                cellView.setTag(cell);
                final TextView cellDateView = (TextView) cellView.findViewById(R.id.tvDate);// 天
                final TextView cellStateView = (TextView) cellView.findViewById(R.id.tvState);// 状态
                final TextView cellMoneyView = (TextView) cellView.findViewById(R.id.tvMoney);// 价格
                final TextView discountView = (TextView) cellView.findViewById(R.id.tvLabels);// 折扣
                Date date = cell.getDate();
                final String currentDate = foramt.format(date);
                cellDateView.setText(Integer.toString(cell.getValue()));//显示日期
                //初始化数据
                init(scheduleList, cell, cellView, cellDateView, cellStateView, cellMoneyView, discountView, currentDate);
                // Selection is restored by string comparison with the shared list. Cells not in it
                // are unselected explicitly because reused views keep their old state.
                if (selectedList != null && selectedList.size() > 0) {
                    boolean contains=false;
                    for(String str_date :selectedList){
                        if(currentDate.equals(str_date)){
                            contains=true;
                            cellView.setSelected(true);
                            break;
                        }
                    }
                    if(!contains){
                        cellView.setSelected(false);
                    }
                } else {
                    cellView.setSelected(false);
                }
                //颜色变化
                selectColor(cellView, cellDateView, cellStateView, cellMoneyView);
                //获取上个月和下个月
                if (cell.isCurrentMonth()) {
                    setWeekendColor(date, cellDateView, cellStateView);
                    if (curDate != null) {
                        //获取当前日期与选择日期比较
                        long time = curDate.getTime() - date.getTime();
                        if (time <= 0 && !cellView.isSelected()) {
                            cellDateView.setTextColor(context.getResources().getColor(R.color.color_main_text));
                            cellMoneyView.setTextColor(context.getResources().getColor(R.color.color_main_text));

                            if (cellStateView.getText().toString().equals("已购"))
                            {
                                cellDateView.setTextColor(-1);
                                cellStateView.setTextColor(-1);
                                cellMoneyView.setTextColor(-1);
                            }
                        }

                        // Uses the first normal-status schedule for the date and joins its date
                        // with the line's start time to get the departure moment.
                        if (scheduleList != null && scheduleList.size() > 0) {

                            LineScheduleInfo info = null;
                            for (LineScheduleInfo tmpInfo : scheduleList) {
                                if (currentDate.equals(tmpInfo.getDate())
                                        //过滤停运班次
                                        && tmpInfo.getStatus().equals("1")) {
                                    info = tmpInfo;
                                    break;
                                }
                            }// end for (LineScheduleInfo);
                            if (info != null) {
                                Date scheduleDate = TimeUtil.converToDate(info.date + " " + DayTicketActivity.lineInfo.startTimeStr, "yyyy-MM-dd HH:mm");
                                if (scheduleDate != null) {
                                    long second = scheduleDate.getTime() - System.currentTimeMillis();//还有多久超时
                                    // Once departure has passed, the cell is disabled and greyed,
                                    // with price and status hidden. Within three minutes before
                                    // departure (180000 ms), the status is greyed and the discount
                                    // hidden, but the cell stays tappable. For example, 120000 ms
                                    // left takes the second branch.
                                    if (System.currentTimeMillis() >= scheduleDate.getTime()) {
                                        cellView.setEnabled(false);
                                        cellDateView.setTextColor(Color.parseColor(grawCellViewColor));
                                        cellMoneyView.setTextColor(0);
                                        cellStateView.setTextColor(0);
                                        discountView.setVisibility(View.GONE);
                                    } else if (second < 3 * 60 * 1000 && second > 0) {

                                        cellDateView.setTextColor(context.getResources().getColor(R.color.color_main_text));
                                        cellMoneyView.setTextColor(context.getResources().getColor(R.color.color_main_text));
                                        cellStateView.setTextColor(Color.parseColor(grawStateViewColor_aaaaaa));
                                        discountView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // Applies when neither status nor price shows visible text and the date is
                        // neither red nor hidden. Only the date is then recolored: red on Saturday
                        // or Sunday (DAY_OF_WEEK 7 or 1), grey otherwise.
                        if ((cellStateView.getCurrentTextColor() == 0 || TextUtils.isEmpty(cellStateView.getText().toString().trim())) &&
                                (cellMoneyView.getCurrentTextColor() == 0 || TextUtils.isEmpty(cellMoneyView.getText().toString().trim())) &&
                                cellDateView.getCurrentTextColor() != Color.parseColor(redColor) && cellDateView.getCurrentTextColor() != 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            if (calendar.get(Calendar.DAY_OF_WEEK) == 7 || calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                                cellDateView.setTextColor(Color.parseColor(redColor));
                            } else {
                                cellDateView.setTextColor(Color.parseColor(grawCellViewColor));
                            }
                        }

                        // Purchased days get a bordered background, replacing selectColor's filled
                        // look. The date turns red in grid columns 0 and 6 and main text color
                        // elsewhere, the status takes the main color, and the price is hidden.
                        if (cellStateView.getText().toString().equals("已购")) {
                            cellView.setBackground(context.getResources().getDrawable(R.drawable.day_ticket_item_white_border));

                            if (j == 0 || j == 6) {
                                cellDateView.setTextColor(Color.parseColor(redColor));
                            } else {
                                cellDateView.setTextColor(Color.parseColor(color_main_text));
                            }
                            cellStateView.setTextColor(context.getResources().getColor(R.color.color_main));
                            cellMoneyView.setTextColor(0);
                        }
                        // Days with seats left show white text when selected. Unselected ones only
                        // regain a red date on weekends, since earlier steps may have set it to
                        // main text color.
                        if (cellStateView.getText().toString().startsWith("余")) {
                            if (cellView.isSelected()) {
                                cellDateView.setTextColor(-1);
                                cellStateView.setTextColor(-1);
                                cellMoneyView.setTextColor(-1);
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                if (calendar.get(Calendar.DAY_OF_WEEK) == 7 || calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                                    cellDateView.setTextColor(Color.parseColor(redColor));
                                }
                            }
                        }
                    }
                } else {
                    // Days outside the shown month stay in the grid but are blanked: unselected,
                    // transparent background, text color 0 (fully transparent) and no discount.
                    cellView.setSelected(false);
                    cellView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    cellDateView.setTextColor(0);
                    cellMoneyView.setTextColor(0);
                    cellStateView.setTextColor(0);
                    discountView.setVisibility(View.GONE);
                }
                // Only days with a normal-status schedule react. The tap flips the selected state
                // and recolors via selectColor. It then adds or removes the date in the shared
                // list and hands the schedule to the listener.
                cellView.setOnClickListener(v -> {
                    LineScheduleInfo info = null;
                    for (LineScheduleInfo tmpInfo : scheduleList) {
                        if (currentDate.equals(tmpInfo.getDate())
                                //过滤停运班次
                                && tmpInfo.getStatus().equals("1")) {
                            info = tmpInfo;
                            break;
                        }
                    }// end for (LineScheduleInfo);
                    if (info != null) {
                        if (cellView.isSelected() == true) {
                            cellView.setSelected(false);
                        } else {
                            cellView.setSelected(true);
                        }
                        selectColor(cellView, cellDateView, cellStateView, cellMoneyView);

                        // Membership in the shared list, not the view's selected flag, decides
                        // whether the date is removed (weekend red restored) or added (white
                        // text).
                        if (selectedList.contains(currentDate)) {
                            selectedList.remove(currentDate);
                            setWeekendColor(date, cellDateView, cellStateView);
                        } else {
                            cellDateView.setTextColor(-1);
                            cellStateView.setTextColor(-1);
                            cellMoneyView.setTextColor(-1);
                            selectedList.add(currentDate);
                        }
                        if (onShowDateListener != null) {
                            onShowDateListener.showDate(info);
                        }
                    }
                });

            }// end for (int j = 0; j < cells.size(); j++) cell;
        }// end for (int i = 0; i < numOfWeeks; i++) 周;

        // Hides the rows this month does not use, which a reused view may have shown for a longer
        // month.
        for (int i = numOfWeeks; i < 6; i++) {
            LinearLayout childAt = (LinearLayout) grid.getChildAt(i);
            childAt.setVisibility(View.GONE);
        }


    } // public void init;

    /**
     * Turns the date red only on Saturday or Sunday; other days keep whatever color they had.
     */
    private void setWeekendColor(Date date, TextView cellDateView, TextView cellStateView) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7 || calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            cellDateView.setTextColor(Color.parseColor(redColor));
        }
    }

    /**
     * 改变颜色
     *
     */
    private void selectColor(View cellView, TextView cellDateView, TextView cellStateView, TextView cellMoneyView) {
        // Resets date and price to main text color, then colors the status by its text. Purchased
        // days get a filled main-color background and white text; any text not listed here keeps
        // its status color.
        int color_636363 = context.getResources().getColor(R.color.color_main_text);
        int color_aaaaaa = context.getResources().getColor(R.color.txt_AAAAAA);
        cellMoneyView.setTextColor(color_636363);

        cellDateView.setTextColor(color_636363);
        String status = cellStateView.getText().toString();
        if (status.equals("已购")) {
            cellDateView.setTextColor(-1);
            cellStateView.setTextColor(-1);
            cellMoneyView.setTextColor(-1);
            cellView.setBackgroundColor(context.getResources().getColor(R.color.color_main));

        } else if (status.equals("已满")) {
            cellStateView.setTextColor(context.getResources().getColor(R.color.color_warn_text));
        } else if (status.startsWith("余")) {
            cellStateView.setTextColor(color_aaaaaa);
        } else if (status.equals("有票")) {
            cellStateView.setTextColor(color_aaaaaa);
        } else if (status.equals("无票")) {
            cellStateView.setTextColor(color_636363);
        }
    }

    /**
     * 初始化信息
     *
     */
    private void init(ArrayList<LineScheduleInfo> scheduleList, MonthCellDescriptor cell, View cellView, TextView cellDateView, TextView cellStateView, TextView cellMoneyView,
                      TextView discountView, String currentDate) {
        // The cell starts disabled and is re-enabled only by a matching schedule whose status
        // allows it.
        boolean isFound = false;
        cellView.setEnabled(false);
        if (scheduleList != null) {
            // Stops at the first entry with the same date whatever its status, while the tap
            // handler looks only for status 1.
            for (LineScheduleInfo info : scheduleList) {//循环查找相同的日期
                if (currentDate.equals(info.getDate())) {
                    isFound = true;
                    //当日折扣
                    double discountNumber = 0, datePrice = 0, originNumber = 0;
                    try {
                        datePrice = Double.parseDouble(info.getDatePrice());
                        originNumber = Double.parseDouble(info.getOriginalPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The discount is in tenths: a date price of 80 against an original 100 gives
                    // 80 / 100 * 10 = 8, so the badge shows, while 10 or more hides it. A zero or
                    // unparsable original price leaves it at 0, which also shows the badge.
                    if (originNumber!=0)
                        discountNumber = datePrice / originNumber * 10;//当日折扣
                    if (discountNumber >= 10) {
                        discountView.setVisibility(View.GONE);
                    } else {
                        discountView.setVisibility(View.VISIBLE);
                        discountView.setText(StringUtil.getFormatCentPriceDealZero(discountNumber) + "折");
                        discountView.setBackground(context.getResources().getDrawable(R.drawable.ic_scale));
                    }
                    // Status 1 is normal: price and seats are shown. Its ticketStatus 1 or 2 gives
                    // 余 plus the seat count, 3 gives 无票, and any other value leaves the old status
                    // text. Status 3 is full, 4 is purchased with white text, and any other status
                    // disables and blanks the cell.
                    switch (info.getStatus()) {//判断班次状态
                        case "1":// 正常；
                            cellView.setEnabled(true);
                            cellMoneyView.setText("¥" + info.getDatePrice());

                            int ticketStatus = info.getTicketStatus();
                            if (ticketStatus == 1) {
                                cellStateView.setText("余" + info.getDailyValidSeat());
                            } else if (ticketStatus == 2) {
                                cellStateView.setText("余" + info.getDailyValidSeat());
                            } else if (ticketStatus == 3) {
                                cellStateView.setText("无票");
                            }
                            cellStateView.setTextColor(context.getResources().getColor(R.color.color_main_text));
                            break;
                        case "3":// 已满；
                            discountView.setVisibility(View.GONE);
                            cellView.setEnabled(true);
                            cellMoneyView.setText("");
                            cellStateView.setText("已满");
                            cellStateView.setTextColor(context.getResources().getColor(R.color.color_warn_text));
                            break;
                        case "4":// 已购；
                            discountView.setVisibility(View.GONE);
                            cellDateView.setTextColor(-1);
                            cellMoneyView.setText("¥" + info.datePrice);
                            cellMoneyView.setTextColor(-1);
                            cellView.setEnabled(true);
                            cellStateView.setText("已购");
                            cellStateView.setTextColor(-1);
                            break;
                        default:
                            // 其他状态;
                            cellView.setEnabled(false);
                            cellStateView.setText("");
                            cellMoneyView.setText("");
                            discountView.setVisibility(View.GONE);
                            break;
                    }
                    break;
                }
            }

            // No schedule for the date blanks status, price and discount. A null list skips this
            // too, so the cell stays disabled with whatever text it already had.
            if (!isFound) {
                cellStateView.setText("");
                cellMoneyView.setText("");
                discountView.setVisibility(View.GONE);
            }
        }
    }
}
