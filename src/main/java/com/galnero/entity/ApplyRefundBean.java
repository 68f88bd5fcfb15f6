/*
 * Pairs a refund response holding only code and message with a nested request type, whose static
 * helper turns the four arguments into a JSON body string through Gson.
 */
package com.galnero.entity;

import com.google.gson.Gson;

public class ApplyRefundBean {
    public String code;
    public String message;

    public static class ApplyRefundJsonBean {
        public String applyDescription;// 申请描述
        public String orderId;// 订单Id
        public String orderItemId;// 用车单Id
        public String[] tripIds;// 申请行程ID

        /**
         * Gson leaves out null fields by default, so a null orderItemId or tripIds drops that key,
         * while an empty array is written as [].
         */
        public static String getApplyRefundJsonBean(String applyDescription, String orderId, String orderItemId, String[] tripIds) {
            ApplyRefundJsonBean jsonBean = new ApplyRefundJsonBean();
            jsonBean.applyDescription = applyDescription;
            jsonBean.orderId = orderId;
            jsonBean.orderItemId = orderItemId;
            jsonBean.tripIds = tripIds;

            Gson gson = new Gson();
            return gson.toJson(jsonBean);

        }
    }
}
