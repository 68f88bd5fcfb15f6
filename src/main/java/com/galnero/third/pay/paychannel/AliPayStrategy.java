package com.galnero.third.pay.paychannel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galnero.third.pay.alipay.PayResult;

/**
 * @function 支付宝支付
 */
public class AliPayStrategy implements PayStrategy {

    private Activity activity;
    private String orderInfo;
    private PayResultListener resultListener;

    public AliPayStrategy(Activity activity, String orderInfo, PayResultListener resultListener) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.resultListener = resultListener;
    }

    /**
     * PayTask.pay blocks until Alipay is done, so it runs on its own thread; the outcome comes
     * back on the main thread. Status "9000" is paid, anything else is reported as a failure.
     */
    @Override
    public void pay() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final PayResult payResult = new PayResult(new PayTask(activity).pay(orderInfo));
            handler.post(() -> {
                if (resultListener == null) {
                    return;
                }
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    resultListener.payResultSuccess();
                } else {
                    resultListener.payResultFailure(payResult.getMemo());
                }
            });
        }).start();
    }
}
