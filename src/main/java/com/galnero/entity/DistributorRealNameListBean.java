/*
 * Holds the distributor real-name list: code, message, timestamp and a DataBean with the real-name
 * entries.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class DistributorRealNameListBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1689853773774
     * data : {"realNameAry":[{"entityId":10521,"channel":0,"accountNo":""}]}
     */

    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<RealNameAryBean> realNameAry;

        public static class RealNameAryBean implements Serializable {
            /**
             * entityId : 10521
             * channel : 0  // 0：没实名、1，线下实名（能修改）、2，线上认证（不能修改），3、审核中（不能修改）；
             * accountNo :
             */

            public int entityId;
            public int channel;
            /**
             * accountNo is empty text in the sample next to channel 0, so display code must allow
             * an empty account.
             */
            public String accountNo;
        }
    }
}
