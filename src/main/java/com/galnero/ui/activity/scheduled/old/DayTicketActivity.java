/*
 * Lets a rider pick one or more single days of a scheduled line on a calendar and go on to pay for
 * them. On creation it reads the line code and line info from the intent, shows a placeholder
 * calendar and requests the schedule list. The schedule response narrows the calendar to the sold
 * dates and hands them to DayTicketAdapter. Taps come back through showDate, which toggles the day
 * in listScheduleInfos and refreshes the day count and total. Submitting runs a server pre-check,
 * then an unpaid-order check, and only then opens the payment screen; a payment-state event closes
 * the activity.
 */
package com.galnero.ui.activity.scheduled.old;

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
import com.galnero.ui.activity.PaymentDetailActivity;
import com.galnero.ui.activity.other.WebViewActivity;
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
import com.ph.http.request.PostRequest;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.http.api.OrderPreCheckApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's date listener and as the click listener for the submit button and the
 * refund-rules link. Its request-code constants are echoed back by UrlHttpManager so onSuccess and
 * onFailure can tell the two calls apart.
 */
@Tag(getTagName = "DayTicketActivity")
public class DayTicketActivity extends SecondaryActivity implements DayTicketAdapter.OnShowDateListener, View.OnClickListener {

    // 请求加载列表数据
    private final static int REQUEST_GET_SCHEDULE_LIST = 6;
    // 未支付订单
    private final static int REQUEST_UNPAY_ORDER = 8;
    // 支付订单详情
    private final static int REQUEST_PAY_DETAIL = 10;

    private TextView tvRealMoney, tvDayCount, btSubmitOrder;
    private String lineCode;
    /**
     * Static, so one value is shared by every instance and outlives the activity. initData
     * overwrites it on each launch, and showHintDialogByStartTime reads its line type and times.
     */
    public  static LineDetailBaseInfo lineInfo;
    private CalendarPickerView calendar;
    private DayTicketAdapter dayTicketAdapter;

    private TextView tvRefund;

    /**
     * Holds the days currently selected, in tap order. It drives the footer total, the pre-check
     * date string and the day count sent to payment. Only onRetryClick empties it.
     */
    private ArrayList<LineScheduleInfo> listScheduleInfos=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, a RefreshPayStateChangeEvent
        // closes this screen.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_day_ticket);
        // findView must run before initData, because initData uses the calendar view to build the
        // adapter.
        findView();
        initData();
        // The loading layout stays up until the schedule reply swaps in the content or error
        // layout.
        showLoadingLayout();
        // 请求购票日期
        requestLineScheduleData(REQUEST_GET_SCHEDULE_LIST);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * initData reads both extras back under these same keys and casts lineInfo from
     * getSerializable, so the keys and type here must match those reads.
     */
    public static void startThisActivity(Activity context, String scheduleLineCode, LineDetailBaseInfo baseInfo) {
        Intent intent = new Intent(context, DayTicketActivity.class);
        intent.putExtra("lineCode", scheduleLineCode);
        intent.putExtra("lineInfo", baseInfo);
        context.startActivity(intent);
    }

    /**
     * 查找控件
     */
    private void findView() {
        setTitleView("购买车票", null);
        tvRefund=findViewById(R.id.tv_refund);
        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        tvRealMoney = (TextView) findViewById(R.id.tvRealMoney);
        tvDayCount = (TextView) findViewById(R.id.tvDayCount);
        btSubmitOrder = (TextView) findViewById(R.id.btSubmitOrder);

        tvRefund.setVisibility(View.VISIBLE);
        tvRefund.setOnClickListener(this);
        btSubmitOrder.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getExtras() is used without a null check, so the activity relies on being started
        // through startThisActivity with both extras present.
        lineCode = getIntent().getExtras().getString("lineCode");
        lineInfo = (LineDetailBaseInfo) getIntent().getExtras().getSerializable("lineInfo");
        // Despite the variable name, the placeholder range ends one month from now. It serves only
        // until setScheduleDate replaces it with the sold dates.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.MONTH, +1);
        Date today = new Date();
        Date nextYearDate = nextYear.getTime();
        Date selectedDate = new Date(today.getTime() + 11);
        setDate(today, nextYearDate, selectedDate);

        // Created after setDate, so it receives the calendar's months, weekday format, today,
        // decorators and cells as initialised there.
        dayTicketAdapter = new DayTicketAdapter(this, calendar.months, calendar.weekdayNameFormat, calendar.today,
                calendar.decorators, calendar.cells);
        dayTicketAdapter.setOnShowDateListenner(this);
        calendar.setAdapter(dayTicketAdapter);
    }

    private void setDate(Date today, Date nextYearDate, Date selectedDate) {
        calendar.init(today, nextYearDate).inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(selectedDate);
    }

    /**
     * Only onSuccess calls this, and only with a non-empty scheduleList. So on that path the early
     * return does not fire and get(0) has an element.
     */
    private void setScheduleDate(ArrayList<LineScheduleInfo> scheduleList, ArrayList<LineMonthScheduleInfo> monthScheduleList) {
        if ((scheduleList == null || scheduleList.size() == 0)&&(monthScheduleList == null || monthScheduleList.size() == 0)) {
            ToastUtils.show("该班次暂未开始售票，请您稍后购票");
            return;
        }
        // The first and last entries become the range ends, which relies on the list being in date
        // order.
        Date firstDate = TimeUtil.converToDate(scheduleList.get(0).date, "yyyy-MM-dd");
        Date lastDate;
        // With a single date, the end is set one hour after the start instead of equal to it. It
        // is built with the deprecated field-based Date constructor.
        if (scheduleList.size() == 1) {
            lastDate = new Date(firstDate.getYear(), firstDate.getMonth(), firstDate.getDate(), firstDate.getHours() + 1, firstDate.getMinutes());
        } else {
            lastDate = TimeUtil.converToDate(scheduleList.get(scheduleList.size() - 1).date, "yyyy-MM-dd");
        }
        // The preselected date sits one millisecond after the range start, so it falls on the
        // first schedule day.
        Date selectDate = new Date(firstDate.getTime() + 1);



        setDate(firstDate, lastDate, selectDate);
        dayTicketAdapter.setMonthScheduleList(monthScheduleList);
        dayTicketAdapter.setScheduleList(scheduleList);
        // Resets the adapter's own selection after the reload; listScheduleInfos is cleared
        // separately in onRetryClick.
        dayTicketAdapter.clearSelectedList();
        dayTicketAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the footer from listScheduleInfos, skipping entries with an empty price and
     * leaving them out of the count. For example, prices "12.5", "" and "10" give a total of 22.5
     * and "共2天".
     */
    private void setDayAndMoney() {
        //获取选中日期
        double realMoney = 0;
        int dayCount = 0;
        for (LineScheduleInfo scheduleInfo : listScheduleInfos) {
            if (TextUtils.isEmpty(scheduleInfo.getDatePrice())) {
                continue;
            }
            realMoney += Double.parseDouble(scheduleInfo.getDatePrice());
            dayCount++;
        }
        tvDayCount.setText("共" + dayCount + "天");
        // This formatted text is later parsed back in onSuccess as the amount sent to payment.
        tvRealMoney.setText(""+StringUtil.getFormatCentPriceDealZero(realMoney));
    }

    /**
     * 请求日期
     */
    private void requestLineScheduleData(final int requestCode) {
        UrlHttpManager.getInstance().getLineScheduleList(DayTicketActivity.this, lineCode, requestCode);
    }

    /**
     * Joins the selected dates with commas and deletes the trailing comma, so dates A and B become
     * "A,B". onClick only calls this with a non-empty list, which deleteCharAt needs.
     */
    private void OrderPreCheck(ArrayList<LineScheduleInfo> listScheduleInfos){
        StringBuilder rentDate = new StringBuilder();
        for (LineScheduleInfo scheduleInfo : listScheduleInfos) {
            rentDate.append(scheduleInfo.date).append(",");
        }
        rentDate.deleteCharAt(rentDate.length() - 1);
        String mRentDate = rentDate.toString();

        PostRequest request = PHttp.post(this).api(new OrderPreCheckApi().setLineCode(lineCode).setDateStr(mRentDate));
        request.request(new OnHttpListener<OrderPreCheckApi.OrderPreCheckBean>() {
            @Override
            public void onSucceed(OrderPreCheckApi.OrderPreCheckBean result) {
                // A null result or message leaves the screen unchanged with no toast. Ret 10001 or
                // 10002 stops the purchase, shows the server message and redraws the calendar. Any
                // other ret moves on to the unpaid-order check under a progress dialog, which the
                // REQUEST_UNPAY_ORDER branches dismiss.
                if (null != result && null != result.getMsg()) {
                    if (result.getRet() == 10001 || result.getRet() == 10002) {
                        ToastWarning.newInstance().show("" + result.getMsg());
                        dayTicketAdapter.notifyDataSetChanged();
                    } else {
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

    private void requestUnPayOrder() {
        UrlHttpManager.getInstance().getUnpayOrders(DayTicketActivity.this,lineCode,REQUEST_UNPAY_ORDER);
    }


    @Override
    public void onSuccess(ResultData result, int status, int requestCode) {
        switch (requestCode) {
            case REQUEST_GET_SCHEDULE_LIST:
                showContentLayout();
                if (result.isSuccess()) {
                    LineScheduleListParser parser = (LineScheduleListParser) result.inflater();
                    ArrayList<LineScheduleInfo> scheduleList = parser.scheduleList;
                    ArrayList<LineMonthScheduleInfo> monthScheduleList = parser.monthScheduleList;
                    // An empty schedule only shows a toast, and the calendar keeps its placeholder
                    // range.
                    if (scheduleList == null || scheduleList.size() <= 0) {
                        ToastWarning.newInstance().show("暂无可购票日期");
                    }else {
                        setScheduleDate(scheduleList, monthScheduleList);
                    }
                } else {
                    ToastUtils.show("获取可购票日历异常，请重试!");
                }
                break;
            case REQUEST_UNPAY_ORDER:
                dismissDialog();
                if (result.isSuccess()) {
                    UnPayOrdersParser unPayOrdersParser=(UnPayOrdersParser) result.inflater();
                    ArrayList<UnPayOrderInfo> orderList = unPayOrdersParser.orderList;
                    // Any unpaid order on this line blocks the purchase; "去支付" opens the first
                    // order in the list.
                    if (orderList!=null && orderList.size()>0) {
                        CustomDialog.showDialog(this, "购票提醒", "本班次有未支付的订单，请先支付或取消", "去支付", "稍后再说",
                                (dialog, which) -> {
                                    MyOrderDetailActivity.startThisActivity(this, orderList.get(0).orderNumber);
                                    dialog.dismiss();
                                }, (dialog, which) -> dialog.dismiss());
                    } else {
                        // Rebuilds the same comma-joined date string as OrderPreCheck from the
                        // current selection. The amount is read from the footer text, and the day
                        // count is the list size.
                        StringBuilder rentDate = new StringBuilder();
                        for (LineScheduleInfo scheduleInfo : listScheduleInfos) {
                            rentDate.append(scheduleInfo.date).append(",");
                        }
                        rentDate.deleteCharAt(rentDate.length() - 1);
                        double realMoney= DoubleAgent.parseDouble(tvRealMoney.getText().toString());
                        String mRentDate = rentDate.toString();
                        int selectDayCount = listScheduleInfos.size();
                        // Passes "1" as the ticket type, where MonthTicketActivity passes "2".
                        PaymentDetailActivity.startThisActivity(this, lineInfo, realMoney, "1", selectDayCount, mRentDate, REQUEST_PAY_DETAIL);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onFailure(int status, String message, int errorNo, int requestCode, BaseError error) {
        switch (requestCode) {
            case REQUEST_GET_SCHEDULE_LIST:
                showErrorLayout();
                ToastUtils.show("获取可购票日历异常,请重试!");
                break;
            case REQUEST_UNPAY_ORDER:
                dismissDialog();
                ToastUtils.show("未能获取订单信息,请重试");
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selection and zeroes the footer before reloading, so no day picked on the old
     * calendar stays counted.
     */
    @Override
    public void onRetryClick() {
        showLoadingLayout();
        listScheduleInfos.clear();
        setDayAndMoney();
        requestLineScheduleData(REQUEST_GET_SCHEDULE_LIST);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btSubmitOrder) {
            if (listScheduleInfos.size() > 0) {
                OrderPreCheck(listScheduleInfos);
            } else {
                ToastWarning.newInstance().show("最少选择一个日期");
            }
        }else if (view.getId() == R.id.tv_refund) {
            WebViewActivity.startThisActivity(this, "退票说明", HttpAddress.REFUND_GUIDE);
        }
    }

    @Override
    public void showDate(LineScheduleInfo scheduleInfo) {
        // The hint check runs before the toggle, so it fires on both select and deselect taps. The
        // per-day isShowDialog flag limits it to one showing.
        showHintDialogByStartTime(scheduleInfo);
        // contains and remove use LineScheduleInfo equality, so tapping the same day again removes
        // it.
        if (listScheduleInfos.contains(scheduleInfo)) {
            listScheduleInfos.remove(scheduleInfo);
        } else {
            listScheduleInfos.add(scheduleInfo);
        }
        setDayAndMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {//监听支付后刷新
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发车时间已过时弹出提示
     */
    private void showHintDialogByStartTime(LineScheduleInfo scheduleInfo) {
        // For lineType 8 the check uses the line's end time, otherwise its start time. That time
        // is appended to the day's date and parsed as "yyyy-MM-dd HH:mm", so date D with "07:30"
        // becomes "D 07:30". If parsing yields null, no dialog appears.
        String startDate = "";
        String msg = "";
        Date hintDate = null;
        if (lineInfo.lineType == 8) {
            startDate = scheduleInfo.date + " " + lineInfo.endTimeStr;
            msg = "已过本班次的最后发车时间 <font color=\"#F86066\">" + startDate + "</font>，请确保能顺利上车再买票。";
            hintDate = TimeUtil.converToDate(startDate, "yyyy-MM-dd HH:mm");
        } else {
            startDate = scheduleInfo.date + " " + lineInfo.startTimeStr;
            msg = "已过本班次的预定上车时间 <font color=\"#F86066\">" + startDate + "</font>，请确保能顺利上车再买票。";
            hintDate = TimeUtil.converToDate(startDate, "yyyy-MM-dd HH:mm");
        }
        final String finalMsg = msg;
        // The dialog appears only when the current time is past that moment and the day's flag is
        // still true. Clearing the flag afterwards keeps later taps on the same object quiet.
        if (hintDate != null && System.currentTimeMillis() > hintDate.getTime()&& scheduleInfo.isShowDialog) {
            CustomDialog.showDialog(this, "提示", finalMsg, "知道了", "",
                    (dialog, which) -> {
                        if (dialog == null) return;
                        dialog.dismiss();
                    }, null);
            scheduleInfo.isShowDialog = false;
        }
    }
}
