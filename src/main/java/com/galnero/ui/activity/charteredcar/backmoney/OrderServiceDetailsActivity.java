/*
 * Shows the after-sale refund record of a chartered-car order and lets the user cancel it or apply
 * for a refund again. The ids come from intent extras, and two GET requests run in a fixed chain.
 * First the order detail request sets orderState and canAfterSaleApply. Only when it succeeds does
 * the after-sale request run; it fills the views and decides which action the submit button
 * offers. That action either sends a PUT that cancels the application, or opens a popup whose
 * submit sends a POST with a new refund application. Either request, when it succeeds, sets
 * OrderListActivity's refresh tag to 2 and closes the page.
 */
package com.galnero.ui.activity.charteredcar.backmoney;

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
import com.galnero.entity.ApplyRefundBean;
import com.galnero.entity.CancelOrder;
import com.galnero.entity.CharterOrdersV2DetailBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.ServiceOrderStateView;
import com.galnero.widget.pop.BackCharaCarPop;
import com.galnero.widget.pop.UserNeedKonwPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceDetailsActivity extends BaseActivity {

    /**
     * Extra keys written by toBackMoneyDetailsActivity and read back in onCreate, so both sides
     * always use the same names.
     */
    public static final String TRIP_ID = "tripId";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_ITEMID = "order_itemid";
    public static final String AFTERSALEORDER_ID= "afterSaleOrderId" ;
    public static final String AFTERSALEAPPLY_ID= "afterSaleApplyId" ;
    public static final String ORDER_BACK_TIME= "orderBackTime" ;


    private ImageView image_back,img_kf;
    private TextView tv_reason_title;
    private LinearLayout ll_reason_refund;
    private TextView tv_refund_reason,tv_back_money,tv_back_time,tv_car_type,tv_state,tv_submit;//退款失败原因
    private ImageView img_car;
    private TextView tv_car_num,tv_back_money_des,tv_requ_code,tv_car_code; //退款申请理由
    private ServiceOrderStateView serviceOrderStateView;

    /**
     * Set only by a successful order detail response and read later by afterSaleOrders, together
     * with the after-sale status, to decide whether "再次退款" is shown.
     */
    private boolean canAfterSaleApply = false;

    /**
     * These empty defaults are replaced in onCreate by getStringExtra, which returns null for an
     * extra that was not supplied.
     */
    private String afterSaleOrderId = "";
    private String orderItemId = "";
    private String orderId = "";
    /**
     * Filled from the numeric order status in charter_orders; a status code missing from that
     * mapping leaves the previous value, which is "" on first load.
     */
    private String orderState = "";
    private String afterSaleApplyId = "";
    private String orderBackTime = "";
    private String tripId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are read before any request starts, because charter_orders and every later call
        // build URLs and bodies from these fields.
        tripId = getIntent().getStringExtra(TRIP_ID);
        orderId = getIntent().getStringExtra(ORDER_ID);
        orderItemId = getIntent().getStringExtra(ORDER_ITEMID);
        orderBackTime = getIntent().getStringExtra(ORDER_BACK_TIME);
        afterSaleOrderId = getIntent().getStringExtra(AFTERSALEORDER_ID);
        afterSaleApplyId = getIntent().getStringExtra(AFTERSALEAPPLY_ID);

        setContentView(R.layout.activity_order_service_details);
        tv_reason_title = findViewById(R.id.tv_reason_title);
        image_back = findViewById(R.id.image_back);
        tv_refund_reason = findViewById(R.id.tv_refund_reason);
        ll_reason_refund = findViewById(R.id.ll_reason_refund);
        img_kf = findViewById(R.id.img_kf);
        tv_back_money = findViewById(R.id.tv_back_money);
        tv_back_time = findViewById(R.id.tv_back_time);
        tv_car_type = findViewById(R.id.tv_car_type);
        img_car = findViewById(R.id.img_car);
        tv_car_num = findViewById(R.id.tv_car_num);
        tv_back_money_des = findViewById(R.id.tv_back_money_des);
        tv_requ_code = findViewById(R.id.tv_requ_code);
        tv_car_code = findViewById(R.id.tv_car_code);
        tv_state = findViewById(R.id.tv_state);
        tv_submit = findViewById(R.id.tv_submit);
        serviceOrderStateView = findViewById(R.id.serviceOrderStateView);

        // Listeners and requests need the views bound above, so both calls must stay after the
        // findViewById block.
        initClick();
        // Starts the request chain; afterSaleOrders is never called directly from onCreate.
        charter_orders();
    }

    private void initClick(){
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        img_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                CustomerServiceUtil.start(OrderServiceDetailsActivity.this);
            }
        });
    }



    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments; callers must
     * pass afterSaleApplyId, afterSaleOrderId, orderId, orderItemId, orderBackTime and tripId in
     * exactly this order.
     */
    public static void toBackMoneyDetailsActivity(Activity activity, String afterSaleApplyId,String afterSaleOrderId,
                                                  String orderId,String orderItemId,String orderBackTime,String tripId) {

        Intent intent = new Intent(activity, OrderServiceDetailsActivity.class);
        intent.putExtra(TRIP_ID, tripId);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(ORDER_ITEMID, orderItemId);
        intent.putExtra(ORDER_BACK_TIME, orderBackTime);
        intent.putExtra(AFTERSALEORDER_ID, afterSaleOrderId);
        intent.putExtra(AFTERSALEAPPLY_ID, afterSaleApplyId);
        activity.startActivity(intent);
    }

    private void charter_orders(){

        // The order id is both appended to the path and sent as the "id" query parameter. Each
        // headers call adds one name/value pair, taking the name from getHeader(true, i) and the
        // value from getHeader(false, i) for indexes 0 to 2.
        OkGo.<CharterOrdersV2DetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL+orderId).tag(this)
                .params("id", orderId)
                .headers(HttpContext.getHeader(true,0), HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1), HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2), HttpContext.getHeader(false,2))
                .execute(new JsonCallback<CharterOrdersV2DetailBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersV2DetailBean> response) {
                        // A response whose code is not "0" shows no message and does not start
                        // afterSaleOrders, so the page keeps its layout defaults.
                        if (response != null && response.body() != null &&response.body().code.equals("0")) {
                            canAfterSaleApply = response.body().data.canAfterSaleApply;

                            // Maps the numeric order status to a state name. For example, status 3
                            // gives "state_driving", which later hides the submit button. Only
                            // "state_driving" and "state_pay_end_money" are checked further down
                            // in this class.
                            if(response.body().data.status==0){
                                orderState = "state_wait_order";
                            }
                            else if(response.body().data.status==1){
                                orderState = "state_wait_pay";
                            }
                            else if(response.body().data.status==2){
                                orderState = "state_wait_run";
                            }
                            else if(response.body().data.status==3){
                                orderState = "state_driving";
                            }
                            else if(response.body().data.status==4){
                                orderState = "state_pay_end_money";
                            }
                            else if(response.body().data.status==6){
                                orderState = "state_finish";
                            }
                            else if(response.body().data.status==5){
                                orderState = "state_wait_money_end";
                            }
                            else if(response.body().data.status==10){
                                orderState = "state_close";
                            }
                            else if(response.body().data.status==11){
                                orderState = "state_back_money_success";
                            }
                            else if(response.body().data.status==30){
                                orderState = "state_wait_rob_order";
                            }

                            // Runs only after orderState and canAfterSaleApply have been set,
                            // because the button logic in afterSaleOrders reads both of them.
                            afterSaleOrders();
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersV2DetailBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    private void afterSaleOrders(){
        // The after-sale id goes into the path and the "id" parameter, and the order and item ids
        // are sent with it as query parameters.
        OkGo.<AfterSaleOrdersBean>get(HttpAddress.CHARTER_ORDER_AFTERSALEORDERS_DE + afterSaleOrderId).tag(this)
                .params("id", afterSaleOrderId)
                .params("orderId", orderId)
                .params("orderItemId", orderItemId)
                .headers(HttpContext.getHeader(true,0), HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1), HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2), HttpContext.getHeader(false,2))
                .execute(new DialogCallback<AfterSaleOrdersBean>(this) {
                    @Override
                    public void onSuccess(Response<AfterSaleOrdersBean> response) {
                        if (response != null && response.body() != null &&response.body().code.equals("0")) {

                            // The timeline view receives each step's timestamp, the after-sale
                            // status and tv_state, so the state label is written by that view and
                            // not by this class.
                            serviceOrderStateView.setData(
                                    response.body().data.createTime,
                                    response.body().data.approveTime,
                                    response.body().data.refundTime,
                                    response.body().data.userCancelTime,
                                    response.body().data.disallowTime,
                                    response.body().data.status,
                                    tv_state);

                            // The amount is formatted by Apputils.doubleNumDelectZero and shown
                            // after the "退款金额 ￥" prefix.
                            tv_back_money.setText("退款金额" + " ￥" +
                                    Apputils.doubleNumDelectZero(response.body().data.amount));
                            Glide.with(OrderServiceDetailsActivity.this).load(response.body().data.logo).into(img_car);
                            tv_car_type.setText(response.body().data.modelName);
                            // An empty car number or an empty apply description is shown as "无".
                            tv_car_num.setText(Apputils.isEmpty(response.body().data.carNo)?"无":response.body().data.carNo);
                            tv_back_money_des.setText(Apputils.isEmpty(response.body().data.applyDescription)?"无":response.body().data.applyDescription);
                            tv_requ_code.setText(response.body().data.afterSaleNo);
                            tv_car_code.setText(response.body().data.orderNo);

                            // Builds the trip time. If the return time is present and differs from
                            // the start time, the text becomes "A-B" for a start of A and a return
                            // of B. If the return time is empty or equal to the start, only "A" is
                            // shown.
                            String startTime = response.body().data.startTimeChina;
                            if (!Apputils.isEmpty(response.body().data.returnTimeChina)) {
                                if (!response.body().data.startTimeChina.equals(response.body().data.returnTimeChina)) {
                                    startTime = startTime + "-" + response.body().data.returnTimeChina;
                                }
                            }
                            tv_back_time.setText(startTime);

                            // The remark block is shown only when auditRemark is not empty and the
                            // status is 1 or 4. Its title is "审批意见" for status 1 and "驳回原因" for
                            // status 4. When there is a remark but the status is something else,
                            // the visibility is left unchanged.
                            if(!Apputils.isEmpty(response.body().data.auditRemark)){
                                if(response.body().data.status==1||response.body().data.status==4){
                                    ll_reason_refund.setVisibility(View.VISIBLE);
                                    tv_refund_reason.setText(response.body().data.auditRemark);
                                    tv_reason_title.setText(response.body().data.status==1?"审批意见":"驳回原因");
                                }
                            }else{
                                ll_reason_refund.setVisibility(View.GONE);
                            }

                            // These flags follow the after-sale status, not the order status: 0
                            // allows cancelling, while 3, 4 and 5 allow a new refund application.
                            boolean canCancelOrder = false;
                            boolean canOrderReBack = false;

                            if(response.body().data.status==0){
                                 canCancelOrder = true;
                            }else{
                                 canCancelOrder = false;
                            }

                            if(response.body().data.status==3 || response.body().data.status==4 ||
                                    response.body().data.status==5){
                                canOrderReBack = true;
                            }

                            // Priority of the checks: the order states driving and pay_end_money
                            // hide the button whatever the after-sale status is. Otherwise
                            // cancelling (status 0) wins, and "再次退款" also needs canAfterSaleApply
                            // from the order detail request.
                            if(orderState.equals("state_driving") || orderState.equals("state_pay_end_money")){
                                tv_submit.setVisibility(View.GONE);
                            }
                            else{
                                if(canCancelOrder){
                                    tv_submit.setText("撤销申请");
                                    tv_submit.setVisibility(View.VISIBLE);
                                }
                                else{
                                    if(canOrderReBack && canAfterSaleApply){
                                        tv_submit.setText("再次退款");
                                        tv_submit.setVisibility(View.VISIBLE);
                                    }else{
                                        tv_submit.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // The listener reads effectively final copies of the flags as they
                            // were when this response arrived. It is attached even when the button
                            // is hidden.
                            boolean finalCanCancelOrder = canCancelOrder;
                            boolean finalCanOrderReBack = canOrderReBack;
                            tv_submit.setOnClickListener(new DoubleClickListener() {
                                @Override
                                public void clickListener() {
                                    if(finalCanCancelOrder){
                                        cancelOrder();
                                    }
                                    else if(finalCanOrderReBack){
                                        showBackMoneyPop();
                                    }
                                }
                            });
                        } else {
                            // For a non-"0" code, the server message is shown when present, and
                            // "数据异常" otherwise.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<AfterSaleOrdersBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void cancelOrder(){

        // The cancel request body holds the apply id and the order and item ids. The after-sale
        // order id goes only into the path and the "id" parameter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("afterSaleApplyId", afterSaleApplyId);
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderItemId", orderItemId);

        } catch (JSONException e) {
            // JSONObject.put throws JSONException only for a null name or a non-finite number. All
            // the names here are literals and the values are strings, so this branch is not
            // reached.
            throw new RuntimeException(e);
        }

        // The request is a PUT to the after-sale order path with "/cancel" appended after the id.
        OkGo.<CancelOrder>put(HttpAddress.CHARTER_ORDER_AFTERSALEORDER+afterSaleOrderId+"/cancel").tag(this)
                .params("id", afterSaleOrderId)
                .upJson(jsonObject.toString())
                .headers(HttpContext.getHeader(true,0), HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1), HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2), HttpContext.getHeader(false,2))
                .execute(new DialogCallback<CancelOrder>(this) {
                    @Override
                    public void onSuccess(Response<CancelOrder> response) {
                        if (response != null && response.body() != null &&response.body().code.equals("0")) {
                            // On success the message is shown through finishPageShow and refresh
                            // tag 2 is set before the page closes.
                            ToastUtils.finishPageShow(OrderServiceDetailsActivity.this,  "退款订单取消成功");
                            OrderListActivity.setRefreshTag(2);
                            finish();
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CancelOrder> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Posts a new refund application whose JSON body is built from the popup's report, the order
     * and item ids and the trip id array. On success it has the same effect as cancelOrder:
     * refresh tag 2 is set and the page closes.
     */
    private void applyRefund(String[] tripIds, String report){

        OkGo.<ApplyRefundBean>post(HttpAddress.CHARTER_ORDER_APPLYREFUND).tag(this)
                .upJson(ApplyRefundBean.ApplyRefundJsonBean.getApplyRefundJsonBean(report, orderId, orderItemId, tripIds))
                .headers(HttpContext.getHeader(true,0), HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1), HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2), HttpContext.getHeader(false,2))
                .execute(new DialogCallback<ApplyRefundBean>(this) {
                    @Override
                    public void onSuccess(Response<ApplyRefundBean> response) {
                        if (response != null && response.body() != null &&response.body().code.equals("0")) {

                            // Here the refresh tag is set before the toast, while cancelOrder sets
                            // it after; both set it before finish.
                            OrderListActivity.setRefreshTag(2);
                            ToastUtils.finishPageShow(OrderServiceDetailsActivity.this,  "退款申请已提交");
                            finish();

                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<ApplyRefundBean> response) {
                        // The network error text here differs from the other requests and asks the
                        // user to leave the page and retry.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });

    }

    private void showBackMoneyPop(){
        // The application always carries exactly one trip: the tripId this page was opened with.
        String[] tripIds = {tripId};
        BackCharaCarPop pop = new BackCharaCarPop();
        // Only the report text from the popup is sent; the desc argument is not used by
        // applyRefund.
        pop.setClickCallBack(new BackCharaCarPop.ClickCallBack() {
            @Override
            public void clickXy() {
                // The rules popup opens on top of the refund popup, and the refund popup stays
                // open.
                showNeedKnowPop();
            }

            @Override
            public void clickSubmit(String desc, String report) {
                applyRefund(tripIds, report);
            }
        }, orderBackTime);
        // The refund popup also receives orderBackTime.
        pop.show(getSupportFragmentManager(), "backmoney");
    }

    private void showNeedKnowPop(){
        UserNeedKonwPop  allKnow = new UserNeedKonwPop();
        // Uses the fragment tag "backmoneyrule", separate from the refund popup's "backmoney" tag.
        allKnow.show(getSupportFragmentManager(),"backmoneyrule");
    }

}
