package com.galnero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens and services by class.
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }

    /**
     * Starts the download service for a city; the service reads the code from the "cityCode"
     * extra.
     */
    public static void startDownloadService(String cityCode, Context context, Class<?> service) {
        context.startService(new Intent(context, service).putExtra("cityCode", cityCode));
    }

    public static void stopService(Context context, Class<?> service) {
        context.stopService(new Intent(context, service));
    }
}
