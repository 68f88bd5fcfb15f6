/*
 * Callback pair through which payment strategies report success or a failure message.
 */
package com.galnero.third.pay.paychannel;

/**
 * @function 支付结果监听
 */
public interface PayResultListener {
    public void payResultSuccess();
    public void payResultFailure(String errstr);
}
