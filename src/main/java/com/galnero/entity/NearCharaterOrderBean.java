/*
 * Holds a paged list of charter orders. Each row has public fields for trip places, times, status
 * and amounts. It also has four private fields reached only through getters and setters: a year, a
 * year-month label, an int type and a flag for showing a title time.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class NearCharaterOrderBean implements Serializable {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;


    public static class DataDTO implements Serializable {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {

            /**
             * Both amounts are strings in yuan, not numbers, so they must be parsed before any sum
             * or comparison.
             */
            public String afterPayAmountYuan;
            public String beforePayAmountYuan;
            public int charterType;
            public String charterTypeDesc;
            public String endPlaceDetail;
            public String id;
            public String orderId;
            public boolean intraCity;
            public int ownerEnterpriseId;
            public String returnTime;
            public String startPlaceDetail;
            public String startTime;
            public String status;

            /**
             * Starts as an empty string rather than null, so getMonthDes returns null only after
             * setMonthDes is given null. The same holds for year.
             */
            private String monthDes = "";//年月 如 2022年11月
            /**
             * Starts at 0. The comment below lists 0, 1 and 2, but setType accepts any int.
             */
            private int type = 0;
            //type:0=待执行,1=行程中,2,=已执行
            private String year = "";//年

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getMonthDes() {
                return monthDes;
            }

            public void setMonthDes(String monthDes) {
                this.monthDes = monthDes;
            }

            /**
             * Starts as false, and only setNeedShowTitleTime changes it.
             */
            private boolean needShowTitleTime;//需要显示标题时间

            public boolean isNeedShowTitleTime() {
                return needShowTitleTime;
            }

            public void setNeedShowTitleTime(boolean needShowTitleTime) {
                this.needShowTitleTime = needShowTitleTime;
            }
        }
    }
}
