/*
 * Envelope around one page of line rows. RowsDTO holds line data and also list-only fields: index,
 * itemType, isHasMoreEnterprise, endTime, takeTimeFormat and title. These let one list mix line
 * rows with title rows and more-enterprise rows. RowsDTO has only two constructors, each setting
 * itemType and one other field, so it has no no-argument constructor.
 */
package com.galnero.entity;

import java.util.List;

public class LinesBean {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO {

        public int totalCount;
        public int pageNum;
        public List<RowsDTO> rows;



        public static class RowsDTO {
            //是否有红包活动
            public boolean redEnvelopeActivity;

            public String offSiteName;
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

            //人为添加的字段，判断索引数
            public int index;
            /**
             * Callers use itemType to tell line rows from title or more-enterprise rows.
             */
            public int itemType;// 添加 item 类型

            public boolean isHasMoreEnterprise;//是否有更多资源
            public String endTime;
            public String takeTimeFormat;
            public String title;
            /**
             * Builds a title row: only itemType and title are set, and every line field keeps its
             * default, such as null or 0.
             */
            public RowsDTO(int itemType,String title) {
                this.itemType = itemType;
                this.title = title;
            }
            /**
             * Builds a row saying whether more enterprises follow. title stays null, so this row
             * must not be rendered as a title row.
             */
            public RowsDTO(int itemType,boolean isHasMoreEnterprise) {
                this.itemType = itemType;
                this.isHasMoreEnterprise = isHasMoreEnterprise;
            }

            /**
             * The caller must call this again after reordering the list, because nothing here
             * keeps index in step with the row's position.
             */
            public void setIndex(int index) {
                this.index = index;
            }
        }
    }
}
