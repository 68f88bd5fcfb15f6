/*
 * Runs a WeChat app payment. The constructor sets up the SDK handle and stores the server-issued
 * credentials. pay() fills the PayReq from them, registers a broadcast receiver and hands the
 * request to WeChat. The result returns as a broadcast carrying a WXPayEvent, which the receiver
 * maps onto the listener.
 */
package com.galnero.third.pay.paychannel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galnero.entity.WXParams;
import com.galnero.event.WXPayEvent;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Global;
import com.galnero.utils.ProgressDialogUtil;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @function 微信支付
 */
public class WXPayStrategy implements PayStrategy {

    private IWXAPI msgApi=null;
    public WXParams wxParams;
    private PayReq req;
    private BroadcastReceiver wxReceiver;
    private Activity activity;

    private PayResultListener resultListener;

    public WXPayStrategy(Activity activity,WXParams wxParams,PayResultListener resultListener){
        msgApi = WXAPIFactory.createWXAPI(activity, null);
        req = new PayReq();
        this.wxParams=wxParams;
        // Stored in the shared Constants field, so genPayReq and other classes that read
        // NEW_APP_ID use the app id from this payment's credentials.
        Constants.NEW_APP_ID=this.wxParams.appId;
        msgApi.registerApp(Constants.NEW_APP_ID);
        this.activity=activity;
        this.resultListener=resultListener;
        // Created once here and registered on each pay() call; it unregisters itself on the first
        // matching broadcast.
        wxReceiver=new wxPayReceiver();
    }

    @Override
    public void pay() {
          genPayReq(wxParams);
          sendPayReq();
    }

    /***生成支付请求消息**/
    private  void genPayReq(WXParams wxParams){
        // With no credentials the listener gets a failure message and no field of req is set.
        if(null==wxParams){
            if(null!=resultListener){
                resultListener.payResultFailure("微信支付凭证为空");
            }
            return;
        }
        req.appId = Constants.NEW_APP_ID;
        req.partnerId = wxParams.partnerId;
        req.prepayId = wxParams.prepayId; //prepayId根据自己服务器返回来的值
        // Constant package value; unlike the other fields it does not come from the credentials.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxParams.noncestr;//签名随机串，防重发
        req.timeStamp =wxParams.timestamp; //时间戳，防重发
        req.sign = wxParams.sign;//签名
    }

    /** 发送APP支付请求 */
    private  void sendPayReq() {
        // The receiver is registered before the request is sent, so the result broadcast has a
        // receiver waiting for it.
        IntentFilter intentFilter = new IntentFilter(Global.RECEIVER_ACTION_WX_PAY);
        // Android 13 added the exported flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(wxReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(wxReceiver, intentFilter);
        }
        msgApi.registerApp(Constants.NEW_APP_ID);
        msgApi.sendReq(req);
    }

    private class wxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Global.RECEIVER_ACTION_WX_PAY.equals(intent.getAction())) {
                // Unregistering on the first result makes each registration one-shot, so a later
                // pay() can register again.
                activity.unregisterReceiver(wxReceiver);
                WXPayEvent event = intent.getParcelableExtra("WXPayEvent");
                // A broadcast without a WXPayEvent still unregisters the receiver but notifies no
                // one.
                if (event != null) {
                    // Example: errCode 0 calls payResultSuccess, -2 shows a cancel toast, and -1
                    // shows the error text with its code, as in "text:-1".
                    if (event.errCode == 0) {
                        if(null!= resultListener){
                            resultListener.payResultSuccess();
                        }
                    } else if (event.errCode == -2) {
                        ProgressDialogUtil.dismissDialog();
                        ToastUtils.show("您已取消支付");
                        if(null!= resultListener){
                            resultListener.payResultFailure(event.errStr);
                        }
                    } else {
                        ((BaseActivity) activity).dismissDialog();
                        ToastUtils.show(event.errStr + ":" + event.errCode);
                        if(null!= resultListener){
                            resultListener.payResultFailure(event.errStr);
                        }
                    }
                }
            }
        }
    }
}
