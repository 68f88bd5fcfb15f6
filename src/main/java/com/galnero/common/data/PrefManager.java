/*
 * Reads and writes the app's default SharedPreferences. The store is fetched again through
 * GApp.instance() on each call, so these methods work only after GApp.onCreate has set the
 * instance. Setters use apply, which updates memory at once and writes to disk in the background.
 */
package com.galnero.common.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galnero.GApp;

/**
 * App-wide settings that do not depend on who is logged in.
 */
public class PrefManager {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GApp.instance());
    }

    public static String getPrefString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getPrefInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setPrefInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setPrefLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
