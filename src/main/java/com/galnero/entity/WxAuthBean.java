/*
 * Immutable holder for one authorization code passed in at construction.
 */
package com.galnero.entity;

public class WxAuthBean {
    private String code;

    public WxAuthBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
