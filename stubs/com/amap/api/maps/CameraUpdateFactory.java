// Plain stand-in for the AMap map SDK (native renderer): camera moves on the Web Mercator plane of Projection.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((map, from) -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate((map, from) -> {
            Projection projection = map.getProjection();
            Point center = projection.toScreenLocation(from.target);
            LatLng target = projection.fromScreenLocation(new Point(Math.round(center.x + x), Math.round(center.y + y)));
            return new CameraPosition(target, from.zoom);
        });
    }

    /** Centres the bounds and takes the largest zoom (3 to 20) that fits them inside the padding; an unmeasured map keeps its zoom. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((map, from) -> {
            double[] sw = Projection.world(bounds.southwest, 0);
            double[] ne = Projection.world(bounds.northeast, 0);
            LatLng target = Projection.latLng((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
            double width = map.width() - 2 * padding;
            double height = map.height() - 2 * padding;
            double spanX = ne[0] - sw[0];
            double spanY = sw[1] - ne[1];
            if (width <= 0 || height <= 0 || (spanX == 0 && spanY == 0)) {
                return new CameraPosition(target, from.zoom);
            }
            double zoom = Math.log(Math.min(width / spanX, height / spanY)) / Math.log(2);
            return new CameraPosition(target, (float) Math.max(3, Math.min(20, zoom)));
        });
    }
}
