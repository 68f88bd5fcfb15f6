/*
 * Response for retrying payment on an existing order, holding the order number, price, status and
 * either Alipay or WeChat parameters.
 */
package com.galnero.entity;

import com.google.gson.annotations.SerializedName;

public class WeekCarRePayBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        /**
         * Spelled aliPayParams, unlike alipayParams in WeekCarPayBean; Gson matches names exactly
         * by default, so the JSON keys differ.
         */
        public String aliPayParams;
        public String orderNumber;
        public int payType;
        public double price;
        public int status;
        public double totalFee;
        public WeCharPayParams wechatPayParams;

        public static class WeCharPayParams {

            public String appId;
            public String noncestr;
            /**
             * Maps the keyword-named JSON key "package" onto packageX.
             */
            @SerializedName("package")
            public String packageX;
            public String partnerId;
            public String prepayId;
            public String sign;
            public Object signType;
            public String timestamp;
        }
    }
}
