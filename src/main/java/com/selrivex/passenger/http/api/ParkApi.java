package com.selrivex.passenger.http.api;

import java.io.Serializable;
import java.util.List;

/**
 * 园区巴士-园区列表
 */
public class ParkApi {

    public static class ParkBean {
        public String code;
        public String message;
        public String timestamp;
        public DataDTO data;

        public static class DataDTO {
            public int total;
            public List<RowsDTO> rows;

            public static class RowsDTO implements Serializable {
                public String id;
                public String name;
                public String nameTitle;
                public String companyName;
                public String address;
                public String banner;
                public String activityBanner;
                public String jumpLocation;
                public String card;
                public String logo;
                public int lineCount;
            }
        }
    }
}
