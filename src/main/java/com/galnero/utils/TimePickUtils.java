/*
 * Formats and parses dates held as strings, mostly in the yyyy-MM-dd and yyyy-MM-dd HH:mm:ss
 * shapes. It also builds day lists for a month view and counts days between dates. Each call
 * creates its own SimpleDateFormat in the default locale and time zone. The parse helpers fall
 * back to the current time when parsing fails, so a bad string quietly becomes "now".
 * getchooseDays and getchooseLastDays chain getcurFirstDay, getDayofWeek and getMontyDay to pad
 * and fill a month's day list, and calculateDays splits a range at year boundaries and sums the
 * counts from two private helpers.
 */
package com.galnero.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间格式化相关
 */

public class TimePickUtils {

    /**
     * 将 date格式化成 "yyyy-MM-dd HH:mm:ss"格式
     *
     * @param date
     * @return
     */
    public static String getFormatDataYMDHMS(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的数据转换为毫秒值
     * @param str
     * @return
     */
    public static long timeStringToDate(String str) {
        // Parsing uses the default time zone, so the same text gives different millisecond values
        // on devices set to different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 将 date格式化成 "yyyy-MM"格式
     *
     * @param date
     * @return
     */
    public static String getStringTimeYm(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(date);
    }

    /**
     * 将 date格式化成 "yyyy-MM-dd HH:mm"格式
     *
     * @param date
     * @return
     */
    public static String getStringTimeYMDHM(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * 将 date格式化成 "yyyy-MM-dd HH:mm:ss"格式
     *
     * @param date
     * @return
     */
    public static String getStringTimeYMDHMS(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前日期: "yyyy-MM-dd"
     *
     * @return
     */
    public static String getTimeToday_() {
        // Zero-padded, such as "2019-01-05", the same shape that getStringToDate parses.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前日期: "yyyy年MM月"
     *
     * @return
     */
    public static String getTimeTodayYM_() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        return simpleDateFormat.format(date);
    }

    /**
     * Month and day only, zero-padded, such as "01-05"; the year is left out.
     */
    public static String getTimeMonthDay() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前的时间转long类型
     */
    public static long getTimeNow() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * 以 "yyyy-MM-dd"格式的日期返回星期几，是今天则返回"今天"
     *
     * @param time time="2019-01-12"
     * @return
     */
    public static String judgeDateWeek(String time, String today) {
        //是今天就返回"今天" 否则获取星期几返回
        if (time.equals(today)) {
            // This is plain string equality, so time and today must be formatted the same way;
            // "2019-1-12" does not match "2019-01-12".
            return "今天";
        } else {
            String strWeek = "";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = simpleDateFormat.parse(time);
                // Pattern E gives the short weekday name in the default locale, for example "Sat"
                // for 2019-01-12 under an English locale; a parse failure leaves strWeek as "".
                simpleDateFormat = new SimpleDateFormat("E");
                strWeek = simpleDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return strWeek;

        }
    }

    /**
     * 判断所有日期 全部在一个月内返回ture
     *
     * @param timeList
     * @return
     */
    public static boolean judgeAllDateInnerSameMonth(List<String> timeList) {
        // Only the month field, split[1], is compared and the year is ignored, so "2019-01-05" and
        // "2020-01-07" count as the same month; an empty list returns true.
        String firstTimeM = "";
        //找出第一个日期的月份
        if (timeList != null && timeList.size() > 0) {
            String firstTime = timeList.get(0);
            String[] split = firstTime.split("-");
            firstTimeM = split[1];
        }
        //循环后面的时间月份保持一直则返回true
        for (int i = 0; i < timeList.size(); i++) {
            if (i != 0) {
                String s = timeList.get(i);
                String[] split = s.split("-");
                String middleM = split[1];
                if (!firstTimeM.equals(middleM)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取展示的日期集合
     * capacity==1位单次行程
     */
    public static List<String> getDateList(int capacity, List<String> timeList) {
        List<String> result = new ArrayList<>();
        //单次行程 就该那个月份展示那个月份
        if (capacity == 1) {
            // A single trip shows only the first date, so timeList must hold at least one element
            // or get(0) throws.
            result.add(timeList.get(0));
        } else {//多次行程  过滤保存月份不重复的
            String monthH = "";
            for (int i = 0; i < timeList.size(); i++) {
                // Keeps the first date of each month not yet seen, tracking months in a
                // comma-joined string: ["2019-01-05","2019-01-20","2019-02-03"] yields the first
                // and third entries. The year is not part of the key.
                if (!monthH.contains(timeList.get(i).split("-")[1])) {
                    monthH = monthH + timeList.get(i).split("-")[1] + ",";
                    result.add(timeList.get(i));
                }
            }
        }
        return result;
    }

    /**
     * 根据年 月 获取对应的月份 天数
     */
    public static int getMontyDay(String time) {
        // Needs at least "yyyy-MM". Text without a "-" returns 0, and non-numeric parts throw
        // NumberFormatException to the caller.
        String[] split = time.split("-");
        int days = 0;
        if (split.length >= 2) {
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;

                // February, and any month number not listed above, lands here. Leap years are
                // taken as those divisible by 4, so "2024-02" gives 29 and "2023-02-10" gives 28.
                default:
                    if (year % 4 == 0) {
                        days = 29;
                    } else {
                        days = 28;
                    }
                    break;
            }
        }

        return days;
    }

    /**
     * "2019-01-12"
     * 根据日期返回 月内 1号的 星期下标
     */
    public static int getDayofWeek(String dateString) {
        // Rebuilds the date as the first of its month, keeping the month text as given, so
        // dateString needs at least two "-" parts.
        String dateFirst = dateString.split("-")[0] + "-" + dateString.split("-")[1] + "-01";
        Calendar cal = Calendar.getInstance();
        if (dateFirst.equals(""))
            cal.setTime(new Date(System.currentTimeMillis()));
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date dt = null;
            try {
                dt = sdf.parse(dateFirst);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dt != null)
                cal.setTime(new Date(dt.getTime()));
        }
        // Calendar numbers Sunday as 1, so subtracting one gives 0 for Sunday through 6 for
        // Saturday: "2019-01-12" maps to 2019-01-01, a Tuesday, and returns 2. If parsing failed,
        // the calendar still holds the current date.
        int returnInt = cal.get(Calendar.DAY_OF_WEEK) - 1;

        Log.e("测试数据真实: ", "dateTime=" + dateFirst + "    returnInt=" + returnInt);
        return returnInt;
    }


    /**
     * Needs exactly three parts. The month is written back without zero padding, so "2019-01-12"
     * becomes "2019-1-01"; any other input gives "0-0-01".
     */
    public static String getcurFirstDay(String date) {
        String[] split = date.split("-");
        int years = 0;
        int monthl = 0;
        if (split.length == 3) {
            years = Integer.parseInt(split[0]);
            monthl = Integer.parseInt(split[1]);

        }
        return years + "-" + monthl + "-01";
    }

    /**
     * 根据日期获取集合
     *
     * @param date
     * @return
     */
    public static List<String> getchooseDays(String date) {
        List<String> retList = new ArrayList<String>();
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            // Adds as many "" entries as the weekday index of the month's first day, which is 2
            // for January 2019.
            int days = getDayofWeek(getcurFirstDay(date));
            for (int i = 0; i < days; i++) {
                retList.add("");
            }
            String[] split = date.split("-");
            String firstDate = split[0];
            String middleDate = split[1];
            String lastDate = split[2];
            int totalmontDay = getMontyDay(date);
            // Expects a full yyyy-MM-dd string. Counts from the given day to the end of the month
            // inclusive: for "2019-01-12", 31 - 12 + 1 = 20, so "12" through "31" are added
            // without zero padding.
            int begin = totalmontDay - Integer.parseInt(lastDate) + 1;
            for (int i = 0; i < begin; i++) {
                String datechos = String.valueOf(Integer.parseInt(lastDate) + i);
                retList.add(datechos);
            }
        }
        return retList;
    }


    /**
     * 根据日期获取集合
     *
     * @param date
     * @return
     */
    public static List<String> getchooseLastDays(String date) {
        List<String> retList = new ArrayList<String>();
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            // Uses the same leading blanks as getchooseDays, then adds days 1 through the given
            // day. "2019-01-12" gives two "" entries and then "1" to "12", which places day 1 at
            // its weekday index.
            int days = getDayofWeek(getcurFirstDay(date));
            for (int i = 0; i < days; i++) {
                retList.add("");
            }
            String[] split = date.split("-");
            String firstDate = split[0];
            String middleDate = split[1];
            String lastDate = split[2];
            int top = Integer.parseInt(lastDate);
            for (int i = 0; i < top; i++) {
                int na = i + 1;
                String datechos = String.valueOf(na);
                retList.add(datechos);
            }
        }
        return retList;
    }


    private static void log(String test) {
        Log.e("日期----------:", test);
    }

    /**
     * 根据时分获取对应的分钟数
     *
     * @param time "09:00" 时分
     * @return "09:00"==>60*9+0
     */
    public static long getLongOfHM(String time) {
        // Returns minutes since midnight, so "09:30" gives 9*60+30 = 570. Input without ":"
        // returns -1, and non-numeric parts throw NumberFormatException.
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] str = time.split(":");
            String hourTime = str[0];
            String minuteTime = str[1];
            int h = Integer.parseInt(hourTime);
            int minute = Integer.parseInt(minuteTime);
            return h * 60 + minute;
        } else {
            return -1;
        }
    }

    /**
     * 根据yyyy-MM-dd返回 get dd
     *
     * @param time
     * @return
     */
    public static String getDay(String time) {
        // Returns the third "-" segment as written, keeping any leading zero, so "2019-01-05"
        // gives "05"; input with fewer parts gives "00".
        String strForm = "00";
        if (!TextUtils.isEmpty(time) && time.contains("-")) {
            String[] split = time.split("-");
            if (split.length > 2) {
                strForm = split[2];
            }

        }
        return strForm;
    }


    /**
     * 是否时间
     *
     * @param time   oldTime
     * @param time2 time2 > time
     */
    public static boolean compareseDate(String time, String time2) {
        // Both strings must contain "-". The result is true only when time2 falls on a strictly
        // later day, so equal dates return false.
        if (!TextUtils.isEmpty(time) && time.contains("-") && !TextUtils.isEmpty(time2) && time2.contains("-")) {
            long times1 = getStringToDate(time);
            long times2 = getStringToDate(time2);
            if (times2 > times1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 将yyyy-MM-dd格式的转换为毫秒值
     *
     * @param str yyyy-MM-dd
     * @return
     */
    public static long getStringToDate(String str) {
        // Yields midnight of that day in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 将yyyy-MM格式的转换为毫秒值
     * 下单页面  选择乘车月份的时候传的年月
     * @param str yyyy-MM
     * @return
     */
    public static long getStringToLongDateYM(String str) {
        // Yields midnight on the first day of that month, in local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static void ShowLog(String content) {
        Log.e("Binya商家端日志追踪", content);
    }

    /**
     * 计算2个日期相差的天数（yyyy-MM-dd）
     * @param startDate
     * @param endDate
     * @return
     */
    public static int calculateDays(String startDate, String endDate) {
        // Fields are read at fixed character positions, so both dates must be zero-padded
        // yyyy-MM-dd. The count includes both ends, so equal dates give 1.
        Log.e("金额计算: ", "startDate=" + startDate + ",endDate=" + endDate);
        // 解析日期字符串
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(5, 7));
        int startDay = Integer.parseInt(startDate.substring(8, 10));

        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(5, 7));
        int endDay = Integer.parseInt(endDate.substring(8, 10));

        if (startYear == endYear) {
            // Same year: a single inclusive count, so 2019-01-01 to 2019-01-31 gives 30 + 1 = 31.
            return calculateDaysInSameYear(startYear, startMonth, startDay,
                    endMonth, endDay);
        } else {
            // Across years, each end year is counted inclusively and the full years in between are
            // added: 2019-12-31 to 2020-01-01 gives 1 + 1 + 0 = 2.
            int days = 0;
            // 计算起始年份内的天数
            days += calculateDaysInSameYear(startYear, startMonth, startDay,
                    12, 31);
            // 计算结束年份内的天数
            days += calculateDaysInSameYear(endYear, 1, 1, endMonth, endDay);
            // 计算中间年份的天数（包括2月29日）
            days += calculateDaysInBetweenYears(startYear, endYear);
            return days;
        }
    }

    // 辅助方法：计算同一年内两个日期之间的天数
    private static int calculateDaysInSameYear(int year, int startMonth,
                                               int startDay, int endMonth, int endDay) {
        // getInstance starts from the current time of day. Reusing this Calendar for the end date
        // keeps hours, minutes and seconds equal, so the difference is a whole number of days.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, startMonth - 1); // 月份从0开始
        startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
        long startMillis = startCalendar.getTimeInMillis();

        // 沿用同一个Calendar，保持年份和时分秒一致
        startCalendar.set(Calendar.MONTH, endMonth - 1); // 月份从0开始
        startCalendar.set(Calendar.DAY_OF_MONTH, endDay);
        long endMillis = startCalendar.getTimeInMillis();

        // 将毫秒转换为天
        long diff = endMillis - startMillis;
        long oneDayMillis = 24 * 60 * 60 * 1000;
        // Integer division by one day's milliseconds, plus one for the start day, so the same
        // start and end day give 1.
        return (int) (diff / oneDayMillis) + 1; // 包括第一天
    }

    // 辅助方法：计算起始年份和结束年份之间各年份的天数
    private static int calculateDaysInBetweenYears(int startYear, int endYear) {
        int days = 0;
        // 从起始年份的下一年开始计算
        for (int year = startYear + 1; year < endYear; year++) {
            // Applies the Gregorian leap rule to the years strictly between the two ends: 2019 to
            // 2021 adds 366 for 2020 only.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                // 闰年
                days += 366;
            } else {
                // 平年
                days += 365;
            }
        }
        return days;
    }

    /**
     *  计算当前到指定时间的毫秒数
     * @param time    //yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static Long calLeftSeconds(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long endSecond = date.getTime();
        // Returns the milliseconds until time, which go negative once it is past. On a parse
        // failure, date holds a moment just before the second new Date, so the result is zero or a
        // small negative value.
        return endSecond - new Date().getTime();
    }
}
