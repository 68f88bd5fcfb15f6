package com.galnero.ui.view.calendar.month;

import java.util.Date;

/**
 * One month of the calendar, identified by its first day.
 */
public class MonthDescriptor {
    private final Date date;

    public MonthDescriptor(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
