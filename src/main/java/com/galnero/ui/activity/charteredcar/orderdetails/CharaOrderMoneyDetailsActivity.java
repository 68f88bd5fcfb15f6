/*
 * Shows the fee breakdown of one chartered-car order. toMoneyDetailsActivity starts it with the
 * order id as an extra; onCreate reads the id, binds views, wires the tips popup and requests the
 * order detail. On a response with code "0" it stores tripEndCount, then initPageData fills the
 * paid total and appends rows to group_money_details in fixed order: deposit, balance, spacers,
 * fare balance, incidental charges, overtime, over-mileage. setViewMoneyDetails inflates-in and
 * fills each row, and its extra-charge rows read tripEndCount to decide whether an amount is shown
 * yet.
 */
package com.galnero.ui.activity.charteredcar.orderdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.CharterOrdersV2DetailBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.ViewTopTipsPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

//包车 --费用明细
public class CharaOrderMoneyDetailsActivity extends BaseActivity {

    //预付定金TextView zoneTopLayout
    private TextView tv_money_left, tv_money_right, tv_des, tv_title;
    private ImageView img_money_tips;

    /**
     * Builds the tips popup; kept together with popMoneyDetails so a second tap can dismiss the
     * tip already showing.
     */
    private ViewTopTipsPop viewTopTipsPop; //浮动提示View
    private PopupWindow popMoneyDetails;
    private GroupLayoutGroup group_money_details; //明细列表

    /**
     * Empty until onCreate replaces it with the intent extra; it is appended to the detail URL and
     * also sent as the id parameter.
     */
    private String orderId="";
    /**
     * Number of ended trips from the detail response; stays 0 until a request succeeds, and
     * extra-charge rows hide their amounts while it is below 1.
     */
    private int tripEndCount = 0 ;

    /**
     * Intent extra key; onCreate reads the same literal string.
     */
    public static final String ORDERID = "ORDERID";

    public static void toMoneyDetailsActivity(Activity activity,String orderId){
        Intent intent = new Intent(activity, CharaOrderMoneyDetailsActivity.class);
        intent.putExtra(ORDERID,orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity was started without the extra.
        orderId = getIntent().getStringExtra("ORDERID");
        setContentView(R.layout.activity_money_details);

        tv_des = findViewById(R.id.tv_des);
        tv_title = findViewById(R.id.tv_title);

        tv_money_left = findViewById(R.id.tv_money_left);
        img_money_tips = findViewById(R.id.img_money_tips);
        tv_money_right = findViewById(R.id.tv_money_right);
        group_money_details = findViewById(R.id.group_money_details);

        tv_title.setText("费用明细");
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        // Only registers the click listener; the popup itself is created on each tap.
        showMoneyTipsPop();
        charterOrderDetails();
    }

    private void charterOrderDetails() {
        // The order id goes both into the URL path and into the id query parameter; three header
        // name/value pairs come from HttpContext by index 0 to 2, and the request is tagged with
        // this activity.
        OkGo.<CharterOrdersV2DetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL + orderId)
                .tag(this)
                .params("id", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersV2DetailBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersV2DetailBean> response) {
                        // Only a body with code "0" builds the page; any other code leaves the
                        // list empty with no message, while a failed request reaches onError and
                        // shows a retry toast.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // Must be set before initPageData, because setViewMoneyDetails reads
                            // tripEndCount for every extra-charge row.
                            tripEndCount = response.body().data.tripEndCount;
                            initPageData(response.body().data);
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersV2DetailBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void initPageData(CharterOrdersV2DetailBean.DataDTO data) {
        String actualTotalAmountYuan = data.actualTotalAmountYuan;//实付金额
        tv_money_left.setText(Apputils.dealNumSplitDoll(actualTotalAmountYuan, true));//整数部分
        tv_money_right.setText(Apputils.dealNumSplitDoll(actualTotalAmountYuan, false));//小数部分
        tv_des.setText(Apputils.isEmpty(data.afterBusFareVo.expenseRemarks) ? "无" : data.afterBusFareVo.expenseRemarks);

        // Everything counts as paid when status is 6, or status is 11 with at least one ended
        // trip; status 11 with tripEndCount 0 counts as unpaid. This picks the dot colour of the
        // extra-charge rows.
        boolean paySuccess = data.status == 6 || (data.status == 11 && tripEndCount > 0) ? true : false; //6-正常结束; //true-是否全部支付成功
        // True only when the balance and the fare balance are both zero and there are no
        // incidental, overtime or over-mileage charges, i.e. the deposit is the only item; it
        // hides the divider under the deposit row.
        boolean onePay = (Apputils.isZero(data.afterBusFareVo.afterPayAmountYuan) &&
                Apputils.isZero(data.afterBusFareVo.afterBusFareYuan) &&
                data.afterBusFareVo.incidentalExpenses.size() == 0 &&
                !data.afterBusFareVo.timeoutHour &&
                !data.afterBusFareVo.outKm);//是否只有一个支付的时候(预付定金尾款都等于0)
        // The deposit counts as paid when paymentAry has any entry, and its channel comes from
        // entry 0.
        boolean payDeposit = data.paymentAry != null && data.paymentAry.size() > 0 ? true : false; //是否已付定金
        //预付定金数据
        String title = payDeposit ? "已付定金" : "预付定金";
        //获取支付方式
        String payType = payDeposit ? data.paymentAry.get(0).payChannel : null;
        View add_item_view = LayoutInflater.from(this).inflate(R.layout.lltab_money_dj, null);
        // The deposit row is added first, at height 60, even when no payment exists; only its
        // title changes.
        setViewMoneyDetails(add_item_view, 0, payDeposit, payType, data.beforePayAmountYuan, 60, null, title, paySuccess, onePay,false);
        //订单尾款数据
        boolean payFinal = data.paymentAry != null && data.paymentAry.size() > 1 && !Apputils.isZero(data.afterBusFareVo.afterPayAmountYuan) ? true : false; //是否已付尾款
        if (!Apputils.isZero(data.afterBusFareVo.afterPayAmountYuan)) { //尾款
            // When unpaid: status below 4, or status 11 with no ended trip, gives the
            // estimated-balance title; otherwise status 4 gives the awaiting-payment title and any
            // other status (for example 5, or 11 with tripEndCount 2) gives an empty title.
            String title1 = payFinal ? "已付尾款" : (data.status >= 4 && (data.status != 11 || tripEndCount != 0) ? (data.status==4?"待付尾款":""):"预估尾款");
            String payType1 = payFinal ? data.paymentAry.get(1).payChannel : null;
            View add_item_view1 = LayoutInflater.from(this).inflate(R.layout.lltab_money_dj, null);
            setViewMoneyDetails(add_item_view1, 1, payFinal, payType1, data.afterBusFareVo.afterPayAmountYuan, 60, null, title1, paySuccess, onePay,false);
        }

        // With no balance row but at least one extra charge, a 15dp spacer separates the deposit
        // row from the extra rows.
        if (Apputils.isZero(data.afterBusFareVo.afterPayAmountYuan) && (data.afterBusFareVo.incidentalExpenses.size() != 0 || data.afterBusFareVo.timeoutHour || data.afterBusFareVo.outKm || !Apputils.isZero(data.afterBusFareVo.afterBusFareYuan)))
            addNullZoneView(15);
        if (!Apputils.isZero(data.afterBusFareVo.afterBusFareYuan)) {
            View add_item_view2 = LayoutInflater.from(this).inflate(R.layout.lltab_money_other, null);
            // Only the fare-balance row passes isWeiWeiReplacing true, so its amount shows even
            // before any trip has ended.
            setViewMoneyDetails(add_item_view2, 2, payFinal, null, data.afterBusFareVo.afterBusFareYuan, 32, "车费尾款", null, paySuccess, onePay,true);
        }

        //杂费
        for (int i = 0; i < data.afterBusFareVo.incidentalExpenses.size(); i++) {
            View add_item_view3 = LayoutInflater.from(this).inflate(R.layout.lltab_money_other, null);
            // One row per incidental charge, titled by incidentalExpensesName; the numeric amount
            // becomes a string by concatenation.
            setViewMoneyDetails(add_item_view3, 2, payFinal, null, data.afterBusFareVo.incidentalExpenses.get(i).amount + "", 32, data.afterBusFareVo.incidentalExpenses.get(i).incidentalExpensesName, null, paySuccess, onePay,false);
        }

        if (data.afterBusFareVo.timeoutHour) { //超时
            View add_item_view4 = LayoutInflater.from(this).inflate(R.layout.lltab_money_other, null);
            setViewMoneyDetails(add_item_view4, 2, payFinal, null, data.afterBusFareVo.timeoutAmount, 32, "超时", null, paySuccess, onePay,false);
        }

        if (data.afterBusFareVo.outKm) {
            View add_item_view5 = LayoutInflater.from(this).inflate(R.layout.lltab_money_other, null);
            setViewMoneyDetails(add_item_view5, 2, payFinal, null, data.afterBusFareVo.outKmAmount, 32, "超里程", null, paySuccess, onePay,false);
        }

        // A 10dp spacer closes the list whenever any extra-charge row was added; the condition
        // matches the four row checks above.
        if (data.afterBusFareVo.incidentalExpenses.size() != 0 || data.afterBusFareVo.timeoutHour || data.afterBusFareVo.outKm|| !Apputils.isZero(data.afterBusFareVo.afterBusFareYuan))
            addNullZoneView(10);
    }

    /**
     * An empty full-width TextView used as a gap, its height converted from dp to pixels by
     * DensityUtil.
     */
    private void addNullZoneView(float add_1_zone_view_height) {
        TextView add_zone_view = new TextView(this);
        group_money_details.addView(add_zone_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(add_1_zone_view_height)));
    }

    /**
     * 设置每一项数据
     *
     * @param add_item_view 布局View
     * @param type 0-预付定金，1-订单尾款，2-其它代补费用
     * @param isPaid 是否已支付（type==0||type==1时有用）
     * @param payChannel 支付渠道 0-企业支付，1-微信，2-支付宝（type==0||type==1时有用）
     * @param money 金额
     * @param text_height Text的高度
     * @param extra_title 额外标题（type==2时有用）
     * @param typeDetails 标题（type==0||type==1时有用）
     * @param paySuccess 是否全部支付成功
     * @param onePay 是否只有一个支付项目
     * @param isWeiWeiReplacing 为true时即使行程未结束也显示金额（type==2时有用）
     */
    private void setViewMoneyDetails(View add_item_view, int type, boolean isPaid, String payChannel, String money, int text_height, String extra_title, String typeDetails, boolean paySuccess, boolean onePay
    ,boolean isWeiWeiReplacing) {
        // Callers pass only 0, 1 or 2, so each call appends its row to group_money_details, in
        // call order, before filling it.
        if (type < 3) {
            group_money_details.addView(add_item_view, Apputils.getAddressItemHeightParams(text_height));

            String title = typeDetails;
            if (type == 0 || type == 1) {//预付定金 或者 订单尾款
                ((TextView) add_item_view.findViewById(R.id.tv_type)).setText(title);
                ImageView img_pay_type = add_item_view.findViewById(R.id.img_pay_type);
                TextView tv_pay_type = add_item_view.findViewById(R.id.tv_pay_type);
                // The payment icon and text are made visible only for a paid row with a non-empty
                // channel; otherwise they keep their layout visibility.
                if (isPaid) {
                    if (!Apputils.isEmpty(payChannel)) {
                        img_pay_type.setVisibility(View.VISIBLE);
                        tv_pay_type.setVisibility(View.VISIBLE);
                        setPayType(payChannel, img_pay_type, tv_pay_type);
                    }
                }
                ((TextView) add_item_view.findViewById(R.id.tv_money_left)).setText(Apputils.dealNumSplitDoll(money, true));//整数部分
                ((TextView) add_item_view.findViewById(R.id.tv_money_right)).setText(Apputils.dealNumSplitDoll(money, false));//小数部分
                // The divider shows only under the deposit row, and only when more items follow it
                // (onePay false).
                add_item_view.findViewById(R.id.tv_line).setVisibility(type == 0 && !onePay ? View.VISIBLE : View.GONE);
            } else {//type==2:其它代补费用
                ((TextView) add_item_view.findViewById(R.id.tv_type)).setText(extra_title);
                ImageView img_doll = add_item_view.findViewById(R.id.img_doll);
                // The dot uses the first drawable when everything is paid and the second
                // otherwise.
                img_doll.setImageResource(paySuccess ? R.drawable.shape_5_corner_25b94a : R.drawable.shape_5_corner_999999);
                // Before any trip has ended the amount block is hidden and the waiting label
                // shown, unless the row asked to show its amount anyway.
                if(tripEndCount<1 && !isWeiWeiReplacing) {
                    add_item_view.findViewById(R.id.ll_money_layout).setVisibility(View.GONE);
                    add_item_view.findViewById(R.id.tv_wait_up).setVisibility(View.VISIBLE);
                }else {
                    ((TextView) add_item_view.findViewById(R.id.tv_money_left)).setText(Apputils.dealNumSplitDoll(money, true));//整数部分
                    ((TextView) add_item_view.findViewById(R.id.tv_money_right)).setText(Apputils.dealNumSplitDoll(money, false));//小数部分
                }
            }
        }
    }

    /**
     * Maps channel codes "0", "1" and "2" to enterprise, WeChat and Alipay text and icons; any
     * other code hides only the icon, leaving the already visible text view with its layout text.
     * Called only after the caller's non-empty check.
     */
    private void setPayType(String payType, ImageView img_pay_type, TextView tv_pay_type) {
        if (payType.equals("0")) { //0-企业支付
            tv_pay_type.setText("企业支付");
            img_pay_type.setImageResource(R.mipmap.img_pay_qy);
        } else if (payType.equals("1")) { //1-微信
            tv_pay_type.setText("微信");
            img_pay_type.setImageResource(R.mipmap.img_pay_wx);
        } else if (payType.equals("2")) { //2-支付宝
            tv_pay_type.setText("支付宝");
            img_pay_type.setImageResource(R.mipmap.img_pay_zfb);
        } else {
            img_pay_type.setVisibility(View.GONE);
        }
    }

    private void showMoneyTipsPop() {
        img_money_tips.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Posting to the view's queue reads the icon's screen position after pending
                // layout work, and the popup is anchored at those coordinates.
                img_money_tips.post(() -> {
                    int[] location = new int[2];
                    img_money_tips.getLocationOnScreen(location);
                    // A tip still showing is dismissed before a fresh ViewTopTipsPop replaces both
                    // references, so taps do not stack popups.
                    if (viewTopTipsPop != null && popMoneyDetails != null && popMoneyDetails.isShowing()) {
                        viewTopTipsPop.dismissPop();
                    }
                    viewTopTipsPop = new ViewTopTipsPop(CharaOrderMoneyDetailsActivity.this);
                    popMoneyDetails = viewTopTipsPop.showMoneyDetailsPop(location[0], location[1], "实付费用或预估需要支付的费用");
                });
            }
        });
    }
}
