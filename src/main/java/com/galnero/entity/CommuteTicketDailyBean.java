/*
 * Holds one day's commute tickets by shift: code, message, timestamp and a list of DataDTO rows,
 * each with ticket status, bought count, stock, seat count, shift id, price and start date and
 * time. There is no logic, and field names match the sample keys.
 */
package com.galnero.entity;

import java.util.List;

public class CommuteTicketDailyBean {

    /**
     * code : 0
     * message :
     * timestamp : 1692675717337
     * data : [{"ticketStatus":2,"buyNumber":0,"hasBought":false,"stocks":0,"seatNumber":19,"status":1,"lineShiftId":70383,"price":3300,"startDate":"2023-08-25","startTime":"18:10"},{"ticketStatus":2,"buyNumber":0,"hasBought":false,"stocks":0,"seatNumber":37,"status":1,"lineShiftId":70384,"price":0,"startDate":"2023-08-25","startTime":"18:30"},{"ticketStatus":2,"buyNumber":0,"hasBought":false,"stocks":0,"seatNumber":47,"status":1,"lineShiftId":70385,"price":3300,"startDate":"2023-08-25","startTime":"18:50"},{"ticketStatus":0,"buyNumber":0,"hasBought":false,"stocks":46,"seatNumber":46,"status":0,"lineShiftId":70386,"price":3300,"startDate":"2023-08-25","startTime":"19:10"},{"ticketStatus":0,"buyNumber":0,"hasBought":false,"stocks":46,"seatNumber":46,"status":0,"lineShiftId":700001,"price":10000,"startDate":"2023-08-25","startTime":"19:30"},{"ticketStatus":0,"buyNumber":0,"hasBought":false,"stocks":47,"seatNumber":47,"status":0,"lineShiftId":800001,"price":8000,"startDate":"2023-08-25","startTime":"19:50"},{"ticketStatus":0,"buyNumber":0,"hasBought":false,"stocks":47,"seatNumber":47,"status":0,"lineShiftId":200001,"price":12000,"startDate":"2023-08-25","startTime":"20:10"},{"ticketStatus":0,"buyNumber":0,"hasBought":false,"stocks":14,"seatNumber":14,"status":0,"lineShiftId":900003,"price":2200,"startDate":"2023-08-25","startTime":"20:30"}]
     */

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO {
        /**
         * ticketStatus : 2
         * buyNumber : 0
         * hasBought : false
         * stocks : 0
         * seatNumber : 19
         * status : 1
         * lineShiftId : 70383
         * price : 3300
         * startDate : 2023-08-25
         * startTime : 18:10
         */

        public int ticketStatus;
        /**
         * buyNumber and hasBought are kept apart; the sample pairs 0 with false, and nothing here
         * derives one from the other.
         */
        public int buyNumber;
        public boolean hasBought;
        /**
         * In the sample, rows with ticketStatus 0 have stocks equal to seatNumber (46 and 46),
         * while rows with ticketStatus 2 have stocks 0 out of 19 seats; this class does not
         * compute one from the other.
         */
        public int stocks;
        public int seatNumber;
        public int status;
        public int lineShiftId;
        /**
         * price is an int; the sample has 3300 in most rows and 0 in one, so a zero price must be
         * allowed.
         */
        public int price;
        public String startDate;
        public String startTime;
    }
}
