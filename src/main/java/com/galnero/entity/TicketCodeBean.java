/*
 * Response envelope whose data gives a ticket hot word and a ticket identifier, both strings.
 */
package com.galnero.entity;

public class TicketCodeBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public String ticketHotWord;
        public String ticketIdentifier;
    }
}
