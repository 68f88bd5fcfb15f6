/*
 * One line of a money breakdown: a label and an amount held as text. The two-argument constructor
 * leaves needDes false and des null, so only the four-argument form attaches a description.
 */
package com.galnero.entity;

public class BeanMoneyDetails {
    public String typeName;
    public String typeMoney;
    public boolean needDes;
    public String des;

    public BeanMoneyDetails(String typeName, String typeMoney) {
        this.typeName = typeName;
        this.typeMoney = typeMoney;
    }

    public BeanMoneyDetails(String typeName, String typeMoney, boolean needDes, String des) {
        this.typeName = typeName;
        this.typeMoney = typeMoney;
        this.needDes = needDes;
        this.des = des;
    }
}
