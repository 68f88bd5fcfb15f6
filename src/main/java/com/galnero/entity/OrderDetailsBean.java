/*
 * Holds an order's details: price, coupon, refund and payment fields, an optional evaluation with
 * its reply, the sub-orders and the ticket days. Gson's SerializedName maps the JSON key id onto
 * EvaluateInfoDTO.idX, while DataDTO keeps its own id field.
 */
package com.galnero.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public boolean canEvaluate;
        public double couponMoney;
        public long createTime;
        public EvaluateInfoDTO evaluateInfo;
        /**
         * hasCoupon and hasCouponReturned are boxed Booleans, so either can be null, and unboxing
         * a null into a boolean throws NullPointerException.
         */
        public Boolean hasCoupon;
        public Boolean hasCouponReturned;
        public int id;
        public int itemId;
        public int itemIdExt1;
        public int itemIdExt2;
        public String orderNumber;
        public double price;
        public String redEnvelopeAward;
        public int refundPreCheckCode;
        public int refundStatus;
        public String remark;
        public int status;
        public String itemNameExt1;
        public String itemNameExt2;
        public int payType;
        public int itemNumber;
        public List<SubOrdersDTO> subOrders;
        public int userId;
        public String startTime;
        public double totalFee;
        public List<String> ticketDaysArray;
        public Object version;

        /**
         * An int count of seconds. For example, 125 is 2 minutes and 5 seconds.
         */
        public int payEndLeftSeconds;

        public static class EvaluateInfoDTO {
            /**
             * Gson reads and writes this field under the key id rather than idX.
             */
            @SerializedName("id")
            public int idX;


            public String carNo;
            public String content;
            public int shiftId;
            public String mobile;
            public List<String> imgAry;

            public String driverName;
            public String evaluateCreateTime;
            public boolean anonymity;
            public int incarScore;
            public String ownerEnterpriseName;
            public String replyContent;
            public String replyCreateTime;
            public String replyId;
            public String replyUserName;
            public int serviceScore;
            public String shiftName;
            public int sourceType;
            public String sourceTypeDesc;
            public int ownerEnterpriseId;

        }

        /**
         * Each sub-order carries its own date, price, status, check record, on and off sites,
         * shift, line and take time, plus the orderNumber it belongs to.
         */
        public static class SubOrdersDTO {

            public String startDate;
            public String subOrderNumber;
            public double datePrice;
            public String startTime;
            public int status;

            public int checkRecord;
            public int onSiteId;
            public String onSiteName;
            public int offSiteId;
            public String offSiteName;


            public String orderNumber;

            public int shiftId;
            public int lineId;
            public int takeTime;

            /**
             * The only constructor sets just startDate and subOrderNumber, and the other fields
             * keep their Java defaults.
             */
            public SubOrdersDTO(String startDate, String subOrderNumber) {
                this.startDate = startDate;
                this.subOrderNumber = subOrderNumber;
            }
        }
    }
}
