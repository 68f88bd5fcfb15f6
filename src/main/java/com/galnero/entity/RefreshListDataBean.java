/*
 * Event-style message about one order in a list, built in one of two forms: a new order state with
 * its source type, or a new comment flag. Fields are set only in the constructors and read through
 * getters.
 */
package com.galnero.entity;

public class RefreshListDataBean {
    private String orderId;
    private String fromType;
    private int orderState;
    private boolean hasComment = false;

    /**
     * State-change form; hasComment keeps its false default.
     */
    public RefreshListDataBean(String orderIdInfo, int orderStateInfo, String fromTypeInfo) {
        orderId = orderIdInfo;
        orderState = orderStateInfo;
        fromType = fromTypeInfo;
    }

    /**
     * Comment form; fromType stays null and orderState 0, so a receiver cannot tell a 0 state from
     * an unset one and must know which form it got.
     */
    public RefreshListDataBean(String orderIdInfo, boolean hasCommentInfo) {
        orderId = orderIdInfo;
        hasComment = hasCommentInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getFromType() {
        return fromType;
    }

    public int getOrderState() {
        return orderState;
    }

    public boolean isHasComment() {
        return hasComment;
    }
}
