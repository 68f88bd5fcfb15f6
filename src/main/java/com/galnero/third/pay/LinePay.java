/*
 * Runs the ticket purchase and payment flow for a line shift, ending in an Alipay, WeChat or
 * enterprise payment strategy. pay() shows a progress dialog and then either requests payment
 * credentials for an existing orderNumber, or chains three requests: a pre-check, an unpaid-order
 * check and order creation. Each step starts the next only from its success callback, and every
 * branch that ends the chain dismisses the dialog. Results go to the LinePayListener through the
 * shared payResultListener, and the orderNumber field links order creation to those callbacks.
 */
package com.galnero.third.pay;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.entity.ComOrderPreCheckBean;
import com.galnero.entity.PreparePaymentBean;
import com.galnero.entity.SubmitOrderBean;
import com.galnero.entity.UpPayOrderBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.paychannel.AliPayStrategy;
import com.galnero.third.pay.paychannel.EnterprisePayStrategy;
import com.galnero.third.pay.paychannel.PayResultListener;
import com.galnero.third.pay.paychannel.WXPayStrategy;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.dialog.CustomDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;

public class LinePay extends Pay {
    /**
     * Passed to resultFailure with every server error.
     */
    public String ticketModel = "1";
    /**
     * 班次id
     */
    public String shiftId;
    /**
     * Identifies shift and stops together; set only by the first constructor and sent with the
     * pre-check, unpaid-order and create-order requests.
     */
    private String lineCode;
    /**
     * 日期
     */
    public String dateStr;
    /**
     * 优惠券id
     */
    public String couponId;
    private Activity activity;
    /**
     * Given by the second constructor or filled in from the created order; when empty, pay()
     * creates an order first.
     */
    public String orderNumber;
    /**
     * 支付渠道，见 PayFactory
     */
    private int payChannel;
    private LinePayListener linePayListener;

    public LinePay(Activity activity, int payChannel, String shiftId, String dateStr, String couponId, long departure,long destination, LinePayListener linePayListener) {
        super(activity);
        this.activity = activity;
        this.payChannel = payChannel;
        this.shiftId = shiftId;
        this.dateStr = dateStr;
        this.couponId = couponId;
        this.linePayListener = linePayListener;
        // e.g. shiftId "S1", departure 3, destination 7 give "S1-3-7".
        this.lineCode = shiftId+"-"+departure+"-"+destination;
    }


    public LinePay(Activity activity, int payChannel, String orderNumber, LinePayListener linePayListener) {
        super(activity);
        this.activity = activity;
        this.orderNumber = orderNumber;
        this.payChannel = payChannel;
        this.linePayListener = linePayListener;
    }

    /**
     * 回调事件
     */
    private PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void payResultSuccess() {
            ((BaseActivity) activity).dismissDialog();
            // Both outcomes dismiss the dialog shown in pay() and report the current orderNumber.
            if (linePayListener != null) {
                linePayListener.paySuccess(orderNumber);
            }
        }

        @Override
        public void payResultFailure(String message) {
            ((BaseActivity) activity).dismissDialog();
            // The failure message is not passed on; the listener receives only the order number.
            if (linePayListener != null) {
                linePayListener.payFailure(orderNumber);
            }        }
    };

    /**
     * returnOrderNum fires once an order is created, before payment; clearCouponInfo fires for the
     * coupon-related error codes in resultFailure.
     */
    public interface LinePayListener {

        void returnOrderNum(String orderNumber);

        void paySuccess(String orderNumber);

        void payFailure(String orderNumber);

        void clearCouponInfo();
    }

    @Override
    public void pay() {
        ((BaseActivity) activity).showProgressDialog("请稍等...");
        // A known order skips the pre-check and creation and goes straight to payment credentials.
        if (!StringUtil.isEmptyString(orderNumber)) {//存在订单 调用支付
            preparePayment();
        } else {//创建订单
            orderPreCheck();//前置订单校验
        }
    }

    /**
     * 订单前置校验
     */
    private void orderPreCheck() {
        // Each request in this class sends the same three header pairs, taken from HttpContext at
        // indices 0 to 2.
        OkGo.<ComOrderPreCheckBean>get(HttpAddress.ORDER_PRECHECK)
                .tag(this)
                .params("dateStr", dateStr)
                .params("lineCode", lineCode)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<ComOrderPreCheckBean>() {
                    @Override
                    public void onSuccess(Response<ComOrderPreCheckBean> response) {
                        if (response != null && response.body() != null) {
                            // Only code "0" continues the chain; 10001 and 10002 show the server
                            // message through ToastWarning, any other code through ToastUtils.
                            if (response.body().code.equals("0")) {//校验通过

                                requestUnPayOrder();
                            } else if (response.body().code.equals("10001") || response.body().code.equals("10002")) {
                                ((BaseActivity) activity).dismissDialog();
                                ToastWarning.newInstance().show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            } else {
                                ((BaseActivity) activity).dismissDialog();
                                ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            }
                        } else {
                            ((BaseActivity) activity).dismissDialog();
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<ComOrderPreCheckBean> response) {
                        ((BaseActivity) activity).dismissDialog();
                        ToastUtils.show("网络异常，请重试");
                    }

                })
        ;
    }

    /**
     * 校验是否存在未付款的订单
     */
    private void requestUnPayOrder() {
        OkGo.<UpPayOrderBean>get(HttpAddress.URL_GET_UNPAY_ORDERS)
                .tag(this)
                .params("lineCode", lineCode)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<UpPayOrderBean>() {
                    @Override
                    public void onSuccess(final Response<UpPayOrderBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                // A non-empty list means an unpaid order already exists for this
                                // lineCode, so no new order is made and the dialog offers to open
                                // the first one's detail page.
                                if (response.body().data.size() > 0) {
                                    ((BaseActivity) activity).dismissDialog();
                                    CustomDialog.showDialog(activity, "购票提醒", "本班次有未支付的订单，请先支付或取消",
                                            "去支付", "稍后再说",
                                            (dialog, which) -> {
                                                MyOrderDetailActivity.startThisActivity(activity, response.body().data.get(0).orderNumber);
                                                dialog.dismiss();
                                            },
                                            (dialog, which) -> dialog.dismiss());
                                } else {
                                    // Only an empty unpaid list leads to order creation.
                                    commuteOrder();//生成订单
                                }
                            } else {
                                ((BaseActivity) activity).dismissDialog();
                                ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                            }
                        } else {
                            ((BaseActivity) activity).dismissDialog();
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<UpPayOrderBean> response) {
                        ((BaseActivity) activity).dismissDialog();
                        ToastUtils.show("未能获取订单信息,请重试");
                    }
                });
    }

    /**
     * 通勤生成订单
     */
    private void commuteOrder() {
        // The body carries the channel as a decimal string, e.g. CHANNEL_ALI gives "2".
        OkGo.<SubmitOrderBean>post(HttpAddress.COMMUTE_ORDER)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(SubmitOrderBean.getApiJson(dateStr, lineCode, String.valueOf(payChannel), couponId))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<SubmitOrderBean>() {
                    @Override
                    public void onSuccess(Response<SubmitOrderBean> response) {
                        ((BaseActivity) activity).dismissDialog();
                        if (null != response && null != response.body() && null != response.body().data && response.body().code.equals("0")) {
                            // Stored before payment starts so that returnOrderNum and the result
                            // callbacks all carry the new order's number.
                            orderNumber = response.body().data.orderInfo.orderNumber;
                            if (linePayListener != null) {
                                linePayListener.returnOrderNum(orderNumber);
                            }

                            if (payChannel == PayFactory.CHANNEL_ALI) {//支付宝
                                if (response.body().data.payOrderInfo != null && response.body().data.payOrderInfo.alipayParams != null) {
                                    new PayContext(new AliPayStrategy(activity, response.body().data.payOrderInfo.alipayParams, payResultListener)).pay();
                                } else {
                                    // Without Alipay parameters, a non-empty couponId is reported
                                    // as success; otherwise as failure.
                                    if (!Apputils.isEmpty(couponId)) {
                                        payResultListener.payResultSuccess();
                                    } else {
                                        payResultListener.payResultFailure("支付宝支付凭证获取失败");
                                    }
                                }
                            } else if (payChannel == PayFactory.CHANNEL_WECHAT) {
                                // Without WeChat, the new order's detail page opens with "0", this
                                // activity finishes and no payment result is reported.
                                if (!Util.isWXAppInstalledAndSupported(activity)) {
                                    ToastUtils.show("您的设备当前未安装微信");
                                    MyOrderDetailActivity.startThisActivity(activity, orderNumber, "0");
                                    activity.finish();
                                    return;
                                }
                                if (response.body().data.payOrderInfo != null && response.body().data.payOrderInfo.wxParams != null) {
                                    new PayContext(new WXPayStrategy(activity, response.body().data.payOrderInfo.wxParams, payResultListener)).pay();
                                } else {
                                    if (!Apputils.isEmpty(couponId)) {
                                        payResultListener.payResultSuccess();
                                    } else {
                                        payResultListener.payResultFailure("微信支付凭证获取失败");
                                    }
                                }
                            } else if (payChannel == PayFactory.CHANNEL_ENTERPRISE) {//企业支付
                                // Enterprise payment needs no parameters from the response; other
                                // channels, such as CHANNEL_UNIONPAY or CHANNEL_WALLET, have no
                                // branch, so nothing follows returnOrderNum.
                                new PayContext(new EnterprisePayStrategy(activity, payResultListener)).pay();
                            }
                        } else {
                            // Server errors are shown and may clear the coupon.
                            resultFailure(response.body().code, response.body().message, ticketModel);
                        }
                    }

                    @Override
                    public void onError(Response<SubmitOrderBean> response) {
                        ((BaseActivity) activity).dismissDialog();
                        ToastUtils.show("未能获取订单信息,请重试");
                    }
                });

    }

    /**
     * 获取支付凭证
     */
    private void preparePayment() {
        // The order number goes into the path, e.g. "A1" gives PREPARE_PAYMENT +
        // "A1/prepare-payment".
        OkGo.<PreparePaymentBean>post(HttpAddress.PREPARE_PAYMENT + orderNumber + "/prepare-payment")
                .tag(this)
                .isSpliceUrl(true)
                .upJson(PreparePaymentBean.getApiJson(String.valueOf(payChannel)))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<PreparePaymentBean>() {
                    @Override
                    public void onSuccess(Response<PreparePaymentBean> response) {
                        // The dialog stays up here until a strategy result or resultFailure
                        // dismisses it; there is no coupon fallback, so missing parameters always
                        // fail, and only Alipay and WeChat are handled.
                        if (null != response && null != response.body() && null != response.body().data && response.body().code.equals("0")) {
                            if (payChannel == PayFactory.CHANNEL_ALI) {//支付宝
                                if (response.body().data.aliPayParams != null) {
                                    new PayContext(new AliPayStrategy(activity, response.body().data.aliPayParams, payResultListener)).pay();
                                } else {
                                    payResultListener.payResultFailure("支付宝支付凭证获取失败");
                                }
                            } else if (payChannel == PayFactory.CHANNEL_WECHAT) {
                                if (response.body().data.wechatPayParams != null) {
                                    new PayContext(new WXPayStrategy(activity, response.body().data.wechatPayParams, payResultListener)).pay();
                                } else {
                                    payResultListener.payResultFailure("微信支付凭证获取失败");
                                }
                            }
                        } else {
                            resultFailure(response.body().code, response.body().message, ticketModel);
                        }
                    }

                    @Override
                    public void onError(Response<PreparePaymentBean> response) {
                        ((BaseActivity) activity).dismissDialog();
                        ToastUtils.show("未能获取订单信息,请重试");
                    }


                });
    }

    /**
     * 支付下单错误处理
     */
    public void resultFailure(String code, String message, String ticketModel) {
        ((BaseActivity) activity).dismissDialog();
        // Every error shows the server message; codes 10006 to 10011 also ask the listener to drop
        // the chosen coupon.
        ToastUtils.show(message);
        //这些错误码需清除已选优惠券
        if (code.equals("10006") || code.equals("10007") || code.equals("10008")
                || code.equals("10009") || code.equals("10010")
                || code.equals("10011")) {
            if (linePayListener != null) {
                linePayListener.clearCouponInfo();
            }
        }

    }
}
