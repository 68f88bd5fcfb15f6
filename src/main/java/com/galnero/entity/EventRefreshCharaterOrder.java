/*
 * Event carrying a refresh-type string read through getRefreshType; REFRESH_TYPE_ONE is the only
 * predefined type, and the constructor always overwrites the field's default.
 */
package com.galnero.entity;

public class EventRefreshCharaterOrder {
    public static final String REFRESH_TYPE_ONE = "homecharterorder";

    private String refreshType = REFRESH_TYPE_ONE;

    public EventRefreshCharaterOrder(String refreshType) {
        this.refreshType = refreshType;
    }

    public String getRefreshType() {
        return refreshType;
    }

}
