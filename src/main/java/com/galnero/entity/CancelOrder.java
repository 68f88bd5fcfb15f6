/*
 * Holds only the message and code of a response.
 */
package com.galnero.entity;

public class CancelOrder {

    public String message;
    public String code;
}
