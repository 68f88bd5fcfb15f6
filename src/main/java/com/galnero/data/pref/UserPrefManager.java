package com.galnero.data.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnero.GApp;
import com.galnero.entity.UserInfo;

/**
 * Settings kept apart for each user: one preferences file per logged-in user id.
 */
public class UserPrefManager {

    private static SharedPreferences prefs() {
        return GApp.instance().getSharedPreferences("user_" + UserInfo.getUserId(), Context.MODE_PRIVATE);
    }

    public static String getPrefString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
