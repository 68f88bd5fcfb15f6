/*
 * Starts a WeChat login authorization under the award app id. A lazily created singleton builds
 * and registers an API client. If WeChat is installed it sends a request for the user-info scope;
 * otherwise it shows a toast. Nothing is returned here, because wxAuth only sends the request.
 */
package com.galnero.utils.wxutils;

import android.app.Activity;

import com.galnero.R;
import com.galnero.third.pay.wxapi.Constants;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AwardWxUtils {
    private static AwardWxUtils instance;

    private IWXAPI api;

    private AwardWxUtils() {
    }

    public static AwardWxUtils getInstance() {
        if (instance == null) {
            synchronized (AwardWxUtils.class) {
                if (instance == null) {
                    instance = new AwardWxUtils();
                }
            }
        }
        return instance;
    }

    public void wxAuth(Activity activity) {
        // A fresh client is created and registered on every call, replacing the previous one held
        // in api.
        api = WXAPIFactory.createWXAPI(activity, Constants.AWARD_APP_ID, true);
        api.registerApp(Constants.AWARD_APP_ID);
        /**检测是否安装微信*/
        if (api.isWXAppInstalled()) {/**发送授权登录信息*/
            SendAuth.Req req = new SendAuth.Req();
            /**应用的作用域，获取个人信息*/
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        } else {
            ToastUtils.show(activity.getResources().getString(R.string.str_has_no_wx_app));
        }
    }
}
