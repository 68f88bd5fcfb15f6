/*
 * Lets a rider pick one or more travel dates for a bus line on a calendar, totals their prices and
 * starts payment. The schedule request fills the calendar through DayTicketAdapter, whose showDate
 * callback toggles dates in listScheduleInfos and refreshes the day count and total. Submitting
 * runs a chain: the pre-check call, then the unpaid-order query, then either a prompt to pay the
 * pending order or PaymentDetailActivity. The static lineInfo is shared by the time-hint dialog
 * and the payment launch, and a RefreshPayStateChangeEvent closes the screen.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.entity.LineScheduleInfo;
import com.galnero.entity.UnPayOrderInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.LineScheduleListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.UnPayOrdersParser;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.adapter.DayTicketAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CustomDialog;
import com.galnero.ui.view.calendar.month.CalendarPickerView;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.http.api.OrderPreCheckApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Tag(getTagName = "DayTicketActivity")
public class DayTicketActivity extends SecondaryActivity implements DayTicketAdapter.OnShowDateListener, View.OnClickListener {

    /**
     * Request codes passed to UrlHttpManager; onSuccess dispatches on the tag argument and
     * onFailure on requestCode, so each callback must match these values.
     */
    private static final int REQUEST_GET_SCHEDULE_LIST = 6;

    private static final int REQUEST_UNPAY_ORDER = 8;

    /**
     * Handed to PaymentDetailActivity as its request code; onActivityResult only delegates to the
     * superclass.
     */
    private static final int REQUEST_PAY_DETAIL = 10;

    private String lineCode;
    private boolean isPre;
    /**
     * Static, so every instance shares it and each initData overwrites it; it is read by
     * showHintDialogByStartTime and sent on to payment.
     */
    public static LineDetailBaseInfo lineInfo;
    private TextView tvRefund;

    private TextView tvDayCount;
    private TextView tvRealMoney;
    private TextView btSubmitOrder;

    private CalendarPickerView calendar;
    private DayTicketAdapter dayTicketAdapter;
    /**
     * Dates the user has currently selected, toggled by showDate, summed by setDayAndMoney and
     * joined into comma-separated strings for the pre-check and payment.
     */
    private ArrayList<LineScheduleInfo> listScheduleInfos = new ArrayList<>();

    private LineDetailBaseInfo lineBaseInfo;
    private String date;
    private String date1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the status bar style is set before the base class builds
        // its views.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it onEvent never
        // receives the payment-state event.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_day_ticket);
        // findView must come first because initData reads calendar's fields and sets the adapter
        // on it.
        findView();
        initData();
        // The loading layout stays until the schedule response arrives and onSuccess switches to
        // content or onFailure to the error layout.
        showLoadingLayout();
        requestLineScheduleData(REQUEST_GET_SCHEDULE_LIST);

    }

    private void findView() {
        setTitleView("购买车票", null);
        tvRefund = findViewById(R.id.tv_refund);
        calendar = findViewById(R.id.calendar_view);
        tvRealMoney = findViewById(R.id.tvRealMoney);
        tvDayCount = findViewById(R.id.tvDayCount);
        btSubmitOrder = findViewById(R.id.btSubmitOrder);

        tvRefund.setVisibility(View.VISIBLE);

        tvRefund.setOnClickListener(this);
        btSubmitOrder.setOnClickListener(this);

    }


    private void initData() {
        // Keys must match those written by startThisActivity; getExtras() returns null if the
        // activity is started without extras.
        lineCode = getIntent().getExtras().getString("lineCode");
        lineInfo = (LineDetailBaseInfo) getIntent().getExtras().getSerializable("lineInfo");
        isPre = getIntent().getExtras().getBoolean("isPre");
        date = getIntent().getExtras().getString("date");
        // Despite the name this is now plus one month, giving the calendar a one-month placeholder
        // range until the real schedule arrives.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.MONTH, 1);
        Date now = new Date();
        // Selection is set 11 ms after now, so it falls inside the range starting at now.
        setDate(now, nextYear.getTime(), new Date(now.getTime() + 11));

        // The adapter shares the calendar's own month, cell and decorator structures, so
        // calendar.init in setDate updates what the adapter renders.
        dayTicketAdapter = new DayTicketAdapter(this, calendar.months, calendar.weekdayNameFormat,
                calendar.today, calendar.decorators, calendar.cells);
        dayTicketAdapter.setOnShowDateListenner(this);
        calendar.setAdapter(dayTicketAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestLineScheduleData(int REQUEST) {
        UrlHttpManager.getInstance().getLineScheduleList(this, lineCode, REQUEST);
    }

    private void setDate(Date start, Date end, Date select) {
        // init returns a builder; SINGLE mode plus an initial selected date configures the picker,
        // while multi-date picking is tracked separately through showDate.
        calendar.init(start, end)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(select);
    }

    @Override
    public void onSuccess(ResultData resultData, int requestCode, int tag) {
        switch (tag) {
            case REQUEST_GET_SCHEDULE_LIST:
                // Content is shown on any response, successful or not, so the error layout is only
                // used by onFailure.
                showContentLayout();
                if (resultData.isSuccess()) {
                    LineScheduleListParser lineScheduleListParser = (LineScheduleListParser) resultData.inflater();
                    ArrayList<LineScheduleInfo> scheduleList = lineScheduleListParser.scheduleList;
                    ArrayList<LineMonthScheduleInfo> monthScheduleList = lineScheduleListParser.monthScheduleList;
                    if (scheduleList != null && scheduleList.size() > 0) {
                        setScheduleDate(scheduleList, monthScheduleList);
                    } else {
                        ToastWarning.newInstance().show("暂无可购票日期");
                    }
                } else {
                    ToastUtils.show("获取可购票日历异常，请重试!");
                }
                break;
            case REQUEST_UNPAY_ORDER:
                dismissDialog();
                if (resultData.isSuccess()) {
                    UnPayOrdersParser unPayOrdersParser = (UnPayOrdersParser) resultData.inflater();
                    ArrayList<UnPayOrderInfo> orderInfList = unPayOrdersParser.orderList;
                    if (orderInfList != null && orderInfList.size() > 0) {
                        // Only the first pending order is opened; the user must pay or cancel it
                        // before buying again.
                        CustomDialog.showDialog(this, "购票提醒", "您本班次有待支付订单，\n支付或取消此订单可再次购票",
                                "去支付", "稍后再说",
                                (dialog, which) -> {
                                    MyOrderDetailActivity.startThisActivity(this,orderInfList.get(0).orderNumber);
                                    dialog.dismiss();
                                },(dialog,which)->{
                                    dialog.dismiss();
                                });

                    } else {
                        // No pending order, so the selected dates are joined, e.g. d1 and d2
                        // become "d1,d2," and then "d1,d2" after the trailing comma is removed.
                        StringBuilder sb = new StringBuilder();
                        for (LineScheduleInfo info :
                                listScheduleInfos) {
                            sb.append(info.date).append(",");
                        }
                        sb.deleteCharAt(sb.length()-1);
                        // The amount is read back from the text that setDayAndMoney formatted
                        // rather than recomputed from the list.
                        double realMoney = DoubleAgent.parseDouble(tvRealMoney.getText().toString());
                        String scheduleDates = sb.toString();
                        int btnCount = listScheduleInfos.size();
                        PaymentDetailActivity.startThisActivity(this, lineInfo, realMoney, "1",btnCount, scheduleDates, REQUEST_PAY_DETAIL);
                    }
                }
                break;
        }

    }


    @Override
    public void onFailure(int errorType, String errorMsg, int errorCode, int requestCode, BaseError error) {
        switch (requestCode) {
            case REQUEST_GET_SCHEDULE_LIST:
                showErrorLayout();
                ToastUtils.show("获取可购票日历异常,请重试!");
                break;
            case REQUEST_UNPAY_ORDER:
                dismissDialog();
                ToastUtils.show("未能获取订单信息,请重试");
                break;
        }
    }

    /**
     * Joins the selected dates the same way as the payment branch and asks the server whether they
     * can be booked.
     */
    private void OrderPreCheck(ArrayList<LineScheduleInfo> scheduleList){
        StringBuilder stringBuilder = new StringBuilder();
        for (LineScheduleInfo info :
                scheduleList) {
            stringBuilder.append(info.date).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
        String date = stringBuilder.toString();
        PHttp.post(this)
                .api(new OrderPreCheckApi()
                        .setLineCode(lineCode)
                        .setDateStr(date))
                .request(new OnHttpListener<OrderPreCheckApi.OrderPreCheckBean>() {
                    @Override
                    public void onSucceed(OrderPreCheckApi.OrderPreCheckBean result) {
                        // A null result or null message leaves the flow stopped with no feedback.
                        if (result!=null&&result.getMsg() != null) {
                            // These two return codes stop the flow with the server's message and
                            // redraw the calendar; any other code moves on to the unpaid-order
                            // check.
                            if (result.getRet() == 10001 || result.getRet() == 10002) {
                                ToastWarning.newInstance().show("" + result.getMsg());
                                dayTicketAdapter.notifyDataSetChanged();
                            } else{
                                showProgressDialog("努力加载中..");
                                requestUnPayOrder();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    @Override
    public void onRetryClick() {
        // Clears the selection and resets totals to zero days before reloading, so stale dates are
        // not carried into the new schedule.
        showLoadingLayout();
        listScheduleInfos.clear();
        setDayAndMoney();
        requestLineScheduleData(REQUEST_GET_SCHEDULE_LIST);
    }

    @Override
    public void showDate(LineScheduleInfo lineScheduleInfo) {
        showHintDialogByStartTime(lineScheduleInfo);
        // Membership relies on LineScheduleInfo's equals, so tapping the same item again removes
        // it.
        if (listScheduleInfos.contains(lineScheduleInfo)) {
            listScheduleInfos.remove(lineScheduleInfo);
        } else {
            listScheduleInfos.add(lineScheduleInfo);
        }
        setDayAndMoney();
    }

    /**
     * Dates with an empty price are skipped in both sum and count, e.g. prices "12.5" and "" give
     * one day and 12.5; a non-numeric price makes Double.parseDouble throw.
     */
    private void setDayAndMoney() {
        double money = 0;
        int count = 0;

        for (LineScheduleInfo info :
                listScheduleInfos) {
            if (TextUtils.isEmpty(info.getDatePrice())) continue;
            money += Double.parseDouble(info.getDatePrice());
            count++;
        }

        tvDayCount.setText("共" + count + "天");
        tvRealMoney.setText("" + StringUtil.getFormatPriceString(money));

    }

    private void setScheduleDate(ArrayList<LineScheduleInfo> scheduleList, ArrayList<LineMonthScheduleInfo> monthScheduleList) {

        // If scheduleList is empty while monthScheduleList is not, get(0) below throws; onSuccess
        // only calls this with a non-empty scheduleList.
        if ((scheduleList != null && scheduleList.size() != 0) || (monthScheduleList != null && monthScheduleList.size() != 0)) {
            Date start = TimeUtil.converToDate(scheduleList.get(0).date, "yyyy-MM-dd");
            // With one date the end is set one hour after the start so the calendar range is not
            // empty; otherwise the last date in the list is the end.
            Date end = scheduleList.size() == 1 ? new Date(start.getYear(), start.getMonth(), start.getDate(), start.getHours() + 1, start.getMinutes()) : TimeUtil.converToDate(scheduleList.get(scheduleList.size() - 1).date, "yyyy-MM-dd");
            Date select = new Date(start.getTime() + 1);
            setDate(start, end, select);
            dayTicketAdapter.setMonthScheduleList(monthScheduleList);
            dayTicketAdapter.setScheduleList(scheduleList);
            // Clears the adapter's own selection; listScheduleInfos in this activity is cleared
            // only by onRetryClick.
            dayTicketAdapter.clearSelectedList();
            dayTicketAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.show("该班次暂未开始售票，请您稍后购票");
        }
    }

    /**
     * Writes the extras that initData reads; lineInfo must be Serializable to travel in the
     * intent.
     */
    public static void startThisActivity(Activity context, String lineCode, LineDetailBaseInfo info, boolean isPre, String date) {
        Intent intent = new Intent(context, DayTicketActivity.class);
        intent.putExtra("lineCode", lineCode);
        intent.putExtra("lineInfo", info);
        intent.putExtra("isPre", isPre);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSubmitOrder) {

            // At least one date is required before the pre-check call starts the submit chain.
            if (listScheduleInfos.size() > 0) {
                OrderPreCheck(listScheduleInfos);
            } else {
                ToastWarning.newInstance().show("最少选择一个日期");
            }

        } else if (v.getId() == R.id.tv_refund) {
            WebViewActivity.startThisActivity(this, "退票说明", HttpAddress.REFUND_GUIDE);
        }
    }

    private void requestUnPayOrder() {
        UrlHttpManager.getInstance().getUnpayOrders(this, lineCode, REQUEST_UNPAY_ORDER);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Line type 8 compares against the line's end time, others against its start time; the HTML
     * font tag marks the date-time in the message.
     */
    private void showHintDialogByStartTime(LineScheduleInfo lineScheduleInfo) {
        Date date;
        String content;
        if (lineInfo.lineType == 8) {
            String dateTime = lineScheduleInfo.date + " " + lineInfo.endTimeStr;
            date = TimeUtil.converToDate(dateTime, "yyyy-MM-dd HH:mm");
            content = "已过本班次的最后发车时间 " +
                    "<font color=\"#F86066\">" + dateTime + "</font>" +
                    "，请确保能顺利上车再买票。";
        } else {
            String dateTime = lineScheduleInfo.date + " " + lineInfo.startTimeStr;
            date = TimeUtil.converToDate(dateTime, "yyyy-MM-dd HH:mm");
            content = "已过本班次的预定上车时间 " +
                    "<font color=\"#F86066\">" + dateTime + "</font>" +
                    "，请确保能顺利上车再买票。";
        }
        // A date that fails to parse yields null and skips the hint.
        if (date != null)
            if (System.currentTimeMillis() > date.getTime()) {
                if (lineScheduleInfo.isShowDialog) {
                    CustomDialog.showDialog(this, "提示", content, "知道了", "", (dialog, which) -> {
                        if (dialog == null) return;
                        dialog.dismiss();
                    },null);
                    // Clearing the flag on the schedule item means the past-time hint shows at
                    // most once per item.
                    lineScheduleInfo.isShowDialog = false;

                }

            }

    }
}
