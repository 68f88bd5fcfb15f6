/*
 * Event carrying a selected time as an unparsed string.
 */
package com.galnero.event;

public class TicketsPayTimeFixNotify {


   public String selectTime;

   public TicketsPayTimeFixNotify(String selectTime) {
        this.selectTime = selectTime;
    }
}
