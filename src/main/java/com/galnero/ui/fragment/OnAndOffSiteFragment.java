/*
 * Shows a bus line on an AMap map with site markers, driving route segments, the device location
 * and a bus marker moved by pushed positions. Host code supplies sites through setPathData, which
 * clears the map, draws markers with addMapMarker and plans routes in overlapping groups of up to
 * four sites, each taken from cache or from an asynchronous drive search. Route results and the
 * public camera methods post to the shared handler, whose HANDLER_SET_DATA_FINISH message moves
 * the camera according to viewCameraType. Flags set by the host (isBuyTickets, isCharater, hasGps,
 * hasCamera, carIsRunning, allConfigOk) decide whether a site window, a car text window or a video
 * entry is shown. Bus positions arrive through addCarMarker and EventBus SocketEvents; both draw
 * through one LocOverlay and store the result in markerCar.
 */
package com.galnero.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.idl.face.platform.utils.DensityUtils;
import com.google.gson.Gson;
import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CommuteLineRouteBean;
import com.galnero.entity.CurrentGPSInfo;
import com.galnero.entity.DrivePathInfo;
import com.galnero.entity.DriveRouteResultInfo;
import com.galnero.entity.DriveStepInfo;
import com.galnero.entity.GetLineTodayListBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.overlay.carmove.LocOverlay;
import com.galnero.overlay.carmove.SocketEvent;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.galnero.ui.activity.streamplay.web.WebStreamPlayActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.view.DrivingRouteOverlay;
import com.galnero.ui.view.WalkRouteOverlay;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MapUtil;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with the map in findView and init. It handles marker clicks, info-window
 * content, camera, load, touch and click callbacks, and acts as the map's LocationSource. It is
 * also the location listener for the client built in startlocation and for MyLocationManager.
 */
public class OnAndOffSiteFragment extends BaseFragment implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, UrlHttpListener<String> , AMapLocationListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMapClickListener, LocationSource {

    //autonavi

    private AMap mMap;
    /**
     * One-shot location client, built lazily in startlocation and torn down in deactivate; null
     * means none is running.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Interval argument passed to MyLocationManager.startLocation when bus-location updates are
     * switched on.
     */
    private static final int MY_LOCATION_UPDATE_TIME = 2000;
    private boolean naviEnable = false;
    /**
     * Most recent AMapLocation. Each onLocationChanged callback sets it, even with a null or
     * failed result. addCarMarker, moveCarMarkerToStart and socket pushes overwrite it in place,
     * so it holds whichever position came last.
     */
    private AMapLocation myaMapLocation;
    private LatLng mylocation;
    /**
     * Created in init on the current map; both the device location and the bus position are drawn
     * through this overlay.
     */
    private LocOverlay mylocationoverlay;
    private MapView mapView;
    private Marker locationMarker;
    /**
     * Handler message codes. HANDLER_SET_DATA_FINISH runs the camera step for viewCameraType;
     * HANDLER_SHOW_SITE_WINDOW retries opening the boarding-site window.
     */
    private static final int HANDLER_SET_DATA_FINISH = 1, HANDLER_SHOW_SITE_WINDOW = 4;
    /**
     * Camera modes read by the handler. FULL fits all sites, ON_SITE centres on needShowSiteInfo,
     * and BUS_ON_SITE fits targetList and repeats every 2000 ms.
     */
    public static final int ROUTE_SHOW_RESULT_TYPE_FULL = 1;
    public static final int ROUTE_SHOW_RESULT_TYPE_ON_SITE = 2;
    public static final int ROUTE_SHOW_RESULT_TYPE_BUS_ON_SITE = 3;
    /**
     * Zoom level used for the initial camera, before fitting in FULL mode, and whenever the camera
     * centres on a single point.
     */
    private static final int MAP_SACLE_SITE = 13;
    private View rootView, loadingLayout;
    /**
     * onSiteInfo is the boarding site whose window the handler tries to open; needShowSiteInfo is
     * the site used by ON_SITE mode.
     */
    private OnAndOffSiteInfo onSiteInfo, needShowSiteInfo;
    /**
     * Set true on any marker click and reset by setCanGps. While it is false, getInfoContents and
     * showInfoWindow may hide site windows in favour of the car window.
     */
    private boolean hasMarkerClick = false;


    /**
     * onOffSiteList holds the marked sites; the DTO overload of setPathData puts only the first
     * and last there. passSiteList holds every site in route order. allSiteListSave holds every
     * site from the latest DTO overload; addMapMarker and setOnOffSiteId(boolean, long) read it,
     * so that overload has to have run first.
     */
    private ArrayList<OnAndOffSiteInfo> onOffSiteList, passSiteList, allSiteListSave;
    /**
     * Map view size in pixels, zero until a post after layout measures it. moveToYOffset is the
     * upward scroll applied by onCameraChangeFinish.
     */
    private int mapWidth, mapHeight, moveToYOffset = 0;
    /**
     * Set before programmatic camera moves to a site or a span, so onCameraChangeFinish applies
     * moveToYOffset once.
     */
    private boolean isMoveToSite = false;

    private static final int HANDLER_DISMISS_PROGRESS = 2;
    /**
     * Ids of the user's boarding and alighting sites, compared with OnAndOffSiteInfo.id to choose
     * highlighted icons and windows.
     */
    private long offSiteId, onSiteId;
    private WalkRouteOverlay walkRouteOverlay;

    private static final int HANDLER_REGET_PATH = 3;
    private String tag;
    private RotateAnimation ra;
    /**
     * Compared with each SocketEvent tag and checked for "takebus" on marker clicks; tag, by
     * contrast, is only stored and returned.
     */
    private String tagPage;

    /**
     * Sets the map up once, then measures the view, starts the loading spinner, registers for
     * EventBus and calls init. The spinner uses ra, so initAnim must run first, as initView does.
     */
    private void findView() {
        //GaoDe
        if (mMap == null) {
            mapView = rootView.findViewById(R.id.map);
            // No saved state is handed to the MapView, so the map starts fresh here.
            mapView.onCreate(null);
            mMap = mapView.getMap();
            // Cached once here and reused by calculateMarkerScreenLocation for every marker click.
            mapProjection = mMap.getProjection();
            UiSettings uiSettings = mMap.getUiSettings();
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setZoomControlsEnabled(false);
            // Keeps the map logo 90 dp above the bottom edge.
            uiSettings.setLogoBottomMargin(DensityUtils.dip2px(getContext(), 90));
            mMap.setOnMarkerClickListener(this);
            mMap.setInfoWindowAdapter(this);
            mMap.setOnCameraChangeListener(this);
            mMap.setOnMapLoadedListener(this);
            // 监听触摸事件
            mMap.setOnMapTouchListener(this);
            mMap.moveCamera(CameraUpdateFactory.zoomTo(MAP_SACLE_SITE));

        }
        // The size is read in a post because the view has no width or height until it is laid out;
        // until then checkMapWidthAndHeightIsNull reports true.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapWidth = mapView.getWidth();
                mapHeight = mapView.getHeight();
            }
        });
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        ProgressBar pbLoading = rootView.findViewById(R.id.pbLoading);
        pbLoading.startAnimation(ra);
        //默认关闭路况
        setTrafficState(false);
        showLoadingLayout();
        //接收socket推送的车辆位置
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // MessageEvent is a sticky subscriber, so the registration just above delivers the last
        // posted SocketEvent right away. It can arrive before the host has set any flags.
        init();
    }



    /**
     * Wires map clicks and the location source, hides the default location button and enables the
     * location layer, which makes the map call activate. The LocOverlay made here later draws the
     * car and device positions. mapView must already be set by findView.
     */
    public void init() {
        if (mMap == null) {
            Log.e("测试code: ","==null");
            mMap = mapView.getMap();
        }
        mMap.setOnMapClickListener(this);
        mMap.setLocationSource(this);// 设置定位监听
        mMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mylocationoverlay = new LocOverlay(mMap);
    }

    //加载动画
    private void initAnim() {
        // Builds an endless one-second linear spin about the view's centre for the loading
        // progress bar.
        ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1000);
        ra.setFillAfter(true);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_on_and_off_site, null);
        initAnim();
        findView();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The layout is hidden again only by HANDLER_DISMISS_PROGRESS, which is sent when a route is
     * drawn from cache or from a search.
     */
    public void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    // 是否更新当前公交车位置
    private boolean isUpdateBusLocation = false;

    /**
     * Passing true starts updates to onLocationChanged; passing false only clears the flag.
     * onPause stops the updates only while the flag is set.
     */
    public void setUpdateLocation(boolean isUpdateBusLocation) {
        this.isUpdateBusLocation = isUpdateBusLocation;
        if (isUpdateBusLocation)
            MyLocationManager.getInstance().startLocation(this,
                    MY_LOCATION_UPDATE_TIME);
    }

    //=====================================

    /**
     * 设置小车路线  通勤包车区域展示上下车点
     *
     * @param siteList
     * @param showStartAndEnd
     */
    public void setPathData(List<CommuteLineRouteBean.DataDTO> siteList, boolean showStartAndEnd) {
        // Converts the DTO list into OnAndOffSiteInfo objects. The first and last go to both
        // onOffSiteList and passSiteList, the others to passSiteList only, and every one to
        // allSiteListSave. For sites A to E this gives onOff [A, E] and pass [A..E]; a single site
        // lands in each list once.
        allSiteListSave = new ArrayList<>();

        ArrayList<OnAndOffSiteInfo> newonoff = new ArrayList<>();
        ArrayList<OnAndOffSiteInfo> newpass = new ArrayList<>();

        // The three branches copy the same fields and differ only in which lists receive the
        // object; timeStr and siteTimeStr both take siteTime.
        for (int i = 0; i < siteList.size(); i++) {
            OnAndOffSiteInfo onOffSiteInfo = new OnAndOffSiteInfo();
            if (i == 0) {
                onOffSiteInfo.lat = siteList.get(i).lat;
                onOffSiteInfo.lng = siteList.get(i).lng;
                onOffSiteInfo.id = siteList.get(i).siteId;
                onOffSiteInfo.name = siteList.get(i).siteName;
                onOffSiteInfo.timeStr = siteList.get(i).siteTime;
                onOffSiteInfo.siteTimeStr = siteList.get(i).siteTime;
                newonoff.add(onOffSiteInfo);
                newpass.add(onOffSiteInfo);
            } else if (i == siteList.size() - 1) {
                onOffSiteInfo.lat = siteList.get(i).lat;
                onOffSiteInfo.lng = siteList.get(i).lng;
                onOffSiteInfo.id = siteList.get(i).siteId;
                onOffSiteInfo.name = siteList.get(i).siteName;
                onOffSiteInfo.timeStr = siteList.get(i).siteTime;
                onOffSiteInfo.siteTimeStr = siteList.get(i).siteTime;
                newonoff.add(onOffSiteInfo);
                newpass.add(onOffSiteInfo);
            } else {
                onOffSiteInfo.lat = siteList.get(i).lat;
                onOffSiteInfo.lng = siteList.get(i).lng;
                onOffSiteInfo.id = siteList.get(i).siteId;
                onOffSiteInfo.name = siteList.get(i).siteName;
                onOffSiteInfo.timeStr = siteList.get(i).siteTime;
                onOffSiteInfo.siteTimeStr = siteList.get(i).siteTime;
                newpass.add(onOffSiteInfo);
            }

            allSiteListSave.add(onOffSiteInfo);
        }

        // The lists are replaced rather than changed, so references handed out earlier by
        // getSiteList keep their old contents.
        onOffSiteList = newonoff;
        passSiteList = newpass;
        // Pending route retries are dropped before redrawing, so an older retry cannot redraw over
        // the new data afterwards.
        handler.removeMessages(HANDLER_REGET_PATH);
        loadPathData(passSiteList, showStartAndEnd);
    }


    public ArrayList<OnAndOffSiteInfo> getAllSiteData(List<CommuteLineRouteBean.DataDTO> siteList) {
        ArrayList<OnAndOffSiteInfo> all = new ArrayList<>();

        // Builds a fresh list that is independent of the fragment's fields. dataIndex is set to
        // each site's position and type is copied; timeStr is left unset.
        for (int i = 0; i < siteList.size(); i++) {
            OnAndOffSiteInfo onOffSiteInfo = new OnAndOffSiteInfo();

            onOffSiteInfo.dataIndex = i;
            onOffSiteInfo.lat = siteList.get(i).lat;
            onOffSiteInfo.lng = siteList.get(i).lng;
            onOffSiteInfo.id = siteList.get(i).siteId;
            onOffSiteInfo.type = siteList.get(i).type;
            onOffSiteInfo.name = siteList.get(i).siteName;
            onOffSiteInfo.siteTimeStr = siteList.get(i).siteTime;
            all.add(onOffSiteInfo);


        }
        return all;
    }

    /**
     * 获取所有中间站点数据，不包含始发终点站
     *
     * @param siteList
     * @return
     */
    public ArrayList<OnAndOffSiteInfo> getCenterSiteData(List<CommuteLineRouteBean.DataDTO> siteList) {
        // Skips the first and last entries, but each kept site has its index in the input list as
        // dataIndex. Five sites yield indices 1, 2 and 3, and lists of two or fewer give an empty
        // result.
        ArrayList<OnAndOffSiteInfo> all = new ArrayList<>();

        for (int i = 0; i < siteList.size(); i++) {
            if (i == 0 || i == siteList.size() - 1) {
                //始发终点站不要
            } else {
                OnAndOffSiteInfo onOffSiteInfo = new OnAndOffSiteInfo();
                onOffSiteInfo.dataIndex = i;
                onOffSiteInfo.lat = siteList.get(i).lat;
                onOffSiteInfo.lng = siteList.get(i).lng;
                onOffSiteInfo.id = siteList.get(i).siteId;
                onOffSiteInfo.type = siteList.get(i).type;
                onOffSiteInfo.name = siteList.get(i).siteName;
                onOffSiteInfo.siteTimeStr = siteList.get(i).siteTime;
                all.add(onOffSiteInfo);
            }
        }
        return all;
    }


    /**
     * 设置小车路线  通勤包车区域展示上下车点
     *
     * @param onOffSites
     * @param nowpass
     * @param showStartAndEnd
     */
    public void setPathData(ArrayList<OnAndOffSiteInfo> onOffSites, ArrayList<OnAndOffSiteInfo> nowpass, boolean showStartAndEnd) {

        // Takes caller-built lists as they are, so onOffSiteList may include middle sites that
        // addMapMarker then marks. allSiteListSave keeps what the last DTO call left.
        onOffSiteList = onOffSites;
        passSiteList = nowpass;
        handler.removeMessages(HANDLER_REGET_PATH);
        loadPathData(passSiteList, showStartAndEnd);
    }

    //是否在行驶中
    private boolean carIsRunning = false;

    /**
     * 设置是否在行驶中
     *
     * @param carIsRunning
     */
    public void setIsRunning(boolean carIsRunning) {
        // Read by the info-window text and the video button. Together with hasGps, it gates socket
        // position updates in MessageEvent.
        this.carIsRunning = carIsRunning;
    }


    public void removeAllFromMap() {
        // Removes the tracked site markers and overlays first, then clears the whole map.
        removeDriveRouteFromMap();
        removeWalkRouteFromMap();
        if (mMap != null)
            mMap.clear();
    }

    /**
     * Each tracked site marker has its window hidden before removal, and the list is emptied so
     * later id lookups find nothing.
     */
    public void removeDriveRouteFromMap() {
        if (markerList != null) {
            for (Marker marker : markerList) {
                marker.hideInfoWindow();
                marker.remove();
                marker.destroy();
            }
            markerList.clear();
        }
        if (drivingRouteOverlay != null)
            drivingRouteOverlay.removeFromMap();
    }

    public void removeWalkRouteFromMap() {
        if (walkRouteOverlay != null)
            walkRouteOverlay.removeFromMap();
    }

    /**
     * 根据传递的路线数据点解析生成地图路线数据
     *
     * @param siteList
     */
    private void loadPathData(ArrayList<OnAndOffSiteInfo> siteList, boolean showStartAndEnd) {

        //初始清空地图点
        removeAllFromMap();

        // Markers are drawn before any route is planned, using the current onSiteId, offSiteId and
        // isTakeBus. Those values must be set before this runs to show up.
        addMapMarker();

        if (siteList != null && siteList.size() >= 0) {
            //0. 对返回回来的集合按照顺序整理成每4条一组的站点集合
            List<List<OnAndOffSiteInfo>> groupSiteList = new ArrayList<>();

            // Splits the sites into groups of up to four, each new group starting with the last
            // site of the previous one so the segments join. Seven sites A to G give [A,B,C,D] and
            // [D,E,F,G]; five give [A,B,C,D] and [D,E]. A group closes only at four sites or at
            // the last site.
            List<OnAndOffSiteInfo> siteGroup = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < siteList.size(); i++) {
                OnAndOffSiteInfo info = siteList.get(i);
                siteGroup.add(info);
                count++;
                if (count == 4) {
                    groupSiteList.add(siteGroup);
                    siteGroup = new ArrayList<>();
                    siteGroup.add(siteList.get(i));
                    count = 1;
                } else {
                    if (i == siteList.size() - 1)
                        groupSiteList.add(siteGroup);
                }
            }
            for(int k = 0; k < groupSiteList.size(); k++) {
                for (int k1 = 0; k1 < groupSiteList.get(k).size(); k1++) {
                    Log.e("测试数据11: ",groupSiteList.get(k).get(k1).name);
                }
                Log.e("测试数据11: ","------------------------");
            }

            int groupCount = groupSiteList.size();
            // When there are more than two groups and the last holds one site, that site is
            // appended to the group before it.
            if (groupCount > 2) {
                if (groupSiteList.get(groupCount - 1).size() == 1)
                    groupSiteList.get(groupCount - 2).add(groupSiteList.get(groupCount - 1).get(0));
            }
            //1. 遍历生成的集合，按照每4条一组，进行路线绘制
            for (int i = 0; i < groupSiteList.size(); i++) {
                // A one-site group has no route, so a list with a single site draws no path. Each
                // group is searched on its own, and results may arrive in any order.
                if (groupSiteList.get(i).size() > 1)
                    pathDraw(groupSiteList.get(i), showStartAndEnd);
            }

        }
    }


    // 地图上的覆盖物
    private CopyOnWriteArrayList<Marker> markerList = new CopyOnWriteArrayList<Marker>();

    // 路线覆盖物
    private DrivingRouteOverlay drivingRouteOverlay;


    /**
     * 单个路线计算
     *
     * @param smallRouteSiteList
     * @param useCache
     */
    private void pathDraw(List<OnAndOffSiteInfo> smallRouteSiteList, boolean useCache) {
        // 起点终点
        OnAndOffSiteInfo startSite = smallRouteSiteList.get(0);
        // Plans one group's route. The first site is the origin, the last is the destination, and
        // any sites between become waypoints, left null for a two-site group. The flag is
        // loadPathData's showStartAndEnd: when it is false the route is always searched. Otherwise
        // MapUtil.getAMapCache is asked first; a non-empty cached string is parsed and drawn, and
        // an empty one falls back to a search.
        OnAndOffSiteInfo endSite = smallRouteSiteList.get(smallRouteSiteList.size() - 1);

        final RouteSearch.FromAndTo requestFromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startSite.lat, startSite.lng),
                new LatLonPoint(endSite.lat, endSite.lng));

        // 途经点
        final List<LatLonPoint> interList;
        // 是否经过途经点
        if (smallRouteSiteList.size() > 2) {
            interList = new ArrayList<>();
            // 遍历途经点
            for (int i = 1; i < smallRouteSiteList.size() - 1; i++) {
                OnAndOffSiteInfo middleSite = smallRouteSiteList.get(i);
                interList.add(new LatLonPoint(middleSite.lat, middleSite.lng));
            }
        } else {
            interList = null;
        }
        if (!useCache) {
            calculateDrivePath(requestFromAndTo, interList);
            return;
        }
        MapUtil.getAMapCache(startSite, endSite, interList, cache -> {
            if (!TextUtils.isEmpty(cache)) {
                /*
                 * 【能用缓存】
                 * 1. 封装缓存数据
                 * 2. 去除loading
                 * 3. 更新界面显示
                 */
                DriveRouteResult driveRouteResult = parserJson(cache);
                // Loading is dismissed before drawing; the camera step is queued only when
                // addPathAndMarkerToMap reports at least two marked sites.
                handler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
                if (addPathAndMarkerToMap(driveRouteResult)) {
                    handler.sendEmptyMessage(HANDLER_SET_DATA_FINISH);
                }
            } else {
                /*
                 * 【不能用缓存】
                 * 重新获取路线数据并缓存
                 */
                calculateDrivePath(requestFromAndTo, interList);
            }
        });
    }

    /**
     * 重新根据起点、终点坐标规划驾车路线
     */
    private void calculateDrivePath(RouteSearch.FromAndTo requestFromAndTo, List<LatLonPoint> interList) {

        // Starts an asynchronous drive search with the default single-route strategy, the group's
        // waypoints, no avoid areas and an empty avoid-road string. Results come back through the
        // listener below.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(requestFromAndTo,
                RouteSearch.DRIVING_SINGLE_DEFAULT,
                interList, null, ""// 设置避让区域
        );

        try {
            RouteSearch routeSearch = new RouteSearch(requireActivity());

            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                    // The result may arrive after the screen has gone, so a missing, finishing or
                    // destroyed activity drops it.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (getActivity() instanceof BaseActivity && getActivity().isDestroyed())
                        return;
                    // Success means errorCode 1000 with at least one path: it hides loading,
                    // draws, queues the camera step and caches the result. Anything else queues
                    // HANDLER_REGET_PATH after 2000 ms, which rebuilds every group from
                    // onOffSiteList and passSiteList with the cache on.
                    if (errorCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {

                        handler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS);
                        if (addPathAndMarkerToMap(result)) {
                            //重新执行自动展示的流程
                            handler.sendEmptyMessage(HANDLER_SET_DATA_FINISH);
                        }
                        //地图缓存
                        MapUtil.saveAMapData(result);
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLER_REGET_PATH, 2000);
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                    // 返回路线规划结果
                    if (errorCode == 1000) {
                        // For walking results, code 1000 with paths draws the first path without
                        // node icons. Code 1000 without paths, 27 and 32 each show their own
                        // toast, and other codes do nothing.
                        if (result != null && result.getPaths() != null
                                && result.getPaths().size() > 0) {
                            WalkPath walkPath = result.getPaths().get(0);
                            walkRouteOverlay = new WalkRouteOverlay(getActivity(), mMap,
                                    walkPath, result.getStartPos(),
                                    result.getTargetPos());
                            walkRouteOverlay.setNodeIconVisibility(false);// 是否用图标展示过程图
                            walkRouteOverlay.addToMap();
                        } else {
                            ToastUtils.show("对不起，没有搜索到相关数据");
                        }

                    } else if (errorCode == 27) {
                        ToastUtils.show("搜索失败,请检查网络连接");
                    } else if (errorCode == 32) {
                        ToastUtils.show("key验证无效");
                    }
                }

                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                }
            });
            routeSearch.calculateDriveRouteAsyn(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }

    /**
     * 构造封装缓存数据
     *
     * @param jsonStrDriveRouteResult
     * @return
     */
    private DriveRouteResult parserJson(String jsonStrDriveRouteResult) {
        // Rebuilds a DriveRouteResult from cached JSON with the start and target positions and one
        // path. Its steps carry only instruction, action, road and polyline. A null or empty step
        // list gives a path with no steps.
        Gson gson = new Gson();
        DriveRouteResultInfo driveRouteResultInfo = gson.fromJson(jsonStrDriveRouteResult,
                DriveRouteResultInfo.class);
        DriveRouteResult driveRouteResult = new DriveRouteResult();
        driveRouteResult.setStartPos(driveRouteResultInfo.getStartPos());
        driveRouteResult.setTargetPos(driveRouteResultInfo.getTargetPos());
        DrivePathInfo drivePathInfo = driveRouteResultInfo.getPath();
        DrivePath drivePath = new DrivePath();
        List<DrivePath> drivePaths = new ArrayList<>();
        List<DriveStepInfo> driveStepsInfo = drivePathInfo.getSteps();
        List<DriveStep> driveSteps = new ArrayList<>();
        if (driveStepsInfo != null && driveStepsInfo.size() > 0) {
            DriveStep driveStep;
            for (DriveStepInfo driveStepInfo : driveStepsInfo) {
                driveStep = new DriveStep();
                driveStep.setInstruction(driveStepInfo.getInstruction());
                driveStep.setAction(driveStepInfo.getAction());
                driveStep.setRoad(driveStepInfo.getRoad());
                driveStep.setPolyline(driveStepInfo.getPolyline());

                driveSteps.add(driveStep);
            }
        }
        drivePath.setSteps(driveSteps);
        drivePaths.add(drivePath);
        driveRouteResult.setPaths(drivePaths);
        return driveRouteResult;
    }

    //=====================================

    private boolean isTakeBus = false;

    /**
     * 设置显示上下车点坐标
     *
     * @param onSiteId
     * @param offSiteId
     */
    public void setOnOffSiteId(long onSiteId, long offSiteId, boolean isTakeBus) {
        // Stores the ids and flag without redrawing; they take effect at the next addMapMarker run
        // from setPathData. onSiteInfo changes only if the boarding id is in onOffSiteList;
        // otherwise it keeps its previous value.
        this.isTakeBus = isTakeBus;
        this.onSiteId = onSiteId;
        this.offSiteId = offSiteId;
        if (onOffSiteList != null) {
            for (OnAndOffSiteInfo info : onOffSiteList) {
                if (info.id == onSiteId) {
                    onSiteInfo = info;
                    break;
                }
            }

        }
    }

    /**
     * 设置显示上下车点坐标
     *
     * @param block  true为上车点，false为下车点
     * @param siteId
     */
    public void setOnOffSiteId(boolean block, long siteId) {
        // Replaces one highlighted marker in place. The marker for the current id is removed
        // first, using the id from before the update. The new id is then stored, looked up in
        // allSiteListSave and drawn with a highlighted view icon.
        changeOnAndOffSiteInfo(block);
        if (block) {
            this.onSiteId = siteId;
        } else {
            this.offSiteId = siteId;
        }
        OnAndOffSiteInfo one = null;
        OnAndOffSiteInfo two = null;
        // Because of the else-if, when the boarding and alighting ids are equal the site is found
        // only as the boarding one.
        for (int i = 0; i < allSiteListSave.size(); i++) {
            if (allSiteListSave.get(i).id == this.onSiteId) {
                one = allSiteListSave.get(i);
            } else if(allSiteListSave.get(i).id == this.offSiteId){
                two = allSiteListSave.get(i);
            }
        }
        Log.e("addMapMarker: ", "（startInfo==null）"+ (one == null));
        Log.e("addMapMarker: ", "（endInfo==null）"+ (two == null));

        if (one != null) {
            if (block) {
                Log.e("addMapMarker: ", "添加上");
                // one was found by onSiteId, so every ternary here takes its first branch and the
                // boarding icon is drawn in view form.
                addMarker(one, 0.5f, this.onSiteId == one.id ? 1.0f : 0.5f, this.onSiteId == one.id ? R.drawable.icon_map_on_site : R.drawable.icon_map_start_site, this.onSiteId == one.id ? true : false);
            }
        }
        if (two != null) {
            if (!block) {
                Log.e("addMapMarker: ", "添加下");
                // two was found by offSiteId, so the view icon is used and addMarker ignores the
                // third argument. That argument is still evaluated, and it reads only two.
                addMarker(two, 0.5f, this.offSiteId == two.id ? 1.0f : 0.5f, this.offSiteId == two.id ? R.drawable.icon_map_off_site : R.drawable.icon_map_end_site, this.offSiteId == two.id ? true : false);
            }
        }
        // onSiteInfo follows only a boarding change, and only when the new id is in onOffSiteList.
        if (onOffSiteList != null) {
            for (OnAndOffSiteInfo info : onOffSiteList) {
                if (info.id == this.onSiteId && block) {
                    onSiteInfo = info;
                    break;
                }
            }
        }
    }

    /**
     * Removes, from the map and from markerList, each site marker whose object id equals the
     * current onSiteId (true) or offSiteId (false). Markers without an OnAndOffSiteInfo object are
     * left alone.
     */
    public void changeOnAndOffSiteInfo(boolean block) {
        if (block) {

            for (int i = 0; i < markerList.size(); i++) {
                if(markerList.get(i).getObject() != null && markerList.get(i).getObject() instanceof OnAndOffSiteInfo && ((OnAndOffSiteInfo)markerList.get(i).getObject()).id == onSiteId){
                    markerList.get(i).remove();
                    markerList.remove(i);
                }
            }
        } else {

            for (int i = 0; i < markerList.size(); i++) {
                if(markerList.get(i).getObject() != null && markerList.get(i).getObject() instanceof OnAndOffSiteInfo && ((OnAndOffSiteInfo)markerList.get(i).getObject()).id == offSiteId){
                    markerList.get(i).remove();
                    markerList.remove(i);
                }
            }
        }
    }

    /**
     * 设置地图界面是否可操作
     *
     * @param enable
     */
    public void setGesturesEnabled(boolean enable) {
        // Locks or unlocks every gesture; findView starts the map with all of them enabled.
        mMap.getUiSettings().setAllGesturesEnabled(enable);
    }


    /**
     * Set by the three public camera methods and read each time HANDLER_SET_DATA_FINISH is
     * handled, so a queued message follows the mode current when it is handled.
     */
    private int viewCameraType = ROUTE_SHOW_RESULT_TYPE_FULL;

    /**
     * 设置显示整个路线数据
     */
    public void showFullRouteView() {
        viewCameraType = ROUTE_SHOW_RESULT_TYPE_FULL;
        handler.sendEmptyMessage(HANDLER_SET_DATA_FINISH);
    }

    /**
     * 设置显示用户上下车点窗口
     */
    public void moveCameraToSite(OnAndOffSiteInfo onOffSiteInfo) {
        // The site is stored and shown from the handler, so the move and its window come after any
        // messages already queued.
        viewCameraType = ROUTE_SHOW_RESULT_TYPE_ON_SITE;
        needShowSiteInfo = onOffSiteInfo;
        handler.sendEmptyMessage(HANDLER_SET_DATA_FINISH);
    }

    /**
     * 返回站点列表
     *
     * @return
     */
    public ArrayList<OnAndOffSiteInfo> getSiteList() {
        // Returns the live list, or null before any path data has been set.
        return onOffSiteList;
    }

    /**
     * 返回站点列表
     *
     * @return
     */
    public ArrayList<OnAndOffSiteInfo> getSitePassList() {
        // Same list as getPassSiteList.
        return passSiteList;
    }

    public ArrayList<OnAndOffSiteInfo> getPassSiteList() {
        return passSiteList;
    }

    public void setMyTag(String tag) {
        this.tag = tag;
    }

    // ---- what the other-version bus tab (MyBusLineFragment) calls ----

    public String getMyTag() {
        return tag;
    }

    public AMapLocation getMyLocation() {
        return myaMapLocation;
    }

    public void setOnOffSiteId(long onSiteId, long offSiteId) {
        setOnOffSiteId(onSiteId, offSiteId, true);
    }

    /**
     * Whether the route to the boarding point (lat, lng) may be offered.
     */
    public void setNaviEnable(boolean naviEnable, double lat, double lng) {
        this.naviEnable = naviEnable;
    }

    /**
     * Keeps the camera on the targets set by setTargetLatLngList (bus and boarding point).
     */
    public void moveCamereToBusAndOnSite() {
        // The handler reposts this mode's message every 2000 ms. The camera keeps fitting
        // targetList until a touch removes the message or another mode is chosen.
        viewCameraType = ROUTE_SHOW_RESULT_TYPE_BUS_ON_SITE;
        handler.sendEmptyMessage(HANDLER_SET_DATA_FINISH);
    }

    /**
     * Moves the bus marker to a pushed position (already in map coordinates).
     */
    public void AbusSetDataMove(CurrentGPSInfo info) {
        // No coordinate conversion is done here, unlike later socket updates. addCarMarker also
        // marks the next socket event as the first one.
        addCarMarker(info.lat, info.lng);
    }

    private void setTrafficState(boolean open) {
        mMap.setTrafficEnabled(open);
    }


    //=======================addMarker
    private Marker addMarker(OnAndOffSiteInfo info, float anchor,
                             float alpha, int resourceId, boolean addContentViewLayer) {
        // Adds one site marker and tracks it in markerList with the site as its object. With
        // addContentViewLayer the icon is the inflated view, anchored at 0.75 vertically and drawn
        // at z 5. Otherwise the resource icon is used, the alpha argument becomes the vertical
        // anchor and z is 4. Any exception, such as a null info, is swallowed and null is returned
        // with nothing tracked.
        Marker marker = null;

        try {
            View markerIconView = null;
            if (addContentViewLayer) {
                markerIconView = LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_on_off,
                        null);
                ImageView imgSite = markerIconView.findViewById(R.id.img);
                imgSite.setImageResource(resourceId);
            }
            marker = mMap.addMarker(new MarkerOptions()
                    .anchor(anchor, addContentViewLayer ? 0.75f : alpha)
                    .position(new LatLng(info.lat, info.lng))
                    .icon(addContentViewLayer ? BitmapDescriptorFactory.fromView(markerIconView) : BitmapDescriptorFactory
                            .fromResource(resourceId)));
            // This object is what the id lookups in showInfoWindow, changeOnAndOffSiteInfo and
            // getInfoContents read.
            marker.setObject(info);
            marker.setTitle("");
            // Highlighted sites sit above plain ones but below the car marker, which addCarMarker
            // puts at 6. Doll markers use 3 and are ignored by onMarkerClick.
            marker.setZIndex(addContentViewLayer ? 5.0f : 4.0f);
            markerList.add(marker);
        } catch (Exception e) {

        }
        return marker;
    }

    /**
     * A null position leaves the camera where it is.
     */
    private void moveToPosition(LatLng lat) {
        if (lat != null)
            changeCamera(
                    CameraUpdateFactory.newLatLngZoom(lat, MAP_SACLE_SITE));
    }

    private void changeCamera(CameraUpdate update) {
        mMap.moveCamera(update);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume does not restart these updates, so after a pause they resume only through
        // another setUpdateLocation(true).
        mapView.onPause();
        if (isUpdateBusLocation)
            MyLocationManager.getInstance().stopLocation(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Socket events stop before the map view is destroyed and cleared.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        mMap.clear();
    }

    /**
     * Draws site markers from the current ids. In take-bus mode only the boarding and alighting
     * sites from allSiteListSave are highlighted; one that is not found reaches addMarker as null
     * and is skipped by its catch. Otherwise the first and last entries of onOffSiteList are
     * drawn, each highlighted only when it is the user's site.
     */
    private void addMapMarker() {
        OnAndOffSiteInfo on = null;
        OnAndOffSiteInfo off = null;
        OnAndOffSiteInfo mid = null;
        if (isTakeBus) {

            // As in setOnOffSiteId, equal boarding and alighting ids fill only on.
            for (int i = 0; i < allSiteListSave.size(); i++) {
                if (onSiteId == allSiteListSave.get(i).id) {
                    on = allSiteListSave.get(i);
                } else if (offSiteId == allSiteListSave.get(i).id) {
                    off = allSiteListSave.get(i);
                }
            }

            //对上下车点着重添加
            addMarker(on, 0.5f, 1.0f, R.drawable.icon_map_on_site, true);
            addMarker(off, 0.5f, 1.0f, R.drawable.icon_map_off_site, true);
        } else {
            on = onOffSiteList.get(0);
            off = onOffSiteList.get(onOffSiteList.size() - 1);

            addMarker(on, 0.5f, onSiteId == on.id ? 1.0f : 0.5f, onSiteId == on.id ? R.drawable.icon_map_on_site : R.drawable.icon_map_start_site, onSiteId == on.id);
            addMarker(off, 0.5f, onSiteId == on.id ? 1.0f : 0.5f, offSiteId == off.id ? R.drawable.icon_map_off_site : R.drawable.icon_map_end_site, offSiteId == off.id ? true : false);

        }
        //对中间点进行添加
        for (int i = 1; i < onOffSiteList.size() - 1; i++) {
            // Middle entries exist only when onOffSiteList came from the three-argument
            // setPathData, since the DTO overload keeps just the two ends. A middle entry is
            // highlighted when it matches an id; otherwise it gets the in or out icon by type 0 or
            // other.
            mid = onOffSiteList.get(i);
            if (onSiteId == mid.id) {
                addMarker(mid, 0.5f, 1.0f, R.drawable.icon_map_on_site, true);
            } else if (offSiteId == mid.id) {
                addMarker(mid, 0.5f, 1.0f, R.drawable.icon_map_off_site, true);
            } else {
                if (mid.type == 0) {
                    addMarker(mid, 0.5f, 0.5f, R.mipmap.incar, false);
                } else {
                    addMarker(mid, 0.5f, 0.5f, R.mipmap.outcar, false);
                }
            }


        }
    }

    /**
     * 添加地图点
     *
     * @param result 地图路线结果
     */
    private boolean addPathAndMarkerToMap(DriveRouteResult result) {
        //获得规划路线的集合
        DrivePath drivePath = result.getPaths().get(0);
        // Draws the first path of the result with node icons hidden. The returned flag is true
        // once onOffSiteList has two or more sites and tells callers whether to queue the camera
        // step. The field keeps only the latest overlay, since each group replaces it.
        drivingRouteOverlay = new DrivingRouteOverlay(
                getActivity(), mMap, drivePath,
                result.getStartPos(),
                result.getTargetPos());
        //是否隐藏图标
        drivingRouteOverlay.setNodeIconVisibility(false);
        drivingRouteOverlay.addToMap();
        //站点少于两个时不移动镜头
        return onOffSiteList.size() < 2 ? false : true;
    }

    /**
     * 上下车点缩放调整
     *
     * @param marker 地图图标
     */
    private void markerPositionCorrection(Marker marker) {
        // Converts the marker to screen pixels and scrolls the map when it lies near an edge.
        Point point = calculateMarkerScreenLocation(marker);
        calcualteMarkerOffsetAndMove(point);
    }

    private boolean checkMapWidthAndHeightIsNull() {
        if (mapWidth == 0 || mapHeight == 0)
            return true;
        return false;
    }

    /**
     * 计算窗口移动值
     *
     * @param point
     */
    private void calcualteMarkerOffsetAndMove(Point point) {

        float moveintX = 0, moveintY = 0;

        // The view is split into tenths. A marker in the left fifth scrolls the camera by -2.2
        // tenths in x, one in the right fifth by +2.2, and one in the top 30% by -2.2 tenths in y.
        // On a 1080 by 1920 map a marker at (150, 400) gives blocks 108 and 192, so the scroll is
        // (-237.6, -422.4).
        int widthBlock = mapWidth / 10;
        if (point.x < widthBlock * 2)
            moveintX = -widthBlock * 2.2f;
        else if (point.x > widthBlock * 8)
            moveintX = widthBlock * 2.2f;

        int heightBlock = mapHeight / 10;
        if (point.y < heightBlock * 3)
            moveintY = -heightBlock * 2.2f;


        mMap.animateCamera(CameraUpdateFactory.scrollBy(moveintX, moveintY));
    }


    private Projection mapProjection;

    /**
     * 计算地图点到屏幕显示的坐标点
     *
     * @param marker
     * @return
     */
    private Point calculateMarkerScreenLocation(Marker marker) {
        // Uses the projection cached in findView.
        Projection projection = mapProjection;
        return projection.toScreenLocation(marker.getPosition());
    }

    /**
     * 调整地图范围显示所有上下车点的范围
     */
    private void zoomToSpan() {
        // Fits the camera to every site in both lists with 120 dp padding. The bounds are built
        // only when at least one point was included, so with both lists empty the camera stays
        // put.
        boolean hasData = false;
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (onOffSiteList != null && onOffSiteList.size() > 0) {
            hasData = true;

            for (int i = 0; i < onOffSiteList.size(); i++) {
                OnAndOffSiteInfo info = onOffSiteList.get(i);

                b.include(new LatLng(info.lat, info.lng));
            }
        }
        if (passSiteList != null && passSiteList.size() > 0) {
            hasData = true;

            for (int i = 0; i < passSiteList.size(); i++) {
                OnAndOffSiteInfo info = passSiteList.get(i);
                b.include(new LatLng(info.lat, info.lng));
            }
        }

        if (hasData && getActivity() != null) {
            try {
                // Flagged before the move so onCameraChangeFinish can apply moveToYOffset once.
                isMoveToSite = true;
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), Utils.dipToPx(getActivity().getApplicationContext(), 120)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by the host and read only by BUS_ON_SITE mode.
     */
    List<LatLng> targetList;

    public void setTargetLatLngList(List<LatLng> targetList) {
        this.targetList = targetList;
    }

    /**
     * Fits targetList with 60 dp padding, or falls back to zoomToSpan when it is null or empty.
     */
    private void zoomToTaget(List<LatLng> targetList) {
        if (targetList != null && targetList.size() != 0) {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for(int i = 0; i < targetList.size(); i++) {
                b.include(targetList.get(i));
            }

            if (getActivity() != null) {
                try {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), Utils.dipToPx(getActivity(), 60)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            zoomToSpan();
        }
    }

    /**
     * Searches onOffSiteList only, so a site that appears only in passSiteList is logged as not
     * found.
     */
    public void showSite(long siteId) {
        ArrayList<OnAndOffSiteInfo> onOffSiteList = getSiteList();
        OnAndOffSiteInfo siteInfo = null;
        if (onOffSiteList != null) {
            for (OnAndOffSiteInfo info : onOffSiteList) {
                if (siteId == info.id) {
                    siteInfo = info;
                    break;
                }
            }
        }
        if (siteInfo != null) {
            showSite(siteInfo);
        } else {
            LogUtil.show("showSite-找不到站点对象");
        }
    }

    /**
     * Centres at zoom 13, then asks showInfoWindow, which may open the car window instead
     * depending on the flags.
     */
    public void showSite(OnAndOffSiteInfo siteInfo) {
        if (siteInfo != null) {
            isMoveToSite = true;
            moveToPosition(new LatLng(siteInfo.lat, siteInfo.lng));
            showInfoWindow(siteInfo);
        }
    }

    public void showSiteNoMove(long siteId) {
        ArrayList<OnAndOffSiteInfo> onOffSiteList = getSiteList();
        OnAndOffSiteInfo siteInfo = null;
        if (onOffSiteList != null) {
            for (OnAndOffSiteInfo info : onOffSiteList) {
                if (siteId == info.id) {
                    siteInfo = info;
                    break;
                }
            }
        }
        if (siteInfo != null) {
            showSiteNoMove(siteInfo);
        } else {
            LogUtil.show("showSite-找不到站点对象");
        }
    }
    /**
     * Same window logic as showSite, without moving the camera.
     */
    public void showSiteNoMove(OnAndOffSiteInfo siteInfo) {
        if (siteInfo != null) {
            showInfoWindow(siteInfo);
        }
    }

    /**
     * The network callbacks required by UrlHttpListener do nothing here.
     */
    @Override
    public void onSuccess(ResultData resultData, int requestType, int extraType) {
        getActivity();

    }

    @Override
    public void onFailure(int requestType, String tag, int status, int errorCode,
                          BaseError error) {

    }


    /**
     * Receives both the one-shot client results and MyLocationManager updates; only results with
     * error code 0 are drawn.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        myaMapLocation = amapLocation;
        if (amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mylocation = new LatLng(myaMapLocation.getLatitude(),
                        myaMapLocation.getLongitude());

                // The overlay's marker becomes markerCar, the same field the bus position uses, so
                // the latest update of either kind owns it. A marker hidden by removeCarMarker
                // (alpha 0) becomes visible again.
                Marker marker = mylocationoverlay.locationChanged(amapLocation, 0);
                markerCar = marker;
                if(marker != null && marker.getAlpha() == 0){
                    markerCar.setAlpha(1);
                }
            }
        }
    }

    /**
     * Builds the window content for a marker. No view is made without an activity or for
     * CurrentGPSInfo objects. The car marker, recognised by carMarkerPeriod, gets a text-only
     * window saying whether the trip is running in three flag combinations. Every other case gets
     * the site layout, which may also offer the video entry.
     */
    @Override
    public View getInfoContents(Marker marker) {

        View infoView = null;
        FragmentActivity activity = getActivity();
        if (activity == null || marker.getObject() instanceof CurrentGPSInfo) {
            return infoView;
        }

        Log.e("测试视频: ", "\n\n\n-----------------------------------");
        Log.e("测试视频: ", "hasGps=" + hasGps);
        Log.e("测试视频: ", "hasCamera=" + hasCamera);
        Log.e("测试视频: ", "isCharater=" + isCharater);
        Log.e("测试视频: ", "carIsRunning=" + carIsRunning);
        Log.e("测试视频: ", "isBuyTickets=" + isBuyTickets);
        Log.e("测试视频: ", "hasMarkerClick=" + hasMarkerClick);
        Log.e("测试视频: ", "mk.getObject()=" + marker.getObject());
        Log.e("测试视频: ", "mk.getPeriod()=" + marker.getPeriod());
        Log.e("测试视频: ", "carmarker为空=" + (markerCar == null));
        if ((marker.getPeriod() == carMarkerPeriod) && (!isCharater) && isBuyTickets) {
            Log.e("测试视频: ", "------------------------111111");
            infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker_info_text, null);
            TextView tvContent = infoView.findViewById(R.id.tv_content);
            tvContent.setText(carIsRunning ? "当前班次运行中" : "本班次尚未开始");

        } else if ((marker.getPeriod() == carMarkerPeriod) && (isCharater) && hasGps && !hasCamera && isBuyTickets) {
            Log.e("测试视频: ", "------------------------222222");
            infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker_info_text, null);
            TextView tvContent = infoView.findViewById(R.id.tv_content);
            tvContent.setText(carIsRunning ? "当前班次运行中" : "本班次尚未开始");

        } else if ((marker.getPeriod() == carMarkerPeriod) && hasGps && !hasCamera && !isBuyTickets) {
            Log.e("测试视频: ", "------------------------333333");
            infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker_info_text, null);
            TextView tvContent = infoView.findViewById(R.id.tv_content);
            tvContent.setText(carIsRunning ? "当前班次运行中" : "本班次尚未开始");
        } else {
            Log.e("测试视频: ", "-----------------------------------展示视频入口");
            infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker_info, null);

            LinearLayout llSiteLayout = infoView.findViewById(R.id.ll_site_layout);
            llSiteLayout.setVisibility(View.VISIBLE);

            // A site marker uses its own object, and indexOfOnOff is its position in
            // onOffSiteList, or -1 if absent. The car marker hides the site part and uses the last
            // site. Any other marker falls back to the first site.
            OnAndOffSiteInfo info = null;
            int indexOfOnOff = 0;
            try {
                if (marker.getObject() instanceof OnAndOffSiteInfo) {
                    info = ((OnAndOffSiteInfo) marker.getObject());
                    indexOfOnOff = onOffSiteList.indexOf(info);
                    info.log("标志1（上下车）：隐藏站点弹窗,情况=通勤包车详情有视频、乘车页面有视频、通勤班车");
                    // While no marker has been clicked, these flag combinations hide the site
                    // window right after it is built so the car window can take its place. The
                    // third case does so only when there is no car marker or its window is already
                    // showing.
                    if (isCharater && isBuyTickets && hasCamera && !hasMarkerClick) {
                        Log.e("测试视频: ", "标志1=1");
                        marker.hideInfoWindow();
                    } else if (!isBuyTickets && hasCamera && !hasMarkerClick) {
                        Log.e("测试视频: ", "标志1=2");
                        marker.hideInfoWindow();
                    } else if (isBuyTickets && !isCharater && !hasMarkerClick && hasGps) {
                        if (markerCar == null || (markerCar != null && markerCar.isInfoWindowShown())) {
                            Log.e("测试视频: ", "标志1=3，强行启动展示小车marker");
                            marker.hideInfoWindow();
                        }
                    }
                } else if (marker.getPeriod() == carMarkerPeriod) {
                    infoView.findViewById(R.id.ll_site_layout).setVisibility(View.GONE);
                    indexOfOnOff = onOffSiteList.size() - 1;
                    info = onOffSiteList.get(indexOfOnOff);
                    info.log("标志3（车子）：隐藏小车弹窗,情况=通勤包车详情无视频、乘车无视频");

                    // Car windows are hidden whenever there is no camera, in charter-with-tickets
                    // or in no-tickets mode.
                    if (isCharater && isBuyTickets && !hasCamera) {
                        marker.hideInfoWindow();
                    } else if (!isBuyTickets && !hasCamera) {
                        marker.hideInfoWindow();
                    }

                } else {
                    info = onOffSiteList.get(0);
                    info.log("标志2（上下车）：隐藏站点弹窗,情况=通勤包车详情有视频、乘车页面有视频、通勤班车");

                    if (isCharater && isBuyTickets && hasCamera && !hasMarkerClick) {
                        Log.e("测试视频: ", "标志2=1");
                        marker.hideInfoWindow();
                    } else if (!isBuyTickets && hasCamera && !hasMarkerClick) {
                        Log.e("测试视频: ", "标志2=2");
                        marker.hideInfoWindow();
                    } else if (isBuyTickets && !isCharater && !hasMarkerClick && hasGps) {
                        if (markerCar == null || (markerCar != null && markerCar.isInfoWindowShown())) {
                            Log.e("测试视频: ", "标志2=3，强行启动展示小车marker");
                            marker.hideInfoWindow();
                        }
                    }
                }


                // The video entry appears when a camera exists and the trip is either charter with
                // tickets or without tickets. The divider shows only alongside a visible site
                // part.
                if (((isCharater && isBuyTickets && hasCamera) || (!isBuyTickets && hasCamera))) {
                    infoView.findViewById(R.id.line).setVisibility(llSiteLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    infoView.findViewById(R.id.tv_video).setVisibility(View.VISIBLE);
                }

                String siteName;
                if (llSiteLayout.getVisibility() == View.VISIBLE) {
                    siteName = info.name;

                    // Names longer than 10 characters are cut: a 13-character name shows its first
                    // 10 followed by three dots.
                    siteName = siteName.length() > 10 ? siteName.substring(0, 10) + "..." : siteName;

                    ((TextView) infoView.findViewById(R.id.titleTextView)).setText(siteName);
                    TextView descTv = infoView.findViewById(R.id.descTextView);
                    // indexOfOnOff may be -1 here for a site not in onOffSiteList.
                    Apputils.setTimeContent(descTv, indexOfOnOff, info);
                }

                infoView.findViewById(R.id.tv_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Repeated taps within the FastClickUtils window are ignored.
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        if (!carIsRunning) {
                            handler.post(() -> ToastUtils.show("本班次尚未开始，请发车后再看"));
                        } else {
                            // The stream opens only while the trip runs, after
                            // TakeBusLineFragment.needRefreshApi is cleared. The day is today's
                            // date when tickets were bought and the take-bus page's value
                            // otherwise. Both carNo and plateColor from setCarInfo must be
                            // non-empty.
                            TakeBusLineFragment.needRefreshApi = false;
                            String shiftId = isBuyTickets ? LineDetailActivity.shift_id : TakeBusLineFragment.apiLineId;
                            String timeDay = isBuyTickets ? TimeUtil.getTimeToday_() : TakeBusLineFragment.apiLineTime;
                            if (Apputils.isEmpty(carNo)) {
                                ToastUtils.show("数据异常,查看车辆监控缺少车牌和车辆颜色信息");
                                return;
                            }
                            if (Apputils.isEmpty(plateColor)) {
                                ToastUtils.show("数据异常,查看车辆监控缺少车牌和车辆颜色信息");
                                return;
                            }
                            WebStreamPlayActivity.ToBusStreamPlayActivity(getActivity(), carNo, plateColor, timeDay);
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e("测试视频: ", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$异常捕获," + ex.toString());
            }

        }
        return infoView;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }


    /**
     * Runs camera, loading and retry steps on the looper of the thread that created the fragment;
     * every message is dropped once the fragment has no activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_SET_DATA_FINISH://需要展示线路

                    // The zoom to 13 stays in effect when zoomToSpan has no sites. The boarding
                    // window is then opened, with a retry every second through
                    // HANDLER_SHOW_SITE_WINDOW while onSiteInfo is unset or markerList is empty.
                    if (viewCameraType == ROUTE_SHOW_RESULT_TYPE_FULL) {//自动展示完整线路
                        // 设置缩放级别
                        mMap.moveCamera(CameraUpdateFactory.zoomTo(MAP_SACLE_SITE));
                        zoomToSpan();
                        if (onSiteInfo != null && markerList.size() != 0)
                            showInfoWindow(onSiteInfo);
                        else
                            handler.sendEmptyMessageDelayed(HANDLER_SHOW_SITE_WINDOW, 1000);
                    } else if (viewCameraType == ROUTE_SHOW_RESULT_TYPE_ON_SITE) {//需要弹出弹框
                        // 设置弹出框，需要自动弹出上下车点弹窗
                        showSite(needShowSiteInfo);
                    } else if(viewCameraType == ROUTE_SHOW_RESULT_TYPE_BUS_ON_SITE){
                        zoomToTaget(targetList);
                        // This repost turns BUS_ON_SITE into a loop. Apart from a mode change, the
                        // removeMessages in onTouch on finger-up ends it.
                        handler.sendEmptyMessageDelayed(HANDLER_SET_DATA_FINISH, 2000);
                    }
                    break;
                case HANDLER_DISMISS_PROGRESS:

                    loadingLayout.setVisibility(View.GONE);
                    break;
                // Rebuilds all route groups with the cache enabled after a failed search.
                case HANDLER_REGET_PATH:
                    setPathData(onOffSiteList, passSiteList, true);
                    break;
                case HANDLER_SHOW_SITE_WINDOW:
                    // Retries without limit until both conditions hold. showInfoWindow itself
                    // still returns early while allConfigOk is false, and that case does not
                    // reschedule.
                    if (onSiteInfo != null && markerList.size() != 0)
                        showInfoWindow(onSiteInfo);
                    else
                        handler.sendEmptyMessageDelayed(HANDLER_SHOW_SITE_WINDOW, 1000);
                    break;
                // Each 1001 message queues another after 100 ms, so once sent it keeps repeating
                // until removed.
                case 1001:
                    handler.sendEmptyMessageDelayed(1001, 100);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Together with isCharater, hasGps and hasCamera, decides which window getInfoContents and
     * showInfoWindow produce and whether the car marker gets carMarkerPeriod.
     */
    boolean isBuyTickets = false;

    public void setBuyTickets(boolean isBuyTickets) {
        this.isBuyTickets = isBuyTickets;
    }

    private boolean hasGps = false;
    private boolean hasCamera = false;

    public boolean isHasGps() {
        return hasGps;
    }

    /**
     * 设置车辆是否有gps和摄像头
     *
     * @param hasGps
     * @param hasCamera
     */
    public void setCanGps(boolean hasGps, boolean hasCamera) {
        // Also resets hasMarkerClick, so the automatic window choices apply again after the
        // vehicle capabilities change.
        this.hasGps = hasGps;
        hasMarkerClick = false;
        this.hasCamera = hasCamera;
    }

    private boolean isCharater = false;

    public void setIsCharter(boolean isCharter) {
        this.isCharater = isCharter;
    }

    /**
     * Sets tagPage, which filters socket events; setMyTag sets the separate tag field.
     */
    public void setTag(String tagPage) {
        this.tagPage = tagPage;
    }

    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Applies the upward offset once per programmatic move flagged by isMoveToSite. While
     * moveToYOffset is zero nothing happens and the flag stays set.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (moveToYOffset > 0) {
            if (isMoveToSite) {
                isMoveToSite = false;
                mMap.moveCamera(CameraUpdateFactory.scrollBy(0,
                        -moveToYOffset));
            }

        }
    }


    private boolean isTouching = false;

    private long lastTouchUpTime = 0L;

    /**
     * Lifting, cancelling or moving outside records the time and removes queued
     * HANDLER_SET_DATA_FINISH messages. A user gesture therefore cancels pending automatic camera
     * moves, including the BUS_ON_SITE loop; other actions mark a touch in progress.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                isTouching = false;
                lastTouchUpTime = System.currentTimeMillis();
                handler.removeMessages(HANDLER_SET_DATA_FINISH);
                break;
            default:
                isTouching = true;
                break;
        }
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * The map calls this because init enables the location layer with this fragment as its source.
     * It starts a one-shot location and centres on the last known one at zoom 13 if there is one.
     * The listener passed in is not kept, so positions are drawn by onLocationChanged through
     * LocOverlay.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        startlocation();
        if (mylocation != null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation, MAP_SACLE_SITE));
    }

    /**
     * Stops and destroys the client, then clears the field so the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Creates the client only when none exists: battery-saving mode, one result per start, mock
     * locations accepted, reporting to onLocationChanged. An exception during setup is printed,
     * and no location is requested.
     */
    private void startlocation() {
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(getActivity());
                mLocationOption = new AMapLocationClientOption();
                // 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                mLocationOption.setOnceLocation(true);
                mLocationOption.setMockEnable(true);

                if (mLocationClient != null) {
                    mLocationClient.setLocationListener(this);
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.startLocation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }


    /**
     * Markers added by addDollMarker, kept so removeAllDollMarker can take them off;
     * addEverySiteMarker does not add to it.
     */
    private CopyOnWriteArrayList<Marker> markerDollList = new CopyOnWriteArrayList<>();

    /**
     * Plate number and colour; the video button requires both to be non-empty.
     */
    public void setCarInfo(String carNo, String plateColor) {
        this.carNo = carNo;
        this.plateColor = plateColor;
    }

    private String carNo;
    private String plateColor;

    /**
     * True once a marker with an object has been clicked on the "takebus" page.
     */
    public boolean isTakeBusHasClickSite() {
        return isTakeBusHasClickSite;
    }

    private boolean isTakeBusHasClickSite = false;
    /**
     * Set by addCarMarker and cleared by the next handled socket event, which then recreates the
     * car marker at the pushed position instead of moving it.
     */
    private boolean isFirstAddMarker = false;
    /**
     * showInfoWindow does nothing until this is true.
     */
    private boolean allConfigOk = false;
    private Marker markerCar = null;

    public void setAllConfigOk(boolean allConfigOk) {
        this.allConfigOk = allConfigOk;
    }

    /**
     * Places the bus at the given position without conversion. It creates myaMapLocation if none
     * exists, removes the previous car marker and draws through LocOverlay.locationShow at z 6
     * with zero speed and bearing. It then hides all site windows and opens the car window.
     */
    public void addCarMarker(double dlant, double dlont) {
        isFirstAddMarker = true;
        double lont = dlont;
        double lant = dlant;
        if (myaMapLocation == null) {
            myaMapLocation = new AMapLocation("");
        }
        myaMapLocation.setLatitude(lant);
        myaMapLocation.setLongitude(lont);
        myaMapLocation.setSpeed(0);
        myaMapLocation.setBearing(0);
        if(markerCar != null){
            markerCar.remove();
        }
        Marker marker = mylocationoverlay.locationShow(myaMapLocation, 0, lant, lont);
        marker.setAlpha(1);
        marker.setZIndex(6);



        // The period tag is set when there is no camera and the trip is either charter with
        // tickets or without tickets; it makes getInfoContents give this marker its text-only
        // window.
        if (isBuyTickets && isCharater && !hasCamera)
            marker.setPeriod(carMarkerPeriod);
        if (!isBuyTickets && !hasCamera)
            marker.setPeriod(carMarkerPeriod);

        hideAllMarkerList();
        markerCar = marker;
        Log.e("测试弹窗: ","展示");
        marker.showInfoWindow();
    }

    /**
     * Converts a raw GPS coordinate to map coordinates and moves the existing car marker there
     * with zero speed and bearing. A failed conversion keeps the previous position. myaMapLocation
     * must already be set by a location result or by addCarMarker.
     */
    public void moveCarMarkerToStart(double dlant, double dlont) {
        double lont = dlont;
        double lant = dlant;

        CoordinateConverter converter = new CoordinateConverter(getActivity());
        converter.from(CoordinateConverter.CoordType.GPS);

// CoordType.GPS 待转换坐标类型
        converter.coord(new LatLng(lant, lont));
        LatLng newPoint = converter.convert();
        if (newPoint != null) {
            myaMapLocation.setLatitude(newPoint.latitude);
            myaMapLocation.setLongitude(newPoint.longitude);
        }
        myaMapLocation.setSpeed(0);
        myaMapLocation.setBearing(0);

        Marker marker = mylocationoverlay.locationChanged(myaMapLocation, 0);

        marker.setAlpha(1);
        markerCar = marker;
    }

    /**
     * Opens the car window only if it is not already showing.
     */
    public void showCarMarker() {
        if (markerCar != null && !markerCar.isInfoWindowShown()) {
            markerCar.showInfoWindow();
        }
    }

    /**
     * Only makes the marker transparent. It stays on the map, and onLocationChanged restores it on
     * the next successful result.
     */
    public void removeCarMarker() {
        if (markerCar != null) {
            markerCar.setAlpha(0);
        }
    }

    /**
     * Takes the marker off the map while markerCar still refers to it.
     */
    public void removeSocketMarker() {
        Log.e("测试弹窗: ","移除");
        if (markerCar != null) {
            markerCar.remove();
        }
    }

    /**
     * Opens a window for the given site unless the flags call for the car window. Nothing happens
     * for null info or before allConfigOk. When the vehicle has GPS or a camera, five flag
     * combinations open the car window instead and return. Otherwise the first matching site
     * marker whose window is closed is opened.
     */
    public synchronized void showInfoWindow(OnAndOffSiteInfo info) {

        if (info == null) {
            return;
        }
        if (!allConfigOk) {
            return;
        }
        if (hasGps || hasCamera) {
            if (isBuyTickets && !isCharater && !hasMarkerClick && hasGps) {
                Log.e("测试视频: ", "###################################################################异常隐藏后判断进入");
                showCarMarker();
                return;
            } else if (isBuyTickets && isCharater && !hasMarkerClick && hasGps && hasCamera) {
                Log.e("测试视频: ", "###################################################################异常隐藏后判断进入");
                showCarMarker();
                return;
            } else if (!isBuyTickets && hasCamera && !hasMarkerClick) {
                Log.e("测试视频: ", "###################################################################异常隐藏后判断进入");
                showCarMarker();
                return;
            } else if (markerCar != null && markerCar.getPeriod() == carMarkerPeriod && isCharater && hasGps && !hasCamera && isBuyTickets) {
                showCarMarker();
                return;
            } else if (markerCar != null && markerCar.getPeriod() == carMarkerPeriod && hasGps && !hasCamera && !isBuyTickets) {
                showCarMarker();
                return;
            }
            // The loop breaks only after opening a window. If a matching marker is already showing
            // its window, the search continues to any later marker with the same id.
            for (Marker marker : markerList) {
                if (marker.getObject() != null && (marker.getObject() instanceof OnAndOffSiteInfo) && ((OnAndOffSiteInfo) marker.getObject()).id == info.id) {
                    if (!marker.isInfoWindowShown()) {
                        Log.e("测试视频: ", "###################################################################showInfoWindow站点，info.id=" + info.id);
                        marker.showInfoWindow();
                        break;
                    }
                }
            }
        } else {
            for (Marker marker : markerList) {
                if (marker.getObject() != null && (marker.getObject() instanceof OnAndOffSiteInfo) && ((OnAndOffSiteInfo) marker.getObject()).id == info.id) {
                    if (!marker.isInfoWindowShown()) {
                        Log.e("测试视频: ", "###################################################################showInfoWindow站点，info.id=" + info.id);
                        marker.showInfoWindow();
                        break;
                    }
                }
            }
        }


    }

    /**
     * Hides every site window so the car window can show alone.
     */
    private void hideAllMarkerList() {
        if (markerList != null) {
            for (Marker marker : markerList) {
                marker.hideInfoWindow();
            }
        }
    }


    /**
     * Period value used as a tag on the car marker; getInfoContents, showInfoWindow and
     * addCarMarker compare against it or set it.
     */
    public static int carMarkerPeriod = 999;

    /**
     * Doll markers, drawn at z 3, are consumed without a window. tagPage must be set before any
     * click, since it is dereferenced here. Any other click sets hasMarkerClick, which stops the
     * automatic hiding in getInfoContents. The handler then opens the window and scrolls the
     * camera, measuring the map first if needed. Returning true consumes the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (marker.getZIndex() == 3) {
            return true;
        }

        Log.e("测试视频: ", "-----------------------------------触发click");
        if (tagPage.equals("takebus") && marker.getObject() != null) {
            isTakeBusHasClickSite = true;
        }
        hasMarkerClick = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!marker.isInfoWindowShown()) {
                    marker.showInfoWindow();

                    if (checkMapWidthAndHeightIsNull()) {
                        mapView.post(new Runnable() {
                            @Override
                            public void run() {
                                mapWidth = mapView.getWidth();
                                mapHeight = mapView.getHeight();
                                if (!checkMapWidthAndHeightIsNull())
                                    markerPositionCorrection(marker);
                            }
                        });
                    } else {
                        markerPositionCorrection(marker);
                    }
                }
            }
        });

        return true;

    }

    /**
     * Receives bus positions on the main thread. Because it is sticky, the last event posted
     * before registration arrives at once. Events are ignored unless their tag equals tagPage; on
     * the take-bus page their car number must also match the plate text in
     * TakeBusLineFragment.tvLineCard.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MessageEvent(SocketEvent event) {

        if (!event.getTag().equals(tagPage))
            return;

        if (tagPage.equals("takebus")) {
            if (!event.getCarNo().equals(TakeBusLineFragment.tvLineCard.getText().toString().trim())) {
                return;
            }
        }

        Log.e("测试socket: ","hasGps="+hasGps +"     Ssocket数据="+event.getLat());


        // The condition reduces to hasGps && carIsRunning.
        if (hasGps && (!hasGps || carIsRunning)) {
            String siteName = event.getCarNo();
            double lont = event.getLon(), lant = event.getLat();
            float speed = event.getSpeed();
            int bearing = event.getDirection();

            // The first event after addCarMarker rebuilds the marker at the raw pushed position
            // with bearing 0, tags it as addCarMarker does and opens its window, without
            // conversion.
            if(isFirstAddMarker){
                isFirstAddMarker = false;
                myaMapLocation.setLatitude(event.getLat());
                myaMapLocation.setLongitude(event.getLon());
                myaMapLocation.setSpeed(event.getSpeed());
                myaMapLocation.setBearing(0);
                if(markerCar != null){
                    markerCar.remove();
                }
                Marker marker = mylocationoverlay.locationShow(myaMapLocation, 0,event.getLat(), event.getLon());

                if(isBuyTickets && isCharater && !hasCamera) {
                    marker.setPeriod(carMarkerPeriod);
                }
                if(!isBuyTickets && !hasCamera) {
                    marker.setPeriod(carMarkerPeriod);
                }

                hideAllMarkerList();
                markerCar = marker;
                markerCar.showInfoWindow();
                return;
            }

            // Later events convert the GPS coordinate to map coordinates and keep the old position
            // if conversion fails. They move the existing marker with the pushed speed and
            // direction; an empty car number removes the overlay first.
            CoordinateConverter converter = new CoordinateConverter(getActivity());
            converter.from(CoordinateConverter.CoordType.GPS);

// CoordType.GPS 待转换坐标类型
            converter.coord(new LatLng(lant, lont));
            LatLng newPoint = converter.convert();
            if (newPoint != null) {
                myaMapLocation.setLatitude(newPoint.latitude);
                myaMapLocation.setLongitude(newPoint.longitude);
            }
            myaMapLocation.setSpeed(speed);
            myaMapLocation.setBearing(bearing);
            if (TextUtils.isEmpty(siteName))
                mylocationoverlay.remove();
            Marker marker = mylocationoverlay.locationChanged(myaMapLocation, bearing);
            markerCar = marker;
        }
    }


    /**
     * Adds an in or out icon at z 3 that onMarkerClick ignores. The marker has no object and is
     * not tracked, so only a full map clear removes it.
     */
    public void addEverySiteMarker(CommuteLineRouteBean.DataDTO dollSite) {
        Log.e("addDollMarker: ","adadadada");
        Marker dollMarker = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(dollSite.lat, dollSite.lng))
                .icon(BitmapDescriptorFactory.fromResource(dollSite.type == 0 ? R.mipmap.incar : R.mipmap.outcar)));
        dollMarker.setTitle("");
        dollMarker.setZIndex(3);
    }

    /**
     * Same icons and z 3 as addEverySiteMarker, but each marker is tracked in markerDollList for
     * removeAllDollMarker.
     */
    public void addDollMarker(List<CommuteLineRouteBean.DataDTO> siteList) {
        for (int i = 0; i < siteList.size(); i++) {
            CommuteLineRouteBean.DataDTO dollSite = siteList.get(i);
            Marker dollMarker = mMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(dollSite.lat, dollSite.lng))
                    .icon(BitmapDescriptorFactory.fromResource(dollSite.type == 0 ? R.mipmap.incar : R.mipmap.outcar)));
            dollMarker.setTitle("");
            dollMarker.setZIndex(3);
            markerDollList.add(dollMarker);
        }
    }

    public void removeAllDollMarker() {
        for (int i = 0; i < markerDollList.size(); i++) {
            markerDollList.get(i).remove();
        }
        markerDollList.clear();
    }

    /**
     * Replaces the markers for onId and offId with highlighted view markers at data.onSite and
     * data.offSite, tracked in markerList. The new site objects carry only lat, lng and id.
     */
    public void changeSiteLaLn(int onId, int offId, GetLineTodayListBean.DataDTO data) {
        for (int i = 0; i < markerList.size(); i++) {
            if(markerList.get(i).getObject() != null && markerList.get(i).getObject() instanceof OnAndOffSiteInfo && onId == ((OnAndOffSiteInfo)markerList.get(i).getObject()).id){
                markerList.get(i).remove();
                markerList.remove(i);
            }
        }
        for (int i = 0; i < markerList.size(); i++) {
            if(markerList.get(i).getObject() != null && markerList.get(i).getObject() instanceof OnAndOffSiteInfo && offId == ((OnAndOffSiteInfo)markerList.get(i).getObject()).id){
                markerList.get(i).remove();
                markerList.remove(i);
            }
        }
        View markerOnIconView = LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_on_off,
                null);
        ImageView imgSite = markerOnIconView.findViewById(R.id.img);
        imgSite.setImageResource(R.drawable.icon_map_on_site);
        View markerOffIconView = LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_on_off,
                null);
        ImageView imgSiteOff = markerOffIconView.findViewById(R.id.img);
        imgSiteOff.setImageResource(R.drawable.icon_map_off_site);

        OnAndOffSiteInfo onInfo = new OnAndOffSiteInfo();
        onInfo.lat = data.onSite.siteLat;
        onInfo.lng = data.onSite.siteLng;
        onInfo.id = data.onSite.siteId;

        OnAndOffSiteInfo offInfo = new OnAndOffSiteInfo();
        offInfo.lat = data.offSite.siteLat;
        offInfo.lng = data.offSite.siteLng;
        offInfo.id = data.offSite.siteId;

        // Anchor 0.75 and z 5 match the view-icon form of addMarker.
        Marker markerOn = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.75f)
                .position(new LatLng(data.onSite.siteLat, data.onSite.siteLng))
                .icon(BitmapDescriptorFactory.fromView(markerOnIconView)));
        markerOn.setObject(onInfo);
        markerOn.setTitle("");
        markerOn.setZIndex(5);
        markerList.add(markerOn);

        Marker markerOff = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.75f)
                .position(new LatLng(data.offSite.siteLat, data.offSite.siteLng))
                .icon(BitmapDescriptorFactory.fromView(markerOffIconView)));
        markerOff.setObject(offInfo);
        markerOff.setTitle("");
        markerOff.setZIndex(5);
        markerList.add(markerOff);

    }


    /**
     * Same steps as changeSiteLaLn: removes the markers for both ids and adds the two highlighted
     * view markers from data.
     */
    public void addCenterPathMarker(int onId, int offId, GetLineTodayListBean.DataDTO data) {
        for (int i = 0; i < markerList.size(); i++) {
            if(markerList.get(i).getObject() != null && markerList.get(i).getObject() instanceof OnAndOffSiteInfo && onId == ((OnAndOffSiteInfo)markerList.get(i).getObject()).id){
                markerList.get(i).remove();
                markerList.remove(i);
            }
        }
        for (int i = 0; i < markerList.size(); i++) {
            if(markerList.get(i).getObject() != null && markerList.get(i).getObject() instanceof OnAndOffSiteInfo && offId == ((OnAndOffSiteInfo)markerList.get(i).getObject()).id){
                markerList.get(i).remove();
                markerList.remove(i);
            }
        }
        View markerOnIconView = LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_on_off,
                null);
        ImageView imgSite = markerOnIconView.findViewById(R.id.img);
        imgSite.setImageResource(R.drawable.icon_map_on_site);
        View markerOffIconView = LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_on_off,
                null);
        ImageView imgSiteOff = markerOffIconView.findViewById(R.id.img);
        imgSiteOff.setImageResource(R.drawable.icon_map_off_site);

        OnAndOffSiteInfo onInfo = new OnAndOffSiteInfo();
        onInfo.lat = data.onSite.siteLat;
        onInfo.lng = data.onSite.siteLng;
        onInfo.id = data.onSite.siteId;

        OnAndOffSiteInfo offInfo = new OnAndOffSiteInfo();
        offInfo.lat = data.offSite.siteLat;
        offInfo.lng = data.offSite.siteLng;
        offInfo.id = data.offSite.siteId;

        Marker markerOn = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.75f)
                .position(new LatLng(data.onSite.siteLat, data.onSite.siteLng))
                .icon(BitmapDescriptorFactory.fromView(markerOnIconView)));
        markerOn.setObject(onInfo);
        markerOn.setTitle("");
        markerOn.setZIndex(5);
        markerList.add(markerOn);

        Marker markerOff = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.75f)
                .position(new LatLng(data.offSite.siteLat, data.offSite.siteLng))
                .icon(BitmapDescriptorFactory.fromView(markerOffIconView)));
        markerOff.setObject(offInfo);
        markerOff.setTitle("");
        markerOff.setZIndex(5);
        markerList.add(markerOff);

    }
}
