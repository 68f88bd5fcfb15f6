/*
 * A Serializable coupon record with public fields, where the times are Date objects and the money
 * amounts are doubles.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 优惠券信息
 */
public class CouponInfo implements Serializable {
    public long couponId;
    public String couponCode;
    public String couponTitle;
    /**
     * All amounts are doubles, so sums and comparisons can carry floating-point rounding.
     */
    public double price;
    public Date startTime;
    public Date endTime;
    public Date claimTime;
    public String useCondition;
    public int status;
    public String lineType;
    public double orderRealMoney;
    public String isValid;
    public int mainType;
    public String discount;
    public String sponsorDesc;
    public String couponTypeDes;
    public double maxDeductionPrice;
    /**
     * 使用范围: 2 限线路, 3 满额可用, 4 限线路且满额可用
     */
    public int useType;
    public long lineId;
    public double minOrderPrice;
}
