/*
 * Holds one month's page of withdrawal records: code, message, timestamp and a DataBean with
 * totalCount, pageNum and rows, each with status, channel, amounts, times, remark and account
 * number.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class DistributorWithdrawMonthPageBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689740886484
     * data : {"totalCount":4,"pageNum":1,"rows":[{"balanceAmount":"300.00","withdrawAmount":"200.00","status":0,"applyWithdrawTime":"2023-07-19 14:18","withdrawSuccessTime":"","remark":"","channel":1,"accountNo":"1234567890"}]}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * balanceAmount : 300.00
         * withdrawAmount : 200.00
         * status : 0
         * applyWithdrawTime : 2023-07-19 14:18
         * withdrawSuccessTime :
         * remark :
         * channel : 1
         * accountNo : 1234567890
         */

        public int totalCount;
        public int pageNum;
        /**
         * rows can be empty, so list code must handle zero records.
         */
        public List<RowsBean> rows;

        public static class RowsBean implements Serializable {
            public int status;
            public int channel;
            /**
             * balanceAmount and withdrawAmount are text ("300.00" and "200.00" in the sample), so
             * arithmetic needs parsing first.
             */
            public String balanceAmount;
            public String withdrawAmount;
            public String applyWithdrawTime;
            /**
             * withdrawSuccessTime is empty text in the sample next to status 0, so date display
             * must accept an empty value.
             */
            public String withdrawSuccessTime;
            public String remark;
            public String accountNo;
        }
    }
}
