/*
 * Models a serializable order-list response as public mutable fields with no accessors or logic: a
 * code and message string plus a DataDTO holding a page number and a list of RowsDTO orders, each
 * with a nested OrderStatusDTO. Fields are assigned and read directly, so unset numbers are 0 and
 * unset references null.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderInfo implements Serializable {

    public String code;
    public String message;
    public DataDTO data;

    public static class DataDTO {
        public int pageNum;
        public List<RowsDTO> rows;

        /**
         * Amounts mix types: totalFee, totalFeeFen, refundTotalFee and price are double, while
         * marketPrice and insuranceCost are int, so arithmetic across them widens to double and
         * can carry binary fraction error.
         */
        public static class RowsDTO {
            public String remark;
            public String payTypeDesc;
            public int payEnterpriseId;
            public Object refundPreCheckCode;
            public int status;
            public int itemNumber;
            public String lineTypeName;
            public String mobileNumber;
            public String companyCode;
            /**
             * createTime, payTime, payEndTime and lastRefundTime are int while updateTime and
             * startTime are String, so comparing times needs per-field conversion.
             */
            public int createTime;
            public int marketPrice;
            public String transNo;
            public int ddbSrcId;
            public int itemIdExt1;
            public int insuranceCost;
            public double totalFeeFen;
            public String updateTime;
            public double refundTotalFee;
            public String itemNameExt1;
            public String itemName;
            public int userId;
            public String wxOpenId;
            public String orderNumber;
            public int propertyInfo;
            public String ticketMonth;
            public int payType;
            public int lastRefundTime;
            public String itemNameExt2;
            public int payEndTime;
            public int id;
            public Object payEndLeftSeconds;
            public int sourceType;
            public String transactionId;
            public String startTime;
            public String ticketLastDay;
            public int refundStatus;
            public double totalFee;
            public String ticketDays;
            public String itemModel;
            public int itemIdExt2;
            /**
             * List<?> fixes no element type; elements come out as Object and need a checked cast,
             * and the same holds for subOrders.
             */
            public List<?> ticketDaysArray;
            public String refundPreCheckMsg;
            public String prepayId;
            public double price;
            public int payTime;
            public int itemId;
            public String ticketFirstDay;
            public List<?> subOrders;
            public int version;
            public OrderStatusDTO orderStatus;

            public static class OrderStatusDTO {
                public int val;
                public String text;
            }
        }
    }
}
