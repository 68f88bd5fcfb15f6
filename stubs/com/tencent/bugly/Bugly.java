// Plain stand-in for Bugly crash reporting and upgrades (analytics and app-store service): there is no report server here.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
    }
}
