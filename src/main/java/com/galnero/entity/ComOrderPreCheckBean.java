package com.galnero.entity;

/**
 * Unlike most sibling response beans, this one is not Serializable.
 */
public class ComOrderPreCheckBean {

    /**
     * code : 0
     * message :
     * timestamp : 1702552110761
     * data : null
     */

    public String code;
    public String message;
    public String timestamp;
    public Object data;
}
