// Plain stand-in for the Alipay payment SDK's log helper (billing service): writes to the Android log.
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
