/*
 * Records which activity ads and system messages the user has opened, and remembers the last one
 * of each. Read IDs are kept in one preference string per kind, joined with "|": activity ads in
 * PrefManager and system messages in UserPrefManager. Each read method first checks membership
 * through the matching isRead method, so an ID is stored at most once. A ClearUnReadEvent is
 * posted only when a new ID is actually appended.
 */
package com.galnero.methods;

import android.text.TextUtils;

import com.galnero.Global;
import com.galnero.common.data.PrefManager;
import com.galnero.data.pref.UserPrefManager;
import com.galnero.event.ClearUnReadEvent;
import com.galnero.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MyMessageReadStatusHelper {
    /**
     * An empty or null ID counts as already read, so the method returns before storing anything or
     * posting an event.
     */
    public static void readActivityAD(String adId) {
        if (isReadThisActivityAD(adId)) {
            return;
        }
        String readStatus = PrefManager.getPrefString(Global.PREF_KEY_IS_READ_ACTIVITY_AD_MESSAGE, null);
        if (!TextUtils.isEmpty(readStatus)) {
            // With "7|12" stored and ID 30, the stored value becomes "7|12|30".
            readStatus += ("|" + adId);
            PrefManager.setPrefString(Global.PREF_KEY_IS_READ_ACTIVITY_AD_MESSAGE, readStatus);
        } else {
            PrefManager.setPrefString(Global.PREF_KEY_IS_READ_ACTIVITY_AD_MESSAGE, adId);
        }
        EventBus.getDefault().post(new ClearUnReadEvent());
    }

    public static void readSystemMessage(String messageId) {
        if (isReadThisSystemMessage(messageId)) {
            return;
        }
        String readStatus = UserPrefManager.getPrefString(Global.PREF_KEY_IS_READ_SYSTEM_MESSAGE, null);
        if (!TextUtils.isEmpty(readStatus)) {
            readStatus += ("|" + messageId);
            UserPrefManager.setPrefString(Global.PREF_KEY_IS_READ_SYSTEM_MESSAGE, readStatus);
        } else {
            UserPrefManager.setPrefString(Global.PREF_KEY_IS_READ_SYSTEM_MESSAGE, messageId);
        }
        EventBus.getDefault().post(new ClearUnReadEvent());
    }

    public static boolean isReadThisActivityAD(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return true;
        } else {
            String adMessageIds = PrefManager.getPrefString(Global.PREF_KEY_IS_READ_ACTIVITY_AD_MESSAGE, null);
            // Wrapping both the stored list and the ID in "|" makes the match exact. Stored
            // "5|123" becomes "|5|123|", which contains "|123|" but not "|12|".
            return !StringUtil.isEmptyString(adMessageIds) && ("|" + adMessageIds + "|").contains("|" + adId + "|");
        }
    }

    public static boolean isReadThisSystemMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return true;
        } else {
            String messageIds = UserPrefManager.getPrefString(Global.PREF_KEY_IS_READ_SYSTEM_MESSAGE, null);
            return !StringUtil.isEmptyString(messageIds) && ("|" + messageIds + "|").contains("|" + messageId + "|");
        }
    }

    public static void setLastActivityAd(String adId) {
        PrefManager.setPrefString(Global.PREF_KEY_LAST_ACTIVITY_AD, adId);
    }

    public static void setLastSystemMessage(String messageId) {
        UserPrefManager.setPrefString(Global.PREF_KEY_LAST_SYSTEM_MESSAGE, messageId);
    }

    /**
     * Returns "" when no ad was ever recorded.
     */
    public static String getLastActivityAd() {
        return PrefManager.getPrefString(Global.PREF_KEY_LAST_ACTIVITY_AD,
                "");
    }

    public static String getLastSystemMessage() {
        return UserPrefManager.getPrefString(Global.PREF_KEY_LAST_SYSTEM_MESSAGE,
                "");
    }

}
