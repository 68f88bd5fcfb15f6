// Plain stand-in for the AMap location SDK (device: positioning): one fix as AMapLocationClient hands it over.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String city = "";
    String cityCode = "";
    String adCode = "";
    String address = "";
    String aoiName = "";
    String road = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix; 12 when the run gives no position (the setting passenger.location is absent). */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getRoad() {
        return road;
    }
}
