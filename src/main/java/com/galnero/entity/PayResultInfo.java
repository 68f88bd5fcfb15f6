/*
 * Holds a payment outcome with status, line type and order number, plus award, activity, share and
 * success-URL fields.
 */
package com.galnero.entity;

import java.io.Serializable;

public class PayResultInfo implements Serializable {
    //状态SUCCESS或FAIL
    public String status;
    //班次类型 0约车班次、1共享班次
    public int lineType;
    // 订单id
    public String orderNumber;
    /**
     * showAward and showActive are ints, not booleans.
     */
    public int showAward;
    public String awardTitle;
    public String awardMsg;
    public int showActive;
    public String activeTitle;
    public int shareType;
    public String successUrl;
}
