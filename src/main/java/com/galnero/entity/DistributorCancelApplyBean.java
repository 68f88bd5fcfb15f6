/*
 * Holds the cancel-application reply, with its time under server_time and data null in the sample.
 */
package com.galnero.entity;

import java.io.Serializable;

public class DistributorCancelApplyBean implements Serializable {

    /**
     * code : 0
     * message :
     * server_time : 1689578776166
     * data : null
     */

    public String code;
    public String message;
    public String server_time;
    public Object data;
}
