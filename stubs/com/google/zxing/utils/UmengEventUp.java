// Plain stand-in for the scanner module's analytics wrapper (analytics service): records nothing.
package com.google.zxing.utils;

import android.content.Context;

public class UmengEventUp {

    public static void pageAnalyse(String page, boolean start) {
    }

    public static void objectUpEvent(Context context, String eventId, String name, long value, String key, String extra) {
    }
}
