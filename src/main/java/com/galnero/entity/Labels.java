/*
 * A Serializable pair of label type and content, both plain strings.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 线路标签
 */
public class Labels implements Serializable {
    public String labelType;
    public String labelContent;
}
