/*
 * Serializable reply envelope of code, timestamp and message whose data carries only an order id
 * string.
 */
package com.galnero.entity;

import java.io.Serializable;

public class HasFinalPayment2PayBean implements Serializable {

    public String code;

    public DataBean data;
    public String timestamp;
    public String message;

    public static class DataBean implements Serializable {

        public String orderId;
    }
}
