/*
 * Holds one month's page of distributor business records: code, message, timestamp and a DataDTO
 * with totalCount, pageNum and rows, each row one billing entry with its amounts, status and
 * ordered vehicles.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class DistributorLogMonthPageBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689740735712
     * data : {"totalCount":4,"pageNum":1,"rows":[{"billingId":"10128","issueStatus":"2","busFare":"0.50","startDate":"2023-07-19 14:18","commissionAmount":100,"distributorCommissionId":100,"startPlace":"测试23","companyPay":true,"isMxOpen":false,"initiator":"公司","intraCity":false,"orderItems":[{"carName":"中型车","carCount":2,"refund":false}],"status":"0","refundAmount":"0.00"}]}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataDTO data;

    public static class DataDTO implements Serializable {
        /**
         * billingId : 10128
         * issueStatus : 2
         * busFare : 0.50
         * startDate : 2023-07-19 14:18
         * commissionAmount : 100
         * distributorCommissionId : 100
         * startPlace : 测试23
         * companyPay : true
         * isMxOpen : false
         * initiator : 公司
         * intraCity : false
         * orderItems : [{"carName":"中型车","carCount":2,"refund":false}]
         * status : 0
         * refundAmount : 0.00
         */

        public int totalCount;
        /**
         * pageNum is 1 in the sample with totalCount 4, and no page arithmetic is done here.
         */
        public int pageNum;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {
            public String billingId;
            public String issueStatus;
            /**
             * commissionAmount is an int (100 in the sample) while busFare and refundAmount are
             * text ("0.50", "0.00"), so combining them needs parsing first.
             */
            public int commissionAmount;
            public int distributorCommissionId;
            public String startPlace;
            public boolean companyPay;
            public boolean isMxOpen;
            public boolean intraCity;

            public String busFare;
            public String startDate;
            public String status;
            public String refundAmount;

            /**
             * finishPayDate is not in the sample and stays null unless sent.
             */
            public String finishPayDate;
            public String initiator;
            /**
             * orderItems lists each vehicle with carName, carCount and a refund flag; the sample
             * has one item with carCount 2 and refund false.
             */
            public List<OrderItemsDTO> orderItems;

            public static class OrderItemsDTO implements Serializable {
                public String carName;
                public int carCount;
                public boolean refund;
            }
        }
    }
}
