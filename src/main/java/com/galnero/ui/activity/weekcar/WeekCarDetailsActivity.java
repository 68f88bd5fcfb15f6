/*
 * Shows one weekly-card benefit order, fetched by its order number, and lets the user cancel it,
 * pay it or buy again. onCreate binds the views and calls getDetailsData(false). Its success
 * handler stores payType and the pay status in fields, then fills the page, starts the payment
 * countdown and sets up the buttons. The click listeners read that stored status to decide what a
 * tap does. Paying asks the server for prepared parameters and launches the WeChat or Alipay SDK;
 * hasJumpPayPage then makes onResume reload the details when the user comes back. backPage,
 * reached from the back key and the back arrow, may open the order list before finishing.
 */
package com.galnero.ui.activity.weekcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CancelOrderBean;
import com.galnero.entity.WeekCarOrderDetailsBean;
import com.galnero.entity.WeekCarRePayBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.alipay.PayResult;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.CountDownTimerUtil;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selrivex.passenger.base.net.DialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

//周卡权益详情
public class WeekCarDetailsActivity extends BaseActivity
{
    private TextView tv_name, tv_buy_time, tv_rule_content, tv_money, tv_money_single, tv_submit_order_time, tvOrderStatus, tvSy, tvCancel, tvSubmitOrder, tv_order_num, tv_pay_type, tv_buy_num, tv_limit_use_date;
    private TextView tvCountdown;
    private ImageView image_back, img_rule_more, img_kf;
    private LinearLayout ll_use_rule, ll_coupon_end_date, llCountdown;
    /**
     * These are compared with payStatus from the server. Because currentOrderState starts at -1,
     * which matches none of them, taps on cancel or submit do nothing until the details have
     * loaded.
     */
    public static final int ORDER_STATUS_NO_PAY = 0, ORDER_STATUS_PAYED = 1, ORDER_STATUS_CANCEL = 2, ORDER_STATUS_REDOUNED = 3;
    /**
     * Taken from the "orderId" extra in onCreate, where getStringExtra yields null if the extra is
     * absent. It is appended to every request path and also sent as the orderNumber parameter.
     */
    private String orderId = "";
    /**
     * Empty until the details load. payOrder compares it as a string with "1" and "2", so any
     * other value cannot launch a payment.
     */
    private String payType = "";//支付方式 1微信支付  2支付宝支付
    /**
     * Held in milliseconds and set from server seconds in showLeftPayTime. It keeps its previous
     * value when a reload brings no positive time.
     */
    private Long payment_cd = 0L;//支付倒计时时间
    /**
     * Every timer that is started is kept here so onDestroy can cancel each one. Each details
     * reload that shows a countdown adds another entry.
     */
    private final List<CountDownTimer> payTimers = new ArrayList<>();//支付倒计时
    private int currentOrderState = -1; // 当前订单状态
    /**
     * Used as the Message.what tag that the Alipay worker thread posts and that mHandler checks.
     */
    private int SDK_PAY_FLAG_ALI = 1;
    /**
     * Set just before a payment SDK is launched and cleared in onResume.
     */
    public boolean hasJumpPayPage = false;//是否跳转过支付页面
    public boolean jumpFromPay = false;//是否从支付页面跳转

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_car_details);
        // Must be read before getDetailsData runs, because the request path is built from it.
        orderId = getIntent().getStringExtra("orderId");
        jumpFromPay = getIntent().getBooleanExtra("jumpFromPay", false);
        img_kf = findViewById(R.id.img_kf);
        tv_name = findViewById(R.id.tv_name);
        tv_buy_time = findViewById(R.id.tv_buy_time);
        ll_use_rule = (LinearLayout) findViewById(R.id.ll_use_rule);
        image_back = (ImageView) findViewById(R.id.image_back);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_rule_content = (TextView) findViewById(R.id.tv_rule_content);
        tvOrderStatus = findViewById(R.id.tv_order_state);
        tv_buy_num = findViewById(R.id.tv_buy_num);
        llCountdown = findViewById(R.id.ll_countdown);
        tv_money_single = findViewById(R.id.tv_money_single);
        ll_coupon_end_date = findViewById(R.id.ll_coupon_end_date);
        tv_limit_use_date = findViewById(R.id.tv_limit_use_date);
        tv_submit_order_time = findViewById(R.id.tv_submit_order_time);
        tvSy = findViewById(R.id.tv_sy);
        tvCountdown = findViewById(R.id.tv_countdown);
        tvCancel = findViewById(R.id.tvCancel);
        tvSubmitOrder = findViewById(R.id.tvSubmitOrder);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        img_rule_more = (ImageView) findViewById(R.id.img_rule_more);
        // The tag records whether the rule text is currently shown. It starts as true to match the
        // visible text and zero rotation set below, and the ll_use_rule listener flips it.
        img_rule_more.setTag(true);
        img_rule_more.setRotation(0);
        tv_rule_content.setVisibility(View.VISIBLE);
        initClick();
        // false means a full page load, not just the rebuy check.
        getDetailsData(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This is true only after payOrder launched an SDK. Clearing it first means later resumes,
        // such as returning from customer service, do not reload again.
        if (hasJumpPayPage)
        {//若跳转过支付页面，返回到当前页面时刷新详情并触发全部订单列表刷新
            hasJumpPayPage = false;
            OrderListActivity.needRefreshCharater = 3;
            getDetailsData(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling every stored timer stops countdowns from updating views after the page is
        // gone.
        for (CountDownTimer payTimer : payTimers) CountDownTimerUtil.getInstance().cancel(payTimer);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only ACTION_DOWN of the back key is handled. Returning true consumes the key, so the
        // default finish does not also run; backPage does the finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {//点击返回键
            backPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initClick()
    {
        image_back.setOnClickListener(new DoubleClickListener()
        {
            @Override
            public void clickListener()
            {
                backPage();
            }
        });
        img_kf.setOnClickListener(new DoubleClickListener()
        {
            @Override
            public void clickListener()
            {
                CustomerServiceUtil.start(WeekCarDetailsActivity.this);
            }
        });
        ll_use_rule.setOnClickListener(new DoubleClickListener()
        {
            @Override
            public void clickListener()
            {//箭头旋转
                // Example: with the tag true the arrow turns to 180 and the rules are hidden, and
                // the tag becomes false; the next tap shows the rules at rotation 0.
                boolean tagValue = (boolean) img_rule_more.getTag();
                img_rule_more.setRotation(tagValue ? 180 : 0);
                tv_rule_content.setVisibility(tagValue ? View.GONE : View.VISIBLE);
                img_rule_more.setTag(!tagValue);
            }
        });
        tvCancel.setOnClickListener(new DoubleClickListener()
        {
            @Override
            public void clickListener()
            {//取消订单交互 取消订单/取消支付  交互一样
                // The cancel button is only made visible in the unpaid state, and taps in any
                // other state are ignored.
                if (currentOrderState == ORDER_STATUS_NO_PAY)
                {//已提交订单但未支付
                    // cancelOrder runs only when the user confirms. Returning false from the OK
                    // listener lets the dialog close as usual.
                    MessageDialog.show("取消订单", "取消后不可撤回", "确定", "取消").setOkButton((baseDialog, v) ->
                    {
                        cancelOrder();
                        return false;
                    });
                }
            }
        });
        tvSubmitOrder.setOnClickListener(new DoubleClickListener()
        {
            @Override
            public void clickListener()
            {
                // Unpaid orders go to payment. Cancelled, paid or refunded orders reload the
                // details with true, only to check whether the activity can still be bought.
                // Before the first load (-1) a tap does nothing.
                if (currentOrderState == ORDER_STATUS_NO_PAY)
                {//待支付
                    payOrder();
                } else if (currentOrderState == ORDER_STATUS_CANCEL || currentOrderState == ORDER_STATUS_PAYED || currentOrderState == ORDER_STATUS_REDOUNED)
                {//已取消 已支付 已退款：再次购买
                    getDetailsData(true);
                }
            }
        });
    }

    //请求详情数据
    //onlyJugdeCanBuy :仅作为是否支持再次购买的一个判断 再次购买获取详情时传true
    private void getDetailsData(boolean onlyJugdeCanBuy)
    {
        // The order number goes both in the path and as a query parameter. tag(this) ties the
        // request to this activity in OkGo. Each headers call pairs the name from getHeader(true,
        // i) with the value from getHeader(false, i) for i from 0 to 2.
        OkGo.<WeekCarOrderDetailsBean>get(HttpAddress.WEED_CAR_ORDER_DETAOLS + orderId)
                .tag(this)
                .params("orderNumber", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<WeekCarOrderDetailsBean>(this)
                {
                    @Override
                    public void onSuccess(Response<WeekCarOrderDetailsBean> response)
                    {
                        // A response counts as successful only when the body code is the string
                        // "0". Otherwise the server message is toasted, or a fallback text if
                        // there is none.
                        if (response == null || response.body() == null || !response.body().code.equals("0"))
                        {//失败
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            return;
                        }
                        if (onlyJugdeCanBuy)
                        {//再次购买 判断活动是否结束
                            // A positive number of seconds left before activityEndTime means the
                            // activity is still running, so the buy page opens with its
                            // activityId; otherwise a toast is shown. This path never changes the
                            // page state.
                            if (TimePickUtils.calLeftSeconds(response.body().data.activityEndTime) > 0)
                            {//当前活动未结束
                                WeekCarBuyActivity.startAct(WeekCarDetailsActivity.this, response.body().data.activityId);
                            } else ToastUtils.show("活动已结束，无法再次购买");
                        } else
                        {
                            // Both fields are stored before the three display calls, because
                            // showPageData, showLeftPayTime and buttonStateChange all read
                            // currentOrderState.
                            payType = response.body().data.payType;
                            currentOrderState = response.body().data.payStatus;
                            showPageData(response.body().data);
                            showLeftPayTime(response.body().data.payEndLeftSeconds);
                            // The pay button reuses the same formatted payAmount that showPageData
                            // puts in tv_money.
                            buttonStateChange(Apputils.doubleNumDelectZero(String.valueOf(response.body().data.payAmount)));
                        }
                    }

                    @Override
                    public void onError(Response<WeekCarOrderDetailsBean> response)
                    {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    private void cancelOrder()
    {
        // Uses the same path, parameter and header pattern as the details request.
        OkGo.<CancelOrderBean>post(HttpAddress.CANCEL_WEEK_CAR_ORDER + orderId)
                .tag(this)
                .params("orderNumber", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CancelOrderBean>(this)
                {
                    @Override
                    public void onSuccess(Response<CancelOrderBean> response)
                    {
                        if (response == null || response.body() == null || !response.body().code.equals("0"))
                        {
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            return;
                        }
                        // After a successful cancel the page is left at once through backPage, so
                        // it never shows the cancelled status. The flag asks the order list to
                        // reload.
                        OrderListActivity.needRefreshCharater = 3;//触发全部订单列表刷新
                        ToastUtils.finishPageShow(WeekCarDetailsActivity.this, "您已取消订单");
                        backPage();
                    }

                    @Override
                    public void onError(Response<CancelOrderBean> response)
                    {
                        // On error only the loading dialog is dismissed, and no toast is shown.
                        dismissDialog();
                    }
                });
    }

    //订单支付(未支付的订单)
    private void payOrder()
    {
        // The JSON body carries the stored payType, so paying before the details load sends an
        // empty type.
        JSONObject js = new JSONObject();
        try
        {
            js.put("payType", payType);
            js.put("orderNumber", orderId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // isSpliceUrl(true) makes OkGo append the orderNumber parameter to the URL even though the
        // body is JSON.
        OkGo.<WeekCarRePayBean>post(HttpAddress.PAY_WEEK_CAR_ORDER_NO_PAYED + orderId + "/prepare-payment")
                .upJson(js)
                .tag(this)
                .isSpliceUrl(true)
                .params("orderNumber", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<WeekCarRePayBean>(this)
                {
                    @Override
                    public void onSuccess(Response<WeekCarRePayBean> response)
                    {
                        if (response == null || response.body() == null || !response.body().code.equals("0"))
                        {
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            return;
                        }
                        // When data is null after a "0" code, nothing happens and no toast
                        // appears.
                        if (response.body().data != null)
                        {//当data非空时 根据支付类型拉起支付
                            // The stored payType must match the parameters present: "1" needs
                            // wechatPayParams and "2" needs aliPayParams. A mismatch only shows a
                            // toast. hasJumpPayPage is set only when an SDK is actually launched.
                            if (payType.equals("1") && response.body().data.wechatPayParams != null)
                            {//微信支付类型
                                hasJumpPayPage = true;
                                startWxPay(response.body().data.wechatPayParams);
                            } else if (payType.equals("2") && response.body().data.aliPayParams != null)
                            {//支付宝支付类型
                                hasJumpPayPage = true;
                                startAliPay(response.body().data.aliPayParams);
                            } else
                            {
                                ToastUtils.show("数据异常，暂未获取到订单支付信息");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<WeekCarRePayBean> response)
                    {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Passing fromPay as true makes leaving this page open the order list first.
     */
    public static void startAct(Activity activity, String orderId, boolean fromPay)
    {
        Intent intent = new Intent(activity, WeekCarDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("jumpFromPay", fromPay);
        activity.startActivity(intent);
    }

    //若是从支付页面跳转进来的，返回时先跳转到订单列表页面
    private void backPage()
    {
        // finish runs in every case; when the page came from payment, the order list is opened
        // before it.
        if (jumpFromPay) OrderListActivity.jumpAct(WeekCarDetailsActivity.this, 2);
        finish();
    }

    //页面详情数据加载
    private void showPageData(WeekCarOrderDetailsBean.DataDTO data)
    {
        tv_name.setText(data.couponName);
        tv_buy_time.setText("购买日期：" + Apputils.getDealDate(data.payTime));
        tv_money.setText(Apputils.doubleNumDelectZero(String.valueOf(data.payAmount)));
        tv_buy_num.setText(data.issueNumber + "张");
        tv_money_single.setText(Apputils.doubleNumDelectZero(String.valueOf(data.totalPrice)));
        tv_limit_use_date.setText(Apputils.isEmpty(data.validEndTime) ? "无" : data.validEndTime);
        tv_rule_content.setText(Apputils.dealApiDataIsNull_ChangeLine(data.useRemark));
        tvOrderStatus.setText(data.payStatusDesc);
        tv_submit_order_time.setText(data.createTime);
        tv_order_num.setText(data.orderNumber);
        tv_pay_type.setText(data.payTypeDesc);
        //已支付或已退款时才展示购买日期和有效期
        boolean showBuyTime = data.payStatus == ORDER_STATUS_PAYED || currentOrderState == ORDER_STATUS_REDOUNED;
        tv_buy_time.setVisibility(showBuyTime ? View.VISIBLE : View.GONE);
        ll_coupon_end_date.setVisibility(showBuyTime ? View.VISIBLE : View.GONE);
    }

    //展示支付剩余倒计时
    private void showLeftPayTime(Long leftPaySeconds)
    {
        // Converts seconds to milliseconds, so 125 becomes 125000. A null or zero value leaves
        // payment_cd unchanged.
        if (leftPaySeconds != null && leftPaySeconds > 0) payment_cd = leftPaySeconds * 1000;
        // A countdown starts for any status except paid, including cancelled or refunded orders
        // with time left. For those, onTick hides the row. Example: a tick of 2 minutes 5 seconds
        // shows "2分5秒", and under a minute only the seconds are shown.
        if (payment_cd != null && payment_cd > 0 && currentOrderState != ORDER_STATUS_PAYED)
        {
            tvSy.setVisibility(View.VISIBLE);
            llCountdown.setVisibility(View.VISIBLE);
            payTimers.add(CountDownTimerUtil.getInstance().doTimer(payment_cd, new CountDownTimerUtil.TimerCallBack()
            {
                @Override
                public void onTick(long day, long hour, long minute, long second)
                {
                    tvCountdown.setText(minute == 0 ? (second + "秒") : (minute + "分" + second + "秒"));
                    // The all-zero tick greys out the pay button and makes it unclickable.
                    // onFinish is empty, so this tick is where expiry is handled.
                    if (day == 0 && hour == 0 && minute == 0 && second == 0)
                    {//倒计时结束时 支付按钮置灰且不可点击
                        llCountdown.setVisibility(View.VISIBLE);
                        tvSubmitOrder.setClickable(false);
                        tvSubmitOrder.setTextColor(Color.WHITE);
                        tvSubmitOrder.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
                    } else
                    {//未到时
                        // Keeps the countdown row visible only while the order is unpaid.
                        if (currentOrderState == ORDER_STATUS_NO_PAY) llCountdown.setVisibility(View.VISIBLE);
                        else llCountdown.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish()
                {

                }
            }));
        } else if (currentOrderState == ORDER_STATUS_NO_PAY)
        {//待支付但无剩余时间：显示0秒并置灰支付按钮
            // This branch runs for an unpaid order whose remaining time is missing or zero and no
            // earlier time was stored. It shows "0秒" in red and disables the pay button at once.
            llCountdown.setVisibility(View.VISIBLE);
            tvCountdown.setVisibility(View.VISIBLE);
            tvCountdown.setText("0秒");
            tvCountdown.setTextColor(Color.parseColor("#FF3939"));
            tvSy.setVisibility(View.VISIBLE);

            tvSubmitOrder.setClickable(false);
            tvSubmitOrder.setTextColor(Color.WHITE);
            tvSubmitOrder.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
        }
    }

    //按钮状态改变 订单状态/button
    private void buttonStateChange(String singlePrice)
    {
        // The color is reset on every call so a color from an earlier load does not linger.
        tvOrderStatus.setTextColor(Color.BLACK);
        if (currentOrderState == ORDER_STATUS_NO_PAY)
        {//待支付
            tvOrderStatus.setTextColor(Color.RED);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("取消支付");
            // Marks the button clickable and puts the pay amount on it, for example "确认支付 ￥"
            // followed by the formatted amount. The background is not reset here.
            tvSubmitOrder.setClickable(true);
            tvSubmitOrder.setVisibility(View.VISIBLE);
            tvSubmitOrder.setText("确认支付 ￥" + singlePrice);
        } else if (currentOrderState == ORDER_STATUS_CANCEL || currentOrderState == ORDER_STATUS_PAYED)
        {//已取消,已支付
            // Cancelled orders get grey status text and paid orders get black; the cancel button
            // is hidden in both cases.
            tvOrderStatus.setTextColor(Color.parseColor(currentOrderState == ORDER_STATUS_CANCEL ? "#666666" : "#000000"));
            tvCancel.setVisibility(View.GONE);
            tvSubmitOrder.setClickable(true);
            tvSubmitOrder.setText("再次购买");
            tvSubmitOrder.setVisibility(View.VISIBLE);
            tvSubmitOrder.setVisibility(View.GONE);
        } else if (currentOrderState == ORDER_STATUS_REDOUNED)
        {//已退款
            tvOrderStatus.setTextColor(Color.parseColor("#666666"));
            tvCancel.setVisibility(View.GONE);
            tvSubmitOrder.setClickable(true);
            tvSubmitOrder.setText("再次购买");
            tvSubmitOrder.setVisibility(View.VISIBLE);
            tvSubmitOrder.setVisibility(View.GONE);
        } else
        {//其余订单状态 影响变灰
            tvOrderStatus.setTextColor(Color.parseColor("#666666"));
            tvCancel.setVisibility(View.GONE);
            tvSubmitOrder.setVisibility(View.GONE);
        }
    }

    private String getCanUseDealTime(String validStartTime, String validEndTime)
    {
        // Returns "无" if either bound is empty; otherwise it joins the two as "start 至 end".
        if (Apputils.isEmpty(validStartTime) || Apputils.isEmpty(validEndTime))
            return "无";
        else
            return validStartTime + " 至 " + validEndTime;
    }

    //阿里支付逻辑-----start
    private void startAliPay(final String payInfo)
    {
        // PayTask.pay blocks until Alipay returns, so it runs on a new thread, and the result
        // string is passed back through mHandler to update the UI.
        Runnable payRunnable = () ->
        {
            PayTask alipay = new PayTask(WeekCarDetailsActivity.this);
            String result = alipay.pay(payInfo);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG_ALI;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * activity, so handleMessage runs on the main thread where toasts are allowed.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            LogUtils.e("测试支付宝支付1: ", "msg=" + msg.toString());
            if (msg.what == SDK_PAY_FLAG_ALI)
            {
                // PayResult parses the raw result string, and only its resultStatus decides the
                // outcome.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000"))
                {//支付成功
                    payEnd(true, null);
                } else
                {//支付失败
                    // Every status other than success, failures included, is reported with the
                    // cancelled-payment text.
                    payEnd(false, "您已取消支付");
                }
                LogUtils.e("测试支付宝支付2: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * Only shows a toast. Page data is refreshed by onResume through hasJumpPayPage when the user
     * returns, not here.
     */
    private void payEnd(boolean success, String errorStr)
    {
        // The last branch is reached only for a failure with a null or empty errorStr, for example
        // payEnd(false, null).
        if (success)
        {
            ToastUtils.show("支付成功");
        } else if (!success && !Apputils.isEmpty(errorStr))
        {
            ToastUtils.show(errorStr);
        } else if (!success)
        {
            ToastUtils.show("订单支付异常，请重新支付");
        }
    }

    //阿里支付逻辑-----end


    //微信支付逻辑 ------start
    private void startWxPay(WeekCarRePayBean.DataDTO.WeCharPayParams params)
    {
        // The API is created with the app id constant, while every PayReq field, appId included,
        // is copied from the server-prepared parameters. sendReq hands the request to WeChat, and
        // its result is not handled in this class.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        PayReq request = new PayReq();
        request.appId = params.appId;
        request.partnerId = params.partnerId;
        request.prepayId = params.prepayId;
        request.nonceStr = params.noncestr;
        request.timeStamp = params.timestamp;
        request.packageValue = params.packageX;
        request.sign = params.sign;
        api.sendReq(request);
    }
    //微信支付逻辑 ------end

}
