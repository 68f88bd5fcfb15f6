/*
 * Event with a single flag, set through the constructor.
 */
package com.galnero.event;

public class NotifyHomeCheckLocationBean {

    public boolean needLocation = false;

    public NotifyHomeCheckLocationBean(boolean needLocation) {
        this.needLocation = needLocation;
    }
}
