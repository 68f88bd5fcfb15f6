/*
 * Event whose refund flag starts false; senders set the field directly.
 */
package com.galnero.event;

public class RefreshPayStateChangeEvent {

    public boolean isRefundTicket=false;

    public RefreshPayStateChangeEvent() {}
}
