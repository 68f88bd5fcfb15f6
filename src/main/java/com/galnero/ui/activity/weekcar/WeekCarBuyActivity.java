/*
 * Sells one coupon activity and takes payment for it through WeChat or Alipay. onCreate reads
 * activityId from the intent and loads the activity details, which fill the prices and images and
 * store the coupon ids and the rule URL. A purchase needs those ids and a ticked rule agreement,
 * then runs getPayType, showPayTypePop and submitPayOrder in that order. The order reply sets
 * orderId and the parameters for the chosen channel. When the screen resumes after a payment,
 * onResume opens WeekCarDetailsActivity for that order once, and the Alipay result reaches payEnd
 * through mHandler.
 */
package com.galnero.ui.activity.weekcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.GetPayTypeBean;
import com.galnero.entity.WeekCarDeatailsBean;
import com.galnero.entity.WeekCarPayBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.alipay.PayResult;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.dialog.CouponRuleDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.pop.WeekCarBuyTypeSelectPop;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekCarBuyActivity extends AppCompatActivity {

    private ImageView image_back;
    private TextView tv_old_money;
    private TextView tv_now_money;
    private ImageView img_yh_percent;
    private ImageView img_coupon_num;
    private ImageView img_buy_coupon;
    private TextView tv_rule;
    private RelativeLayout rl_select_rule;
    private ImageView img_select_rule;
    private ImageView img_coupon_content;

    /**
     * Message.what value that marks an Alipay result for mHandler.
     */
    private int SDK_PAY_FLAG_ALI = 1;

    /**
     * Set by the first payEnd call so later results are ignored.
     */
    public boolean hasDealPayEnd = false;
    /**
     * Cleared just before a payment starts; onResume sets it when it opens the details screen, so
     * each order opens details only once.
     */
    public boolean hasJumpDetails = false;

    /**
     * "1" picks WeChat and "2" picks Alipay in submitPayOrder; it stays empty until the pay-type
     * popup returns a choice.
     */
    private String payType = "";
    /**
     * orderNumber of the submitted order; it stays empty until an order succeeds, and onResume
     * only navigates once it is set.
     */
    private String orderId = "";

    private String rulePopUrl = "";

    /**
     * Filled from the detail options; while it is empty the buy button refuses to proceed.
     */
    private String couponId = "";
    /**
     * Formatted discount price, shown on screen and passed to the pay-type popup; it stays "0"
     * until the details load.
     */
    private String payMoney = "0";
    private String activityId = "";

    private String activityCouponCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_car_buy);

        tv_rule = (TextView) findViewById(R.id.tv_rule);
        image_back = (ImageView) findViewById(R.id.image_back);
        tv_old_money = (TextView) findViewById(R.id.tv_old_money);
        tv_now_money = (TextView) findViewById(R.id.tv_now_money);
        img_yh_percent = (ImageView) findViewById(R.id.img_yh_percent);
        img_coupon_num = (ImageView) findViewById(R.id.img_coupon_num);
        img_buy_coupon = (ImageView) findViewById(R.id.img_buy_coupon);
        rl_select_rule = (RelativeLayout) findViewById(R.id.rl_select_rule);
        img_select_rule = findViewById(R.id.img_select_rule);
        img_coupon_content = findViewById(R.id.img_coupon_content);
        // The tag holds the agreement state as a Boolean. It must be set here because both click
        // handlers cast getTag() to boolean.
        img_select_rule.setTag(false);
        // Strikes through the original price; anti-aliasing keeps the line smooth.
        tv_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old_money.getPaint().setAntiAlias(true);
        activityId = getIntent().getStringExtra("activityId");
        initClick();
        getWeekBuyDetails();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, including the first. It only acts once an order exists
        // and has not yet been shown, for example on returning from the payment app after
        // submitPayOrder cleared hasJumpDetails.
        if (!Apputils.isEmpty(orderId) && !hasJumpDetails) {
            hasJumpDetails = true;
            WeekCarDetailsActivity.startAct(this, orderId, true);
        }
    }

    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        rl_select_rule.setOnClickListener(v -> {
            // Each tap flips the stored flag and shows the tick image only while the rules are
            // agreed to.
            boolean isSelected = (boolean) img_select_rule.getTag();
            img_select_rule.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            img_select_rule.setTag(!isSelected);
        });

        tv_rule.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // rulePopUrl stays empty until the details load with options, so the dialog never
                // opens without content.
                if (Apputils.isEmpty(rulePopUrl)) {
                    ToastUtils.show("网络异常，暂未获取到《购票规则》详情");
                    return;
                }
                CouponRuleDialog couponRuleDialog = new CouponRuleDialog(WeekCarBuyActivity.this);
                couponRuleDialog.show();
                couponRuleDialog.setRuleContentUrl(rulePopUrl);
                Window dialogWindow = couponRuleDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The dialog is stretched to full width, with 50 pixels of decor padding on each
                // side.
                final int margin = 50;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.getDecorView().setPadding(margin, 0, margin, 0);
                dialogWindow.setAttributes(lp);
            }
        });


        img_buy_coupon.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Both checks must pass in this order, details loaded and then rules agreed,
                // before pay types are fetched.
                if (Apputils.isEmpty(couponId)) {
                    ToastUtils.show("网络异常，暂未获取活动详情");
                    return;
                }
                if (!((boolean) img_select_rule.getTag())) {
                    ToastUtils.show("请先阅读并同意《示例交通-城际校巴购票规则》");
                    return;
                }
                getPayType();
            }
        });
    }


    private void getWeekBuyDetails() {
        OkGo.<WeekCarDeatailsBean>get(HttpAddress.COUPON_ACTIVITY_INFO)
                .tag(this)
                .params("activityId", activityId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<WeekCarDeatailsBean>(this) {
                    @Override
                    public void onSuccess(Response<WeekCarDeatailsBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // A success reply with no data closes the screen, since there is
                            // nothing to buy.
                            if (response.body().data == null) {
                                ToastUtils.show("暂无活动数据");
                                finish();
                                return;
                            }

                            // Without options the images stay blank and couponId stays empty,
                            // which keeps the buy button rejecting taps.
                            if (response.body().data.options != null) {
                                Glide.with(getApplicationContext()).load(response.body().data.options.discountUrl).into(img_yh_percent);
                                Glide.with(getApplicationContext()).load(response.body().data.options.activityTitleUrl).into(img_coupon_num);
                                Glide.with(getApplicationContext()).load(response.body().data.options.couponContentUrl).into(img_coupon_content);
                                rulePopUrl = response.body().data.options.couponRuleUrl;
                                couponId = response.body().data.options.couponId;
                                activityCouponCode = response.body().data.options.activityCouponCode;
                            }

                            tv_old_money.setText("￥" + Apputils.doubleNumDelectZero(response.body().data.strikethroughPrice));
                            // payMoney keeps the formatted value so the popup shows the same
                            // amount as the label.
                            payMoney = Apputils.doubleNumDelectZero(response.body().data.discountPrice);
                            tv_now_money.setText("￥" + payMoney);
                        } else {
                            ToastUtils.show(!Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<WeekCarDeatailsBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void submitPayOrder() {

        // The body always orders one unit and carries the chosen payType. A JSONException is only
        // printed, and the request is still sent with whatever fields were added.
        JSONObject param = new JSONObject();
        try {
            param.put("activityCouponCode", activityCouponCode);
            param.put("activityId", activityId);
            param.put("buyNumber", "1");
            param.put("couponId", couponId);
            param.put("payType", payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<WeekCarPayBean>post(HttpAddress.SUBMIT_WEEK_CAR_BUY_ORDER)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(param)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<WeekCarPayBean>(this) {
                    @Override
                    public void onSuccess(Response<WeekCarPayBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {

                            // orderId is stored before the payment parameters are checked, so
                            // onResume can open the details even when no payment was started.
                            if (response.body().data.orderInfo != null) {
                                orderId = response.body().data.orderInfo.orderNumber;
                            }
                            if (response.body().data.payOrderInfo != null) {

                                // The channel must match payType and have its parameters present.
                                // hasJumpDetails is cleared first so the next onResume opens the
                                // order details.
                                if (payType.equals("1") && response.body().data.payOrderInfo.wxParams != null) {
                                    hasJumpDetails = false;
                                    startWxPay(response.body().data.payOrderInfo.wxParams);
                                } else if (payType.equals("2") && response.body().data.payOrderInfo.alipayParams != null) {
                                    hasJumpDetails = false;
                                    startAliPay(response.body().data.payOrderInfo.alipayParams);
                                } else {
                                    ToastUtils.show("数据异常，暂未获取到支付信息。");
                                }
                            }
                        } else {
                            ToastUtils.show(!Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<WeekCarPayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Fetches the pay channels available for couponId and hands them to the selection popup;
     * nothing is submitted until the user picks one.
     */
    protected void getPayType() {
        OkGo.<GetPayTypeBean>get(HttpAddress.URL_GET_PAY_TPYE)
                .tag(this)
                .params("couponId", couponId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<GetPayTypeBean>() {
                    @Override
                    public void onSuccess(Response<GetPayTypeBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            showPayTypePop(response.body().data);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<GetPayTypeBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    public static void startAct(Activity act, String activityId) {
        Intent intent = new Intent(act, WeekCarBuyActivity.class);
        intent.putExtra("activityId", activityId);
        act.startActivity(intent);
    }

    /**
     * The popup callback stores the pick in payType, closes the popup and submits the order, so
     * submitPayOrder sees the chosen channel.
     */
    private void showPayTypePop(List<GetPayTypeBean.DataDTO> types) {

        WeekCarBuyTypeSelectPop weekCarBuyTypeSelectPop = new WeekCarBuyTypeSelectPop();
        weekCarBuyTypeSelectPop.showPop(payMoney, types, payType -> {
            this.payType = payType;
            weekCarBuyTypeSelectPop.dismiss();
            submitPayOrder();
        });
        weekCarBuyTypeSelectPop.show(getSupportFragmentManager(), "payType");
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string is posted to mHandler as msg.obj.
     */
    private void startAliPay(String param) {
        Runnable payRunnable = () -> {
            PayTask payTask = new PayTask(WeekCarBuyActivity.this);
            String result = payTask.pay(param);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG_ALI;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages, and the payEnd calls they trigger, run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.e("测试支付宝支付1: ", "msg=" + msg.toString());
            if (msg.what == SDK_PAY_FLAG_ALI) {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                // Any status other than the success value, including unknown ones, is reported as
                // a cancelled payment.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    payEnd(true, null);
                } else {
                    payEnd(false, "您已取消支付");
                }

                LogUtils.e("测试支付宝支付2: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * Copies the server-supplied fields one-to-one into a PayReq and hands it to the WeChat app
     * through an IWXAPI created with Constants.NEW_APP_ID. This method does not wait for or read
     * the payment result.
     */
    private void startWxPay(WeekCarPayBean.DataDTO.PayOrderInfoDTO.WxParamsBean param) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        PayReq payReq = new PayReq();
        payReq.appId =param.appId;
        payReq.partnerId = param.partnerId;
        payReq.prepayId = param.prepayId;
        payReq.nonceStr = param.noncestr;
        payReq.timeStamp = param.timestamp;
        payReq.packageValue = param.packageValue;
        payReq.sign = param.sign;
        api.sendReq(payReq);
    }

    /**
     * Acts only on its first call. On failure it shows the given message. With an orderId present
     * it stops there and leaves navigation to onResume; with no orderId it asks the user to pay
     * again, on success as well.
     */
    private void payEnd(boolean isSuccess, String toastMsg) {
        if (hasDealPayEnd) {
            return;
        }
        hasDealPayEnd = true;
        if (!isSuccess && !Apputils.isEmpty(toastMsg)) {
            ToastUtils.show(toastMsg);
        }
        if (!Apputils.isEmpty(orderId)) {
            return;
        }
        ToastUtils.show("订单支付异常，请重新支付");
    }

}
