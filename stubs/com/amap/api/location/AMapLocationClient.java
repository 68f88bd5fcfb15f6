// Plain stand-in for the AMap location SDK (device: positioning): answers the position the run gives in the system property
// passenger.location = "lat,lng[,city[,adcode[,citycode]]]" (error code 12 without it); the address fields come from the
// nearest place of the places file (see PoiItem.places), the city fields given in the setting win.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                main.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The first fix comes on the main looper right after; without one-shot mode another follows every interval. */
    public void startLocation() {
        main.removeCallbacks(locate);
        main.post(locate);
    }

    public void stopLocation() {
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty("passenger.location", "").trim();
        if (setting.isEmpty()) {
            location.errorCode = 12;
            return location;
        }
        String[] parts = setting.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        PoiItem place = PoiItem.nearest(new LatLonPoint(location.getLatitude(), location.getLongitude()));
        if (place != null) {
            location.address = place.getSnippet();
            location.aoiName = place.getTitle();
            location.road = place.getRoad();
            location.city = place.getCityName();
            location.adCode = place.getAdCode();
            location.cityCode = place.getCityCode();
        }
        if (parts.length > 2) {
            location.city = parts[2].trim();
        }
        if (parts.length > 3) {
            location.adCode = parts[3].trim();
        }
        if (parts.length > 4) {
            location.cityCode = parts[4].trim();
        }
        return location;
    }
}
