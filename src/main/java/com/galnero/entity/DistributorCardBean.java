/*
 * Holds the distributor card answer: code, message, timestamp and a DataBean with id, name,
 * status, version, apply status and opinion.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorCardBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689853216471
     * data : {"id":"10008","name":"标准版","status":"1","version":"1.4.0","applyStatus":"10","opinion":""}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * id : 10008
         * name : 标准版
         * status : 1
         * version : 1.4.0
         * applyStatus : 10
         * opinion :
         */

        public String id;
        public String name;
        /**
         * publicKey is not in the sample and stays null unless sent.
         */
        public String publicKey;
        public String status;
        public String version;
        /**
         * status and applyStatus are text ("1" and "10" in the sample), so comparisons must be on
         * strings, not numbers.
         */
        public String applyStatus;
        public String opinion;
    }
}
