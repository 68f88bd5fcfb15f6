/*
 * Serializable reply envelope of code, data, timestamp and message around one page of line rows.
 * Each RowsDTO carries line name and code, stop ids, names and boarding coordinates, price, start
 * date and time, travel time, car number, company id, and verify and ticket flags.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class HomeOrderListBean implements Serializable {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;
    public static class DataDTO implements Serializable {

        public int totalCount;
        public int pageNum;
        public List<RowsDTO> rows;


        public static class RowsDTO implements Serializable {

            public String offSiteName;
            /**
             * followed, sold, company and seats are typed Object, so callers must check their
             * runtime type before use.
             */
            public Object followed;
            public String startTime;
            public Object sold;
            public Object company;
            public int onSiteId;
            public int offSiteId;
            public String lineName;
            public boolean canFaceCheck;
            public double onSiteLat;
            public String id;
            public String onSiteName;
            public int price;
            public double onSiteLng;
            public String startDate;
            public Object seats;
            public String carNo;
            public String companyId;
            public String lineCode;
            public int takeTime;
            public int lineType;
            public int verifyType;
            public boolean needTicket;

        }
    }
}
