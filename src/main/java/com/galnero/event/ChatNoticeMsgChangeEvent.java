package com.galnero.event;

/**
 * A chat notice changed; message lists redraw their unread marks.
 */
public class ChatNoticeMsgChangeEvent {
}
