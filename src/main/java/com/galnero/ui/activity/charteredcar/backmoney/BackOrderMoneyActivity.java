/*
 * Shows a chartered-car order's refund screen. On every resume it loads the order detail, finds
 * the sub-order whose id matches the passed item id to show its vehicle image and type, and then
 * loads the refund estimate, which fills in the refundable amount, the trip time range and one row
 * per trip. A row with no after-sale status opens the refund request dialog for that single trip;
 * any other row opens the refund progress page. The "refund all" button passes the eligible trips
 * through a confirmation dialog and then the same request dialog. The fields orderBackTime and
 * tripsDTOS are written only by the estimate response and read later by click handlers, so those
 * handlers depend on an estimate having arrived.
 */
package com.galnero.ui.activity.charteredcar.backmoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.ApplyRefundBean;
import com.galnero.entity.CharterOrdersV2DetailBean;
import com.galnero.entity.EstimateRefundBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.pop.BackCharaCarPop;
import com.galnero.widget.pop.TrueBackAllCharaterCarPop;
import com.galnero.widget.pop.UserNeedKonwPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 包车退款选择车辆页面
 */
public class BackOrderMoneyActivity extends BaseActivity {
    private final static String ORDER_ID="order_id";//订单ID
    private final static String ORDER_ITEM_ID="order_item_id";//子订单ID
    /**
     * Sub-order id read from the launching intent. It filters the detail items, is sent with the
     * estimate and refund requests, and is passed to the progress page.
     */
    private String orderItemId="";
    private String orderId="";
    private GroupLayoutGroup group_car;
    /**
     * Trip time text, either the start time alone or "start-return". It is handed to the request
     * dialog and the progress page, so it is empty until an estimate succeeds.
     */
    private String orderBackTime="";
    private TextView tv_money_left;
    private TextView tv_money_right;
    private LinearLayout ll_back_all_money;
    private ImageView img_back_all_money;
    private TextView tv_back_all_money;
    private ImageView img_car;
    private TextView tv_car_type;
    /**
     * Trips from the most recent estimate. Refund-all reads this list when building its id array,
     * so it reflects the rows currently shown.
     */
    private List<EstimateRefundBean.DataDTO.TripsDTO> tripsDTOS;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which replaces the "" defaults.
        // Use jumpBackOrderMoneyActivity to launch so that both ids are set.
        orderId=getIntent().getStringExtra(ORDER_ID);
        orderItemId=getIntent().getStringExtra(ORDER_ITEM_ID);
        setContentView(R.layout.activity_back_order_money);
        img_car = (ImageView) findViewById(R.id.img_car);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        group_car = (GroupLayoutGroup) findViewById(R.id.group_car);
        tv_money_left = (TextView) findViewById(R.id.tv_money_left);
        tv_money_right = (TextView) findViewById(R.id.tv_money_right);
        ll_back_all_money = (LinearLayout) findViewById(R.id.ll_back_all_money);
        img_back_all_money = (ImageView) findViewById(R.id.img_back_all_money);
        tv_back_all_money = (TextView) findViewById(R.id.tv_back_all_money);
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the trip statuses after the user returns from the
        // progress page or the refund dialog flow.
        charterOrderDetails();
    }
    //包车订单详情
    private void charterOrderDetails(){
        // The order id is both appended to the path and sent as the "id" query parameter. The same
        // three header pairs are attached to every request in this class.
        OkGo.<CharterOrdersV2DetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL+orderId)
                .tag(this)
                .params("id",orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersV2DetailBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersV2DetailBean> response) {
                        if(response!=null&&response.body()!=null){
                            if(response.body().code.equals("0")){
                                CharterOrdersV2DetailBean.DataDTO.ItemsDTO itemsDTO=null;
                                // Linear search in which the first item whose id equals
                                // orderItemId wins. If nothing matches, the image and type stay
                                // blank but the estimate is still requested.
                                for(int i=0;i<response.body().data.items.size();i++){
                                    if(response.body().data.items.get(i).id.equals(orderItemId)){
                                        itemsDTO=response.body().data.items.get(i);
                                        break;
                                    }
                                }
                                if(itemsDTO!=null){
                                    Glide.with(BackOrderMoneyActivity.this).load(itemsDTO.logo).into(img_car);
                                    // Produces text such as "<category> 7 座" from the category
                                    // name and seat count.
                                    tv_car_type.setText(itemsDTO.categoryName+" "+itemsDTO.seatNum+" 座");
                                }
                                // The estimate runs only after a successful detail response, so a
                                // failed detail call leaves the amount and the trip rows unfilled.
                                getCarsBackMoneyState(response.body().data.canAfterSaleApply);
                            }
                        }

                    }

                    // Failures are silent here: no message is shown and no estimate is requested,
                    // so the page keeps whatever it showed before.
                    @Override
                    public void onError(Response<CharterOrdersV2DetailBean> response) {

                    }
                });
    }
    private void getCarsBackMoneyState(boolean canAfterSaleApply){
        OkGo.<EstimateRefundBean>get(HttpAddress.CHARTER_ORDER_ESTIMATEREFUND)
                .tag(this)
                .params("orderId",orderId)
                .params("orderItemId",orderItemId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<EstimateRefundBean>(this) {
                    @Override
                    public void onSuccess(Response<EstimateRefundBean> response) {
                        // Any response whose code is not "0" falls to the else branch and shows
                        // the server message, or "数据异常" when the message is empty.
                        if(response!=null&&response.body()!=null&&response.body().code.equals("0")){
                            // The same refundable amount is formatted twice, with flag true for
                            // the left view and false for the right view.
                            tv_money_left.setText(Apputils.dealNumSplitDoll(response.body().data.refundableAmount,true));
                            tv_money_right.setText(Apputils.dealNumSplitDoll(response.body().data.refundableAmount,false));
                            orderBackTime=response.body().data.startTimeChina;
                            // The return time is appended only when it is non-empty and differs
                            // from the start. For example, start A with return B gives "A-B",
                            // while start A with return A gives just "A".
                            if(!Apputils.isEmpty(response.body().data.returnTimeChina)){
                                if(!response.body().data.startTimeChina.equals(response.body().data.returnTimeChina)){
                                    orderBackTime=orderBackTime+"-"+response.body().data.returnTimeChina;
                                }
                            }
                            // Rows are built only from a successful estimate, and canAllRefund
                            // drives the refund-all button state.
                            addTypeCars(response.body().data.trips,canAfterSaleApply,response.body().data.canAllRefund);
                        }else {
                            ToastUtils.show((response.body()!=null&&!Apputils.isEmpty(response.body().message))?response.body().message:"数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<EstimateRefundBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }
    private void applyRefund(String[] tripIds,String remark){
        // Posts a JSON body built from the remark, both order ids and the chosen trip ids. The
        // same method serves both single-trip and refund-all submissions.
        OkGo.<ApplyRefundBean>post(HttpAddress.CHARTER_ORDER_APPLYREFUND)
                .tag(this)
                .upJson(ApplyRefundBean.ApplyRefundJsonBean.getApplyRefundJsonBean(remark,orderId,orderItemId,tripIds))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ApplyRefundBean>(this) {
                    @Override
                    public void onSuccess(Response<ApplyRefundBean> response) {
                        if(response!=null&&response.body()!=null&&response.body().code.equals("0")){
                            // Flags the order list with refresh tag 2 before closing, so that list
                            // reloads when shown again.
                            OrderListActivity.setRefreshTag(2);
                            ToastUtils.finishPageShow(BackOrderMoneyActivity.this,"退款申请已提交");
                            finish();
                        }else {
                            ToastUtils.show((response.body()!=null&&!Apputils.isEmpty(response.body().message))?response.body().message:"数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<ApplyRefundBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }
    /**
     * Static entry point that puts both ids under the keys that onCreate reads back.
     */
    public static void jumpBackOrderMoneyActivity(Activity activity,String orderId,String orderItemId){
        Intent intent =new Intent(activity,BackOrderMoneyActivity.class);
        intent.putExtra(ORDER_ID,orderId);
        intent.putExtra(ORDER_ITEM_ID,orderItemId);
        activity.startActivity(intent);
    }
    private void addTypeCars(List<EstimateRefundBean.DataDTO.TripsDTO> tripsDTOS,boolean canAfterSaleApply,boolean canAllRefund){
        // The rows must be cleared because this runs after every resume's estimate; without
        // clearing, the trip rows would be duplicated each time the page resumes.
        if(group_car.getChildCount()>0){
            group_car.removeAllViews();
        }
        this.tripsDTOS=tripsDTOS;
        // Each row is match_parent wide and 44dp tall, converted to pixels once and shared by
        // every row added in the loop.
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(44));
        for(int i=0;i<tripsDTOS.size();i++){
            View view= LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_backmoney,null);
            ((TextView)view.findViewById(R.id.tv_car)).setText(Apputils.isEmpty(tripsDTOS.get(i).carNo)?"":tripsDTOS.get(i).carNo);
            TextView tv_has_back_money=(TextView)view.findViewById(R.id.tv_has_back_money);
            ImageView img_more=(ImageView)view.findViewById(R.id.img_more);

            //退款状态：空为可申请退款，0申请中，1退款中，2退款成功，3退款失败，4已驳回，5已撤销
            String orderState=tripsDTOS.get(i).afterSaleOrderStatus;
            // A status outside the listed values matches no branch, so the row keeps the text and
            // icon defined in the row layout.
            if(Apputils.isEmpty(orderState)){
                tv_has_back_money.setText("申请退款");
                tv_has_back_money.setTextColor(Color.parseColor("#000000"));
                img_more.setImageResource(R.mipmap.img_20_more_black);
            }else if(orderState.equals("0")){
                tv_has_back_money.setText("申请中");
                tv_has_back_money.setTextColor(Color.parseColor("#0099FF"));
                img_more.setImageResource(R.mipmap.img_20_more_blue);
            }else if(orderState.equals("1")){
                tv_has_back_money.setText("退款中");
                tv_has_back_money.setTextColor(Color.parseColor("#000000"));
                img_more.setImageResource(R.mipmap.img_20_more_black);
            }else if(orderState.equals("2")){//退款成功
                tv_has_back_money.setText("退款成功");
                tv_has_back_money.setTextColor(Color.parseColor("#25B94A"));
                img_more.setImageResource(R.mipmap.img_20_more_green);
            }else if(orderState.equals("3")){//退款失败
                tv_has_back_money.setText("退款失败");
                tv_has_back_money.setTextColor(Color.parseColor("#FF3939"));
                img_more.setImageResource(R.mipmap.img_20_more_red);
            }else if(orderState.equals("4")){//已驳回
                tv_has_back_money.setText("已驳回");
                tv_has_back_money.setTextColor(Color.parseColor("#FF3939"));
                img_more.setImageResource(R.mipmap.img_20_more_red);
            }else if(orderState.equals("5")){//已撤销
                tv_has_back_money.setText("已撤销");
                tv_has_back_money.setTextColor(Color.parseColor("#777777"));
                img_more.setImageResource(R.mipmap.img_back_money_graw_more);
            }

            // The index is copied into an effectively final local so the anonymous click listener
            // can read it.
            int finalI = i;
            view.findViewById(R.id.ll_jump_detail).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    //用户点击可退款车辆，弹出退款申请弹窗
                    if(Apputils.isEmpty(orderState)){

                        showBackMoneyPop(getBackCarTripIds(false,tripsDTOS.get(finalI).tripId));
                        //用户点击已发起退款的车辆进入退款进度页面
                    }else{
                        // Every non-empty status, including failed, rejected and revoked, leads to
                        // the progress page from a row, even though refund-all treats those same
                        // trips as eligible again.
                        OrderServiceDetailsActivity.toBackMoneyDetailsActivity(BackOrderMoneyActivity.this,tripsDTOS.get(finalI).afterSaleApplyId,
                                tripsDTOS.get(finalI).afterSaleOrderId,orderId,orderItemId,orderBackTime,tripsDTOS.get(finalI).tripId);
                    }
                }
            });
            group_car.addView(view,layoutParams);
        }
        // Runs after the rows exist; it only updates the refund-all button and does not depend on
        // the row contents.
        refreshCanBackMoney(canAllRefund);
    }
    //展示用户需知弹窗
    private void showNeedKnowPop(){
        UserNeedKonwPop userNeedKonwPop=new UserNeedKonwPop();
        userNeedKonwPop.show(getSupportFragmentManager(),"backmoneyrule");
    }
    //展示申请退款弹窗
    private void showBackMoneyPop(String[] tripIds){
        // The agreement link in the dialog opens the user-notice dialog, and submit forwards the
        // remark with the trip ids captured when this dialog was created.
        BackCharaCarPop backCharaCarPop=new BackCharaCarPop();
        backCharaCarPop.setClickCallBack(new BackCharaCarPop.ClickCallBack() {
            @Override
            public void clickXy() {
                showNeedKnowPop();
            }

            @Override
            public void clickSubmit(String hour, String remark) {
                // The hour value reported by the dialog is not sent; only the trip ids and the
                // remark reach the request.
                applyRefund(tripIds,remark);
            }
        },orderBackTime);
        backCharaCarPop.show(getSupportFragmentManager(),"backmoney");
    }
    //获取退款车辆Id
    private String[] getBackCarTripIds(boolean isBackAll,String tripId){
        String[] tripsDto;
        if(isBackAll){
            List<String> tripList=new ArrayList<>();
            for(int i=0;i<tripsDTOS.size();i++){
                String orderState=tripsDTOS.get(i).afterSaleOrderStatus;
                // Eligible trips have an empty status or status 3, 4 or 5. For example, statuses
                // [empty, 0, 3, 2] select the first and third trip ids.
                if(Apputils.isEmpty(orderState)||orderState.equals("3")||orderState.equals("4")||orderState.equals("5")){
                    tripList.add(tripsDTOS.get(i).tripId);
                }
            }
            // The list is copied into an array of the same size. If no trip qualifies, the array
            // is empty and is still passed to the dialog.
            tripsDto=new String[tripList.size()];
            for(int i=0;i<tripList.size();i++){
                tripsDto[i]=tripList.get(i);
            }
        }else{
            tripsDto=new String[]{tripId};
        }
        return tripsDto;
    }
    //刷新可退钱按钮
    private void refreshCanBackMoney(boolean canBackMoey){//canBackMoey==true时候，代表可以退钱
        // When refund-all is disallowed, the icon is hidden and the text is greyed. The listener
        // is still attached, but its click does nothing.
        img_back_all_money.setVisibility(canBackMoey?View.VISIBLE:View.GONE);
        tv_back_all_money.setTextColor(Color.parseColor(canBackMoey?"#000000":"#999999"));
        ll_back_all_money.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if(canBackMoey){
                    TrueBackAllCharaterCarPop trueBackAllCharaterCarPop=new TrueBackAllCharaterCarPop();
                    // The eligible ids are computed when the confirmation is accepted, using the
                    // tripsDTOS list current at that moment.
                    trueBackAllCharaterCarPop.showPop(()-> showBackMoneyPop(getBackCarTripIds(true,null)));
                    trueBackAllCharaterCarPop.show(getSupportFragmentManager(),"TrueBackAllCharaterCar");

                }
            }
        });
    }
}
