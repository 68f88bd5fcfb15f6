/*
 * Holds the distributor profile answer: code, message, timestamp and a DataBean with identity,
 * status, level, referrer and application details.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorInfoBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1690523895349
     * data : {"id":"10008","name":"标准版","idCode":"12345","reason":"","declaration":"macsadafxczCZfsfdacfadfasd","auditOpinion":null,"freezeOpinion":null,"status":"1","applyStatus":"5","levelId":1,"levelName":"铜卡","referrerDistributorId":"10013","referrerName":"标准版2","profession":"11111","applyId":10521}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * id : 10008
         * name : 标准版
         * idCode : 12345
         * reason :
         * declaration : macsadafxczCZfsfdacfadfasd
         * auditOpinion : null
         * freezeOpinion : null
         * status : 1
         * applyStatus : 5
         * levelId : 1
         * levelName : 铜卡
         * referrerDistributorId : 10013
         * referrerName : 标准版2
         * profession : 11111
         * applyId : 10521
         */

        public String id;
        public String name;
        public String idCode;
        /**
         * phone, address, idImgFront, idImgBack and referrerPhone are not in the sample and stay
         * null unless sent.
         */
        public String phone;
        public String reason;
        public String declaration;
        /**
         * auditOpinion and freezeOpinion are null in the sample, so display code must check for
         * null.
         */
        public String auditOpinion;
        public String freezeOpinion;
        public String status;
        public String address;
        /**
         * applyStatus is text while applyId is an int, so the two cannot be compared directly.
         */
        public String applyStatus;
        /**
         * levelId is an int paired with levelName as its label; the sample has 1 with a text
         * label.
         */
        public int levelId;
        public String levelName;
        public String idImgFront;
        public String idImgBack;
        public String referrerDistributorId;
        public String referrerName;
        public String referrerPhone;
        public String profession;
        public int applyId;
    }
}
