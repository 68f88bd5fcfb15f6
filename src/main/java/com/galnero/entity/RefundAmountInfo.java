package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class RefundAmountInfo implements Serializable {
    public double refundTotal;//退款总额
    public double refundAmount;//实退金额
    public double refundCharge;//手续费
    public List<RefundFailInfo> failInfoList;//不能退的日期

    /**
     * Inner class, not static: an instance needs an enclosing RefundAmountInfo, and it is
     * itself Serializable.
     */
    public class RefundFailInfo implements Serializable {
            public String startDate;
    }
}
