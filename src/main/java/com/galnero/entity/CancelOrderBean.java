/*
 * Response envelope whose data is typed as Object, so its contents are not given a fixed type
 * here.
 */
package com.galnero.entity;

public class CancelOrderBean {
    public String code;
    public String message;
    public String timestamp;
    public Object data;
}
