/*
 * Response envelope for a refund quote: data gives the charge, the amount paid and the amount to
 * refund, all as doubles.
 */
package com.galnero.entity;

public class RefundAmountBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public double charge;
        public double paidAmount;
        public double refundAmount;
    }
}
