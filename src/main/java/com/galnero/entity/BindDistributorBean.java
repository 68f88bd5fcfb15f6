/*
 * Maps a response envelope of code, message and server_time whose data holds a distributor's id,
 * mobile and name.
 */
package com.galnero.entity;

import java.io.Serializable;

public class BindDistributorBean implements Serializable {
    public String code;
    public String message;
    public String server_time;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int distributorId;
        public String mobile;
        public String name;

    }
}
