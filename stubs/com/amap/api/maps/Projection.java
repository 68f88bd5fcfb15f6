// Plain stand-in for the AMap map SDK (native renderer): screen points from the camera and the view size, on the Web Mercator plane.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double[] center = world(camera.target, camera.zoom);
        double[] point = world(latLng, camera.zoom);
        return new Point((int) Math.round(map.width() / 2.0 + point[0] - center[0]),
                (int) Math.round(map.height() / 2.0 + point[1] - center[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double[] center = world(camera.target, camera.zoom);
        return latLng(center[0] + point.x - map.width() / 2.0, center[1] + point.y - map.height() / 2.0, camera.zoom);
    }

    /** Pixel coordinates of a point on the whole world map at a zoom (256 pixels wide at zoom 0). */
    static double[] world(LatLng latLng, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng latLng(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, x / size * 360 - 180);
    }
}
