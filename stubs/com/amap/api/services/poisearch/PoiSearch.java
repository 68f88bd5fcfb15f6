// Plain stand-in for the AMap search SDK (search service): answers from the places file (PoiItem.places): places whose name or
// address holds the keyword, in the query's city (name or code) when one is given, within the bound (nearest first) when set.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** Keyword, category (not matched: the places file has no category codes) and city; pages count from 0. */
    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query.trim();
            this.city = city == null ? "" : city.trim();
        }

        public String getQueryString() {
            return query;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setExtensions(String extensions) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches now and answers on the main looper right after. */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : PoiItem.places()) {
            if ((query.query.isEmpty() || place.getTitle().contains(query.query) || place.getSnippet().contains(query.query))
                    && inCity(place) && (bound == null || place.distanceTo(bound.center) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(place -> place.distanceTo(bound.center)));
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    private boolean inCity(PoiItem place) {
        String city = query.city;
        return city.isEmpty() || city.equals(place.getCityCode()) || city.equals(place.getAdCode())
                || (!place.getCityName().isEmpty() && (place.getCityName().startsWith(city) || city.startsWith(place.getCityName())));
    }
}
