/*
 * Models a serializable real-time line detail response with public fields: a code, message and
 * timestamp string around a DataDTO that also implements Serializable, so the whole object can
 * pass through Java serialization as long as the Object-typed company, seats and sold values are
 * serializable at runtime.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;

/**
 * <p/>
 * 功能描述 : 实时班线详情
 */
public class RealLineDetailBean implements Serializable {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO implements Serializable {

        public String areaLineStartDate;
        public boolean canFaceCheck;
        public String carNo;
        public Object company;
        public String companyId;
        public String companyName;
        public String entActivityBanner;
        public boolean followed;
        public String id;
        public String jumpLocation;
        public String lineCode;
        public int lineType;
        public boolean needTicket;
        public long offSiteId;
        public String offSiteName;
        public long onSiteId;
        public String onSiteName;
        public int price;
        /**
         * The explicit false equals the default, so behavior is the same with or without the
         * initializer.
         */
        public boolean redEnvelopeActivity = false;
        public Object seats;
        public String shiftName;
        public Object sold;
        public String startDate;
        public String startTime;
        public int takeTime;
        public int verifyType;
        public double onSiteLat;
        public double onSiteLng;
        public int linePriceType;

    }
}
