/*
 * Draws a driving route from a route search result onto the map. For each step it adds the step's
 * own polyline and a marker at its first point. It also adds a connector from the start point or
 * to the end point, and a bridge wherever one step's last point differs from the next step's
 * first. All lines share one texture and width and are stored in the base class lists so
 * removeFromMap can take them off. zoomToSpan fits the camera to the start, end and any through
 * points.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.galnero.R;
import com.galnero.overlay.RouteOverlay;
import com.galnero.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {

    private DrivePath drivePath;
    /**
     * Optional points to pass through; here they are used only to widen the camera bounds in
     * getLatLngBounds.
     */
    private List<LatLonPoint> mThroughPointList;
    protected List<Marker> mPassByMarkers = new ArrayList<Marker>();
    /**
     * While this stays false, step markers are added hidden, but they are still created and
     * recorded.
     */
    private boolean mNodeIconVisible = false;
    private Context context ;


    /**
     * Start and end points are converted at once, and convertToLatLng reads them directly, so both
     * must be non-null.
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                               LatLonPoint startPoint, LatLonPoint endPoint) {
        super(context);
        this.context = context;
        this.mAMap = amap;
        this.drivePath = drivePath;
        this.startPoint = convertToLatLng(startPoint);
        this.endPoint = convertToLatLng(endPoint);
    }

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                               LatLonPoint startPoint, LatLonPoint endPoint,
                               List<LatLonPoint> throughPointList) {
        super(context);
        this.context = context;
        this.mAMap = amap;
        this.drivePath = drivePath;
        this.startPoint = convertToLatLng(startPoint);
        this.endPoint = convertToLatLng(endPoint);
        this.mThroughPointList = throughPointList;
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public synchronized void addToMap() {
        // Each step needs a non-empty polyline, because its first and last points are read
        // unconditionally.
        List<DriveStep> driveSteps = drivePath.getSteps();
        for (int i = 0; i < driveSteps.size(); i++) {
            DriveStep step = driveSteps.get(i);
            LatLng latLng = convertToLatLng(step.getPolyline().get(0));
            // Steps before the last get a bridge to the next step, and the first of them also gets
            // the connector from the start point. The last step gets the connector to the end
            // point.
            if (i < driveSteps.size() - 1) {
                // 绘制起点到第一个路段的car路线
                if (i == 0) {
                    Polyline polyline = mAMap.addPolyline(new PolylineOptions()
                            .add(startPoint, latLng)
                            .setCustomTexture(getCustomBitmapDescriptor())
                            .width(getBuslineWidth()));
                    allPolyLines.add(polyline);
                }
                // 连接当前路段终点与下一路段起点
                LatLng curLatLng = convertToLatLng(step.getPolyline()
                        .get(step.getPolyline().size() - 1));
                LatLng nextLatLng = convertToLatLng(driveSteps.get(i + 1)
                        .getPolyline().get(0));

                // The bridge is skipped when consecutive steps already meet, for example when step
                // 1 ends exactly where step 2 starts.
                if (!curLatLng.equals(nextLatLng)) {
                    Polyline polyline = mAMap.addPolyline(new PolylineOptions()
                            .add(curLatLng, nextLatLng)
                            .setCustomTexture(getCustomBitmapDescriptor()).width(getBuslineWidth()));
                    allPolyLines.add(polyline);
                }
            } else {
                // 绘制最后一个路段到终点的驾车路段
                LatLng nexiLatLng = convertToLatLng(step.getPolyline().
                                get(step.getPolyline().size() - 1)
                );

                Polyline polyline = mAMap.addPolyline(new PolylineOptions()
                        .add(nexiLatLng, endPoint)
                        .setCustomTexture(getCustomBitmapDescriptor()).width(getBuslineWidth()));

                allPolyLines.add(polyline);
            }

            // The marker sits at the step's first point, centre-anchored, with the action and road
            // in its title and the instruction as its snippet.
            Marker marker = mAMap.addMarker(new MarkerOptions()

                    .position(latLng)
                    .title("方向:" + step.getAction()
                            + "\n道路:" + step.getRoad())
                    .snippet(step.getInstruction())
                    .anchor(0.5f, 0.5f)
                    .visible(mNodeIconVisible)
                            .icon(getDriveBitmapDescriptor())

            );
            stationMarkers.add(marker);

            List<LatLng> list = new ArrayList<LatLng>();
            PolylineOptions polylineOptions = new PolylineOptions()
                    .addAll(list)
                    .addAll(convertArrList(step.getPolyline()))
                    .setCustomTexture(getCustomBitmapDescriptor())
                    .width(getBuslineWidth());


            Polyline polyline = mAMap.addPolyline(polylineOptions);

            allPolyLines.add(polyline);

        }

    }

    public int getCustomDriverColor(){
        return Color.parseColor("#2d86e4");

    }

    /**
     * Makes a new descriptor from the resource on each call. Every segment in addToMap uses this
     * texture rather than a plain colour.
     */
    public BitmapDescriptor getCustomBitmapDescriptor() {
        return  BitmapDescriptorFactory.fromResource(R.drawable.icon_route_driver_default);
    }

    /**
     * 添加折线至地图并记录到列表。
     */
    @Override
    public void addPolyLine(PolylineOptions options) {
        // Null options are ignored, and a line is recorded only when the map returns one.
        if (options == null) {
            return;
        }
        Polyline polyline = mAMap.addPolyline(options);
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    /**
     * 去掉Node的点。
     */
    @Override
    public synchronized void removeFromMap() {
        // Base class cleanup runs first, then pass-by markers and each recorded polyline are
        // removed from the map. The lists themselves are not emptied.
        super.removeFromMap();
        if (mPassByMarkers != null) {
            for (Marker marker : mPassByMarkers) {
                marker.remove();
            }
        }
        if (allPolyLines != null) {
            for (Polyline polyline : allPolyLines) {
                polyline.remove();
            }
        }
    }

    /**
     * 地图缩放的等级
     */
    @Override
    public void zoomToSpan() {
        // Does nothing without a start point or a map. The camera moves without animation, with
        // dipToPx(110) padding around the bounds. Any error while building the bounds or moving
        // the camera is printed rather than thrown.
        if (startPoint != null) {
            if (mAMap == null) {
                return;
            }
            try {
                LatLngBounds bounds = getLatLngBounds();
                mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds
                        , Utils.dipToPx(context,110)));
            }  catch (Throwable e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Line width in pixels, shared by every segment drawn in addToMap.
     */
    protected float getBuslineWidth() {
        return Utils.dipToPx(context,17);
    }

    @Override
    protected LatLngBounds getLatLngBounds() {
        // Bounds cover the start and end points and extend to each through point when a list was
        // given; an empty list adds nothing.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (mThroughPointList != null && mThroughPointList.size() > 0) {
            for (int i = 0; i < mThroughPointList.size(); i++) {
                b.include(new LatLng(mThroughPointList.get(i).getLatitude(),
                        mThroughPointList.get(i).getLongitude()));
            }
        }
        return b.build();
    }

    /**
     * Null input yields an empty list rather than an error.
     */
    private List<LatLng> convertArrList(List<LatLonPoint> shapes) {
        List<LatLng> lineShapes = new ArrayList<LatLng>();
        if (shapes != null) {
            for (LatLonPoint point : shapes) {
                LatLng latLngTmp = convertToLatLng(point);
                lineShapes.add(latLngTmp);
            }
        }
        return lineShapes;
    }

    private LatLng convertToLatLng(LatLonPoint point) {

        return new LatLng(point.getLatitude(), point.getLongitude());
    }


}
