package com.galnero.common.utils;

import android.util.Log;

/**
 * Logcat helpers: show() logs at debug level, showLogE() at error level.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void show(String msg) {
        Log.d(TAG, msg);
    }

    public static void show(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
