/*
 * Gives the shape of one page of face ticket check records, which are commute ride records. code
 * and message wrap data, and each entry in its rows is one check with its shift, car, time,
 * temperature alert and check type. year, month, monthDes and firstMonthData have no counterpart
 * in the answer. They stay at their defaults (null and false) until something calls their setters.
 */
package com.selrivex.passenger.http.api;

import java.util.List;

/**
 * 人脸核票记录（通勤乘车记录，分页）
 */
public class FaceTicketApi {

    public static class FaceTickerBean {
        public String code;
        public String message;
        public DataDTO data;

        public static class DataDTO {
            public List<RowsDTO> rows;

            public static class RowsDTO {
                public String shiftId;
                public String shiftName;
                public String carNo;
                public String startDate;
                /**
                 * checkTimeString and startDate are kept as the text received; nothing here parses
                 * them.
                 */
                public String checkTimeString;
                // 1 体温异常
                public int alert;
                public double temperature;
                // 0 真人人脸 1 电子二维码 2 手动人脸 3 手动二维码 4 视频人脸
                public int checkTypeValue;

                // 以下为列表展示用，非接口字段
                private boolean firstMonthData;
                private String year;
                private String month;
                private String monthDes;

                /**
                 * Reads false for every row until setFirstMonthData(true) is called on it.
                 */
                public boolean isFirstMonthData() {
                    return firstMonthData;
                }

                public void setFirstMonthData(boolean firstMonthData) {
                    this.firstMonthData = firstMonthData;
                }

                public String getYear() {
                    return year;
                }

                public void setYear(String year) {
                    this.year = year;
                }

                public String getMonth() {
                    return month;
                }

                public void setMonth(String month) {
                    this.month = month;
                }

                public String getMonthDes() {
                    return monthDes;
                }

                public void setMonthDes(String monthDes) {
                    this.monthDes = monthDes;
                }
            }
        }
    }
}
