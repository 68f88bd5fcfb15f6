package com.galnero.entity;

/**
 * One row of the message centre. messageType 0 is the system notices, 1 the activity zone, 2 a
 * chat group; receiverTime is the newest message's time in ms, 0 for none.
 */
public class MyMessageInfo {
    public String msgId;
    public String title;
    public int messageType;
    public String lastMessageText;
    public long receiverTime;
}
