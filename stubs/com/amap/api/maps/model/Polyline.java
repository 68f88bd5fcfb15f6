// Plain stand-in for the AMap map SDK (native renderer): a line the map keeps and never draws.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polyline {

    private final AMap map;

    public Polyline(AMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
