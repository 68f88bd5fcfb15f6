/*
 * Holds the distributor authorization reply, whose data carries only the userId, kept as text.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorAuthBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689853248721
     * data : {"userId":"100721"}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * userId : 100721
         */

        public String userId;
    }
}
