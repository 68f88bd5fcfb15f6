/*
 * Reads the channel from the app manifest's meta-data once and keeps it in a static field, so
 * later calls return the stored value without asking the PackageManager again.
 */
package com.galnero.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 渠道号: read from the manifest's meta-data UMENG_CHANNEL, set per store package.
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static String channel;

    /**
     * Returns defaultChannel when the manifest names none.
     */
    public static String getChannel(Context context, String defaultChannel) {
        // Only a channel that was found is stored, so when none is found the manifest is read
        // again on every call.
        if (!TextUtils.isEmpty(channel)) return channel;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // ApplicationInfo.metaData is null when the app declares no meta-data at all, so it is
            // checked first.
            Object value = metaData == null ? null : metaData.get(CHANNEL_KEY);
            // toString is used because a numeric meta-data value comes back as an Integer rather
            // than a String.
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                channel = value.toString();
                return channel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The default is returned but not stored.
        return defaultChannel;
    }
}
