/*
 * Lets the user pick an address for the calling screen. With an empty keyword it lists a "我的位置"
 * entry (once a location fix arrives) followed by saved search history. Typed text is debounced
 * through the handler into an asynchronous AMap POI search in the current city, and onPoiSearched
 * turns the hits into list rows. A tapped row, or one picked on the "view all" screen, goes
 * through returnResult, which saves history and hands the AddressInfo back with setResult. Tapping
 * the city or address label toggles, through a stretch animation, between city-picking mode
 * (CityFragment) and address-search mode. The static REQUEST_CODE set by startFromThisActivity
 * decides which extra checks returnResult applies.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.data.db.AddressInfoDB;
import com.galnero.entity.AddressInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.charteredcar.request.HomeCharteredCarActivity;
import com.galnero.ui.adapter.QueryAddressAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.fragment.CityFragment;
import com.galnero.ui.view.HideKeyboardFrameLayout;
import com.galnero.ui.view.StretchAnimation;
import com.galnero.utils.AndroidBug5497Workaround;
import com.galnero.utils.StringUtil;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址
 */
public class QueryAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener, UrlHttpListener<String> {

    /**
     * Message codes for the debounce handler: one runs a POI search for msg.obj, the other
     * rebuilds the default location-plus-history list.
     */
    private static final int HANDLER_KEYWORD = 0x01;
    private static final int HANDLER_NO_KEYWORD = 0x02;
    /**
     * Static, so it is shared by every instance; it is written by startFromThisActivity before
     * launch and read by returnResult when choosing the duplicate-address check.
     */
    public static int REQUEST_CODE;
    /**
     * Request code for SelectAddressActivity, whose picked address comes back through
     * onActivityResult.
     */
    public static final int REQUEST_CODE_MORE = 0x01;
    public static final int REQUEST_LOGIN = 0x03;
    /**
     * Never reassigned in this class, so every search asks for page 0 only.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * The latest query sent; onPoiSearched compares against it so that only the newest search
     * fills the list.
     */
    private PoiSearch.Query poiQuery;
    /**
     * This default is replaced in initData by whatever the location manager reports, possibly an
     * empty value.
     */
    private String currentCityCn = "南京";
    private String currentCItyCode = "";


    private EditText etAddress;
    private EditText etCity;
    private TextView tvCity;
    private TextView tvAddress;
    private TextView tvCancel;
    private PullToRefreshListView listView;
    private QueryAddressAdapter adapter;
    private View flCityContent;
    private HideKeyboardFrameLayout flAddressContent;
    private View noQueryResultLayout;
    private ProgressBar contentProgressBar;
    private CityFragment cityFragment;
    private String hint;
    /**
     * Default-mode rows: the location entry at index 0 when known, then history. Search results
     * use a separate local list, so this one is left intact for when the keyword is cleared.
     */
    private List<AddressInfo> addressInfoList = new ArrayList<>();


    /**
     * Both overloads store requestCode in the static REQUEST_CODE before launching, so
     * returnResult sees the caller's code; the extras are read back as "hint" in onCreate.
     */
    public static void startFromThisActivity(Fragment fragment, String hint, boolean isShowUsuallyAddress, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), QueryAddressActivity.class);
        REQUEST_CODE = requestCode;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromThisActivity(Activity activity, String hint, boolean isShowUsuallyAddress, int requestCode) {
        Intent intent = new Intent(activity, QueryAddressActivity.class);
        REQUEST_CODE = requestCode;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the dark status-bar style is in place before the content
        // view is attached.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_address);

        AndroidBug5497Workaround.assistActivity(this);


        // The order matters: initView builds the adapter that initData fills, and startLocation's
        // callback later inserts into that same list.
        hint = getIntent().getStringExtra("hint");
        initView();
        initData();
        startLocation();

    }


    private void initView() {
        flCityContent = findViewById(R.id.flCityContent);
        flAddressContent = findViewById(R.id.flAddressContent);
        noQueryResultLayout = findViewById(R.id.noQueryResultLayout);
        tvCity = findViewById(R.id.tvCity);
        tvAddress = findViewById(R.id.tvAddress);
        etCity = findViewById(R.id.etCity);
        etAddress = findViewById(R.id.etAddress);
        tvCancel = findViewById(R.id.tvCancel);
        listView = flAddressContent.findViewById(R.id.listView);
        contentProgressBar = flAddressContent.findViewById(R.id.contentProgressBar);
        // The fragment is looked up by tag from the inflated layout and must exist there, or the
        // next line throws.
        cityFragment = (CityFragment) getSupportFragmentManager().findFragmentByTag("cityFragment");
        // A city pick stores the new name and code, animates back to address mode and rewrites the
        // same keyword into etAddress. That fires its TextWatcher again, so after the 500 ms
        // debounce the search reruns in the newly chosen city.
        cityFragment.setOnGetResultListener(cityInfo -> {
                    if (currentCityCn == null || currentCityCn.length() != cityInfo.cityNameCn.length()) {
                        tvCity.setText(cityInfo.cityNameCn);
                        // measure(0, 0) uses unspecified specs, giving the label's natural width,
                        // which becomes the animation's minimum size.
                        tvCity.measure(0, 0);
                        stretchanimation.setMinSize(tvCity.getMeasuredWidth());
                    }
                    currentCityCn = cityInfo.cityNameCn;
                    currentCItyCode = cityInfo.cityCode;
                    startAnimation();
                    String keywords = etAddress.getText().toString().trim();
                    if (!TextUtils.isEmpty(keywords)) {
                        etAddress.setText(keywords);
                        etAddress.setSelection(keywords.length());
                    }
                }
        );
        tvCity.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Each keystroke in the city field filters the CityFragment list right away, with no
        // debounce.
        etCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cityFragment.refreshListViewByKeyword(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On the Done key the keyboard is hidden and focus is handed to the parent, so the field
        // does not immediately take it back; returning true consumes the action, and other actions
        // fall through to default handling.
        etCity.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive() && inputMethodManager.isActive(v)) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    v.clearFocus();
                    viewRequestFocus((ViewGroup) v.getParent());
                }
                return true;
            }
            return false;
        });
        etAddress.setFocusable(true);
        etAddress.setFocusableInTouchMode(true);
        etAddress.requestFocus();
        // Debounce: each change cancels a pending keyword search and schedules a new one 500 ms
        // out. Typing "a" then "ab" 200 ms later therefore sends one search, for "ab", at about
        // 700 ms. Emptiness is tested on the trimmed text, but the untrimmed text is what gets
        // searched.
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeMessages(HANDLER_KEYWORD);
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    handler.sendEmptyMessageDelayed(HANDLER_NO_KEYWORD, 500);
                } else {
                    Message message = Message.obtain();
                    message.what = HANDLER_KEYWORD;
                    message.obj = s.toString();
                    handler.sendMessageDelayed(message, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etAddress.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive() && inputMethodManager.isActive(v)) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    v.clearFocus();
                    viewRequestFocus((ViewGroup) v.getParent());
                }
                return true;
            }
            return false;
        });
        // Pull-to-refresh is turned off; the list is used only as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The click position is shifted down by one before the adapter lookup.
            AddressInfo addressInfo = adapter.getItem(position - 1);
            if (addressInfo != null) {
                // The trailing "查看全部" row opens SelectAddressActivity with the keyword and the
                // first result row; the choice made there returns through onActivityResult.
                if (addressInfo.itemType == 1) {//查看全部
                    AddressInfo validAddressInfo = (AddressInfo) adapter.getList().get(0);
                    SelectAddressActivity.startFromThisActivity(QueryAddressActivity.this, etAddress.getText().toString().trim(), false, validAddressInfo, REQUEST_CODE_MORE);
                } else {
                    returnResult(addressInfo);
                }
            }
        });
        adapter = new QueryAddressAdapter(this, addressInfoList);
        listView.setAdapter(adapter);
        // Gives the custom container the field it works with for keyboard handling.
        flAddressContent.setEditText(etAddress);
    }

    private void initData() {
        // Prefers the manager's current city and falls back to the GPS city only when the current
        // name is empty; if both are empty, the label shows the "选择城市" placeholder.
        currentCityCn = MyLocationManager.getInstance().getCurrentCityCn();
        currentCItyCode = MyLocationManager.getInstance().getCurrentCityCode();
        if (TextUtils.isEmpty(currentCityCn)) {
            currentCityCn = MyLocationManager.getInstance().getGpsCityCn();
            currentCItyCode = MyLocationManager.getInstance().getGpsCityCode();
        }
        if (TextUtils.isEmpty(currentCityCn)) {
            tvCity.setText("选择城市");
        } else {
            tvCity.setText(currentCityCn);
        }
        if (!TextUtils.isEmpty(hint)) {
            etAddress.setHint(hint);
        }
        // The initial list is history only; the location entry is added later by the location
        // callback.
        contentProgressBar.setVisibility(View.GONE);
        ArrayList<AddressInfo> addressList = AddressInfoDB.getSearchAddressHistoryList();
        if (addressList != null && addressList.size() > 0) {
            addressInfoList.addAll(addressList);
        }
        adapter.refreshList(addressInfoList);
    }

    /**
     * An address is saved to search history only when a keyword was typed and it is not already
     * stored, so picks from the default list are not saved again.
     */
    private void returnResult(AddressInfo addressInfo) {
        if (!StringUtil.isEmptyString(etAddress.getText().toString()) && !AddressInfoDB.hasAddressInfo(addressInfo)) {
            AddressInfoDB.saveSearchAddress(addressInfo);
        }
        // Rows without a title fall back to the description, so callers always get a main line
        // when one exists.
        if (TextUtils.isEmpty(addressInfo.mainAddress)) {
            addressInfo.mainAddress = addressInfo.descAddress;
        }
        Intent intent = new Intent();
        intent.putExtra("address", addressInfo);
        // For these three request codes, HomeCharteredCarActivity may report a conflict text; a
        // non-empty text is toasted and the screen stays open without returning a result.
        if(REQUEST_CODE == 2021 ||
                REQUEST_CODE == 2022 ||
                REQUEST_CODE == 2023

        ){
            addressInfo.hasData = true;
            String text = HomeCharteredCarActivity.judgeHasAddressSame(addressInfo,REQUEST_CODE);
            if(text != null && !text.equals("")){
                ToastUtils.show(text);
                return;
            }
        }
        // Addresses already in the database are moved to the top of the history order.
        if (AddressInfoDB.hasAddressInfo(addressInfo)) {
            AddressInfoDB.dateMoveToTop(addressInfo);
        }
        // The result goes back to the launcher under "address" with RESULT_OK, and the screen
        // closes.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The animation is built lazily on first use, when tvCity has been laid out and has a real
     * width. The same object toggles in both directions.
     */
    private void startAnimation() {
        if (stretchanimation == null && tvCity != null) {
            initAnimation();
        }
        stretchanimation.startAnimation(findViewById(R.id.topLayout1));
    }

    private StretchAnimation stretchanimation;

    private void initAnimation() {
        // Stretches from tvCity's current width to 40% of the screen width (for example 432 px on
        // a 1080 px screen), horizontally, with 200 as the duration argument.
        stretchanimation = new StretchAnimation((int) (0.4f * Global.screenWidth), tvCity.getWidth(), StretchAnimation.TYPE.HORIZONTAL, 200);
        stretchanimation.setOnAnimationListener(new StretchAnimation.AnimationListener() {
            // The mode is chosen from tvCity's visibility at animation start: visible means
            // address mode, so the screen switches to city editing; otherwise it switches back to
            // address search.
            @Override
            public void animationStart(View animationView) {
                // 城市未编辑状态
                if (tvCity.getVisibility() == View.VISIBLE) {
                    tvCity.setVisibility(View.INVISIBLE);
                    etCity.setVisibility(View.VISIBLE);
                    tvAddress.setVisibility(View.VISIBLE);
                    etAddress.setVisibility(View.INVISIBLE);
                    viewRequestFocus(etCity);
                    switchCityViewMode();
                } else {// 城市已编辑状态
                    tvCity.setVisibility(View.VISIBLE);
                    etCity.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.GONE);
                    etAddress.setVisibility(View.VISIBLE);
                    viewRequestFocus(etAddress);
                    switchAddressViewMode();
                }
            }

            @Override
            public void animationEnd(View animationView) {


            }
        });
    }

    /**
     * The collapsed address label shows the typed keyword, else the caller's hint, else "输入关键字".
     * Clearing etCity runs its watcher with an empty keyword before the city list is shown.
     */
    private void switchCityViewMode() {
        String keyword = etAddress.getText().toString();
        tvAddress.setText(TextUtils.isEmpty(keyword) ? (TextUtils.isEmpty(hint) ? "输入关键字" : hint) : keyword);
        etCity.setText("");
        flCityContent.setVisibility(View.VISIBLE);
        flAddressContent.setVisibility(View.GONE);
    }

    /**
     * Restores the city label, or the placeholder when no city is set, and brings back the address
     * results area.
     */
    private void switchAddressViewMode() {
        if (!TextUtils.isEmpty(currentCityCn)) {
            tvCity.setText(currentCityCn);
        } else {
            tvCity.setText("选择城市");
        }
        flCityContent.setVisibility(View.GONE);
        flAddressContent.setVisibility(View.VISIBLE);
    }

    private void startLocation() {
        long location_s = SystemClock.currentThreadTimeMillis();
        // The callback hides the progress bar, and on error code 0 builds the "我的位置" entry from
        // the fix. Any non-zero code only shows a toast with that code. Location is stopped after
        // a non-null callback, so at most one entry is added per non-null result.
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                contentProgressBar.setVisibility(View.GONE);
                Log.e("Query123_location", "" + (SystemClock.currentThreadTimeMillis() - location_s));
                if (location == null) {
                    return;
                }
                Log.e("测试高德: ", "定位，onLocationChanged，location.getErrorCode()=" + location.getErrorCode());
                if (location.getErrorCode() == 0) {
                    // Kept in a field so that clearing the keyword can put this entry back at the
                    // top of the rebuilt list.
                    myCurrentLocation = new AddressInfo();
                    myCurrentLocation.mainAddress = "我的位置";
                    myCurrentLocation.descAddress = location.getAddress();
                    myCurrentLocation.latitude = location.getLatitude();
                    myCurrentLocation.longitude = location.getLongitude();
                    myCurrentLocation.cityCode = location.getCityCode();
                    myCurrentLocation.cityName = location.getCity();
                    myCurrentLocation.adcode = location.getAdCode();
                    // definiteAddress is set only when the fix has an AOI name, so it is otherwise
                    // left at its default.
                    if (!TextUtils.isEmpty(location.getAoiName())) {
                        myCurrentLocation.definiteAddress = location.getAoiName();
                    }
                    addressInfoList.add(0, myCurrentLocation);
                    // The list is refreshed only while no keyword is typed, so a fix arriving
                    // mid-search does not replace the results on screen; the entry is still
                    // inserted for later.
                    if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                        adapter.refreshList(addressInfoList);
                    }
                    Log.e("测试高德: ", "location.getAddress()=" + location.getAddress());
                    Log.e("测试高德: ", "location.getLatitude()=" + location.getLatitude());
                    Log.e("测试高德: ", "location.getLongitude()=" + location.getLongitude());
                    Log.e("测试高德: ", "location.getCityCode()=" + location.getCityCode());
                    Log.e("测试高德: ", "location.getCity()=" + location.getCity());
                    Log.e("测试高德: ", "location.getAdCode()=" + location.getAdCode());
                } else {
                    ToastUtils.show("定位失败，错误码是" + location.getErrorCode());
                }
                MyLocationManager.getInstance().stopLocation(this);
            }
        }, 2000);
    }

    private AddressInfo myCurrentLocation;

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        Log.e("测试高德: ", "onPoiSearched1");
        // 1000 is treated as success; any other code keeps the list visible and shows the code in
        // a toast.
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Results whose query is not the latest poiQuery fill nothing and show the
                // no-result layout instead.
                if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        int count = 0;
                        // A local list shadows the field, so search rows never enter the field
                        // that holds location and history.
                        ArrayList<AddressInfo> addressInfoList = new ArrayList<>();
                        for (PoiItem poiItem : poiItems) {
                            count++;
                            // Only the first hit is logged in detail.
                            if (count == 1) {
                                Log.e("测试高德: ", "poiItem.getTitle()=" + poiItem.getTitle());
                                Log.e("测试高德: ", "poiItem.getSnippet()=" + poiItem.getSnippet());
                                Log.e("测试高德: ", "poiItem.getLatitude()=" + poiItem.getLatLonPoint().getLatitude());
                                Log.e("测试高德: ", "poiItem.getLongitude()=" + poiItem.getLatLonPoint().getLongitude());
                                Log.e("测试高德: ", "poiItem.getCityCode()=" + poiItem.getCityCode());
                                Log.e("测试高德: ", "poiItem.getAdCode()=" + poiItem.getAdCode());
                                Log.e("测试高德: ", "poiItem.getAdName()=" + poiItem.getAdName());
                                Log.e("测试高德: ", "poiItem.getCityName()=" + poiItem.getCityName());
                            }
                            AddressInfo addressInfo = new AddressInfo();
                            addressInfo.mainAddress = poiItem.getTitle();
                            addressInfo.descAddress = poiItem.getSnippet();
                            addressInfo.latitude = poiItem.getLatLonPoint().getLatitude();
                            addressInfo.longitude = poiItem.getLatLonPoint().getLongitude();
                            addressInfo.cityCode = poiItem.getCityCode();
                            addressInfo.adcode = poiItem.getAdCode();
                            addressInfo.aDName = poiItem.getAdName();
                            addressInfo.cityName = poiItem.getCityName();
                            addressInfoList.add(addressInfo);
                        }
                        // A blank row with itemType 1 is appended as the "view all" entry, so 20
                        // hits become 21 rows, the last one opening SelectAddressActivity.
                        AddressInfo addressInfo = new AddressInfo();
                        addressInfo.itemType = 1;
                        addressInfoList.add(addressInfo); //查看全部
                        showContentListView();
                        // The adapter gets the query string along with the rows.
                        adapter.setKeyword(poiQuery.getQueryString());
                        adapter.refreshList(addressInfoList);
                    } else {
                        showNoQueryResultLayout();
                    }
                } else {
                    showNoQueryResultLayout();
                }
            } else {
                showNoQueryResultLayout();
            }
        } else {
            showContentListView();
            ToastUtils.show("搜索错误，错误码[" + resultCode + "]，请重试");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
        Log.e("测试高德: ", "onPoiItemSearched");
    }

    /**
     * Both labels toggle the same animation; cancel closes the screen without setting a result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCity) {
            startAnimation();
        } else if (v.getId() == R.id.tvAddress) {
            startAnimation();
        } else if (v.getId() == R.id.tvCancel) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending debounce messages and clears the reference so that no delayed search or
        // list rebuild runs against the destroyed screen.
        if (handler != null) {
            handler.removeMessages(HANDLER_NO_KEYWORD);
            handler.removeMessages(HANDLER_KEYWORD);
            handler = null;
        }
    }

    private void searchByKeyword(String keyword) {
        // Searches the keyword with an empty type within currentCityCn, at 20 items per page. The
        // result arrives asynchronously in onPoiSearched because this class is the listener.
        poiQuery = new PoiSearch.Query(keyword, "", currentCityCn);// 第一个参数表示查询关键字，第二参数表示poi搜索类型 ，第三个参数表示城市
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查第一页
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();//异步搜索
    }

    @Override
    public void onSuccess(ResultData<String> resultData, int requestType, int position) {

    }

    @Override
    public void onFailure(int requestType, String message, int repeatRequestCode, int position, BaseError baseError) {

    }

    /**
     * An empty subclass; the field below overrides handleMessage in an anonymous subclass.
     */
    static class MyHandler extends Handler {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage may touch views.
     */
    private MyHandler handler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the spinner, then starts the asynchronous search; onPoiSearched later
                // replaces the spinner with the list or the no-result layout.
                case HANDLER_KEYWORD:
                    showContentProgressView();
                    String keyword = (String) msg.obj;
                    searchByKeyword(keyword);
                    break;
                case HANDLER_NO_KEYWORD:
                    // Rebuilds the default list in the same order as startup, location entry first
                    // and then a fresh read of history, so newly saved searches appear.
                    addressInfoList.clear();
                    if (myCurrentLocation != null) {
                        addressInfoList.add(0, myCurrentLocation);
                    }
                    ArrayList<AddressInfo> addressList = AddressInfoDB.getSearchAddressHistoryList();
                    if (addressList != null && addressList.size() > 0) {
                        addressInfoList.addAll(addressList);
                    }
                    showContentListView();
                    adapter.refreshList(addressInfoList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "view all" request is handled; resultCode is not checked, so any returned data
        // with an address is passed to returnResult.
        if (requestCode == REQUEST_CODE_MORE) {
            if (data != null) {
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                returnResult(addressInfo);
            }
        }
    }

    /**
     * Each of these three helpers leaves exactly one of spinner, list or no-result layout visible.
     */
    private void showContentProgressView() {
        contentProgressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noQueryResultLayout.setVisibility(View.GONE);
    }

    private void showContentListView() {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        noQueryResultLayout.setVisibility(View.GONE);
    }

    private void showNoQueryResultLayout() {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noQueryResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The view is made focusable first, because requestFocus does nothing on a view that cannot
     * take focus; the editor actions pass the parent here to move focus off the field.
     */
    private void viewRequestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
