/*
 * Shows one chartered-car order and lets the passenger act on it: cancel it, edit it, pay the
 * deposit or the balance, leave a review, ask for a refund per vehicle, or call the drivers and
 * the dispatcher. Each onResume calls charter_orders, which fetches the order and turns its
 * numeric status into one of the STATE_ strings in orderState. It then rebuilds the route,
 * vehicle, driver, payment and review sections, and lastly initOrderStateLayout sets which buttons
 * show and the colour of the amounts. Paying runs payTypes, then the channel popup, then payApi,
 * then the Alipay SDK or the WeChat SDK. Success comes back through mHandler or a PayEvent and
 * reaches paySuccess, which reloads with fromPay set so the success screen opens instead of the
 * detail view.
 */
package com.galnero.ui.activity.charteredcar.orderdetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CharterOrdersV2DetailBean;
import com.galnero.entity.CloseOrderBean;
import com.galnero.entity.PayBean;
import com.galnero.entity.PayEvent;
import com.galnero.entity.PayTypesBean;
import com.galnero.entity.PictureBean;
import com.galnero.entity.RefreshListDataBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.alipay.PayResult;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.MoreDriverActivity;
import com.galnero.ui.activity.charteredcar.OrderCommentActivity;
import com.galnero.ui.activity.charteredcar.backmoney.BackOrderMoneyActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.DetailsProgressView;
import com.galnero.widget.HomeCloseOrderPop;
import com.galnero.widget.PictureBrowsing;
import com.galnero.widget.StarCommentView;
import com.galnero.widget.ViewTopTipsPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
import com.galnero.widget.pop.OrderChargeSuccessPop;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the order id, the last known status and the amounts as fields, so that callbacks from
 * buttons, popups and payment SDKs can use them long after the request that set them has finished.
 */
public class CharaterOrderDetailsActivity extends BaseActivity{
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String ORDERID = "ORDERID";
    private DetailsProgressView details_progress_view;
    private GroupLayoutGroup group_line_address;
    private LinearLayout ll_bottom_layout, ll_phone, ll_all_money, ll_end_money, ll_pay_type, ll_comment, ll_look_more_driver, ll_pre_money, ll_manager_phone, ll_back_time, ll_remark_layout;
    private TextView center_layout, tv_yuan_left, tv_yuan_right, tv_service_phone, tv_money_order_left, tv_money_order_right,
            tv_end_yuan_left, tv_end_yuan_right, tv_call_service, tv_run_type, tv_runtype, tv_start_time, tv_end_time, tv_line, tv_des,
            tv_close_deal, tv_charge_deal, tv_comment, tv_yuan, tv_fix, tv_order_code, tv_order_time,
            tv_comment_content, tv_end_yuan, tv_hide_name, tv_line_phone, tv_business_name, tv_detail_money;
    private StarCommentView view_start_comment;
    private GroupLayoutGroup group_phone, group_comment, group_pay_type;
    private ImageView image_back, img_kf;
    private NestedScrollView scrollview;
    /**
     * Starts as the waiting-for-acceptance state until the first response arrives. A status code
     * the mapping in charter_orders does not know leaves the previous value here.
     */
    private String orderState = STATE_WAIT_ORDER;
    public static final String STATE_WAIT_ROB_ORDER = "state_wait_rob_order";
    public static final String STATE_WAIT_ORDER = "state_wait_order";
    public static final String STATE_WAIT_PAY = "state_wait_pay";
    public static final String STATE_WAIT_RUN = "state_wait_run";
    public static final String STATE_DRIVING = "state_driving";//行驶中
    public static final String STATE_WAIT_MONEY_END = "state_wait_money_end";//待终审
    public static final String STATE_FINISH = "state_finish";//已完成
    public static final String STATE_BACK_MONEY_SUCCESS = "state_back_money_success";//已退款
    public static final String STATE_CLOSE = "state_close";//已关闭
    public static final String STATE_PAY_END_MONEY = "state_pay_end_money";//待支付尾款
    /**
     * Set from the balance amount on each load, before initOrderStateLayout reads it, so the
     * balance row is hidden when that amount is zero.
     */
    private boolean afterMoneyIsZero = false;
    /**
     * Written by charter_orders on each load and read only in the finished-order branch of
     * initOrderStateLayout, where it decides whether the review button and the bottom bar stay
     * visible.
     */
    private boolean hasComment = false;
    /**
     * Amounts kept as strings, as the server sends them. They are passed to the payment popup, and
     * payApi copies one of them into currentPayMoney depending on whether the deposit or the
     * balance is being paid.
     */
    protected String beforeMoney = "0", afterMoney = "0";
    private TextView tv_pay_before_money_des, tv_pay_after_money_des;
    /**
     * The what value that the Alipay worker thread puts on its Message, so that mHandler can tell
     * the payment result apart from other messages.
     */
    private int SDK_PAY_FLAG_ALI = 1;//支付宝支付
    private OrderChargeCharaterPop orderChargePop;
    /**
     * A value of -1 means no response has been seen yet. Later loads compare against it to notice
     * a change of status and tell the list screen.
     */
    private int orderStateInt = -1;
    private String orderId = "";
    private String ownerenterpriseid = "";
    /**
     * Set in payApi just before the payment request. After the payment succeeds,
     * charter_orders(true) reads it and passes it to the success screen as the amount paid.
     */
    private String currentPayMoney = "";

    /*车型费用详情*/
    private PopupWindow popCarTypeMoneyDetails;
    /**
     * Replaced with the server's driver list on every load and cleared in onCreate, so a new
     * instance never shows drivers from an earlier order.
     */
    public static List<CharterOrdersV2DetailBean.DataDTO.DriverAryBean> driverItems;
    /**
     * Static, so it holds across instances. It is raised only by startWxPay and checked in
     * onEvent, so a PayEvent leads to paySuccess only after a WeChat payment was started from this
     * screen.
     */
    public static boolean is_wx_pay = false;
    private ViewTopTipsPop viewTopTipsPop;
    private String fromType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both statics are reset before anything else runs, so state left by an earlier instance
        // of this screen cannot leak into the new one.
        driverItems = null;
        is_wx_pay = false;
        super.onCreate(savedInstanceState);
        // Both extras come from toDetailsOrderActivity. fromType later decides where pageBack goes
        // and goes out in the list-refresh event.
        fromType = getIntent().getStringExtra(FROM_TYPE);
        orderId = getIntent().getStringExtra(ORDERID);
        setContentView(R.layout.activity_details_order);
        // Registered here and unregistered in onDestroy, so onEvent gets WeChat pay results for as
        // long as the activity exists.
        EventBus.getDefault().register(this);
        image_back = findViewById(R.id.image_back);
        img_kf = findViewById(R.id.img_kf);
        tv_hide_name = findViewById(R.id.tv_hide_name);
        details_progress_view = findViewById(R.id.details_progress_view);
        tv_detail_money = findViewById(R.id.tv_detail_money);
        group_line_address = findViewById(R.id.group_line_address);
        tv_close_deal = findViewById(R.id.tv_close_deal);
        tv_charge_deal = findViewById(R.id.tv_charge_deal);
        ll_bottom_layout = findViewById(R.id.ll_bottom_layout);
        view_start_comment = findViewById(R.id.view_start_comment);
        view_start_comment.setCanStarDeal(false);
        tv_yuan = findViewById(R.id.tv_yuan);
        ll_phone = findViewById(R.id.ll_phone);
        tv_fix = findViewById(R.id.tv_fix);
        tv_yuan_left = findViewById(R.id.tv_yuan_left);
        group_phone = findViewById(R.id.group_phone);
        tv_yuan_right = findViewById(R.id.tv_yuan_right);
        tv_service_phone = findViewById(R.id.tv_service_phone);
        ll_all_money = findViewById(R.id.ll_all_money);
        tv_call_service = findViewById(R.id.tv_call_service);
        ll_end_money = findViewById(R.id.ll_end_money);
        center_layout = findViewById(R.id.center_layout);
        tv_runtype = findViewById(R.id.tv_runtype);
        ll_pay_type = findViewById(R.id.ll_pay_type);
        group_pay_type = findViewById(R.id.group_pay_type);
        tv_end_yuan = findViewById(R.id.tv_end_yuan);
        tv_end_yuan_left = findViewById(R.id.tv_end_yuan_left);
        tv_end_yuan_right = findViewById(R.id.tv_end_yuan_right);
        tv_pay_before_money_des = findViewById(R.id.tv_pay_before_money_des);
        tv_pay_after_money_des = findViewById(R.id.tv_pay_after_money_des);
        tv_comment = findViewById(R.id.tv_comment);
        scrollview = findViewById(R.id.scrollview);
        tv_money_order_left = findViewById(R.id.tv_money_order_left);
        tv_money_order_right = findViewById(R.id.tv_money_order_right);
        group_comment = findViewById(R.id.group_comment);
        ll_look_more_driver = findViewById(R.id.ll_look_more_driver);
        ll_pre_money = findViewById(R.id.ll_pre_money);
        ll_manager_phone = findViewById(R.id.ll_manager_phone);
        tv_run_type = findViewById(R.id.tv_run_type);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        ll_back_time = findViewById(R.id.ll_back_time);
        tv_business_name = findViewById(R.id.tv_business_name);
        tv_line_phone = findViewById(R.id.tv_line_phone);
        tv_line = findViewById(R.id.tv_line);
        tv_des = findViewById(R.id.tv_des);
        tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_time = findViewById(R.id.tv_order_time);
        ll_comment = findViewById(R.id.ll_comment);
        tv_comment_content = findViewById(R.id.tv_comment_content);
        ll_remark_layout = findViewById(R.id.ll_remark_layout);
        initClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after coming back from the edit,
        // review, refund or price-detail screens, so the view always shows the server's current
        // state.
        charter_orders(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same route as the on-screen back arrow, including the jump to
        // the order list when fromType is "6".
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pageBack();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Entry point for other screens: packs the order id and the caller's type code into the extras
     * that onCreate reads.
     */
    public static void toDetailsOrderActivity(Activity activity, String orderId, String type) {
        Intent intent = new Intent(activity, CharaterOrderDetailsActivity.class);
        intent.putExtra(ORDERID, orderId);
        intent.putExtra(FROM_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Every listener is a DoubleClickListener, so the click goes through clickListener(). Most
     * handlers use orderId or ownerenterpriseid, which hold the values of the latest load.
     */
    private void initClick() {

        img_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                CustomerServiceUtil.start(CharaterOrderDetailsActivity.this);
            }
        });

        tv_close_deal.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Opens a confirmation popup. Only its confirm callback sends the cancel request.
                showCloseOrderPop(orderId);
            }
        });
        tv_detail_money.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                CharaOrderMoneyDetailsActivity.toMoneyDetailsActivity(CharaterOrderDetailsActivity.this, orderId);
            }
        });
        tv_charge_deal.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Fetches the payment channels first. The channel popup opens only after that
                // request succeeds.
                payTypes();
            }
        });
        tv_comment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // ownerenterpriseid is filled by charter_orders. A tap before the first load
                // finishes would send the empty starting value.
                OrderCommentActivity.toOrderCommentActivity(CharaterOrderDetailsActivity.this, orderId, ownerenterpriseid, true);
            }
        });
        tv_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Passes "0" as the type, so the edit screen opens for this order.
                FixCharaterOrderActivity.toDetailsOrderActivity(CharaterOrderDetailsActivity.this, orderId, "0");
            }
        });
        ll_look_more_driver.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                MoreDriverActivity.startAct(CharaterOrderDetailsActivity.this, true);
            }
        });
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                pageBack();
            }
        });
    }


    private void initOrderStateLayout(boolean haveBeforePayInfo, boolean haveAfterPayInfo, String totalAmount, String beforeMoney) {
        // Defaults that each state branch may override. They are set again on every call because
        // the same views are reused when the order moves to a new state.
        tv_fix.setVisibility(View.GONE);
        ll_all_money.setVisibility(View.VISIBLE);
        ll_pre_money.setVisibility(View.VISIBLE);
        tv_detail_money.setVisibility(haveBeforePayInfo ? View.VISIBLE : View.GONE);
        ll_end_money.setVisibility(afterMoneyIsZero ?  View.GONE: View.VISIBLE);
        // Before acceptance: cancel and edit are offered, paying is not, and the total and deposit
        // rows are hidden because no price is fixed yet.
        if (orderState.equals(STATE_WAIT_ROB_ORDER)) {
            details_progress_view.setProCurrent(1);
            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.VISIBLE);
            tv_fix.setVisibility(View.VISIBLE);
            center_layout.setVisibility(View.VISIBLE);
            tv_charge_deal.setVisibility(View.GONE);
            ll_all_money.setVisibility(View.GONE);
            ll_pre_money.setVisibility(View.GONE);
        } else if (orderState.equals(STATE_WAIT_ORDER)) {//待接单
            details_progress_view.setProCurrent(1);
            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.VISIBLE);
            tv_fix.setVisibility(View.VISIBLE);
            center_layout.setVisibility(View.VISIBLE);
            tv_charge_deal.setVisibility(View.GONE);
            ll_all_money.setVisibility(View.GONE);
            ll_pre_money.setVisibility(View.GONE);
        } else if (orderState.equals(STATE_WAIT_PAY)) {//待支付
            details_progress_view.setProCurrent(2);
            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.VISIBLE);
            center_layout.setVisibility(View.VISIBLE);
            tv_charge_deal.setVisibility(View.VISIBLE);
            tv_pay_before_money_des.setText("预付定金");
            tv_pay_after_money_des.setText("预估尾款");
            ll_end_money.setVisibility(View.GONE);
            tv_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
        } else if (orderState.equals(STATE_WAIT_RUN)) {
            ll_bottom_layout.setVisibility(View.GONE);
            details_progress_view.setProCurrent(3);
            tv_pay_before_money_des.setText("已付定金");
            tv_pay_after_money_des.setText("预估尾款");
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
        } else if (orderState.equals(STATE_DRIVING)) {
            details_progress_view.setProCurrent(4);
            ll_bottom_layout.setVisibility(View.GONE);
            tv_pay_before_money_des.setText("已付定金");
            tv_pay_after_money_des.setText("预估尾款");
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
        } else if (orderState.equals(STATE_PAY_END_MONEY)) {
            details_progress_view.setProCurrent(5);
            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.GONE);
            center_layout.setVisibility(View.GONE);
            tv_charge_deal.setVisibility(View.VISIBLE);
            initPhoneGroup(false);
            tv_pay_before_money_des.setText("已付定金");
            tv_pay_after_money_des.setText("待付尾款");
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
        } else if (orderState.equals(STATE_FINISH)) {
            details_progress_view.setProCurrent(6);
            initPhoneGroup(false);
            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.GONE);
            center_layout.setVisibility(View.GONE);
            tv_charge_deal.setVisibility(View.GONE);
            tv_comment.setVisibility(hasComment ? View.GONE : View.VISIBLE);
            if (hasComment) ll_bottom_layout.setVisibility(View.GONE);
            tv_pay_before_money_des.setText("已付定金");
            tv_pay_after_money_des.setText("已付尾款");
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.black));
        } else if (orderState.equals(STATE_BACK_MONEY_SUCCESS)) {
            initPhoneGroup(true);
            tv_pay_before_money_des.setText("已付定金");
            tv_pay_after_money_des.setText(haveAfterPayInfo ? "已付尾款" : "预估尾款");
        } else if (orderState.equals(STATE_CLOSE)) {
            initPhoneGroup(true);
            tv_pay_before_money_des.setText("预付定金");
            tv_pay_after_money_des.setText("预估尾款");
            ll_all_money.setVisibility(View.GONE);
            ll_end_money.setVisibility(View.GONE);
            ll_pre_money.setVisibility(Apputils.isZero(beforeMoney) ? View.GONE : View.VISIBLE);
        } else if (orderState == STATE_WAIT_MONEY_END) {
            initPhoneGroup(false);
            tv_pay_before_money_des.setText("已付定金");
            tv_pay_after_money_des.setText("已付尾款");
        } else {
            initPhoneGroup(true);
            tv_pay_before_money_des.setText(!haveBeforePayInfo ? "已付定金" : "预付定金");
            tv_pay_after_money_des.setText(haveAfterPayInfo ? "已付尾款" : "预估尾款");
        }
        // These lines run after every state branch, so they set the final result. The progress
        // view ends up hidden in every state, the bottom bar in every state without its buttons, and paid amounts are black while
        // unpaid ones are red. Example: with one payment record, the deposit is black and the
        // balance red.
        details_progress_view.setVisibility(View.GONE);


        // The colours here replace every colour the branches set above. Example: with two payment
        // records and a balance of "120", haveAfterPayInfo is true and all six amount views turn
        // black.
        tv_yuan.setTextColor(Color.parseColor(haveBeforePayInfo ? "#000000" : "#ff3939"));
        tv_yuan_left.setTextColor(Color.parseColor(haveBeforePayInfo ? "#000000" : "#ff3939"));
        tv_yuan_right.setTextColor(Color.parseColor(haveBeforePayInfo ? "#000000" : "#ff3939"));
        tv_end_yuan.setTextColor(Color.parseColor(haveAfterPayInfo ? "#000000" : "#ff3939"));
        tv_end_yuan_left.setTextColor(Color.parseColor(haveAfterPayInfo ? "#000000" : "#ff3939"));
        tv_end_yuan_right.setTextColor(haveAfterPayInfo ? Color.parseColor("#000000") : Color.parseColor("#ff3939"));
        // Only the five states whose branch shows a button keep the bottom bar. Refunded, closed,
        // awaiting final review, waiting to depart and driving lose it here.
        if (!orderState.equals(STATE_WAIT_ROB_ORDER) && !orderState.equals(STATE_WAIT_ORDER) && !orderState.equals(STATE_WAIT_PAY)
                && !orderState.equals(STATE_PAY_END_MONEY) && !orderState.equals(STATE_FINISH)) ll_bottom_layout.setVisibility(View.GONE);
    }

    private void initPhoneGroup(boolean upValue) {

    }

    /**
     * Rebuilds the route and vehicle list in one container in a fixed order: start, each via
     * point, end, a divider, one row per vehicle type, then a second divider. It reads orderState
     * through getItemCarPopMoney, so charter_orders must map the status before calling it.
     */
    private void initLineAddressCarType(
            String startAddress,
            String endAddress,
            List<CharterOrdersV2DetailBean.DataDTO.ViaPointAryDTO> mViaPointAry,
            List<CharterOrdersV2DetailBean.DataDTO.ItemsDTO> mItems,
            boolean canAfterSaleApply) {

        // The container is cleared first because onResume reloads each time. Without this every
        // return to the screen would add the rows again.
        if (group_line_address.getChildCount() > 0) {
            group_line_address.removeAllViews();
        }
        /*起点地址*/
        View viewStart = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);
        Apputils.setImgResource(viewStart, R.id.img_circle_type, R.mipmap.img_start_address);
        TextView tv_start = viewStart.findViewById(R.id.tv_address);
        Apputils.dealNullAddress(tv_start, startAddress);
        group_line_address.addView(viewStart, Apputils.getAddressItemHeightParams(32));
        /*中途位置*/
        for (int i = 0; i < mViaPointAry.size(); i++) {
            View viewMid = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);
            Apputils.setImgResource(viewMid, R.id.img_circle_type, R.mipmap.img_center_address);
            TextView tv_mid = viewMid.findViewById(R.id.tv_address);
            Apputils.dealNullAddress(tv_mid, mViaPointAry.get(i).placeDetail);
            group_line_address.addView(viewMid, Apputils.getAddressItemHeightParams(32));
        }
        /*终点地址*/
        View viewEnd = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);
        Apputils.setImgResource(viewEnd, R.id.img_circle_type, R.mipmap.img_end_address);
        TextView tv_end = viewEnd.findViewById(R.id.tv_address);
        Apputils.dealNullAddress(tv_end, endAddress);
        group_line_address.addView(viewEnd, Apputils.getAddressItemHeightParams(32));

        /*分割线*/
        TextView lin = new TextView(this);
        lin.setBackgroundColor(Color.parseColor("#f5f5f5"));
        group_line_address.addView(lin, Apputils.getLineParams(1f, DensityUtil.dip2px(5f), DensityUtil.dip2px(5f)));
        /*所选车型*/
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));
        // Each row gets its own copy of the loop index (finalI1, finalI), because the anonymous
        // listeners can only capture effectively final locals.
        for (int i = 0; i < mItems.size(); i++) {
            View viewCarType = LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_type_details, null);
            Apputils.setImgResource(viewCarType, R.id.img_car, mItems.get(i).logo);
            Apputils.setTextContent(viewCarType, R.id.tv_car_name, mItems.get(i).categoryName + " " + mItems.get(i).seatNum + " 座", "车名");
            Apputils.setTextContent(viewCarType, R.id.tv_car_num, "×" + mItems.get(i).number, "数量");
            /*查看更多车型详情*/
            ImageView img_money_details = viewCarType.findViewById(R.id.img_money_details);
            // The price icon shows only when the price chosen by getItemCarPopMoney for the
            // current state is non-zero. For example, a waiting order whose quotation is "0" gets
            // no icon.
            img_money_details.setVisibility(Apputils.isZero(getItemCarPopMoney(mItems.get(i))) ? View.GONE : View.VISIBLE);
            int finalI1 = i;
            img_money_details.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Posting to the view runs this after the current layout pass, so
                    // getLocationOnScreen returns the final on-screen position where the tooltip
                    // is anchored.
                    img_money_details.post(()->{
                        int[] localtion = new int[2];
                        img_money_details.getLocationOnScreen(localtion);
                        // Any tooltip already showing is closed before a new one is made, so
                        // tapping the icons of several vehicles leaves only one tooltip on screen.
                        if (viewTopTipsPop != null && popCarTypeMoneyDetails!= null && popCarTypeMoneyDetails.isShowing()) {
                            viewTopTipsPop.dismissPop();
                        }
                        viewTopTipsPop = (new ViewTopTipsPop(CharaterOrderDetailsActivity.this));
                        popCarTypeMoneyDetails = viewTopTipsPop.showCarMoneyPop(localtion[0], localtion[1], "单价：" + getItemCarPopMoney(mItems.get(finalI1)) + "元/辆");
                    });

                }
            });
            TextView tv_back_money = viewCarType.findViewById(R.id.tv_back_money);
            LinearLayout ll_back_money_success = viewCarType.findViewById(R.id.ll_back_money_success);
            tv_back_money.setVisibility(View.GONE);
            ll_back_money_success.setVisibility(View.GONE);
            // Status 0 with after-sale allowed offers the refund request. Status 1 shows the
            // applied marker instead. Both open the refund screen for this order and this item id,
            // and any other status shows neither.
            if (mItems.get(i).afterSaleStatus == 0 && canAfterSaleApply) {//待申请退款
                tv_back_money.setVisibility(View.VISIBLE);
                int finalI = i;
                tv_back_money.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        BackOrderMoneyActivity.jumpBackOrderMoneyActivity(CharaterOrderDetailsActivity.this, orderId, mItems.get(finalI).id);
                    }
                });
            } else if (mItems.get(i).afterSaleStatus == 1) {//已申请退款
                ll_back_money_success.setVisibility(View.VISIBLE);
                int finalI = i;
                ll_back_money_success.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        BackOrderMoneyActivity.jumpBackOrderMoneyActivity(CharaterOrderDetailsActivity.this, orderId, mItems.get(finalI).id);
                    }
                });
            }
            group_line_address.addView(viewCarType, layoutParams);
        }
        TextView lin2 = new TextView(this);
        lin2.setBackgroundColor(Color.parseColor("#f5f5f5"));
        group_line_address.addView(lin2, Apputils.getLineParams(1f, DensityUtil.dip2px(5f), DensityUtil.dip2px(5f)));
    }

    /**
     * Called on every load with driverItems. It clears old rows, shows the section only when there
     * is at least one driver and adds a row for each of the first two.
     */
    private void setDriverPhoneData(List<CharterOrdersV2DetailBean.DataDTO.DriverAryBean> driverAry) {
        ll_phone.setVisibility(View.GONE);
        if (group_phone.getChildCount() > 0) {
            group_phone.removeAllViews();
        }
        // With more than two drivers a 'more' link appears. For example, 3 drivers give 2 rows
        // plus the link, while 2 drivers give 2 rows and no link.
        ll_look_more_driver.setVisibility(driverAry.size() > 2 ? View.VISIBLE : View.GONE);
        if (driverAry.size() >0) {
            ll_phone.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30));
            for (int i = 0; i < driverAry.size(); i++) {
                if (i < 2) {   //只展示两条
                    View view = LayoutInflater.from(this).inflate(R.layout.lltab_item_phone, null);
                    ((TextView) view.findViewById(R.id.tv_car_code)).setText(driverAry.get(i).carNo);
                    ((TextView) view.findViewById(R.id.tv_name)).setText(driverAry.get(i).driverName);
                    ((TextView) view.findViewById(R.id.tv_phone)).setText(driverAry.get(i).driverMobile);
                    int finalI = i;
                    view.findViewById(R.id.tv_phone).setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                            // The tap dials the number of the driver whose row was tapped, through
                            // the index copied into finalI.
                            Apputils.callPhone(CharaterOrderDetailsActivity.this, driverAry.get(finalI).driverMobile);
                        }
                    });

                    group_phone.addView(view, layoutParams);
                }
            }
        }

    }

    //填充pay type 控件
    private void showPayTypeLayout(List<CharterOrdersV2DetailBean.DataDTO.PaymentAryBean> paymentAry) {
        if (group_pay_type.getChildCount() > 0) {
            group_pay_type.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));
        for (int i = 0; i < paymentAry.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.lltab_item_pay_type, null);
            ImageView img_pay = view.findViewById(R.id.img_pay);
            TextView tv_type = view.findViewById(R.id.tv_type);
            // Channel "0" gets the img_pay_qy icon, "1" and "3" the img_pay_wx icon, and any other
            // value, null excepted, the img_pay_zfb icon. The text comes from payChannelDesc, so
            // the label follows the server even where the icon falls to the last case.
            if (paymentAry.get(i).payChannel.equals("0")) {
                img_pay.setImageResource(R.mipmap.img_pay_qy);
            } else if (paymentAry.get(i).payChannel.equals("1") || paymentAry.get(i).payChannel.equals("3")) {
                img_pay.setImageResource(R.mipmap.img_pay_wx);
            } else {
                img_pay.setImageResource(R.mipmap.img_pay_zfb);
            }
            tv_type.setText(paymentAry.get(i).payChannelDesc);
            ((TextView) view.findViewById(R.id.tv_time)).setText(paymentAry.get(i).createTime);
            TextView tv_yuan_left = view.findViewById(R.id.tv_yuan_left);
            TextView tv_yuan_right = view.findViewById(R.id.tv_yuan_right);
            // The same amount goes through dealNumSplitDoll twice, with true for the left text
            // view and false for the right one, which matches how the order total and deposit are
            // shown.
            tv_yuan_left.setText(Apputils.dealNumSplitDoll(paymentAry.get(i).amount, true));
            tv_yuan_right.setText(Apputils.dealNumSplitDoll(paymentAry.get(i).amount, false));
            group_pay_type.addView(view, layoutParams);
        }
    }

    /**
     * Fills the review section: the anonymity tag, the two star scores, the text when present and
     * one thumbnail for each photo URL.
     */
    private void initCommentLayout(CharterOrdersV2DetailBean.DataDTO.OrderEvaluateBean response, boolean anonymity) {
        tv_hide_name.setVisibility(anonymity ? View.VISIBLE : View.GONE);
        view_start_comment.setLeavl(response.serviceScore, response.incarScore);
        // Null and empty text are treated alike and both hide the text view, so no blank line is
        // left.
        if (response.content != null && !response.content.equals("")) {
            tv_comment_content.setVisibility(View.VISIBLE);
            tv_comment_content.setText(response.content);
        } else {
            tv_comment_content.setVisibility(View.GONE);
        }
        if (group_comment.getChildCount() > 0) {
            group_comment.removeAllViews();
        }
        // 屏幕宽度
        int width = Apputils.getScreenWidth(this) - DensityUtil.dip2px(72);
        // Three thumbnails per row fit in the screen width less 72dp, with 1px taken from each.
        // Example: a 1080px screen at density 3 gives 1080 - 216 = 864, so each item is 864 / 3 -
        // 1 = 287px wide.
        int width_item = width / 3 - 1;
        int height_item = DensityUtil.dip2px(87);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width_item, height_item);
        for (int i = 0; i < response.imgAry.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_view_show_pic_new, null);
            CustomRoundAngleImageView tempImage = view.findViewById(R.id.img_show);
            Glide.with(this).load(response.imgAry.get(i)).into(tempImage);
            group_comment.addView(view, layoutParams);
            int finalIndex = i;
            tempImage.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The picture list is built at tap time from the review's URLs, and the viewer
                    // opens on the tapped photo through finalIndex.
                    List<PictureBean> photoViews = new ArrayList<>();
                    for (int j = 0; j < response.imgAry.size(); j++) {
                        photoViews.add(new PictureBean(response.imgAry.get(j)));
                    }
                    PictureBrowsing showImageDlg = new PictureBrowsing(CharaterOrderDetailsActivity.this, getWindow().getDecorView(), photoViews, finalIndex);
                    showImageDlg.show();
                }
            });
        }
    }


    private void showCloseOrderPop(String orderId) {
        HomeCloseOrderPop closeOrderPop = new HomeCloseOrderPop();
        closeOrderPop.setData(()->{
            // The orderId passed in is captured by this lambda, so confirming cancels the order
            // that was shown when the popup opened.
            closeOrderApi(orderId);
        });
        closeOrderPop.show(getSupportFragmentManager(), "homecloseorder");
    }

    /**
     * Hands orderState and both amounts to the popup, which gets the chosen channel code back to
     * payApi through the callback.
     */
    private void showPayTypePop(PayTypesBean response) {
        Log.e("测试支付: ", "发起支付，金额beforeMoney=" + beforeMoney);
        Log.e("测试支付: ", "发起支付，金额afterMoney=" + afterMoney);
        orderChargePop = new OrderChargeCharaterPop();
        orderChargePop.showPop((payType) -> {
            payApi(payType);
        }, response, orderState, beforeMoney, afterMoney);
        orderChargePop.show(getSupportFragmentManager(), "paycharater");
    }

    private void showPaySuccessPop() {
        OrderChargeSuccessPop popOrderSuccess = new OrderChargeSuccessPop(this);
        popOrderSuccess.showPop();
    }


    /**
     * With fromType "6", the main screen with the 'jumpmy' extra and then the order list at index
     * 1 are started before this screen finishes, so back lands on the list rather than on the
     * caller. Other values just finish.
     */
    private void pageBack() {
        if (fromType.equals("6")) {
            Intent intent = new Intent();
            intent.putExtra("jumpmy", "jumpmy");
            intent.setClass(CharaterOrderDetailsActivity.this, MainActivity.class);
            startActivity(intent);
            Intent mIntent = new Intent(CharaterOrderDetailsActivity.this, OrderListActivity.class);
            mIntent.putExtra("index", 1);
            startActivity(mIntent);
        }
        finish();
    }


    /**
     * 包车订单详情v2
     */
    private void charter_orders(boolean fromPay) {
        // The order id goes both into the path and into the 'id' parameter. Each of the three
        // header calls adds the name and value that HttpContext.getHeader gives for one index. The
        // JsonCallback has no progress dialog, since this runs quietly on each resume.
        OkGo.<CharterOrdersV2DetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL + orderId)
                .tag(this)
                .params("id", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersV2DetailBean>() {

                    @Override
                    public void onSuccess(Response<CharterOrdersV2DetailBean> response) {
                        // A response with another code, or with no body, changes nothing on screen
                        // and shows no message.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data == null) {
                                ToastUtils.show("订单信息不存在");
                                return;
                            }
                            ownerenterpriseid = response.body().data.ownerEnterpriseId;

                            // The first response only records the status. Each later one that
                            // differs, for example after paying or cancelling, posts a sticky
                            // RefreshListDataBean, so a list screen that subscribes later still
                            // receives it.
                            if (orderStateInt == -1) {
                                orderStateInt = response.body().data.status;
                            } else if (orderStateInt != response.body().data.status) {
                                orderStateInt = response.body().data.status;
                                EventBus.getDefault().postSticky(new RefreshListDataBean(orderId, orderStateInt, fromType));
                            }
                            // The status check above runs before this return, so a status change
                            // caused by the payment still reaches the list. After that this screen
                            // is replaced by the success screen and none of its views are
                            // refreshed.
                            if (fromPay) {// 支付完成 且支付成功
                                Log.e("测试支付: ", "支付成功，beforeMoney金额=" + beforeMoney);
                                Log.e("测试支付: ", "支付成功，afterMoney金额=" + afterMoney);
                                Log.e("测试支付: ", "支付成功，orderState=" + orderState);
                                String currentPayMoneyNew = currentPayMoney;
                                Log.e("测试支付: ", "支付成功，最终传递金额=" + currentPayMoneyNew);
                                OrderPaySuccessActivity.changeAct(CharaterOrderDetailsActivity.this, currentPayMoneyNew, orderId);
                                finish();
                                return;
                            }
                            // Shown first and hidden again for the awaiting-final-review, closed,
                            // refunded and unknown codes. initOrderStateLayout then hides it in
                            // every case anyway.
                            details_progress_view.setVisibility(View.VISIBLE);
                            if (response.body().data.status == 0) {//0 待接单
                                orderState = STATE_WAIT_ORDER;
                            } else if (response.body().data.status == 1) {//1 待支付:
                                orderState = STATE_WAIT_PAY;
                            } else if (response.body().data.status == 2) {//2待出发
                                orderState = STATE_WAIT_RUN;
                            } else if (response.body().data.status == 3) {//3行驶中
                                orderState = STATE_DRIVING;
                            } else if (response.body().data.status == 4) {//4待支付尾款
                                orderState = STATE_PAY_END_MONEY;
                            } else if (response.body().data.status == 6) {//6已完成
                                orderState = STATE_FINISH;
                            } else if (response.body().data.status == 5) {//5待终审
                                details_progress_view.setVisibility(View.GONE);
                                orderState = STATE_WAIT_MONEY_END;
                            } else if (response.body().data.status == 10) {//10已关闭
                                details_progress_view.setVisibility(View.GONE);
                                orderState = STATE_CLOSE;
                            } else if (response.body().data.status == 11) {//11 已退款
                                details_progress_view.setVisibility(View.GONE);
                                orderState = STATE_BACK_MONEY_SUCCESS;
                            }else if (response.body().data.status == 30) {
                                orderState = STATE_WAIT_ROB_ORDER;
                            }  else {//其他数据
                                details_progress_view.setVisibility(View.GONE);
                            }
                            // The dispatcher row is only ever made visible. The listener reads the
                            // number from this response when tapped, and a closed order skips the
                            // whole block.
                            if (!Apputils.isEmpty(response.body().data.dispatcherMobile)) {// 调度员电话
                                if (orderState != STATE_CLOSE) {//非已关闭
                                    ll_manager_phone.setVisibility(View.VISIBLE);
                                    tv_service_phone.setText("调度员电话：" + response.body().data.dispatcherMobile);
                                    tv_call_service.setOnClickListener(new DoubleClickListener() {
                                        @Override
                                        public void clickListener() {

                                            Apputils.callPhone(CharaterOrderDetailsActivity.this, response.body().data.dispatcherMobile);
                                        }
                                    });
                                }
                            }
                            // Both amount fields are updated before the pay buttons can be used,
                            // so the payment popup and payApi get this load's figures. The balance
                            // comes from the nested afterBusFareVo object.
                            beforeMoney = response.body().data.beforePayAmountYuan;
                            afterMoney = response.body().data.afterBusFareVo.afterPayAmountYuan;
                            String totalAmount = response.body().data.totalAmountYuan;
                            tv_money_order_left.setText(Apputils.dealNumSplitDoll(totalAmount, true));
                            tv_money_order_right.setText(Apputils.dealNumSplitDoll(totalAmount, false));
                            // A route or vehicle field that is missing throws here. The exception
                            // is only logged, so the driver, payment and state sections below
                            // still fill in.
                            try {

                                //填充信息
                                initLineAddressCarType(
                                        response.body().data.startPoint.placeDetail,
                                        response.body().data.endPoint.placeDetail,
                                        response.body().data.viaPointAry,
                                        response.body().data.items,
                                        response.body().data.canAfterSaleApply
                                );
                            } catch (Exception e) {
                                Log.e("okgo", e.toString());
                            }
                            tv_run_type.setText(Apputils.getRunType(response.body().data.charterTypeDesc));
                            tv_runtype.setText(Apputils.getRunType(response.body().data.charterTypeDesc));
                            tv_start_time.setText(response.body().data.startTime);
                            if (!Apputils.isEmpty(response.body().data.returnTime)) {
                                ll_back_time.setVisibility(View.VISIBLE);
                                tv_end_time.setText(response.body().data.returnTime);
                            } else {
                                ll_back_time.setVisibility(View.GONE);
                            }
                            // An order without a company name shows '个人' as the customer type.
                            tv_business_name.setText(Apputils.isEmpty(response.body().data.charterCompanyName) ? "个人" : response.body().data.charterCompanyName);
                            tv_line.setText(response.body().data.linkMan);
                            tv_line_phone.setText(response.body().data.linkPhone);
                            // 渠道3的订单隐藏备注
                            if (response.body().data.orderChannel == 3) {
                                ll_remark_layout.setVisibility(View.GONE);
                            }
                            // Null or empty remarks show '无' rather than an empty field.
                            tv_des.setText(response.body().data.charterRemark != null && !response.body().data.charterRemark.equals("") ? response.body().data.charterRemark : "无");
                            //司机信息
                            driverItems = response.body().data.driverAry;
                            setDriverPhoneData(driverItems);
                            tv_order_code.setText(response.body().data.orderNo);
                            tv_order_time.setText(response.body().data.createTime);
                            tv_yuan_left.setText(Apputils.dealNumSplitDoll(response.body().data.beforePayAmountYuan, true));
                            tv_yuan_right.setText(Apputils.dealNumSplitDoll(response.body().data.beforePayAmountYuan, false));
                            afterMoneyIsZero = Apputils.isZero(response.body().data.afterBusFareVo.afterPayAmountYuan);
                            tv_end_yuan_left.setText(Apputils.dealNumSplitDoll(response.body().data.afterBusFareVo.afterPayAmountYuan, true));
                            tv_end_yuan_right.setText(Apputils.dealNumSplitDoll(response.body().data.afterBusFareVo.afterPayAmountYuan, false));
                            // The records section hides when there are no payments.
                            // initOrderStateLayout applies the same null-or-empty test again when
                            // it decides the colours.
                            if (response.body().data.paymentAry == null || response.body().data.paymentAry.size() == 0) {//无支付记录
                                ll_pay_type.setVisibility(View.GONE);
                            } else {//有支付记录
                                ll_pay_type.setVisibility(View.VISIBLE);
                                showPayTypeLayout(response.body().data.paymentAry);
                            }
                            // A review is looked for only on finished or refunded orders. Every
                            // other state sets hasComment to true, which is read only by the
                            // finished-order branch of initOrderStateLayout.
                            if (orderState.equals(STATE_FINISH) || orderState.equals(STATE_BACK_MONEY_SUCCESS)) {
                                if (response.body().data.orderEvaluate != null) {
                                    ll_comment.setVisibility(View.VISIBLE);
                                    hasComment = true;
                                    initCommentLayout(response.body().data.orderEvaluate, response.body().data.orderEvaluate.anonymity);
                                } else {
                                    ll_comment.setVisibility(View.GONE);
                                    hasComment = false;
                                }
                            } else {
                                hasComment = true;
                                ll_comment.setVisibility(View.GONE);
                            }
                            // Deposit is taken as paid when there is at least one payment record.
                            // Balance is taken as paid when there are at least two and the balance
                            // is non-zero. Example: one record means a black deposit and a red
                            // balance, while two records with a balance of "0" still leave the
                            // balance unpaid.
                            initOrderStateLayout(response.body().data.paymentAry != null  && response.body().data.paymentAry.size() > 0 , response.body().data.paymentAry != null  && response.body().data.paymentAry.size() > 1 && !Apputils.isZero(afterMoney), totalAmount, response.body().data.beforePayAmountYuan);
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersV2DetailBean> response) {
                        // Network failures only toast. The screen keeps whatever an earlier load
                        // put there.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 订单付款类型
     */
    private void payTypes() {
        // The stage is "before" only while the deposit is due, and "after" in every other state.
        // The channels for that stage are shown in the popup under a blocking progress dialog.
        OkGo.<PayTypesBean>get(HttpAddress.CHARTER_ORDER_PAYTYPES + orderId + "/channel")
                .tag(this)
                .params("orderId", orderId)
                .params("sourceType", 1)
                .params("stage", orderState.equals(STATE_WAIT_PAY) ? "before" : "after")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayTypesBean>(this) {

                    @Override
                    public void onSuccess(Response<PayTypesBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            showPayTypePop(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<PayTypesBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /*
     * 支付
     * */
    private void payApi(String payType) {
        // The stage and the amount remembered for the success screen are picked from orderState. A
        // state other than the two payment states leaves the stage empty and currentPayMoney at
        // its old value.
        JSONObject params = new JSONObject();
        try {
            String stage = "";
            if (orderState.equals(STATE_WAIT_PAY)) {
                stage = "before";
                currentPayMoney = beforeMoney;
            } else if (orderState.equals(STATE_PAY_END_MONEY)) {
                stage = "after";
                currentPayMoney = afterMoney;
            }
            params.put("payChannel", payType);
            params.put("stage", stage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With isSpliceUrl(true) and upJson, the JSON body with payChannel and stage is posted,
        // and OkGo also adds any URL parameters to the address.
        OkGo.<PayBean>post(HttpAddress.CHARTER_ORDER_PAY + orderId)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayBean>(this) {
                    @Override
                    public void onSuccess(Response<PayBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (orderChargePop != null) {
                                orderChargePop.dissmissPop();
                            }
                            // Channel "2" hands the server's prepared Alipay string to the Alipay
                            // SDK and "1" the prepared WeChat fields to the WeChat SDK. "5" needs
                            // no SDK step and counts as paid at once. Any other channel, or a
                            // missing preparation object, closes the popup and does nothing more.
                            if (payType.equals("2") && response.body().data.aliPayPreparation != null) {
                                startAliPay(response.body().data.aliPayPreparation);
                            } else if (payType.equals("1") && response.body().data.wxPayPreparation != null) {
                                startWxPay(response.body().data.wxPayPreparation);
                            } else if (payType.equals("5")) {
                                paySuccess();
                            }
                        }else if (response.body().code.equals("110007")){
                            ToastMake.showDealTips(CharaterOrderDetailsActivity.this, response.body().message);
                        }else{
                            ToastUtils.show(!Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");

                        }
                    }

                    @Override
                    public void onError(Response<PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 取消订单
     */
    private void closeOrderApi(String orderId) {
        // A PUT to the order's cancel path. On success the list screen is marked for refresh and
        // the order is reloaded, which moves the view into the closed state.
        OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + orderId + "/cancel")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(this) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("取消成功");
                            OrderListActivity.setRefreshTag(2);//刷新列表页
                            charter_orders(false);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * The price shown for a vehicle type depends on the state. Waiting for acceptance, waiting for
     * grab and closed use the quotation, and every later state uses the agreed unit price. Both
     * are passed through doubleNumDelectZero before display and before the zero check.
     */
    private String getItemCarPopMoney(CharterOrdersV2DetailBean.DataDTO.ItemsDTO itemsDTO) {
        String tempMoney = "0";
        if (orderState == STATE_WAIT_ORDER || orderState == STATE_WAIT_ROB_ORDER || orderState == STATE_CLOSE) {//待接单
            tempMoney = Apputils.doubleNumDelectZero(itemsDTO.quotationContent);
        } else {
            tempMoney = Apputils.doubleNumDelectZero(itemsDTO.unitPrice);
        }
        return tempMoney;
    }

    /*
     * 发起支付宝支付
     * */
    private void startAliPay(String aliPayInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // string goes back to the main thread through mHandler with SDK_PAY_FLAG_ALI as the
        // message type.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            String result = alipay.pay(aliPayInfo);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG_ALI;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*
     * 发起微信支付
     * */
    private void startWxPay(PayBean.DataBean.WxPayPreparationBean wxPayPreparation) {
        // The flag goes up before the request is sent, so the PayEvent that follows WeChat's
        // result is accepted by onEvent.
        is_wx_pay = true;
        // The request is filled field by field from the server's preparation object. The app id
        // given to createWXAPI is the client constant, while request.appId comes from the server.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        PayReq request = new PayReq();
        request.appId = wxPayPreparation.appId;
        request.partnerId = wxPayPreparation.partnerId;
        request.prepayId = wxPayPreparation.prepayId;
        request.nonceStr = wxPayPreparation.noncestr;
        request.timeStamp = wxPayPreparation.timestamp;
        request.packageValue = wxPayPreparation.packageValue;
        request.sign = wxPayPreparation.sign;
        wxapi.sendReq(request);
    }

    // 支付宝支付结果回调
    private Handler mHandler = new Handler() {
        // The Handler is created with the activity, so on the main thread in the usual case, and
        // handleMessage runs there, where paySuccess may touch the views and start a request.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // PayResult parses the string the Alipay SDK returned. Any status other than "9000",
            // whether a failure or a cancel, shows the same cancelled message.
            if (msg.what == SDK_PAY_FLAG_ALI) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else {
                    ToastUtils.show("您已取消支付");
                }
                LogUtils.e("测试支付宝支付: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * Runs on the main thread for each posted PayEvent. Success means the string "true", and it
     * counts only when is_wx_pay was raised in this process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        if (event != null) {
            if (is_wx_pay && event.getPaySuccess() != null && event.getPaySuccess().equals("true")) {
                paySuccess();
            }
        }
    }

    /**
     * The shared end point of all three payment routes: Alipay through mHandler, WeChat through
     * onEvent, and channel "5" straight from payApi.
     */
    private void paySuccess() {
        //跳转成功页面
        OrderListActivity.setRefreshTag(2);//刷新列表页
        // Reports a charter_pay event to Umeng with the user's mobile, id, name and the app
        // version before the reload.
        UmengEventUp.objectUpEvent(this, "charter_pay", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));
        // fromPay=true makes charter_orders open the success screen with currentPayMoney and
        // finish this one after the order is fetched again.
        charter_orders(true);
    }

}
