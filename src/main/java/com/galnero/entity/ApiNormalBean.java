/*
 * Maps only the code and message of a response.
 */
package com.galnero.entity;

public class ApiNormalBean {
    public String code;
    public String message;
}
