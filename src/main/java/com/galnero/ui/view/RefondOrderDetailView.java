/*
 * Binds one month of a refunded order's calendar into a preinflated day grid: create inflates the
 * layout and keeps its title and grid, and init must run afterwards to fill them. init walks up to
 * six week rows, labels each cell with its day number and hands it, with its yyyy-MM-dd string, to
 * initData, which marks the days that appear in the order list. How a day is marked depends on
 * orderStatus, so setOrderStatus has to be called before init, and days outside the month are
 * greyed out last.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.ui.adapter.RefondOrderDetailAdapter;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RefondOrderDetailView {
    LinearLayout grid;
    TextView title;
    public Context context;
    /**
     * Status 8 gives matching days the grey 已退 look in initData; any other value gives them the
     * selected look.
     */
    private int orderStatus = 0;

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public View create(Context mContext, DateFormat titleDateFormat,
                       Calendar selectedCal, List<CalendarCellDecorator> decorators) {
        this.context = mContext;
        // init reads six rows from this grid and, from each row, one child per day in the week.
        View view = View.inflate(mContext, R.layout.view_day_ticket, null);
        int firstDayOfWeek = selectedCal.get(Calendar.DAY_OF_WEEK);
        title = (TextView) view.findViewById(R.id.title);
        grid = (LinearLayout) view.findViewById(R.id.calendar_grid);

        selectedCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        return view;
    }

    public void init(MonthDescriptor monthDescriptor,
                     List<List<MonthCellDescriptor>> cells, List<RefondOrderDetailAdapter.RefondOrder> orders) {

        final String m = TimeUtil.dateFormatToString(monthDescriptor.getDate(), "yyyy-MM");
        // The month is formatted as year-month and split at the dash, producing the year, then 年,
        // then the two-digit month, then 月.
        title.setText(m.split("-")[0] + "年" + m.split("-")[1] + "月");
        final int numRows = cells.size(); // 一个月有六个星期，最后几个星期可能为空（不全）；
        // Six rows are always visited; rows past the number of weeks in cells are hidden.
        for (int i = 0; i < 6; i++) {
            LinearLayout weekRow = (LinearLayout) grid.getChildAt(i);
            if (i < numRows) {
                weekRow.setVisibility(View.VISIBLE);
                List<MonthCellDescriptor> weekCells = cells.get(i);
                for (int c = 0; c < weekCells.size(); c++) {
                    final MonthCellDescriptor cellView = weekCells.get(c);
                    View cell = weekRow.getChildAt(c);
                    String cellDate = Integer.toString(cellView.getValue());
                    // The tag holds the cell's MonthCellDescriptor.
                    cell.setTag(cellView);
                    TextView cellDay = (TextView) cell.findViewById(R.id.tvDate);
                    TextView cellState = (TextView) cell.findViewById(R.id.tvState);
                    TextView cellPrice = (TextView) cell.findViewById(R.id.tvMoney);
                    TextView tvLabels= (TextView) cell.findViewById(R.id.tvLabels);
                    tvLabels.setVisibility(View.GONE);  // 需要将dayname去掉
                    //获取data yyyy-MM-dd 格式
                    Date date = cellView.getDate();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    final String startDate = format.format(date);
                    cellDay.setText(cellDate);
                    // 通过MonthCellDescriptor对象，更新ui
                    initData(orders, cell, cellDay, cellState, cellPrice, startDate);

                    // Applied after initData, so days from neighbouring months are disabled and
                    // their text made transparent even when an order matches them.
                    if (!cellView.isCurrentMonth()) {
                        cell.setEnabled(false);
                        cellDay.setTextColor(Color.TRANSPARENT);
                        cellPrice.setTextColor(Color.TRANSPARENT);
                        cellState.setTextColor(Color.TRANSPARENT);
                    }
                }
            } else { // 一个月最多有六星期，没有填充整个星期
                weekRow.setVisibility(View.GONE);
            }
        }
    }

    private void initData(List<RefondOrderDetailAdapter.RefondOrder> orders, View cell, TextView cellDate, TextView cellDay, TextView cellState, String startDate) {
        // Every cell starts disabled and only a matching order enables it; with a null list the
        // cell's texts stay as they were.
        cell.setEnabled(false);
        if (orders != null) {
            boolean refunded = false;
            for (RefondOrderDetailAdapter.RefondOrder order : orders) {
                // Only the first order whose date string equals the cell's yyyy-MM-dd date is
                // used.
                if (startDate.equals(order.date)) {
                    if (orderStatus != 8) {
                        cellDate.setTextColor(Color.parseColor("#ffffff"));
                        cell.setEnabled(true);
                        cell.setSelected(true);
                        cellDay.setText("");
                        cellState.setText("");
                        cellState.setTextColor(Color.parseColor("#ffffff"));
                    } else if (orderStatus == 8) {
                        cellDate.setTextColor(context.getResources().getColor(R.color.white));
                        cellState.setText("");
                        cellState.setTextColor(context.getResources().getColor(R.color.white));
                        cell.setEnabled(true);
                        cell.setSelected(false);
                        cell.setBackgroundColor(context.getResources().getColor(R.color.color_999999));
                        cellDay.setText("已退");
                        cellDay.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    refunded = true;
                    break;
                }
            }
            // Days without a matching order lose their state and price text.
            if (!refunded) {
                cellDay.setText("");
                cellState.setText("");
            }
        }

    }

}
