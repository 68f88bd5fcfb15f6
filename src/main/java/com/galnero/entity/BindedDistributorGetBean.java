package com.galnero.entity;

import java.io.Serializable;

/**
 * Has the same fields as BindDistributorBean but is declared separately, so one type cannot stand
 * in where the other is expected.
 */
public class BindedDistributorGetBean implements Serializable {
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
