/*
 * Enterprise-account payment that sends no request to any channel: pay() reports success straight
 * to the listener, if one was given, and has no failure path.
 */
package com.galnero.third.pay.paychannel;

import android.app.Activity;

/**
 * @function 企业账号支付
 */
public class EnterprisePayStrategy implements PayStrategy {

    private Activity activity;
    private PayResultListener resultListener;

    public EnterprisePayStrategy(Activity activity, PayResultListener resultListener){
       this.activity=activity;
       this.resultListener=resultListener;
    }

    @Override
    public void pay() {
        //企业账号 支付成功
        if(null!=resultListener){
            resultListener.payResultSuccess();
        }
    }
}
