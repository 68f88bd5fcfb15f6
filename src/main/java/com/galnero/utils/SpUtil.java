/*
 * Provides a process-wide wrapper around the "Passenger" SharedPreferences file, created lazily
 * from the application instance. Writes commit synchronously, and reads return fixed defaults when
 * a key is missing: an empty string, -1 for int and 0 for long.
 */
package com.galnero.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galnero.GApp;

public class SpUtil {

    public static final String SP_NAME = "Passenger";
    public static final String TAG_STREAMTYPE = "streamType";
    public static final String TAG_MEDIATYPE = "mediaType";
    public static final String TAG_TEMPERATURESHOW = "temperatureShow";
    public static final String TAG_SERVER = "server";
    public static final String TAG_PORT = "port";
    public static final String TAG_PROTOCOL = "protocol";
    private final SharedPreferences sp;
    /**
     * putString and putInt share this single editor, while putLone creates its own editor for each
     * write.
     */
    private final SharedPreferences.Editor edit;
    public static SpUtil instance;

    private SpUtil() {
        // GApp.instance() must already be set before the first getInstance call, or construction
        // fails.
        sp = GApp.instance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    public static SpUtil getInstance() {
        if (instance == null) {
            synchronized (SpUtil.class) {
                if (instance == null) {
                    instance = new SpUtil();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        edit.putString(key, value);
        // commit writes to disk on the calling thread; its success flag is ignored.
        edit.commit();
    }

    public void putInt(String key, int value) {
        edit.putInt(key, value);
        edit.commit();
    }

    public void putLone(String key, long value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public String getString(String key) {
        if (key!=null && key.equals("token")) {
            // Only whether a token exists is logged; the value is masked as "***".
            Log.e("测试拦截器: ","token="+(sp.getString(key, "").isEmpty() ? "" : "***"));
        }
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        // -1 is indistinguishable from a stored -1, so callers cannot use it alone to detect a
        // missing key.
        return sp.getInt(key, -1);
    }

    public long getLone(String key) {
        // A missing key reads as 0, just like a stored zero.
        return sp.getLong(key, 0);
    }

}
