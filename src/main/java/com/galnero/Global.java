/*
 * Holds app-wide screen metrics and the shared string keys: broadcast action names and preference
 * keys. All are public static fields that other classes read and write directly.
 */
package com.galnero;

/**
 * 全局参数
 */
public class Global {

    /**
     * These screen values are mutable statics. They read 0 until some code assigns them.
     */
    public static float density;
    public static int screenRealWidth;
    public static int screenRealHeight;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * The two action strings and the next two keys are not final, so any class can reassign them.
     * Senders and receivers then agree only if each reads the value after any change.
     */
    public static String RECEIVER_ACTION_WX_PAY = "com.galnero.wx.pay";
    public static String RECEIVER_ACTION_NOTIFY_ENTERPRISE_BUS = "com.galnero.notify.enterprose.bus";

    public static String IS_FIRST_SPLASH = "firstsplash";
    public static String HAS_SHOW_LEAD = "has_show_lead";
    /**
     * These final keys name stored preference entries. Changing one makes entries saved under the
     * old string unreachable through it.
     */
    public static final String PREF_KEY_HOT_CITY_LIST = "pref.key.hot.city.list";
    public static final String PREF_KEY_GPS_CITY_CODE = "pref.key.gps.city.code";
    public static final String PREF_KEY_CURRENT_CITY_CODE = "pref.key.current.city.code";
    public static final String PREF_KEY_LAST_KNOW_TIME = "pref.last.know.time";
    public static final String PREF_KEY_LAST_KNOW_LAT = "pref.last.know.lat";
    public static final String PREF_KEY_LAST_KNOW_LNG = "pref.last.know.lng";
    public static final String PREF_KEY_CACHE_SYSTEM_MESSAGE = "pref.key.cache.system.message";
    public static final String PREF_KEY_CUSTOMER_SERVICE_PHONE = "pref.key.customer.service.phone";
    public static final String PREF_KEY_MEMBER_GROUP_LIST = "pref.key.member.group.list";
    public static final String PREF_KEY_IS_READ_SYSTEM_MESSAGE = "pref.key.is.read.system.message";
    public static final String PREF_KEY_IS_READ_ACTIVITY_AD_MESSAGE = "pref.key.is.read.activity.ad.message";
    public static final String PREF_KEY_LAST_SYSTEM_MESSAGE = "pref.key.last.system.message";
    public static final String PREF_KEY_LAST_ACTIVITY_AD = "pref.key.last.activity.ad";
}
