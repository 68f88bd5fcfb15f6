/*
 * Keeps one car marker on an AMap and slides it toward each new location fix. locationChanged and
 * locationShow store the fix in point, then moveLocationMarker rotates the marker and animates it
 * there over 3000 ms using PointEvaluator. addMarker replaces any existing marker and remove
 * clears it; the animator listeners keep writing to the shared marker and circle after the calls
 * return.
 */
package com.galnero.overlay.carmove;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.galnero.R;
import com.galnero.ui.fragment.OnAndOffSiteFragment;

/**
 * 定位点覆盖类，设置定位点坐标，移除定位点
 */
public class LocOverlay {

    private LatLng point;
    private Marker locMarker;
    private Circle locCircle;
    private float radius;
    private AMap aMap;

    public LocOverlay(AMap amap) {
        this.aMap = amap;
    }

    /**
     * A marker is created only if none exists and rotate is non-zero; with no marker and rotate 0
     * nothing moves and null is returned.
     */
    public Marker locationChanged(AMapLocation location, float rotate) {
        Log.e("测试位置移动: ", "-----------------------------------locationChanged");
        point = new LatLng(location.getLatitude(), location.getLongitude());
        radius = location.getAccuracy();
        if (locMarker == null && rotate != 0) {
            addMarker(1);
        }
        moveLocationMarker(rotate);
        return locMarker;
    }

    /**
     * Always rebuilds the marker, places it at (lat, lon) and then animates it from there to the
     * location fix, so the car is seen travelling from the given point.
     */
    public Marker locationShow(AMapLocation location, float rotate, double lat, double lon) {
        Log.e("测试位置移动: ", "-----------------------------------locationShow");
        point = new LatLng(location.getLatitude(), location.getLongitude());
        radius = location.getAccuracy();
        addMarker(2);
        locMarker.setPosition(new LatLng(lat, lon));
        moveLocationMarker(rotate);
        return locMarker;
    }

    private void moveLocationMarker(float rotate) {
        if (locMarker != null && locMarker.getPosition() != null) {
            Log.e("测试位置移动: ", "-----------------------------------moveLocationMarker");
            locMarker.setPeriod(OnAndOffSiteFragment.carMarkerPeriod);
            LatLng position = locMarker.getPosition();
            LatLng point = this.point;
            // The heading is mirrored before use: rotate 90 becomes an angle of 270, and rotate 0
            // becomes 360.
            locMarker.setRotateAngle(360 - rotate);
            // The end point is captured from this.point now, so a later fix does not redirect this
            // animation; each call starts another animator without stopping earlier ones.
            ValueAnimator latlngAnimator = ValueAnimator.ofObject(new PointEvaluator(), position, point);
            latlngAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LatLng curPosition = (LatLng) animation.getAnimatedValue();
                    if (locCircle != null) {
                        locCircle.setCenter(curPosition);
                    }
                    if (locMarker != null) {
                        locMarker.setPosition(curPosition);
                    }
                }
            });
            latlngAnimator.setDuration(3000);
            latlngAnimator.start();
        }
    }

    private void moveTo(LatLng point, float rotate) {

        // With no marker the new one is placed at the stored point, not at the point argument, and
        // the rotation is not applied.
        if (locMarker == null) {
            addMarker(3);
        } else {
            try {
                locMarker.setVisible(true);
                locMarker.setPosition(point);
                locMarker.setRotateAngle(rotate);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private Marker addMarker(int type) {
        Log.e("测addMarker: ", "type=" + type);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.car);

        // Removing the old marker first keeps a single car icon on the map; the 0.5/0.5 anchor
        // centres the icon on the coordinate.
        if (locMarker != null) {
            locMarker.remove();
        }

        locMarker = aMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(icon)
                .anchor(0.5f, 0.5f));
        locMarker.setZIndex(4);

        return locMarker;
    }

    public void remove() {
        if (locMarker != null) {
            locMarker.remove();
            // Nulling the field lets the next locationChanged or locationShow build a fresh
            // marker.
            locMarker.destroy();
            locMarker = null;
        }

        if (locCircle != null) {
            locCircle.remove();
            locCircle = null;
        }
    }

    public class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            LatLng startPoint = (LatLng) startValue;
            LatLng endPoint = (LatLng) endValue;
            // Linear interpolation per axis: halfway (fraction 0.5) from (30, 120) to (32, 122)
            // gives (31, 121).
            double latitude = startPoint.latitude + (endPoint.latitude - startPoint.latitude) * fraction;
            double longitude = startPoint.longitude + fraction * (endPoint.longitude - startPoint.longitude);
            return new LatLng(latitude, longitude);
        }
    }

    private float getRotate(LatLng startPoint, LatLng endPoint) {
        if (startPoint != null && endPoint != null) {
            // 两点连线相对正北方向的角度（度）
            return (float) (Math.atan2(endPoint.longitude - startPoint.longitude,
                    endPoint.latitude - startPoint.latitude) / Math.PI * 180);
        }
        return 0;
    }
}
