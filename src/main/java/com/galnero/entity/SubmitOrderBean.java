/*
 * Builds the request body for submitting an order and models the response. getApiJson sends the
 * coupon, date, line code and pay type together with two fixed fields, and the response data
 * returns the created order details with payment parameters, Alipay as a string or WeChat as a
 * WXParams object.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    /**
     * Parameter names differ from the keys: code is sent as userCouponId and preference as
     * payType; a null argument drops its key, since JSONObject.put removes a mapping when the
     * value is null.
     */
    public static String getApiJson(String date, String lineCode, String preference, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("userCouponId", code);
            json.put("dateStr", date);
            json.put("lineCode", lineCode);
            json.put("payType", preference);
            // ticketModel and source are always sent as the string "1", not as a number.
            json.put("ticketModel", "1");
            json.put("source", "1");
            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class DataDTO {

        public OrderInfoDTO orderInfo;
        public PayOrderInfoDTO payOrderInfo;

        public static class OrderInfoDTO {
            public String cityCode;
            public String createTime;
            public String lineCode;
            public String lineType;
            public String mobile;
            public String offSiteId;
            public String offSiteName;
            public String onSiteId;
            public String onSiteName;
            public String orderNumber;
            public int payType;
            public String price;
            public String startTime;
            public String status;
            public int takeTime;
        }

        public static class PayOrderInfoDTO {
            public String alipayParams;
            public WXParams wxParams;

        }
    }
}
