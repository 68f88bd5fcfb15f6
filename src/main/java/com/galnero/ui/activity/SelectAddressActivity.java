/*
 * Lets the user pick a location on an AMap map and returns it to the caller as an AddressInfo. A
 * fixed pin image marks the map centre. When the camera stops more than 100 m from the last
 * centre, a reverse geocode names that point, which becomes row 0 of the list, followed by a paged
 * 1000 m POI search around it. The same stop may also, after a 500 ms debounce, fetch nearby bus
 * sites from the server and draw them as markers. The starting point is either a one-shot device
 * location fix or an address passed in the intent. Tapping a row recentres the map without
 * reloading, and the select button or the adapter's click event returns currentAddressInfo and
 * finishes.
 */
package com.galnero.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.LogUtil;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.NearSiteInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.NearSiteListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.SearchAddressAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as every map, search, list and click listener it needs, so all callbacks share
 * the fields below on the main thread.
 */
@Tag(getTagName = "SelectAddressActivity")
public class SelectAddressActivity extends SecondaryActivity implements
        AMap.OnCameraChangeListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PoiSearch.OnPoiSearchListener,
        AMap.OnMapTouchListener,
        AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener,
        AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener {

    /**
     * Taken once from the layout's MapFragment in initView; every marker and camera call goes
     * through it.
     */
    private AMap mMap;

    /**
     * Created in initData; its results arrive in onRegeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;

    private PullToRefreshListView listView;
    private SearchAddressAdapter adapter;
    private TextView addressTextView;
    private ImageView ivLocation;
    private ImageView locationImageView;

    private TextView tvSelect;

    private View contentProgressBar;
    private View listErrorLayout;

    private TextView errorTextView;

    /**
     * Created lazily by showCenterPositionMarker, then reused: it is hidden while the camera moves
     * and shown again afterwards.
     */
    private Marker centerMarker;
    /**
     * The marker most recently tapped, so that a map tap or a delayed task can hide its info
     * window.
     */
    private Marker lastClickMarker;
    private Marker firstPositionMarker;

    /**
     * Centre at which the last near-site request was sent or scheduled; isNeedToRequest measures
     * new centres against it.
     */
    private LatLng lastValidLatLng = null;
    /**
     * Centre of the last camera stop that moved more than 100 m; smaller moves are ignored.
     */
    private LatLng lastCenterLatLng = null;

    private static final int DEFAULT_ZOOM_VALUE = 17;

    /**
     * Highlighted entry that returnResult sends back; it must have positive latitude and longitude
     * before it can be returned.
     */
    private AddressInfo currentAddressInfo;
    /**
     * Anchor of the most recent list load; the retry button reloads from it.
     */
    private AddressInfo searchAddressInfo;
    /**
     * Latest device fix, which the ivLocation button recentres on.
     */
    private AddressInfo myLocationInfo;

    /**
     * Bus-site markers from the last server reply; onSuccess removes them all before drawing a new
     * set.
     */
    private ArrayList<Marker> nearBusMarkerList = new ArrayList<Marker>();

    private static final int REQUEST_GET_NEAR_SITE_LIST = 1;

    /**
     * Message code used to debounce near-site requests through handler.
     */
    private static final int HANDLER_REQUEST_NEAR_SITE_LIST = 1;
    /**
     * Request code for SearchAddressActivity, checked in onActivityResult.
     */
    private static final int RESULT_SEARCH = 0;
    private static final int RESULT_COMMON_ADDRESS = 1;

    /**
     * Latest POI query; onPoiSearched drops any result whose query is not equal to it, so replies
     * to older queries are ignored.
     */
    private PoiSearch.Query poiQuery;

    private String hint;

    private int eventDefault = 0;

    /**
     * Zero means a fresh list that replaces the adapter contents; higher pages are appended to it.
     */
    private int currentPage = 0;

    public final static String KEY_STYLE = "style";
    public final static int STYLE_DEFAULT = 0;
    public final static int STYLE_RIGHT_TOP_BUTTON = 1;
    /**
     * Chosen from the intent in onCreate; in initView it decides whether the adapter click or the
     * top-right button returns the result.
     */
    private int currentStyle = STYLE_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this); // 沉浸式
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        hint = getIntent().getStringExtra("hint");
        if (getIntent().hasExtra("info")) {
            // An address passed in means the map centres on it. Field initializers run before
            // onCreate, so clearing isNeedMapLoaded here sticks, and onMapLoaded will not move the
            // camera elsewhere.
            searchAddressInfo = (AddressInfo) getIntent().getSerializableExtra("info");
            isNeedMapLoaded = false;
        }
        currentStyle = getIntent().getIntExtra(KEY_STYLE, STYLE_DEFAULT);


        // initView must run first, because initData uses the map, the views and the adapter that
        // it creates.
        initView();
        initData();
    }

    private void initData() {
        // A missing connection only shows a toast; loading still goes ahead.
        if (!Utils.isNetworkConnected(this)) {
            ToastUtils.show("网络不通畅，请检查网络设置");
        }

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // The spinner stays until a POI result or an error view replaces it.
        showContentProgressView();

        if (!TextUtils.isEmpty(hint)) {
            addressTextView.setHint(hint);
        }

        // With no address passed, a one-shot fix both centres the map and loads the list. With an
        // address, the fix is still requested, but only to place the user marker.
        if (searchAddressInfo == null) {
            startLocation();
        } else {
            addLocationMarkerByLocation();
            changeCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(searchAddressInfo.latitude, searchAddressInfo.longitude), DEFAULT_ZOOM_VALUE));
            requestNewListData(searchAddressInfo);
        }

    }

    private void startLocation() {
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 marks a usable fix; any other code leaves the list showing the
                // error view.
                if (amapLocation.getErrorCode() == 0) {
                    AddressInfo info = new AddressInfo();
                    if (!StringUtils.isEmpty(amapLocation.getRoad())) {
                        // Labels the entry with the road name when one is known, otherwise with a
                        // generic label.
                        info.mainAddress = "[我的位置]" + amapLocation.getRoad();
                    } else {
                        info.mainAddress = "[选中位置]";
                    }
                    info.descAddress = amapLocation.getAddress();
                    info.latitude = amapLocation.getLatitude();
                    info.longitude = amapLocation.getLongitude();
                    info.cityCode = amapLocation.getCityCode();
                    LatLng ll = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    changeCamera(CameraUpdateFactory.newLatLngZoom(ll, DEFAULT_ZOOM_VALUE));
                    requestNewListData(info);
                    addLocationMarker(info);
                } else {
                    showContentListErrorView("暂无法获取地址，请检查网络或重试");
                }

                // The listener removes itself after the first callback, whether it succeeded or
                // failed, so each call gives exactly one fix.
                MyLocationManager.getInstance().stopLocation(this);
            }
        }, 2000);
    }

    /**
     * Same one-shot fix as startLocation, but it only adds the user marker and does not touch the
     * camera or the list.
     */
    private void addLocationMarkerByLocation() {
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation.getErrorCode() == 0) {
                    AddressInfo info = new AddressInfo();
                    if (!StringUtils.isEmpty(amapLocation.getRoad())) {
                        info.mainAddress = "[我的位置]" + amapLocation.getRoad();
                    } else {
                        info.mainAddress = "[选中位置]";
                    }
                    info.descAddress = amapLocation.getAddress();
                    info.latitude = amapLocation.getLatitude();
                    info.longitude = amapLocation.getLongitude();
                    info.cityCode = amapLocation.getCityCode();
                    addLocationMarker(info);
                }

                MyLocationManager.getInstance().stopLocation(this);
            }
        }, 2000);
    }

    /**
     * Records the fix as myLocationInfo and drops a pin with its tip on the coordinate (anchor
     * 0.5, 1). Its object is not a NearSiteInfo, so getInfoWindow builds no custom window for it.
     */
    private void addLocationMarker(AddressInfo info) {
        myLocationInfo = info;
        Marker marker = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1)
                .position(new LatLng(info.latitude, info.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_user)));
        marker.setObject(info);
        marker.setTitle("");
    }

    private void initView() {
        goneTitleLayout();
        if (mMap == null) {

            // Uses the platform fragment manager, since the map is a framework MapFragment.
            mMap = ((MapFragment) getFragmentManager().
                    findFragmentById(R.id.map)).getMap();
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.setOnMapTouchListener(this);
            mMap.setInfoWindowAdapter(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnCameraChangeListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMapLoadedListener(this);
        }

        addressTextView = (TextView) findViewById(R.id.addressTextView);
        locationImageView = (ImageView) findViewById(R.id.locationImageView);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pulling up at the end of the list loads the next POI page through the refresh listener
        // below.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        contentProgressBar = findViewById(R.id.contentProgressBar);
        tvSelect = (TextView) findViewById(R.id.tvSelect);

        listErrorLayout = findViewById(R.id.listErrorLayout);
        errorTextView = (TextView) listErrorLayout.findViewById(R.id.errorTextView);
        adapter = new SearchAddressAdapter(this);
        // Default style returns the result when the adapter's click event fires; the right-top
        // style turns that off and shows a send button instead.
        if (currentStyle == STYLE_DEFAULT) {
            adapter.setCanClickStyle(true);
            tvSelect.setVisibility(View.GONE);
        } else if (currentStyle == STYLE_RIGHT_TOP_BUTTON) {
            adapter.setCanClickStyle(false);
            tvSelect.setVisibility(View.VISIBLE);
            tvSelect.setText("发送");
        }
        adapter.setOnClickEvent(() -> {
            // Rejects a missing selection or a zero or negative coordinate, so nothing is returned
            // until a real point is selected.
            if (currentAddressInfo == null || currentAddressInfo.latitude <= 0 || currentAddressInfo.longitude <= 0) {
                return;
            }
            returnResult();
        });
        listView.setOnRefreshListener((pullToRefreshBase) -> {
            if (currentAddressInfo == null) return;
            // The next page is searched around currentAddressInfo. After a row tap that is the
            // tapped row, not the original anchor, and onPoiSearched appends the results either
            // way.
            currentPage = currentPage + 1;
            searchAround(new LatLng(currentAddressInfo.latitude, currentAddressInfo.longitude));
        });
        listView.setAdapter(adapter);

        View retryBtn = listErrorLayout.findViewById(R.id.retryBtn);
        listView.setOnItemClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);
        addressTextView.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
    }


    /**
     * The three content states below are mutually exclusive: each shows one of spinner, list or
     * error and hides the other two.
     */
    private void showContentProgressView() {
        contentProgressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listErrorLayout.setVisibility(View.GONE);
    }

    private void showContentListView() {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listErrorLayout.setVisibility(View.GONE);
    }

    private void showContentListErrorView(String msg) {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        listErrorLayout.setVisibility(View.VISIBLE);

        errorTextView.setText(msg);
    }


    private void requestNewListData(AddressInfo info) {
        // Records the anchor before validating it, so retry can reuse it, and resets paging so the
        // POI results replace the list.
        searchAddressInfo = info;
        currentPage = 0;
        // A latitude or longitude of exactly 0 is treated as having no location at all.
        if (info == null || info.latitude == 0 || info.longitude == 0) {
            showContentListErrorView("暂无法获取地址，请检查网络或重试");
            return;
        }

        // Puts the anchor in the list first, so the page-0 POI result can keep it at index 0.
        setFirstPosition(info);
        searchAround(new LatLng(info.latitude, info.longitude));
    }

    private void requestNearSiteListData(LatLng position) {
        if (position.latitude == 0 || position.longitude == 0) {
            return;
        }

        // Needs some device fix to exist before asking the server, even though the request is sent
        // for the given position.
        LatLng locatePosition = MyLocationManager.getInstance().getLastKnowLatLng();
        if (locatePosition == null || locatePosition.latitude == 0 || locatePosition.longitude == 0) {
            ToastUtils.show("未能获取定位信息");
            return;
        }

        // The reply arrives in onSuccess; the only check there is on the method value, not on this
        // request code.
        UrlHttpManager.getInstance().getNearSiteList(
                this,
                position.latitude,
                position.longitude,
                REQUEST_GET_NEAR_SITE_LIST
        );

    }

    private void setFirstPosition(AddressInfo info) {
        ArrayList<AddressInfo> searchList = new ArrayList<AddressInfo>();
        searchList.add(info);
        // Selects the single anchor row and makes it the current selection until the user taps
        // another row.
        adapter.setSelectedPosition(0);
        adapter.refreshList(searchList);
        currentAddressInfo = info;
    }

    private void searchAround(LatLng position) {

        // Empty keyword, POI types from a stored preference (empty if unset) and the city code of
        // currentAddressInfo, which must be non-null here; both callers ensure that.
        poiQuery = new PoiSearch.Query("",
                PrefManager.getPrefString("pref_key_poi_search_types", ""), // POI 类型
                currentAddressInfo.cityCode);// 当前城市代码

        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查询页码

        PoiSearch poiSearch = new PoiSearch(this, poiQuery);

        // Limits results to a circle of 1000 m around the position.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(position.latitude,
                position.longitude), 1000));
        poiSearch.setOnPoiSearchListener(this);

        // Runs asynchronously and calls onPoiSearched with the result.
        poiSearch.searchPOIAsyn();

    }

    private void showCenterPositionMarker() {
        Point centerMarkerPoint = new Point();
        // The bottom centre of the overlay pin image, converted to a map coordinate. With the
        // marker's (0.5, 1) anchor, the marker's tip lands where the image's tip was.
        centerMarkerPoint.x = locationImageView.getLeft() + locationImageView.getWidth() / 2;
        centerMarkerPoint.y = locationImageView.getTop() + locationImageView.getHeight();
        LatLng centerPosition = mMap.getProjection().fromScreenLocation(centerMarkerPoint);

        if (centerMarker == null) {
            centerMarker = mMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1)
                    .position(centerPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_select_location_marker)));
        } else {
            centerMarker.setVisible(true);
            centerMarker.setPosition(centerPosition);
        }
    }

    private void hideCenterPositionMarker() {
        if (centerMarker != null) {
            centerMarker.setVisible(false);
        }
    }


    private void getAddressDetail(LatLonPoint point) {

        // Reverse-geocodes within 200 of the point using AMap coordinates; the reply goes to
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    public void moveToPosition(LatLng latLng, boolean loadData) {
        if (latLng != null) {
            // Keeps the current zoom. Passing false makes the next qualifying camera stop skip the
            // reverse geocode, so the list is not rebuilt for a move the code itself made.
            loadDataAfterMoving = loadData;
            changeCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
        }
    }

    private void changeCamera(CameraUpdate update) {
        mMap.animateCamera(update);
    }

    private void addMarker(NearSiteInfo siteInfo) {
        Marker marker = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1)
                .position(new LatLng(siteInfo.lat, siteInfo.lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bus_site)));
        // Storing the NearSiteInfo on the marker is what makes getInfoWindow build a bus-site
        // window for it.
        marker.setObject(siteInfo);
        marker.setTitle("");

        nearBusMarkerList.add(marker);
    }

    private void delayRequestNearSite(LatLng latLng) {
        // Cancels any pending request, so a burst of camera stops within 500 ms sends only the
        // last position.
        handler.removeMessages(HANDLER_REQUEST_NEAR_SITE_LIST);
        Message message = new Message();
        message.what = HANDLER_REQUEST_NEAR_SITE_LIST;
        message.obj = latLng;
        handler.sendMessageDelayed(message, 500);

        // Updated at scheduling time, so the next distance check measures from this position even
        // before the request is sent.
        lastValidLatLng = latLng;
    }

    // 计算当前坐标与上一次成功请求的坐标的距离是否超过半个屏幕宽度
    private boolean isNeedToRequest(LatLng currentLatLng, LatLng lastLatLng) {
        // Threshold is half the screen width in metres. For example, a 1080 px screen at 2 m per
        // pixel gives 540 × 2 = 1080 m, so a request is needed only beyond that distance.
        float perPixel = mMap.getScalePerPixel();
        float currentValue = Global.screenWidth / 2 * perPixel;

        float distance = AMapUtils.calculateLineDistance(currentLatLng, lastLatLng);

        if (currentValue < distance) {
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The wrapped list reports a leading header row, so positions are shifted by one to match
        // adapter indices.
        position = position - 1;

        AddressInfo addressInfo = adapter.getItem(position);
        if (addressInfo != null) {
            currentAddressInfo = addressInfo;
            // Recentres with loading turned off, so the list and its selection survive the camera
            // move.
            moveToPosition(new LatLng(addressInfo.latitude, addressInfo.longitude), false);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void returnResult() {
        // A point with no name is returned under its full description instead.
        if (StringUtil.isEmptyString(currentAddressInfo.mainAddress)) {
            currentAddressInfo.mainAddress = currentAddressInfo.descAddress;
        }

        Intent data = new Intent();
        data.putExtra("address", currentAddressInfo);
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public void onSuccess(ResultData result, int requestCode, int method) {
        // Only method value 1 with a successful result is handled; anything else leaves the
        // existing bus markers in place.
        dismissDialog();

        if (method != 1) {
            return;
        }

        if (!result.isSuccess()) {
            return;
        }

        NearSiteListParser parser = (NearSiteListParser) result.inflater();

        // Removes and destroys every old bus marker before drawing the new list, so markers never
        // pile up across replies.
        for (Marker marker : nearBusMarkerList) {
            marker.remove();
            marker.destroy();
        }
        nearBusMarkerList.clear();

        for (NearSiteInfo info : parser.siteList) {
            addMarker(info);
        }
    }

    @Override
    public void onFailure(int result, String desc, int requestCode, int method, BaseError error) {

    }

    @Override
    public void onRetryClick() {

    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        motionEvent.getAction();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
        // 1000 is AMap's success code; any other code is silently ignored here.
        if (resultCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null) {

                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String address = regeocodeAddress.getFormatAddress();
                AddressInfo addressInfo = new AddressInfo();
                // Coordinates come from the query point rather than the result, so the entry sits
                // exactly on the centre that was geocoded.
                addressInfo.latitude = result.getRegeocodeQuery().getPoint().getLatitude();
                addressInfo.longitude = result.getRegeocodeQuery().getPoint().getLongitude();
                // A short name is set only when the point differs from the current selection,
                // preferring building, then neighbourhood, then the first road. If none exists,
                // mainAddress stays unset, and returnResult falls back to descAddress.
                if (currentAddressInfo == null || currentAddressInfo.latitude != addressInfo.latitude || currentAddressInfo.longitude != addressInfo.longitude) {
                    if (!StringUtils.isEmpty(regeocodeAddress.getBuilding())) {
                        addressInfo.mainAddress = regeocodeAddress.getBuilding();
                    } else if (!StringUtils.isEmpty(regeocodeAddress.getNeighborhood())) {
                        addressInfo.mainAddress = regeocodeAddress.getNeighborhood();
                    } else if (regeocodeAddress.getRoads() != null && regeocodeAddress.getRoads().size() > 0) {
                        addressInfo.mainAddress = regeocodeAddress.getRoads().get(0).getName();
                    }
                }

                addressInfo.descAddress = address;
                addressInfo.cityCode = regeocodeAddress.getCityCode();
                // Rebuilds the list around the new centre and scrolls back to its top row.
                showContentProgressView();
                requestNewListData(addressInfo);


                if (listView != null && listView.getRefreshableView() != null) {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            // Results from superseded queries are ignored completely, including ending the
            // pull-to-refresh.
            if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                listView.onRefreshComplete();
                showContentListView();
                PoiSearch.Query query = result.getQuery();// 返回poi搜索的条件
                if (query != null) {
                    List<PoiItem> poiItemList = result.getPois();
                    if (poiItemList != null && poiItemList.size() > 0) {

                        // Sorts by type description in reverse order, which groups places of the
                        // same type together.
                        Collections.sort(poiItemList, new Comparator<PoiItem>() {
                            @Override
                            public int compare(PoiItem lhs, PoiItem rhs) {
                                return rhs.getTypeDes().compareTo(lhs.getTypeDes());
                            }
                        });

                        ArrayList<AddressInfo> result_list = new ArrayList<AddressInfo>();
                        for (PoiItem item : poiItemList) {
                            AddressInfo info = new AddressInfo();
                            info.mainAddress = item.getTitle();
                            info.descAddress = item.getSnippet();
                            info.latitude = item.getLatLonPoint().getLatitude();
                            info.longitude = item.getLatLonPoint().getLongitude();
                            info.cityCode = item.getCityCode();
                            info.aDName = item.getAdName();
                            result_list.add(info);
                        }

                        // Later pages are appended to the existing adapter list.
                        if (currentPage > 0) {
                            ArrayList<AddressInfo> list = adapter.getList();
                            list.addAll(result_list);
                            adapter.refreshList(list);
                        } else {
                            // On page 0 the first POI is replaced by the anchor row from
                            // setFirstPosition. For example, 20 returned POIs become the anchor
                            // plus the other 19, with the anchor still selected at index 0.
                            AddressInfo firstInfo = adapter.getItem(0);
                            result_list.set(0, firstInfo);
                            adapter.refreshList(result_list);
                        }

                    } else if (currentPage == 0) {
                        showContentListErrorView("暂无法获取地址，请检查网络或重试");
                    }
                } else {
                    showContentListErrorView("暂无法获取地址，请检查网络或重试");
                }
            }
        } else {
            showContentListErrorView("暂无法获取地址，请检查网络或重试");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_SEARCH:
                if (resultCode != RESULT_OK) {
                    break;
                }

                // Address picked in SearchAddressActivity: it fills the text field, recentres
                // without a reverse geocode and loads the list around it.
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");

                if (addressInfo != null) {
                    eventDefault = 1;
                    addressTextView.setText(addressInfo.mainAddress);
                    moveToPosition(new LatLng(addressInfo.latitude, addressInfo.longitude), false);
                    requestNewListData(addressInfo);
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryBtn:
                // With no usable anchor, the retry starts over from a fresh device fix; otherwise
                // it reloads the list around the previous anchor.
                if (searchAddressInfo == null || (searchAddressInfo.latitude == 0 && searchAddressInfo.longitude == 0)) {
                    showContentProgressView();
                    startLocation();
                } else {
                    requestNewListData(searchAddressInfo);
                }

                break;

            case R.id.tvSelect:
                if (currentAddressInfo == null || currentAddressInfo.latitude <= 0 || currentAddressInfo.longitude <= 0) {
                    return;
                }
                returnResult();
                break;

            case R.id.ivLocation:
                // Reuses the known fix at the default zoom. Without one, it requests a new fix,
                // which also reloads the list.
                if (myLocationInfo != null) {
                    changeCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(myLocationInfo.latitude, myLocationInfo.longitude), DEFAULT_ZOOM_VALUE));
                } else {
                    startLocation();
                }
                break;

            case R.id.addressTextView:
                // Opens the search screen; its choice comes back through onActivityResult under
                // RESULT_SEARCH.
                SearchAddressActivity.startThisActivity(this, hint, true, RESULT_SEARCH);
                break;

            case R.id.tvBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Only bus-site markers get a custom window; null is returned for any other marker.
        if (!(marker.getObject() instanceof NearSiteInfo)) {
            return null;
        }
        NearSiteInfo siteInfo = (NearSiteInfo) marker.getObject();
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.view_map_marker_bus_site_info, null);

        TextView titleTextView = (TextView) infoWindow.findViewById(R.id.titleTextView);
        TextView descTextView = (TextView) infoWindow.findViewById(R.id.descTextView);
        titleTextView.setText(siteInfo.siteName);
        // Shows the site name and its number of routes.
        descTextView.setText(siteInfo.count + "条线路");

        infoWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Raises the marker and puts the centre marker back, since opening the window shows the
        // map at rest.
        marker.setToTop();
        showCenterPositionMarker();
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        lastClickMarker = marker;

        // If the window is already open, it is hidden 200 ms later, after this callback has
        // returned.
        if (marker.isInfoWindowShown()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lastClickMarker.hideInfoWindow();
                }
            }, 200);

        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }


    @Override
    public void onCameraChange(CameraPosition position) {
        // While the map moves, the fixed overlay image marks the centre and the map marker is
        // hidden.
        locationImageView.setVisibility(View.VISIBLE);
        hideCenterPositionMarker();
        LogUtil.show("onCameraChange");
    }

    // After the camera stops, show the center marker again and load data for the new center.
    @Override
    public void onCameraChangeFinish(CameraPosition position) {

        LogUtil.show("onCameraChangeFinish");

        // After 500 ms the overlay image is swapped back for a map marker at the new centre.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showCenterPositionMarker();
                locationImageView.setVisibility(View.GONE);
            }
        }, 500);

        // Same bottom-centre point of the overlay image as in showCenterPositionMarker.
        Point centerMarkerPoint = new Point();
        centerMarkerPoint.x = locationImageView.getLeft() + locationImageView.getWidth() / 2;
        centerMarkerPoint.y = locationImageView.getTop() + locationImageView.getHeight();
        LatLng centerPosition = mMap.getProjection().fromScreenLocation(centerMarkerPoint);

        // The first stop always qualifies; after that, only stops more than 100 m from the last
        // qualifying centre lead to any loading.
        if (lastCenterLatLng == null || AMapUtils.calculateLineDistance(centerPosition, lastCenterLatLng) > 100) {
            if (loadDataAfterMoving) {
                getAddressDetail(new LatLonPoint(centerPosition.latitude, centerPosition.longitude));
            } else {
                // A move started with loading off skips just this one geocode.
                loadDataAfterMoving = true;
            }

            // The first stop requests bus sites at once; later stops request them only after
            // moving more than half a screen width, and then through the debounce.
            if (lastValidLatLng == null) {
                lastValidLatLng = centerPosition;
                requestNearSiteListData(centerPosition);
            } else if (isNeedToRequest(centerPosition, lastValidLatLng)) {
                delayRequestNearSite(centerPosition);
            }
            lastCenterLatLng = centerPosition;
        }
        // Always reset, so the loading-off flag affects only one camera stop, even one that moved
        // less than 100 m.
        loadDataAfterMoving = true;

    }

    @Override
    public void onMapClick(LatLng latLng) {

        // A tap on empty map closes the info window of the last tapped marker.
        if (lastClickMarker != null && lastClickMarker.isVisible()) {
            lastClickMarker.hideInfoWindow();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST_NEAR_SITE_LIST:
                    LatLng latlng = (LatLng) msg.obj;
                    requestNearSiteListData(latlng);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cleared in onCreate when an address is passed in, so onMapLoaded does not override that
     * camera target.
     */
    private boolean isNeedMapLoaded = true;

    // 该布尔值用于判断当地图正在移动时，不去加载数据
    private boolean loadDataAfterMoving = false;

    @Override
    public void onMapLoaded() {
        if (!isNeedMapLoaded) return;
        LatLng lastKnow = MyLocationManager.getInstance().getLastKnowLatLng();
        // A known fix centres the map at the default zoom. Loading is turned off for that move, so
        // it does not trigger a reverse geocode.
        if (lastKnow != null && lastKnow.latitude != 0 && lastKnow.longitude != 0) {
            loadDataAfterMoving = false;
            changeCamera(CameraUpdateFactory.newLatLngZoom(lastKnow, DEFAULT_ZOOM_VALUE));
        } else {
            // With no fix, the camera jumps at once to bounds spanning three corner points of the
            // country, with 10 px padding.
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(new LatLng(48.283193, 134.736328))//东北
                    .include(new LatLng(18.20848, 109.577637))//三亚——华南
                    .include(new LatLng(39.774769, 74.091797))//西北
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 10));//定位全国
        }
    }


    /**
     * Passes only the style, so the address field shows no custom hint.
     */
    public static void startThisActivity(Activity activity, int requestCode, int style) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        intent.putExtra(KEY_STYLE, style);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromThisActivity(Fragment fragment, String hint, boolean isShowUsuallyAddress, int requestCode) {

        // The result is delivered to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), SelectAddressActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);

        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromThisActivity(Activity activity, String hint, boolean isShowUsuallyAddress, AddressInfo info, int requestCode) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        // Passing an address makes the screen open on it and turns off the recentre in
        // onMapLoaded.
        intent.putExtra("info", info);

        activity.startActivityForResult(intent, requestCode);
    }

}
