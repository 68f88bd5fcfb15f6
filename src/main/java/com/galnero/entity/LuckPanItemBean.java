/*
 * A prize slot record; the constructor sets name, description and code together, and the fields
 * stay public and changeable.
 */
package com.galnero.entity;

/**
 * 转盘上的一格奖品: 名称、描述和奖品编码
 */
public class LuckPanItemBean {
    public String name;
    public String des;
    public String code;

    public LuckPanItemBean(String name, String des, String code) {
        this.name = name;
        this.des = des;
        this.code = code;
    }
}
