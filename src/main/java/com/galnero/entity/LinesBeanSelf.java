/*
 * Holds a paged list of line rows under a code, message and timestamp envelope, and DataDTO
 * carries the page number, total count and rows. Besides one public field per line entry, RowsDTO
 * has itemType, title and isHasMoreEnterprise. Its two constructors set only those, so code can
 * make rows that carry just an item type with a title, or just an item type with the
 * more-enterprise flag.
 */
package com.galnero.entity;

import java.util.List;

public class LinesBeanSelf {
    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {
        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;
        public static class RowsDTO {

            public String id;
            public String lineCode;
            public int lineType;
            public String lineName;
            public String startDate;
            public String startTime;
            public double price;
            public int takeTime;
            public String carNo;
            public int onSiteId;
            public String onSiteName;
            public int offSiteId;
            public String offSiteName;
            public double onSiteLat;
            public double onSiteLng;
            public boolean needTicket;
            public boolean canFaceCheck;
            public String endTime;
            public String takeTimeFormat;
            /**
             * Starts as false for rows made with either constructor.
             */
            public boolean redEnvelopeActivity = false;
            public Object followed;
            public Object company;
            public Object seats;
            public Object sold;
            public int itemType;
            public int verifyType;
            public String title;
            public boolean isHasMoreEnterprise;

            /**
             * Sets only itemType and title. Every other field keeps its Java default of null, 0 or
             * false, and redEnvelopeActivity is false.
             */
            public RowsDTO(int itemType, String title) {
                this.itemType = itemType;
                this.title = title;
            }

            /**
             * Sets only itemType and the more-enterprise flag, so title stays null.
             */
            public RowsDTO(int itemType, boolean isHasMoreEnterprise) {
                this.itemType = itemType;
                this.isHasMoreEnterprise = isHasMoreEnterprise;
            }
        }
    }
}
