/*
 * Serves both ways: code, message, server_time and data take the reply, while name and
 * referrerDistributorId are request values set through the constructor.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorApplyBean implements Serializable {

    /**
     * code : 0
     * message :
     * server_time : 1689578776166
     * data : null
     */

    public String code;
    public String message;
    public String server_time;
    public Object data;

    //参数
    public String name;//复合字段，名字，电话都算
    public String referrerDistributorId;//推荐人

    /**
     * As the only constructor it needs both values, so no no-argument constructor exists for this
     * type.
     */
    public DistributorApplyBean(String name, String referrerDistributorId) {
        this.name = name;
        this.referrerDistributorId = referrerDistributorId;
    }
}
