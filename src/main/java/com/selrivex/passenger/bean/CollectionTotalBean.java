package com.selrivex.passenger.bean;

/**
 * 收藏数量（data 为条数）；切换企业的应答也用它，只看 code 和 message
 */
public class CollectionTotalBean {

    public String code;
    public String message;
    public String timestamp;
    public int data;
}
