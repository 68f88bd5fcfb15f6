/*
 * Holds the nearest-commute-line answer for a stop: code and a DataDTO with a page number and
 * rows, one row per line shift with its boarding and alighting stops, price, seat counts, start
 * date and time and check flags. Rows carry no methods, and their field names match the sample
 * keys in the comments.
 */
package com.galnero.entity;

import java.util.List;

//站点 最近的通勤线路
public class CommuteLineGeoBean {

    /**
     * code : 0
     * data : {"pageNum":0,"rows":[{"canFaceCheck":false,"company":11874,"followed":null,"id":"5789023","lineCode":"110686","lineType":1,"needTicket":false,"offSiteId":null,"offSiteName":"番禺广场-地址1","onSiteId":null,"onSiteLat":null,"onSiteLng":null,"onSiteName":"建设大道地铁站-地址1","price":5000,"seats":22,"sold":73,"startDate":"2024-03-22","startTime":"20:40","takeTime":null,"verifyType":1}]}
     */

    public String code;
    /**
     * data is null on a new instance, so readers must check it first.
     */
    public DataDTO data;

    public static class DataDTO {
        /**
         * pageNum : 0
         * rows : [{"canFaceCheck":false,"company":11874,"followed":null,"id":"5789023","lineCode":"110686","lineType":1,"needTicket":false,"offSiteId":null,"offSiteName":"番禺广场-地址1","onSiteId":null,"onSiteLat":null,"onSiteLng":null,"onSiteName":"建设大道地铁站-地址1","price":5000,"seats":22,"sold":73,"startDate":"2024-03-22","startTime":"20:40","takeTime":null,"verifyType":1}]
         */

        public int pageNum;
        /**
         * rows can be empty, so code showing the first line must check the size.
         */
        public List<RowsDTO> rows;

        public static class RowsDTO {
            /**
             * canFaceCheck : false
             * company : 11874
             * followed : null
             * id : 5789023
             * lineCode : 110686
             * lineType : 1
             * needTicket : false
             * offSiteId : null
             * offSiteName : 番禺广场-地址1
             * onSiteId : null
             * onSiteLat : null
             * onSiteLng : null
             * onSiteName : 建设大道地铁站-地址1
             * price : 5000
             * seats : 22
             * sold : 73
             * startDate : 2024-03-22
             * startTime : 20:40
             * takeTime : null
             * verifyType : 1
             */

            public boolean canFaceCheck;
            public boolean needTicket;
            /**
             * carNo is not in the sample and stays null unless sent.
             */
            public String carNo;
            /**
             * followed, offSiteId, onSiteId, onSiteLat, onSiteLng and takeTime are Object,
             * matching the nulls in the sample; coordinates are not held as double here, so
             * readers must check for null and for the runtime type before use.
             */
            public Object followed;
            /**
             * id is text although the sample value is all digits, so numeric comparisons need
             * parsing.
             */
            public String id;

            public Object offSiteId;
            public String offSiteName;
            public Object onSiteId;
            public Object onSiteLat;
            public Object onSiteLng;
            public String onSiteName;
            public Object takeTime;
            public String lineCode;
            public String startDate;
            public String startTime;
            /**
             * lineType and company share one declaration; both are ints.
             */
            public int lineType,company;

            public int price;
            public int seats;
            /**
             * seats and sold are separate ints with no check between them; the sample has 22 seats
             * and 73 sold, so seats minus sold can come out negative.
             */
            public int sold;
            public int verifyType;
        }
    }
}
