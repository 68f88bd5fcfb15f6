/*
 * Single entry point a payment channel implements; callers construct one, then call pay().
 */
package com.galnero.third.pay.paychannel;

/**
 * @function 支付渠道选择及支付
 */
public interface PayStrategy {
     public void pay();
}
