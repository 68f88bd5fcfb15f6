/*
 * Checks whether WeChat is installed, first registering a fresh SDK handle under the current
 * shared NEW_APP_ID.
 */
package com.galnero.third.pay.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Util {

    public static boolean isWXAppInstalledAndSupported(Context context) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Constants.NEW_APP_ID);
        return msgApi.isWXAppInstalled();
    }
}
