// Plain stand-in for the AMap map SDK (native renderer): a circle overlay; no caller adds one to a map.
package com.amap.api.maps.model;

public final class Circle {

    public void setCenter(LatLng center) {
    }

    public void remove() {
    }
}
