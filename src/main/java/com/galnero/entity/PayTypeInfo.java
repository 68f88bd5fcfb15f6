package com.galnero.entity;

public class PayTypeInfo {

    //支付名称
    public String name;

    public String desc;

    //是否推荐， 0-否，1-是
    public int recommend;

    //支付类型
    public int payType;

    //支付渠道是否可用， 0-否，1-是
    public int status;
    /**
     * An int like recommend and status.
     */
    public int selected;

    public PayTypeInfo() {
    }

    /**
     * Parameter order differs from field order, with payType first and desc last.
     */
    public PayTypeInfo(int payType, String name, int recommend, int status, int selected, String desc) {
        this.payType = payType;
        this.name = name;
        this.recommend = recommend;
        this.status = status;
        this.selected = selected;
        this.desc = desc;
    }
}
