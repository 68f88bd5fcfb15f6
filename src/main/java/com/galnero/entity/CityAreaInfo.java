/*
 * Holds one area entry: its numeric id, area and city names, city code and a sort key kept as
 * text.
 */
package com.galnero.entity;

import java.io.Serializable;

public class CityAreaInfo implements Serializable {
    public long areaId;
    public String areaName;
    public String cityName;
    public String cityCode;
    public String sort;
}
