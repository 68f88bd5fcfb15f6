/*
 * Response envelope whose data holds the cancellation reason strings in reasonAry.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class OrderCancelBean implements Serializable {
    public String code;
    public String message;
    public DataBean data;
    public String timestamp;

    public static class DataBean implements Serializable{

        public List<String> reasonAry;
    }
}
