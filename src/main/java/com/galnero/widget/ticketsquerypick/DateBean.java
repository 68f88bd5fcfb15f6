/*
 * Holds one calendar cell's year, month and day as strings; they are set by the constructor but
 * stay public and writable.
 */
package com.galnero.widget.ticketsquerypick;

/**
 * 日历格子的年、月、日 (日为空白格时小于 1)
 */
public class DateBean {
    public String year;
    public String month;
    public String day;

    public DateBean(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
