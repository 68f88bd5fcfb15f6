/*
 * Runs the same WeChat authorization flow as AwardWxUtils, but under the app's other app id. The
 * singleton creates and registers a client, then requests the user-info scope if WeChat is
 * installed, or shows a toast if it is not.
 */
package com.galnero.utils.wxutils;

import android.app.Activity;

import com.galnero.R;
import com.galnero.third.pay.wxapi.Constants;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtils {
    private static WxUtils instance;

    private IWXAPI api;

    private WxUtils() {
    }

    public static WxUtils getInstance() {
        if (instance == null) {
            synchronized (WxUtils.class) {
                if (instance == null) {
                    instance = new WxUtils();
                }
            }
        }
        return instance;
    }

    public void wxAuth(Activity activity) {
        // Each call rebuilds and re-registers the client, so api always holds the client from the
        // most recent call.
        api = WXAPIFactory.createWXAPI(activity, Constants.NEW_APP_ID, true);
        api.registerApp(Constants.NEW_APP_ID);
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
