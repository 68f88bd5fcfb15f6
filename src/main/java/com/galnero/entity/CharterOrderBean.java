/*
 * Response envelope whose data is a plain list of strings.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class CharterOrderBean implements Serializable {
    public String code;
    public String timestamp;
    public String message;
    public List<String> data;
}
