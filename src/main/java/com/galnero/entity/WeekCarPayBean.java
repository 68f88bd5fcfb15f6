/*
 * Response returned when a payment is started, with an envelope of code, message and timestamp
 * around DataDTO. DataDTO carries the created order in OrderInfoDTO, the payment parameters in
 * PayOrderInfoDTO, and award fields kept as raw Object. Alipay parameters arrive as one string,
 * while WeChat parameters are a structured object whose "package" key needs a Gson rename. Callers
 * choose the channel and read the matching parameters.
 */
package com.galnero.entity;

import com.google.gson.annotations.SerializedName;

public class WeekCarPayBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public Object awardMsg;
        public Object awardTitle;
        public OrderInfoDTO orderInfo;
        public PayOrderInfoDTO payOrderInfo;
        public Object showAward;



        /**
         * Object-typed fields keep whatever Gson builds for that JSON value: numbers become
         * Double, objects become LinkedTreeMap, and arrays become ArrayList.
         */
        public static class OrderInfoDTO {

            public String buyCount;
            public Object cityCode;
            public int couponId;
            public Object couponPrice;
            public Object couponUsed;
            public String createTime;
            public Object descript;
            public Object discountPrice;
            public Object fenqileUrl;
            public Object insuranceAmount;
            public String isRefund;
            public Object itemModel;
            public Object lineCard;
            public Object lineCode;
            public Object lineType;
            public Object mainLineType;
            public String memberId;
            public Object mileage;
            public Object mobile;
            public Object monthStr;
            public Object offSiteId;
            public Object offSiteName;
            public Object onSiteId;
            public Object onSiteName;
            public String orderNumber;
            public String originalPrice;
            /**
             * A primitive long, so an absent value reads as 0, not null.
             */
            public long payEndLeftSeconds;
            public String payEndTime;
            public int payType;
            public Object  platformId;
            public Object  preSaleFlag;
            public String price;
            public String realPrice;
            public Object startTime;
            public String status;
            public Object takeTime;
            public Object ticketModel;
            public Object ticketType;
            public Object togLineId;
            public Object togLineName;
            /**
             * Kept as a String even though it is an amount, so arithmetic needs explicit parsing.
             */
            public String totalFeeFen;
            public String wxOpenId;
        }

        public static class PayOrderInfoDTO {

            /**
             * The Alipay parameters arrive as one opaque string and are handed on whole.
             */
            public String alipayParams;
            public WxParamsBean wxParams;

            public static class WxParamsBean {

                public String appId;
                public String noncestr;
                /**
                 * "package" is a Java keyword, so the JSON key is mapped onto packageValue through
                 * this annotation.
                 */
                @SerializedName("package")
                public String packageValue;
                public String partnerId;
                public String prepayId;
                public String sign;
                public String timestamp;
            }
        }
    }
}
