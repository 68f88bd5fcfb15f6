/*
 * onStartCommand reads the city code, creates the OfflineMapManager once with this service as its
 * download listener, and starts the download. onDownload stops the service when progress reaches
 * 100, and onDestroy releases the manager.
 */
package com.galnero.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;

/**
 * Downloads the offline map of the city in the "cityCode" extra (MainActivity starts it over Wi-Fi
 * when the located city has none) and stops when the download is complete.
 */
public class OfflineMapService extends Service implements OfflineMapManager.OfflineMapDownloadListener {
    private OfflineMapManager mapManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and a missing code are handled alike: this start request is dropped.
        String cityCode = intent == null ? null : intent.getStringExtra("cityCode");
        if (TextUtils.isEmpty(cityCode)) {
            // stopSelf(startId) stops the service only if no later start has arrived, so a newer
            // request keeps it alive.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (mapManager == null) {
            mapManager = new OfflineMapManager(this, this);
        }
        try {
            mapManager.downloadByCityCode(cityCode);
        } catch (AMapException e) {
            e.printStackTrace();
            // A download that can't be started ends this start request.
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // completeCode is the progress in percent; stopSelf() without an id stops the service even
        // when later starts asked for other cities.
        if (completeCode >= 100) {
            stopSelf();
        }
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
    }

    @Override
    public void onDestroy() {
        if (mapManager != null) {
            mapManager.destroy();
        }
        super.onDestroy();
    }
}
