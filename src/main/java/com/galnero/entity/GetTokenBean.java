/*
 * Holds one access_token string and nothing else.
 */
package com.galnero.entity;

public class GetTokenBean {
    /**
     * access_token
     */
    public String access_token;
}
