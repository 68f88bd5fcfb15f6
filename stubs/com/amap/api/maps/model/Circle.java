// Plain stand-in for the AMap map SDK (native renderer): a circle overlay; no caller adds one to a map.
package com.amap.api.maps.model;

public final class Circle {

    private LatLng center;

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void remove() {
    }
}
