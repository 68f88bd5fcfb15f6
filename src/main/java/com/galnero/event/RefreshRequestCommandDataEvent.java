/*
 * Field-less event whose arrival alone is the signal.
 */
package com.galnero.event;

public class RefreshRequestCommandDataEvent {


    public RefreshRequestCommandDataEvent() {}
}
