/*
 * Builds one month block of a ticket calendar and styles each day from a list of sub-orders.
 * create inflates the view_day_ticket layout and keeps its title and grid views, and init then
 * fills them in. The calls must run in the order setOrderStatus, create, init, because init reads
 * context, title and grid set by create, and its styling reads orderStatus. For each day, init
 * finds the sub-order whose startDate equals the cell's date. initData writes the price or state
 * into that cell, init dims empty days and hides days from other months, and setWeekendColor
 * applies the last colour override.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历Item项
 */
public class OrderTicketView {
    /**
     * Set by create and used by init, initData and setWeekendColor to look up colours and
     * drawables, so it is null until create has run.
     */
    public Context context;
    TextView title;
    LinearLayout grid;

    /**
     * Picks the styling branch in initData and setWeekendColor. Statuses 0 and 2 show the price
     * inside a bordered cell, and 1 shows "已购" (bought) or "已退" (refunded). With any other value a
     * matched cell is left disabled with its previous texts.
     */
    private int orderStatus = 0;

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the inflated root for the caller to attach, and keeps references to its title and
     * grid children for init. The calendar's day of week is written back with the value just read
     * from it.
     */
    public View create(Context context, Calendar cal) {

        this.context = context;
        View v = View.inflate(context, R.layout.view_day_ticket, null);
        int firstDay = cal.get(Calendar.DAY_OF_WEEK);

        title = (TextView) v.findViewById(R.id.title);
        grid = (LinearLayout) v.findViewById(R.id.calendar_grid);

        cal.set(Calendar.DAY_OF_WEEK, firstDay);

        return v;
    }


    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells, List<MyOrderDetailInfo.SubOrder> subOrdersData) {
        // The month date is formatted as "yyyy-MM" and split, so "2020-03" becomes the title
        // "2020年03月" with the month left zero-padded.
        String[] dates = TimeUtil.dateFormatToString(month.getDate(), "yyyy-MM").split("-");
        title.setText(dates[0] + "年" + dates[1] + "月");
        int numRows = cells.size();


        // The grid layout is expected to hold six row children, enough for any month. Rows past
        // cells.size() are hidden, so a five-row month shows rows 0 to 4 and sets row 5 to GONE.
        for (int i = 0; i < 6; i++) {
            LinearLayout row = (LinearLayout) grid.getChildAt(i);

            if (i < numRows) {
                row.setVisibility(View.VISIBLE);
                List<MonthCellDescriptor> rowCells = cells.get(i);
                // Each descriptor at index c is bound to the row's child at the same index, so a
                // row view must have at least as many children as rowCells.
                for (int c = 0; c < rowCells.size(); c++) {
                    MonthCellDescriptor cell = rowCells.get(c);
                    View cellView = row.getChildAt(c);

                    // Stores the descriptor on the cell view so that code holding only the view
                    // can read the day back.
                    cellView.setTag(cell);
                    TextView tvDate = (TextView) cellView.findViewById(R.id.tvDate);
                    TextView tvState = (TextView) cellView.findViewById(R.id.tvState);
                    TextView tvMoney = (TextView) cellView.findViewById(R.id.tvMoney);
                    TextView tvLabels = (TextView) cellView.findViewById(R.id.tvLabels);
                    tvLabels.setVisibility(View.GONE);
                    Date date = cell.getDate();
                    // This pattern gives the same "yyyy-MM-dd" form that is compared by plain
                    // string equality with subOrder.startDate in initData.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String sDate = format.format(date);

                    tvDate.setText(Integer.toString(cell.getValue()));
                    //初始化  将当前月里面的内容显示
                    initData(subOrdersData, cellView, tvDate, tvState, tvMoney, sDate);
                    // By this point initData has already set the texts and the enabled and
                    // selected flags. The current-month styling below reads those results, so it
                    // must stay after that call.
                    if (cell.isCurrentMonth()) {
                        if (!cellView.isSelected())
                            tvDate.setTextColor(Color.parseColor("#3231302A"));
                        if (tvState.getText().toString().equals("已退")) {
                            tvDate.setTextColor(context.getResources().getColor(R.color.color_main_text));
                        }
                        // A text colour of 0 is fully transparent, so a cell counts as empty when
                        // both its state and its money are blank or invisible. Such a day has no
                        // order and is dimmed, disabled and unselected.
                        if ((tvState.getCurrentTextColor() == 0 || TextUtils.isEmpty(tvState.getText().toString().trim()))
                                && (tvMoney.getCurrentTextColor() == 0 || TextUtils.isEmpty(tvMoney.getText().toString().trim()))) {
                            //查看是否是可以查看退款的 是可以查看的话 不隐藏
                            if (tvDate.getCurrentTextColor() != 0) {
                                tvDate.setTextColor(Color.parseColor("#3231302A"));
                                cellView.setEnabled(false);
                                cellView.setSelected(false);
                                cellView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            }
                        }

                        // Runs last for current-month days, so its weekend and "已购" colours
                        // override every date colour set above.
                        setWeekendColor(date, tvDate, tvState, cellView);
                    } else {
                        // Days from the neighbouring months keep their grid slot but become
                        // non-interactive and invisible, with date, money and state drawn
                        // transparent.
                        cellView.setEnabled(false);
                        cellView.setSelected(false);
                        cellView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        tvDate.setTextColor(Color.TRANSPARENT);
                        tvMoney.setTextColor(Color.TRANSPARENT);
                        tvState.setTextColor(Color.TRANSPARENT);
                    }
                }

            } else {
                row.setVisibility(View.GONE);

            }
        }
    }

    //初始化当前月的  其实选购数据  以及用户点击数据
    private void initData(List<MyOrderDetailInfo.SubOrder> subOrdersData, View cellView, TextView tvDate, TextView tvState, TextView tvMoney, String sDate) {
        //异常数据的处理
        cellView.setEnabled(false);
        // Every cell starts disabled and is enabled only when a sub-order matches its date. If
        // subOrdersData is null, nothing further happens and the texts keep whatever they held
        // before.
        boolean existsInSubOrders = false;
        if (subOrdersData != null) {
            // Only the first sub-order with a matching startDate is used, because the break after
            // the switch leaves the loop.
            for (MyOrderDetailInfo.SubOrder subOrder : subOrdersData) {
                //如果当前 已经存在退款了  设置文字提示退款 否则设置价格
                //当前的价格  是标亮 可以点击 从该订单的点击日历过去的 否则是不可以点击的
                if (sDate.equals(subOrder.startDate)) {
                    existsInSubOrders = true;
                    // Statuses 0 and 2 style the day the same way apart from the resources. Status
                    // 2 uses the white border and the main text colour, and status 0 uses the
                    // other border drawable and white text.
                    switch (orderStatus) {
                        case 0:
                        case 2:
                            cellView.setEnabled(true);
                            cellView.setSelected(true);
                            tvState.setText("");
                            tvMoney.setText("¥" + subOrder.datePrice);
                            //背景需要设置透明 且设置了边框  label 字体颜色需要变
                            cellView.setBackground(context.getResources().getDrawable(orderStatus == 2 ? R.drawable.day_ticket_item_white_border : R.drawable.day_ticket_item_white_border_kong));
                            tvMoney.setTextColor(context.getResources().getColor(orderStatus == 2 ? R.color.color_main_text : R.color.white));
                            tvDate.setTextColor(context.getResources().getColor(orderStatus == 2 ? R.color.color_main_text : R.color.white));
                            break;
                        case 1:
                            tvDate.setTextColor(context.getResources().getColor(R.color.white));
                            // For status 1, refundStatus must be non-null, as it is compared with
                            // equals. "1" gives a white "已退" cell that is enabled but not
                            // selected, and "0" gives a grey "已购" cell that is selected. Any other
                            // value changes only the date colour.
                            if (subOrder.refundStatus.equals("1")) {
                                tvMoney.setText("¥" + subOrder.datePrice);
                                tvMoney.setTextColor(context.getResources().getColor(R.color.color_main_text));
                                cellView.setEnabled(true);
                                cellView.setSelected(false);
                                cellView.setBackgroundColor(context.getResources().getColor(R.color.white));
                                tvState.setText("已退");
                                tvState.setTextColor(context.getResources().getColor(R.color.color_main_text));
                            } else if (subOrder.refundStatus.equals("0")) {
                                tvMoney.setText("¥" + subOrder.datePrice);
                                tvMoney.setTextColor(context.getResources().getColor(R.color.white));
                                cellView.setEnabled(true);
                                cellView.setSelected(true);
                                cellView.setBackgroundColor(context.getResources().getColor(R.color.color_999999));
                                tvState.setText("已购");
                                tvState.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            break;
                    }
                    break;
                }
            }
            // When no sub-order matches, the state and money texts are cleared, which lets init
            // treat the day as empty.
            if (!existsInSubOrders) {
                tvState.setText("");
                tvMoney.setText("");
            }


        }
    }

    /**
     * Saturdays and Sundays get the weekend date colour, or white when the cell is selected while
     * orderStatus is 0. The "已购" check comes last and is not limited to weekends, so a bought
     * day's date is always white.
     */
    private void setWeekendColor(Date date, TextView tvDate, TextView tvState, View cellView) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

            tvDate.setTextColor(Color.parseColor("#FF3939"));

            if (cellView.isSelected()) {//当前月被选中
                if (orderStatus == 0) {//表示当前是选择日期的时候
                    tvDate.setTextColor(context.getResources().getColor(R.color.white));
                }
            }


        }
        if (tvState.getText().toString().equals("已购")) {
            tvDate.setTextColor(Color.WHITE);
        }
    }
}
