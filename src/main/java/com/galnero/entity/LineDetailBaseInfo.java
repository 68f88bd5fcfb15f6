/*
 * Extends LineInfo with the company, a promoter flag, ticket types with their discounts, and
 * remaining seats, all Serializable.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

/*******************
 * 类说明：线路详情的基础实体类
 *********************/
public class LineDetailBaseInfo extends LineInfo implements Serializable {
    public long togid;
    public long companyId;
    public String companyName;
    public int promoterFlag;
    /**
     * TicketInfo and SeatNumber are non-static inner classes, so creating one needs an enclosing
     * LineDetailBaseInfo instance.
     */
    public List<TicketInfo> ticketInfoList;
    public SeatNumber seatNumber;

    /**
     * 票种及折扣
     */
    public class TicketInfo implements Serializable {
        public String ticketType;
        public String ticketDiscount;
    }

    /**
     * 余票
     */
    public class SeatNumber implements Serializable {
        public int validSeat;
        public int ticketStatus;
    }
}
