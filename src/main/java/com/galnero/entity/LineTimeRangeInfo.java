/*
 * A Serializable named time window, bounded by the strings minTime and maxTime.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 线路筛选的出发时间段
 */
public class LineTimeRangeInfo implements Serializable {
    public String name;
    public String minTime;
    public String maxTime;
}
