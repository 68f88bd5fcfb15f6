/*
 * Wraps an AMap location client in a double-checked singleton that starts continuous high-accuracy
 * positioning once and forwards every fix to one replaceable outer listener. Fixes with error code
 * 0 are saved to MainActivity.location and to preferences as latitude, longitude, time in seconds
 * and city code, which the getters here read back. City codes resolve to Chinese names through a
 * map parsed lazily from the city_list.txt asset. A separate "current city" code is kept in
 * preferences for callers to set, apart from the GPS-derived code. destroy releases the client and
 * clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.galnero.methods;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.galnero.GApp;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.FileUtil;
import com.galnero.entity.SortCityInfo;
import com.galnero.ui.activity.MainActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationManager {

    /**
     * Makes option setup and client start happen once per manager instance, so later startLocation
     * calls only swap the outer listener. A new instance created after destroy starts with this
     * flag false again.
     */
    private boolean hasStartLocation = false;
    private HashMap<String, SortCityInfo> cityMap = new HashMap<>();
    private static MyLocationManager locManager;
    private static AMapLocationClientOption mLocationOption;
    /**
     * Static and reassigned by each new manager's constructor. It stays null if creating the
     * client threw.
     */
    private static AMapLocationClient mAMapLocationClient;
    private static MyLocationListener myLocationListener;

    private MyLocationManager() {
        try {
            mAMapLocationClient = new AMapLocationClient(GApp.instance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The forwarding listener starts with no outer listener; startLocation installs one.
        myLocationListener = new MyLocationListener(null);
    }

    public static MyLocationManager getInstance() {
        if (locManager == null) {
            synchronized (MyLocationManager.class) {
                if (locManager == null) {
                    locManager = new MyLocationManager();
                }
            }
        }
        return locManager;
    }


    /**
     * 获取最后一次定位记录 location
     */
    public LatLng getLastKnowLatLng() {
        LatLng latLng = null;
        try {
            double lat = Double.valueOf(PrefManager.getPrefString("pref.last.know.lat", "0.0"));
            double lng = Double.valueOf(PrefManager.getPrefString("pref.last.know.lng", "0.0"));
            latLng = new LatLng(lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * 开启定位
     */
    public void startLocation(AMapLocationListener listener, long intevral) {
        // When both Apputils checks hold, the method returns before starting the client and before
        // replacing the outer listener.
        if (Apputils.isNextThreeDays(Calendar.getInstance()) && Apputils.isVivoPhone()){
            return;
        }
        try {
            if (!hasStartLocation) {
                hasStartLocation = true;
                mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setNeedAddress(true);
                mLocationOption.setOnceLocation(false);
                mLocationOption.setWifiActiveScan(true);
                mLocationOption.setMockEnable(true);
                // Fixes arrive about every 10 000 ms, and setOnceLocation(false) keeps them
                // coming. The intevral argument does not affect this value.
                mLocationOption.setInterval(10000L);
                mLocationOption.setLocationCacheEnable(false);
                mAMapLocationClient.setLocationOption(mLocationOption);
                mAMapLocationClient.setLocationListener(myLocationListener);
                mAMapLocationClient.startLocation();
            }
            // Only one outer listener is held, so each call replaces the previous one even when
            // positioning is already running.
            if (mAMapLocationClient != null && myLocationListener != null) {
                myLocationListener.setListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 移除定位回调
     */
    public void stopLocation(AMapLocationListener listener) {
        // Clears whichever outer listener is current. The client keeps running and successful
        // fixes are still written to preferences; only destroy stops the client.
        if (myLocationListener != null && myLocationListener.listener != null) {
            myLocationListener.listener = null;
        }
    }


    public class MyLocationListener implements AMapLocationListener {
        public AMapLocationListener listener;

        public MyLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        public void setListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.e("测试定位: ", "code="+location.getErrorCode());
            // Only error code 0 updates the stored state. Failed fixes are still forwarded so the
            // outer listener can inspect the error code.
            if (location.getErrorCode() == 0) {
                MainActivity.location = location;
                PrefManager.setPrefString("pref.last.know.lat", "" + location.getLatitude());
                PrefManager.setPrefString("pref.last.know.lng", "" + location.getLongitude());
                // AMap time is in milliseconds, so dividing by 1000 stores seconds.
                PrefManager.setPrefLong("pref.last.know.time", location.getTime() / 1000);
                PrefManager.setPrefString("pref.key.gps.city.code", location.getCityCode());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * With no fix ever stored, the GPS code defaults to "025". Any code missing from the city map
     * falls back to the fixed name "南京" instead of null.
     */
    public String getGpsCityCn() {
        String cityCode = getGpsCityCode();
        if (getCityMap().containsKey(cityCode)) {
            return getCityMap().get(cityCode).cityNameCn;
        } else {
            return "南京";
        }
    }

    public String getGpsCityCode() {
        return PrefManager.getPrefString("pref.key.gps.city.code", "025");
    }

    public String getCurrentCityCn() {
        String cityCode = getCurrentCityCode();
        // Unlike getGpsCityCn, this returns null when no current city has been set or the code is
        // not in the map.
        if (!StringUtil.isEmptyString(cityCode) && getCityMap().containsKey(cityCode)) {
            return getCityMap().get(cityCode).cityNameCn;
        }
        return null;
    }

    public String getCityCn(String cityCode) {
        if (!StringUtil.isEmptyString(cityCode) && getCityMap().containsKey(cityCode)) {
            return getCityMap().get(cityCode).cityNameCn;
        }
        return null;
    }

    public String getCurrentCityCode() {
        return PrefManager.getPrefString("pref.key.current.city.code", null);
    }

    public void setCurrentCityCode(String cityCode) {
        PrefManager.setPrefString("pref.key.current.city.code", cityCode);
    }

    /**
     * Parsing happens only while the map is empty, so an unreadable or empty asset causes a
     * re-read on every call. Entries are keyed by the "code" field, and a duplicate code keeps the
     * last entry in the array.
     */
    public HashMap<String, SortCityInfo> getCityMap() {
        if (cityMap == null || cityMap.size() == 0) {
            // 从 assets 读取所有开通城市信息
            String result = FileUtil.getFromAssets(GApp.instance(), "city_list.txt");
            try {
                JSONArray arr = new JSONArray(result);
                int len = arr.length();
                JSONObject tempObj;
                for (int i = 0; i < len; i++) {
                    tempObj = arr.optJSONObject(i);
                    SortCityInfo sortCityInfo = new SortCityInfo();
                    sortCityInfo.cityCode = tempObj.optString("code");
                    sortCityInfo.cityNameCn = tempObj.optString("city");
                    sortCityInfo.sort = tempObj.optString("sort");
                    cityMap.put(sortCityInfo.cityCode, sortCityInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cityMap;
    }

    public SortCityInfo getCityInfoByCode(String cityCode) {
        return getCityMap().get(cityCode);
    }

    /**
     * Clearing locManager makes the next getInstance run the constructor again, which creates a
     * new client and resets hasStartLocation.
     */
    public void destroy() {
        if(mAMapLocationClient != null) {
            mAMapLocationClient.onDestroy();
        }
        locManager = null;
    }
}
