/*
 * A Serializable message bean with private fields behind getters and setters. msgType can be set
 * but has no getter, so this class never returns it.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One system message of the member: title, content, send time and an optional page to open.
 */
public class MemberMessageInfo implements Serializable {
    private int messageId;
    private String title;
    private String content;
    /**
     * messageTime holds the raw time text and messageDate holds a Date. The class sets each one on
     * its own and never works out one from the other, so the caller must keep them in step.
     */
    private String messageTime;
    private Date messageDate;
    private int msgType;
    private String url;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public Date getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
