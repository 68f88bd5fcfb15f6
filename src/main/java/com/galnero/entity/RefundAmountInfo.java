package com.galnero.entity;

import java.io.Serializable;

public class RefundAmountInfo implements Serializable {

    /**
     * Inner class, not static: an instance needs an enclosing RefundAmountInfo, and it is not
     * itself Serializable.
     */
    public class RefundFailInfo{
            public String startDate;
    }
}
