/*
 * Implements the wallet pay channel: pay() reports success to the result listener straight away,
 * if one was given, without using the stored activity.
 */
package com.galnero.third.pay.paychannel;

import android.app.Activity;

/**
 * 描述：支付渠道——钱包
 */
public class WalletPayStrategy implements PayStrategy {

    private static final String TAG = WalletPayStrategy.class.getName();
    private Activity activity;
    private PayResultListener resultListener;

    public WalletPayStrategy(Activity activity, PayResultListener resultListener) {
        this.activity = activity;
        this.resultListener = resultListener;
    }

    @Override
    public void pay() {
        if (resultListener != null) {
            resultListener.payResultSuccess();
        }
    }

}
