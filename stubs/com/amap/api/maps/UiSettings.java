// Plain stand-in for the AMap map SDK (native renderer): the map has no controls or gestures to set.
package com.amap.api.maps;

public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
