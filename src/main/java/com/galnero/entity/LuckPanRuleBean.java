/*
 * Holds a result envelope whose data payload is one string.
 */
package com.galnero.entity;

public class LuckPanRuleBean {

    public String code;
    public String data;
    public String message;
    public String timestamp;
}
