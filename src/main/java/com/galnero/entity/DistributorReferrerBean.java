/*
 * Holds the referrer lookup answer: code, message, timestamp and a DataBean with the referrer's id
 * and name.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorReferrerBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689729008898
     * data : {"id":"10013","name":"标准版2"}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * id : 10013
         * name : 标准版2
         */

        public String id;
        public String name;
        /**
         * phone is not in the sample and stays null unless sent.
         */
        public String phone;
    }
}
