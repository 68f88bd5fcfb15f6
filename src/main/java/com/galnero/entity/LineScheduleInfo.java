/*
 * A Serializable schedule record for one day, where seat counts and prices arrive as strings and
 * ticketStatus as an int.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * 线路某一天的班次信息
 */
public class LineScheduleInfo implements Serializable {
    public String date;
    public String totalSeat;
    public String validSeat;
    /**
     * getDailyValidSeat is the camelCase getter for this snake_case field.
     */
    public String daily_valid_seat;
    public String status;
    public String originalPrice;
    public String datePrice;
    public int ticketStatus;
    /**
     * Whether the late-departure hint may still be shown for this day.
     */
    public boolean isShowDialog = true;

    /**
     * Only date, status, the two prices, ticketStatus and daily_valid_seat have getters; the other
     * fields are read directly.
     */
    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDatePrice() {
        return datePrice;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public String getDailyValidSeat() {
        return daily_valid_seat;
    }
}
