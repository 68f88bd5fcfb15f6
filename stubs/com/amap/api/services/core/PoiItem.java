// Plain stand-in for the AMap search SDK (search service): one place of the places file given at start in the system property
// passenger.places (a JSON array of {name, address, lat, lng, city, cityCode, adCode, adName, type, road}; sample: stubs/com/amap/places.json).
package com.amap.api.services.core;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String cityName;
    private final String cityCode;
    private final String adCode;
    private final String adName;
    private final String typeDes;
    private final String road;

    private PoiItem(JSONObject place) throws JSONException {
        title = place.getString("name");
        snippet = place.optString("address");
        point = new LatLonPoint(place.getDouble("lat"), place.getDouble("lng"));
        cityName = place.optString("city");
        cityCode = place.optString("cityCode");
        adCode = place.optString("adCode");
        adName = place.optString("adName");
        typeDes = place.optString("type");
        road = place.optString("road");
    }

    /** Stand-in's own: the places of the file named by passenger.places, none without the setting. */
    public static List<PoiItem> places() {
        List<PoiItem> places = new ArrayList<>();
        String path = System.getProperty("passenger.places", "");
        if (path.isEmpty()) {
            return places;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                places.add(new PoiItem(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places file " + path, e);
        }
        return places;
    }

    /** Stand-in's own: the place closest to a point, null when there are none. */
    public static PoiItem nearest(LatLonPoint point) {
        PoiItem nearest = null;
        for (PoiItem place : places()) {
            if (nearest == null || place.distanceTo(point) < nearest.distanceTo(point)) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** Stand-in's own: metres from this place to a point. */
    public float distanceTo(LatLonPoint other) {
        float[] result = new float[1];
        Location.distanceBetween(point.getLatitude(), point.getLongitude(), other.getLatitude(), other.getLongitude(), result);
        return result[0];
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getTypeDes() {
        return typeDes;
    }

    /** Stand-in's own: the road the place lies on, for reverse geocoding and location fixes. */
    public String getRoad() {
        return road;
    }
}
