/*
 * A Serializable record of a pre-sale line: its route, stations, distance, prices and pre-sale
 * status text.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 会员预售线路
 */
public class MemberPreSellLineInfo implements Serializable {
    public String lineCode;
    public String startTimeStr;
    public double distance;
    public double takeTime;
    public long onSiteId;
    public String onSiteName;
    public long offSiteId;
    public String offSiteName;
    public double price;
    public double discoutPrice;
    public int onSiteType;
    public int offSiteType;
    public int togLineId;
    public String preSaleTip;
    public String preSaleDetailTip;
    public int preSaleStatus;
    public int mainLineType;
    public String lineTypeName;
    public Lables lables;

    /**
     * Lables is an inner class, not a static one, so each instance keeps a reference to its outer
     * MemberPreSellLineInfo, and Java serialization of a Lables also writes that outer object.
     */
    public class Lables implements Serializable {
        public int lableType;
        public String lableContent;
    }
}
