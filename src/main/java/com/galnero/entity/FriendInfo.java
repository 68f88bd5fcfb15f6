package com.galnero.entity;

import java.io.Serializable;

/**
 * Serializable holder for a single text content field.
 */
public class FriendInfo implements Serializable {
    public String content;         //征友文字内容
}
