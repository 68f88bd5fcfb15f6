// Plain stand-in for the AMap map SDK (native renderer): a marker the map keeps and never draws; it can be moved, tagged and removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private LatLng position;
    private boolean visible;
    private float alpha = 1;
    private float zIndex;
    private int period;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * The title is dropped here; AMap keeps it for getTitle and the info window.
     */
    public void setTitle(String title) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * The angle is dropped here; AMap turns the marker's icon by it.
     */
    public void setRotateAngle(float rotateAngle) {
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Drawing order only: nothing to change on a map that draws nothing. */
    public void setToTop() {
    }

    public void showInfoWindow() {
        map.setInfoWindowShown(this, true);
    }

    public void hideInfoWindow() {
        map.setInfoWindowShown(this, false);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public void destroy() {
        remove();
    }
}
