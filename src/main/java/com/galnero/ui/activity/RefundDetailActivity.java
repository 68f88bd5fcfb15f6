/*
 * Shows the detail screen for one ticket refund. startThisActivity puts the order and refund
 * objects into the intent, and onCreate reads them back. findView then builds the calendar, its
 * adapter and an inflated header, and initData fills that header with stations, departure time,
 * refund number, amount, payment channel and a status timeline. For multi-day orders (mainLineType
 * 1) the header sits above the calendar, which marks the refunded days with their prices. Other
 * orders show the header alone inside flDetail.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.entity.RefundOrderInfo;
import com.galnero.methods.Tag;
import com.galnero.methods.compator.DateStringCompator;
import com.galnero.methods.compator.MyOrderCalendarCompator;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.RefondOrderDetailAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.calendar.month.CalendarPickerView;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All data comes from the intent extras, so the network callbacks required by SecondaryActivity
 * are left empty.
 */
@Tag(getTagName = "RefundDetailActivity")
public class RefundDetailActivity extends SecondaryActivity implements View.OnClickListener {
    /**
     * Month calendar for multi-day orders; in that case it also carries topView as its header.
     */
    private CalendarPickerView calendar;

    private TextView tvDay;
    private TextView tvPayType;
    private TextView tvOrderNumber;
    private TextView tvOrderStatus;
    private TextView tvRefundMoney;

    /**
     * Rows of the three-step refund timeline. Row 1 always shows the submission. Rows 2 and 3 are
     * made visible only for the statuses that reach those steps.
     */
    private View ll1;
    private TextView tvText1;
    private TextView tvTextDate1;
    private View ll2;
    private TextView tvText2;
    private TextView tvTextDate2;
    private View ll3;
    private TextView tvText3;
    private TextView tvTextDate3;

    private TextView tvOnSite;
    private TextView tvOffSite;
    private TextView tvTime;
    private View topView;
    /**
     * Both objects are read from the intent in onCreate before any view is filled, and every later
     * method dereferences them.
     */
    private RefundOrderInfo refundOrder;
    private MyOrderDetailInfo.OrderInfo orderInfo;
    private FrameLayout flDetail;
    private LinearLayout llDateTop;
    /**
     * Built from the calendar's own month, cell and decorator lists, so the adapter and the
     * calendar work on the same data.
     */
    private RefondOrderDetailAdapter dayTicketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        setTitleView("退票详情", null);
        Intent intent = getIntent();
        // These keys must match the ones written in startThisActivity.
        refundOrder = (RefundOrderInfo) intent.getSerializableExtra("refund_order_list");
        orderInfo = (MyOrderDetailInfo.OrderInfo) intent.getSerializableExtra("order_info");

        // findView must run after the extras are read because it parses refundOrder.status. It
        // must also run before initData, which writes into the views it finds.
        findView();
        initData();
    }

    /**
     * Turns the refund status code into the status label and timeline rows. Example for status
     * "7": the label becomes the orange not-approved text, row 2 shows approval at
     * finance_approve_time, and row 3 shows the channel failure at refund_result_time. For
     * statuses "1" and "3" only row 1 is filled. A code outside 1–8 leaves the status label
     * untouched.
     */
    private void initRefundData() {
        tvText1.setText("退票申请已经提交  ");
        tvTextDate1.setText(refundOrder.create_time);
        String payType = "";
        String refund_type = refundOrder.pay_type;
        // The channel label is shown by default. An unknown pay_type hides it and leaves payType
        // empty, so row 3 then starts with no channel name.
        tvPayType.setVisibility(View.VISIBLE);
        // pay_type and status must be non-null, since the string switch and equals dereference
        // them.
        switch (refund_type) {
            case "1":
                payType = "微信";
                break;
            case "2":
                payType = "支付宝";
                break;
            case "5":
                payType = "企业";
                break;
            case "3":
                payType = "银联";
                break;
            case "7":
                payType = "顺巴钱包";
                break;
            default:
                tvPayType.setVisibility(View.GONE);
                break;
        }
        tvPayType.setText(payType);
        String status = refundOrder.status;
        // Statuses 1, 3, 5 and 6 count as in progress and use dark text. Only 5 and 6 have passed
        // approval, so only they show row 2.
        if (status.equals("1") || status.equals("3") || status.equals("5") || status.equals("6")) {
            tvOrderStatus.setTextColor(0xFF2B2B2B);
            tvOrderStatus.setText("正在退票中");
            if (status.equals("5") || status.equals("6")) {
                ll2.setVisibility(View.VISIBLE);
                tvText2.setText("顺巴审核通过");
                tvTextDate2.setText(refundOrder.finance_approve_time);
            }
        } else if (status.equals("2") || status.equals("4") || status.equals("7")) {
            tvOrderStatus.setTextColor(0xFFFF5C00);
            tvOrderStatus.setText("审核未通过");
            // The three rejection codes differ in which timestamp row 2 shows: custom_approve_time
            // for "2", finance_approve_time for "4" and "7".
            switch (status) {
                case "2":
                    ll2.setVisibility(View.VISIBLE);
                    tvText2.setText("顺巴审核不通过");
                    tvTextDate2.setText(refundOrder.custom_approve_time);
                    break;
                case "4":
                    ll2.setVisibility(View.VISIBLE);
                    tvText2.setText("顺巴审核不通过");
                    tvTextDate2.setText(refundOrder.finance_approve_time);
                    break;
                case "7":
                    ll2.setVisibility(View.VISIBLE);
                    tvText2.setText("顺巴审核通过");
                    tvTextDate2.setText(refundOrder.finance_approve_time);

                    ll3.setVisibility(View.VISIBLE);
                    tvText3.setText(payType + "处理失败");
                    tvTextDate3.setText(refundOrder.refund_result_time);
                    break;
            }
        } else if (refundOrder.status.equals("8")) {
            tvOrderStatus.setTextColor(0xFF2B2B2B);
            tvOrderStatus.setText("退票成功");
            ll2.setVisibility(View.VISIBLE);
            tvText2.setText("顺巴审核通过");
            tvTextDate2.setText(refundOrder.finance_approve_time);

            ll3.setVisibility(View.VISIBLE);
            tvText3.setText(payType + "处理成功");
            tvTextDate3.setText(refundOrder.refund_result_time);
        }

    }

    /**
     * Integer.valueOf throws NumberFormatException if status is not numeric, which would stop
     * onCreate.
     */
    private void findView() {
        flDetail = (FrameLayout) findViewById(R.id.flDetail);
        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        dayTicketAdapter = new RefondOrderDetailAdapter(this, calendar.months, calendar.weekdayNameFormat, calendar.today, calendar.decorators, calendar.cells);
        dayTicketAdapter.setOrderStatus(Integer.valueOf(refundOrder.status));
        findHeadView();
    }

    private void findHeadView() {
        // Inflated without a parent because initData attaches it later, either as the calendar
        // header or inside flDetail.
        topView = View.inflate(this, R.layout.view_refund_detail_top, null);
        tvOrderNumber = (TextView) topView.findViewById(R.id.tvOrderNumber);
        tvOrderStatus = (TextView) topView.findViewById(R.id.tvOrderStatus);
        tvDay = (TextView) topView.findViewById(R.id.tvDay);
        tvPayType = (TextView) topView.findViewById(R.id.tvPayType);

        ll1 = topView.findViewById(R.id.ll1);
        tvText1 = (TextView) topView.findViewById(R.id.tvText1);
        tvTextDate1 = (TextView) topView.findViewById(R.id.tvTextDate1);

        ll2 = topView.findViewById(R.id.ll2);
        tvText2 = (TextView) topView.findViewById(R.id.tvText2);
        tvTextDate2 = (TextView) topView.findViewById(R.id.tvTextDate2);


        ll3 = topView.findViewById(R.id.ll3);
        tvText3 = (TextView) topView.findViewById(R.id.tvText3);
        tvTextDate3 = (TextView) topView.findViewById(R.id.tvTextDate3);


        tvRefundMoney = (TextView) topView.findViewById(R.id.tvRefundMoney);
        llDateTop = (LinearLayout) topView.findViewById(R.id.llDateTop);
        tvOnSite = (TextView) topView.findViewById(R.id.tvOnSite);//上车地点
        tvOffSite = (TextView) topView.findViewById(R.id.tvOffSite);//下车地点
        tvTime = (TextView) topView.findViewById(R.id.tvTime);//发车时间
    }

    private void initData() {
        tvOnSite.setText(orderInfo.onSiteName);
        tvOffSite.setText(orderInfo.offSiteName);
        try {
            // Keeps the first five characters, e.g. "08:30:00" becomes "08:30". A shorter or null
            // startTime lands in the catch and shows the fallback text.
            String viewStartTime = orderInfo.startTime.substring(0, 5);
            tvTime.setText(viewStartTime);
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("error time");
        }
        tvOrderNumber.setText(refundOrder.refund_order_number);
        try {
            // Any parse or format failure shows the data-error text in place of an amount.
            tvRefundMoney.setText(StringUtil.getFormatCentPrice(DoubleAgent.parseDouble(refundOrder.refund_amount)) + "元");
        } catch (Exception e) {
            tvRefundMoney.setText("数据错误");
        }
        // Runs after findHeadView has bound the timeline views it writes to.
        initRefundData();
        // mainLineType 1 is the multi-day ticket; every other value takes the single-day branch.
        if (orderInfo.mainLineType == 1) {
            //多日票
            calendar.addHeaderView(topView);
            List<RefundOrderInfo.RefundSubOrder> refundSubOrderList = refundOrder.refund_sub_order_list;
            // Sorted so that the first and last elements bound the calendar range.
            Collections.sort(refundSubOrderList, new DateStringCompator());
            if (refundSubOrderList.size() > 0) {
                tvDay.setText(refundSubOrderList.size() + "天");
                RefundOrderInfo.RefundSubOrder startSubOrder = refundSubOrderList.get(0);
                Date date = TimeUtil.converToDate(startSubOrder.start_date, "yyyy-MM-dd");
                Date firstDate = date;
                Date lastDate;
                // Dates parsed as "yyyy-MM-dd" fall at midnight. For a single refunded day the end
                // is set to 01:00 that same day, so the range is not empty.
                if (refundSubOrderList.size() == 1) {
                    lastDate = new Date(date.getYear(), date.getMonth(), date.getDate(), date.getHours() + 1, date.getMinutes());
                } else {
                    RefundOrderInfo.RefundSubOrder endSubOrder = refundSubOrderList.get(refundSubOrderList.size() - 1);
                    lastDate = TimeUtil.converToDate(endSubOrder.start_date, "yyyy-MM-dd");
                }
                // One millisecond after the first date, which puts the selection inside the range.
                Date selectDate = new Date(firstDate.getTime() + 1);
                setDate(date, lastDate, selectDate);
                List<MyOrderDetailInfo.SubOrder> subOrderList;
                // The adapter is attached only when the order has sub-orders. Otherwise the
                // calendar is initialised but gets no schedule.
                if ((subOrderList = orderInfo.subOrderList).size() > 0) {
                    calendar.setAdapter(dayTicketAdapter);
                    List<RefondOrderDetailAdapter.RefondOrder> scheduleList = new ArrayList<>();
                    MyOrderCalendarCompator mComparator = new MyOrderCalendarCompator();
                    Collections.sort(subOrderList, mComparator);
                    // For each order sub-order, every refund sub-order with the same start date
                    // adds one entry carrying that day's price. A date repeated in the refund list
                    // therefore yields repeated entries.
                    for (MyOrderDetailInfo.SubOrder os : subOrderList) {
                        String startDate = os.startDate;
                        for ( RefundOrderInfo.RefundSubOrder refundSubOrder : refundSubOrderList) {
                            if (startDate.equals(refundSubOrder.start_date)){
                                RefondOrderDetailAdapter.RefondOrder order = dayTicketAdapter.new RefondOrder();
                                order.date = startDate;
                                order.money = os.datePrice;
                                scheduleList.add(order);
                            }
                        }
                    }
                    // The schedule is set before the notify call so that the redraw reads the new
                    // list.
                    dayTicketAdapter.setScheduleList(scheduleList);
                    dayTicketAdapter.notifyDataSetChanged();
                }
            }

        } else {

            // Single-day orders have no calendar view. removeAllViews leaves topView as the only
            // child, filling flDetail.
            llDateTop.setVisibility(View.GONE);
            flDetail.removeAllViews();
            flDetail.addView(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            List<RefundOrderInfo.RefundSubOrder> refundSubOrderList = refundOrder.refund_sub_order_list;
            //一日票
            tvDay.setText(refundSubOrderList.size() + "张");
            if (orderInfo.subOrderList.size() > 0) {
                String start_time = orderInfo.subOrderList.get(0).startDate;
                // Replaces the five-character time set at the start of initData with the first
                // sub-order's date plus the full startTime.
                String starTimeAndHex = start_time + " " + orderInfo.startTime;
                tvTime.setText(starTimeAndHex);
            }

        }
    }

    /**
     * Limits the calendar to the range from date to endDate, allows one selected day and
     * preselects selectedDate.
     */
    private void setDate(Date date, Date endDate, Date selectedDate) {
        calendar.init(date,
                endDate)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(selectedDate);

    }

    /**
     * No view in this class registers this listener, so the handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(ResultData data, int requestId, int resultCode) {

    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onFailure(int resultCode, String desc, int requestId, int resultCodeInt, BaseError action) {

    }

    /**
     * Entry point for other screens. Both objects travel as Serializable extras under the keys
     * that onCreate reads, and passing null for either makes onCreate fail when it is
     * dereferenced.
     */
    public static void startThisActivity(Activity activity, MyOrderDetailInfo.OrderInfo orderInfo, RefundOrderInfo refundOrder) {
        Intent intent = new Intent(activity, RefundDetailActivity.class);
        intent.putExtra("order_info", orderInfo);
        intent.putExtra("refund_order_list", refundOrder);
        activity.startActivity(intent);

    }
}
