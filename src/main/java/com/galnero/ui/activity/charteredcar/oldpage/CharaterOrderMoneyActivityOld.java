/*
 * Shows the fee breakdown of a chartered-car order by fetching the order detail for one id in
 * onCreate and filling a header total plus two lists of fee rows. initMoneyTop builds the upper
 * list from the before fees. Only when the after fees have a non-zero total does it reveal and
 * build the lower list. Each section passes its pay channel to setPayInfoData, which picks an icon
 * and label. Rows are inflated views appended straight into the two GroupLayoutGroup containers,
 * with no adapter involved.
 */
package com.galnero.ui.activity.charteredcar.oldpage;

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

public class CharaterOrderMoneyActivityOld extends BaseActivity {

    private ImageView image_back;
    private TextView tv_title;
    private GroupLayoutGroup group_top;
    private GroupLayoutGroup group_bottom;
    private LinearLayout ll_bottom_title;
    private TextView tv_line_bottom_money;

    /**
     * Read from the ORDERID extra in onCreate and appended to the detail URL.
     */
    private String orderId = "";
    public static final String ORDERID = "ORDERID";

    private TextView tv_before_money_left;
    private TextView tv_before_money_right;
    private TextView tv_charge_type;
    private ImageView img_charge_type;
    private TextView tv_end_charge_type;
    private ImageView img_end_charge_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; toCharaterOrderMoneyActivityOld is the starter that puts
        // this extra.
        orderId = getIntent().getStringExtra(ORDERID);
        setContentView(R.layout.activity_charater_order_money_old);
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
        initClick();
        // Loads once; nothing on this page requests the detail again, so the rows built from the
        // reply are added a single time.
        charter_orders();
    }

    private void initClick() {
        image_back.setOnClickListener(view -> {
            // Ignores a tap that FastClickUtils judges too soon after the previous one.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            finish();
        });
    }

    private void charter_orders() {

        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<CharterOrdersDetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL_OLD + orderId)
                .tag(this)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterOrdersDetailBean>(this) {
                    @Override
                    public void onSuccess(Response<CharterOrdersDetailBean> response) {

                        // Only a non-null body with code "0" fills the page; on any other reply
                        // the views keep their layout defaults.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // The header total is beforeBusFare and afterBusFare joined with + and
                            // turned into a string. dealMoney then formats that same string twice,
                            // with true for the left view and false for the right.
                            String totalMoney = String.valueOf(response.body().data.beforeBusFare + response.body().data.afterBusFare);
                            tv_before_money_left.setText(Apputils.dealMoney(totalMoney, true));
                            tv_before_money_right.setText(Apputils.dealMoney(totalMoney, false));
                            initMoneyTop(response.body().data.busFare, response.body().data.baseBusFare, response.body().data.beforeMiscFee, response.body().data.afterMiscFee);
                        }

                    }

                    @Override
                    public void onError(Response<CharterOrdersDetailBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Both sections share these fee labels, so the same fee type reads the same in the upper and
     * lower lists.
     */
    private void initMoneyTop(String busFare, String baseBusFare, CharterOrdersDetailBean.DataBean.BeforeMiscFeeBean beforeMiscFee, CharterOrdersDetailBean.DataBean.AfterMiscFeeBean afterMiscFee) {

        String tollFee = "过路过桥费";
        String hotelFeeAmount = "司机住宿";
        String foodFeeAmount = "司机餐补";
        String parking = "停车费";
        String clientActivityAmount = "客户活动经费";
        // Without a before-fee object, the upper list stays empty and no upper pay channel is set.
        if (beforeMiscFee != null) {

            setPayInfoData(true, beforeMiscFee.beforePayChannel, beforeMiscFee.beforePayChannelDesc);
            List<BeanMoneyDetails> dataCommon = new ArrayList<>();
            // The fare row always comes first. It shows busFare unless busFare is null or
            // Apputils.isZero judges it zero, in which case it shows baseBusFare instead.
            dataCommon.add(new BeanMoneyDetails("车费", busFare != null && !Apputils.isZero(busFare) ? busFare : baseBusFare));
            // Each optional fee gets a row only when judgeItemMoneyIsNotNull accepts it, and the
            // rows keep a fixed order: tollFee, parkingFee, foodFeeAmount, hotelFeeAmount,
            // clientActivityAmount.
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFee.tollFee)) {
                dataCommon.add(new BeanMoneyDetails(tollFee, beforeMiscFee.tollFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFee.parkingFee)) {
                dataCommon.add(new BeanMoneyDetails(parking, beforeMiscFee.parkingFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFee.foodFeeAmount)) {
                dataCommon.add(new BeanMoneyDetails(foodFeeAmount, beforeMiscFee.foodFeeAmount));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFee.hotelFeeAmount)) {
                dataCommon.add(new BeanMoneyDetails(hotelFeeAmount, beforeMiscFee.hotelFeeAmount));
            }
            if (Apputils.judgeItemMoneyIsNotNull(beforeMiscFee.clientActivityAmount)) {
                dataCommon.add(new BeanMoneyDetails(clientActivityAmount, beforeMiscFee.clientActivityAmount));
            }
            for (int i = 0; i < dataCommon.size(); i++) {
                // Each row is inflated without a parent and takes its size from
                // Apputils.getAddressItemHeightParams(32), passed to addView.
                View itemView = LayoutInflater.from(this).inflate(R.layout.lltab_money_dj, null);

                TextView tv_type = itemView.findViewById(R.id.tv_type);
                tv_type.setText(dataCommon.get(i).typeName);

                TextView tv_money_left = itemView.findViewById(R.id.tv_money_left);
                TextView tv_money_right = itemView.findViewById(R.id.tv_money_right);
                tv_money_left.setText(Apputils.dealMoney(dataCommon.get(i).typeMoney, true));
                tv_money_right.setText(Apputils.dealMoney(dataCommon.get(i).typeMoney, false));

                group_top.addView(itemView, Apputils.getAddressItemHeightParams(32));
            }

        }

        // The lower title, line and list stay at their layout visibility unless there is an
        // after-fee object whose totalFee is non-zero.
        if (afterMiscFee != null && afterMiscFee.totalFee != 0) {
            ll_bottom_title.setVisibility(View.VISIBLE);
            tv_line_bottom_money.setVisibility(View.VISIBLE);
            group_bottom.setVisibility(View.VISIBLE);
            setPayInfoData(false, afterMiscFee.afterPayChannel, afterMiscFee.afterPayChannelDesc);

            List<BeanMoneyDetails> dataCommon = new ArrayList<>();

            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.timeoutAmount)) {
                // The label carries the hour count; for example, timeoutHourQty 3 yields
                // "超时（3小时）".
                String timeout = "超时（" + afterMiscFee.timeoutHourQty + "小时）";
                // The timeout and over-distance rows pass needDes false and an empty description,
                // so the loop below does not show tv_des for them.
                dataCommon.add(new BeanMoneyDetails(timeout, afterMiscFee.timeoutAmount, false, ""));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.outKmAmount)) {
                // The distance passes through doubleNumDelectZero before it goes into the label.
                String outKm = "超里程（" + Apputils.doubleNumDelectZero(afterMiscFee.outKmQty) + "公里）";
                dataCommon.add(new BeanMoneyDetails(outKm, afterMiscFee.outKmAmount, false, ""));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.tollFee)) {
                dataCommon.add(new BeanMoneyDetails(tollFee, afterMiscFee.tollFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.parkingFee)) {
                dataCommon.add(new BeanMoneyDetails(parking, afterMiscFee.parkingFee));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.foodFeeAmount)) {
                dataCommon.add(new BeanMoneyDetails(foodFeeAmount, afterMiscFee.foodFeeAmount));
            }
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.hotelFeeAmount)) {
                dataCommon.add(new BeanMoneyDetails(hotelFeeAmount, afterMiscFee.hotelFeeAmount));
            }
            // The fare adjustment is the last lower row, after the same optional fees as the upper
            // list but without client activity.
            if (Apputils.judgeItemMoneyIsNotNull(afterMiscFee.adjustBusFare)) {
                dataCommon.add(new BeanMoneyDetails("车费补差价", afterMiscFee.adjustBusFare));
            }
            for (int i = 0; i < dataCommon.size(); i++) {
                // Lower rows use a different layout, whose label view is tv_content, and are sized
                // with the same params helper using 40.
                View itemView = LayoutInflater.from(this).inflate(R.layout.lltab_money_wk, null);

                TextView tv_type = itemView.findViewById(R.id.tv_content);
                tv_type.setText(dataCommon.get(i).typeName);

                TextView tv_money_left = itemView.findViewById(R.id.tv_money_left);
                TextView tv_money_right = itemView.findViewById(R.id.tv_money_right);
                tv_money_left.setText(Apputils.dealMoney(dataCommon.get(i).typeMoney, true));
                tv_money_right.setText(Apputils.dealMoney(dataCommon.get(i).typeMoney, false));
                // tv_des is made visible only for rows whose needDes is set.
                if (dataCommon.get(i).needDes) {
                    TextView tv_des = itemView.findViewById(R.id.tv_des);
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText(dataCommon.get(i).des);
                }


                group_bottom.addView(itemView, Apputils.getAddressItemHeightParams(40));
            }
        }

    }

    /**
     * Maps a pay channel code to an icon for the upper section (isBefore) or the lower one. "0",
     * "1" and "2" each select their own icon; any other code hides the icon, and payChannelDesc
     * becomes the label either way. An empty channel returns first, leaving both the icon and the
     * label untouched.
     */
    private void setPayInfoData(boolean isBefore, String payChannel, String payChannelDesc) {
        if (Apputils.isEmpty(payChannel)) {
            return;
        }
        if (isBefore) {
            tv_charge_type.setText(payChannelDesc);
            if (payChannel.equals("0")) {
                img_charge_type.setImageResource(R.mipmap.img_pay_qy);
            } else if (payChannel.equals("1")) {
                img_charge_type.setImageResource(R.mipmap.img_pay_wx);
            } else if (payChannel.equals("2")) {
                img_charge_type.setImageResource(R.mipmap.img_pay_zfb);
            } else {
                img_charge_type.setVisibility(View.GONE);
            }
        } else {
            if (payChannel.equals("0")) {
                img_end_charge_type.setImageResource(R.mipmap.img_pay_qy);
            } else if (payChannel.equals("1")) {
                img_end_charge_type.setImageResource(R.mipmap.img_pay_wx);
            } else if (payChannel.equals("2")) {
                img_end_charge_type.setImageResource(R.mipmap.img_pay_zfb);
            } else {
                img_end_charge_type.setVisibility(View.GONE);
            }
            tv_end_charge_type.setText(payChannelDesc);
        }
    }

    /**
     * Starts the page for one order id; unlike the contact list, it expects no result back.
     */
    public static void toCharaterOrderMoneyActivityOld(Activity context, String id) {
        Intent intent = new Intent(context, CharaterOrderMoneyActivityOld.class);
        intent.putExtra(CharaterOrderMoneyActivityOld.ORDERID, id);
        context.startActivity(intent);
    }

}
