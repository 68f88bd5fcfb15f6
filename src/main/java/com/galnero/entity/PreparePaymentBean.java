/*
 * Builds the request body for a payment preparation call and models its response, whose data
 * carries Alipay parameters as a string or WeChat parameters as a WXParams object, plus the order
 * number, pay type, price and status.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PreparePaymentBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    /**
     * Returns a one-field JSON string such as {"payType":"1"}; a null payType leaves the object
     * empty, since JSONObject.put removes a mapping when the value is null.
     */
    public static String getApiJson(String payType) {
        JSONObject json = new JSONObject();
        try {
            json.put("payType", payType);
            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class DataDTO {

        public String aliPayParams;
        public WXParams wechatPayParams;
        public String orderNumber;
        public int payType;
        public double price;
        public int status;


    }
}
