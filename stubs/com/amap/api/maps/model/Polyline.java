// Plain stand-in for the AMap map SDK (native renderer): a line the map keeps and never draws.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final AMap map;
    private final List<LatLng> points;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
