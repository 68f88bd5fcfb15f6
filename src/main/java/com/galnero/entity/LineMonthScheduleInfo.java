/*
 * One month's ticket offer for a line: prices, seat counts, date range, status, and an isSelect
 * flag for the user's pick.
 */
package com.galnero.entity;

import java.io.Serializable;

/*******************
 * 类说明：线路按月的班次信息
 *********************/
public class LineMonthScheduleInfo implements Serializable {

    public double originalPrice;//原始价格

    //车票个数
    public int validSeat;

    public int dayCount;

    public String month;//月份

    public String startDate;

    public String endDate;

    public int totalSeat;

    public double monthPrice;//月票价格

    public int status;

    //是否被选中
    public boolean isSelect;

    public int ticketStatus;
}
