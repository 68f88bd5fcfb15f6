/*
 * Serializable wrapper around a single CharteredOrderInfo held under order_info, which is null
 * until set.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;

public class CharteredOrderDetailInfo implements Serializable {

    private CharteredOrderInfo order_info;

    public CharteredOrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(CharteredOrderInfo order_info) {
        this.order_info = order_info;
    }

}
