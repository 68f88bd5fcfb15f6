/*
 * Base parser for payment responses. It reads data.pay_order_info into a PayOrderInfo, including
 * the nested WeChat parameters built by optWXParams. Subclasses such as PayLineParser reuse this
 * through super.parser.
 */
package com.galnero.network.parser;

import com.galnero.entity.PayOrderInfo;
import com.galnero.entity.WXParams;

import org.json.JSONObject;

public class PayParser extends JsonParser {

    /**
     * Null until a response containing pay_order_info is parsed; a missing data object also leaves
     * it untouched.
     */
    public PayOrderInfo payOrderInfo;

    @Override
    public void parser(final JSONObject rootObject) throws Exception {
        if ((rootObject == null) || "".equals(rootObject)) {
            return;
        }
        final JSONObject dataObject = rootObject.optJSONObject("data");
        // Guards against a missing data object so the lookup of pay_order_info cannot throw.
        final JSONObject PayOrderInfoObject = dataObject == null ? null : dataObject.optJSONObject("pay_order_info");

        if (PayOrderInfoObject != null) {
            payOrderInfo = new PayOrderInfo();
            payOrderInfo.ali_notify_url = PayOrderInfoObject.optString("ali_notify_url");
            payOrderInfo.wx_prepay_id = PayOrderInfoObject.optString("wx_prepay_id");
            payOrderInfo.fenqile_url = PayOrderInfoObject.optString("fenqile_url");
            payOrderInfo.alipay_params = PayOrderInfoObject.optString("alipay_params");
            final JSONObject wx_paramsObject = PayOrderInfoObject.optJSONObject("wx_params");
            // Null when wx_params is absent, because optWXParams returns null for a null object.
            payOrderInfo.wx_params = PayParser.optWXParams(wx_paramsObject);
        }
    }

    public static WXParams optWXParams(final JSONObject rootObject) {
        if (rootObject != null) {
            final WXParams wxParams = new WXParams();
            wxParams.prepayId = rootObject.optString("prepayid");
            wxParams.appId = rootObject.optString("appid");
            wxParams.noncestr = rootObject.optString("noncestr");
            wxParams.sign = rootObject.optString("sign");
            // The JSON key is "package", which is a Java keyword, hence the field name
            // packageValue.
            wxParams.packageValue = rootObject.optString("package");
            wxParams.partnerId = rootObject.optString("partnerid");
            wxParams.timestamp = rootObject.optString("timestamp");
            return wxParams;
        }
        return null;
    }

}
