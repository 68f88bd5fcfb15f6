/*
 * Plain serializable holder of four String properties named with Chinese identifiers, each with a
 * getter and setter.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;

public class CSDBean  implements Serializable  {
    /**
     * The fields are package-private and declared in two places; with Gson's default naming, JSON
     * keys must match these names character for character.
     */
    String 订单编号;

    public String get订单编号() {
        return 订单编号;
    }

    public void set订单编号(String 订单编号) {
        this.订单编号 = 订单编号;
    }

    String 名称;

    public String get名称() {
        return 名称;
    }

    public void set名称(String 名称) {
        this.名称 = 名称;
    }

    public String get用户ID() {
        return 用户ID;
    }

    public void set用户ID(String 用户ID) {
        this.用户ID = 用户ID;
    }

    public String get手机() {
        return 手机;
    }

    public void set手机(String 手机) {
        this.手机 = 手机;
    }

    String 用户ID;
    String 手机;
}
