/*
 * Carries one type string, set by its only constructor.
 */
package com.galnero.entity;

public class NotifyClickBean {

    public String type = "";

    public NotifyClickBean(String type) {
        this.type = type;
    }
}
