/*
 * Wraps a single code string that the constructor sets.
 */
package com.galnero.entity;

public class AwardTxBean {
    public String code;

    public AwardTxBean(String code) {
        this.code = code;
    }
}
