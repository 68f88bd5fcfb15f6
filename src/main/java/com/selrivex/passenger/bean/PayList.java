/*
 * Lists the pay methods a chartered order can use, each an int pay_type code with its display
 * name.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 包车订单可用的支付方式
 */
public class PayList implements Serializable {
    private List<PayTypeListBean> pay_type_list;

    public List<PayTypeListBean> getPay_type_list() {
        return pay_type_list;
    }

    public static class PayTypeListBean implements Serializable {
        /**
         * An int here, while CharteredOrderInfo keeps pay_type as a string, so convert before
         * comparing the two.
         */
        private int pay_type;
        private String name;

        public int getPay_type() {
            return pay_type;
        }

        public String getName() {
            return name;
        }
    }
}
