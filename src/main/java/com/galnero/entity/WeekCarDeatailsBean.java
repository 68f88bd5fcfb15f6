/*
 * Serializable response for one activity's details, made of an envelope with code, message and
 * timestamp and a DataDTO holding prices, the time window, reward and withdrawal limits, and a
 * nested OptionsDTO of coupon and page URLs. Every nested class is Serializable, so the whole tree
 * can be passed through Java serialization.
 */
package com.galnero.entity;

import java.io.Serializable;

public class WeekCarDeatailsBean implements Serializable{

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    /**
     * Must stay Serializable, because serializing the outer bean also serializes this object;
     * without it Java throws NotSerializableException.
     */
    public static class DataDTO implements Serializable{

        public String activityName;
        public int activityType;
        public String bannerImgUrl;
        public String beginTime;
        public int createBy;
        public String createTime;
        public String discountPrice;
        public double discountRate;
        public int effectiveStatus;
        public String endTime;
        public int id;
        public String jumpLocation;
        public OptionsDTO options;
        public int singleAwardAmount;
        public int singleAwardAmountYuan;
        public int status;
        public String strikethroughPrice;
        public int taskCompleteLimitNum;
        public int taskCompleteLimitType;
        public double totalPrice;
        public int updateBy;
        public String updateTime;
        /**
         * Typed Object so the value is kept uncast, whatever JSON type arrives; the *Yuan fields
         * beside these are plain ints.
         */
        public Object withdrawDay;
        public Object withdrawMaxNum;
        public int withdrawMaxNumYuan;
        public Object withdrawMinNum;
        public int withdrawMinNumYuan;
        public String withdrawMsg;

        public static class OptionsDTO   implements Serializable{

            public String activityCouponCode;
            public String activityTitleUrl;
            public String couponContentUrl;
            public String couponId;
            public String couponRuleUrl;
            public String discountUrl;
        }
    }
}
