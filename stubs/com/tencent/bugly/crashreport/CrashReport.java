// Plain stand-in for Bugly crash reporting (analytics service): a caught exception goes to the Android log instead of a server.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashReport", "caught exception", throwable);
    }
}
