/*
 * Holds the cancel-update reply; unlike its neighbours it does not implement Serializable.
 */
package com.galnero.entity;

public class DistributorCancelUpdateBean {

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
