/*
 * Shows one commute ticket order, chosen by the order number passed in the launching intent, and
 * lets the user pay for it, cancel it, ask for a refund, rate it or buy the same line again. Each
 * onResume fetches the order detail. Its success callback stores the result in orderInfo and then,
 * in order, fills the text views, starts the payment countdown, loads refund records, sets the
 * bottom buttons by status and builds the evaluation area. Every later action reads that shared
 * orderInfo. The activity is registered with EventBus from onCreate to onDestroy, and a
 * RefreshPayStateChangeEvent makes it reload the detail. The isRefresh flag records that something
 * changed, so that leaving through onBackPressed returns RESULT_OK.
 */
package com.galnero.ui.activity.myorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.ExpandableTextBean;
import com.galnero.entity.CancelOrderBean;
import com.galnero.entity.CommuteLineRouteBean;
import com.galnero.entity.OrderDetailsBean;
import com.galnero.entity.OrderRefundBean;
import com.galnero.entity.PictureBean;
import com.galnero.entity.PreparePaymentBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.third.pay.LinePay;
import com.galnero.third.pay.PayContext;
import com.galnero.third.pay.PayFactory;
import com.galnero.third.pay.paychannel.AliPayStrategy;
import com.galnero.third.pay.paychannel.PayResultListener;
import com.galnero.third.pay.paychannel.WXPayStrategy;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.RefundTicketActivity;
import com.galnero.ui.activity.charteredcar.OrderCommentActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CallBackResultDialog;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.CountDownTimerUtil;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.PictureBrowsing;
import com.galnero.widget.SchemeIntent;
import com.galnero.widget.StarCommentView;
import com.galnero.widget.buytickets.TicketsOrderDatePop;
import com.galnero.widget.pop.PayTypeSelectPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.activity.PayResultActivity;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.RealLineDetailBean;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
@Tag(getTagName = "MyOrderDetailActivity")
public class MyOrderDetailActivity extends SecondaryActivity implements View.OnClickListener {

    public static final int MAIN_LINE_WORK = 1;
    /**
     * Intent extra key for the order number; both startThisActivity overloads write it and
     * onCreate reads it back.
     */
    private static final String ORDER_NUMBER = "order_number";
    private LinearLayout ll_select_time;
    private LinearLayout ll_container;
    private LinearLayout ll_can_comment;
    private StarCommentView view_start_comment;
    private TextView tv_hide_name;
    private TextView tv_comment_content;
    /**
     * The date popup and its helper are kept as fields so that onKeyDown can close an open popup
     * on back instead of leaving the screen.
     */
    private PopupWindow popTicketsOrderDate;
    private GroupLayoutGroup group_comment;
    private GroupLayoutGroup group_plat_message;
    /**
     * Same pattern as the date popup: held so the back key can dismiss the pay-type chooser first.
     */
    private PopupWindow popPayTypeSelect;
    private LinearLayout ll_comment_title;
    private LinearLayout ll_comment;

    private TicketsOrderDatePop ticketsOrderDatePop;
    private TextView tvOrderNumber;
    private TextView tv_all_money;
    private TextView tv_day;
    private TextView tv_tickets_money;
    private TextView tv_tickets_time;
    private TextView tvPayType;
    private TextView tvOrderStatus;
    private TextView tv_start_address;
    private TextView tv_start_time;
    private TextView tv_end_address;
    private TextView tv_end_time;

    private TextView tvCancel;
    private LinearLayout ll_show_comment;
    private TextView tvAward;
    private TextView tv_comment_time;
    private PayTypeSelectPop payTypeSelectPop;

    private TextView tvCouponMoney;
    private LinearLayout rlAward;
    private TextView tvSubmitOrder;
    private TextView tvOrderDate;
    private LinearLayout llCountdown;
    private TextView tvCountdown;
    private TextView tvSy;
    private View rlRefundLayout;
    private TextView tvRefundTimes;
    private View rlBottomBuyLayout;
    private SchemeIntent orderIntent;
    /**
     * Order number taken from the intent; it is appended to the detail and cancel URLs and sent as
     * a query parameter.
     */
    private String intentOrderNumber;
    private TextView tvPayMoney;

    private Drawable upArr;
    private Drawable bottomArr;

    /**
     * Values compared against orderInfo.status; buttonStateChange and onClick handle only these
     * three, so any other status leaves the buttons as they were.
     */
    public static final int ORDER_STATUS_NO_PAY = 0;      // 待付款
    public static final int ORDER_STATUS_PAYED = 1;      // 已付款
    public static final int ORDER_STATUS_CANCEL = 2;      // 取消

    /**
     * Seconds left to pay, copied from the server's payEndLeftSeconds on each successful detail
     * load; null or non-positive means no countdown.
     */
    private Integer payment_cd;
    /**
     * Every countdown started by showLeftPayTime is added here. Each reload with time left adds
     * one more timer, and all of them are cancelled only in onDestroy.
     */
    private final List<CountDownTimer> payTimers = new ArrayList<>();

    /**
     * Null until the first successful detail request; the click handlers, pay listeners and line
     * lookups all read this shared value.
     */
    private OrderDetailsBean.DataDTO orderInfo = null;

    /**
     * Set after a cancel, a successful payment or any child activity returning RESULT_OK;
     * onBackPressed turns it into RESULT_OK for the caller.
     */
    private boolean isRefresh = false;
    private boolean canEvaluate = false;     //是否可以评价


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared on creation so that no old value is read before the first detail response
        // arrives.
        orderInfo = null;
        // The status bar mode is set before super.onCreate and before any layout is inflated.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);
        // Registered here and unregistered in onDestroy; onEvent gets RefreshPayStateChangeEvent
        // on the main thread between these two points.
        EventBus.getDefault().register(this);
        orderIntent = new SchemeIntent(getIntent());

        intentOrderNumber = orderIntent.getStringExtra(ORDER_NUMBER);
        // No request is made here; onResume loads the detail, which also runs right after
        // creation.
        initView();
    }

    private void initView() {
        View view = View.inflate(this, R.layout.include_top_right_view, null);
        // The title bar takes a custom right-side view; only its customer service button is shown,
        // and its clicks go to onClick.
        setTitleView("订单详情", view);
        findViewById(R.id.isFavorites).setVisibility(View.GONE);
        FrameLayout collect = view.findViewById(R.id.collect);
        collect.setVisibility(View.GONE);
        collect.setOnClickListener(this);
        FrameLayout flShare = view.findViewById(R.id.flShare);
        flShare.setVisibility(View.GONE);
        flShare.setOnClickListener(this);
        FrameLayout customService = view.findViewById(R.id.CustomerService);
        customService.setVisibility(View.VISIBLE);
        customService.setOnClickListener(this);
        tvOrderNumber = findViewById(R.id.tvOrderNumber);
        ll_select_time = findViewById(R.id.ll_select_time);
        tvOrderDate = findViewById(R.id.tvOrderDate);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_day = findViewById(R.id.tv_day);
        tv_tickets_money = findViewById(R.id.tv_tickets_money);
        tv_tickets_time = findViewById(R.id.tv_tickets_time);
        tvCouponMoney = findViewById(R.id.tvCouponMoney);
        rlRefundLayout = findViewById(R.id.rlRefundLayout);
        tvRefundTimes = findViewById(R.id.tvRefundTimes);
        tvPayType = findViewById(R.id.tvPayType);
        tvOrderStatus = findViewById(R.id.tvOrderStatus);
        tv_start_address = findViewById(R.id.tv_start_address);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_address = findViewById(R.id.tv_end_address);
        tv_end_time = findViewById(R.id.tv_end_time);
        llCountdown = findViewById(R.id.ll_countdown);
        tvSy = findViewById(R.id.tv_sy);
        tvCountdown = findViewById(R.id.tv_countdown);
        // The countdown row starts out visible; showLeftPayTime and its timer decide later whether
        // it stays.
        llCountdown.setVisibility(View.VISIBLE);
        rlBottomBuyLayout = findViewById(R.id.rlBottomBuyLayout);

        tvSubmitOrder = findViewById(R.id.tvSubmitOrder);
        ll_container = findViewById(R.id.ll_container);
        tvCancel = findViewById(R.id.tvCancel);
        rlAward = findViewById(R.id.rlAward);
        tvAward = findViewById(R.id.tvAward);
        ll_comment = findViewById(R.id.ll_comment);
        ll_comment_title = findViewById(R.id.ll_comment_title);
        ll_can_comment = findViewById(R.id.ll_can_comment);
        ll_show_comment = findViewById(R.id.ll_show_comment);
        group_comment = findViewById(R.id.group_comment);
        group_plat_message = findViewById(R.id.group_plat_message);
        view_start_comment = findViewById(R.id.view_start_comment);
        view_start_comment.setCanStarDeal(false);
        tv_hide_name = findViewById(R.id.tv_hide_name);
        tv_comment_content = findViewById(R.id.tv_comment_content);
        tv_comment_time = findViewById(R.id.tv_comment_time);
        tvPayMoney = findViewById(R.id.tvPayMoney);


        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        ll_select_time.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSubmitOrder.setOnClickListener(this);
        ll_can_comment.setOnClickListener(this);

        upArr = AppCompatResources.getDrawable(this, R.drawable.setting_item_up_arr);
        bottomArr = AppCompatResources.getDrawable(this, R.drawable.my_order_detail_calendar_press);
        upArr.setBounds(0, 0, upArr.getMinimumWidth(), upArr.getMinimumHeight());
        bottomArr.setBounds(0, 0, bottomArr.getMinimumWidth(), bottomArr.getMinimumHeight());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any open dialog, then reloads the detail, so the screen is current after coming
        // back from refund, evaluation or payment screens.
        dismissDialog();
        requestOrderDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled on ACTION_DOWN. One press closes an open date popup, or else an
        // open pay-type popup, and only a press with neither showing finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ticketsOrderDatePop != null && popTicketsOrderDate != null && popTicketsOrderDate.isShowing()) {
                ticketsOrderDatePop.dismissPop();
                // Both references are cleared so the popup no longer counts as open; showDatePop
                // creates a new one next time.
                popTicketsOrderDate = null;
                ticketsOrderDatePop = null;
                return true;
            }

            if (payTypeSelectPop != null && popPayTypeSelect != null && popPayTypeSelect.isShowing()) {
                payTypeSelectPop.dismissPop();
                popPayTypeSelect = null;
                payTypeSelectPop = null;
                return true;
            }

            // This path calls finish directly and does not call setResult here, unlike
            // onBackPressed.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels every countdown collected in payTimers, so no
        // timer keeps writing to views after the activity is gone.
        EventBus.getDefault().unregister(this);
        for (CountDownTimer payTimer : payTimers) {
            CountDownTimerUtil.getInstance().cancel(payTimer);
        }
        super.onDestroy();
    }

    /**
     * 查询退票记录
     */
    private void orderRefund() {
        // Loads the refund records for this order as page 1 with up to 100 rows. The same three
        // header pairs from HttpContext.getHeader with index 0 to 2 are attached to every request
        // in this class.
        OkGo.<OrderRefundBean>get(HttpAddress.ORDER_REFUND)
                .tag(this)
                .params("orderNumber", intentOrderNumber)
                .params("pageNum", 1)
                .params("pageSize", 100)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<OrderRefundBean>() {
                    @Override
                    public void onSuccess(Response<OrderRefundBean> response) {
                        // Server code "0" means success, and the rows are passed on to rebuild the
                        // refund list; any other code shows the server message, or a fallback text
                        // if it is empty.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            showRefundTicketsLayout(response.body().data.rows);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<OrderRefundBean> response) {
                        ToastUtils.show("网络异常");
                    }
                });
    }

    private void cancelOrder() {
        // The order number is sent both as a URL suffix and as a form parameter.
        OkGo.<CancelOrderBean>post(HttpAddress.URL_CANCEL_ORDER + intentOrderNumber)
                .tag(this)
                .params("orderNumber", intentOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CancelOrderBean>(this) {
                    @Override
                    public void onSuccess(Response<CancelOrderBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // On success, isRefresh is set and the change event is posted so that
                            // other screens reload. The activity then closes.
                            onStopPullDownRefresh();
                            isRefresh = true;
                            EventBus.getDefault().post(new RefreshPayStateChangeEvent());
                            ToastUtils.finishPageShow(MyOrderDetailActivity.this, "您已取消订单");
                            finish();
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CancelOrderBean> response) {
                        // On failure the pull-down refresh and the loading dialog are ended, and
                        // the screen stays as it was.
                        onStopPullDownRefresh();
                        MyOrderDetailActivity.this.dismissDialog();
                    }
                });
    }

    @Override
    public void onRetryClick() {
        // The retry action of the base error layout simply repeats the detail request.
        requestOrderDetail();
    }

    private void requestOrderDetail() {
        // Main data load, called from onResume, onRetryClick and onEvent; everything else on the
        // screen depends on the orderInfo it stores.
        OkGo.<OrderDetailsBean>get(HttpAddress.URL_ORDER_DETAIL + intentOrderNumber)
                .tag(this)
                .params("orderNumber", intentOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<OrderDetailsBean>(this) {
                    @Override
                    public void onSuccess(Response<OrderDetailsBean> response) {
                        // The pull-down refresh is stopped before the result code is checked, so
                        // it ends on every outcome.
                        onStopPullDownRefresh();
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            showContentLayout();
                            // orderInfo must be assigned before the calls below, since each of
                            // them reads it.
                            orderInfo = response.body().data;

                            canEvaluate = response.body().data.canEvaluate;
                            payment_cd = response.body().data.payEndLeftSeconds;
                            // The order is fixed: view text first, then countdown, refund list,
                            // button states and evaluation area. The refund request runs in the
                            // background while the rest continue.
                            setOrderInfoData();
                            showLeftPayTime();
                            orderRefund();
                            buttonStateChange();
                            showComment();
                        } else if (response.body().code.equals("1701") || response.body().code.equals("9999")) {
                            ToastUtils.show("订单无效,请重新选择");
                            finish();
                        } else {
                            // Any other code switches to the error layout and shows the server
                            // message, or a fallback text when the message is empty.
                            setErrorLayoutTextView(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "网络异常");
                            showErrorLayout();
                        }
                    }

                    @Override
                    public void onError(Response<OrderDetailsBean> response) {
                        onStopPullDownRefresh();
                        // A network failure shows the error layout, whose retry calls
                        // onRetryClick.
                        showErrorLayout();
                        ToastUtils.show("网络错误");
                    }
                });

    }



    /**
     * 通勤线路详情
     */
    private void commute_line_code() {
        // First step of "buy again". It checks the line, using a code made as
        // itemId-itemIdExt1-itemIdExt2 and today's date, and only the result code is used. A
        // success leads to commute_line_route.
        OkGo.<RealLineDetailBean>get(HttpAddress.COMMUTE_LINE_CODE)
                .tag(this)
                .params("code", orderInfo.itemId + "-" + orderInfo.itemIdExt1 + "-" + orderInfo.itemIdExt2)
                .params("startDate", TimePickUtils.getTimeToday_())
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<RealLineDetailBean>() {
                    @Override
                    public void onSuccess(Response<RealLineDetailBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // itemId is passed as the first argument and becomes the first segment
                            // of the code sent to the line detail screen.
                            commute_line_route(String.valueOf(orderInfo.itemId), orderInfo.itemId + "-" + orderInfo.itemIdExt1 + "-" + orderInfo.itemIdExt2);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }
                });
    }

    /**
     * Looks up the route stops for the line code and opens LineDetailActivity for the stretch from
     * the first stop to the last; an empty or null list opens nothing.
     */
    private void commute_line_route(String line_city_name, String code) {
        OkGo.<CommuteLineRouteBean>get(HttpAddress.COMMUTE_LINE_ROUTE)
                .tag(this)
                .params("code", code)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CommuteLineRouteBean>() {
                    @Override
                    public void onSuccess(Response<CommuteLineRouteBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                List<CommuteLineRouteBean.DataDTO> mapdata = response.body().data;
                                if (mapdata.size() > 0) {
                                    // Example: for a first argument of "12" and stops with siteId
                                    // 101 through 108, codelist is "12-101-108".
                                    String codelist = line_city_name + "-" + mapdata.get(0).siteId + "-" + mapdata.get(mapdata.size() - 1).siteId;
                                    LineDetailActivity.startThisActivity(MyOrderDetailActivity.this, codelist, null, true);
                                }
                            }
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }
                });
    }

    /**
     * Opens this screen for an order; without the isdetails extra, the pay listeners later send
     * "1" to PayResultActivity.
     */
    public static void startThisActivity(Context from, String orderNo) {
        Intent intent = new Intent(from, MyOrderDetailActivity.class);
        intent.putExtra(ORDER_NUMBER, orderNo);
        from.startActivity(intent);
    }

    /**
     * Also stores isdetails. Only the presence of this extra is checked later, not its value, and
     * it makes the pay listeners send "0".
     */
    public static void startThisActivity(Context from, String orderNo, String isdetails) {
        Intent intent = new Intent(from, MyOrderDetailActivity.class);
        intent.putExtra(ORDER_NUMBER, orderNo);
        intent.putExtra("isdetails", isdetails);
        from.startActivity(intent);
    }


    /**
     * Fills route, price, date, coupon, reward and payment fields from orderInfo. Only the first
     * sub-order supplies start time, travel time and the daily price.
     */
    @SuppressLint("SetTextI18n")
    private void setOrderInfoData() {
        tv_start_address.setText(orderInfo.itemNameExt1);
        tv_end_address.setText(orderInfo.itemNameExt2);
        if (orderInfo.subOrders != null && orderInfo.subOrders.size() > 0) {
            // Keeps the first five characters, for example "07:30:00" becomes "07:30". The
            // shortened value is written back into the sub-order, and later code reads that
            // shortened form.
            orderInfo.subOrders.get(0).startTime = orderInfo.subOrders.get(0).startTime.substring(0, 5);
            tv_start_time.setText(orderInfo.subOrders.get(0).startTime);
            // The estimated arrival text comes from Apputils.getCalEndTime, given the shortened
            // start time and the sub-order's takeTime.
            tv_end_time.setText("预计" + " " + Apputils.getCalEndTime(orderInfo.subOrders.get(0).startTime, orderInfo.subOrders.get(0).takeTime));
            tv_tickets_money.setText(StringUtil.getFormatCentPriceDealZero(orderInfo.subOrders.get(0).datePrice));
        }
        tv_day.setText(orderInfo.itemNumber + "天");
        // The total price is multiplied by 100 before formatting, whereas datePrice above is
        // passed to the same formatter unchanged.
        tv_all_money.setText(StringUtil.getFormatCentPriceDealZero(orderInfo.price * 100));
        // Rebuilt on each load from every sub-order's startDate, so it always matches the current
        // response.
        orderInfo.ticketDaysArray = new ArrayList();
        for (int i = 0; orderInfo.subOrders != null && i < orderInfo.subOrders.size(); i++) {
            orderInfo.ticketDaysArray.add(orderInfo.subOrders.get(i).startDate);
        }

        // With exactly one date, characters 5 to 9 of a yyyy-MM-dd date are the month and day,
        // split on "-" into "MM月dd日". Any exception is swallowed and the previous text stays.
        if (orderInfo.ticketDaysArray.size() == 1) {
            try {
                String strTime = orderInfo.ticketDaysArray.get(0).substring(5, 10);
                tv_tickets_time.setText(strTime.split("-")[0] + "月" + strTime.split("-")[1] + "日");
            } catch (Exception e) {

            }
        } else if (!orderInfo.ticketDaysArray.isEmpty()) {
            // With several dates, the joined list is reduced by Apputils.getMinMaxTime into a
            // single range text.
            tv_tickets_time.setText(Apputils.getMinMaxTime(Apputils.getAppendTimeString(orderInfo.ticketDaysArray)));
        }

        //优惠券
        if (orderInfo.couponMoney != 0) {
            // A non-zero coupon is shown as a discount, scaled by 100 like the other totals; zero
            // shows "暂无" in grey.
            tvCouponMoney.setText("-" + "¥"+ StringUtil.getFormatCentPriceDealZero(orderInfo.couponMoney * 100));
        } else {
            tvCouponMoney.setText("暂无");
            tvCouponMoney.setTextColor(Color.parseColor("#CCCCCC"));
        }

        //退了优惠券
        if (orderInfo.hasCouponReturned != null && orderInfo.hasCouponReturned && orderInfo.hasCoupon != null && orderInfo.hasCoupon) {
            // This check runs after the coupon branch, so a returned coupon always replaces the
            // text and colour set there. Both flags must be non-null and true.
            tvCouponMoney.setText("已退回");
            tvCouponMoney.setTextColor(Color.parseColor("#000000"));
        }

        // The reward is a string, and it is hidden when null, empty, "0", "0.0" or "0.00". Any
        // other text, for example "0.000", is shown as it is.
        if (orderInfo.redEnvelopeAward!=null&& !orderInfo.redEnvelopeAward.equals("") && !orderInfo.redEnvelopeAward.equals("0")&& !orderInfo.redEnvelopeAward.equals("0.0")&& !orderInfo.redEnvelopeAward.equals("0.00")){
            rlAward.setVisibility(View.VISIBLE);
            tvAward.setText(orderInfo.redEnvelopeAward);
        }else {
            rlAward.setVisibility(View.GONE);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime is in seconds and is multiplied by 1000 for the millisecond-based formatter;
        // a value of 1 prints one second after the epoch in the device's time zone.
        String date = format.format(new Long(orderInfo.createTime * 1000L));
        tvOrderDate.setText(date);
        tvOrderNumber.setText(orderInfo.orderNumber);
        tvPayType.setText(Apputils.getPayType(orderInfo.payType));
        // The amount paid comes from totalFee, also scaled by 100; buttonStateChange shows the
        // same figure on the pay button.
        tvPayMoney.setText(StringUtil.getFormatCentPriceDealZero(orderInfo.totalFee * 100));
    }

    /**
     * 显示剩余支付时间
     */
    private void showLeftPayTime() {
        // The countdown runs only when seconds are left and the order is not paid (status 1).
        if (payment_cd != null && payment_cd > 0 && orderInfo.status != 1) {
            tvSy.setVisibility(View.VISIBLE);
            llCountdown.setVisibility(View.VISIBLE);
            // Capped at 600 seconds: a server value of 900 gives a 10-minute countdown of 600000
            // ms, and 120 stays 120.
            payment_cd = payment_cd < 600 ? payment_cd : 600;
            // The timer is kept in payTimers so that onDestroy can cancel it.
            payTimers.add(CountDownTimerUtil.getInstance().doTimer(payment_cd * 1000, new CountDownTimerUtil.TimerCallBack() {
                @Override
                public void onTick(long day, long hour, long minute, long second) {
                    // Under a minute only the seconds are shown, for example "45秒"; otherwise
                    // minutes and seconds, for example "3分5秒".
                    tvCountdown.setText(minute == 0 ? second + "秒" : minute + "分" + second + "秒");
                    // When the tick reaches zero, the pay button is made unclickable and given the
                    // grey background, while the countdown row stays visible.
                    if (day == 0 && hour == 0 && minute == 0 && second == 0) {
                        llCountdown.setVisibility(View.VISIBLE);
                        tvSubmitOrder.setClickable(false);
                        tvSubmitOrder.setTextColor(Color.WHITE);
                        tvSubmitOrder.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
                    } else {
                        // On other ticks the row is shown only while the order is still unpaid, so
                        // it hides if the status has changed in a reload.
                        if (orderInfo.status == 0) {
                            llCountdown.setVisibility(View.VISIBLE);
                        } else {
                            llCountdown.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            }));
        } else {
            // No time left on an unpaid order: the countdown shows a red "0秒" and the pay button
            // is greyed and made unclickable at once. For other statuses nothing changes here.
            if (orderInfo.status == 0) {
                llCountdown.setVisibility(View.VISIBLE);
                tvCountdown.setVisibility(View.VISIBLE);
                tvCountdown.setText("0秒");
                tvCountdown.setTextColor(Color.parseColor("#FF3939"));
                tvSy.setVisibility(View.VISIBLE);
                tvSubmitOrder.setClickable(false);
                tvSubmitOrder.setTextColor(Color.WHITE);
                tvSubmitOrder.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
            }
        }

    }


    /**
     * 订单按钮状态
     */
    private void buttonStateChange() {
        // The colour is reset first; only the unpaid branch turns it red.
        tvOrderStatus.setTextColor(Color.BLACK);
        // Sets the status label and the two bottom buttons by order status. Unpaid offers cancel
        // and pay with the amount; cancelled and paid offer buy again, and paid may also offer a
        // refund.
        if (orderInfo.status == ORDER_STATUS_NO_PAY) {
            //未付款
            tvOrderStatus.setText("待支付");
            tvOrderStatus.setTextColor(Color.RED);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("取消支付");
            tvSubmitOrder.setClickable(true);
            tvSubmitOrder.setVisibility(View.VISIBLE);
            tvSubmitOrder.setText("确认支付" + " ¥" + StringUtil.getFormatCentPriceDealZero(orderInfo.totalFee * 100));
        } else if (orderInfo.status == ORDER_STATUS_CANCEL) {
            //订单已取消
            tvOrderStatus.setText("已取消");
            tvCancel.setVisibility(View.GONE);
            tvSubmitOrder.setClickable(true);
            tvSubmitOrder.setText("再次购票");
            tvSubmitOrder.setVisibility(View.VISIBLE);
        } else if (orderInfo.status == ORDER_STATUS_PAYED) {
            //已支付
            tvOrderStatus.setText("已支付");
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("退票");

            // Refund is offered only if at least one sub-order has status 1 and checkRecord 0, and
            // the order-level refundPreCheckCode is not -1. A -1 therefore hides it whatever the
            // sub-orders hold.
            boolean isShowCancelRefund = false;
            //有子订单满足 status == 1、checkRecord == 0 且 refundPreCheckCode != -1 时显示退票按钮
            for(int i = 0; orderInfo.subOrders != null && i < orderInfo.subOrders.size(); i++) {
                if (orderInfo.subOrders.get(i).status == 1
                    && orderInfo.subOrders.get(i).checkRecord == 0
                    && orderInfo.refundPreCheckCode != -1
                ) {
                    isShowCancelRefund = true;
                    break;
                }
            }
            tvCancel.setVisibility(isShowCancelRefund ? View.VISIBLE : View.GONE);

            tvSubmitOrder.setClickable(true);
            tvSubmitOrder.setText("再次购票");
            tvSubmitOrder.setVisibility(View.VISIBLE);
        }
        // The bottom bar is hidden when both buttons are gone; this method never makes it visible
        // again.
        if (tvSubmitOrder.getVisibility() == View.GONE && tvCancel.getVisibility() == View.GONE) {
            rlBottomBuyLayout.setVisibility(View.GONE);
        }
        // refundStatus 8 overrides any status text set above with "已退款", while the buttons stay as
        // set.
        if (orderInfo.refundStatus == 8) {
            tvOrderStatus.setText("已退款");
        }
    }


    private void showRefundTicketsLayout(List<OrderRefundBean.DataDTO.RowsDTO> rows) {
        // Each refund row gets a fixed 40dp height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        // Old rows are removed first, so repeated reloads do not duplicate entries.
        if (ll_container.getChildCount() > 0) {
            ll_container.removeAllViews();
        }
        // A null list hides the refund section; an empty list also hides it but still sets the
        // count text to 0.
        if (rows == null) {
            rlRefundLayout.setVisibility(View.GONE);
            return;
        }

        rlRefundLayout.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
        tvRefundTimes.setText("退票天数：" + rows.size() + "天");
        for (int i = 0; i < rows.size(); i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_refund_tickets, null, false);
            TextView tv_refund_des = inflate.findViewById(R.id.tv_refund_des);
            TextView tv_refund_money = inflate.findViewById(R.id.tv_refund_money);
            TextView textView = inflate.findViewById(R.id.tv_state);
            tv_refund_des.setText("乘车日期：" + rows.get(i).startDate);
            tv_refund_money.setText(" ¥" + rows.get(i).refundAmountYuan);
            textView.setText(rows.get(i).subRefundStatusDesc);
            ll_container.addView(inflate, params);
        }
    }


    /**
     * 乘车日期弹窗
     */
    private void showDatePop() {
        // Shows the order's sub-orders in a date popup, keeping both references for the back-key
        // handling.
        ticketsOrderDatePop = new TicketsOrderDatePop(this);
        popTicketsOrderDate = ticketsOrderDatePop.showTicketsBuyPop(orderInfo.subOrders);
    }


    /**
     * 选择支付方式
     */
    private void selectPayType() {
        // Used when the order's payType is 3; the chosen type from the popup goes straight to
        // preparePayment.
        payTypeSelectPop = new PayTypeSelectPop(MyOrderDetailActivity.this);
        popPayTypeSelect = payTypeSelectPop.showPop(payType -> {
            preparePayment(payType);
        });
    }

    /**
     * 预支付接口
     */
    private void preparePayment(final int payType) {
        // Posts to the order's prepare-payment endpoint with a JSON body built from the chosen
        // type. The credentials returned are handed to the matching pay strategy.
        OkGo.<PreparePaymentBean>post(HttpAddress.PREPARE_PAYMENT + orderInfo.orderNumber + "/prepare-payment")
                .tag(this)
                .isSpliceUrl(true)
                .upJson(PreparePaymentBean.getApiJson(String.valueOf(payType)))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<PreparePaymentBean>() {
                    @Override
                    public void onSuccess(Response<PreparePaymentBean> response) {
                        if (response != null && response.body() != null && response.body().data != null && response.body().code.equals("0")) {
                            // Type 2 uses aliPayParams with AliPayStrategy, and type 1 uses
                            // wechatPayParams with WXPayStrategy. A missing credential shows a
                            // message, and any other type does nothing.
                            if (payType == 2) {
                                if (response.body().data.aliPayParams != null) {
                                    new PayContext(new AliPayStrategy(MyOrderDetailActivity.this, response.body().data.aliPayParams, payResultListener)).pay();
                                } else {
                                    ToastUtils.show("支付宝支付凭证获取失败");
                                }
                            } else if (payType == 1) {
                                if (response.body().data.wechatPayParams != null) {
                                    new PayContext(new WXPayStrategy(MyOrderDetailActivity.this, response.body().data.wechatPayParams, payResultListener)).pay();
                                } else {
                                    ToastUtils.show("微信支付凭证获取失败");
                                }
                            }
                        } else {
                            // A failed code, or a response without data, shows the server message
                            // or a fallback text.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<PreparePaymentBean> response) {
                        ToastUtils.show("未能获取订单信息,请重试");
                    }
                });
    }

    /**
     * Listener for payments started through PayFactory in onClick. On success it marks the screen
     * changed, posts the refresh event and opens PayResultActivity with the order number from the
     * callback.
     */
    LinePay.LinePayListener linePayListener = new LinePay.LinePayListener() {
        @Override
        public void paySuccess(String orderNumber) {
            isRefresh = true;
            EventBus.getDefault().post(new RefreshPayStateChangeEvent());
            Intent mIntent = new Intent(MyOrderDetailActivity.this, PayResultActivity.class);
            mIntent.putExtra("Order_number", orderNumber);
            // "isdetails" is "0" when this screen was opened with that extra and "1" otherwise.
            if (getIntent().hasExtra("isdetails")) {
                mIntent.putExtra("isdetails", "0");
            } else {
                mIntent.putExtra("isdetails", "1");
            }
            startActivity(mIntent);
        }

        @Override
        public void payFailure(String msg) {
            ToastUtils.show("您已取消支付");
        }

        @Override
        public void clearCouponInfo() {

        }

        @Override
        public void returnOrderNum(String orderNumber) {

        }
    };

    /**
     * Listener for the strategies started in preparePayment. Success does the same as
     * linePayListener, but takes the order number from orderInfo.
     */
    private PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void payResultSuccess() {
            isRefresh = true;
            // This activity is also subscribed, so the post reloads this screen through onEvent as
            // well as any other subscribers.
            EventBus.getDefault().post(new RefreshPayStateChangeEvent());
            Intent intent = new Intent(MyOrderDetailActivity.this, PayResultActivity.class);
            intent.putExtra("Order_number", orderInfo.orderNumber);
            if (getIntent().hasExtra("isdetails")) {
                intent.putExtra("isdetails", "0");
            } else {
                intent.putExtra("isdetails", "1");
            }
            startActivity(intent);
        }

        @Override
        public void payResultFailure(String msg) {
            ToastUtils.show("您已取消支付");
        }
    };

    /**
     * 评论区域显示
     */
    private void showComment() {
        // Four cases from canEvaluate and evaluateInfo. If neither is set, or both are, the area
        // is hidden. If evaluation is allowed and none exists, the write-entry row is shown. The
        // last branch shows the existing evaluation.
        if ((!canEvaluate && orderInfo.evaluateInfo == null)
                || (canEvaluate && orderInfo.evaluateInfo != null)) {
            ll_comment.setVisibility(View.GONE);
            ll_comment_title.setVisibility(View.GONE);
            ll_show_comment.setVisibility(View.GONE);

            //可以评论且未评论
        } else if (canEvaluate && orderInfo.evaluateInfo == null) {
            // The ll_comment row opens OrderCommentActivity through onClick.
            ll_comment.setVisibility(View.VISIBLE);
            ll_comment_title.setVisibility(View.VISIBLE);
            ll_show_comment.setVisibility(View.GONE);

        } else {
            // Reached only when evaluation is not allowed and an evaluation exists, so the null
            // check below always passes.
            ll_comment_title.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.VISIBLE);
            ll_show_comment.setVisibility(View.GONE);
            if (orderInfo.evaluateInfo != null) {
                OrderDetailsBean.DataDTO.EvaluateInfoDTO commentBean = orderInfo.evaluateInfo;
                ll_comment.setVisibility(View.GONE);
                ll_show_comment.setVisibility(View.VISIBLE);

                tv_hide_name.setVisibility(commentBean.anonymity ? View.VISIBLE : View.GONE);
                view_start_comment.setLeavl(commentBean.serviceScore, commentBean.incarScore);
                tv_comment_content.setText(commentBean.content);
                // Only the first 10 characters of the evaluation time are shown, for example the
                // yyyy-MM-dd part of a longer timestamp.
                tv_comment_time.setText("评价时间：" + commentBean.evaluateCreateTime.substring(0, 10));

                // The image group is hidden and cleared before rebuilding, so a reload does not
                // stack old thumbnails.
                group_comment.setVisibility(View.GONE);
                if (group_comment.getChildCount() != 0)
                    group_comment.removeAllViews();
                if (commentBean.imgAry != null && commentBean.imgAry.size() > 0) {
                    group_comment.setVisibility(View.VISIBLE);
                    // Thumbnail width is the screen width minus 72dp, divided by 3, minus 1px. On
                    // a 1080px screen at density 3 this is (1080 - 216) / 3 - 1 = 287px, and the
                    // height is a fixed 87dp.
                    int scrW = (Apputils.getScreenWidth(this) - DensityUtil.dip2px(72)) / 3 - 1;
                    int scrH = DensityUtil.dip2px(87);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scrW, scrH);
                    for (int i = 0; i < commentBean.imgAry.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_show_pic_new, null);
                        CustomRoundAngleImageView img_show = view.findViewById(R.id.img_show);
                        Glide.with(this)
                                .load(commentBean.imgAry.get(i))
                                .into(img_show);
                        group_comment.addView(view, params);
                        // A copy of the loop index for the click listener, so each thumbnail opens
                        // the browser at its own picture.
                        int finalI = i;
                        img_show.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickListener() {
                                // The click builds the full picture list each time and opens
                                // PictureBrowsing starting at the tapped index.
                                List<PictureBean> pictureBeanList = new ArrayList<>();
                                for (int j = 0; j < commentBean.imgAry.size(); j++) {
                                    pictureBeanList.add(new PictureBean(commentBean.imgAry.get(j)));
                                }
                                new PictureBrowsing(MyOrderDetailActivity.this, MyOrderDetailActivity.this.getWindow().getDecorView(), pictureBeanList, finalI).show();
                            }
                        });
                    }
                }

                // The reply area is likewise hidden and cleared, and it is shown again only when
                // there is a platform reply.
                group_plat_message.setVisibility(View.GONE);
                if (group_plat_message.getChildCount() > 0) group_plat_message.removeAllViews();

                if (!Apputils.isEmpty(commentBean.replyContent)) {
                    group_plat_message.setVisibility(View.VISIBLE);
                    int text_width = Apputils.getScreenWidth(this) - DensityUtils.dip2px(this, 72);

                    List<ExpandableTextBean> text = new ArrayList<>();
                    // The reply is wrapped in a one-item list; -1 is passed as the bean's second
                    // value.
                    text.add(new ExpandableTextBean(commentBean.replyContent, -1));

                    for (int i = 0; i < text.size(); i++) {
                        ExpandableTextBean bean = text.get(i);
                        View itemView = LayoutInflater.from(this).inflate(R.layout.item_plat_message, null, false);
                        TextView tv_content = itemView.findViewById(R.id.tv_content);
                        tv_content.setText(bean.content);
                        TextView tv_time = itemView.findViewById(R.id.tv_time);
                        tv_time.setText(commentBean.replyCreateTime);
                        LinearLayout ll_state = itemView.findViewById(R.id.ll_state);
                        TextView tv_state = itemView.findViewById(R.id.tv_state);
                        ImageView img_state = itemView.findViewById(R.id.img_state);
                        // Rough line count: measured text width divided by the available width.
                        // Text measuring 2000px across 936px gives about 2.14, so the more/less
                        // toggle stays hidden; above 3 it is shown.
                        bean.contentLineCount = tv_content.getPaint().measureText(bean.content) / (float) text_width;

                        img_state.setRotation(bean.isOpen ? 180 : 0);
                        // Collapsed text is limited to 3 lines and expanded text to 30; the toggle
                        // flips isOpen and updates the label, arrow and line limit together.
                        tv_content.setMaxLines(bean.isOpen ? 30 : 3);
                        ll_state.setOnClickListener(v -> {
                            bean.isOpen = !bean.isOpen;
                            tv_state.setText(bean.isOpen ? "收起" : "更多");
                            img_state.setRotation(bean.isOpen ? 180 : 0);
                            tv_content.setMaxLines(bean.isOpen ? 30 : 3);
                        });
                        ll_state.setVisibility(bean.contentLineCount > 3 ? View.VISIBLE : View.GONE);

                        group_plat_message.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    /**
     * Turns full-width characters into their half-width forms. The ideographic space U+3000
     * (12288) becomes an ASCII space, and characters from U+FF01 to U+FF5E move down by 0xFEE0
     * (65248), so "！" (65281) becomes "!" (33). Other characters are unchanged.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Evaluation, cancel/refund and pay/buy-again all read orderInfo,
        // and only the cancel branch checks it for null.
        if (v.getId() == R.id.ll_can_comment) {
            //评价订单
            OrderCommentActivity.toOrderCommentActivity(this, orderInfo.orderNumber, "", false);
        } else if (v.getId() == R.id.tvCancel) {
            // Cancel asks for confirmation first on an unpaid order. A paid order opens the refund
            // screen instead, and other statuses do nothing.
            if (orderInfo!=null){
                if (orderInfo.status==ORDER_STATUS_NO_PAY){
                    MessageDialog.show("取消订单", "取消后不可撤回", "确定", "取消")//设置按钮文本
                            .setOkButton((baseDialog, v1) -> {
                                cancelOrder();
                                return false;
                            });
                }else if (orderInfo.status==ORDER_STATUS_PAYED){
                    RefundTicketActivity.startThisActivity(this,intentOrderNumber);
                }
            }
        } else if (v.getId() == R.id.tvSubmitOrder) {
            // On an unpaid order the button pays; on paid or cancelled orders it starts the
            // two-step line lookup that leads to the line detail screen.
            if (orderInfo.status == ORDER_STATUS_NO_PAY) {
                // A UmengEventUp analytics event with the user's details is sent before any
                // payment path is taken.
                UmengEventUp.objectUpEvent(this, "submit_commute", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));
                // payType 3 lets the user choose in a popup. Types 2, 1 and 5 go straight to a
                // LinePay built by PayFactory, and type 1 first needs the WeChat app to be
                // installed and supported.
                if (orderInfo.payType == 3) {
                    selectPayType();
                } else {
                    int payType = -1;
                    if (orderInfo.payType == 2) {
                        payType = 2;
                    } else if (orderInfo.payType == 1) {
                        if (!Util.isWXAppInstalledAndSupported(this)) {
                            ToastUtils.show(getString(R.string.install_wx_first));
                            return;
                        }
                        payType = 1;
                    } else if (orderInfo.payType == 5) {
                        payType = 5;
                    }
                    // Any other payType leaves the value at -1, and then nothing happens.
                    if (payType >= 0) {
                        LinePay linePay = (LinePay) PayFactory.createLinePay(MyOrderDetailActivity.this, payType, orderInfo.orderNumber, linePayListener);
                        linePay.pay();
                    }
                }
            } else {
                commute_line_code();
            }

        }
        //客服
        else if (v.getId() == R.id.CustomerService) {
            CustomerServiceUtil.start(this);
        }
        //日历
        else if (v.getId() == R.id.ll_select_time) {
            showDatePop();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when something changed, so a caller can tell whether to refresh
        // its list.
        if (isRefresh) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK, for example after an evaluation, marks this
        // screen as changed.
        if (resultCode == RESULT_OK) {
            isRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent mEvent) {
        // Shows a success dialog for refund events, then shows the loading layout and fetches the
        // order again, for every event of this type.
        if (mEvent.isRefundTicket) {
            CallBackResultDialog.showSuccessDialog(MyOrderDetailActivity.this, "提交成功", "退款会尽快返回原账户\n请注意查收");
        }
        showLoadingLayout();
        requestOrderDetail();
    }

    /**
     * Callbacks required by the base class; they are left empty because every request here uses
     * OkGo callbacks instead.
     */
    @Override
    public void onFailure(int requestTag, String requestUrl, int requestMethod, int statusCode, BaseError error) {

    }

    @Override
    public void onSuccess(ResultData data, int requestTag, int requestCode) {

    }

}
