package com.galnero.entity;

import java.io.Serializable;

public class ParkLineBean implements Serializable {

    public String activityBanner;//band 地址
    public String jumpLocation;
    public String address;//景点 地址
    public String banner;//景点 logo
    public String card;//景点 卡片
    public String id;//景点 id
    public int lineCount;//景点 上线线路数
    public String logo;//景点 logo
    public String name;//景点 名称

    /**
     * Parameters follow field order, and all but lineCount are strings, so swapped arguments still
     * compile.
     */
    public ParkLineBean(String activityBanner, String jumpLocation, String address, String banner, String card, String id, int lineCount, String logo, String name) {
        this.activityBanner = activityBanner;
        this.jumpLocation = jumpLocation;
        this.address = address;
        this.banner = banner;
        this.card = card;
        this.id = id;
        this.lineCount = lineCount;
        this.logo = logo;
        this.name = name;
    }
}
