/*
 * Event that passes a NoticeMsgInfo to subscribers by reference.
 */
package com.galnero.event;

import com.galnero.entity.NoticeMsgInfo;

public class NoticeMsgEvent {
    public NoticeMsgInfo noticeMsgInfo;

    public NoticeMsgEvent(NoticeMsgInfo noticeMsgInfo) {
        this.noticeMsgInfo = noticeMsgInfo;
    }
}
