/*
 * Shows one order's details and the actions its status allows: pay, cancel, refund, buy again or
 * contact customer service. onCreate binds the views and requests the order by the number passed
 * in the intent. A successful MY_ORDER_DETAIL_TOKEN response stores orderInfo and payment_cd, and
 * setData renders them; setData may then request the refund list. Click handlers act on that
 * stored orderInfo. Cancelling or paying posts a RefreshPayStateChangeEvent, which this activity
 * also receives and answers by reloading; isRefresh makes a back press return RESULT_OK. Countdown
 * timers are kept in payTimers and cancelled in onDestroy.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.ArithUtil;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.entity.PayResultInfo;
import com.galnero.entity.RefundOrderInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.methods.compator.MyOrderCalendarCompator;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.MyOrderDetailParser;
import com.galnero.network.parser.RefundListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.ShareDataParser;
import com.galnero.third.pay.LinePay;
import com.galnero.third.pay.PayFactory;
import com.galnero.ui.adapter.OrderTicketAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CallBackResultDialog;
import com.galnero.ui.dialog.ShareDialog;
import com.galnero.ui.page.RefundOrderView;
import com.galnero.ui.view.calendar.month.CalendarPickerView;
import com.galnero.utils.CountDownTimerUtil;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.galnero.widget.SchemeIntent;
import com.ph.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Request tokens are passed to UrlHttpManager and come back in onSuccess/onFailure, where each
 * response is routed by its token.
 */
@Tag(getTagName = "MyOrderDetailActivity")
public class MyOrderDetailActivity extends SecondaryActivity implements View.OnClickListener {
    /**
     * Intent extra key written by startThisActivity and read in onCreate to choose which order to
     * load.
     */
    private final static String ORDER_NUMBER = "order_number";
    /**
     * Compared with orderInfo.status to pick the labels, the buttons and the countdown behaviour.
     */
    public static final int ORDER_STATUS_NO_PAY = 0;
    public static final int ORDER_STATUS_PAYED = 1;
    public static final int ORDER_STATUS_CANCEL = 2;

    /**
     * When orderInfo.mainLineType has this value, a multi-day calendar is shown instead of a
     * single travel date, and the buy-again button stays visible.
     */
    public static final int MAIN_LINE_WORK = 1;

    private final int MY_ORDER_DETAIL_TOKEN = 0;
    private final int CANCEL_ORDER = 2;
    /**
     * Also used as the request code for RefundTicketActivity, so onActivityResult can tell a
     * refund result from a login result.
     */
    private final int GET_REFUND_LIST = 9;
    private static final int GET_SHARE_TOKEN = 3;

    private View topRightView;
    private UrlHttpManager httpManager;
    private SchemeIntent orderIntent;
    private String intentOrderNumber;
    private boolean backToMain;
    private String errorMsg;
    private CalendarPickerView calendar;
    private OrderTicketAdapter dayTicketAdapter;
    private View rlBottomBuyLayout;
    /**
     * Remaining payment time in seconds from the detail response; null or negative means no
     * countdown is started.
     */
    private Integer payment_cd;
    /**
     * setData adds a new timer on every successful load, including reloads, so the list can hold
     * several; onDestroy cancels every one.
     */
    private final List<CountDownTimer> payTimers = new ArrayList<>();
    private TextView tv_type,tvSubmitOrder, tvCancel,tvSy;
    private LinearLayout llWorkDate,llCountdown;
    private View travelDateBottomLine;
    /**
     * Set whenever the order state has changed here (cancel, payment, refund); onBackPressed then
     * returns RESULT_OK.
     */
    private boolean isRefresh = false;
    /**
     * Request code for the login screen; a RESULT_OK result triggers a reload of the order.
     */
    private static final int RESULT_LOGIN = 1;

    private TextView tvOnSite,tvOffSite,tvTime,tvLinMoney;

    /**
     * Headview
     */
    private TextView tvTravelStartDate,
            tvOrderNumber,
            tvOrderDate,
            tvRealMoney,
            tvTotalMoney,
            tvTotalCount,
            tvCouponPrice,
            tvCountdown,
            tvInsurance,
            tvGroup;

    private TextView tvInsurancePrice;

    private LinearLayout llRefundDetail, llMemberDetail;

    private View llMember;

    private View rlRefundLayout;

    private TextView tvRefundDesc;

    private TextView tvRefundTimes;

    private TextView tvPayType;


    private FrameLayout llInsurance;

    private TextView tvMemberTel;


    private TextView tvOrderStatus;

    private View couponLayout;

    private TextView tvMoney1;


    private View llTravelInfo;


    /**
     * Swapped on the refund header's right side to match isOpenRefundList.
     */
    private Drawable upArr, bottomArr;

    private boolean isOpenRefundList;

    /**
     * Null until the first successful detail response; the cancel and customer-service branches of
     * onClick check for this.
     */
    private MyOrderDetailInfo.OrderInfo orderInfo;

    /**
     * Built in setData, so a payment can only start once the order has loaded.
     */
    private LinePay.LinePayListener linePayListener;

    /**
     * Integer part of orderInfo.mileage, computed in setData.
     */
    private String mileage;

    /**
     * Status-bar mode is set before super.onCreate; the EventBus registration at the end is paired
     * with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);
        orderIntent = new SchemeIntent(getIntent());
        intentOrderNumber = orderIntent.getStringExtra(ORDER_NUMBER);
        backToMain = orderIntent.getBooleanExtra("back_to_main", false);
        errorMsg = orderIntent.getStringExtra("error_msg");
        findView();
        initData();
        EventBus.getDefault().register(this);
    }

    private void findView() {
        httpManager = UrlHttpManager.getInstance();

        // Only the customer-service button in the title bar is shown; collect and share are
        // hidden, although their listeners are still attached.
        topRightView = View.inflate(MyOrderDetailActivity.this, R.layout.include_top_right_view, null);
        FrameLayout collect = topRightView.findViewById(R.id.collect);
        FrameLayout share = topRightView.findViewById(R.id.flShare);
        FrameLayout customer_service = topRightView.findViewById(R.id.CustomerService);

        collect.setVisibility(View.GONE);
        share.setVisibility(View.GONE);

        customer_service.setVisibility(View.VISIBLE);

        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        customer_service.setOnClickListener(this);
        setTitleView("\u8ba2\u5355\u8be6\u60c5", topRightView);
        // Must run before the code below, because tvInsurance, rlRefundLayout and tvGroup are
        // bound there and used here.
        findHeadView();


        upArr = AppCompatResources.getDrawable(MyOrderDetailActivity.this, R.drawable.setting_item_up_arr);
        bottomArr = AppCompatResources.getDrawable(MyOrderDetailActivity.this, R.drawable.my_order_detail_calendar_press);
        // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
        // arrows swapped in onClick would not appear.
        upArr.setBounds(0, 0, upArr.getMinimumWidth(), upArr.getMinimumHeight());
        bottomArr.setBounds(0, 0, bottomArr.getMinimumWidth(), bottomArr.getMinimumHeight());

        rlBottomBuyLayout = findViewById(R.id.rlBottomBuyLayout);

        tv_type=(TextView)findViewById(R.id.tv_type);

        ((TextView) findViewById(R.id.state)).setVisibility(View.VISIBLE);
        tvSubmitOrder = findViewById(R.id.tvSubmitOrder);
        tvCancel = findViewById(R.id.tvCancel);
        llWorkDate = findViewById(R.id.llWorkDate);
        travelDateBottomLine = findViewById(R.id.travelDateBottomLine);
        // The insurance link shows the stored preference text; a missing or empty value hides the
        // link.
        String url=PrefManager.getPrefString("pref.key.page.jump3", null);
        if (!TextUtils.isEmpty(url)){
            tvInsurance.setVisibility(View.VISIBLE);
            tvInsurance.setText(url);
        }else {
            tvInsurance.setVisibility(View.GONE);
        }
        calendar = findViewById(R.id.calendar_view);
        calendar.setInnerType(true);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.MONTH, 1);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.MONTH, -1);


        // The adapter is built from the calendar's own month, cell and decorator collections, but
        // it is attached only in setWorkLineData.
        dayTicketAdapter = new OrderTicketAdapter(this, calendar.months, calendar.weekdayNameFormat, calendar.today,
                calendar.decorators, calendar.cells);
        tvCancel.setOnClickListener(this);
        tvSubmitOrder.setOnClickListener(this);
        rlRefundLayout.setOnClickListener(this);
        tvInsurance.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
    }

    /**
     * Most header views are looked up inside orderContentLayout; the countdown row is looked up
     * from the activity root.
     */
    private void findHeadView() {
        CheckBox isFavorites = findViewById(R.id.isFavorites);
        isFavorites.setVisibility(View.GONE);
        View view = findViewById(R.id.orderContentLayout);
        llTravelInfo = view.findViewById(R.id.llTravelInfo);
        tvTravelStartDate = view.findViewById(R.id.tvTravelStartDate);
        tvOrderNumber = view.findViewById(R.id.tvOrderNumber);
        tvOrderDate = view.findViewById(R.id.tvOrderDate);
        tvInsurance = view.findViewById(R.id.tvInsurance);
        tvGroup = view.findViewById(R.id.tvGroup);

        // Underlined text makes the insurance and group labels look like links; both open
        // something in onClick.
        tvInsurance.getPaint().setAntiAlias(true);
        tvInsurance.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvGroup.getPaint().setAntiAlias(true);
        tvGroup.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRealMoney = view.findViewById(R.id.tvRealMoney);
        tvTotalMoney = view.findViewById(R.id.tvTotalMoney);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        tvCouponPrice = view.findViewById(R.id.tvCouponPrice);
        rlRefundLayout = view.findViewById(R.id.rlRefundLayout);
        llRefundDetail = view.findViewById(R.id.llRefundDetail);
        tvRefundDesc = view.findViewById(R.id.tvRefundDesc);
        tvRefundTimes = view.findViewById(R.id.tvRefundTimes);
        tvPayType = view.findViewById(R.id.tvPayType);

        tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
        couponLayout = view.findViewById(R.id.couponLayout);
        tvMoney1 = view.findViewById(R.id.tvMoney1);

        tvOnSite = view.findViewById(R.id.tv_start);
        tvOffSite = view.findViewById(R.id.tv_end);
        tvTime = view.findViewById(R.id.tv_time);
        tvLinMoney = view.findViewById(R.id.tv_money);

        llMember = view.findViewById(R.id.llMember);
        llMemberDetail = view.findViewById(R.id.llMemberDetail);
        tvMemberTel = view.findViewById(R.id.tvMemberTel);
        tvInsurancePrice = view.findViewById(R.id.tvInsurancePrice);
        llInsurance = view.findViewById(R.id.llInsurance);

        llCountdown=(LinearLayout)findViewById(R.id.ll_countdown);
        tvSy=(TextView)findViewById(R.id.tv_sy);
        tvCountdown=(TextView)findViewById(R.id.tv_countdown);
        llCountdown.setVisibility(View.VISIBLE);
    }

    /**
     * The loading layout stays until onSuccess or onFailure replaces it; checkIsBuySuccess runs at
     * once and does not wait for the response.
     */
    private void initData() {
        showLoadingLayout();
        requestOrderDetail();
        checkIsBuySuccess();
    }
    /**
     * Renders a work-line order as a calendar that spans its sub-orders' dates, and hides the
     * single-date travel row.
     */
    private void setWorkLineData() {

        llTravelInfo.setVisibility(View.GONE);
        llWorkDate.setVisibility(View.VISIBLE);

        // The adapter is detached first and reattached only when there are sub-orders, so an empty
        // list leaves the calendar without an adapter.
        calendar.setAdapter(null);
        MyOrderCalendarCompator calendarCompator = new MyOrderCalendarCompator();
        // Sorts orderInfo.subOrderList in place, so later reads of its first and last entries (the
        // customer-service text) see this order.
        Collections.sort(orderInfo.subOrderList, calendarCompator);
        if (orderInfo.subOrderList.size() > 0) {
            Date firstDate = TimeUtil.converToDate(orderInfo.subOrderList.get(0).startDate, "yyyy-MM-dd");
            // With one sub-order, the end is set one hour after the start so the range is not
            // empty; for example a start at 00:00 gives an end at 01:00 on the same day.
            Date lastDate = orderInfo.subOrderList.size() == 1 ? new Date(firstDate.getYear(), firstDate.getMonth(), firstDate.getDate(), firstDate.getHours() + 1, firstDate.getMinutes()) :
                    TimeUtil.converToDate(orderInfo.subOrderList.get(orderInfo.subOrderList.size() - 1).startDate, "yyyy-MM-dd");

            // The selected date is the first date plus one millisecond, just after the first day's
            // start, so it falls inside the range.
            calendar.init(firstDate, lastDate).inMode(CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(new Date(firstDate.getTime() + 1));
            calendar.setAdapter(dayTicketAdapter);
            dayTicketAdapter.setScheduleList(orderInfo.subOrderList);
            dayTicketAdapter.notifyDataSetChanged();
        }
        // The status is passed to the adapter even when there are no sub-orders.
        dayTicketAdapter.setOrderStatus(orderInfo.status);
        dayTicketAdapter.notifyDataSetChanged();
        tvTotalCount.setText(orderInfo.buyCount + "\u5929");

        tv_type.setText(orderInfo.lineTypeName);

    }

    /**
     * Fills every view from orderInfo and payment_cd; it runs after each successful detail load,
     * so it must tolerate being called again on the same views.
     */
    private void setData() {
        tvOnSite.setText(orderInfo.onSiteName);
        tvOffSite.setText(orderInfo.offSiteName);
        tvLinMoney.setText("\uffe5"+orderInfo.price);

        if (payment_cd!=null && payment_cd>=0){

            tvSy.setVisibility(View.VISIBLE);
            // The countdown is capped at 600 seconds; for example 900 from the server becomes 600,
            // and the timer is given 600 * 1000 = 600000 ms.
            if (payment_cd>=600){

                payment_cd=600;
            }

                payTimers.add(CountDownTimerUtil.getInstance().doTimer(payment_cd* 1000, new CountDownTimerUtil.TimerCallBack() {
                    @Override
                    public void onTick(long day, long hours, long minute, long second) {
                        // Below one minute only the seconds are shown; otherwise minutes and
                        // seconds.
                        if(minute==0){
                            tvCountdown.setText(second+"\u79d2");
                        }else {
                            tvCountdown.setText(minute + "\u5206" + second + "\u79d2");
                        }
                        // The row hides when the time reaches zero or when the order is already
                        // cancelled or paid, so a reload after paying hides it on the next tick.
                        llCountdown.setVisibility(day==0&&hours==0&&minute==0&&second==0
                                ||orderInfo.status==MyOrderDetailActivity.ORDER_STATUS_CANCEL
                                ||orderInfo.status==MyOrderDetailActivity.ORDER_STATUS_PAYED?View.GONE:View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out on an unpaid order, the pay button is disabled.
                        if (orderInfo.status==MyOrderDetailActivity.ORDER_STATUS_NO_PAY){
                            tvSubmitOrder.setTextColor(Color.WHITE);
                            tvSubmitOrder.setEnabled(false);
                        }
                    }
                }));
        }else {
            // With no countdown, the row is hidden, and an unpaid order gets its pay button
            // disabled straight away.
            tvSy.setVisibility(View.VISIBLE);
            tvCountdown.setText("0\u79d2");
            llCountdown.setVisibility(View.GONE);
            if (orderInfo.status==MyOrderDetailActivity.ORDER_STATUS_NO_PAY){
                tvSubmitOrder.setTextColor(Color.WHITE);
                tvSubmitOrder.setEnabled(false);
            }else if(orderInfo.status==MyOrderDetailActivity.ORDER_STATUS_CANCEL){
                llCountdown.setVisibility(View.GONE);
            }

        }
        // Keeps the first five characters of startTime, e.g. "08:30:00" becomes "08:30"; a string
        // that is too short or null throws, and fallback text is shown instead.
        try{
            tvTime.setText(orderInfo.startTime.substring(0,5));
        }catch (Exception e){
            e.printStackTrace();
            tvTime.setText("error time");
        }


        // The group link is shown only when preSaleFlag equals 1.
        if(orderInfo.preSaleFlag==1){
            tvGroup.setVisibility(View.VISIBLE);
        }else {
            tvGroup.setVisibility(View.GONE);
        }
        // Non-work lines show a ticket count with a different unit suffix and the first
        // sub-order's start date.
        if (orderInfo.mainLineType == MAIN_LINE_WORK) {
            setWorkLineData();
        } else {
            llWorkDate.setVisibility(View.GONE);
            tvTotalCount.setText(orderInfo.buyCount + "\u5f20");
            if (orderInfo.subOrderList.size() > 0) {
                llTravelInfo.setVisibility(View.VISIBLE);
                tvTravelStartDate.setText(orderInfo.subOrderList.get(0).startDate);
            }
        }

        tvMemberTel.setText(orderInfo.contactMobile);
        // With passengers, the divider spans the full width, each passenger gets an inflated row
        // (the last without its separator), and the insurance amount is shown.
        if (orderInfo.passengerList != null && orderInfo.passengerList.size() > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) travelDateBottomLine.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;

            travelDateBottomLine.setLayoutParams(lp);

            llMember.setVisibility(View.VISIBLE);
            llMemberDetail.removeAllViews();
            for (int i = 0; i < orderInfo.passengerList.size(); i++) {
                View memberView = View.inflate(MyOrderDetailActivity.this, R.layout.view_order_detail_member, null);
                TextView name = memberView.findViewById(R.id.tvName);
                TextView IDE = memberView.findViewById(R.id.tvIDE);
                View vLine = memberView.findViewById(R.id.vLine);
                if (i == orderInfo.passengerList.size() - 1) {
                    vLine.setVisibility(View.GONE);
                }
                name.setText(orderInfo.passengerList.get(i).name);
                IDE.setText("\u8eab\u4efd\u8bc1\u53f7\u7801 " + orderInfo.passengerList.get(i).card);
                llMemberDetail.addView(memberView);
            }

            llInsurance.setVisibility(View.VISIBLE);
            // insuranceAmout is formatted through ArithUtil.fenToYuanString before it is shown.
            tvInsurancePrice.setText("\uffe5" + ArithUtil.fenToYuanString(orderInfo.insuranceAmout));

        } else {
            // Without passengers, the divider is inset 15dp on each side, and the member and
            // insurance sections are hidden.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) travelDateBottomLine.getLayoutParams();
            lp.leftMargin = Utils.dipToPx(MyOrderDetailActivity.this, 15);
            lp.rightMargin = lp.leftMargin;
            travelDateBottomLine.setLayoutParams(lp);
            llMember.setVisibility(View.GONE);
            llInsurance.setVisibility(View.GONE);
        }

        // The refund list is fetched only when isRefund is the string "1"; its response fills the
        // refund section in onSuccess.
        if (orderInfo.isRefund.equals("1")) {
            requestRefundList();
        }


        String payType = "";
        // Maps the payType code to a label; codes not listed, such as 4 or 6, leave the label
        // empty.
        switch (orderInfo.payType) {
            case 0:
                payType = "\u514d\u5355";
                break;
            case 1:
                payType = "\u5fae\u4fe1\u652f\u4ed8";
                break;
            case 2:
                payType = "\u652f\u4ed8\u5b9d\u652f\u4ed8";
                break;
            case 3:
                payType = "\u94f6\u8054\u652f\u4ed8";
                break;
            case 5:
                payType = "\u4f01\u4e1a\u652f\u4ed8";
                break;
            case 7:
                payType = "\u6668\u661f\u94b1\u5305";
                break;
        }

        tvPayType.setText(payType);


        // The bottom buttons depend on status: unpaid shows pay (with the price) and cancel; paid
        // turns cancel into the refund button; cancelled hides cancel. Buy-again shows only for
        // work lines.
        if (orderInfo.status == MyOrderDetailActivity.ORDER_STATUS_NO_PAY) {
            tvSubmitOrder.setText("\u786e\u8ba4\u652f\u4ed8 "+orderInfo.price);
            tvCancel.setVisibility(View.VISIBLE);
            tvOrderStatus.setText("\u5f85\u652f\u4ed8");
            tvMoney1.setText("\u5e94\u4ed8\u91d1\u989d");
        } else if (orderInfo.status == MyOrderDetailActivity.ORDER_STATUS_PAYED) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("\u9000\u7968");
            tvSubmitOrder.setText("\u518d\u6b21\u8d2d\u7968");
            tvSubmitOrder.setEnabled(true);
            if (orderInfo.mainLineType==MAIN_LINE_WORK){
                tvSubmitOrder.setVisibility(View.VISIBLE);
            }else {
                tvSubmitOrder.setVisibility(View.GONE);
            }
            tvOrderStatus.setText("\u5df2\u652f\u4ed8");
            tvMoney1.setText("\u5b9e\u4ed8\u91d1\u989d");
        } else if (orderInfo.status == MyOrderDetailActivity.ORDER_STATUS_CANCEL) {
            tvSubmitOrder.setText("\u518d\u6b21\u8d2d\u7968");
            tvSubmitOrder.setEnabled(true);
            if (orderInfo.mainLineType==MAIN_LINE_WORK){
                tvSubmitOrder.setVisibility(View.VISIBLE);
            }else {
                tvSubmitOrder.setVisibility(View.GONE);
            }
            tvCancel.setVisibility(View.GONE);
            tvOrderStatus.setText("\u8ba2\u5355\u5df2\u53d6\u6d88");
            tvMoney1.setText("\u5e94\u4ed8\u91d1\u989d");
        }

        tvRealMoney.setText(ArithUtil.fenToYuanString(orderInfo.totalAmount) + "\u5143");

        // With no schedules, the submit button is hidden whatever the status branch set.
        if (orderInfo.scheduleList.size() ==0) {
            tvSubmitOrder.setVisibility(View.GONE);
        }

        // The whole bottom bar is hidden only when both of its buttons are hidden.
        if (tvSubmitOrder.getVisibility() == View.GONE && tvCancel.getVisibility() == View.GONE) {
            rlBottomBuyLayout.setVisibility(View.GONE);
        }

        tvTotalMoney.setText("\uffe5" + StringUtil.getFormatPriceString(DoubleAgent.parseDouble(orderInfo.price)));

        // The coupon row shows only when couponPrice is present and parses to a non-zero value;
        // its amount is shown negated, with a leading minus sign.
        double couponPrice = DoubleAgent.parseDouble(orderInfo.couponPrice);
        if (orderInfo.couponPrice == null || couponPrice == 0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            String s = "\uffe5" + StringUtil.getFormatPriceString(couponPrice);
            tvCouponPrice.setText("-" + s);
        }
        tvOrderNumber.setText(orderInfo.orderNumber);

        tvOrderDate.setText(TimeUtil.dateFormatToString(orderInfo.createTime, "yyyy-MM-dd HH:mm:ss"));

        // Keeps the part before the first dot, e.g. "12.7" becomes "12"; a value without a dot is
        // used as is.
        if (orderInfo.mileage.contains(".")) {
            mileage = orderInfo.mileage.split("\\.")[0];
        } else {
            mileage = orderInfo.mileage;
        }

        // On payment success, a refresh event is posted, which reloads this screen through onEvent
        // and marks isRefresh.
        linePayListener = new LinePay.LinePayListener() {
            @Override
            public void paySuccess(String payType, PayResultInfo payResultInfo) {
                ToastUtils.show("\u652f\u4ed8\u6210\u529f");
                notificationPayUpdates();
            }

            @Override
            public void payFailure(String errorMsg) {
                ToastUtils.show("\u652f\u4ed8\u5931\u8d25");
            }


            @Override
            public void clearCouponInfo() {

            }


            @Override
            public void payBreak() {

            }

            @Override
            public void payInnerOneMinutes() {

            }
        };
    }

    /**
     * Null until a refund-list response arrives; onClick uses null to mean "not loaded yet".
     */
    private List<RefundOrderInfo> refundOrderList;

    /**
     * Needs orderInfo to be loaded; the response comes back under GET_REFUND_LIST.
     */
    private void requestRefundList() {
        httpManager.getRefundList(this, orderInfo.orderNumber, GET_REFUND_LIST);
    }

    /**
     * Uses the order number from the intent rather than orderInfo, so it works before the first
     * load, on retry and after login.
     */
    private void requestOrderDetail() {
        httpManager.myOrdersDetail(this, intentOrderNumber, MY_ORDER_DETAIL_TOKEN);
    }

    private void updateView() {
        showLoadingLayout();
    }

    /**
     * The failure dialog shows only when the screen was opened with back_to_main true and a
     * non-empty error_msg.
     */
    private void checkIsBuySuccess() {
        if (backToMain) {
            if (!TextUtils.isEmpty(errorMsg)) {
                CallBackResultDialog.showFailureDialog(MyOrderDetailActivity.this, "\u652f\u4ed8\u5931\u8d25!", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An unpaid order asks for confirmation before sending the cancel request; a paid order
        // opens the refund screen.
        if (v.getId() == R.id.tvCancel) {
            if (orderInfo != null) {
                if (orderInfo.status == MyOrderDetailActivity.ORDER_STATUS_NO_PAY) {
                    MessageDialog.show("\u53d6\u6d88\u8ba2\u5355", "\u53d6\u6d88\u540e\u4e0d\u53ef\u64a4\u56de", "\u786e\u5b9a", "\u53d6\u6d88").setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {
                            showProgressDialog("\u53d6\u6d88\u4e2d..");
                            httpManager.cancelOrder(MyOrderDetailActivity.this, intentOrderNumber, CANCEL_ORDER);
                            return false;
                        }
                    });
                } else if (orderInfo.status == MyOrderDetailActivity.ORDER_STATUS_PAYED) {
                    if (orderInfo.mainLineType !=MAIN_LINE_WORK) {
                        // drop sub-orders that were already refunded before opening the refund page
                        if (refundOrderList != null) {
                            // Flattens every refund record's sub-orders into one list, so they can
                            // be matched by number.
                            List<RefundOrderInfo.RefundSubOrder> refundList = new ArrayList<>();
                            for (int i = 0; i < refundOrderList.size(); i++) {
                                RefundOrderInfo refundOrderInfo = refundOrderList.get(i);
                                for (int j = 0; j < refundOrderInfo.refund_sub_order_list.size(); j++) {
                                    RefundOrderInfo.RefundSubOrder refundSubOrder = refundOrderInfo.refund_sub_order_list.get(j);
                                    refundList.add(refundSubOrder);
                                }
                            }

                            // Matches by sub-order number; for example, sub-orders A, B and C with
                            // refund records holding B leave A and C to be offered.
                            List<MyOrderDetailInfo.SubOrder> haveRefundedList = new ArrayList<>();
                            for (int i = 0; i < orderInfo.subOrderList.size(); i++) {
                                MyOrderDetailInfo.SubOrder subOrder = orderInfo.subOrderList.get(i);
                                for (int j = 0; j < refundList.size(); j++) {
                                    RefundOrderInfo.RefundSubOrder refundSubOrder = refundList.get(j);
                                    if (subOrder.subOrderNumber.equals(refundSubOrder.sub_order_number)) {
                                        haveRefundedList.add(subOrder);
                                    }
                                }
                            }

                            // This mutates the shared orderInfo, so the pruned list stays in place
                            // until the next detail reload replaces orderInfo. Work-line orders
                            // pass their full list.
                            orderInfo.subOrderList.removeAll(haveRefundedList);

                        }
                    }
                    // Started for result with GET_REFUND_LIST; a RESULT_OK reply sets isRefresh in
                    // onActivityResult.
                    RefundTicketActivity.startThisActivity(MyOrderDetailActivity.this, orderInfo, GET_REFUND_LIST);
                }
            }
        } else if (v.getId() == R.id.tvSubmitOrder) {


            // Only pay types 1, 2, 5 and 7 start a payment, each passed through as the same
            // payWay; any other code, such as 0 or 3, does nothing.
            if (orderInfo.status == MyOrderDetailActivity.ORDER_STATUS_NO_PAY) {
                int payWay = -1;
                if (orderInfo.payType == 2) {
                    payWay = 2;
                } else if (orderInfo.payType == 1) {
                    payWay = 1;
                } else if (orderInfo.payType == 5) {
                    payWay = 5;
                }else if (orderInfo.payType == 7) {
                    payWay = 7;
                }
                if (payWay >= 0)
                    PayFactory.createLinePay(this, payWay,orderInfo.orderNumber, linePayListener).pay();
            } else {
                // Paid and cancelled orders use this button to buy again on the same line.
                LineDetailActivity.startThisActivity(MyOrderDetailActivity.this, orderInfo.lineCode,null,true);

            }

        } else if (v.getId() == R.id.rlRefundLayout) {

            // The first tap before the list has loaded only starts the request; the section
            // expands on a later tap once refundOrderList is set.
            if (refundOrderList == null) {
                showProgressDialog("\u52a0\u8f7d\u4e2d..");
                requestRefundList();
                return;
            }

            // Toggles the refund details and swaps the arrow drawable to match.
            if (!isOpenRefundList) {
                tvRefundDesc.setCompoundDrawables(null, null, upArr, null);
                llRefundDetail.setVisibility(View.VISIBLE);
            } else {
                tvRefundDesc.setCompoundDrawables(null, null, bottomArr, null);
                llRefundDetail.setVisibility(View.GONE);
            }

            isOpenRefundList = !isOpenRefundList;


        } else if (v.getId() == R.id.tvInsurance) {
            // Only a stored URL beginning with "http:" opens a web page; any other value,
            // including an empty one, does nothing.
            String url= PrefManager.getPrefString("pref.key.page.jump.url3", "");
            if (TextUtils.isEmpty(url) || !url.startsWith("http:")) {
            } else {
                WebViewActivity.startThisActivity(this, "\u4e58\u8f66\u767e\u4e07\u4fdd\u9669", url);
            }
        } else if (v.getId() == R.id.flShare) {
            // Opens a fixed share page in the in-app web view.
            WebViewActivity.startThisActivity(MyOrderDetailActivity.this,"\u9080\u8bf7\u6709\u793c","http://jump.app.example/jump?page=share-gift&share=1");
        } else if (v.getId() == R.id.CustomerService && orderInfo != null) {
            try {
                // Builds the customer-service text from buyCount and the "MM-dd" part of the first
                // and last sub-order dates (substring(5) of "yyyy-MM-dd"); equal dates show a
                // single date, otherwise a range.
                if (orderInfo.subOrderList.size() > 0) {
                    if (orderInfo.subOrderList.get(0).startDate.length()>5) {
                        String start = orderInfo.subOrderList.get(0).startDate.substring(5);
                        String end = orderInfo.subOrderList.get(orderInfo.subOrderList.size() - 1).startDate.substring(5);


                        String cause;
                        if (start.equals(end)) {
                            cause = orderInfo.buyCount + "\u5929 (" + start + ")";
                        } else {
                            cause = orderInfo.buyCount + "\u5929 (" + start + "\u81f3" + end + ")";
                        }
                        CustomerServiceUtil.ClassBus(MyOrderDetailActivity.this, intentOrderNumber, orderInfo.onSiteName, orderInfo.offSiteName, cause);
                    }
                }
            }catch (IndexOutOfBoundsException exception){
                // An index error is sent to the crash reporter, and customer service still opens
                // with only the day count.
                CrashReport.postCatchedException(exception);
                CustomerServiceUtil.ClassBus(MyOrderDetailActivity.this, intentOrderNumber, orderInfo.onSiteName, orderInfo.offSiteName, orderInfo.buyCount +"\u5929 ");
            }
        }
    }

    /**
     * Each response is routed by request token; every path first stops the pull-down refresh.
     */
    @Override
    public void onSuccess(ResultData resultData, int requestTime, int requestToken) {
        onStopPullDownRefresh();

        switch (requestToken) {
            case MY_ORDER_DETAIL_TOKEN:
                // A successful detail load replaces orderInfo and payment_cd, then re-renders
                // everything through setData.
                if (resultData.isSuccess()) {
                    showContentLayout();
                    MyOrderDetailParser parser = (MyOrderDetailParser) resultData.mParser;
                    orderInfo = parser.myOrderDetailInfo.orderInfo;
                    payment_cd=parser.myOrderDetailInfo.payment_cd;
                    setData();
                } else {
                    // Codes 1701 and 9999 close the screen; 8001 and 8002 open login for result;
                    // any other code shows the message and code on the error layout.
                    if (resultData.code == 1701 || resultData.code == 9999) {
                        ToastUtils.show("\u8ba2\u5355\u65e0\u6548,\u8bf7\u91cd\u65b0\u9009\u62e9");
                        finish();
                    } else if (resultData.code == 8001 || resultData.code == 8002) {
                        Intent intent2 = new Intent(MyOrderDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent2, RESULT_LOGIN);
                        ToastUtils.show("\u672a\u767b\u5f55");
                    } else {
                        setErrorLayoutTextView(resultData.getMsg() + "[" + resultData.code + "]");
                        showErrorLayout();
                    }
                }
                break;
            case CANCEL_ORDER:
                dismissDialog();
                // A successful cancel posts the refresh event, so onEvent reloads the order and
                // shows the cancelled state.
                if (resultData.isSuccess()) {
                    isRefresh = true;
                    EventBus.getDefault().post(new RefreshPayStateChangeEvent());
                } else {
                    // Every failure except 8001/8002 shows the server message with its code;
                    // 8001/8002 open login.
                    if (resultData.code == 1701 || resultData.code == 1702) {
                        ToastUtils.show(resultData.getMsg() + "[" + resultData.code + "]");
                    } else if (resultData.code == 1703) {
                        ToastUtils.show(resultData.getMsg() + "[" + resultData.code + "]");
                    } else if (resultData.code == 8001 || resultData.code == 8002) {
                        Intent intent1 = new Intent(MyOrderDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent1, RESULT_LOGIN);
                        ToastUtils.show("\u672a\u767b\u5f55");
                    } else {
                        ToastUtils.show(resultData.getMsg() + "[" + resultData.code + "]");
                    }
                }
                break;
            case GET_REFUND_LIST:
                dismissDialog();
                // Rebuilds the refund section from scratch, with one RefundOrderView per record;
                // removeAllViews stops repeated loads from duplicating rows.
                if (resultData.isSuccess()) {

                    RefundListParser refundListParser = (RefundListParser) resultData.mParser;
                    refundOrderList = refundListParser.refundOrderList;

                    if (refundOrderList != null) {
                        rlRefundLayout.setVisibility(View.VISIBLE);
                        tvRefundTimes.setText("\u9000\u7968\u8bb0\u5f55 : " + refundOrderList.size() + "\u6b21");

                        llRefundDetail.removeAllViews();
                        for (int i = 0; i < refundOrderList.size(); i++) {
                            RefundOrderInfo refundOrderInfo = refundOrderList.get(i);
                            RefundOrderView refundOrderView = new RefundOrderView(this, refundOrderInfo, orderInfo);
                            llRefundDetail.addView(refundOrderView.initView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                }

                break;
            case GET_SHARE_TOKEN:
                dismissDialog();
                // A null parser means no share data, and the user is told sharing is unavailable.
                ShareDataParser parser = (ShareDataParser) resultData.inflater();
                if (parser != null) {
                    new ShareDialog(MyOrderDetailActivity.this, parser.shareUrl, parser.shareTitle, parser.shareDetail, parser.shareChannelList, new ShareDialog.OnShareCallback() {
                        @Override
                        public void onShare(int channel, int position, String msg) {

                        }
                    });
                } else {
                    ToastUtils.show("\u83b7\u53d6\u4e0d\u5230\u5206\u4eab\u6570\u636e,\u6682\u65f6\u65e0\u6cd5\u5206\u4eab");
                }
                break;
        }

    }

    /**
     * Network failures are also routed by token; each one stops the pull-down refresh first.
     */
    @Override
    public void onFailure(int status, String msg, int requestTime, int requestToken, BaseError e) {
        onStopPullDownRefresh();
        switch (requestToken) {
            case MY_ORDER_DETAIL_TOKEN:
                onStopPullDownRefresh();
                // The error layout shows the network status, and onRetryClick requests the detail
                // again.
                setErrorLayoutTextView("\u7f51\u7edc\u52a0\u8f7d\u5931\u8d25[" + status + "]");
                showErrorLayout();
                ToastUtils.show("\u7f51\u7edc\u9519\u8bef");
                break;
            case CANCEL_ORDER:
                dismissDialog();
                CallBackResultDialog.showFailureDialog(MyOrderDetailActivity.this, "\u53d6\u6d88\u8ba2\u5355\u5931\u8d25!", "\u7f51\u7edc\u5f02\u5e38\n\u5982\u6709\u7591\u95ee\u8bf7\u8054\u7cfb\u5ba2\u670d\n"+ PrefManager.getPrefString(Global.PREF_KEY_CUSTOMER_SERVICE_PHONE, getString(R.string.customer_service_num)));
                break;
            case GET_REFUND_LIST:
                // refundOrderList stays null, so the next tap on the refund header requests it
                // again.
                ToastUtils.show("\u7f51\u7edc\u9519\u8bef!\u8bf7\u4e0b\u62c9\u5237\u65b0\u91cd\u8bd5");
                break;
            case GET_SHARE_TOKEN:
                dismissDialog();
                ToastUtils.show("\u7f51\u7edc\u9519\u8bef");
                break;
        }
    }

    @Override
    public void onRetryClick() {
        requestOrderDetail();
    }

    /**
     * A refund result only sets isRefresh and does not reload here, while a login result reloads
     * the order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK==resultCode){
            if(requestCode==GET_REFUND_LIST){
                isRefresh=true;
            }else if(requestCode==RESULT_LOGIN){
                requestOrderDetail();
            }
        }
    }

    /**
     * Runs on the main thread for events from other screens and for those this activity posts
     * itself after cancel or payment; it shows the loading layout and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        // A refund-ticket event also shows a success dialog before the reload.
        if (event.isRefundTicket) {
            CallBackResultDialog.showSuccessDialog(MyOrderDetailActivity.this, "\u63d0\u4ea4\u6210\u529f", "\u9000\u6b3e\u4f1a\u5c3d\u5feb\u8fd4\u56de\u539f\u8d26\u6237\n\u8bf7\u6ce8\u610f\u67e5\u6536");
        }

        updateView();
        requestOrderDetail();
    }

    /**
     * Unregisters from EventBus and cancels every countdown started by setData, so no tick touches
     * the views after destruction.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        for (CountDownTimer payTimer : payTimers) {
            CountDownTimerUtil.getInstance().cancel(payTimer);
        }
        super.onDestroy();
    }

    /**
     * Marks the order as changed and posts the event that makes this and other subscribers
     * refresh.
     */
    private void notificationPayUpdates() {
        isRefresh = true;
        EventBus.getDefault().post(new RefreshPayStateChangeEvent());
    }

    /**
     * Passes only the order number; back_to_main and error_msg stay at their defaults unless
     * another caller adds them.
     */
    public static void startThisActivity(Context context, String orderNumber) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra(ORDER_NUMBER, orderNumber);
        context.startActivity(intent);
    }
    /**
     * Returns RESULT_OK when the order changed, so the calling screen knows to refresh.
     */
    @Override
    public void onBackPressed() {
        if(isRefresh){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
