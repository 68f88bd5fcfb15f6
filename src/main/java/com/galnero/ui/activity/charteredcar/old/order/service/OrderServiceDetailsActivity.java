/*
 * Shows one after-sale (refund) application: its fees, vehicle, timeline and a status-dependent
 * action button. onCreate reads the ids from the Intent, binds views, registers on EventBus, then
 * calls afterSaleOrders. That method fetches the application by afterSaleOrderId and fills every
 * view in its success callback. The action button either cancels the application through
 * cancel_orders or opens BackOrderMoneyActivity to request a refund again. A CloseOrderService
 * event whose needClose is "true" closes the page; the EventBus registration is paired with
 * unregister in onDestroy.
 */
package com.galnero.ui.activity.charteredcar.old.order.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.AfterSaleOrdersBean;
import com.galnero.entity.CancelOrder;
import com.galnero.event.CloseOrderService;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.BackOrderMoneyActivity;
import com.galnero.ui.activity.scheduled.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.ServiceOrderStateView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 售后订单详情
 */
public class OrderServiceDetailsActivity extends BaseActivity {
    /**
     * Intent extra key. cancel_orders also uses it as the name of the id request parameter.
     */
    public static final String AFTERSALEORDER_ID = "afterSaleOrderId";
    public static final String ITEMID = "ITEMID";
    public static final String ORDER_ID = "order_id";
    public static final String ORDERSTATE = "orderstate";
    private TextView             tv_reason_title;
    private ImageView            image_back,img_kf;
    /**
     * Overwritten in onCreate without a hasExtra check, so it is null when the starter did not
     * supply it.
     */
    private String               afterSaleOrderId = "";
    private String               itemId           = "";
    private String               order_id         = "";
    /**
     * Stays "" unless the five-argument starter supplied a state. With "", the button choice in
     * onSuccess depends only on the fetched status.
     */
    private String               orderState         = "";

    private TextView             tv_back_money, tv_car_money, tv_plus_money, tv_pass_money, tv_p_money, tv_car_type, tv_food_money, tv_sleep_money, tv_extral_car_money, tv_requ_reason, tv_back_money_des, tv_requ_code, tv_car_code, tv_state, tv_refund_reason;
    private ImageView            img_car;
    private LinearLayout         ll_reason_refund, ll_other_money;
    private ServiceOrderStateView serviceOrderStateView;
    private TextView             tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service_details);
        // Registration happens before the request starts, and onDestroy unregisters, so close
        // events are received for the page's whole life.
        EventBus.getDefault().register(this);
        afterSaleOrderId = getIntent().getStringExtra(AFTERSALEORDER_ID);
        // The optional extras keep their "" defaults when absent, so later equals and isEmpty
        // checks never see them missing.
        if (getIntent().hasExtra(ITEMID)) {
            itemId = getIntent().getStringExtra(ITEMID);
        }
        if (getIntent().hasExtra(ORDER_ID)) {
            order_id = getIntent().getStringExtra(ORDER_ID);
        }
        if (getIntent().hasExtra(ORDERSTATE)) {
            orderState = getIntent().getStringExtra(ORDERSTATE);
        }
        tv_reason_title = findViewById(R.id.tv_reason_title);
        image_back = findViewById(R.id.image_back);
        tv_refund_reason = findViewById(R.id.tv_refund_reason);
        ll_reason_refund = findViewById(R.id.ll_reason_refund);
        img_kf = findViewById(R.id.img_kf);
        tv_car_money = findViewById(R.id.tv_car_money);
        tv_back_money = findViewById(R.id.tv_back_money);
        tv_plus_money = findViewById(R.id.tv_plus_money);
        tv_pass_money = findViewById(R.id.tv_pass_money);
        tv_p_money = findViewById(R.id.tv_p_money);
        tv_car_type = findViewById(R.id.tv_car_type);
        tv_food_money = findViewById(R.id.tv_food_money);
        tv_sleep_money = findViewById(R.id.tv_sleep_money);
        tv_extral_car_money = findViewById(R.id.tv_extral_car_money);
        img_car = findViewById(R.id.img_car);
        tv_requ_reason = findViewById(R.id.tv_requ_reason);
        tv_back_money_des = findViewById(R.id.tv_back_money_des);
        tv_requ_code = findViewById(R.id.tv_requ_code);
        tv_car_code = findViewById(R.id.tv_car_code);
        tv_state = findViewById(R.id.tv_state);
        ll_other_money = findViewById(R.id.ll_other_money);
        tv_submit = findViewById(R.id.tv_submit);
        serviceOrderStateView = findViewById(R.id.serviceOrderStateView);

        initClick();
        // Called last because the success callback writes into every view bound above.
        afterSaleOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClosePageEvent(CloseOrderService event) {
        if (event != null) {
            // Only the exact string "true" closes the page; any other value leaves it open.
            if (event.needClose.equals("true")) {
                finish();
            }
        }
    }


    private void initClick() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                finish();
            }
        });
        img_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                // Opens customer service from this page; the same fast-click guard applies as for
                // the back button.
                CustomerServiceUtil.start(OrderServiceDetailsActivity.this);
            }
        });
    }

    /**
     * Only the after-sale id and item id are put in the Intent, so the opened page keeps "" for
     * order id and state.
     */
    public static void toOrderServiceDetailsActivity(Activity activity, String afterSaleOrderId, String itemId) {
        Intent intent = new Intent(activity, OrderServiceDetailsActivity.class);
        intent.putExtra(AFTERSALEORDER_ID, afterSaleOrderId);
        intent.putExtra(ITEMID, itemId);
        activity.startActivity(intent);
    }

    /**
     * The order id is passed on to BackOrderMoneyActivity. The state can hide the action button
     * whatever the fetched status is.
     */
    public static void toOrderServiceDetailsActivity(Activity activity, String afterSaleOrderId, String itemId, String order_id, String state) {
        Intent intent = new Intent(activity, OrderServiceDetailsActivity.class);
        intent.putExtra(AFTERSALEORDER_ID, afterSaleOrderId);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(ITEMID, itemId);
        intent.putExtra(ORDERSTATE, state);
        activity.startActivity(intent);
    }


    private void afterSaleOrders() {
        // The id is appended straight to the base address. OkGo's headers takes a name then a
        // value, so getHeader(true, i) gives the name and getHeader(false, i) the value for i = 0,
        // 1 and 2.
        OkGo.<AfterSaleOrdersBean>get(HttpAddress.CHARTER_ORDER_AFTERSALEORDERS_DE + afterSaleOrderId)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<AfterSaleOrdersBean>(this) {
                    @Override
                    public void onSuccess(Response<AfterSaleOrdersBean> response) {
                        // Only a body whose code is "0" counts as success; anything else goes to
                        // the toast in the else branch.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                                tv_back_money.setText("退款金额" + " ￥" + Apputils.dealAllMoney(response.body().data.amount));
                                tv_car_money.setText("车费" + " ￥" + Apputils.dealAllMoney(response.body().data.busFare));
                                tv_plus_money.setText("手续费" + " ￥" + Apputils.dealAllMoney(response.body().data.serviceCharge));
                                // The extra-fees block is hidden for status 0, 4 and 5 and shown
                                // for every other status.
                                ll_other_money.setVisibility((response.body().data.status == 0 || response.body().data.status == 4 || response.body().data.status == 5) ? View.GONE : View.VISIBLE);
                                tv_pass_money.setText("过桥过路费" + " ￥" + Apputils.dealAllMoneyVisiblity(response.body().data.tollFee, tv_pass_money));
                                tv_p_money.setText("停车费" + " ￥" + Apputils.dealAllMoneyVisiblity(response.body().data.parkingFee, tv_p_money));
                                tv_food_money.setText("司机餐补" + " ￥" + Apputils.dealAllMoneyVisiblity(response.body().data.foodFeeAmount, tv_food_money));
                                tv_sleep_money.setText("司机住宿" + " ￥" + Apputils.dealAllMoneyVisiblity(response.body().data.hotelFeeAmount, tv_sleep_money));
                                tv_extral_car_money.setText("客户活动经费" + " ￥" + Apputils.dealAllMoneyVisiblity(response.body().data.clientActivityAmount, tv_extral_car_money));
                                Glide.with(OrderServiceDetailsActivity.this).load(response.body().data.logo).into(img_car);
                                // Joins model name, seat count, "座", " x" and the vehicle count.
                                // For example, model M with 7 seats and count 2 gives "M7座 x2".
                                tv_car_type.setText(response.body().data.busModelName + response.body().data.seatNumber + "座" + " x" + response.body().data.number);
                                tv_requ_reason.setText(response.body().data.applyReason);
                                // A null or empty description is shown as "无".
                                tv_back_money_des.setText(response.body().data.applyDescription == null || response.body().data.applyDescription.equals("") ? "无" : response.body().data.applyDescription);
                                tv_requ_code.setText(response.body().data.afterSaleOrderId);
                                tv_car_code.setText(response.body().data.orderId);
                                // The timeline view receives all five timestamps plus the status,
                                // and is also handed tv_state.
                                serviceOrderStateView.setData(response.body().data.createTime, response.body().data.approveTime, response.body().data.refundTime, response.body().data.userCancelTime, response.body().data.disallowTime, response.body().data.status, tv_state);
                                // The two order states hide the button before the status is
                                // checked. Otherwise, status 0 offers "取消申请", status 4 or 5 offers
                                // "再次退款", and any other status hides it.
                                if (orderState.equals("state_driving") || orderState.equals("state_pay_end_money")) {
                                    tv_submit.setVisibility(View.GONE);
                                } else if (response.body().data.status == 0) {
                                    tv_submit.setText("取消申请");
                                    tv_submit.setVisibility(View.VISIBLE);
                                } else if (response.body().data.status == 4 || response.body().data.status == 5) {
                                    tv_submit.setText("再次退款");
                                    tv_submit.setVisibility(View.VISIBLE);
                                } else {
                                    tv_submit.setVisibility(View.GONE);
                                }

                                // The listener reads status from this response at click time.
                                // Status 0 cancels the application. Any other status opens the
                                // refund form, but only when an itemId was supplied; without one
                                // the click does nothing.
                                tv_submit.setOnClickListener(new DoubleClickListener() {
                                    @Override
                                    public void clickListener() {
                                        if (response.body().data.status == 0) {
                                            cancel_orders(afterSaleOrderId);
                                        } else {
                                            if (!Apputils.isEmpty(itemId))
                                                BackOrderMoneyActivity.toBackOrderMoneyActivity(OrderServiceDetailsActivity.this, itemId,true, order_id);
                                        }
                                    }
                                });
                                // Status 1 shows auditRemark titled "审批意见", and status 4 shows it
                                // titled "驳回原因". In both cases an empty remark hides the block,
                                // and other statuses leave its visibility as the layout set it.
                                if (response.body().data.status == 1) {
                                    if (!Apputils.isEmpty(response.body().data.auditRemark)) {
                                        ll_reason_refund.setVisibility(View.VISIBLE);
                                        tv_reason_title.setText("审批意见");
                                        tv_refund_reason.setText(response.body().data.auditRemark);
                                    } else {
                                        ll_reason_refund.setVisibility(View.GONE);
                                    }
                                }
                                if (response.body().data.status == 4) {
                                    if (!Apputils.isEmpty(response.body().data.auditRemark)) {
                                        ll_reason_refund.setVisibility(View.VISIBLE);
                                        tv_reason_title.setText("驳回原因");
                                        tv_refund_reason.setText(response.body().data.auditRemark);
                                    } else {
                                        ll_reason_refund.setVisibility(View.GONE);
                                    }
                                }
                        } else {
                            // Prefers the server's message and falls back to "数据异常" when there is
                            // no body or no message.
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<AfterSaleOrdersBean> response) {
                        // Transport failures get a fixed retry message, and the views keep their
                        // layout defaults.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * 撤销订单
     */

    private void cancel_orders(String afterSaleOrderId) {
        // Sends a PUT to the base address + id + "/cancel", and also sends the same id as the
        // afterSaleOrderId parameter.
        OkGo.<CancelOrder>put(HttpAddress.CHARTER_ORDER_AFTERSALEORDER + afterSaleOrderId + "/cancel")
                .tag(this)
                .params(AFTERSALEORDER_ID,afterSaleOrderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CancelOrder>(this) {
                    @Override
                    public void onSuccess(Response<CancelOrder> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                                // After a successful cancel, the order list is flagged for refresh
                                // and this page closes.
                                ToastUtils.finishPageShow(OrderServiceDetailsActivity.this,"退款订单取消成功");
                                OrderListActivity.setRefreshTag();
                                finish();
                        } else {
                            // Same fallback as the fetch: the server's message if present,
                            // otherwise "数据异常".
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CancelOrder> response) {
                        // On a transport error the page stays open, so the user can tap the button
                        // again.
                        ToastUtils.show("网络异常，请重试");
                    }
                });

    }
}
