/*
 * Response envelope listing rides, each with flags for which check-in methods are allowed, line,
 * shift and site ids, order numbers, start date and time, status and a remaining-time value.
 */
package com.galnero.entity;

import java.util.List;

/**
 * 今日待乘-签到接口
 */
public class TicketTodayBean {

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO {

        public boolean canAppCheck;
        public boolean canFaceCheck;
        public boolean canQrcodeCheck;
        public String carNo;
        public int checkStatus;
        public long currentLeftTime;
        public int lineId;
        public int offSiteId;
        public String offSiteName;
        public int onSiteId;
        public String onSiteName;
        public String orderNumber;
        public int shiftId;
        public String startDate;
        public String startTime;
        public int status;
        public String subOrderNumber;
        public int takeTime;

        /**
         * Starts false on each item and changes only through setIsZxing or direct assignment,
         * since the field is public.
         */
        public boolean isZxing = false;

        public void setIsZxing(boolean zxing) {
            isZxing = zxing;
        }
    }
}
