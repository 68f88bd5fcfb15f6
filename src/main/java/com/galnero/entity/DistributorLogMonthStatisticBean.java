/*
 * Holds one month's distributor statistics as a list of named entries, each with a count and an
 * amount.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class DistributorLogMonthStatisticBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689740886469
     * data : [{"count":"2","amount":"100.00","name":"业务笔数"},{"count":"5","amount":"200.00","name":"退款笔数"},{"count":"10","amount":"300.00","name":"关闭笔数"},{"count":"15","amount":"400.00","name":"进行中"},{"count":"14","amount":"500.00","name":"待收款"},{"count":"9","amount":"600.00","name":"已收款"}]
     */

    public String code;
    public String message;
    public String timestamp;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * count : 2
         * amount : 100.00
         * name : 业务笔数
         */

        public String count;
        /**
         * count and amount are text ("2" and "100.00" in the sample), so sums need parsing.
         */
        public String amount;
        public String name;
        /**
         * color is not in the sample and stays null unless sent.
         */
        public String color;
    }
}
