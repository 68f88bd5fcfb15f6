/*
 * Maps one page of charter lines. Each row names its start and end sites, charter type and status
 * with their display text, the owning and using enterprises, selected start and return times, and
 * quotations per vehicle model. The Javadoc blocks show the expected JSON shape with placeholder
 * values. Rows also carry isSelect and isOpen, which are not in that shape and start false.
 */
package com.galnero.entity;

import java.util.List;

public class CharaterSignLineBean {


    /**
     * code : string
     * timestamp : string
     * message : string
     * data : {"pageNum":0,"totalCount":0,"rows":[{"id":0,"usedEnterpriseId":0,"startSiteId":0,"startSiteName":"string","endSiteId":0,"endSiteName":"string","charterType":0,"charterTypeDesc":"string","status":0,"statusDesc":"string","ownerEnterpriseId":0,"ownerEnterpriseName":"string","usedEnterpriseName":"string","createTime":"string","startTimeSelect":"string","backTimeSelect":"string","quotations":[{"id":0,"lineId":0,"categoryName":"string","modelId":0,"priceYuan":"string","priceFen":0,"seatNum":"string","number":0}]}]}
     */

    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO {
        /**
         * pageNum : 0
         * totalCount : 0
         * rows : [{"id":0,"usedEnterpriseId":0,"startSiteId":0,"startSiteName":"string","endSiteId":0,"endSiteName":"string","charterType":0,"charterTypeDesc":"string","status":0,"statusDesc":"string","ownerEnterpriseId":0,"ownerEnterpriseName":"string","usedEnterpriseName":"string","createTime":"string","startTimeSelect":"string","backTimeSelect":"string","quotations":[{"id":0,"lineId":0,"categoryName":"string","modelId":0,"priceYuan":"string","priceFen":0,"seatNum":"string","number":0}]}]
         */

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO {
            /**
             * id : 0
             * usedEnterpriseId : 0
             * startSiteId : 0
             * startSiteName : string
             * endSiteId : 0
             * endSiteName : string
             * charterType : 0
             * charterTypeDesc : string
             * status : 0
             * statusDesc : string
             * ownerEnterpriseId : 0
             * ownerEnterpriseName : string
             * usedEnterpriseName : string
             * createTime : string
             * startTimeSelect : string
             * backTimeSelect : string
             * quotations : [{"id":0,"lineId":0,"categoryName":"string","modelId":0,"priceYuan":"string","priceFen":0,"seatNum":"string","number":0}]
             */

            public int id;
            public int usedEnterpriseId;
            public int startSiteId;
            public String startSiteName;
            public int endSiteId;
            public String endSiteName;
            public int charterType;
            public String charterTypeDesc;
            public int status;
            public String statusDesc;
            public int ownerEnterpriseId;
            public String ownerEnterpriseName;
            public String usedEnterpriseName;
            public String createTime;
            /**
             * Start as empty strings instead of null when built through the implicit no-argument
             * constructor; a parser that writes null into them still leaves them null.
             */
            public String startTimeSelect = "";
            public String backTimeSelect = "";
            public List<QuotationsDTO> quotations;

            /**
             * Not in the JSON shape above, so they stay false until set.
             */
            public boolean isSelect;
            public boolean isOpen;


            public static class QuotationsDTO {
                /**
                 * id : 0
                 * lineId : 0
                 * categoryName : string
                 * modelId : 0
                 * priceYuan : string
                 * priceFen : 0
                 * seatNum : string
                 * number : 0
                 */

                public int id;
                public int lineId;
                public int modelId;//车型id
                public String categoryName;//分类名称 ：经济
                /**
                 * A String here, but an int in BusModelsBean.ModelsDTO and CarTypeBean, so
                 * comparing seat counts across them needs a parse.
                 */
                public String seatNum;//座位数量
                public int number;//数量
                /**
                 * The price comes both as yuan text and as fen in a long; at 100 fen to the yuan,
                 * priceFen 12345 matches 123.45 yuan when the two describe the same amount.
                 */
                public String priceYuan;
                public long priceFen;
            }
        }
    }
}
