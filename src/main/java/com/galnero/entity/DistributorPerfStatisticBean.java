/*
 * Holds the distributor income summary: last and current month income, balance and the amount
 * waiting to be issued.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorPerfStatisticBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689740886365
     * data : {"lastMonthIncomeAmount":"0.00","currentMonthIncomeAmount":"100.00","balanceAmount":"800.00","waitForIssueAmount":"900.00"}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * lastMonthIncomeAmount : 0.00
         * currentMonthIncomeAmount : 100.00
         * balanceAmount : 800.00
         * waitForIssueAmount : 900.00
         */

        public String lastMonthIncomeAmount;
        /**
         * All four amounts are text with two decimals, such as "800.00", so arithmetic needs
         * parsing first.
         */
        public String currentMonthIncomeAmount;
        public String balanceAmount;
        public String waitForIssueAmount;
    }
}
