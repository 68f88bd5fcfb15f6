// Plain stand-in for Umeng analytics (analytics service): there is no analytics account here, so no app key.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static String getAppkey(Context context) {
        return null;
    }
}
