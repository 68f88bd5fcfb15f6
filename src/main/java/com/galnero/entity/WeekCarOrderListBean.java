/*
 * Paged order list response whose data holds the page number and one RowsDTO per order. Unlike the
 * details bean it is not Serializable and has no message or timestamp fields.
 */
package com.galnero.entity;

import java.util.List;

public class WeekCarOrderListBean {

    public String code;
    public DataDTO data;

    public static class DataDTO {

        public int pageNum;
        /**
         * Stays null when the response has no rows key, so callers must check it before iterating.
         */
        public List<RowsDTO> rows;

        public static class RowsDTO {

            public int buyNumber;
            public String couponName;
            public String createTime;
            public boolean hasRefund;
            public int id;
            public boolean isOpen;
            public int issueNumber;
            public String mobile;
            public String orderNumber;
            public double payAmount;
            /**
             * Typed Object here but Long in WeekCarOrderDetailsBean, so the two beans cannot share
             * code that reads this field.
             */
            public Object payEndLeftSeconds;
            public String payEndTime;
            public int payStatus;
            public String payStatusDesc;
            public String payTime;
            /**
             * An int here, while the details bean reads payType as a String.
             */
            public int payType;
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
}
