/*
 * Holds the common-settings answer: a DataDTO that groups a video config, a virtual-ticket switch
 * with enterprise ids, a common display switch, a competition config and an activity status with
 * lucky-wheel details. CommonSetBean, DataDTO, VideoConfigDTO and CommonDTO do not implement
 * Serializable, while the other nested types do.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

//公共设置
public class CommonSetBean {

    /**
     * code : 0
     * message :
     * timestamp : 1684363454707
     * data : {"videoConfig":{"port":6611,"protocol":1,"streamType":0,"mediaType":0},"virTicketConfig":{"enabled":false,"enterpriseIds":[]},"common":{"temperatureShow":0},"competitionConfig":{"suchao":{"enabled":false,"enterpriseId":"10449,11212","innerTitle":"粤港澳大湾区首届校园科技创新竞技赛","ticketDeadline":"","buyPageNewStyle":false}},"activityStatus":{"start":0,"end":0,"luckyWheel":"0","luckyWheelExpand":{"usedEnterpriseId":"","shifts":["i6P6aB","nABoKg","wi3YOk","rzFYp7"]}}}
     */

    public String code;
    /**
     * data is null on a new instance, so readers must check it first.
     */
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {
        public VideoConfigDTO videoConfig;
        public VirTicketConfigBean virTicketConfig;
        public CommonDTO common;
        public CompetitionConfigBean competitionConfig;

        public ActivityStatusBean activityStatus;

        /**
         * This VideoConfigDTO is a separate type from the one in CommonAppBean and declares fewer
         * fields, so values are not assignable between them.
         */
        public static class VideoConfigDTO {
            /**
             * port : 6611
             * protocol : 1
             * streamType : 0
             * mediaType : 0
             */

            public String server;
            public int port;
            public int protocol;
            public int streamType;
            public int mediaType;
        }


        public static class VirTicketConfigBean implements Serializable {
            /**
             * enabled and enterpriseIds come together; the sample has enabled false with an empty
             * list, so readers must handle an empty list.
             */
            public boolean enabled;
            public List<String> enterpriseIds;
        }

        public static class CompetitionConfigBean implements Serializable {
            public SuchaoDTO suchao;

            /**
             * In the sample enterpriseId holds two ids joined by a comma in one String, so a
             * membership test must split the text rather than compare it whole.
             */
            public static class SuchaoDTO implements Serializable {
                /**
                 * enabled : false
                 * enterpriseId : 10449,11212
                 * innerTitle : 粤港澳大湾区首届校园科技创新竞技赛
                 * ticketDeadline :
                 * buyPageNewStyle : false
                 */
                public boolean enabled;
                /**
                 * banner, buoyUrl, ruleIconUrl and ruleContentUrl are not in the sample and stay
                 * null unless sent.
                 */
                public String banner;
                public String buoyUrl;
                public String ruleIconUrl;
                public String enterpriseId;
                public String innerTitle;
                public String ruleContentUrl;
                /**
                 * ticketDeadline is empty text in the sample, so any date parsing must accept an
                 * empty value.
                 */
                public String ticketDeadline;
                public boolean buyPageNewStyle;
            }
        }

        /**
         * Only luckyWheel and luckyWheelExpand are declared here; luckyWheel is a String ("0" in
         * the sample), so checks compare text, not numbers.
         */
        public static class ActivityStatusBean implements Serializable {
            /**
             * start : 0
             * end : 0
             * luckyWheel : 0
             * luckyWheelExpand : {"usedEnterpriseId":"","shifts":["i6P6aB","nABoKg","wi3YOk","rzFYp7"]}
             */

            public String luckyWheel;
            public LuckyWheelExpandBean luckyWheelExpand;

            public static class LuckyWheelExpandBean implements Serializable {
                /**
                 * usedEnterpriseId :
                 * shifts : ["i6P6aB","nABoKg","wi3YOk","rzFYp7"]
                 */
                public String usedEnterpriseId;
                /**
                 * shifts is a list of strings taken as they come; usedEnterpriseId is a single
                 * String and empty in the sample.
                 */
                public List<String> shifts;
            }
        }

        /**
         * Only temperatureShow is declared, an int that is 0 in the sample.
         */
        public static class CommonDTO {
            /**
             * temperatureShow : 0
             */

            public int temperatureShow;

        }
    }
}
