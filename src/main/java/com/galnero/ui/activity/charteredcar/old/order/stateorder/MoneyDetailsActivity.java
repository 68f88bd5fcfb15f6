/*
 * Shows the fee breakdown of one chartered-car order. The order id comes in as an intent extra set
 * by toMoneyDetailsActivity. onCreate binds the views and then fetches the order detail once with
 * OkGo. A successful response fills the combined amount and passes the fare fields and the two
 * misc-fee groups to initMoneyTop. That method adds one row per charge that has a value, to the
 * top group and, when the after-trip total is non-zero, to the bottom group. setPayInfoData fills
 * the payment-channel icon and text for each group.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.BeanMoneyDetails;
import com.galnero.entity.CharterOrdersDetailBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailsActivity extends BaseActivity {
    /**
     * Extra key written by toMoneyDetailsActivity and read in onCreate under the same literal
     * value.
     */
    public static final String ORDERID = "ORDERID";

    private GroupLayoutGroup group_top;
    private GroupLayoutGroup group_bottom;
    private LinearLayout ll_bottom_title;
    private TextView tv_line_bottom_money;
    private ImageView image_back;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; only
     * charter_orders reads it.
     */
    private String orderId = "";


    private TextView tv_title;
    private TextView tv_before_money_left;
    private TextView tv_before_money_right;
    private ImageView img_charge_type;
    private ImageView img_end_charge_type;
    private TextView tv_charge_type;
    private TextView tv_end_charge_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request is built, because charter_orders appends it to the detail
        // address.
        orderId = getIntent().getStringExtra("ORDERID");
        setContentView(R.layout.activity_money_details);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("费用明细");
        image_back = findViewById(R.id.image_back);
        group_top = findViewById(R.id.group_top);
        group_bottom = findViewById(R.id.group_bottom);
        ll_bottom_title = findViewById(R.id.ll_bottom_title);
        tv_line_bottom_money = findViewById(R.id.tv_line_bottom_money);

        tv_before_money_left = findViewById(R.id.tv_before_money_left);
        tv_before_money_right = findViewById(R.id.tv_before_money_right);

        img_charge_type = findViewById(R.id.img_charge_type);
        img_end_charge_type = findViewById(R.id.img_end_charge_type);
        tv_charge_type = findViewById(R.id.tv_charge_type);
        tv_end_charge_type = findViewById(R.id.tv_end_charge_type);

        // The request is sent only after every view is bound, since the response callback writes
        // straight into these fields.
        initClick();
        charter_orders();
    }

    private void initClick() {
        image_back.setOnClickListener(view -> {
            // FastClickUtils drops rapid repeat taps so the screen is finished only once.
            if (FastClickUtils.isFastClick()) return;
            finish();
        });
    }


    /**
     * Sends a GET to the detail address with orderId appended directly, adds the common
     * RequestParams, and sets three header pairs. Each pair takes its name from getHeader(true, i)
     * and its value from getHeader(false, i), for i = 0, 1 and 2.
     */
    private void charter_orders() {
        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<CharterOrdersDetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL + orderId)
                .tag(this)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterOrdersDetailBean>(this) {
                    @Override
                    public void onSuccess(Response<CharterOrdersDetailBean> response) {
                        // Only code "0" fills the screen; any other code leaves the views as laid
                        // out and shows no message.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // The top total is the expression beforeBusFare + afterBusFare turned
                            // into text by String.valueOf before formatting.
                            String moneyAll = String.valueOf(response.body().data.beforeBusFare + response.body().data.afterBusFare);
                            // Every amount on this screen is passed to dealMoney twice: true gives
                            // the left view's text and false gives the right view's text.
                            tv_before_money_left.setText(Apputils.dealMoney(moneyAll, true));
                            tv_before_money_right.setText(Apputils.dealMoney(moneyAll, false));
                            //顶部
                            initMoneyTop(response.body().data.busFare, response.body().data.baseBusFare, response.body().data.beforeMiscFee, response.body().data.afterMiscFee);
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersDetailBean> response) {
                        // A failed request only shows a toast, and nothing retries it.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Starts this screen for the given order id, stored under ORDERID.
     */
    public static void toMoneyDetailsActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, MoneyDetailsActivity.class);
        intent.putExtra(ORDERID, orderId);
        activity.startActivity(intent);

    }

    /**
     * Builds the fee rows. The top block depends only on beforeMiscFeeBean being non-null. The
     * bottom block also needs afterMiscFeeBean.totalFee to be non-zero, so an after-trip group
     * whose total is 0 keeps its section untouched.
     */
    private void initMoneyTop(String busFare, String baseBusFare, CharterOrdersDetailBean.DataBean.BeforeMiscFeeBean beforeMiscFeeBean, CharterOrdersDetailBean.DataBean.AfterMiscFeeBean afterMiscFeeBean) {
        if (beforeMiscFeeBean != null) {
            String beforePayChannelF = beforeMiscFeeBean.beforePayChannel;
            String beforePayChannelDesc = beforeMiscFeeBean.beforePayChannelDesc;
            setPayInfoData(true, beforePayChannelF, beforePayChannelDesc);
            List<BeanMoneyDetails> moneyDetails = new ArrayList<>();

            // Falls back to the base fare when busFare is null or zero by Apputils.isZero; for
            // example, busFare "0" with baseBusFare "300" shows "300".
            moneyDetails.add(new BeanMoneyDetails("车费", (busFare != null && !Apputils.isZero(busFare)) ? busFare : baseBusFare));

            // Each optional charge is added only when judgeItemMoneyIsNotNull accepts its amount,
            // and the order of these checks is the order of the rows on screen.
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFeeBean.tollFee)) {
                moneyDetails.add(new BeanMoneyDetails("过路过桥费", beforeMiscFeeBean.tollFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFeeBean.parkingFee)) {
                moneyDetails.add(new BeanMoneyDetails("停车费", beforeMiscFeeBean.parkingFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFeeBean.foodFeeAmount)) {
                moneyDetails.add(new BeanMoneyDetails("司机餐补", beforeMiscFeeBean.foodFeeAmount));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFeeBean.hotelFeeAmount)) {
                moneyDetails.add(new BeanMoneyDetails("司机住宿", beforeMiscFeeBean.hotelFeeAmount));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFeeBean.clientActivityAmount)) {
                moneyDetails.add(new BeanMoneyDetails("客户活动经费", beforeMiscFeeBean.clientActivityAmount));
            }

            // Rows are appended without clearing group_top first, so running this again would
            // duplicate them; it runs once, from the single request in onCreate.
            for (int i = 0; i < moneyDetails.size(); i++) {
                // A null parent is passed to inflate because addView below supplies the layout
                // params.
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.lltab_money_dj, null);
                ((TextView) view.findViewById(R.id.tv_type)).setText(moneyDetails.get(i).typeName);
                TextView tv_money_left = view.findViewById(R.id.tv_money_left);
                TextView tv_money_right = view.findViewById(R.id.tv_money_right);

                tv_money_left.setText(Apputils.dealMoney(moneyDetails.get(i).typeMoney, true));
                tv_money_right.setText(Apputils.dealMoney(moneyDetails.get(i).typeMoney, false));
                group_top.addView(view, Apputils.getAddressItemHeightParams(32));
            }
        }
        // Both conditions must hold before the after-trip section and its title and money line
        // become visible.
        if (afterMiscFeeBean != null && afterMiscFeeBean.totalFee != 0) {
            ll_bottom_title.setVisibility(View.VISIBLE);
            tv_line_bottom_money.setVisibility(View.VISIBLE);
            group_bottom.setVisibility(View.VISIBLE);
            String afterPayChannelF = afterMiscFeeBean.afterPayChannel;
            String afterPayChannelDesc = afterMiscFeeBean.afterPayChannelDesc;
            setPayInfoData(false, afterPayChannelF, afterPayChannelDesc);
            List<BeanMoneyDetails> moneyDetails = new ArrayList<>();
            //超时  timeoutAmount   timeoutHourQty
            //超里程 outKmAmount  outKmQty
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.timeoutAmount)) {
                // The hour count is inserted into the label as it is, while the kilometre count
                // below first goes through doubleNumDelectZero.
                String typeName = "超时（" + afterMiscFeeBean.timeoutHourQty + "小时）";
                // Built with the four-argument constructor with needDes false and an empty
                // description.
                moneyDetails.add(new BeanMoneyDetails(typeName, afterMiscFeeBean.timeoutAmount, false, ""));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.outKmAmount)) {
                String typeName = "超里程（" + Apputils.doubleNumDelectZero(afterMiscFeeBean.outKmQty) + "公里）";
                moneyDetails.add(new BeanMoneyDetails(typeName, afterMiscFeeBean.outKmAmount, false, ""));
            }

            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.tollFee)) {
                moneyDetails.add(new BeanMoneyDetails("过路过桥费", afterMiscFeeBean.tollFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.parkingFee)) {
                moneyDetails.add(new BeanMoneyDetails("停车费", afterMiscFeeBean.parkingFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.foodFeeAmount)) {
                moneyDetails.add(new BeanMoneyDetails("司机餐补", afterMiscFeeBean.foodFeeAmount));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.hotelFeeAmount)) {
                moneyDetails.add(new BeanMoneyDetails("司机住宿", afterMiscFeeBean.hotelFeeAmount));
            }
            // The fare top-up row exists only in the after-trip group.
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFeeBean.adjustBusFare)) {
                moneyDetails.add(new BeanMoneyDetails("车费补差价", afterMiscFeeBean.adjustBusFare));
            }

            for (int i = 0; i < moneyDetails.size(); i++) {
                // Bottom rows use their own layout, with the label in tv_content and a row height
                // of 40 instead of 32.
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.lltab_money_wk, null);
                ((TextView) view.findViewById(R.id.tv_content)).setText(moneyDetails.get(i).typeName);
                TextView tv_money_left = view.findViewById(R.id.tv_money_left);
                TextView tv_money_right = view.findViewById(R.id.tv_money_right);
                tv_money_left.setText(Apputils.dealMoney(moneyDetails.get(i).typeMoney, true));
                tv_money_right.setText(Apputils.dealMoney(moneyDetails.get(i).typeMoney, false));

                // tv_des is shown only for rows whose needDes is true; the two rows built here
                // with the four-argument constructor pass false.
                if (moneyDetails.get(i).needDes) {
                    TextView tv_des = view.findViewById(R.id.tv_des);
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText(moneyDetails.get(i).des);
                }
                group_bottom.addView(view, Apputils.getAddressItemHeightParams(40));
            }
        }

    }

    /**
     * isBefore picks the top or bottom pair of icon and text views. An empty channel returns early
     * and leaves both views as laid out, so the description is not set either.
     */
    private void setPayInfoData(boolean isBefore, String payChannelF, String payChannelDesc) {
        if (Apputils.isEmpty(payChannelF)) {
            return;
        }
        if (isBefore) {
            tv_charge_type.setText(payChannelDesc);
            //支付方式 0:企业  1:微信 2:支付宝
            if (payChannelF.equals("0")) {
                img_charge_type.setImageResource(R.mipmap.img_pay_qy);
            } else if (payChannelF.equals("1")) {
                img_charge_type.setImageResource(R.mipmap.img_pay_wx);
            } else if (payChannelF.equals("2")) {
                img_charge_type.setImageResource(R.mipmap.img_pay_zfb);
            } else {
                // An unrecognised channel hides only the icon; the description text set above
                // stays.
                img_charge_type.setVisibility(View.GONE);
            }
        } else {
            if (payChannelF.equals("0")) {
                img_end_charge_type.setImageResource(R.mipmap.img_pay_qy);
            } else if (payChannelF.equals("1")) {
                img_end_charge_type.setImageResource(R.mipmap.img_pay_wx);
            } else if (payChannelF.equals("2")) {
                img_end_charge_type.setImageResource(R.mipmap.img_pay_zfb);
            } else {
                // Same as the top group: an unknown channel hides the icon, and the description is
                // still written on the next line.
                img_end_charge_type.setVisibility(View.GONE);
            }
            tv_end_charge_type.setText(payChannelDesc);
        }
    }
}
