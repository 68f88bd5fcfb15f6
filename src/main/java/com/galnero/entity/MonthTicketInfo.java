package com.galnero.entity;

/**
 * 月票信息
 */
public class MonthTicketInfo {

    /**
     * 月票日历中有票的一天, date 为 yyyy-MM-dd
     */
    public static class MonthDay {
        public String date;
    }
}
