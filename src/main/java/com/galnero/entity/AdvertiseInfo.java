/*
 * A Serializable ad record with private fields. Every field has a setter, but only the image url,
 * target url, start time, end time and priority can be read back through getters.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 广告信息
 */
public class AdvertiseInfo implements Serializable {
    /**
     * id, name, openType, width, height, channelId, cityId and adDesc are only written in this
     * class; no getter returns them.
     */
    private int id;
    private String name;
    private String imageUrl;
    private String targetUrl;
    private int openType;
    private int width;
    private int height;
    private int channelId;
    private int cityId;
    private String adDesc;
    /**
     * startTime and endTime are kept as raw strings, and nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    /**
     * priority is a plain int, and this class does no range check or sorting on it.
     */
    private int priority;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
