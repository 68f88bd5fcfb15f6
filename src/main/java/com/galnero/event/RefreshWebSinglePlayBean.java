/*
 * Event holding a single refresh flag set by the constructor.
 */
package com.galnero.event;

public class RefreshWebSinglePlayBean {

    public boolean needRefresh = false;

    public RefreshWebSinglePlayBean(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
