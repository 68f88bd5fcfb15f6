/*
 * Serializable record of one refund order, with its times, status, price and amounts all held as
 * strings, plus the list of sub-orders it covers.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class RefundOrderInfo implements Serializable {

    public String create_time;
    public String custom_approve_time;
    public String finance_approve_time;
    public String status;
    public String refund_order_number;
    public String refund_result_time;
    public String price;
    public String refund_amount;
    public String pay_type;
    public String item_num;
    public String apply_refund_time;

    public List<RefundSubOrder> refund_sub_order_list;

    /**
     * 子订单列表
     */
    public class RefundSubOrder implements Serializable {
        /**
         * RefundSubOrder is an inner, not static, class, so each instance holds a reference to its
         * enclosing RefundOrderInfo and serializing it also serializes that parent.
         */
        public String start_date;
        public String sub_order_number;//子订单编号
    }
}
