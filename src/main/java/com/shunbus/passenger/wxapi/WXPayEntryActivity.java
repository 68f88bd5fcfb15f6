/*
 * Receives WeChat's payment result for the NEW_APP_ID app and closes. Only a pay-type response is
 * passed on: its errCode and errStr are wrapped in a WXPayEvent under the extra key "WXPayEvent"
 * and broadcast within this package. Any other response just closes the screen, while onReq does
 * nothing.
 */
package com.shunbus.passenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnero.event.WXPayEvent;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.utils.Global;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat comes back here after a payment that WXPayStrategy started; the outcome goes to it as the
 * broadcast Global.RECEIVER_ACTION_WX_PAY with a WXPayEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when WeChat calls back into an instance that is already running.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(Global.RECEIVER_ACTION_WX_PAY);
            // setPackage limits the broadcast to this app's own receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("WXPayEvent", new WXPayEvent(resp.errCode, resp.errStr));
            sendBroadcast(intent);
        }
        finish();
    }
}
