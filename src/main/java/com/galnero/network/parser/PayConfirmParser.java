/*
 * Reads a payment confirmation into a PayResultInfo and keeps the status so that isPaySuccess can
 * answer later.
 */
package com.galnero.network.parser;

import com.galnero.entity.PayResultInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PayConfirmParser extends JsonParser implements Serializable {
    private String status;
    public PayResultInfo payResultInfo;

    public PayConfirmParser() {
    }

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj))
            return;
        // The result object is created before data is checked. Without data, payResultInfo is
        // non-null but holds only default values, and status stays null.
        payResultInfo = new PayResultInfo();
        JSONObject object = obj.optJSONObject("data");
        if (object == null)
            return;
        payResultInfo.showAward = object.optInt("show_award");
        payResultInfo.awardTitle = object.optString("award_title");
        payResultInfo.awardMsg = object.optString("award_msg");
        payResultInfo.lineType = object.optInt("line_type");
        payResultInfo.showActive = object.optInt("show_active");
        payResultInfo.activeTitle = object.optString("active_title");
        payResultInfo.shareType = object.optInt("share_type");
        payResultInfo.shareType = object.optInt("share_type");
        payResultInfo.orderNumber = object.optString("order_number");
        payResultInfo.successUrl = object.optString("success_url");
        // status is kept in a field as well as copied into payResultInfo, so isPaySuccess reflects
        // the last parse.
        status = object.optString("status");
        payResultInfo.status = status;
    }

    public boolean isPaySuccess() {
        // True only for the exact lower-case string "success"; null or any other value gives
        // false.
        return "success".equals(status);
    }

}
