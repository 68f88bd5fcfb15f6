/*
 * One page of orders, with the total count as a string and each order carrying its order number.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单列表 (one page)
 */
public class MyOrderInfo implements Serializable {
    public String totalCount; //订单总数
    public List<Order> orderList;

    public class Order implements Serializable {
        public String orderNumber; //订单号
    }
}
