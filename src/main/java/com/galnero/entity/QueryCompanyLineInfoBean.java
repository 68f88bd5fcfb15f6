/*
 * Response envelope for a company commute line: data gives start and end addresses with
 * coordinates, on-duty and off-duty times with their attendance ids, and the enterprise and user
 * ids.
 */
package com.galnero.entity;

public class QueryCompanyLineInfoBean {

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;

    public static class DataBean {

        public String endAddress;
        public double endLat;
        public double endLng;
        public String enterpriseId;
        public int offDutyAttendId;
        public String offDutyTime;
        public int onDutyAttendId;
        public String onDutyTime;
        public String startAddress;
        public double startLat;
        public double startLng;
        public String userId;
    }
}
