/*
 * Holds the withdrawal application reply: code, message and timestamp, with data null in the
 * sample.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorApplyWithdrawBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1690964586821
     * data : null
     */

    public String code;
    public String message;
    public String timestamp;
    public Object data;
}
