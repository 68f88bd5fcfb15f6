/*
 * Holds a paged list of refund records. Each row ties a sub-order to its order number, start date,
 * user, refund amount in yuan as a string and a status description.
 */
package com.galnero.entity;

import java.util.List;

public class OrderRefundBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;


    public static class DataDTO {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO {

            /**
             * createTime is a long number, while startDate is a string.
             */
            public long createTime;
            public String orderNumber;
            public String refundAmountYuan;
            public String startDate;
            public String subOrderNumber;
            public String subRefundStatusDesc;
            public int userId;
        }
    }
}
