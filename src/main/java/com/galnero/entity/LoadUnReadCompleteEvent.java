package com.galnero.entity;

/**
 * Posted when the unread messages have been loaded, so that screens can refresh their red points.
 */
public class LoadUnReadCompleteEvent {
}
