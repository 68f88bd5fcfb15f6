/*
 * Drawn lines are kept in allPolyLines through addPolyLine and node markers in stationMarkers, so
 * removeFromMap, setNodeIconVisibility and zoomToSpan can act on each of them. mAMap, startPoint
 * and endPoint are never assigned here and must be set before drawing or zooming.
 */
package com.galnero.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.galnero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图路线覆盖物的基类：记录画到地图上的折线和节点图标，统一移除和缩放。
 */
public class RouteOverlay {
    protected List<Marker> stationMarkers = new ArrayList<Marker>();
    protected List<Polyline> allPolyLines = new ArrayList<Polyline>();
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected AMap mAMap;
    protected Context mContext;
    /**
     * The last value given to setNodeIconVisibility; true until it is first called.
     */
    protected boolean nodeIconVisible = true;

    public RouteOverlay(Context context) {
        mContext = context;
    }

    /**
     * 去掉路线上的节点图标和折线。
     */
    public void removeFromMap() {
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline polyline : allPolyLines) {
            polyline.remove();
        }
    }

    /**
     * 节点图标是否显示。
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            // Only markers already in the list change; the flag above keeps the setting.
            marker.setVisible(visible);
        }
    }

    protected BitmapDescriptor getDriveBitmapDescriptor() {
        // Each call builds a new descriptor from the drawable resource.
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_route_driver_default);
    }

    public void addPolyLine(PolylineOptions options) {
        if (options == null) {
            return;
        }
        // mAMap must be set before this call; a null polyline returned by the map is not kept.
        Polyline polyline = mAMap.addPolyline(options);
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    /**
     * 移动镜头到路线的起终点范围。
     */
    public void zoomToSpan() {
        if (startPoint != null && mAMap != null) {
            // 50 is the padding kept between the bounds and the edge of the map.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50));
        }
    }

    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        // The box spans only the two end points, not the points along the lines.
        b.include(startPoint);
        b.include(endPoint);
        return b.build();
    }
}
