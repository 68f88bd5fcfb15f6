// Plain stand-in for the AMap navigation SDK (native route engine): a route end or waypoint.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class NaviPoi {

    public final LatLng coordinate;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.coordinate = coordinate;
    }
}
