/*
 * Carries one time string, set by its only constructor.
 */
package com.galnero.entity;

public class NotifyOrderBean {

    public String time;

    public NotifyOrderBean(String time) {
        this.time = time;
    }
}
