package com.galnero.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The server times the screens read, and the day rules the ticket and trip labels rest on.
 */
public class TimeUtilTest {

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
    }

    @Test
    public void readsServerTimes() {
        // The envelope timestamp, and a day joined with a shift's "HH:mm" start.
        assertEquals(at(2024, 3, 22, 8, 0, 5), TimeUtil.getServerDate("2024-03-22 08:00:05"));
        assertEquals(at(2024, 3, 22, 8, 0, 0), TimeUtil.getServerDate("2024-03-22 08:00"));
        assertEquals(at(2024, 3, 22, 8, 0, 5), TimeUtil.parseStringToDate("2024-03-22 08:00:05"));
        // An absent time (optString gives "") is no date rather than an exception.
        assertNull(TimeUtil.getServerDate(""));
        assertNull(TimeUtil.converToDate("2024/03/22", "yyyy-MM-dd"));
        assertEquals("2023-07-19 14:18", TimeUtil.delectTimeS("2023-07-19 14:18:05"));
        assertEquals("2023-07-19", TimeUtil.formatTimeYmd("2023-07-19 14:18"));
        assertEquals("2023-07-19 14:18:00", TimeUtil.formatTimeYmdHms("2023-07-19 14:18"));
    }

    @Test
    public void countsCalendarDaysNotHours() {
        // Same day at any hour is 0 ("今日"), a past trip is positive, tomorrow is -1 ("明日").
        assertEquals(0, TimeUtil.howManyDays(at(2024, 3, 22, 23, 59, 0), at(2024, 3, 22, 0, 0, 0)));
        assertEquals(1, TimeUtil.howManyDays(at(2024, 3, 22, 0, 1, 0), at(2024, 3, 21, 23, 59, 0)));
        assertEquals(-1, TimeUtil.howManyDays(at(2024, 3, 22, 23, 0, 0), at(2024, 3, 23, 0, 30, 0)));
        assertEquals(2, TimeUtil.howManyDays(at(2024, 3, 1, 9, 0, 0), at(2024, 2, 28, 18, 0, 0)));

        Calendar now = Calendar.getInstance();
        assertTrue(TimeUtil.isToday(now.getTime()));
        now.add(Calendar.DATE, -1);
        assertFalse(TimeUtil.isToday(now.getTime()));
        assertEquals(TimeUtil.dateFormatToString(new Date(), "yyyy-MM-dd"), TimeUtil.getTimeToday_());
    }

    @Test
    public void namesTheWeekday() {
        assertEquals("周五", TimeUtil.getWeek("2024-03-22"));
        assertEquals("周日", TimeUtil.getWeek("2024-03-24"));
        assertEquals("周一", TimeUtil.getWeek("2024-03-25"));
    }
}
