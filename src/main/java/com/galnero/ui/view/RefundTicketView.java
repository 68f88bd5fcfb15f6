/*
 * Binds one month of an order's day tickets into a preinflated calendar grid where the user picks
 * days to refund. create inflates the layout and must run before init, and setSelectedList must
 * provide a non-null list before any cell is clicked. For each day cell, init looks up the
 * matching sub-order to show its price and bought or refunded label, applies selection from the
 * selected list, colours the cell by selection, month and weekend, reports dates already in the
 * refund list, and installs a click handler that toggles the day and reports its sub-order. The
 * selected list is the caller's own list and clicks change it in place.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.ui.adapter.RefondTicketAdapter;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RefundTicketView {
    LinearLayout grid;
    TextView title;
    public Context context;
    /**
     * Collects refund dates across setRefundList calls; entries are only ever added, never
     * removed.
     */
    private List<String> refundList = new ArrayList<>();
    /**
     * Held by reference, so clicks add and remove dates in the caller's list.
     */
    private ArrayList<String> selectedList; // 当前选中的dates

    public RefondTicketAdapter.onDelDateListener onDelDateListener;

    public void setRefundList(List<String> list) {
        // Null or empty input leaves the list unchanged, and dates already present are skipped, so
        // repeated calls keep one copy of each.
        if (list != null && list.size() > 0) {
            for (String str : list) {
                if (!refundList.contains(str)) {
                    refundList.add(str);
                }
            }
        }
    }

    public void setOnDelDateListenr(RefondTicketAdapter.onDelDateListener listener) {
        this.onDelDateListener = listener;
    }

    public void setSelectedList(ArrayList<String> list) {
        this.selectedList = list;
    }


    public View create(Context mContext, Calendar cal) {
        this.context = mContext;
        View view = View.inflate(mContext, R.layout.view_day_ticket, null);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        title = (TextView) view.findViewById(R.id.title);
        grid = (LinearLayout) view.findViewById(R.id.calendar_grid);

        cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        return view;
    }

    public void init(MonthDescriptor monthDescriptor,
                     List<List<MonthCellDescriptor>> cells, RefondTicketAdapter.OnShowDateListener showDateListener, List<MyOrderDetailInfo.SubOrder> orders) {
        final String m = TimeUtil.dateFormatToString(monthDescriptor.getDate(), "yyyy-MM");
        title.setText(m.split("-")[0] + "年" + m.split("-")[1] + "月");
        final int numRows = cells.size(); // 一个月有六个星期，最后几个星期可能为空（不全）；
        // Six rows are always visited; rows past the number of weeks are hidden.
        for (int i = 0; i < 6; i++) {
            LinearLayout weekRow = (LinearLayout) grid.getChildAt(i);
            if (i < numRows) {
                weekRow.setVisibility(View.VISIBLE);
                List<MonthCellDescriptor> weekCells = cells.get(i);
                for (int c = 0; c < weekCells.size(); c++) {
                    final MonthCellDescriptor cellView = weekCells.get(c);
                    View cell = weekRow.getChildAt(c);
                    TextView cellDate = (TextView) cell.findViewById(R.id.tvDate);
                    TextView cellState = (TextView) cell.findViewById(R.id.tvState);
                    TextView cellPrice = (TextView) cell.findViewById(R.id.tvMoney);
                    TextView tvLabels= (TextView) cell.findViewById(R.id.tvLabels);
                    tvLabels.setVisibility(View.GONE);  // 需要将dayname去掉
                    //获取data yyyy-MM-dd 格式
                    Date date = cellView.getDate();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    final String startDate = format.format(date);
                    // The tag holds the cell's yyyy-MM-dd date string.
                    cell.setTag(startDate);
                    String cellDay = Integer.toString(cellView.getValue());
                    cellDate.setText(cellDay);

                    // Calls the private overload, whose parameter names do not line up with these
                    // arguments: there, cellDay is the tvState view, which gets the price, and
                    // cellState is the tvMoney view, which gets the bought or refunded label.
                    init(orders, cell, cellDate, cellState, cellPrice, startDate);
                    // A non-empty list decides selection: the cell is selected exactly when its
                    // date is in the list, while a null or empty list leaves its selected state
                    // unchanged.
                    if (selectedList != null && selectedList.size() > 0) {
                        boolean isSelected = false;
                        for (String s : selectedList) {
                            if (startDate.equals(s)) {
                                cell.setSelected(true);
                                isSelected = true;
                            }
                        }
                        if (!isSelected) {
                            cell.setSelected(false);
                        }
                    }
                    // Colours the cell from its selection first, and month and weekend colours are
                    // applied on top.
                    setSelected(cell, cellDate, cellState, cellPrice);
                    if (cellView.isCurrentMonth()) {
                        if (!cell.isSelected()) {
                            cellDate.setTextColor(context.getResources().getColor(R.color.color_calendar_text));
                            if (cellState.getText().toString().equals("已购")) {
                                cellDate.setTextColor(context.getResources().getColor(R.color.white));
                                cellState.setTextColor(context.getResources().getColor(R.color.white));
                                cellPrice.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            if (cellState.getText().toString().equals("已退")) {
                                cellDate.setTextColor(context.getResources().getColor(R.color.color_main_text));
                                cellState.setTextColor(context.getResources().getColor(R.color.color_main_text));
                                cellPrice.setTextColor(context.getResources().getColor(R.color.color_main_text));
                            }
                        }
                        // Runs for selected cells too, so a selected weekend day gets red date
                        // text.
                        setWeekendColor(date, cellDate, cellState, cell);
                    } else { // 非当月
                        // Days from neighbouring months are disabled, deselected and drawn
                        // invisible.
                        cell.setEnabled(false);
                        cell.setSelected(false);
                        cell.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        cellDate.setTextColor(Color.TRANSPARENT);
                        cellPrice.setTextColor(Color.TRANSPARENT);
                        cellState.setTextColor(Color.TRANSPARENT);
                    }
                    // 退款日期标记
                    if (orders != null && refundList != null) {
                        boolean needBreak = false;
                        for (int r = 0; r < refundList.size(); r++) {
                            String date1 = refundList.get(r);
                            if (startDate.equals(date1)) {
                                cell.setSelected(false);
                                setSelected(cell, cellDate, cellState, cellPrice);
                                MyOrderDetailInfo.SubOrder subOrder = null;
                                for (int i1 = 0; i1 < orders.size(); i1++) {
                                    if (startDate.equals(orders.get(i1).startDate)) {
                                        subOrder = orders.get(i1);
                                        break;
                                    }
                                }
                                if (subOrder != null) {
                                    if (onDelDateListener != null) {
                                        onDelDateListener.whichDate(subOrder);
                                    }
                                }
                                needBreak = true;
                            }
                            if (needBreak) {
                                break;
                            }
                        }
                    }
                    // 点击事件
                    cell.setOnClickListener(view -> {
                        cell.setSelected(!cell.isSelected());
                        setSelected(cell, cellDate, cellState, cellPrice);
                        // Membership follows the new selected flag: the first click on an
                        // unselected day adds its date, and a second click removes it.
                        if (selectedList.contains(startDate)) {
                            selectedList.remove(startDate);
                        } else {
                            selectedList.add(startDate);
                        }
                        MyOrderDetailInfo.SubOrder subOrder = null;
                        // Reports the first sub-order with this date; a day without one is toggled
                        // but not reported.
                        for (MyOrderDetailInfo.SubOrder s: orders) {
                            if (startDate.equals(s.startDate)) {
                                subOrder = s;
                                break;
                            }
                        }
                        if (subOrder != null) {
                            if (showDateListener != null) {
                                showDateListener.showDate(subOrder);
                            }
                        }
                    });

                }
            } else { // 一个月最多有六星期，没有填充整个星期
                weekRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化日期上的价格等
     */
    private void init(List<MyOrderDetailInfo.SubOrder> orders, View cell, TextView cellDate, TextView cellDay, TextView cellState, String startDate) {
        // Cells start disabled, and only a sub-order with refundStatus 0 enables them again.
        cell.setEnabled(false);
        if (orders != null) {
        boolean finded = false;
        for (MyOrderDetailInfo.SubOrder order : orders) {
                if (startDate.equals(order.startDate)) {
                    // refundStatus 1 is shown as refunded (white, disabled, 已退) and 0 as bought
                    // (grey, enabled, 已购); any other value shows the price but leaves the label
                    // and the disabled state as they were.
                    if (order.refundStatus.equals("1")) {
                        cellDay.setText("¥" + order.datePrice);
                        cell.setEnabled(false);
                        cell.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                        cellState.setText("已退");
                    } else if (order.refundStatus.equals("0")) {
                        cellDay.setText("¥" + order.datePrice);
                        cell.setEnabled(true);
                        cell.setBackgroundColor(context.getResources().getColor(R.color.color_999999));
                        cellState.setText("已购");
                    }
                    finded = true;
                    break;
                }
            }
            // With no sub-order on the day both texts are cleared; a null orders list leaves them
            // untouched.
            if (!finded) {
                //前台显示没有价格
                cellState.setText("");
                cellDay.setText("");
            }
        }
    }

    /**
     * Selected cells get white text on the main colour; an unselected cell turns grey with white
     * text only when its label view reads 已购, and otherwise its colours stay as they were.
     */
    private void setSelected(View cell, TextView cellDate, TextView cellState, TextView cellPrice) {
        if (cell.isSelected()) {
            cellDate.setTextColor(context.getResources().getColor(R.color.white));
            cellState.setTextColor(context.getResources().getColor(R.color.white));
            cellPrice.setTextColor(context.getResources().getColor(R.color.white));
            cell.setBackgroundColor(context.getResources().getColor(R.color.color_main));
        } else if (cellPrice.getText().toString().equals("已购")) {
            cellDate.setTextColor(context.getResources().getColor(R.color.white));
            cellState.setTextColor(context.getResources().getColor(R.color.white));
            cellPrice.setTextColor(context.getResources().getColor(R.color.white));
            cell.setBackgroundColor(context.getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * 设置周六日的文字颜色
     */
    private void setWeekendColor(Date date, TextView cellDate, TextView cellState, View cell) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Saturdays and Sundays get red day numbers, except that the number is white when the
        // state text reads 已购.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            cellDate.setTextColor(Color.parseColor("#FF3939"));
            if (cellState.getText().toString().equals("已购")) {
                cellDate.setTextColor(Color.WHITE);
            }
        }
    }
}
