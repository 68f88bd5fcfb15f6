/*
 * Event carrying one needClose string, set at construction, default empty.
 */
package com.galnero.event;

/**
 * @Description: 关闭订单
 */
public class CloseOrderService {
    public String needClose = "";

    public CloseOrderService(String needClose) {
        this.needClose = needClose;
    }

}
