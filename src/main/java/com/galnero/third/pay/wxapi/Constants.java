/*
 * Mutable shared WeChat app ids; WXPayStrategy overwrites NEW_APP_ID when it is constructed.
 */
package com.galnero.third.pay.wxapi;

public class Constants {
    public static  String NEW_APP_ID = "YOUR_WECHAT_APP_ID";
    public static  String AWARD_APP_ID = "YOUR_WECHAT_APP_ID";
}
