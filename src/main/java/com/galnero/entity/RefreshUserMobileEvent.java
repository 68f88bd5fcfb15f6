/*
 * Carries one public flag, needRefresh, set at construction.
 */
package com.galnero.entity;

public class RefreshUserMobileEvent {
    public boolean needRefresh;

    public RefreshUserMobileEvent( boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
