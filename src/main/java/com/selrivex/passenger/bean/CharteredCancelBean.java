/*
 * Keeps only the ret code of a cancel answer, and drops the msg text.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;

/**
 * 取消包车订单 {ret, msg}
 */
public class CharteredCancelBean implements Serializable {
    private int ret;

    public int getRet() {
        return ret;
    }
}
