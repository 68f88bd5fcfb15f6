package com.galnero.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebView;

/**
 * Started from the splash: creates one WebView so the web engine is loaded before the first H5
 * page opens, then stops.
 */
public class WebViewService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new WebView(getApplicationContext()).destroy();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
