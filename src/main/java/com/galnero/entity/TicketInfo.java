/*
 * Serializable ticket record with boarding and alighting names and coordinates, line and ticket
 * codes, date, time, car number, color, count and a cached JSON string; coordinates and the
 * checked flag are strings, and only ticketCount is numeric.
 */
package com.galnero.entity;

import java.io.Serializable;

public class TicketInfo implements Serializable {
    /**
     * 收票唯一参数
     */
    public String hashCode;
    public String onSiteName;
    public String offSiteName;
    public String lineCode;
    public String onSiteLat;
    public String onSiteLng;
    public String startDate;
    public String startTime;
    public String ticketCode;
    public String togLineId;
    public String offSiteLat;
    public String offSiteLng;
    public String isChecked;
    public String carNumber;
    public String ticketColor;
    public int ticketCount;
    public String cacheJson;
}
