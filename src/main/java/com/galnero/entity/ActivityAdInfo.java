package com.galnero.entity;

import java.util.Date;

/**
 * One entry of the activity (promotion) list.
 */
public class ActivityAdInfo {
    public String id;
    public String title;
    public String adDesc;
    public String imageUrl;
    public String targetUrl;
    public String createTime;
    public Date createDate;
}
