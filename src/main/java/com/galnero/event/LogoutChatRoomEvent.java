/*
 * A field-less event whose delivery alone is the signal.
 */
package com.galnero.event;

public class LogoutChatRoomEvent {

    public LogoutChatRoomEvent() { }
}
