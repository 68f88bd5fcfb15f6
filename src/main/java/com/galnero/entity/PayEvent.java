/*
 * Carries one paySuccess string, set by the constructor and read through its getter.
 */
package com.galnero.entity;

public class PayEvent {
    private String paySuccess = "";

    public PayEvent(String paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getPaySuccess() {
        return paySuccess;
    }
}
