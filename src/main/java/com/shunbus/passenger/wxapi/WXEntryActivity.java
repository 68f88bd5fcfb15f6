/*
 * Receives WeChat's callbacks for the award app id. Requests, and responses that are not
 * authorizations, just close the screen. A failed or cancelled authorization clears both static
 * flags and shows a toast. A successful one passes the code on by the first flag that is set,
 * clearing that flag. In the relate case, relateAuth posts the code to THIRD_AUTH, and the screen
 * closes only when that request ends.
 */
package com.shunbus.passenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnero.entity.AwardTxBean;
import com.galnero.entity.ThirdAuthBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.activity.toberetailer.auth.NameAuthTypeActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat comes back here after a share or an authorization. For an authorization
 * (AwardWxUtils.wxAuth), the flag set before the call tells who asked: the award page
 * (isAwardAuth) gets the code as an AwardTxBean; the retailer page (isAwardAuthRelate) has the
 * code bound to the account here, then withdrawal opens; otherwise it is the retailer's real-name
 * authorization (WxUtils.wxAuth), whose form opens with the code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * These flags are static and outlive the activity, so each branch that uses one clears it;
     * otherwise a later authorization would be routed the same way.
     */
    public static boolean isAwardAuth;
    public static boolean isAwardAuthRelate;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, false, turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, Constants.AWARD_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        // Any code other than ERR_OK ends here, cancel included; only cancel gets its own message.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            isAwardAuth = false;
            isAwardAuthRelate = false;
            ToastUtils.show(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "您已取消授权" : "授权失败");
            finish();
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        // isAwardAuth is checked first. If both flags are set, isAwardAuthRelate stays set and
        // routes the next authorization.
        if (isAwardAuth) {
            isAwardAuth = false;
            EventBus.getDefault().post(new AwardTxBean(code));
            finish();
        } else if (isAwardAuthRelate) {
            isAwardAuthRelate = false;
            // There is no finish here; the request's onFinish closes the screen.
            relateAuth(code);
        } else {
            // The retailer's real-name authorization (WxUtils.wxAuth) fills its form with the code.
            NameAuthTypeActivity.launchNameAuthTypeActivity(this, code);
            finish();
        }
    }

    private void relateAuth(String code) {
        // Sends three header pairs: for each index 0 to 2, getHeader(true, i) gives the header
        // name and getHeader(false, i) its value.
        OkGo.<ThirdAuthBean>post(HttpAddress.THIRD_AUTH)
                .tag(this)
                .upJson(ThirdAuthBean.getApiJson(code))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<ThirdAuthBean>() {
                    @Override
                    public void onSuccess(Response<ThirdAuthBean> response) {
                        // Only code "0" opens withdrawal. Any other code, or an empty body, shows
                        // the server's message, or a fixed text when that message is null or
                        // empty.
                        if (response.body() != null && "0".equals(response.body().code)) {
                            WithDrawActivity.launchWithDrawActivity(null, WXEntryActivity.this);
                        } else {
                            ToastUtils.show(response.body() != null && response.body().message != null && !response.body().message.equals("") ? response.body().message : "授权失败");
                        }
                    }

                    @Override
                    public void onError(Response<ThirdAuthBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the screen closes either way.
                        finish();
                    }
                });
    }
}
