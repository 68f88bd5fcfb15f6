/*
 * A Serializable passenger record that its only constructor fills in full; the fields stay public
 * and can be changed later.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 乘客信息
 */
public class PassengerInfo implements Serializable {
    public long id;
    public String name;
    public String idCard;
    public String phone;

    public PassengerInfo(long id, String name, String idCard, String phone) {
        this.id = id;
        this.name = name;
        this.idCard = idCard;
        this.phone = phone;
    }
}
