/*
 * Envelope whose data is a list of ride entries. Each DataDTO joins the order and sub-order
 * numbers, shift, check status and time, and three flags for QR code, face and app checks. It also
 * carries prices, mileage, driver and car, and the boarding and alighting stops as OnSiteDTO and
 * OffSiteDTO.
 */
package com.galnero.entity;

import java.util.List;

public class GetLineTodayListBean {

    public String code;
    public String timestamp;
    public String message;
    public List<DataDTO> data;

    public static class DataDTO {

        public String payEnterpriseId;
        public String subOrderNumber;
        public String orderNumber;
        public int checkStatus;
        public String checkTime;
        public boolean canQrcodeCheck;
        public String shiftId;
        public boolean canFaceCheck;
        public String shiftStartTime;
        public OffSiteDTO offSite;
        public String lineCode;
        public double mileage;
        public int lineType;
        public String offSiteDateTime;
        public boolean canAppCheck;
        /**
         * price is an int while realPrice is a double, so convert before comparing or subtracting
         * them.
         */
        public int price;
        public String carNo;
        public int takeTime;
        public boolean favShift;
        public String createTime;
        public OnSiteDTO onSite;
        public double realPrice;
        public String startDate;
        public int driverId;
        public String startTime;
        public int status;
        public String driverTemperature;

        /**
         * OffSiteDTO and OnSiteDTO have identical fields but are separate types, so one cannot be
         * assigned to the other without copying the fields.
         */
        public static class OffSiteDTO {

            public int siteId;
            public String siteName;
            public int siteType;
            public double siteLng;
            public double siteLat;
        }

        public static class OnSiteDTO {

            public int siteId;
            public String siteName;
            public int siteType;
            public double siteLng;
            public double siteLat;
        }
    }
}
