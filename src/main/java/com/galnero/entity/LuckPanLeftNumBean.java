/*
 * Holds a result envelope whose data payload is a single int.
 */
package com.galnero.entity;

public class LuckPanLeftNumBean {

    public String code;
    public int data;
    public String message;
    public String timestamp;
}
