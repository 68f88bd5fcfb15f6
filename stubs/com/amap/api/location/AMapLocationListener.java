// Plain stand-in for the AMap location SDK (device: positioning): where AMapLocationClient delivers its fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
