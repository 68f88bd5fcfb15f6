/*
 * Holds a paged list of rides. Each row carries car, driver, check, price, time and order fields,
 * plus nested on-site and off-site entries. OnSiteDTO and OffSiteDTO have identical fields but are
 * separate types, so a value of one cannot be assigned to a field of the other.
 */
package com.galnero.entity;

import java.util.List;

public class NewWaitBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO {

            public String carNo;
            public int checkStatus;
            public String checkTime;
            public String createTime;
            public int driverId;
            /**
             * driverTemperature is a string, so it must be parsed before any numeric comparison.
             */
            public String driverTemperature;

            public int lineType;
            /**
             * price and realPrice are ints here, while LinesBeanSelf and OrderDetailsBean hold
             * price as a double.
             */
            public int price;
            public int realPrice;
            public double mileage;//服务里程

            public int shiftId;
            public String shiftStartTime;
            public String startDate;
            public String startTime;
            public String subOrderNumber;
            /**
             * takeTime is an int, while startTime and shiftStartTime beside it are strings.
             */
            public int takeTime;
            public String lineCode;
            public String orderNumber;
            public int status;

            public boolean favShift;

            public boolean canFaceCheck;

            public OffSiteDTO offSite;
            public OnSiteDTO onSite;

            public static class OffSiteDTO {

                public int siteId;
                public double siteLat;
                public double siteLng;
                public String siteName;
                public int siteType;
            }

            public static class OnSiteDTO {

                public int siteId;
                public double siteLat;
                public double siteLng;
                public String siteName;
                public int siteType;
            }
        }
    }
}
