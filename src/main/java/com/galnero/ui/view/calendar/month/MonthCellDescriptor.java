package com.galnero.ui.view.calendar.month;

import java.util.Date;

/**
 * One day cell of a month grid. Cells of the days before and after the month fill its first and
 * last week and are not "current month".
 */
public class MonthCellDescriptor {
    private final Date date;
    private final int value;
    private final boolean currentMonth;
    private final boolean today;

    public MonthCellDescriptor(Date date, int value, boolean currentMonth, boolean today) {
        this.date = date;
        this.value = value;
        this.currentMonth = currentMonth;
        this.today = today;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Day of the month, 1 to 31.
     */
    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isToday() {
        return today;
    }
}
