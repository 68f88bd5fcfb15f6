/*
 * Holds a result envelope whose data has an int count and an untyped type.
 */
package com.galnero.entity;

public class NotifyBean {

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;

    public static class DataBean {

        public int count;
        public Object type;
    }
}
