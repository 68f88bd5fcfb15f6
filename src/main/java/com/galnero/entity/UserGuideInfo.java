/*
 * A guide message with its display condition, made of a position circle, a time window, a line id
 * and a start date.
 */
package com.galnero.entity;

/**
 * 乘车引导消息（get_user_guide 的 msg_list 条目）及其显示条件
 */
public class UserGuideInfo {
    public String id;
    public int type;
    public String text;
    public int fadeAway;
    public Condition condition;

    public class Condition {
        public Position positon;
        /**
         * TimeZone here is the inner class below, not java.util.TimeZone.
         */
        public TimeZone timeZone;
        public String togetherLineID;
        // yyyy-MM-dd
        public String startDate;
    }

    /**
     * radius 为正：距该点 radius 米以内；为负：|radius| 米以外
     */
    public class Position {
        public double lat;
        public double lng;
        /**
         * For example, a radius of 500 means within 500 m of the point, and -500 means more than
         * 500 m away.
         */
        public int radius;
    }

    /**
     * 秒
     */
    public class TimeZone {
        public long startTime;
        public long endTime;
    }
}
