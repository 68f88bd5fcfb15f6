/*
 * Shows a ticket order for a bus line and lets the user pick a payment method, apply a coupon and
 * start payment. onCreate reads the order from Intent extras, then initData fills the views,
 * builds a default WeChat and Alipay list and sends two server requests: a recommended coupon and
 * the allowed pay types. Both answers return through onSuccess or onFailure keyed by token, and
 * both end in refreshMoneyView. The shared fields currentCheckPayment, couponInfo and
 * payTypeInfoList drive the coupon row, the amount on the confirm button and the order handed to
 * LinePay. Payment outcomes arrive in linePayListener, which opens a result or order screen and
 * closes this one.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.ArithUtil;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.CouponInfo;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.entity.PassengerInfo;
import com.galnero.entity.PayResultInfo;
import com.galnero.entity.PayTypeInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.PayTpyeParser;
import com.galnero.network.parser.RecommendCouponParser;
import com.galnero.network.parser.ResultData;
import com.galnero.third.pay.LinePay;
import com.galnero.third.pay.PayFactory;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.SpUtil;
import com.galnero.utils.StringUtil;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.activity.PayResultActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks for the fixed buttons itself; each pay row gets its own PayClickListener from
 * PayItemView.
 */
@Tag(getTagName = "PaymentDetailActivity")
public class PaymentDetailActivity extends SecondaryActivity implements View.OnClickListener {


    /**
     * Token passed with the recommended-coupon request and matched in onSuccess and onFailure; it
     * must differ from REQUEST_PAY_TYPE, since both are case labels in the same switch.
     */
    private static final int TOKEN_RECOMMEND_COUPON = 5;
    /**
     * Request code for CouponListActivity; onActivityResult reads the chosen coupon only for this
     * code.
     */
    private static final int REQUEST_CODE_COUPON_CODE = 6;

    /**
     * Token for the pay-type request, matched in the same two callbacks.
     */
    private final static int REQUEST_PAY_TYPE = 7;

    /**
     * Ticket model values compared in refreshMoneyView to label a day or month ticket; the first
     * startThisActivity overload always passes the day model.
     */
    public static final String TICKET_MODEL_DAY = "1";// 票
    public static final String TICKET_MODEL_MONTH = "2";

    private TextView tvTime;
    private TextView tvOnSite;
    private TextView tvOffSite;
    private TextView tvMoney;

    /**
     * Must be present in the extras, since initData and the request methods read it without a null
     * check.
     */
    private LineDetailBaseInfo lineInfo;
    /**
     * Order amount in yuan before coupon and insurance; getPayType sends it times 100, so 18.0
     * goes out as 1800.
     */
    private double totalMoney;
    private String ticketModel;
    /**
     * Number of days or travellers; server requests use it only when mainLineType is 2 and use 1
     * otherwise.
     */
    private int buyCount;
    private String dateStr;

    private ImageView ivRead;
    private LinearLayout llRead;

    private TextView remark;

    private String contactMobile;
    private boolean insuranceFlag;
    private String insuranceName;
    private int insurancePrice;
    /**
     * Must be non-empty when insuranceFlag is true; its size times insurancePrice gives the
     * insurance total in cents.
     */
    private ArrayList<PassengerInfo> insuranceMemberList;
    private String inviteCode;

    private LinearLayout llCountdown;
    private TextView tvCountdown;
    private TextView tvTotalMoney;
    private TextView tvCountName;
    private TextView tvCountDesc;
    private TextView tvTypeDesc;
    private TextView btCancel;
    private View rlCouponLayout;
    private TextView tvCouponText;
    private TextView tvCouponMoney;
    private TextView tvHowToUsePay;
    private Button btConfirm;

    private View layoutInsurance;
    private TextView tvInsuranceName;
    private TextView tvInsuranceTotalPrice;
    private View layoutInsurancePresentation;
    private TextView tvInsuranceRule;
    private LinearLayout llPay;

    private TextView tvLineCard;
    private TextView tvRule;
    private TextView tvTKpi;

    /**
     * Code of the chosen pay type. It starts at 1 to match the default WeChat row, then any
     * PayItemView whose info is marked selected overwrites it, and so does PayClickListener from a
     * tapped row's tag.
     */
    private int currentCheckPayment = 1;

    /**
     * Starts with the local WeChat and Alipay entries and is replaced wholesale by a non-empty
     * server list.
     */
    private List<PayTypeInfo> payTypeInfoList = new ArrayList<>();

    private LinePay.LinePayListener linePayListener;

    /**
     * Coupon in use, or null for none; set by the recommend answer or the coupon screen, and
     * cleared by LinePay through clearCouponInfo.
     */
    private CouponInfo couponInfo;
    private String couponDesc;
    private String couponType;

    /**
     * Set to true when the coupon request ends, whether it succeeded or failed.
     */
    private boolean isLoadingFinishByCoupon = false;//是否加载完优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail_v1);
        setTitleView("购票支付", null);

        Intent intent = getIntent();
        lineInfo = (LineDetailBaseInfo) intent.getSerializableExtra("lineInfo");
        totalMoney = intent.getDoubleExtra("totalMoney", 0);
        ticketModel = intent.getStringExtra("ticketModel");
        buyCount = intent.getIntExtra("buyCount", 0);
        dateStr = intent.getStringExtra("dateStr");
        contactMobile = intent.getStringExtra("contact_mobile");
        insuranceFlag = intent.getBooleanExtra("insuranceFlag", false);
        inviteCode = intent.getStringExtra("inviteCode");

        // With insurance on, a missing or empty member list closes the screen with a toast; the
        // return skips findView and initData, which read that list.
        if (insuranceFlag) {
            insuranceName = intent.getStringExtra("insuranceName");
            insurancePrice = intent.getIntExtra("insurancePrice", 0);
            if (intent.hasExtra("insuranceMemberList"))
                insuranceMemberList = (ArrayList<PassengerInfo>) intent.getSerializableExtra("insuranceMemberList");
            if (insuranceMemberList == null || insuranceMemberList.size() == 0) {
                ToastUtils.show("请传入旅客信息");
                finish();
                return;
            }
        }

        // findView must run before initData, which writes into the views it binds.
        findView();
        initData();

    }

    private void findView() {
        llCountdown = findViewById(R.id.ll_countdown);
        tvCountdown = findViewById(R.id.tv_countdown);
        tvTotalMoney = findViewById(R.id.tvTotalMoney);
        tvCountName = findViewById(R.id.tvCountName);
        tvCountDesc = findViewById(R.id.tvCountDesc);
        tvTypeDesc = findViewById(R.id.tvTypeDesc);
        btCancel = findViewById(R.id.btCancel);
        rlCouponLayout = findViewById(R.id.rlCouponLayout);
        tvCouponText = findViewById(R.id.tvCouponText);
        tvCouponMoney = findViewById(R.id.tvCouponMoney);
        tvHowToUsePay = findViewById(R.id.tvHowToUsePay);
        btConfirm = findViewById(R.id.btConfirm);

        findTopItemView();

        layoutInsurance = findViewById(R.id.layoutInsurance);
        tvInsuranceName = findViewById(R.id.tvInsuranceName);
        tvInsuranceTotalPrice = findViewById(R.id.tvInsuranceTotalPrice);
        layoutInsurancePresentation = findViewById(R.id.layoutInsurancePresentation);
        tvInsuranceRule = findViewById(R.id.tvInsuranceRule);

        llPay = findViewById(R.id.llPay);

        tvLineCard = findViewById(R.id.tvLineCard);
        ivRead = findViewById(R.id.ivRead);
        llRead = findViewById(R.id.llRead);
        tvRule = findViewById(R.id.tvRule);
        tvTKpi = findViewById(R.id.tvTKpi);
        remark = findViewById(R.id.remark);

        // The agreement box starts unticked, so the first confirm tap only shakes the row.
        ivRead.setSelected(false);
        // Setting each label to its own toString drops any span styling from the layout and leaves
        // plain text.
        tvRule.setText(tvRule.getText().toString());
        tvTKpi.setText(tvTKpi.getText().toString());

        rlCouponLayout.setOnClickListener(this);
        tvHowToUsePay.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        llRead.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        tvTKpi.setOnClickListener(this);
    }

    private void findTopItemView() {
        tvTime = findViewById(R.id.tv_time);
        tvOnSite = findViewById(R.id.tv_start);
        tvOffSite = findViewById(R.id.tv_end);
        tvMoney = findViewById(R.id.tv_money);
    }

    private void initData() {
        // A remark saved in SpUtil is shown when present; an empty or missing value clears the
        // field.
        String s = SpUtil.getInstance().getString("remark");


        if (TextUtils.isEmpty(s)){
            remark.setText("");
        }
        else if (!TextUtils.isEmpty(s)) {
            remark.setText(s);
        }


        tvOnSite.setText(lineInfo.onSiteName);
        tvOffSite.setText(lineInfo.offSiteName);
        try {
            // Shows the per-unit price: a totalMoney of 36.0 with a buyCount of 2 shows 18.0.
            tvMoney.setText(String.valueOf(totalMoney / buyCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Line type 8 with an end time shows a start-end range; every other case shows only the
        // start time.
        if (lineInfo.lineType == 8 && !TextUtils.isEmpty(lineInfo.endTimeStr)) {
            String time = lineInfo.startTimeStr + "-" + lineInfo.endTimeStr;
            tvTime.setText(time);
        } else {
            tvTime.setText(lineInfo.startTimeStr);
        }


        if (insuranceFlag) {
            layoutInsurance.setVisibility(View.VISIBLE);
            tvInsuranceName.setText(insuranceName);
            // Insurance price is in cents per member: 300 for two members is 600, passed as 6.0 to
            // the formatter.
            int price = insuranceMemberList.size() * insurancePrice;
            tvInsuranceTotalPrice.setText(StringUtil.getFormatPriceString(price / 100.0) + "元");
        } else {
            layoutInsurance.setVisibility(View.GONE);
        }

        // A pre-sale line shows the group-buy tag style in place of the line card; otherwise the
        // card shows only when it is non-empty.
        if (lineInfo.preSaleFlag == 1) {
            tvLineCard.setVisibility(View.VISIBLE);
            tvLineCard.setBackgroundResource(R.drawable.shape_recommend_tab3_bg);
            tvLineCard.setText("拼团中");
        } else {
            tvLineCard.setBackgroundResource(R.drawable.bg_bus_number);
            if (!TextUtils.isEmpty(lineInfo.lineCard)) {
                tvLineCard.setText(lineInfo.lineCard);
                tvLineCard.setVisibility(View.VISIBLE);
            } else {
                tvLineCard.setVisibility(View.GONE);
            }
        }

        // Local fallback list so rows appear before the server answers: WeChat recommended and
        // selected, then Alipay. Building the WeChat row sets currentCheckPayment to 1.
        PayTypeInfo wechatInfo = new PayTypeInfo();
        wechatInfo.payType = 1;
        wechatInfo.recommend = 1;
        wechatInfo.selected = 1;
        wechatInfo.name = "微信支付";

        payTypeInfoList.add(wechatInfo);
        PayTypeInfo alipayInfo = new PayTypeInfo();
        alipayInfo.payType = 2;
        alipayInfo.name = "支付宝支付";

        payTypeInfoList.add(alipayInfo);

        addPayItem();

        // The first refresh fills counts and the confirm amount at once; each request refreshes
        // again when it returns.
        refreshMoneyView();
        getPayType();

        // The count label follows mainLineType; any other value keeps the layout's text.
        if (lineInfo.mainLineType == 1) {
            tvCountName.setText("天数");
        } else if (lineInfo.mainLineType == 2) {
            tvCountName.setText("出行人数");
        }

        requestRecommendCoupon();

        // Callbacks from LinePay once pay() runs; the listener is built here, before any confirm
        // tap can use it.
        linePayListener = new LinePay.LinePayListener() {
            @Override
            public void returnOrderNum(String orderNumber) {
            }

            @Override
            public void paySuccess(String orderNumber) {
                // Opens the pay result screen with the order number, posts
                // RefreshPayStateChangeEvent on EventBus, and closes this screen.
                ToastUtils.show("支付成功");

                Intent intent = new Intent(PaymentDetailActivity.this, PayResultActivity.class);
                intent.putExtra("Order_number", orderNumber);
                startActivity(intent);

                notificationPayUpdates();
                PaymentDetailActivity.this.finish();
            }

            @Override
            public void payFailure(String orderNumber) {
                // The order number goes to its detail screen, and this screen closes.
                MyOrderDetailActivity.startThisActivity(PaymentDetailActivity.this, orderNumber);
                PaymentDetailActivity.this.finish();
            }

            public void payBreak() {

            }

            @Override
            public void clearCouponInfo() {
                // When the pay flow voids the coupon, the money view is redrawn from totalMoney.
                clearCouponInfoAndMoney();
            }

            // Greys out and disables the confirm button.
            public void payInnerOneMinutes() {
                btConfirm.setBackground(getResources().getDrawable(R.drawable.bg_e9e9e9));
                btConfirm.setTextColor(getResources().getColor(R.color.txt_999999));
                btConfirm.setEnabled(false);
            }
        };


    }

    /**
     * 请求推荐优惠券
     */
    private void requestRecommendCoupon() {
        // Day count sent with the coupon request: buyCount for mainLineType 2, so 3 travellers
        // give 3, and 1 for any other type.
        int dayNumber;
        if (lineInfo.mainLineType == 1) {
            dayNumber = 1;
        } else if (lineInfo.mainLineType == 2) {
            dayNumber = buyCount;
        } else {
            dayNumber = 1;
        }

        UrlHttpManager.getInstance().getRecommendCoupon(this, lineInfo.lineCode, dateStr, ticketModel, dayNumber, TOKEN_RECOMMEND_COUPON);
    }

    private void getPayType() {
        // Same count rule as requestRecommendCoupon. Money goes out in cents: totalMoney 18.0
        // becomes 1800, sent with the insurance total in cents.
        int totalCount = buyCount;
        if (lineInfo.mainLineType == 1) {
            totalCount = 1;
        } else if (lineInfo.mainLineType == 2) {
            totalCount = buyCount;
        } else {
            totalCount = 1;
        }
        UrlHttpManager.getInstance().getPayType(this, lineInfo.lineCode, dateStr, totalCount, ArithUtil.mul(totalMoney, 100), getInsuranceTotalPrice(), REQUEST_PAY_TYPE);
    }

    @Override
    public void onSuccess(ResultData resultData, int code, int token) {
        switch (token) {
            case TOKEN_RECOMMEND_COUPON:
                // The flag and the refresh run even when the answer is not a success, so the
                // coupon row is redrawn either way.
                isLoadingFinishByCoupon = true;
                if (resultData.isSuccess()) {
                    RecommendCouponParser parser = (RecommendCouponParser) resultData.inflater();
                    couponInfo = parser.couponInfo;
                    couponDesc = parser.desc;
                    couponType = parser.type;
                }
                refreshMoneyView();
                break;
            case REQUEST_PAY_TYPE:
                if (resultData.isSuccess()) {
                    PayTpyeParser parser = (PayTpyeParser) resultData.inflater();
                    // A null or empty list keeps the current list and rows.
                    if (parser.payTypeInfoList != null && parser.payTypeInfoList.size() > 0) {
                        payTypeInfoList = parser.payTypeInfoList;

                        // The enterprise payment help link shows only when the list holds a type 5
                        // entry.
                        boolean hasEnterprisePay=false;
                        for (int i = 0; i < payTypeInfoList.size(); i++) {
                            if (payTypeInfoList.get(i).payType==5){
                                hasEnterprisePay=true;
                                break;
                            }
                        }

                        if (hasEnterprisePay){
                            tvHowToUsePay.setVisibility(View.VISIBLE);
                        }else {
                            tvHowToUsePay.setVisibility(View.GONE);
                        }

                        // Rebuilding the rows also sets currentCheckPayment to the entry the
                        // server marks selected; if none is marked, it keeps its earlier value.
                        addPayItem();
                    }
                }
                // Both outcomes redraw the money view.
                refreshMoneyView();
                break;
        }
    }

    @Override
    public void onFailure(int type, String code, int token, int errorCode, BaseError error) {
        switch (token) {
            case TOKEN_RECOMMEND_COUPON:
                // A failed coupon request still ends loading and redraws with no coupon.
                ToastUtils.show("获取优惠券失败");
                isLoadingFinishByCoupon = true;
                refreshMoneyView();
                break;
            case REQUEST_PAY_TYPE:
                refreshMoneyView();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlCouponLayout) {
            // Choosing a coupon needs a signed-in user; without one, the login screen opens
            // instead.
            if (GApp.instance().getUserInfo() == null) {
                Intent intentLogin = new Intent(this, LoginActivity.class);
                startActivity(intentLogin);
                return;
            } else {
                // Same count rule as the server requests: buyCount only for mainLineType 2.
                int totalCount = 0;
                if (lineInfo.mainLineType == 1) {
                    totalCount = 1;
                } else if (lineInfo.mainLineType == 2) {
                    totalCount = buyCount;
                } else {
                    totalCount = 1;
                }

                CouponListActivity.startThisActivity(this, lineInfo, totalMoney, dateStr, ticketModel, totalCount, REQUEST_CODE_COUPON_CODE);
            }
        } else if (view.getId() == R.id.tvHowToUsePay) {
            WebViewActivity.startThisActivity(this, "企业支付", "http://jump.transit.example/jump?page=company-payment-agreement");
        } else if (view.getId() == R.id.btConfirm) {
            // Payment needs the agreement box ticked; otherwise the row shakes and a toast asks
            // for it.
            if (!ivRead.isSelected()) {
                startRead();
                return;
            }

            // WeChat pay (1) requires the WeChat app to be installed; other pay types skip this
            // check.
            if (currentCheckPayment == 1) {
                if (!Util.isWXAppInstalledAndSupported(this)) {
                    ToastUtils.show(getString(R.string.install_wx_first));
                    return;
                }
            }

            int payType = currentCheckPayment;
            // Enterprise pay (5) never carries a coupon, matching the disabled coupon row in
            // refreshMoneyView; a zero id is sent as an empty string.
            long couponId = 0;
            if (couponInfo != null && payType != 5) {
                couponId = couponInfo.couponId;
            }
            if (payType < 0) {
                return;
            }
            int totalCount = buyCount;
            if (lineInfo.mainLineType == 1) {
                totalCount = 1;
            } else if (lineInfo.mainLineType == 2) {
                totalCount = buyCount;
            } else {
                totalCount = 1;
            }
            // The current LinePay creates the order from the line id with the on and off sites, the
            // dates and the coupon; the server prices it.
            LinePay linePay = (LinePay) PayFactory.createLinePay(this, payType, String.valueOf(lineInfo.lineId), dateStr,
                    couponId == 0 ? "" : String.valueOf(couponId), lineInfo.onSiteId, lineInfo.offSiteId, linePayListener);

            linePay.pay();
        } else if (view.getId() == R.id.tvRule) {
            WebViewActivity.startThisActivity(this, "畅行服务协议", HttpAddress.USER_SERVICE);
        } else if (view.getId() == R.id.tvTKpi) {
            WebViewActivity.startThisActivity(this, "购票说明", HttpAddress.BUY_TICKET_GUIDE);
        } else if (view.getId() == R.id.llRead) {
            ivRead.setSelected(!ivRead.isSelected());
        } else if (view.getId() == R.id.btCancel) {
            finish();
        }
    }

    /**
     * 刷新金额显示
     */
    public void refreshMoneyView() {
        // For mainLineType 1, a dateStr longer than 11 characters is split: its first ten and last
        // ten characters are joined, so a 21-character range shows both ends. Shorter strings show
        // as given. dateStr must be non-null here.
        if (lineInfo.mainLineType == 1) {
            String dateShow;
            if (dateStr.length() > 11) {
                String start = dateStr.substring(0, 10);
                dateShow = start + "至" + dateStr.substring(dateStr.length() - 10);
            } else {
                dateShow = dateStr;
            }

            // Line type 8 shows only the day count. Other lines also set the day or month ticket
            // label; a ticketModel matching neither leaves both texts unchanged, and it must be
            // non-null.
            if (lineInfo.lineType == 8) {
                tvCountDesc.setText(buyCount + "天(" + dateShow + ")");
            } else {

                if (ticketModel.equals(PaymentDetailActivity.TICKET_MODEL_DAY)) {
                    tvTypeDesc.setText("班车(日票)");
                    tvCountDesc.setText(buyCount + "天" + "(" + dateShow + ")");
                } else if (ticketModel.equals(PaymentDetailActivity.TICKET_MODEL_MONTH)) {
                    tvTypeDesc.setText("班车(月票)");
                    tvCountDesc.setText(buyCount + "天" + "(" + dateShow + ")");
                }
            }

        } else if (lineInfo.mainLineType == 2) {
            tvCountDesc.setText(buyCount + "人");
        }

        // Enterprise pay disables the coupon row and hides its amount. Otherwise the row is active
        // and shows, in order of preference, the coupon's discount, the server's coupon hint, or
        // nothing.
        if (currentCheckPayment == 5) {
            rlCouponLayout.setEnabled(false);
            tvCouponText.setEnabled(false);
            tvCouponMoney.setVisibility(View.INVISIBLE);
            tvCouponMoney.setEnabled(false);
        } else {
            rlCouponLayout.setEnabled(true);
            tvCouponText.setEnabled(true);
            tvCouponMoney.setEnabled(true);
            tvCouponMoney.setVisibility(View.VISIBLE);

            if (couponInfo != null && couponInfo.price != 0) {//优惠券
                tvCouponMoney.setTextColor(getResources().getColor(R.color.color_price_text));
                tvCouponMoney.setText("-" + StringUtil.getFormatPriceString(couponInfo.price) + "元");
            } else if (!TextUtils.isEmpty(couponDesc) && !TextUtils.isEmpty(couponType)) {
                // Hint type 4 uses the assist text colour; other types show in light grey.
                if ("4".equals(couponType)) {
                    tvCouponMoney.setTextColor(getResources().getColor(R.color.color_assist_text));
                } else {
                    tvCouponMoney.setTextColor(Color.parseColor("#bbbbbb"));
                }
                tvCouponMoney.setText(couponDesc);
            } else {
                tvCouponMoney.setText("");
            }
        }

        tvTotalMoney.setText(StringUtil.getFormatPriceString(totalMoney));

        // The button shows getRealMoney, which includes the coupon and insurance, while
        // tvTotalMoney shows totalMoney alone.
        btConfirm.setText("确认支付 " + Apputils.doubleToString(getRealMoney()));
    }

    /**
     * 支付总金额
     */
    private double getRealMoney() {
        // With a coupon and a pay type other than enterprise (5), the order's real money from the
        // coupon replaces totalMoney. Insurance
        // cents are converted to yuan and added. For example, 18.0 plus 600 cents gives 24.0.
        return ArithUtil.add(couponInfo == null || currentCheckPayment == 5 ? totalMoney : couponInfo.orderRealMoney, ArithUtil.div(getInsuranceTotalPrice(), 100));
    }

    /**
     * Insurance total in cents, or 0 when insurance is off; for example, 250 per member times 3
     * members is 750.
     */
    private int getInsuranceTotalPrice() {
        return insuranceFlag ? insurancePrice * insuranceMemberList.size() : 0;
    }

    /**
     * Opens the screen for a day-ticket order with optional insurance; totalMoney is the line
     * price times count, so 9.0 times 2 gives 18.0.
     */
    public static void startThisActivity(Activity activity, LineDetailBaseInfo lineDetailBaseInfo
            , String contactMobile, int count, String dayTimes, boolean insuranceFlag, String insuranceName, int insurancePrice, ArrayList<PassengerInfo> insuranceMemberList, String inviteCode, int requestCode) {
        Intent intent = new Intent(activity, PaymentDetailActivity.class);
        intent.putExtra("lineInfo", lineDetailBaseInfo);
        intent.putExtra("totalMoney", ArithUtil.mul(lineDetailBaseInfo.price, count));

        intent.putExtra("ticketModel", TICKET_MODEL_DAY);
        intent.putExtra("buyCount", count);
        intent.putExtra("dateStr", dayTimes);
        intent.putExtra("contact_mobile", contactMobile);

        intent.putExtra("insuranceFlag", insuranceFlag);
        intent.putExtra("insuranceName", insuranceName);
        intent.putExtra("insurancePrice", insurancePrice);
        intent.putExtra("insuranceMemberList", insuranceMemberList);
        intent.putExtra("inviteCode", inviteCode);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen with a caller-computed amount and ticket model; no insurance extras are
     * set, so insuranceFlag reads false and no member list is required.
     */
    public static void startThisActivity(Activity activity, LineDetailBaseInfo lineDetailBaseInfo
            , double money, String ticketModel, int count, String dayTimes, int requestCode) {
        Intent intent = new Intent(activity, PaymentDetailActivity.class);
        intent.putExtra("lineInfo", lineDetailBaseInfo);
        intent.putExtra("totalMoney", money);

        intent.putExtra("ticketModel", ticketModel);
        intent.putExtra("buyCount", count);
        intent.putExtra("dateStr", dayTimes);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only coupon-list results that carry data are handled; getSerializableExtra returns null
        // when the extra is absent, which clears the coupon.
        if (requestCode == REQUEST_CODE_COUPON_CODE && data != null) {
            couponInfo = (CouponInfo) data.getSerializableExtra("coupon");
            refreshMoneyView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 清空优惠券信息和金额
     */
    private void clearCouponInfoAndMoney() {
        couponInfo = null;
        refreshMoneyView();
    }

    /**
     * 发送支付成功广播
     */
    private void notificationPayUpdates() {
        EventBus.getDefault().post(new RefreshPayStateChangeEvent());
    }

    /**
     * Rebuilds every pay row from payTypeInfoList, removing the old rows first so repeated calls
     * do not stack them. Each row's init may set currentCheckPayment, so among rows marked
     * selected the last one wins.
     */
    public void addPayItem() {
        llPay.removeAllViews();
        for (int i = 0; i < payTypeInfoList.size(); i++) {
            PayItemView payItemView = new PayItemView(this, payTypeInfoList.get(i));
            llPay.addView(payItemView.view);
        }
    }

    private void startRead() {
        // Shakes the agreement row 30 pixels sideways for 100 ms per pass, reversing and repeating
        // 3 times with an overshoot curve.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 30, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        llRead.startAnimation(translateAnimation);

        //以自定义view方式使用Toast
        ToastUtils.show("请勾选协议");
        ToastUtils.setView(R.layout.item_tick_toast);
        ToastUtils.setGravity(Gravity.CENTER);
    }

    /**
     * Shared logic for every pay row; the row's tag holds its pay type code as text.
     */
    public class PayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rows with no tag, meaning pay types other than 1, 2, 5 and 7, cannot be chosen.
            if (v.getTag() == null) {
                return;
            }

            currentCheckPayment = Integer.parseInt(v.getTag().toString());

            // Clears the selection on every row, then marks the tapped one so only one row shows
            // selected; the refresh then enables or disables the coupon row for enterprise pay.
            for (int i = 0; i < llPay.getChildCount(); i++) {
                llPay.getChildAt(i).setSelected(false);
            }

            v.setSelected(true);
            refreshMoneyView();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onRetryClick() {

    }

    /**
     * Inflates one pay row for a PayTypeInfo, using the enterprise layout for type 5, binds its
     * parts and attaches a PayClickListener. Construction calls init, which can change
     * currentCheckPayment.
     */
    public class PayItemView {
        private final TextView tvPayType;
        private final ImageView ivPayType;
        private final ImageView ivPayChoose;
        private final TextView tvPayStatus;
        View view;
        Context context;
        PayTypeInfo payTypeInfo;

        PayItemView(Context context, PayTypeInfo payTypeInfo) {
            this.context = context;
            this.payTypeInfo = payTypeInfo;

            if (payTypeInfo.payType == 5) {
                view = View.inflate(context, R.layout.view_pay_item_by_enterprise, null);
            } else {
                view = View.inflate(context, R.layout.view_pay_item, null);
            }
            tvPayType = view.findViewById(R.id.tvPayType);
            ivPayType = view.findViewById(R.id.ivPayType);
            ivPayChoose = view.findViewById(R.id.ivPayChoose);
            tvPayStatus = view.findViewById(R.id.tvPayStatus);

            init();

            PayClickListener payClickListener = new PayClickListener();
            this.view.setOnClickListener(payClickListener);
        }

        /**
         * Sets the icon, label, tag and selection for each known pay type; any other type gets no
         * tag, icon or label.
         */
        public void init() {
            switch (payTypeInfo.payType) {
                case 1://微信

                    ivPayType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_payment_wechat));
                    tvPayType.setText(payTypeInfo.name + "");
                    view.setTag("1");

                    view.setSelected(payTypeInfo.selected == 1);

                    if (payTypeInfo.selected == 1) {
                        currentCheckPayment = 1;
                    }
                    break;
                case 2://支付宝
                    ivPayType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_payment_alipay));
                    tvPayType.setText(payTypeInfo.name + "");
                    view.setTag("2");

                    view.setSelected(payTypeInfo.selected == 1);

                    if (payTypeInfo.selected == 1) {
                        currentCheckPayment = 2;
                    }

                    break;

                case 5://企业支付
                    view.setTag("5");
                    tvPayType.setText(payTypeInfo.name + "");

                    // Status 1 enables the enterprise row. Statuses 2 to 6 disable the row and its
                    // icon and clear the choose mark, and any other value leaves the layout's
                    // default state. Every status but 1 shows the banned selection icon.
                    if (payTypeInfo.status == 2) {
                        view.setEnabled(false);
                        ivPayChoose.setSelected(false);
                        ivPayType.setEnabled(false);
                    } else {
                        if (payTypeInfo.status == 3) {
                            view.setEnabled(false);
                            ivPayChoose.setSelected(false);
                            ivPayType.setEnabled(false);
                        } else if (payTypeInfo.status == 4) {
                            view.setEnabled(false);
                            ivPayChoose.setSelected(false);
                            ivPayType.setEnabled(false);
                        } else if (payTypeInfo.status == 1) {
                            ivPayType.setEnabled(true);
                            view.setEnabled(true);
                        } else if (payTypeInfo.status == 5) {
                            view.setEnabled(false);
                            ivPayChoose.setSelected(false);
                            ivPayType.setEnabled(false);
                        } else if (payTypeInfo.status == 6) {
                            view.setEnabled(false);
                            ivPayChoose.setSelected(false);
                            ivPayType.setEnabled(false);
                        }
                    }

                    if (payTypeInfo.status != 1) {
                        ivPayChoose.setImageResource(R.drawable.icon_pay_ban_selection);
                    }
                    // desc is rendered as HTML markup.
                    tvPayStatus.setText(Html.fromHtml(payTypeInfo.desc));
                    tvPayStatus.setVisibility(View.VISIBLE);

                    view.setSelected(payTypeInfo.selected == 1);

                    if (payTypeInfo.selected == 1) {
                        currentCheckPayment = 5;
                    }
                    break;

                case 7://钱包支付
                    view.setTag("7");
                    ivPayType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_payment_wallet));
                    tvPayType.setText(payTypeInfo.name + "");

                    // The wallet row is disabled for any status but 1.
                    if (payTypeInfo.status != 1) {
                        view.setEnabled(false);
                        ivPayChoose.setSelected(false);
                    }
                    view.setSelected(payTypeInfo.selected == 1);

                    if (payTypeInfo.selected == 1) {
                        currentCheckPayment = 7;
                    }

                    break;
            }
        }
    }
}
