/*
 * Response envelope with untyped data; only code, message and timestamp are typed.
 */
package com.galnero.entity;

public class TicketCodeSign {

    public String code;
    public Object data;
    public String message;
    public String timestamp;
}
