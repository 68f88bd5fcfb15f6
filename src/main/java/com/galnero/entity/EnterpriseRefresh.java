/*
 * Wraps one boolean, set at construction, telling receivers whether to refresh.
 */
package com.galnero.entity;

public class EnterpriseRefresh {
    public boolean needRefresh = false;

    public EnterpriseRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
