/*
 * Serializable reply envelope of code, data, timestamp and message for a refund estimate. DataDTO
 * holds start and return time text and three double amounts: before refund, refund and after
 * refund. It also holds the bus fare, an all-refund flag, per-trip after-sale entries and a second
 * group of string fields.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class EstimateRefundBean implements Serializable {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO implements Serializable {

        public String startTimeChina;
        public String returnTimeChina;
        /**
         * These amounts are doubles, while refundableAmount just below is a String, so the two
         * kinds need different handling before any comparison or sum.
         */
        public double beforeRefundAmount;
        public double refundAmount;
        public double afterRefundAmount;
        public boolean canAllRefund;
        public List<TripsDTO> trips;
        public String refundableAmount;
        public double busFare;
        /**
         * The older estimate answer's fields (amounts as cent strings), as the older full-refund
         * screen reads them.
         */
        public String logo;
        public String busModelName;
        public String seatNumber;
        public String number;
        public String serviceCharge;
        public String evaluateRefundAmount;
        public List<String> reasonAry;

        /**
         * Each TripsDTO links a trip to its after-sale order and apply ids, with status code and
         * description, car number and driver name.
         */
        public static class TripsDTO implements Serializable {

            public String afterSaleOrderId;
            public String tripId;
            public String afterSaleApplyId;
            public String carNo;
            public String afterSaleOrderStatus;
            public String driverName;
            public String afterSaleOrderStatusDesc;
            /**
             * driverId is typed Object, so callers must check its runtime type before using it as
             * a number or string.
             */
            public Object driverId;
        }
    }
}
