package com.selrivex.passenger.bean;

import java.io.Serializable;

/**
 * 提交包车订单的结果: the new order's id.
 */
public class CharteredBusInfo implements Serializable {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
