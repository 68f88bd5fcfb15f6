// Plain stand-in for the AMap search SDK (search service): reverse geocoding from the places file (PoiItem.places): the nearest
// place gives the address, city code and road; its name is the building when it lies within the query's radius.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks up now and answers on the main looper right after; with no places the address is empty. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem place = PoiItem.nearest(query.getPoint());
        RegeocodeAddress address = place == null ? new RegeocodeAddress("", "", "", "")
                : new RegeocodeAddress(place.getSnippet(), place.distanceTo(query.getPoint()) <= query.radius ? place.getTitle() : "",
                place.getRoad(), place.getCityCode());
        RegeocodeResult result = new RegeocodeResult(query, address);
        OnGeocodeSearchListener listener = this.listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }
}
