package com.selrivex.passenger.bean;

import java.io.Serializable;

public class CharteredOrderDetailInfo implements Serializable {

    /**
     * Must stay named order_info to match the key under default Gson field-name mapping.
     */
    private CharteredOrderInfo1 order_info;

    public CharteredOrderInfo1 getOrder_info() {
        return order_info;
    }

    public void setOrder_info(CharteredOrderInfo1 order_info) {
        this.order_info = order_info;
    }

}
