/*
 * A record of one coupon earnings entry, with public fields and no behaviour.
 */
package com.galnero.entity;

/**
 * 优惠券收益流水中的一条记录
 */
public class CouponEarningsInfo {
    public int id;
    public String type;
    public String description;
    public String createTime;
}
