/*
 * Holds a result envelope whose data payload is left untyped as Object.
 */
package com.galnero.entity;

public class LoginOutBean {

    public String code;
    public String message;
    public String timestamp;
    public Object data;
}
