/*
 * Response envelope whose data payload is left as an untyped Object.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorUpdateBean implements Serializable {

    public String code;
    public String message;
    public String server_time;
    public Object data;

}
