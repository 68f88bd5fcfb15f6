package com.galnero.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Server times are local wall-clock strings such as "2024-03-22 08:00:05"; the
 * parse methods return null for text that does not match instead of throwing.
 */
public class TimeUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The clock all "now" rules of the app use, in milliseconds.
     */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    /**
     * Reads a server time. "yyyy-MM-dd HH:mm:ss" is the server's form; a date joined with a
     * "HH:mm" time, e.g. "2024-03-22 08:00", is read as well.
     */
    public static Date getServerDate(String time) {
        Date date = converToDate(time, SERVER_FORMAT);
        return date != null ? date : converToDate(time, "yyyy-MM-dd HH:mm");
    }

    public static Date parseStringToDate(String time) {
        return converToDate(time, SERVER_FORMAT);
    }

    public static Date converToDate(String time, String format) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDate(String time, String format) {
        return converToDate(time, format);
    }

    public static String dateFormatToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Formats a "yyyy-MM-dd" day with the given pattern.
     */
    public static String dateFormatToString(String day, String format) {
        return dateFormatToString(converToDate(day, "yyyy-MM-dd"), format);
    }

    /**
     * Calendar days from {@code to} to {@code from}: 0 on the same day, 1 when {@code to} was the
     * day before, -1 when it is the next day. Times of day are ignored.
     */
    public static int howManyDays(Date from, Date to) {
        return (int) Math.round((startOfDay(from) - startOfDay(to)) / (24 * 60 * 60 * 1000.0));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(Date date) {
        return howManyDays(new Date(getServerTime()), date) == 0;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getTimeToday_() {
        return dateFormatToString(new Date(getServerTime()), "yyyy-MM-dd");
    }

    /**
     * The current clock time as "HH:mm".
     */
    public static String getServerHmTime() {
        return dateFormatToString(new Date(getServerTime()), "HH:mm");
    }

    /**
     * The current date and time to the second, in the device's 12 or 24 hour style.
     */
    public static String getTimeMs(Context context) {
        return dateFormatToString(new Date(getServerTime()),
                DateFormat.is24HourFormat(context) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd hh:mm:ss a");
    }

    /**
     * "周一" … "周日" for a "yyyy-MM-dd" day.
     */
    public static String getWeek(String day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(converToDate(day, "yyyy-MM-dd"));
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Drops the seconds: "2023-07-19 14:18:05" gives "2023-07-19 14:18".
     */
    public static String delectTimeS(String time) {
        return time != null && time.length() > 16 ? time.substring(0, 16) : time;
    }

    /**
     * The "yyyy-MM-dd" day of a server time; text that is no date is returned as it is.
     */
    public static String formatTimeYmd(String time) {
        Date date = getServerDate(time);
        return date != null ? dateFormatToString(date, "yyyy-MM-dd") : time;
    }

    /**
     * A server time as "yyyy-MM-dd HH:mm:ss"; text that is no date is returned as it is.
     */
    public static String formatTimeYmdHms(String time) {
        Date date = getServerDate(time);
        return date != null ? dateFormatToString(date, SERVER_FORMAT) : time;
    }
}
