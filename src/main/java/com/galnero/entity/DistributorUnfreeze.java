package com.galnero.entity;

public class DistributorUnfreeze {

    /**
     * code : 0
     * message :
     * server_time : 1689578776166
     * data : null
     */

    public String code;
    public String message;
    /**
     * The timestamp key here is server_time, and the sample sends data as null.
     */
    public String server_time;
    public Object data;
}
