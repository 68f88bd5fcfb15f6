/*
 * Shows one charter order, loaded by its id, and lets the passenger act on it according to its
 * status. charter_orders fetches the details, maps the numeric status to an orderState string,
 * fills the route, vehicle, driver, payment and comment views, and then calls
 * initOrderStateLayout, which picks the progress step, colours and buttons for that state.
 * Cancelling, paying (a "before" or "after" stage), commenting, editing and per-vehicle refunds
 * each start from a button. Alipay results return through a worker thread and mHandler, and WeChat
 * results return as an EventBus PayEvent. A successful payment refetches the order with
 * isPayRefresh true, which opens the success screen and closes this one.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.galnero.R;
import com.galnero.entity.CharterOrdersDetailBean;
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
import com.galnero.ui.activity.charteredcar.backmoney.OrderServiceDetailsActivity;
import com.galnero.ui.activity.charteredcar.oldpage.CharaterOrderDetailsOldActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.FixCharaterOrderActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.DetailsProgressView;
import com.galnero.widget.PictureBrowsing;
import com.galnero.widget.StarCommentView;
import com.galnero.widget.pop.CloseOrderReasonPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
import com.galnero.widget.pop.OrderChargeSuccessPop;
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

public class DetailsOrderActivity extends BaseActivity {


    /**
     * Intent extra key; when it is present and true, onCreate sets the look-more tag to false, so
     * a finished order first renders with the extra-info section already open.
     */
    public static final String SHOW_HIDE = "SHOW_HIDE";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String ORDERID = "ORDERID";
    /**
     * State keys that charter_orders derives from the server status: 0 wait order, 1 wait pay, 2
     * wait run, 3 driving, 4 pay end money, 5 wait money end, 6 finish, 10 close, 11 refund
     * success.
     */
    public static final String STATE_WAIT_ORDER = "state_wait_order";
    public static final String STATE_WAIT_PAY = "state_wait_pay";
    public static final String STATE_WAIT_RUN = "state_wait_run";
    public static final String STATE_DRIVING = "state_driving";
    public static final String STATE_PAY_END_MONEY = "state_pay_end_money";
    public static final String STATE_FINISH = "state_finish";
    public static final String STATE_CLOSE = "state_close";
    public static final String STATE_BACK_MONEY_SUCCESS = "state_back_money_success";
    public static final String STATE_WAIT_MONEY_END = "state_wait_money_end";
    private TextView center_layout;


    /**
     * Only reads extras, registers for events and binds views; the first network load happens in
     * onResume, which always follows onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are static and outlive any single page, so they are cleared here; a leftover
        // is_wx_pay of true would let a PayEvent meant for another page trigger paySuccess on this
        // one.
        driverItems = null;
        is_wx_pay = false;
        super.onCreate(savedInstanceState);
        // Both values come from the extras written by the toDetailsOrderActivity launchers;
        // orderId is appended to every request URL below.
        fromType = getIntent().getStringExtra(DetailsOrderActivity.FROM_TYPE);
        orderId = getIntent().getStringExtra(DetailsOrderActivity.ORDERID);
        setContentView(R.layout.activity_details_order);

        // Registration lets onEvent receive WeChat PayEvent results; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        image_back = findViewById(R.id.image_back);
        img_kf = findViewById(R.id.img_kf);
        tv_hide_name = findViewById(R.id.tv_hide_name);
        details_progress_view = findViewById(R.id.details_progress_view);
        tv_detail_money = findViewById(R.id.tv_detail_money);
        tv_null_money = findViewById(R.id.tv_null_money);
        group_line_address = findViewById(R.id.group_line_address);
        tv_close_deal = findViewById(R.id.tv_close_deal);
        tv_charge_deal = findViewById(R.id.tv_charge_deal);
        ll_bottom_layout = findViewById(R.id.ll_bottom_layout);
        view_start_comment = findViewById(R.id.view_start_comment);
        // Stars on this page only display the saved scores, so user input on them is turned off.
        view_start_comment.setCanStarDeal(false);
        tv_yuan = findViewById(R.id.tv_yuan);
        ll_phone = findViewById(R.id.ll_phone);
        tv_fix = findViewById(R.id.tv_fix);
        tv_yuan_left = findViewById(R.id.tv_yuan_left);
        group_phone = findViewById(R.id.group_phone);
        tv_yuan_right = findViewById(R.id.tv_yuan_right);
        ll_end_money = findViewById(R.id.ll_end_money);
        center_layout = findViewById(R.id.center_layout);
        ll_pay_type = findViewById(R.id.ll_pay_type);
        group_pay_type = findViewById(R.id.group_pay_type);
        tv_end_yuan = findViewById(R.id.tv_end_yuan);
        tv_end_yuan_left = findViewById(R.id.tv_end_yuan_left);
        tv_end_yuan_right = findViewById(R.id.tv_end_yuan_right);
        tv_comment = findViewById(R.id.tv_comment);
        ll_hide_layout = findViewById(R.id.ll_hide_layout);
        ll_look_more = findViewById(R.id.ll_look_more);
        tv_look_more = findViewById(R.id.tv_look_more);
        scrollview = findViewById(R.id.scrollview);
        img_car_type = findViewById(R.id.img_car_type);
        tv_money_order_left = findViewById(R.id.tv_money_order_left);
        tv_money_order_right = findViewById(R.id.tv_money_order_right);
        group_comment = findViewById(R.id.group_comment);
        ll_look_more_driver = findViewById(R.id.ll_look_more_driver);
        img_angel = findViewById(R.id.img_angel);
        // The tag holds a Boolean that both the look-more click handler and initOrderStateLayout
        // cast to boolean, so it must be set before either can run; true means the extra section
        // is collapsed and the next tap expands it.
        ll_look_more.setTag(true);

        // Flipping the tag to false makes the finished-state layout show the extra section and the
        // collapse label on the first render.
        if (getIntent().hasExtra(DetailsOrderActivity.SHOW_HIDE)) {
            if (getIntent().getBooleanExtra(DetailsOrderActivity.SHOW_HIDE, false)) {
                ll_look_more.setTag(false);
            }
        }

        tv_run_type = findViewById(R.id.tv_run_type);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_people_num = findViewById(R.id.tv_people_num);
        ll_back_time = findViewById(R.id.ll_back_time);
        tv_use = findViewById(R.id.tv_use);
        img_glgq = findViewById(R.id.img_glgq);
        img_sjcy = findViewById(R.id.img_sjcy);
        img_sjzs = findViewById(R.id.img_sjzs);
        img_tcf = findViewById(R.id.img_tcf);
        tv_business_name = findViewById(R.id.tv_business_name);
        tv_line_phone = findViewById(R.id.tv_line_phone);
        tv_line = findViewById(R.id.tv_line);
        tv_des = findViewById(R.id.tv_des);
        tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_time = findViewById(R.id.tv_order_time);
        ll_comment = findViewById(R.id.ll_comment);
        tv_comment_content = findViewById(R.id.tv_comment_content);

        initClick();
    }

    private NestedScrollView scrollview;
    private ImageView image_back;
    private GroupLayoutGroup group_line_address;
    private TextView tv_close_deal;
    private TextView tv_charge_deal;
    private StarCommentView view_start_comment;
    private TextView tv_yuan;
    private TextView tv_fix;
    private LinearLayout ll_phone;
    private GroupLayoutGroup group_phone;
    private TextView tv_yuan_left;
    private TextView tv_yuan_right;
    /**
     * Replaced on each successful detail fetch; a status code outside the mapped ones leaves the
     * previous value, which starts as the wait-order state.
     */
    private String orderState = STATE_WAIT_ORDER;
    /**
     * -1 marks that no status has been loaded yet, so the first fetch only records the value and
     * does not post a list-refresh event.
     */
    private int orderStateInt = -1;
    private TextView tv_end_yuan;
    private TextView tv_end_yuan_left;
    private LinearLayout ll_end_money;
    private TextView tv_end_yuan_right;
    private GroupLayoutGroup group_pay_type;
    private TextView tv_comment;
    private LinearLayout ll_look_more;
    private TextView tv_look_more;
    private TextView img_car_type;
    private TextView tv_money_order_left;
    private TextView tv_money_order_right;
    /**
     * Copied from each detail response; only "1" lets a finished order show per-vehicle refund
     * buttons in initLineAddressCarTyp.
     */
    private String canAfterSaleApply = "";
    private GroupLayoutGroup group_comment;
    private LinearLayout ll_look_more_driver;
    private ImageView img_angel;
    private TextView tv_run_type;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_people_num;
    private LinearLayout ll_back_time;
    private TextView tv_use;
    private TextView img_glgq;
    private TextView img_sjcy;
    private TextView img_sjzs;
    private TextView img_tcf;
    private TextView tv_business_name;
    private TextView tv_line_phone;
    private TextView tv_line;
    private TextView tv_des;
    private TextView tv_order_code;
    private TextView tv_order_time;
    private LinearLayout ll_comment;
    private TextView tv_comment_content;
    private String fromType = "";
    private String orderId = "";
    private DetailsProgressView details_progress_view;
    private TextView tv_detail_money;
    private TextView tv_null_money;
    /**
     * True both when a finished order already has a comment and for every non-finished state; the
     * look-more handler and the finished layout hide the bottom bar whenever it is true.
     */
    private boolean hasComment = false;
    private LinearLayout ll_bottom_layout;
    private LinearLayout ll_pay_type;
    private CloseOrderReasonPop closeOrderReasonPop;
    private PopupWindow popCloseOrderReason;
    private ImageView img_kf;
    private TextView tv_hide_name;
    private LinearLayout ll_hide_layout;
    /**
     * what value that marks Alipay results posted from the pay thread to mHandler.
     */
    private int SDK_PAY_FLAG_ALI = 1;
    /**
     * Fare strings from the last detail fetch; they are shown in the pay pop and used to pick the
     * amount for the success screen, and hold "0" until the first load.
     */
    protected String beforeMoney = "0";
    protected String afterMoney = "0";
    private boolean showHide = false;

    @Override
    protected void onResume() {
        // Refetching on every resume brings the page back in line with the server after the
        // comment, edit, refund or payment screens return here.
        super.onResume();
        charter_orders(false);
    }

    /**
     * Wires each button once; plain listeners drop rapid repeat taps through FastClickUtils, and
     * the others use DoubleClickListener.
     */
    private void initClick() {
        img_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                CustomerServiceUtil.start(DetailsOrderActivity.this);
            }
        });

        tv_close_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                showCloseOrderPop(orderId);
            }
        });
        ll_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: the tag is true and hasComment is false, so the extra section and
                // the bottom bar become visible, the label and arrow switch to the collapse form,
                // and the tag becomes false; the next tap reverses all of it.
                boolean isExpanding = (boolean) ll_look_more.getTag();
                ll_hide_layout.setVisibility(isExpanding ? View.VISIBLE : View.GONE);
                // The bottom bar in the finished state only carries the comment button, so it
                // appears together with the expanded section and only while no comment exists.
                ll_bottom_layout.setVisibility(isExpanding && !hasComment ? View.VISIBLE : View.GONE);

                //是否展开中
                tv_look_more.setText(isExpanding ? "收起" : "查看更多信息");
                img_angel.setImageResource(isExpanding ? R.mipmap.img_top : R.mipmap.img_down);
                ll_look_more.setTag(!isExpanding);
                // The scroll helper runs only when the section is being opened, not when it is
                // closed.
                if (isExpanding) {
                    Apputils.scrollToTopBottom(scrollview, false);
                }

            }
        });

        tv_detail_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick())
                    return;
                MoneyDetailsActivity.toMoneyDetailsActivity(DetailsOrderActivity.this, orderId);
            }
        });


        tv_charge_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick())
                    return;
                // The pay pop is not shown directly; payTypes first asks the server which channels
                // apply to the current stage and opens the pop from its callback.
                payTypes();
            }
        });

        tv_comment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                OrderCommentActivity.toOrderCommentActivity(DetailsOrderActivity.this, orderId, null, true);
            }
        });

        tv_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                FixCharaterOrderActivity.toDetailsOrderActivity(DetailsOrderActivity.this, orderId, "0");
            }
        });

        ll_look_more_driver.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The assignment must happen before startActivity so the driver screen reads the
                // list from the latest fetch; it is null until a detail response has arrived.
                CharaterOrderDetailsOldActivity.driverItems = driverItems;// the list MoreDriverActivity shows
                startActivity(new Intent(DetailsOrderActivity.this, MoreDriverActivity.class));
            }
        });

        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                pageBack();
            }
        });
    }


    /**
     * The back key first closes an open cancel-reason pop and consumes the event; otherwise
     * pageBack runs and the event also goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (closeOrderReasonPop != null && popCloseOrderReason != null && popCloseOrderReason.isShowing()) {
                closeOrderReasonPop.dismissPop();
                // Clearing both references makes the next back press reach pageBack instead of
                // this branch.
                popCloseOrderReason = null;
                closeOrderReasonPop = null;
                return true;
            } else {
                pageBack();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no PayEvent reaches a destroyed page.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Leaves SHOW_HIDE unset, so the look-more tag keeps its default true and a finished order
     * opens collapsed.
     */
    public static void toDetailsOrderActivity(Activity activity, String orderId, String fromType) {
        Intent intent = new Intent(activity, DetailsOrderActivity.class);
        intent.putExtra(DetailsOrderActivity.ORDERID, orderId);
        intent.putExtra(DetailsOrderActivity.FROM_TYPE, fromType);
        activity.startActivity(intent);
    }

    /**
     * Same as the launcher above, plus SHOW_HIDE; passing true makes a finished order open with
     * the extra section shown.
     */
    public static void toDetailsOrderActivity(Activity activity, String orderId, String fromType, boolean showHide) {
        Intent intent = new Intent(activity, DetailsOrderActivity.class);
        intent.putExtra(DetailsOrderActivity.ORDERID, orderId);
        intent.putExtra(DetailsOrderActivity.FROM_TYPE, fromType);
        intent.putExtra(DetailsOrderActivity.SHOW_HIDE, showHide);
        activity.startActivity(intent);
    }

    /**
     * Must run after charter_orders has set orderState and hasComment; the look-more row and the
     * edit button are hidden first, so only the wait-order branch shows edit and only the finished
     * branch shows look-more.
     */
    private void initOrderStateLayout() {
        ll_look_more.setVisibility(View.GONE);
        tv_fix.setVisibility(View.GONE);
        if (orderState.equals(STATE_WAIT_ORDER)) {

            // The progress view steps 1 to 6 follow the six states that keep it visible; every
            // other state hides it.
            details_progress_view.setProCurrent(1);

            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));


            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.VISIBLE);
            tv_fix.setVisibility(View.VISIBLE);
            center_layout.setVisibility(View.VISIBLE);
            tv_charge_deal.setVisibility(View.GONE);
        } else if (orderState.equals(STATE_WAIT_PAY)) {

            // Awaiting the first payment: the amount turns red and both cancel and pay show;
            // payTypes and payApi send the "before" stage for this state.
            details_progress_view.setProCurrent(2);
            tv_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));

            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.VISIBLE);
            center_layout.setVisibility(View.VISIBLE);
            tv_charge_deal.setVisibility(View.VISIBLE);
        } else if (orderState.equals(STATE_WAIT_RUN)) {

            // Awaiting the trip: no bottom buttons here, but initLineAddressCarTyp offers
            // per-vehicle refunds in this state.
            ll_bottom_layout.setVisibility(View.GONE);
            details_progress_view.setProCurrent(3);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));

        } else if (orderState.equals(STATE_DRIVING)) {

            details_progress_view.setProCurrent(4);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));

            ll_bottom_layout.setVisibility(View.GONE);


        } else if (orderState.equals(STATE_PAY_END_MONEY)) {

            // Awaiting the final payment: the final amount is red and only the pay button remains;
            // payTypes and payApi send the "after" stage.
            details_progress_view.setProCurrent(5);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));

            tv_end_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));

            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.GONE);
            center_layout.setVisibility(View.GONE);
            tv_charge_deal.setVisibility(View.VISIBLE);


            initPhoneGroup(false);

        } else if (orderState.equals(STATE_FINISH)) {

            ll_look_more.setVisibility(View.VISIBLE);
            // The local is named isExpanded but a true tag means collapsed; with the default tag
            // true the section is hidden, the label invites opening it and the arrow points down.
            boolean isExpanded = (boolean) ll_look_more.getTag();
            ll_hide_layout.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            tv_look_more.setText(isExpanded ? "查看更多信息" : "收起");
            img_angel.setImageResource(isExpanded ? R.mipmap.img_down : R.mipmap.img_top);
            details_progress_view.setProCurrent(6);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));

            initPhoneGroup(false);

            tv_end_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.black));

            ll_bottom_layout.setVisibility(View.VISIBLE);
            tv_close_deal.setVisibility(View.GONE);
            center_layout.setVisibility(View.GONE);
            tv_charge_deal.setVisibility(View.GONE);

            // The comment button shows only while no comment exists.
            tv_comment.setVisibility(hasComment ? View.GONE : View.VISIBLE);

            // The bar is shown only when there is no comment and the section is open (tag false),
            // which matches what the click handler produces after an expand.
            if (hasComment || isExpanded) {
                ll_bottom_layout.setVisibility(View.GONE);
            }
        } else {

            if (orderState.equals(STATE_CLOSE) || orderState.equals(STATE_BACK_MONEY_SUCCESS)) {
                initPhoneGroup(true);
            } else {
                if (orderState == STATE_WAIT_MONEY_END)
                    initPhoneGroup(false);
                else
                    initPhoneGroup(true);
            }

            // Wait-money-end, closed, refund-success and unmapped statuses share this layout: no
            // progress view, black amounts and no bottom buttons.
            details_progress_view.setVisibility(View.GONE);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));

            tv_end_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.black));

            ll_bottom_layout.setVisibility(View.GONE);

        }
    }

    private void initPhoneGroup(boolean isHidePhone) {
    }

    /**
     * Rebuilds the route and vehicle list from scratch on each fetch: a start row, one row per via
     * point, an end row, a divider, one row per vehicle and a closing divider. The caller wraps
     * the call in a try/catch that logs, so a missing point or list leaves the group partly built
     * rather than crashing.
     */
    private void initLineAddressCarTyp(String startAddress, String endAddress, List<CharterOrdersDetailBean.DataBean.ViaPointAryBean> viewPoint, List<CharterOrdersDetailBean.DataBean.CartBean> charterItems) {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        if (group_line_address.getChildCount() > 0) {
            group_line_address.removeAllViews();
        }
        View viewStart = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);

        Apputils.setImgResource(viewStart, R.id.img_circle_type, R.mipmap.img_start_address);
        Apputils.setTextContent(this, viewStart, R.id.tv_address, startAddress, "出发地");
        group_line_address.addView(viewStart, Apputils.getAddressItemHeightParams(32));

        for (int i = 0; i < viewPoint.size(); i++) {
            View viewCenter = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);

            Apputils.setImgResource(viewCenter, R.id.img_circle_type, R.mipmap.img_center_address);
            Apputils.setTextContent(this, viewCenter, R.id.tv_address, viewPoint.get(i).placeDetail, "途径地");

            group_line_address.addView(viewCenter, Apputils.getAddressItemHeightParams(32));
        }
        View viewEnd = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);

        Apputils.setImgResource(viewEnd, R.id.img_circle_type, R.mipmap.img_end_address);
        Apputils.setTextContent(this, viewEnd, R.id.tv_address, endAddress, "目的地");

        group_line_address.addView(viewEnd, Apputils.getAddressItemHeightParams(32));


        TextView tv_line = new TextView(this);
        tv_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
        group_line_address.addView(tv_line, Apputils.getLineParams(1, DensityUtil.dip2px(5), DensityUtil.dip2px(5)));

        ViewGroup.LayoutParams v_param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));
        for (int i = 0; i < charterItems.size(); i++) {
            View car_type = LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_type_details, null);

            Apputils.setImgResource(car_type, R.id.img_car, charterItems.get(i).logo);
            // The name joins the model and the seat count, so a model "M" with seatNumber 45 reads
            // "M 45座"; the number row becomes "×" plus the quantity.
            Apputils.setTextContent(car_type, R.id.tv_car_name, charterItems.get(i).busModelName + " " + charterItems.get(i).seatNumber + "座", "车名");
            Apputils.setTextContent(car_type, R.id.tv_car_num, "×" + charterItems.get(i).number, "数量");


            LinearLayout img_more = car_type.findViewById(R.id.img_more);
            img_more.setVisibility(View.GONE);
            TextView tv_back_money = car_type.findViewById(R.id.tv_back_money);
            tv_back_money.setVisibility(View.GONE);
            TextView tv_has_back_money = car_type.findViewById(R.id.tv_has_back_money);
            // A refund button needs an item status of "0", no after-sale order yet, and an order
            // that is waiting to run or is finished with canAfterSaleApply "1". A finished order
            // with canAfterSaleApply "0" therefore falls to the else branch.
            if (charterItems.get(i).status.equals("0") && Apputils.isEmpty(charterItems.get(i).afterSaleOrderId) && (orderState.equals(STATE_WAIT_RUN) || (orderState.equals(STATE_FINISH) && canAfterSaleApply.equals("1")))) {
                tv_back_money.setVisibility(View.VISIBLE);
                // The loop index is copied into an effectively final local so the click listener
                // can capture the item it belongs to.
                int finalI = i;
                tv_back_money.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        BackOrderMoneyActivity.jumpBackOrderMoneyActivity(DetailsOrderActivity.this, orderId, charterItems.get(finalI).itemId);
                    }
                });
                tv_has_back_money.setVisibility(View.GONE);
            } else {
                // Items with an after-sale status description show it with a tappable arrow row;
                // that row opens the after-sale detail only when an after-sale order id exists.
                // Items without a description keep all three views hidden.
                if (!Apputils.isEmpty(charterItems.get(i).afterSaleStatusDesc)) {
                    int finalI1 = i;
                    img_more.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                            if (!Apputils.isEmpty(charterItems.get(finalI1).afterSaleOrderId)) {
                                OrderServiceDetailsActivity.toBackMoneyDetailsActivity(DetailsOrderActivity.this, null, charterItems.get(finalI1).afterSaleOrderId, orderId, charterItems.get(finalI1).itemId, null, null);
                            }
                        }
                    });

                    tv_back_money.setVisibility(View.GONE);
                    img_more.setVisibility(View.VISIBLE);
                    tv_has_back_money.setVisibility(View.VISIBLE);
                    tv_has_back_money.setText(charterItems.get(i).afterSaleStatusDesc);
                }
            }

            group_line_address.addView(car_type, v_param);
        }

        TextView tv_line2 = new TextView(this);
        tv_line2.setBackgroundColor(Color.parseColor("#f5f5f5"));
        group_line_address.addView(tv_line2, Apputils.getLineParams(1, DensityUtil.dip2px(5), DensityUtil.dip2px(5)));

    }


    /**
     * The phone section stays hidden for an empty list; otherwise at most the first five drivers
     * get rows, and the more-drivers entry appears only above five. For example, seven drivers
     * give rows for indexes 0 to 4 plus the entry.
     */
    private void setDriverPhoneData(List<CharterOrdersDetailBean.DataBean.DriverAryBean> driverItems) {

        ll_phone.setVisibility(View.GONE);

        if (group_phone.getChildCount() > 0) {
            group_phone.removeAllViews();
        }

        ll_look_more_driver.setVisibility(driverItems.size() > 5 ? View.VISIBLE : View.GONE);

        if (driverItems.size() > 0) {

            ll_phone.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams v_param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
            for (int i = 0; i < driverItems.size(); i++) {

                // The loop still visits every index, but only indexes below five inflate a row.
                if (i < 5) {
                    View view_item = LayoutInflater.from(this).inflate(R.layout.lltab_item_phone, null);
                    TextView tv_car_code = view_item.findViewById(R.id.tv_car_code);
                    tv_car_code.setText(driverItems.get(i).carNo);
                    TextView tv_name = view_item.findViewById(R.id.tv_name);
                    tv_name.setText(driverItems.get(i).driverName);
                    TextView tv_phone = view_item.findViewById(R.id.tv_phone);

                    tv_phone.setText(driverItems.get(i).driverMobile);

                    int finalI = i;
                    tv_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtils.isFastClick()) {
                                return;
                            }
                            // The number dialled is read from the list at the captured index when
                            // the tap happens, not from the text shown in the view.
                            Apputils.callPhone(DetailsOrderActivity.this, driverItems.get(finalI).driverMobile);
                        }
                    });
                    group_phone.addView(view_item, v_param);
                }
            }
        }
    }


    /**
     * Rebuilds one row per payment record. Channel "0" shows the enterprise label, "1" or "3" the
     * WeChat Pay label, and any other code the Alipay label.
     */
    private void showPayTypeLayout(List<CharterOrdersDetailBean.DataBean.PaymentAryBean> paymentAry) {
        if (group_pay_type.getChildCount() > 0) {
            group_pay_type.removeAllViews();
        }


        ViewGroup.LayoutParams v_param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));

        for (int i = 0; i < paymentAry.size(); i++) {

            View view_item = LayoutInflater.from(this).inflate(R.layout.lltab_item_pay_type, null);

            ImageView img_pay = view_item.findViewById(R.id.img_pay);
            TextView tv_type = view_item.findViewById(R.id.tv_type);

            if (paymentAry.get(i).payChannel.equals("0")) {
                img_pay.setImageResource(R.mipmap.img_pay_qy);
                tv_type.setText("企业支付");
            } else if (paymentAry.get(i).payChannel.equals("1") || paymentAry.get(i).payChannel.equals("3")) {
                img_pay.setImageResource(R.mipmap.img_pay_wx);
                tv_type.setText("微信支付");
            } else {
                img_pay.setImageResource(R.mipmap.img_pay_zfb);
                tv_type.setText("支付宝支付");
            }
            TextView tv_time = view_item.findViewById(R.id.tv_time);
            tv_time.setText(paymentAry.get(i).createTime);

            TextView tv_yuan_left = view_item.findViewById(R.id.tv_yuan_left);
            TextView tv_yuan_right = view_item.findViewById(R.id.tv_yuan_right);


            // The same amount goes through Apputils.dealMoney twice, with true for the left view
            // and false for the right, as the order totals are.
            tv_yuan_left.setText(Apputils.dealMoney(paymentAry.get(i).amount, true));
            tv_yuan_right.setText(Apputils.dealMoney(paymentAry.get(i).amount, false));

            group_pay_type.addView(view_item, v_param);
        }
    }


    /**
     * Fills the comment block: the anonymity marker, the two star scores, the text (hidden when
     * null or empty) and a rebuilt image grid.
     */
    private void initCommentLayout(CharterOrdersDetailBean.DataBean.OrderEvaluateBean orderEvaluate, boolean isShowHideName) {

        tv_hide_name.setVisibility(isShowHideName ? View.VISIBLE : View.GONE);
        view_start_comment.setLeavl(orderEvaluate.driverScore, orderEvaluate.busScore);
        if (orderEvaluate.content == null || orderEvaluate.content.equals("")) {

            tv_comment_content.setVisibility(View.GONE);
        } else {

            tv_comment_content.setVisibility(View.VISIBLE);
            tv_comment_content.setText(orderEvaluate.content);
        }

        if (group_comment.getChildCount() > 0) {
            group_comment.removeAllViews();
        }

        int screenWidth = Apputils.getScreenWidth(this);

        // Three images per row share the screen width less 72dp, minus one pixel each; on a
        // 1080px-wide screen where 72dp is 216px, each is (1080 - 216) / 3 - 1 = 287px wide.
        int width_img = (screenWidth - DensityUtil.dip2px(24 + 24 + 24)) / 3 - 1;
        int height_img = DensityUtil.dip2px(87);
        ViewGroup.LayoutParams v_param = new ViewGroup.LayoutParams(width_img, height_img);

        for (int i = 0; i < orderEvaluate.imgAry.size(); i++) {
            View imgView = LayoutInflater.from(this).inflate(R.layout.layout_view_show_pic_new, null);

            final CustomRoundAngleImageView img_show = imgView.findViewById(R.id.img_show);


            Glide.with(this).load(orderEvaluate.imgAry.get(i)).into(img_show);
            group_comment.addView(imgView, v_param);


            int finalI = i;
            img_show.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {

                    // The picture list is built when the image is tapped, and the viewer opens at
                    // the tapped image's index.
                    List<PictureBean> pictureBeans = new ArrayList<>();
                    for (int i = 0; i < orderEvaluate.imgAry.size(); i++) {
                        pictureBeans.add(new PictureBean(orderEvaluate.imgAry.get(i)));
                    }


                    PictureBrowsing pictureBrowsing = new PictureBrowsing(DetailsOrderActivity.this, getWindow().getDecorView(), pictureBeans, finalI);
                    pictureBrowsing.show();
                }
            });


        }
    }


    /**
     * Both the pop object and its window are kept in fields so onKeyDown can dismiss them;
     * submitting a reason sends the cancel request for this order.
     */
    private void showCloseOrderPop(String orderid) {
        closeOrderReasonPop = new CloseOrderReasonPop(DetailsOrderActivity.this);
        popCloseOrderReason = closeOrderReasonPop.showPop(new CloseOrderReasonPop.ClickCallback() {
            @Override
            public void trueSubmit(String reason) {
                closeOrderApi(orderid, reason);
            }
        }, orderid);
    }

    /**
     * The pay dialog receives the channel list, the current state and both fares; the channel code
     * the user picks goes to payApi.
     */
    private void showPayTypePop(PayTypesBean payTypesBean) {

        Log.e("测试支付: ", "发起支付，金额beforeMoney=" + beforeMoney);
        Log.e("测试支付: ", "发起支付，金额afterMoney=" + afterMoney);
        OrderChargeCharaterPop chargeCharaterPop = new OrderChargeCharaterPop();
        chargeCharaterPop.showPop(new OrderChargeCharaterPop.ClickCallback() {
            @Override
            public void pay(String payType) {
                payApi(payType);
            }
        }, payTypesBean, orderState, beforeMoney, afterMoney);
        chargeCharaterPop.show(getSupportFragmentManager(), "paycharater");
    }

    private void showPaySuccessPop() {

        OrderChargeSuccessPop chargeSuccessPop = new OrderChargeSuccessPop(this);
        chargeSuccessPop.showPop();
    }

    /**
     * When opened with fromType "6", going back first starts the main screen with a "jumpmy" extra
     * and then the order list with index 1 on top of it; every path ends by finishing this page.
     */
    private void pageBack() {
        if (fromType.equals("6")) {
            Intent intent = new Intent();
            intent.putExtra("jumpmy", "jumpmy");
            intent.setClass(DetailsOrderActivity.this, MainActivity.class);
            startActivity(intent);
            Intent intentCharterOrder = new Intent(DetailsOrderActivity.this, OrderListActivity.class);
            intentCharterOrder.putExtra("index", 1);
            startActivity(intentCharterOrder);
        }
        finish();
    }


    /**
     * GETs the order by id. On a response code of "0" it updates the after-sale flag and the
     * status tracking, then either hands off to the success screen (when isPayRefresh is true) or
     * refills every section. initOrderStateLayout runs last because it depends on orderState,
     * hasComment and the look-more tag set here.
     */
    private void charter_orders(boolean isPayRefresh) {

        // Each request here adds the same three header pairs, taken from HttpContext by index 0, 1
        // and 2.
        GetRequest<CharterOrdersDetailBean> getRequest = OkGo.<CharterOrdersDetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL + orderId)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest
                .execute(new JsonCallback<CharterOrdersDetailBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersDetailBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {

                            canAfterSaleApply = response.body().data.canAfterSaleApply;
                            // A later fetch that sees a different status, such as 1 becoming 2
                            // after payment, stores it and posts a sticky refresh event carrying
                            // the order id, the new status and fromType.
                            if (orderStateInt == -1) {
                                orderStateInt = response.body().data.status;
                            } else {
                                if (orderStateInt != response.body().data.status) {
                                    orderStateInt = response.body().data.status;
                                    EventBus.getDefault().postSticky(new RefreshListDataBean(orderId, orderStateInt, fromType));
                                }
                            }


                            // This branch returns before any view is updated, because the page is
                            // replaced by the success screen.
                            if (isPayRefresh) {
                                Log.e("测试支付: ", "支付成功，beforeMoney金额=" + beforeMoney);
                                Log.e("测试支付: ", "支付成功，afterMoney金额=" + afterMoney);
                                Log.e("测试支付: ", "支付成功，orderState=" + orderState);
                                // Uses afterMoney unless it is exactly "0", otherwise beforeMoney;
                                // both still hold the values from the fetch before the payment,
                                // because they are reassigned only further down.
                                String allMoney = !afterMoney.equals("0") ? afterMoney : beforeMoney;
                                OrderPaySuccessActivity.changeAct(DetailsOrderActivity.this, allMoney, orderId);
                                finish();
                                return;
                            }
                            // The progress view is reset to visible on each fetch, and the status
                            // branches below hide it again for 5, 10, 11 and unmapped codes.
                            details_progress_view.setVisibility(View.VISIBLE);
                            if (response.body().data.status == 0) {
                                orderState = STATE_WAIT_ORDER;
                            } else if (response.body().data.status == 1) {
                                orderState = STATE_WAIT_PAY;
                            } else if (response.body().data.status == 2) {
                                orderState = STATE_WAIT_RUN;
                            } else if (response.body().data.status == 3) {
                                orderState = STATE_DRIVING;
                            } else if (response.body().data.status == 4) {
                                orderState = STATE_PAY_END_MONEY;
                            } else if (response.body().data.status == 6) {
                                orderState = STATE_FINISH;
                            } else if (response.body().data.status == 5) {
                                details_progress_view.setVisibility(View.GONE);
                                orderState = STATE_WAIT_MONEY_END;
                            } else if (response.body().data.status == 10) {
                                details_progress_view.setVisibility(View.GONE);
                                orderState = STATE_CLOSE;
                            } else if (response.body().data.status == 11) {
                                details_progress_view.setVisibility(View.GONE);
                                orderState = STATE_BACK_MONEY_SUCCESS;
                            } else {
                                details_progress_view.setVisibility(View.GONE);
                            }
                            img_car_type.setText(response.body().data.intraCity ? "市内" : "城际");
                            img_car_type.setBackground(getResources().getDrawable(response.body().data.intraCity ? R.drawable.shape_10_corner_0099ff : R.drawable.shape_10_corner_25b94a));


                            beforeMoney = String.valueOf(response.body().data.beforeBusFare);
                            afterMoney = String.valueOf(response.body().data.afterBusFare);

                            // The two fares are added before conversion to text, so the total
                            // reflects both payment stages.
                            String money_all = String.valueOf(response.body().data.beforeBusFare + response.body().data.afterBusFare);

                            tv_money_order_left.setText(Apputils.dealMoney(money_all, true));
                            tv_money_order_right.setText(Apputils.dealMoney(money_all, false));


                            try {
                                initLineAddressCarTyp(response.body().data.startPoint.placeDetail, response.body().data.endPoint.placeDetail, response.body().data.viaPointAry, response.body().data.cart);
                            } catch (Exception e) {
                                Log.e("okgo", e.toString());
                            }

                            Apputils.setRunType(response.body().data.charterType, tv_run_type);
                            tv_start_time.setText(response.body().data.startTime);

                            // The return-time row appears only when the response has a non-empty
                            // return time.
                            if (response.body().data.returnTime == null || response.body().data.returnTime.equals("")) {
                                ll_back_time.setVisibility(View.GONE);
                            } else {
                                ll_back_time.setVisibility(View.VISIBLE);
                                tv_end_time.setText(response.body().data.returnTime);
                            }

                            // A passenger count of 0 is shown as "无" rather than "0人".
                            String peopleNum = response.body().data.passengerNumber == 0 ? "无" : response.body().data.passengerNumber + "人";
                            tv_people_num.setText(peopleNum);

                            tv_use.setText(Apputils.isEmpty(response.body().data.purpose) ? "无" : response.body().data.purpose);

                            // Each badge checks its own substring of the fee text, so several can
                            // show at once; a null or empty value shows only the no-fee label.
                            String clientBearFee = response.body().data.clientBearFee;
                            tv_null_money.setVisibility(clientBearFee == null || clientBearFee.equals("") ? View.VISIBLE : View.GONE);
                            img_glgq.setVisibility(clientBearFee != null && clientBearFee.contains("过路") ? View.VISIBLE : View.GONE);
                            img_sjcy.setVisibility(clientBearFee != null && clientBearFee.contains("餐") ? View.VISIBLE : View.GONE);
                            img_sjzs.setVisibility(clientBearFee != null && clientBearFee.contains("住") ? View.VISIBLE : View.GONE);
                            img_tcf.setVisibility(clientBearFee != null && clientBearFee.contains("停") ? View.VISIBLE : View.GONE);
                            tv_business_name.setText(response.body().data.charterCompanyName);
                            tv_line.setText(response.body().data.linkMan);
                            tv_line_phone.setText(response.body().data.linkPhone);
                            tv_des.setText(response.body().data.charterRemark == null || response.body().data.charterRemark.equals("") ? "无" : response.body().data.charterRemark);


                            // Stored in the static field so the more-drivers click can pass the
                            // full list on; only the first five appear on this page.
                            driverItems = response.body().data.driverAry;
                            setDriverPhoneData(driverItems);
                            tv_order_code.setText(orderId);
                            tv_order_time.setText(response.body().data.createTime);


                            tv_yuan_left.setText(Apputils.dealMoney(String.valueOf(response.body().data.beforeBusFare), true));
                            tv_yuan_right.setText(Apputils.dealMoney(String.valueOf(response.body().data.beforeBusFare), false));

                            // The final-payment row is hidden when the after fare is 0.
                            ll_end_money.setVisibility(response.body().data.afterBusFare == 0 ? View.GONE : View.VISIBLE);

                            tv_end_yuan_left.setText(Apputils.dealMoney(String.valueOf(response.body().data.afterBusFare), true));
                            tv_end_yuan_right.setText(Apputils.dealMoney(String.valueOf(response.body().data.afterBusFare), false));

                            if (response.body().data.paymentAry == null || response.body().data.paymentAry.size() == 0) {
                                ll_pay_type.setVisibility(View.GONE);
                            } else {
                                ll_pay_type.setVisibility(View.VISIBLE);
                                showPayTypeLayout(response.body().data.paymentAry);
                            }

                            // Only finished and refund-success orders show a comment block, and
                            // only when the response includes an evaluation.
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
                                // Set true so the bottom-bar rules in the look-more handler and
                                // the finished layout never reveal the comment button for other
                                // states.
                                hasComment = true;
                                ll_comment.setVisibility(View.GONE);
                            }

                            // Applies the state layout only after every field it reads has been
                            // set above.
                            initOrderStateLayout();
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersDetailBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });

    }


    /**
     * Asks which payment channels apply; the stage is "before" while awaiting the first payment
     * and "after" for every other state, and a response code of "0" opens the pay pop.
     */
    private void payTypes() {


        GetRequest<PayTypesBean> getRequest = OkGo.<PayTypesBean>get(HttpAddress.CHARTER_ORDER_PAYTYPES)
                .tag(this)
                .params("orderId", orderId)
                .params("sourceType", 1)
                .params("stage", orderState.equals(STATE_WAIT_PAY) ? "before" : "after")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest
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

    /**
     * Sends a PUT to the order's pay path with the chosen channel and a stage of "before",
     * "after", or empty for other states. A successful reply starts the matching flow: "2" with
     * Alipay data, "1" with WeChat data, or "5", which counts as paid at once.
     */
    private void payApi(String payType) {

        JSONObject jsonObject = new JSONObject();
        try {
            String stage = "";
            if (orderState.equals(STATE_WAIT_PAY)) {
                stage = "before";
            } else if (orderState.equals(STATE_PAY_END_MONEY)) {
                stage = "after";
            }
            jsonObject.put("payChannel", payType);
            jsonObject.put("stage", stage);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        PutRequest<PayBean> getRequest = OkGo.<PayBean>put(HttpAddress.CHARTER_ORDER_PAY + orderId + "/pay")
                .tag(this).isSpliceUrl(true).upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest
                .execute(new DialogCallback<PayBean>(this) {
                    @Override
                    public void onSuccess(Response<PayBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {

                            // A channel whose preparation data is missing, or any other channel
                            // code, does nothing after a successful reply.
                            if (payType.equals("2") && response.body().data.aliPayPreparation != null) {
                                startAliPay(response.body().data.aliPayPreparation);
                            } else if (payType.equals("1") && response.body().data.wxPayPreparation != null) {
                                startWxPay(response.body().data.wxPayPreparation);
                            } else if (payType.equals("5")) {
                                paySuccess();
                            }
                        } else {
                            // A failed code shows the server's message when it has one; otherwise
                            // a fixed fallback text.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Sends a PUT to the order's cancel path with the chosen reason. On code "0" it shows a toast,
     * flags the order list for refresh and refetches this page, so the new status drives the
     * layout.
     */
    private void closeOrderApi(String closeOrderId, String reason) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        PutRequest<CloseOrderBean> putRequest = OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + closeOrderId + "/cancel")
                .tag(this).isSpliceUrl(true).upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        putRequest.execute(new DialogCallback<CloseOrderBean>(this) {
            @Override
            public void onSuccess(Response<CloseOrderBean> response) {
                if (response != null && response.body().code.equals("0")) {
                    ToastUtils.show("已取消");
                    OrderListActivity.setRefreshTag(2);
                    charter_orders(false);
                }
            }

            @Override
            public void onError(Response<CloseOrderBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    /**
     * Receives the Alipay result on the main thread, since the pay call itself runs on a worker
     * thread; a success status leads to paySuccess, and any other status only shows a failure
     * toast.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG_ALI) {
                // msg.obj is the raw result string returned by PayTask.pay; PayResult splits out
                // the status and the detail.
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                //  判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //  该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    paySuccess();
                } else {
                    //  该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    ToastUtils.show("支付失败");
                }
                LogUtils.e("测试支付宝支付: ", "msg=" + msg.toString());

            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
     * result to mHandler rather than touching views directly.
     */
    private void startAliPay(String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DetailsOrderActivity.this);
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Static flag set when a WeChat request goes out; onEvent ignores PayEvents while it is false,
     * and onCreate resets it for each new page.
     */
    public static boolean is_wx_pay = false;

    /**
     * Copies the server's prepared fields into a PayReq and sends it through the WeChat SDK with
     * the app's id; the outcome arrives later as a PayEvent through EventBus.
     */
    private void startWxPay(PayBean.DataBean.WxPayPreparationBean wxPayPreparation) {
        is_wx_pay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        PayReq req = new PayReq();

        req.appId = wxPayPreparation.appId;
        req.partnerId = wxPayPreparation.partnerId;
        req.prepayId = wxPayPreparation.prepayId;
        req.nonceStr = wxPayPreparation.noncestr;
        req.timeStamp = wxPayPreparation.timestamp;
        req.packageValue = wxPayPreparation.packageValue;
        req.sign = wxPayPreparation.sign;

        api.sendReq(req);

    }


    /**
     * Delivered on the main thread; only a success value of exactly "true", received after this
     * page started a WeChat payment, counts as paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent wxPayResult) {
        if (wxPayResult != null) {
            if (is_wx_pay && wxPayResult.getPaySuccess() != null) {
                if (wxPayResult.getPaySuccess().equals("true")) {
                    paySuccess();
                }
            }
        }
    }

    /**
     * Static so the more-drivers click can hand the list on; it is written on each detail fetch
     * and cleared in onCreate.
     */
    public static List<CharterOrdersDetailBean.DataBean.DriverAryBean> driverItems;

    /**
     * Flags the order list for refresh, reports a "charter_pay" event with the user's details and
     * the app version, then refetches with isPayRefresh true, which opens the success screen and
     * finishes this page.
     */
    private void paySuccess() {
        OrderListActivity.setRefreshTag(2);
        UmengEventUp.objectUpEvent(this, "charter_pay",
                UserInfo.getMobile(), UserInfo.getUserId(),
                UserInfo.getName(), Apputils.getVersionName(this));

        charter_orders(true);
    }
}
