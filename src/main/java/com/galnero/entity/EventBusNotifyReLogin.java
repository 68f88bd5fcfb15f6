/*
 * Immutable holder of one int type code, set once in the constructor.
 */
package com.galnero.entity;

public class EventBusNotifyReLogin {
    private int type = -1;

    public EventBusNotifyReLogin(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
