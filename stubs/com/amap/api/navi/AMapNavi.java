// Plain stand-in for the AMap navigation SDK (native route engine): a driving route is straight lines from the start through the
// waypoints to the end, driven at 40 km/h; every registered listener hears of it on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() throws AMapException {
        return naviPaths;
    }

    /**
     * The strategy is ignored and the answer is always true; AMap plans the route by strategy and
     * can fail.
     */
    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        List<NaviPoi> points = new ArrayList<>();
        points.add(from);
        points.addAll(wayPoints);
        points.add(to);
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(points.get(i - 1).coordinate, points.get(i).coordinate);
        }
        naviPaths.clear();
        // Only one path, always under key 0; AMap keys each path by its route id.
        naviPaths.put(0, new AMapNaviPath(Math.round(length), Math.round(length / (40 / 3.6f))));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess(new AMapCalcRouteResult());
            }
        });
        return true;
    }
}
