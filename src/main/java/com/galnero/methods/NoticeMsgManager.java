/*
 * Keeps closed notice ids in a static in-memory set and checks whether a notice is inside its
 * display window by server time.
 */
package com.galnero.methods;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.NoticeMsgInfo;

import java.util.Date;
import java.util.HashSet;

/**
 * 为记录消息关闭的地方
 *
 */

public class NoticeMsgManager {
    private static HashSet<Long> noticeClosedHashSet = new HashSet<>();

    /**
     * Bounds are strict and a null bound gives false: a 10:00–12:00 window shows at 11:00 but not
     * at exactly 10:00.
     */
    public static boolean isInShowTime(NoticeMsgInfo msgInfo) {
        Date serverTime = new Date(TimeUtil.getServerTime());
        return msgInfo.startTime != null && msgInfo.endTime != null && msgInfo.startTime.before(serverTime) && msgInfo.endTime.after(serverTime);
    }

    public static void setClose(long id) {
        noticeClosedHashSet.add(id);
    }

    public static boolean isClosed(long id) {
        return noticeClosedHashSet.contains(id);
    }
}
