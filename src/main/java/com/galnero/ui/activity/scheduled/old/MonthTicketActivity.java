/*
 * Lets the rider choose whole months of a scheduled line and go on to pay for them. It requests
 * the line's schedule list and shows only its month entries in a ListView. Tapped purchasable
 * months are recorded in selectMonthDate, keyed by month. Submitting collects the entries still
 * marked isSelect into fields, checks for unpaid orders, and opens the payment screen from those
 * fields when there are none. A canceled payment result resets the screen and reloads it; a
 * payment-state event closes it.
 */
package com.galnero.ui.activity.scheduled.old;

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
import com.galnero.ui.activity.PaymentDetailActivity;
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
 * Only the submit button uses the click listener. The request-code constants route UrlHttpManager
 * replies through onSuccess and onFailure.
 */
@Tag(getTagName = "MonthTicketActivity")
public class MonthTicketActivity extends SecondaryActivity implements View.OnClickListener {

    // 请求加载列表数据
    private final static int REQUEST_GET_SCHEDULE_LIST = 5;
    // 未支付订单
    private final static int REQUEST_UNPAY_ORDER = 6;
    // 支付订单详情
    private final static int REQUEST_PAY_DETAIL = 10;
    private TextView tvRealMoney, tvDayCount;
    private String lineCode;
    private LineDetailBaseInfo lineInfo;
    private ListView lvMonthTicket;
    /**
     * Keyed by month, so re-tapping a month replaces its entry instead of adding another. Only
     * onRetryClick removes entries, so each entry's isSelect flag decides whether that month
     * counts.
     */
    private Map<String, LineMonthScheduleInfo> selectMonthDate = new HashMap<>();
    private Button btSubmitOrder;
    private MonthTicketAdapter monthTicketAdapter;
    /**
     * These three fields are set in onClick and read later when the unpaid-order reply arrives. So
     * a submit must happen before that reply, and they always hold the last submitted selection.
     */
    private StringBuffer monthDateSb;
    private int monthDateSize;
    private double totalPrice;
    private Boolean isPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);


        setTitleView("月票选择", null);
        setContentView(R.layout.activity_month_ticket);
        lineCode = getIntent().getStringExtra("lineCode");
        lineInfo = (LineDetailBaseInfo) getIntent().getSerializableExtra("lineInfo");
        isPre = getIntent().getExtras().getBoolean("isPre");
        findView();
        showLoadingLayout();
        /**
         * 获取购票日历
         */
        requestLineScheduleData();
    }

    private void findView() {
        lvMonthTicket = (ListView) findViewById(R.id.lvMonthTicket);
        tvRealMoney = (TextView) findViewById(R.id.tvRealMoney);
        tvDayCount = (TextView) findViewById(R.id.tvDayCount);
        // The average-price line stays hidden until matchMonthBuyMoneyStr has a non-zero price and
        // a non-zero day count.
        tvDayCount.setVisibility(View.GONE);
        btSubmitOrder = (Button) findViewById(R.id.btSubmitOrder);
        btSubmitOrder.setOnClickListener(this);
    }

    private void requestLineScheduleData() {

        UrlHttpManager.getInstance().getLineScheduleList(MonthTicketActivity.this, lineCode, REQUEST_GET_SCHEDULE_LIST);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(ResultData result, int status, int requestCode) {
        switch (requestCode) {
            case REQUEST_GET_SCHEDULE_LIST:
                showContentLayout();
                if (result.isSuccess()) {
                    LineScheduleListParser parser = (LineScheduleListParser) result.inflater();
                    ArrayList<LineMonthScheduleInfo> monthScheduleList = parser.monthScheduleList;
                    // A null month list installs no adapter and no click handler, so the list
                    // stays empty.
                    setScheduleDate(monthScheduleList);
                } else {
                    ToastUtils.show("获取可购票日历异常，请重试!");
                }
                break;
            case REQUEST_UNPAY_ORDER:
                dismissDialog();
                if (result.isSuccess()) {
                    UnPayOrdersParser unPayOrdersParser = (UnPayOrdersParser) result.inflater();
                    ArrayList<UnPayOrderInfo> orderList = unPayOrdersParser.orderList;

                    // An unpaid order on this line blocks the purchase. Otherwise payment opens
                    // with type "2" and the totals and month string computed at submit.
                    if (orderList != null && orderList.size() > 0) {
                        CustomDialog.showDialog(this, "购票提醒", "本班次有未支付的订单，请先支付或取消", "去支付", "稍后再说",
                                (dialog, which) -> {
                                    MyOrderDetailActivity.startThisActivity(this, orderList.get(0).orderNumber);
                                    dialog.dismiss();
                                }, (dialog, which) -> dialog.dismiss());
                    } else {
                        PaymentDetailActivity.startThisActivity(this, lineInfo, totalPrice, "2",
                                monthDateSize, monthDateSb.toString(), REQUEST_PAY_DETAIL);
                    }
                }
                break;
            default:
                break;
        }
    }


    private void setScheduleDate(ArrayList<LineMonthScheduleInfo> monthScheduleList) {
        if (monthScheduleList != null) {
            monthTicketAdapter = new MonthTicketAdapter(MonthTicketActivity.this, monthScheduleList);
            lvMonthTicket.setAdapter(monthTicketAdapter);
            // ListView positions include header rows, so the header count is subtracted before
            // indexing the data list. Status 1 is purchasable and selected here; statuses 3 and 4
            // only show a toast; any other status is ignored.
            lvMonthTicket.setOnItemClickListener((parent, view, position, id) -> {
                LineMonthScheduleInfo lineMonthScheduleInfo = monthTicketAdapter.getDataList().get(position - lvMonthTicket.getHeaderViewsCount());
                if (lineMonthScheduleInfo.status == 1) {
                    monthTicketAdapter.setSelectPosition(position - lvMonthTicket.getHeaderViewsCount());
                    // Stores the entry under its month, then recomputes the footer from every
                    // entry whose isSelect is true.
                    selectMonthDate.put(lineMonthScheduleInfo.month, lineMonthScheduleInfo);
                    matchMonthBuyMoneyStr();
                } else if (lineMonthScheduleInfo.status == 3) {
                    ToastUtils.show("此日期车票已购满，请选购其他日期");
                } else if (lineMonthScheduleInfo.status == 4) {
                    ToastUtils.show("您已购买本月此班次车票，请勿重复购买");
                }
            });

        }
    }


    /**
     * Sums price and days over the selected entries and shows a per-day average rounded to two
     * decimals. For example, 300.0 over 22 days gives round(30000 / 22) = 1364, shown as
     * "均价13.64元". The zero check also avoids dividing by zero.
     */
    protected void matchMonthBuyMoneyStr() {
        double monthPrice = 0;
        int dayCount = 0;
        for (Map.Entry<String, LineMonthScheduleInfo> entry : selectMonthDate.entrySet()) {
            LineMonthScheduleInfo info = entry.getValue();
            if (info.isSelect) {
                monthPrice += info.monthPrice;
                dayCount += info.dayCount;
            }
        }
        if (monthPrice != 0 && dayCount != 0) {
            double average = (double) Math.round(monthPrice * 100 / dayCount) / 100;
            tvDayCount.setText("均价" + average + "元");
            tvDayCount.setVisibility(View.VISIBLE);
        } else {
            tvDayCount.setVisibility(View.GONE);
        }
        // Shows the raw double, for example "300.0".
        tvRealMoney.setText(monthPrice + "");
    }

    @Override
    public void onFailure(int status, String message, int errorNo, int requestCode, BaseError error) {
        switch (requestCode) {
            case REQUEST_GET_SCHEDULE_LIST:
                showErrorLayout();
                break;
            case REQUEST_UNPAY_ORDER:
                dismissDialog();
                ToastUtils.show("未能获取订单信息,请重试");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRetryClick() {
        // Clears the selections and the footer and redraws any existing adapter before requesting
        // the schedule again.
        selectMonthDate.clear();
        matchMonthBuyMoneyStr();
        if (monthTicketAdapter != null){
            monthTicketAdapter.notifyDataSetChanged();
        }
        showLoadingLayout();
        requestLineScheduleData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSubmitOrder:
                if (selectMonthDate == null || selectMonthDate.isEmpty()) {
                    ToastUtils.show("请选择至少一个日期");
                    return;
                }
                // The totals are reset and rebuilt on every submit, so repeated taps do not
                // accumulate. The map can hold entries with none selected, which is why the
                // isEmpty check follows the loop.
                monthDateSize = 0;
                totalPrice = 0;
                boolean isEmpty = true;
                ArrayList<String> monthDates = new ArrayList<>();
                for (Map.Entry<String, LineMonthScheduleInfo> entry : selectMonthDate.entrySet()) {
                    LineMonthScheduleInfo info = entry.getValue();
                    if (info.isSelect) {
                        isEmpty = false;
                        monthDates.add(info.month);
                        totalPrice += info.monthPrice;
                        monthDateSize += info.dayCount;
                    }
                }
                if (isEmpty) {
                    ToastUtils.show("请选择至少一个日期");
                    return;
                }
                // Months are sorted as strings and then comma-joined, so M2 and M1 become "M1,M2".
                // The length guard skips the delete when nothing was appended.
                Collections.sort(monthDates);
                monthDateSb = new StringBuffer();
                for (String month : monthDates) {
                    monthDateSb.append(month).append(",");
                }
                if (monthDateSb.length() > 0) {
                    monthDateSb.deleteCharAt(monthDateSb.length() - 1);
                }

                // The progress dialog is dismissed in both REQUEST_UNPAY_ORDER branches of
                // onSuccess and onFailure.
                showProgressDialog("正在加载中..");
                requestUnPayOrder();

                break;
            default:
                break;
        }
    }

    private void requestUnPayOrder() {
        UrlHttpManager.getInstance().getUnpayOrders(MonthTicketActivity.this, lineCode, REQUEST_UNPAY_ORDER);
    }

    public static void startThisActivity(Context context, String scheduleLineCode, LineDetailBaseInfo baseInfo,Boolean isPre) {
        Intent intent = new Intent(context, MonthTicketActivity.class);
        intent.putExtra("lineCode", scheduleLineCode);
        intent.putExtra("lineInfo", baseInfo);
        intent.putExtra("isPre", isPre);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {//监听支付后刷新
        // Closes the screen once a payment state change is posted.
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for REQUEST_PAY_DETAIL comes back as RESULT_CANCELED, the selection is
        // reset and the schedule reloaded through onRetryClick.
        if (requestCode == REQUEST_PAY_DETAIL) {
            if (resultCode == RESULT_CANCELED) {
                onRetryClick();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so this destroyed activity no longer receives
        // payment events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
