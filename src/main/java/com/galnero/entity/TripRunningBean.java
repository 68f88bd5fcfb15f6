/*
 * Response envelope whose data is a single boolean flag.
 */
package com.galnero.entity;

import java.io.Serializable;

public class TripRunningBean implements Serializable {

    public String code;
    public String message;
    public boolean data;
    public String timestamp;

}
