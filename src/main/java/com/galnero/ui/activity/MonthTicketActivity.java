/*
 * Lets the user choose months of a line's schedule for a month pass and then moves on to payment.
 * The schedule loads on open and fills a list. Tapping an available month stores it in
 * selectMonthDate and refreshes the total and per-day average shown at the bottom. On submit, the
 * selected months are sorted and joined, and their price and day totals are kept in fields. A
 * check for unpaid orders on the line follows: if one exists, a dialog points to it; if none,
 * PaymentDetailActivity opens for a result. A cancelled payment clears the selection and reloads
 * the schedule, and a RefreshPayStateChangeEvent closes the screen.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.entity.UnPayOrderInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.LineScheduleListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.UnPayOrdersParser;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.adapter.MonthTicketAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CustomDialog;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 月票选择页面
 *
 */
@Tag(getTagName = "MonthTicketActivity")
public class MonthTicketActivity extends SecondaryActivity implements View.OnClickListener {
    private ListView lvMonthTicket;
    private MonthTicketAdapter monthTicketAdapter;
    private TextView tvDayCount, tvRealMoney;
    private Button btSubmitOrder;
    private final static int REQUEST_GET_SCHEDULE_LIST = 5;
    private final static int REQUEST_UNPAY_ORDER = 6;
    private String lineCode;
    private LineDetailBaseInfo lineInfo;
    /**
     * Together with totalPrice and monthDateSize, this is filled in onClick just before
     * requestUnPayOrder, and read when that request succeeds, so a submit must always come before
     * the unpaid-order response.
     */
    private StringBuffer monthDateSb;
    private Boolean isPre;
    private double totalPrice;
    private int monthDateSize;

    private static final int REQUEST_PAY_DETAIL = 10;
    /**
     * Keyed by month, so tapping the same month again replaces its entry. Entries are only removed
     * by onRetryClick, so each entry's isSelect flag, not its presence in the map, decides whether
     * it counts.
     */
    private Map<String, LineMonthScheduleInfo> selectMonthDate = new HashMap<String, LineMonthScheduleInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the pay-state event can close this
        // screen for its whole lifetime.
        EventBus.getDefault().register(this);
        setTitleView("月票选择", null);
        setContentView(R.layout.activity_month_ticket);
        lineCode = getIntent().getStringExtra("lineCode");
        lineInfo = (LineDetailBaseInfo) getIntent().getSerializableExtra("lineInfo");
        isPre = getIntent().getExtras().getBoolean("isPre");
        findView();
        showLoadingLayout();
        requestLineScheduleData();
    }

    private void findView() {
        lvMonthTicket = (ListView) findViewById(R.id.lvMonthTicket);
        tvRealMoney = (TextView) findViewById(R.id.tvRealMoney);
        tvDayCount = (TextView) findViewById(R.id.tvDayCount);
        // Hidden until matchMonthBuyMoneyStr has a nonzero total and day count from which to
        // compute an average.
        tvDayCount.setVisibility(View.GONE);
        btSubmitOrder = (Button) findViewById(R.id.btSubmitOrder);
        btSubmitOrder.setOnClickListener(this);
    }

    /**
     * 请求线路日程日期
     */
    private void requestLineScheduleData() {
        UrlHttpManager.getInstance().getLineScheduleList(MonthTicketActivity.this,
                lineCode, REQUEST_GET_SCHEDULE_LIST);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(ResultData resultData, int count, int tokenId) {
        if(tokenId == REQUEST_GET_SCHEDULE_LIST){
            // 日期数据
            showContentLayout();
            if (resultData.isSuccess()) {
                LineScheduleListParser parser = (LineScheduleListParser) resultData.inflater();
                setScheduleDate(parser.monthScheduleList);
            } else {
                ToastUtils.show("获取可购票日历异常，请重试!");
            }
        }else if(tokenId == REQUEST_UNPAY_ORDER){
            dismissDialog();
            if (resultData.isSuccess()) {
                UnPayOrdersParser parser = (UnPayOrdersParser) resultData.inflater();
                final ArrayList<UnPayOrderInfo> orderList = parser.orderList;
                // Any unpaid order on this line blocks the purchase; "去支付" opens the detail of the
                // first such order.
                if (orderList != null && orderList.size() > 0) {
                    CustomDialog.showDialog(MonthTicketActivity.this,
                            "购票提醒",
                            "您本班次有待支付订单，\n支付或取消此订单可再次购票",
                            "去支付", "稍后再说",
                            (dialog, which) -> {
                                MyOrderDetailActivity.startThisActivity(MonthTicketActivity.this,
                                        orderList.get(0).orderNumber);
                                dialog.dismiss();
                            },
                            (dialog, which) -> dialog.dismiss());
                } else {
                    // Passes the totals and the comma-joined month list that onClick prepared, and
                    // uses REQUEST_PAY_DETAIL so that onActivityResult can react to a cancel.
                    PaymentDetailActivity.startThisActivity(MonthTicketActivity.this, lineInfo, totalPrice, "2",
                            monthDateSize, monthDateSb.toString(), REQUEST_PAY_DETAIL);
                }
            }
        }
    }

    /**
     * 设置日历具体日期
     */
    private void setScheduleDate(final ArrayList<LineMonthScheduleInfo> monthScheduleList) {
        if (null != monthScheduleList) {
            monthTicketAdapter = new MonthTicketAdapter(MonthTicketActivity.this, monthScheduleList);
            lvMonthTicket.setAdapter(monthTicketAdapter);
            lvMonthTicket.setOnItemClickListener((parent, view, position, id) -> {
                // The header count is subtracted here too, so that position matches the adapter's
                // data list.
                LineMonthScheduleInfo scheduleInfo = monthTicketAdapter.getDataList().get(
                        position - lvMonthTicket.getHeaderViewsCount());

                // 状态：1 可选，3 已购满，4 已购买
                if (scheduleInfo.status == 1) {
                    // The month is put in the map before the totals are recomputed; whether it
                    // adds to the sum depends on its isSelect flag. Statuses other than 1, 3 and 4
                    // are ignored without feedback.
                    monthTicketAdapter.setSelectPosition(position - lvMonthTicket.getHeaderViewsCount());
                    selectMonthDate.put(scheduleInfo.month, scheduleInfo);
                    matchMonthBuyMoneyStr();
                } else if (scheduleInfo.status == 3) {
                    ToastUtils.show("此日期车票已购满，请选购其他日期");
                } else if (scheduleInfo.status == 4) {
                    ToastUtils.show("您已购买本月此班次车票，请勿重复购买");
                }

            });
        }
    }

    /**
     * 获取购票信息
     */
    protected void matchMonthBuyMoneyStr() {
        // Sums price and days over selected entries only. For example, months of 300.0 over 22
        // days and 280.0 over 20 days give 580.0 and 42; then 58000/42 ≈ 1380.95 rounds to 1381,
        // giving an average of 13.81.
        int totalDayCount = 0;
        double totalMonthMoney = 0;
        for (Map.Entry<String, LineMonthScheduleInfo> entry : selectMonthDate.entrySet()) {
            LineMonthScheduleInfo item = entry.getValue();
            if (item.isSelect) {
                totalMonthMoney += item.monthPrice;
                totalDayCount += item.dayCount;
            }
        }
        // 计算平均票价
        if (totalMonthMoney != 0 && totalDayCount != 0) {
            double perDayMoney = Math.round((totalMonthMoney * 100) / totalDayCount) / 100.0;
            tvDayCount.setText("均价" + perDayMoney  + "元");
            tvDayCount.setVisibility(View.VISIBLE);
        } else {
            tvDayCount.setVisibility(View.GONE);
        }
        // The raw double is shown as-is, so 580 appears as "580.0".
        tvRealMoney.setText(totalMonthMoney + "");
    }

    @Override
    public void onFailure(int statusCode, String error_msg, int flag, int tokenId,BaseError baseError) {
        if(tokenId == REQUEST_GET_SCHEDULE_LIST){
            showErrorLayout();
        }else if(tokenId == REQUEST_UNPAY_ORDER){
            dismissDialog();
            ToastUtils.show("未能获取订单信息,请重试");
        }
    }

    @Override
    public void onRetryClick() {
        // Used both by the retry button and after a cancelled payment. It empties the selection
        // and recomputes, so the total reads 0.0 and the average is hidden, then reloads the
        // schedule, which builds a fresh adapter.
        selectMonthDate.clear();
        matchMonthBuyMoneyStr();
        if(monthTicketAdapter != null)
        monthTicketAdapter.notifyDataSetChanged();
        showLoadingLayout();
        requestLineScheduleData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmitOrder:
                // 提交购票
                if (selectMonthDate != null && !selectMonthDate.isEmpty()) {
                    boolean isNoCheck = true;
                    // Reset on each submit because these fields keep their values from any earlier
                    // attempt.
                    monthDateSize = 0;
                    totalPrice = 0;
                    ArrayList<String> monthList = new ArrayList<String>();
                    for (Map.Entry<String, LineMonthScheduleInfo> entry : selectMonthDate.entrySet()) {
                        LineMonthScheduleInfo item = entry.getValue();
                        if (item.isSelect) {
                            isNoCheck = false;
                            monthList.add(item.month);
                            totalPrice += item.monthPrice;

                            monthDateSize += item.dayCount;
                        }
                    }
                    // The map can be non-empty while no entry has isSelect set, so this second
                    // check shows the same prompt as an empty map.
                    if (isNoCheck) {
                        ToastUtils.show("请选择至少一个日期");
                        return;
                    } else {
                        // Months are sorted as strings and joined with commas, with the trailing
                        // comma removed; for example, "03" and "01" become "01,03".
                        Collections.sort(monthList);
                        monthDateSb = new StringBuffer();
                        for (String temp : monthList) {
                            monthDateSb.append(temp).append(",");
                        }
                        if (monthDateSb.length() > 0) {
                            monthDateSb.deleteCharAt(monthDateSb.length() - 1);
                        }
                    }
                    // The progress dialog is dismissed in both the success and failure handlers
                    // for REQUEST_UNPAY_ORDER.
                    showProgressDialog("正在加载中..");
                    requestUnPayOrder();
                } else {
                    ToastUtils.show("请选择至少一个日期");
                }
                break;
            default:
                break;
        }
    }

    private void requestUnPayOrder() {
        UrlHttpManager.getInstance().getUnpayOrders(MonthTicketActivity.this, lineCode, REQUEST_UNPAY_ORDER);
    }

    public static void startThisActivity(Context context, String lineCode, LineDetailBaseInfo lineInfo,
                                         Boolean isPre) {
        Intent intent = new Intent(context, MonthTicketActivity.class);
        intent.putExtra("lineCode", lineCode);
        intent.putExtra("lineInfo", lineInfo);
        intent.putExtra("isPre", isPre);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        // Delivered on the main thread; it closes this screen, leaving it to whatever is below it
        // on the back stack.
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PAY_DETAIL:
                switch (resultCode) {
                    // Only a cancelled payment is handled: it resets the selection and reloads the
                    // schedule through onRetryClick. Any other result code leaves the screen as it
                    // is.
                    case RESULT_CANCELED:
                        onRetryClick();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
