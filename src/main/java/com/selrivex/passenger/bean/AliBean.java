package com.selrivex.passenger.bean;

import java.io.Serializable;

/**
 * 包车支付 (支付宝) {ret, msg, data:{pay_order_info:{alipay_params}}}
 */
public class AliBean implements Serializable {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private PayOrderInfoBean pay_order_info;

        public PayOrderInfoBean getPay_order_info() {
            return pay_order_info;
        }

        public static class PayOrderInfoBean implements Serializable {
            /**
             * The signed order string handed to the Alipay SDK as it is.
             */
            private String alipay_params;

            public String getAlipay_params() {
                return alipay_params;
            }
        }
    }
}
