/*
 * Holds the payment channel codes that LinePay compares against payChannel and sends to the
 * server, and builds LinePay flows. One createLinePay overload starts from a shift, date, coupon
 * and stops, so an order is created; the other pays an existing order by its number.
 */
package com.galnero.third.pay;

import android.app.Activity;

public class PayFactory {
    
    /**
     * 微信支付
     */
    public final static int CHANNEL_WECHAT = 1;
    /**
     * 支付宝支付
     */
    public final static int CHANNEL_ALI = 2;

    /**
     * 云闪付
     */
    public final static int CHANNEL_UNIONPAY = 3;


    /**
     * 企业支付
     */
    public final static int CHANNEL_ENTERPRISE = 5;

    /**
     * 钱包支付
     */
    public final static int CHANNEL_WALLET = 7;
    /**
     * 分期乐
     */
    public final static int CHANNEL_FEN_QI_LE = 8;


    /**
     * The departure and destination values only feed the lineCode built in LinePay.
     */
    public static Pay createLinePay(Activity activity,int useTicketChannel, String shiftId, String dateStr, String couponId,long departure,long  destination, LinePay.LinePayListener linePayListener) {
        return new LinePay(activity,useTicketChannel, shiftId, dateStr, couponId,departure,destination, linePayListener);
    }

    /**
     * The shift, date and coupon stay unset, so pay() goes straight to payment credentials
     * whenever orderNumber is non-empty.
     */
    public static Pay createLinePay(Activity activity, int payChannel, String orderNumber, LinePay.LinePayListener linePayListener) {
        return new LinePay(activity, payChannel, orderNumber, linePayListener);
    }


}
