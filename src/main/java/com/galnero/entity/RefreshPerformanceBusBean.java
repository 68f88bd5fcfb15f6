/*
 * Carries one int type; the only constructor always overwrites the -1 initializer.
 */
package com.galnero.entity;

public class RefreshPerformanceBusBean {
    int type = -1;
    public RefreshPerformanceBusBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
