/*
 * Stores the map and converts the route search's start and end LatLonPoint values into LatLng
 * fields of RouteOverlay; addToMap then draws a single two-point polyline between them through
 * addPolyLine.
 */
package com.galnero.ui.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.galnero.overlay.RouteOverlay;

/**
 * 步行路线覆盖物：从起点到终点画一条步行线（路段细节不画）。
 */
public class WalkRouteOverlay extends RouteOverlay {

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
                            LatLonPoint start, LatLonPoint end) {
        super(context);
        this.mAMap = amap;
        this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    /**
     * 添加步行路线到地图中。
     */
    public void addToMap() {
        // The width is in screen pixels, and only the two endpoints are added, so the line is
        // straight.
        addPolyLine(new PolylineOptions().add(startPoint, endPoint).width(18));
    }
}
