package com.galnero.entity;

public class EvaluateBean {
    public String code;

    /**
     * code : 10000
     * data : null
     * message : OK
     * server_time : 1532522999831
     */

    public Object data;
    public String message;
    /**
     * server_time is kept as a String, so parse it before any numeric comparison.
     */
    public String server_time;
}
