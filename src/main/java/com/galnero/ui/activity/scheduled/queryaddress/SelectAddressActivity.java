/*
 * Lets the user pick an address on an AMap map and returns it to the caller as an AddressInfo
 * under "address" with RESULT_OK. The starting point is either a device location fix or an address
 * passed in as "info". In both cases requestNewListData puts that address at row 0 and starts a
 * paged POI search within 1000 m, and onPoiSearched fills the list from the results. When a map
 * drag ends, onCameraChangeFinish reverse-geocodes the point under the center pin and restarts the
 * list from there, while the flag loadDataAfterMoving suppresses that step for camera moves the
 * code starts itself. currentAddressInfo holds the chosen row and is what returnResult sends back.
 * Site markers for a REQUEST_GET_NEAR_SITE_LIST response are added in onSuccess.
 */
package com.galnero.ui.activity.scheduled.queryaddress;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.NearSiteInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.methods.Tag;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.NearSiteListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.SearchAddressActivity;
import com.galnero.ui.adapter.SearchAddressAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Global;
import com.galnero.utils.StringUtil;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择地址界面
 */
@Tag(getTagName = "SelectAddressActivity")
public class SelectAddressActivity extends SecondaryActivity implements AMap.OnCameraChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, AMap.OnMapTouchListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    private AMap mMap;
    /**
     * The address the current list was built around. It is set from the "info" extra in onCreate
     * and by each requestNewListData call, and the retry button reuses it when it has a non-zero
     * coordinate.
     */
    private AddressInfo searchAddressInfo;
    /**
     * The address that returnResult sends back. setFirstPosition sets it to row 0 and onItemClick
     * sets it to the tapped row; its cityCode scopes each POI search.
     */
    private AddressInfo currentAddressInfo;
    /**
     * The latest fix passed to addLocationMarker. While it is null, the locate button runs a new
     * location request instead of just recentering.
     */
    private AddressInfo myLocationInfo;
    private String hint;
    private TextView addressTextView;
    private PullToRefreshListView listView;
    private View contentProgressBar;
    private View listErrorLayout;
    private SearchAddressAdapter adapter;

    private GeocodeSearch geocoderSearch; // 地址、经纬度转换
    private PoiSearch.Query poiQuery;
    private static final int REQUEST_GET_NEAR_SITE_LIST = 1;
    private static final int HANDLER_REQUEST_NEAR_SITE_LIST = 1;
    private ImageView locationImageView;
    private ImageView ivLocation;
    private Marker centerMarker; // 大中心位置

    /**
     * Moves only when a nearby-site request is made or scheduled, so isNeedToRequest compares
     * against the last requested point, not the last camera stop.
     */
    private LatLng lastValidLatLng = null; // 上一次有效的请求位置

    /**
     * Updated at the end of onCameraChangeFinish only after moves over 100 m. Several short drags
     * are therefore each measured from the same old center and can add up before a reverse geocode
     * fires.
     */
    private LatLng lastCenterLatLng = null; // 上一次获取的中心点地图Latlng

    private ArrayList<Marker> nearBusMarkerList = new ArrayList<Marker>(); // 地图中心点附近的站点Marker列表

    private int eventDefault = 0; // 0表示默认定位，1表示来自搜索地址

    /**
     * A pull-up on the list advances it and requestNewListData resets it to 0. onPoiSearched
     * appends rows when it is above 0 and steps it back when a later page comes back empty.
     */
    private int currentPage = 0; // 当前页码从0开始

    private static final int RESULT_SEARCH = 0;
    public static final String KEY_STYLE = "style";
    public static final int STYLE_DEFAULT = 0; // 默认点击返回结果
    public static final int STYLE_RIGHT_TOP_BUTTON = 1; // 按钮返回结果
    private int currentStyle = STYLE_DEFAULT;
    private TextView tvSelect;
    private static final int RESULT_COMMON_ADDRESS = 1;
    private TextView errorTextView;

    private static final int DEFAULT_ZOOM_VALUE = 17;

    /**
     * Cleared when an "info" extra is given, so onMapLoaded leaves the camera on that address
     * instead of moving to the last known fix.
     */
    private boolean isNeedMapLoaded = true; // 默认地图加载完成后移动到最后定位位置

    /**
     * When false, the next finished camera move skips reverse geocoding and then sets the flag
     * back to true. moveToPosition callers pass false, and onMapLoaded clears it before moving to
     * the last fix, so those camera moves do not replace the list.
     */
    private boolean loadDataAfterMoving = false; // 拖动位置后加载数据的标识

    private Marker firstPositionMarker; // 第一个位置的Marker

    /**
     * Kept so that a tap on empty map can close the info window that the marker click opened.
     */
    private Marker lastClickMarker; // 上一次点击过的Marker


    /**
     * Runs the debounced nearby-site request queued by delayRequestNearSite; the message carries
     * the target LatLng in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_REQUEST_NEAR_SITE_LIST) {
                LatLng latLng = (LatLng) msg.obj;
                // 请求站点数据
                requestNearSiteListData(latLng);
            }
        }
    };

    /**
     * Opens the screen for a result in the given style. With no "info" extra, it starts from a
     * location fix.
     */
    public static void startThisActivity(Activity activity, int requestCode, int style) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        intent.putExtra(KEY_STYLE, style);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        // An "info" extra switches to starting from that address and also stops onMapLoaded from
        // recentering on the last fix.
        hint = getIntent().getStringExtra("hint");
        if (getIntent().hasExtra("info")) {
            searchAddressInfo = (AddressInfo) getIntent().getSerializableExtra("info");
            isNeedMapLoaded = false;
        }
        currentStyle = getIntent().getIntExtra(KEY_STYLE, STYLE_DEFAULT);
        initView();

        initData();
    }

    private void initView() {
        goneTitleLayout();
        // 初始化地图
        if (mMap == null) {
            // The map is set up once. The listeners wired here drive the camera, marker,
            // info-window and map-click callbacks below.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mMap = mapFragment.getMap();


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
        ivLocation = findViewById(R.id.ivLocation);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only pulling from the end is enabled, so pulling up loads the next POI page through the
        // refresh listener below.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        contentProgressBar = findViewById(R.id.contentProgressBar);
        tvSelect = findViewById(R.id.tvSelect);
        listErrorLayout = findViewById(R.id.listErrorLayout);
        errorTextView = listErrorLayout.findViewById(R.id.errorTextView);
        TextView retryBtn = listErrorLayout.findViewById(R.id.retryBtn);
        adapter = new SearchAddressAdapter(this);

        // The style decides which control returns the result. In the default style tvSelect is
        // hidden and the adapter gets setCanClickStyle(true); in the button style the adapter gets
        // false and tvSelect is shown as the send button.
        if (currentStyle == STYLE_DEFAULT) {
            adapter.setCanClickStyle(true);
            tvSelect.setVisibility(View.GONE);
        } else if (currentStyle == STYLE_RIGHT_TOP_BUTTON) {
            adapter.setCanClickStyle(false);
            tvSelect.setVisibility(View.VISIBLE);
            tvSelect.setText("发送");
        }
        // Only an address with positive latitude and longitude is returned. No selection, or a
        // zero or negative coordinate, leaves the screen open.
        adapter.setOnClickEvent(() -> {
            if (null != currentAddressInfo && currentAddressInfo.latitude > 0 && currentAddressInfo.longitude > 0) {
                returnResult();
            }
        });
        // Each pull-up asks for the next page around currentAddressInfo. With no selection yet,
        // the pull does nothing and currentPage stays as it is.
        listView.setOnRefreshListener(pullToRefreshBase -> {
            if (null != currentAddressInfo) {
                currentPage++;
                searchAround(new LatLng(currentAddressInfo.latitude, currentAddressInfo.longitude));
            }
        });
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(this);

        findViewById(R.id.tvBack).setOnClickListener(this);
        addressTextView.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        ivLocation.setOnClickListener(this);

        retryBtn.setOnClickListener(this);
    }

    private void initData() {
        // If the GeocodeSearch constructor throws, geocoderSearch stays null and getAddressDetail
        // skips reverse geocoding, so drags no longer rebuild the list.
        try {
            geocoderSearch = new GeocodeSearch(this);

            if (null != geocoderSearch) {
                geocoderSearch.setOnGeocodeSearchListener(this);
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The progress view stays up until a POI result or an error view replaces it.
        showContentProgressView();
        if (!TextUtils.isEmpty(hint)) {
            addressTextView.setHint(hint);
        }

        // With no address passed in, the list waits for a location fix. Otherwise the fix only
        // places the user marker, and the camera and list go straight to the passed address.
        if (null == searchAddressInfo) {
            startLocation();
        } else {
            addLocationMarkerByLocation();
            changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchAddressInfo.latitude, searchAddressInfo.longitude), DEFAULT_ZOOM_VALUE));
            requestNewListData(searchAddressInfo);
        }

    }

    /**
     * 进行POI搜索
     *
     * @param latLng 中心点经纬度
     */
    private void searchAround(LatLng latLng) {
        // 初始化poi搜索参数
        poiQuery = new PoiSearch.Query("", "", currentAddressInfo.cityCode);
        // Builds the query: empty keyword and type, the selected address's city code, 10 items per
        // page, page currentPage. currentAddressInfo must already be set, which requestNewListData
        // does through setFirstPosition. Replacing poiQuery also makes this the only query whose
        // result onPoiSearched accepts.
        poiQuery.setExtensions("all");
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查询页码
        // 构造PoiSearch对象，并设置监听
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(this, poiQuery);
            // Results are limited to a 1000 m circle around the given point. If construction
            // throws, nothing is sent and the list keeps its progress or refresh state.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 1000));
            poiSearch.setOnPoiSearchListener(this);
            // 调用PoiSearch的异步查询接口
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void returnResult() {
        // A row without a main title, such as a reverse-geocoded point that matched the current
        // selection, falls back to its full formatted address before it is returned.
        if (StringUtil.isEmptyString(currentAddressInfo.mainAddress)) {
            currentAddressInfo.mainAddress = currentAddressInfo.descAddress;
        }
        Intent intent = new Intent();
        intent.putExtra("address", currentAddressInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 开始定位获取当前位置
     */
    private void startLocation() {
        // The listener stops location updates after its first callback, whether it succeeds, fails
        // or throws. A fix zooms the camera to it, rebuilds the list around it and adds the user
        // marker.
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                try {
                    if (amapLocation.getErrorCode() == 0) {
                        AddressInfo addressInfo = new AddressInfo();
                        if (!StringUtils.isEmpty(amapLocation.getRoad())) {
                            // When a road name is present it is prefixed with the my-location
                            // label; without one, the row gets the generic selected-location
                            // label.
                            addressInfo.mainAddress = "[我的位置]" + amapLocation.getRoad();
                        } else {
                            addressInfo.mainAddress = "[选中位置]";
                        }
                        addressInfo.descAddress = amapLocation.getAddress();
                        addressInfo.latitude = amapLocation.getLatitude();
                        addressInfo.longitude = amapLocation.getLongitude();
                        addressInfo.cityCode = amapLocation.getCityCode();

                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        changeCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_VALUE));
                        requestNewListData(addressInfo);
                        addLocationMarker(addressInfo);
                    } else {
                        // A failed fix shows the error view, whose retry button either rebuilds
                        // from searchAddressInfo or locates again.
                        showContentListErrorView("暂无法获取地址，请检查网络或重试");
                    }
                    MyLocationManager.getInstance().stopLocation(this);
                } catch (Exception e) {
                    MyLocationManager.getInstance().stopLocation(this);
                }
            }
        }, 2 * 1000);
    }

    /**
     * 定位并只添加当前位置标志
     */
    private void addLocationMarkerByLocation() {
        // Gets the same fix as startLocation but only adds the user marker and records
        // myLocationInfo. A failed fix is ignored here because the list is built from the passed
        // address.
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                try {
                    if (amapLocation.getErrorCode() == 0) {
                        AddressInfo addressInfo = new AddressInfo();
                        if (!StringUtils.isEmpty(amapLocation.getRoad())) {
                            addressInfo.mainAddress = "[我的位置]" + amapLocation.getRoad();
                        } else {
                            addressInfo.mainAddress = "[选中位置]";
                        }
                        addressInfo.descAddress = amapLocation.getAddress();
                        addressInfo.latitude = amapLocation.getLatitude();
                        addressInfo.longitude = amapLocation.getLongitude();
                        addressInfo.cityCode = amapLocation.getCityCode();
                        addLocationMarker(addressInfo);
                    }
                    MyLocationManager.getInstance().stopLocation(this);
                } catch (Exception e) {
                    MyLocationManager.getInstance().stopLocation(this);
                }
            }
        }, 2 * 1000);
    }

    /**
     * 改变地图中心点
     */
    private void changeCamera(CameraUpdate update) {
        mMap.animateCamera(update);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes, so position 1 selects adapter item 0.
        // The map pans at the current zoom without a reverse geocode, so the tapped row stays the
        // selection.
        int real = position - 1;
        AddressInfo item = adapter.getItem(real);
        if (null != item) {
            currentAddressInfo = item;
            moveToPosition(new LatLng(item.latitude, item.longitude), false);
            adapter.setSelectedPosition(real);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestNewListData(AddressInfo addressInfo) {
        // Each new list starts at page 0. An address with a zero latitude or longitude shows the
        // error view and is not searched, but it is still kept in searchAddressInfo.
        searchAddressInfo = addressInfo;
        currentPage = 0;
        if (null == addressInfo || 0 == addressInfo.latitude || 0 == addressInfo.longitude) {
            showContentListErrorView("暂无法获取地址，请检查网络或重试");
            return;
        }
        // The anchor address becomes row 0 and the selection before the search runs; onPoiSearched
        // keeps that row when page 0 arrives.
        setFirstPosition(addressInfo);
        LatLng latLng = new LatLng(addressInfo.latitude, addressInfo.longitude);
        searchAround(latLng);

    }


    @Override
    public void onSuccess(ResultData resultData, int requestType, int tag) {
        dismissDialog();
        // Only the nearby-site response is handled. On success, each marker held in
        // nearBusMarkerList is removed and destroyed, the list is cleared, and then one marker is
        // added per returned site.
        switch (tag) {
            case REQUEST_GET_NEAR_SITE_LIST:
                if (resultData.isSuccess()) {

                    NearSiteListParser dataParser = (NearSiteListParser) resultData.inflater();
                    for (Marker marker : nearBusMarkerList) {
                        marker.remove();
                        marker.destroy();
                    }
                    nearBusMarkerList.clear();
                    for (NearSiteInfo info : dataParser.siteList) {
                        addMarker(info);
                    }
                }
                break;
        }
    }

    /**
     * 显示加载中
     */
    private void showContentProgressView() {
        // Each of these three helpers leaves exactly one of the progress, list and error views
        // visible.
        contentProgressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listErrorLayout.setVisibility(View.GONE);
    }

    private void showContentListView() {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listErrorLayout.setVisibility(View.GONE);
    }


    private void showContentListErrorView(String text) {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        listErrorLayout.setVisibility(View.VISIBLE);
        errorTextView.setText(text);
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:

                break;
        }

    }

    /**
     * 逆编码定位当前位置
     *
     * @param latLonPoint 当前经纬度
     */
    private void getAddressDetail(LatLonPoint latLonPoint) {
        // Runs asynchronously: the answer arrives in onRegeocodeSearched, and nothing is sent
        // without a GeocodeSearch.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        if (null != geocoderSearch) {
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 逆地理编码结果：生成地址信息并刷新列表
        if (rCode == 1000) {
            // 1000 is AMap's success code. Other codes and empty results leave the list as it is.
            if (null != result && result.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String descAddress = regeocodeAddress.getFormatAddress();
                AddressInfo info = new AddressInfo();
                // The coordinates come from the query, not from the returned address. A point
                // equal to the current selection is therefore matched exactly, and its main title
                // is left empty for returnResult to fill.
                info.latitude = result.getRegeocodeQuery().getPoint().getLatitude();
                info.longitude = result.getRegeocodeQuery().getPoint().getLongitude();
                if (null != currentAddressInfo && currentAddressInfo.latitude == info.latitude && currentAddressInfo.longitude == info.longitude) {
                    //用户选择完地址之后拖动地图，不更新主地址
                } else {
                    // The title is chosen in this order: building, then neighborhood, then the
                    // first road. If none exists, the main title stays empty.
                    if (!StringUtils.isEmpty(regeocodeAddress.getBuilding())) {
                        info.mainAddress = regeocodeAddress.getBuilding();
                    } else if (!StringUtils.isEmpty(regeocodeAddress.getNeighborhood())) {
                        info.mainAddress = regeocodeAddress.getNeighborhood();
                    } else if (regeocodeAddress.getRoads() != null && regeocodeAddress.getRoads().size() > 0) {
                        info.mainAddress = regeocodeAddress.getRoads().get(0).getName();
                    }
                }
                info.descAddress = descAddress;

                info.cityCode = regeocodeAddress.getCityCode();
                // Whichever title was chosen, the list restarts at page 0 around this point and
                // scrolls back to the top.
                showContentProgressView();
                requestNewListData(info);
                if (null != listView && null != listView.getRefreshableView()) {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }

            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == 1000) {
            // Results from a superseded query are ignored, so a late page for an earlier point
            // cannot mix into the current list.
            if (poiResult.getQuery().equals(poiQuery)) {
                listView.onRefreshComplete();
                showContentListView();
                if (poiResult.getQuery() != null) {// 搜索poi的结果
                    List<PoiItem> poiItems = poiResult.getPois();

                    if (null != poiItems && poiItems.size() > 0) {
                        // Items are sorted by type description in descending string order; for
                        // example, descriptions "A" and "B" come out as "B", "A".
                        Collections.sort(poiItems, new Comparator<PoiItem>() {
                            @Override
                            public int compare(PoiItem o1, PoiItem o2) {
                                return o2.getTypeDes().compareTo(o1.getTypeDes());
                            }
                        });
                        ArrayList<AddressInfo> infoList = new ArrayList<AddressInfo>();
                        for (PoiItem item : poiItems) {
                            AddressInfo info = new AddressInfo();
                            info.mainAddress = item.getTitle();
                            info.descAddress = item.getSnippet();
                            info.latitude = item.getLatLonPoint().getLatitude();
                            info.longitude = item.getLatLonPoint().getLongitude();
                            info.cityCode = item.getCityCode();
                            //行政区名
                            info.aDName = item.getAdName();
                            infoList.add(info);
                        }
                        // Later pages are appended to the existing rows. On page 0 the first
                        // sorted POI is overwritten with the anchor row that setFirstPosition put
                        // at index 0, so the list opens with the anchor followed by the remaining
                        // POIs.
                        if (currentPage > 0) {
                            ArrayList<AddressInfo> list = adapter.getList();
                            list.addAll(infoList);
                            adapter.refreshList(list);
                        } else {

                            AddressInfo item = adapter.getItem(0);
                            infoList.set(0, item);
                            adapter.refreshList(infoList);
                        }


                    } else if (currentPage > 0) {
                        currentPage--;
                    } else {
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
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A search result pans at the current zoom without reverse geocoding and rebuilds the
            // list around the chosen address, which keeps its own title.
            case RESULT_SEARCH:
                if (resultCode == Activity.RESULT_OK) {
                    AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                    if (null != addressInfo) {
                        eventDefault = 1;
                        addressTextView.setText(addressInfo.mainAddress);
                        moveToPosition(new LatLng(addressInfo.latitude, addressInfo.longitude), false);

                        requestNewListData(addressInfo);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestType, String responseData, int responseCode, int requestTag, BaseError error) {
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            // Opens the search screen with request code RESULT_SEARCH; its result comes back
            // through onActivityResult.
            case R.id.addressTextView:
                SearchAddressActivity.startThisActivity(this, hint, true, RESULT_SEARCH);
                break;
            case R.id.tvSelect:
                if (null != currentAddressInfo && currentAddressInfo.latitude > 0 && currentAddressInfo.longitude > 0) {
                    returnResult();
                }
                break;
            case R.id.ivLocation:
                // With a recorded fix, only the camera moves, and onCameraChangeFinish then
                // handles the finished move like a drag.
                if (myLocationInfo == null) {
                    startLocation();
                } else {
                    LatLng latLng = new LatLng(myLocationInfo.latitude, myLocationInfo.longitude);
                    changeCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_VALUE));
                }
                break;
            case R.id.retryBtn:
                // Retry reuses the last anchor when it has a non-zero coordinate. Otherwise it
                // shows progress and locates again.
                if (null != searchAddressInfo && (0 != searchAddressInfo.latitude || 0 != searchAddressInfo.longitude)) {
                    requestNewListData(searchAddressInfo);
                } else {
                    showContentProgressView();
                    startLocation();
                }
                break;
        }
    }


    /**
     * Pans to the location at the current zoom. The flag decides whether the finished move reloads
     * the list through reverse geocoding.
     */
    public void moveToPosition(LatLng location, boolean loadDataAfterMoving) {
        if (location != null) {
            this.loadDataAfterMoving = loadDataAfterMoving;
            changeCamera(CameraUpdateFactory.newLatLngZoom(location, mMap.getCameraPosition().zoom));
        }
    }


    /**
     * 第一个位置
     *
     * @param addressInfo
     */
    private void setFirstPosition(AddressInfo addressInfo) {
        // Replaces the whole list with a single selected row; results from the page-0 search fill
        // in after it.
        ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
        list.add(addressInfo);
        adapter.setSelectedPosition(0);
        adapter.refreshList(list);
        currentAddressInfo = addressInfo;
    }

    /**
     * 显示中心点标记
     */
    private void showCenterPositionMarker() {
        Point point = new Point();
        // Uses the bottom center of locationImageView, the pin tip, as the screen point. For
        // example, left 500, width 80, top 300 and height 100 give (540, 400). The marker's anchor
        // (0.5, 1) puts its own bottom center on that map point.
        point.x = locationImageView.getLeft() + locationImageView.getWidth() / 2;
        point.y = locationImageView.getTop() + locationImageView.getHeight();
        LatLng location = mMap.getProjection().fromScreenLocation(point);
        if (centerMarker == null) {
            // One center marker is created on first use and then reused; later calls only move it
            // and show it.
            centerMarker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                    .position(location)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_select_location_marker)));
        } else {
            centerMarker.setVisible(true);
            centerMarker.setPosition(location);
        }
    }

    /**
     * 添加位置标志
     */
    private void addLocationMarker(AddressInfo addressInfo) {
        // Records the fix for the locate button and adds a marker carrying the AddressInfo.
        // getInfoWindow returns null for it because it is not a NearSiteInfo.
        myLocationInfo = addressInfo;
        Marker marker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                .position(new LatLng(addressInfo.latitude, addressInfo.longitude))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_location_user)));
        marker.setObject(addressInfo);
        marker.setTitle("");
    }


    /**
     * 隐藏中心点标记
     */
    private void hideCenterPositionMarker() {
        if (centerMarker != null) {
            centerMarker.setVisible(false);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Only markers carrying a NearSiteInfo get a custom window, showing the site name and its
        // count followed by the line-count label. Building the window also raises the marker and
        // places the center marker at the pin point.
        if (!(marker.getObject() instanceof NearSiteInfo)) {
            return null;
        }
        NearSiteInfo info = (NearSiteInfo) marker.getObject();
        View view = LayoutInflater.from(this).inflate(R.layout.view_map_marker_bus_site_info, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView descTextView = (TextView) view.findViewById(R.id.descTextView);
        titleTextView.setText(info.siteName);
        descTextView.setText(info.count + "条线路");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        marker.setToTop();
        showCenterPositionMarker();
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        lastClickMarker = marker;
        // Returning false keeps the map's default marker-click handling. If the window is already
        // open, it is hidden after 200 ms.
        if (marker.isInfoWindowShown()) {
            new Handler().postDelayed(() -> lastClickMarker.hideInfoWindow(), 200);
        }
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the camera moves, the static pin image shows and the map marker hides;
        // onCameraChangeFinish swaps them back after 500 ms.
        locationImageView.setVisibility(View.VISIBLE);
        hideCenterPositionMarker();
        LogUtil.show("onCameraChange");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtil.show("onCameraChangeFinish");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCenterPositionMarker();
                locationImageView.setVisibility(View.GONE);
            }
        }, 500);
        // Finds the map point under the pin from the same pin-tip point that
        // showCenterPositionMarker uses.
        Point point = new Point();
        point.x = locationImageView.getLeft() + locationImageView.getWidth() / 2;
        point.y = locationImageView.getTop() + locationImageView.getHeight();
        LatLng location = mMap.getProjection().fromScreenLocation(point);
        if (null != lastCenterLatLng) {
            //移动距离不足100米,不获取数据
            double distance = AMapUtils.calculateLineDistance(location, lastCenterLatLng);
            // A stop within 100 m of the last center, for example 80 m, sets the flag to true and
            // returns. This skips both the reverse geocode and the site check and leaves
            // lastCenterLatLng unchanged.
            if (distance <= 100) {
                loadDataAfterMoving = true;
                return;
            }
        }
        // A move started by the code (flag false) is skipped once and the flag is set back to
        // true, so only a later drag reverse-geocodes.
        if (loadDataAfterMoving) {
            getAddressDetail(new LatLonPoint(location.latitude, location.longitude));
        } else {
            loadDataAfterMoving = true;
        }
        // The first stop requests sites at once. Later stops schedule a debounced request only
        // when the pin has moved more than half a screen width from the last requested point.
        if (null == lastValidLatLng) {
            lastValidLatLng = location;
            requestNearSiteListData(location);
        } else {
            if (isNeedToRequest(location, lastValidLatLng)) {
                delayRequestNearSite(location);
            }
        }
        lastCenterLatLng = location;

    }

    /**
     * 是否需要重新获取站点信息
     *
     * @param latLng1
     * @param latLng2
     * @return
     */
    private boolean isNeedToRequest(LatLng latLng1, LatLng latLng2) {
        // Converts half the screen width from pixels to meters at the current zoom and compares it
        // with the distance. For example, 1080 px at 0.5 m per pixel gives 540 * 0.5 = 270 m, so a
        // 300 m move returns true and a 200 m move returns false.
        float scalePerPixel = mMap.getScalePerPixel();
        float disMapPx = Global.screenWidth / 2 * scalePerPixel;

        float value = AMapUtils.calculateLineDistance(latLng1, latLng2);
        if (disMapPx < value) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 延迟请求附近站点数据
     */
    private void delayRequestNearSite(LatLng latLng) {
        // Dropping any pending message restarts the 500 ms wait, so only the last stop in a quick
        // series of moves sends a request. The point is recorded as requested right away.
        handler.removeMessages(HANDLER_REQUEST_NEAR_SITE_LIST);
        Message msg = new Message();
        msg.what = HANDLER_REQUEST_NEAR_SITE_LIST;
        msg.obj = latLng;
        handler.sendMessageDelayed(msg, 500);
        lastValidLatLng = latLng;
    }

    /**
     * 检查是否已有定位信息，没有则提示
     */
    private void requestNearSiteListData(LatLng latLng) {
        // A point with a zero coordinate is ignored. Without a non-zero last known fix, a toast
        // reports that no location is available.
        if (0 == latLng.latitude || 0 == latLng.longitude) {
            return;
        }
        LatLng lastKnowLatLng = MyLocationManager.getInstance().getLastKnowLatLng();
        if (lastKnowLatLng == null || lastKnowLatLng.latitude == 0 || lastKnowLatLng.longitude == 0) {
            ToastUtils.show("未能获取定位信息");
            return;
        }
    }


    /**
     * Passes a hint for the search field and an AddressInfo under "info", which makes onCreate
     * start from that address instead of locating.
     */
    public static void startFromThisActivity(Activity activity, String hint, boolean isShowUsuallyAddress, AddressInfo info, int requestCode) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    private void addMarker(NearSiteInfo info) {
        // Site markers carry their NearSiteInfo so that getInfoWindow shows the site window for
        // them.
        Marker marker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                .position(new LatLng(info.lat, info.lng))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_bus_site)));
        marker.setObject(info);
        marker.setTitle("");
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the window of the last clicked marker, provided that marker is
        // still visible.
        if (lastClickMarker != null && lastClickMarker.isVisible()) {
            lastClickMarker.hideInfoWindow();
        }
    }

    @Override
    public void onMapLoaded() {
        // Skipped when an address was passed in. Otherwise the move to the last known fix is
        // flagged so it does not reverse-geocode; with no fix, the camera fits three fixed points
        // with 10 px padding.
        if (!isNeedMapLoaded) {
            return;
        }
        LatLng lastKnowLatLng = MyLocationManager.getInstance().getLastKnowLatLng();
        if (lastKnowLatLng != null && lastKnowLatLng.latitude != 0 && lastKnowLatLng.longitude != 0) {
            loadDataAfterMoving = false;
            changeCamera(CameraUpdateFactory.newLatLngZoom(lastKnowLatLng, DEFAULT_ZOOM_VALUE));
        } else {
            // 没有定位时显示全国范围
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(48.283193, 134.736328))
                    .include(new LatLng(18.20848, 109.577637))
                    .include(new LatLng(39.774769, 74.091797))
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    bounds, 10));
        }
    }


}
