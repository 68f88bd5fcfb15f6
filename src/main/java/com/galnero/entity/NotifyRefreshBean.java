/*
 * Carries one needRefresh flag, set by its only constructor.
 */
package com.galnero.entity;

public class NotifyRefreshBean {

    public boolean needRefresh = false;

    public NotifyRefreshBean(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
