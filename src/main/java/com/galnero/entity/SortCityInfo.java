/*
 * City entry holding a Chinese name, a code and a sort key, copyable through clone.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 城市信息
 */
public class SortCityInfo implements Cloneable, Serializable {
    public String cityNameCn = "";//城市名称
    public String cityCode = "";//城市code
    public String sort;


    /**
     * 浅拷贝
     */
    @Override
    public SortCityInfo clone() {
        // The catch cannot run because the class implements Cloneable, so a copy is always
        // returned; super.clone copies field references, so the copy shares its String objects.
        SortCityInfo o = null;
        try {
            o = (SortCityInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
