package com.galnero.event;

/**
 * Posted when messages were marked read, so unread counts are shown again.
 */
public class ClearUnReadEvent {
}
