/*
 * Holds a company's attendance windows: one list for on duty and one for off duty, each entry with
 * an id, a type, an enterprise id and a time range as text.
 */
package com.galnero.entity;

import java.util.List;

public class CompanyWorkTimeBean {

    /**
     * code : 0
     * message :
     * timestamp : 1695642669215
     * data : {"onDutyList":[{"id":316,"attendanceType":1,"enterpriseId":11212,"attendanceTime":"08:30-09:29"},{"id":317,"attendanceType":1,"enterpriseId":11212,"attendanceTime":"08:30-09:29"},{"id":318,"attendanceType":1,"enterpriseId":11212,"attendanceTime":"08:30-09:29"},{"id":319,"attendanceType":1,"enterpriseId":11212,"attendanceTime":"08:30-09:29"},{"id":320,"attendanceType":1,"enterpriseId":11212,"attendanceTime":"08:30-09:29"}],"offDutyList":[{"id":319,"attendanceType":2,"enterpriseId":11212,"attendanceTime":"17:29-20:30"},{"id":320,"attendanceType":2,"enterpriseId":11212,"attendanceTime":"17:29-20:30"},{"id":321,"attendanceType":2,"enterpriseId":11212,"attendanceTime":"17:29-20:30"},{"id":322,"attendanceType":2,"enterpriseId":11212,"attendanceTime":"17:29-20:30"},{"id":323,"attendanceType":2,"enterpriseId":11212,"attendanceTime":"17:29-20:30"}]}
     */

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;

    public static class DataBean {
        /**
         * OnDutyListBean and OffDutyListBean declare the same four fields but are separate types;
         * in the sample attendanceType is 1 in the on-duty list and 2 in the off-duty list.
         */
        public List<OnDutyListBean> onDutyList;
        public List<OffDutyListBean> offDutyList;

        public static class OnDutyListBean {
            /**
             * id : 316
             * attendanceType : 1
             * enterpriseId : 11212
             * attendanceTime : 08:30-09:29
             */

            public int id;
            public int attendanceType;
            public int enterpriseId;
            /**
             * attendanceTime holds start and end in one string joined by a hyphen, so
             * "08:30-09:29" splits into "08:30" and "09:29"; no parsing happens here.
             */
            public String attendanceTime;
        }

        public static class OffDutyListBean {
            /**
             * id : 319
             * attendanceType : 2
             * enterpriseId : 11212
             * attendanceTime : 17:29-20:30
             */

            public int id;
            public int attendanceType;
            public int enterpriseId;
            public String attendanceTime;
        }
    }
}
