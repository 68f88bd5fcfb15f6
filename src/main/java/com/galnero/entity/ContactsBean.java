/*
 * Holds the contacts answer: code, message, timestamp and a list of DataDTO entries, one per
 * enterprise link with limits, a default flag and an optional config. DataBean only groups the
 * nested ContactAryBean type. There is no logic; field names match the sample keys.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class ContactsBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1683940224813
     * data : [{"id":"100284","enterpriseId":10449,"ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":0,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100906","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":6,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100905","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":6,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100903","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":6,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100682","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":0,"styleTemplateType":null,"attendanceShow":null,"isDefault":1,"config":null},{"id":"100219","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":0,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100680","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":0,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100679","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":0,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100678","enterpriseId":"10372","ticketLimit":10,"maxCommutePayMonthly":5,"lastPayLimit":0,"styleTemplateType":null,"attendanceShow":null,"isDefault":0,"config":null},{"id":"100677","enterpriseId":"140936","ticketLimit":10,"maxCommutePayMonthly":3000,"lastPayLimit":0,"styleTemplateType":1,"attendanceShow":1,"isDefault":0,"config":{"moduleRideType":0,"moduleAttendance":0,"moduleAiBrush":0,"moduleChargedCharter":0,"featuresApp":0,"featuresMp":0,"featuresCallCar":1,"featuresAdminNotometer":0,"resourcesTripCode":0,"resourcesTripTicket":1}}]
     */

    public String code;
    public String message;
    public String timestamp;
    /**
     * data can hold many entries, and nothing here sorts them or picks the default one.
     */
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {
        /**
         * id : 100284
         * enterpriseId : 10449
         * ticketLimit : 10
         * maxCommutePayMonthly : 5
         * lastPayLimit : 0
         * styleTemplateType : null
         * attendanceShow : null
         * isDefault : 0
         * config : null
         */

        public String id;
        /**
         * name, primaryPhone, primaryContact, logo and banner are not in the sample and stay null
         * unless sent.
         */
        public String name;
        public String primaryPhone;
        public String primaryContact;
        /**
         * enterpriseId is an int, but the sample sends it both as a number (10449) and as quoted
         * text ("10372"), so whatever reads the answer must accept both forms.
         */
        public int enterpriseId;
        public int ticketLimit;
        /**
         * The limits are plain ints; the sample has maxCommutePayMonthly 5 in most entries and
         * 3000 in one, with no range check here.
         */
        public int maxCommutePayMonthly;
        public int lastPayLimit;
        public String logo;
        public String banner;
        /**
         * styleTemplateType, attendanceShow and config are Object; most sample entries send null,
         * and one sends config as an object of switches, so readers must check for null and the
         * runtime type before use.
         */
        public Object styleTemplateType;
        public Object attendanceShow;
        /**
         * isDefault is an int; in the sample exactly one entry has 1 and the rest 0, but nothing
         * here ensures only one default.
         */
        public int isDefault;
        public Object config;
    }

    /**
     * The older charter-contact answer's contact, as the contact edit screen reads it.
     */
    public static class DataBean implements Serializable {
        /**
         * defaultOption starts false on a new instance, and the contact fields are all Strings.
         */
        public static class ContactAryBean implements Serializable {
            public String contactId;
            public String companyName;
            public String linkMan;
            public String mobile;
            public String taxNo;
            public boolean defaultOption;
        }
    }
}
