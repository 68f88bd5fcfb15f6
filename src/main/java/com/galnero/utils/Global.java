/*
 * Holds process-wide static values: screen size and density fields that read 0 until assigned,
 * plus string keys and action names.
 */
package com.galnero.utils;

public class Global {
    public static float density;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenRealHeight;
    public static int screenRealWidth;

    /**
     * These four strings are not final and can be reassigned at runtime; the PREF_KEY constants
     * below cannot.
     */
    public static String IS_FIRST_SPLASH = "firstsplash";
    public static String RECEIVER_ACTION_WX_PAY    = "com.galnero.wx.pay";

    public static String HAS_SHOW_LEAD = "has_show_lead";

    public static String RECEIVER_ACTION_NOTIFY_ENTERPRISE_BUS = "com.galnero.notify.enterprose.bus";




    public static final String PREF_KEY_GPS_CITY_CODE     = "pref.key.gps.city.code";
    public static final String PREF_KEY_CURRENT_CITY_CODE = "pref.key.current.city.code";
    public static final String PREF_KEY_HOT_CITY_LIST     = "pref.key.hot.city.list";
    //记录上一次定位信息
    public static final String PREF_KEY_LAST_KNOW_TIME = "pref.last.know.time";
    public static final String PREF_KEY_LAST_KNOW_LAT = "pref.last.know.lat";
    public static final String PREF_KEY_LAST_KNOW_LNG = "pref.last.know.lng";
}
