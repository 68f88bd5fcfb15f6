/*
 * Thin wrapper over android.util.Log whose five level methods pass tag and message through
 * unchanged while LOG_ENABLE is true.
 */
package com.selrivex.jpush;

import android.util.Log;

public class Logger {
    /**
     * Compile-time constant; setting it false silences every method here.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String info) {
        if (LOG_ENABLE) {
            Log.i(tag, info);
        }
    }

    public static void v(String tag, String info) {
        if (LOG_ENABLE) {
            Log.v(tag, info);
        }
    }

    public static void d(String tag, String info) {
        if (LOG_ENABLE) {
            Log.d(tag, info);
        }
    }

    public static void w(String tag,String info){
        if(LOG_ENABLE){
            Log.w(tag,info);
        }
    }

    public static void e(String tag,String info){
        if(LOG_ENABLE){
            Log.e(tag,info);
        }
    }
}
