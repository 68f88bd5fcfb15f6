/*
 * A record of the vehicle state on one trip: status codes, car number, start and end times,
 * position, bearing, driver id and last update time.
 */
package com.galnero.entity;

import java.util.Date;

/**
 * 车次的车辆状态（get_line_trip 的 trip_info）
 */
public class LineTripInfo {
    public String lineCode;
    // 车辆状态：2 行驶中，3、4 已结束
    public int carStatus;
    public String carNumber;
    public int boardStatus;
    public Date startTime;
    public Date endTime;
    public double lat;
    public double lng;
    public float bearing;
    public long driverId;
    public Date lastUpdateTime;
}
