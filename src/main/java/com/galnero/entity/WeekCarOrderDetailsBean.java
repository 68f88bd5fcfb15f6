/*
 * Serializable response for a single order's details, with an envelope of code, message and
 * timestamp around one DataDTO. DataDTO holds buy counts, prices, refund data, payment status and
 * timing, and the validity window.
 */
package com.galnero.entity;

import java.io.Serializable;

public class WeekCarOrderDetailsBean implements Serializable{

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO   implements Serializable{

        public String activityEndTime;
        public String activityId;
        public int buyNumber;
        public String couponName;
        public String createTime;
        public boolean hasRefund;
        public int id;
        public int issueNumber;
        public String mobile;
        public String orderNumber;
        public double payAmount;
        /**
         * A boxed Long, so a missing or null value stays null instead of becoming 0; readers must
         * null-check before unboxing.
         */
        public Long payEndLeftSeconds;
        public String payEndTime;
        public int payStatus;
        public String payStatusDesc;
        public String payTime;
        public String payType;
        public String payTypeDesc;
        public double refundAmount;
        public String refundTime;
        public double totalPrice;
        public double unitPrice;
        public String updateTime;
        public String useRemark;
        public int userId;
        public String validEndTime;
        public String validStartTime;
    }
}
