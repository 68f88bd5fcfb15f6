/*
 * Models a serializable waiting-ride list response as public fields: a code, message and timestamp
 * plus a list of DataDTO entries, each with its own boarding and alighting site. Every nested
 * class implements Serializable and there are no methods, so unset ints read 0 and unset
 * references null.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待乘线路列表bean
 */

public class WaitListBean implements Serializable {

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {
        public boolean canFaceCheck;
        public String carNo;
        public int checkStatus;
        public String checkTime;
        public String createTime;
        public int driverId;
        public boolean favShift;
        public String lineCode;
        public int lineType;
        public double mileage;
        public OffSiteDTO offSite;
        public OnSiteDTO onSite;
        public String orderNumber;
        public int price;
        public int realPrice;
        public int shiftId;
        public String shiftStartTime;
        public String startDate;
        public String startTime;
        public int status;
        public String subOrderNumber;
        public int takeTime;

        /**
         * OffSiteDTO and OnSiteDTO have identical fields but are distinct types, so one cannot be
         * assigned to the other and shared helpers must accept each or copy fields.
         */
        public static class OffSiteDTO implements Serializable {
            public int siteId;
            public double siteLat;
            public double siteLng;
            public String siteName;
            public int siteType;
        }

        public static class OnSiteDTO implements Serializable {
            public int siteId;
            public double siteLat;
            public double siteLng;
            public String siteName;
            public int siteType;
        }
    }
}
