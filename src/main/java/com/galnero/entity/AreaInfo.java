/*
 * A Serializable pair of an area id and its name.
 */
package com.galnero.entity;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    public long areaId;//地区id
    public String areaName;//地区名称
}
