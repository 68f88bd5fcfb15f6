/*
 * Lets the user search addresses by keyword within a city fixed at launch, and hands the chosen
 * AddressInfo back to the caller with setResult. Edits to the address box post delayed handler
 * messages. After 500 of quiet, the handler either starts an asynchronous POI search, whose
 * results arrive in onPoiSearched, or rebuilds the list from the current location and saved search
 * history. A one-shot location request adds a "my location" entry at the top of that list. Every
 * pick goes through returnResult, including picks returned from SelectAddressActivity through
 * onActivityResult. A stretch animation toggles the header between city-editing and
 * address-editing modes.
 */
package com.galnero.ui.activity.scheduled.queryaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.zxing.utils.UmengEventUp;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.data.db.AddressInfoDB;
import com.galnero.entity.AddressInfo;
import com.galnero.event.CurrentCityInfoChangedEvent;
import com.galnero.event.GetLocationSucceedEvent;
import com.galnero.methods.MyLocationManager;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.HomeFragment;
import com.galnero.ui.activity.scheduled.SchedualQueryFragment;
import com.galnero.ui.activity.scheduled.SchedualSearchActivity;
import com.galnero.ui.activity.scheduled.hometab.onandoffwork.queryschedual.QuerySchedualActivity;
import com.galnero.ui.adapter.QueryAddressAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.HideKeyboardFrameLayout;
import com.galnero.ui.view.StretchAnimation;
import com.galnero.utils.AndroidBug5497Workaround;
import com.galnero.utils.Apputils;
import com.galnero.utils.Global;
import com.galnero.utils.StringUtil;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QueryAddressCanNotSelectCityActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener, UrlHttpListener<String> {

    /**
     * Request code used when opening SelectAddressActivity; onActivityResult acts only on this
     * code.
     */
    public static final int REQUEST_CODE_MORE = 0x01;
    /**
     * Static, so every instance shares it and it holds whichever value a startFromThisActivity
     * overload stored last; returnResult reads it to pick the start/end conflict check.
     */
    public static int REQUEST_CODE;
    /**
     * Handler message types: HANDLER_KEYWORD carries the untrimmed query text in obj, and
     * HANDLER_NO_KEYWORD carries nothing.
     */
    private static final int HANDLER_KEYWORD = 0x01;
    private static final int HANDLER_NO_KEYWORD = 0x02;
    private TextView tvCity, tvAddress;
    private TextView tv_no_data;
    private TextView tvCancel;
    private EditText etAddress, etCity;
    private CityFragment cityFragment;
    private View flCityContent;
    private HideKeyboardFrameLayout flAddressContent;
    /**
     * Backing list for the no-keyword view: the location entry at index 0 once known, then saved
     * history. Search results go to the adapter as a separate list, so they never overwrite this
     * one.
     */
    private List<AddressInfo> addressInfoList = new ArrayList<>();
    private QueryAddressAdapter adapter;
    private ProgressBar contentProgressBar;
    private String hint;
    private PullToRefreshListView listView;
    /**
     * Page index sent with each POI query; zero requests the first page.
     */
    private int currentPage = 0;
    /**
     * Latest query sent; onPoiSearched compares each incoming result's query against it, so a
     * reply to a superseded search shows the no-result layout instead of replacing the list.
     */
    private PoiSearch.Query poiQuery;
    private View noQueryResultLayout;//无法查询到地址
    /**
     * Stays null until startLocation gets a successful fix; while null, lists are built from
     * history alone.
     */
    private AddressInfo myCurrentLocation;//"我的位置"
    /**
     * When true, initData disables the city label, so tapping it cannot switch into city mode.
     */
    public boolean limitCanNotChangeCity = true;

    //目前的查询城市为 ? , 初始化为南京
    private String currentQueryCity = "南京";
    /**
     * City code sent with every POI search; initData replaces it with HomeFragment.cityCode, and
     * the city fragment callback updates it.
     */
    public String currentQueryCityCode = "025";

    /**
     * Created on the first startAnimation call, because it needs tvCity's laid-out width.
     */
    private StretchAnimation stretchanimation;
    /**
     * Debounces typing: the text watcher cancels pending keyword messages, so only the last edit
     * within 500 reaches this switch.
     */
    private MyHandler handler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_KEYWORD://正在查找
                    showContentProgressView();
                    String keyword = (String) msg.obj;
                    searchByKeyword(keyword);
                    break;
                case HANDLER_NO_KEYWORD://搜索框没有内容
                    // Rebuilds the default list in the same order the location callback relies on:
                    // location first, then history.
                    addressInfoList.clear();
                    if (myCurrentLocation != null) {
                        addressInfoList.add(0, myCurrentLocation);
                    }
                    ArrayList<AddressInfo> list = AddressInfoDB.getSearchAddressHistoryList_CanClear();
                    if (list != null && list.size() > 0) {
                        addressInfoList.addAll(list);
                    }
                    showContentListView();
                    adapter.refreshList(addressInfoList);
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the status bar style before super.onCreate.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_address_inner_nj);
        AndroidBug5497Workaround.assistActivity(QueryAddressCanNotSelectCityActivity.this);
        hint = getIntent().getStringExtra("hint");
        // initView must run before initData, because initData uses the adapter and the views
        // created there; location starts last, once the list exists.
        initView();
        initData();
        startLocation();
    }

    private void initView() {
        tvCity = findViewById(R.id.tvCity);
        tv_no_data = findViewById(R.id.tv_no_data);
        etCity = findViewById(R.id.etCity);
        tvAddress = findViewById(R.id.tvAddress);
        etAddress = findViewById(R.id.etAddress);
        tvCancel = findViewById(R.id.tvCancel);
        flCityContent = findViewById(R.id.flCityContent);
        // The layout must declare this fragment with the tag "cityFragment", because it is
        // dereferenced right below.
        cityFragment = (CityFragment) this.getSupportFragmentManager().findFragmentByTag("cityFragment");
        flAddressContent = findViewById(R.id.flAddressContent);
        noQueryResultLayout = findViewById(R.id.noQueryResultLayout);
        listView = flAddressContent.findViewById(R.id.listView);
        contentProgressBar = flAddressContent.findViewById(R.id.contentProgressBar);

        tv_no_data.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Runs when a city is picked in the fragment: it records the new city and code, then
        // animates back to address mode.
        cityFragment.setOnGetResultListener(info -> {

            // Re-measures only when the name length changes. Going from a 2-character name to a
            // 4-character one re-measures tvCity with unspecified specs and makes that width the
            // animation's minimum; two names of equal length keep the old width.
            if (currentQueryCity == null || currentQueryCity.length() != info.cityNameCn.length()) {//城市名长度变化时, 重新设置动画的最小宽度
                setCityAddress(info.cityNameCn);
                tvCity.measure(0, 0);
                stretchanimation.setMinSize(tvCity.getMeasuredWidth());
            }


            currentQueryCity = info.cityNameCn;
            currentQueryCityCode = info.cityCode;
            startAnimation();

            // Setting the same text again fires etAddress's watcher, which schedules a fresh
            // keyword search under the new city code; setSelection then puts the cursor at the
            // end.
            String addressString = etAddress.getText().toString().trim();
            if (!TextUtils.isEmpty(addressString)) {
                //重新设置光标
                etAddress.setText(addressString);
                etAddress.setSelection(addressString.length());
            }

        });
        etCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the city box filters the fragment's city list by the typed text.
                cityFragment.refreshListViewByKeyword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCity.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // isActive(v) confirms the keyboard is serving this view before hiding it. Focus
                // then moves to the parent so the box loses its cursor.
                if (manager.isActive() && manager.isActive(v)) {
                    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    v.clearFocus();
                    viewRequestFocus((ViewGroup) v.getParent());
                }
                // Returning true consumes the Done action; other actions fall through to default
                // handling.
                return true;
            }
            return false;
        });


        // The address box gets initial focus, so the activity opens in address mode.
        etAddress.setFocusable(true);
        etAddress.setFocusableInTouchMode(true);
        etAddress.requestFocus();
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeMessages(HANDLER_KEYWORD);
                // Whitespace-only text counts as empty and shows the default list rather than
                // searching.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    handler.sendEmptyMessageDelayed(HANDLER_NO_KEYWORD, 500);
                } else {
                    Message msg = Message.obtain();
                    msg.what = HANDLER_KEYWORD;
                    msg.obj = s.toString();
                    handler.sendMessageDelayed(msg, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAddress.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager.isActive() && manager.isActive(v)) {
                    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    v.clearFocus();
                    viewRequestFocus((ViewGroup) v.getParent());
                }
                return true;
            }
            return false;
        });


        // Pull-to-refresh is disabled; the list only changes through the handler, search results
        // and location updates.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Positions from this list view are one ahead of the adapter's indices, so position -
            // 1 maps to the adapter item.
            AddressInfo addressInfo = adapter.getItem(position - 1);
            if (addressInfo != null) {
                // The itemType 1 row is the one onPoiSearched appends after results; it opens
                // SelectAddressActivity with the typed text and the first listed result.
                if (addressInfo.itemType == 1) {//点击了"详细地址"的item
                    AddressInfo selectedAddress = adapter.getList().get(0);
                    SelectAddressActivity.startFromThisActivity(QueryAddressCanNotSelectCityActivity.this, etAddress.getText().toString().trim(), false, selectedAddress, REQUEST_CODE_MORE);
                } else if (addressInfo.itemType == 2) {//点击了"清除历史搜索"的item
                    // Clearing history rebuilds the list with the location entry (when known) at
                    // index 0 and whatever history remains after the clear.
                    AddressInfoDB.clearTable();
                    addressInfoList.clear();
                    if (myCurrentLocation != null) {
                        addressInfoList.add(0, myCurrentLocation);
                    }
                    ArrayList<AddressInfo> list = AddressInfoDB.getSearchAddressHistoryList_CanClear();
                    if (list != null && list.size() > 0) {
                        addressInfoList.addAll(list);
                    }
                    adapter.refreshList(addressInfoList);
                } else {
                    // Any other row is an actual address and is returned directly.
                    returnResult(addressInfo);
                }
            }
        });
        // The adapter is assigned after the click listener is registered; this works because the
        // listener only reads adapter when a click happens.
        adapter = new QueryAddressAdapter(this, addressInfoList);
        listView.setAdapter(adapter);
        flAddressContent.setEditText(etAddress);
    }


    private void initData() {
        // Takes the city from HomeFragment's static fields; an empty name shows the "choose city"
        // prompt instead.
        currentQueryCity = HomeFragment.cityShow;
        currentQueryCityCode = HomeFragment.cityCode;
        setCityAddress(TextUtils.isEmpty(currentQueryCity) ? "选择城市" : currentQueryCity);
        if (!TextUtils.isEmpty(hint)) {
            etAddress.setHint(hint);
        }

        if (limitCanNotChangeCity) {
            tvCity.setClickable(false);
            tvCity.setEnabled(false);
        }
        contentProgressBar.setVisibility(View.GONE);
        // The initial list is history only; startLocation later inserts the location entry at
        // index 0.
        ArrayList<AddressInfo> list = AddressInfoDB.getSearchAddressHistoryList_CanClear();
        if (list != null && list.size() > 0) {
            addressInfoList.addAll(list);
        }
        adapter.refreshList(addressInfoList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics are reported in matched pairs: start on resume, end on pause.
        UmengEventUp.pageAnalyse("地址搜索页面", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("地址搜索页面", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending debounce messages are dropped, so no search or list rebuild runs after destroy.
        if (handler != null) {
            handler.removeMessages(HANDLER_NO_KEYWORD);
            handler.removeMessages(HANDLER_KEYWORD);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both header labels toggle the mode; tvAddress is visible only in city mode.
        if (v.getId() == R.id.tvCity || v.getId() == R.id.tvAddress) {
            startAnimation();
        } else if (v.getId() == R.id.tvCancel) {
            finish();
        } else if (v.getId() == R.id.tv_no_data) {
            if (adapter != null) {
                if (adapter.getList().size() > 0) {
                    AddressInfo selectedAddress = adapter.getList().get(0);
                    SelectAddressActivity.startFromThisActivity(QueryAddressCanNotSelectCityActivity.this, etAddress.getText().toString().trim(), false, selectedAddress, REQUEST_CODE_MORE);
                }
            }
        }

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Any code other than 1000 restores the list view and shows the code in a toast.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                    List<PoiItem> poiItemList = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItemList != null && poiItemList.size() > 0) {
                        List<AddressInfo> list = new ArrayList<>();
                        AddressInfo info;
                        for (PoiItem item : poiItemList) {
                            info = new AddressInfo();
                            info.mainAddress = item.getTitle();
                            info.descAddress = item.getSnippet();
                            info.latitude = item.getLatLonPoint().getLatitude();
                            info.longitude = item.getLatLonPoint().getLongitude();
                            info.cityCode = item.getCityCode();
                            info.adcode = item.getAdCode();
                            info.aDName = item.getAdName();
                            info.cityName = item.getCityName();// 城市名
                            list.add(info);
                        }
                        // Appends the itemType 1 "more" row, so 10 results become 11 rows.
                        list.add(new AddressInfo(1));
                        showContentListView();
                        adapter.setKeyword(poiQuery.getQueryString());
                        // The result list replaces the adapter contents; addressInfoList is left
                        // untouched for when the box is cleared.
                        adapter.refreshList(list);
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
            ToastUtils.show("搜索错误，错误码[" + i + "]，请重试");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.e("测试高德: ", "onPoiItemSearched");
    }

    //开始动画
    private void startAnimation() {
        // Built lazily on first use so tvCity.getWidth() returns its laid-out width.
        if (stretchanimation == null) {//初始化动画,
            if (tvCity != null) {
                initAnimation();
            }
        }
        // The whole top header layout is what stretches.
        stretchanimation.startAnimation(findViewById(R.id.topLayout1));
    }

    // 初始化动画
    private void initAnimation() {
        // Built from 40% of the screen width, tvCity's current width, horizontal direction and
        // 200. On a 1080-pixel screen, (int) (1080 * 0.4f) gives 432.
        stretchanimation = new StretchAnimation((int) (Global.screenWidth * 0.4f), tvCity.getWidth(), StretchAnimation.TYPE.HORIZONTAL, 200);
        stretchanimation.setOnAnimationListener(new StretchAnimation.AnimationListener() {

            @Override
            public void animationStart(View arg0) {
                // tvCity's visibility is the mode flag: visible means address mode, so this start
                // switches to city mode; otherwise it switches back.
                if (tvCity.getVisibility() == View.VISIBLE) {
                    tvCity.setVisibility(View.INVISIBLE);
                    etCity.setVisibility(View.VISIBLE);
                    tvAddress.setVisibility(View.VISIBLE);
                    etAddress.setVisibility(View.INVISIBLE);
                    viewRequestFocus(etCity);
                    switchCityViewMode();
                } else {
                    tvCity.setVisibility(View.VISIBLE);
                    etCity.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.GONE);
                    etAddress.setVisibility(View.VISIBLE);
                    viewRequestFocus(etAddress);
                    switchAddressViewMode();
                }
            }

            @Override
            public void animationEnd(View arg0) {

            }
        });
    }

    /**
     * Used both for edit boxes and for parent groups after Done, so focus can leave an edit box.
     */
    private void viewRequestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    //切换到城市模式
    private void switchCityViewMode() {
        String address = etAddress.getText().toString();
        // The collapsed address label shows the typed text, else the launch hint, else the default
        // prompt.
        tvAddress.setText(TextUtils.isEmpty(address) ? TextUtils.isEmpty(hint) ? "输入关键字" : hint : address);
        // Clearing the city box also fires its watcher, which resets the fragment's filter to the
        // empty keyword.
        etCity.setText("");
        flCityContent.setVisibility(View.VISIBLE);
        flAddressContent.setVisibility(View.GONE);
    }

    //切换到地址模式
    private void switchAddressViewMode() {
        // Restores the city label, truncated by setCityAddress; an empty city shows the "choose
        // city" prompt.
        String city = TextUtils.isEmpty(currentQueryCity) ? "选择城市" : currentQueryCity;
        setCityAddress(city);
        flCityContent.setVisibility(View.GONE);
        flAddressContent.setVisibility(View.VISIBLE);
    }


    /**
     * Both overloads store the request code statically before launching, because returnResult
     * reads it from the static field rather than the intent.
     */
    public static void startFromThisActivity(Fragment mFragment, String hint, boolean isShowUsuallyAddress, int requestCode) {
        Intent intent = new Intent(mFragment.getActivity(), QueryAddressCanNotSelectCityActivity.class);
        QueryAddressCanNotSelectCityActivity.REQUEST_CODE = requestCode;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        mFragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromThisActivity(Activity activity, String hint, boolean isShowUsuallyAddress, int requestCode) {
        Intent intent = new Intent(activity, QueryAddressCanNotSelectCityActivity.class);
        QueryAddressCanNotSelectCityActivity.REQUEST_CODE = requestCode;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * This method, showContentProgressView and showNoQueryResultLayout each show exactly one of
     * list, progress bar and no-result layout.
     */
    private void showContentListView() {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        noQueryResultLayout.setVisibility(View.GONE);
    }

    private void showContentProgressView() {
        contentProgressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noQueryResultLayout.setVisibility(View.GONE);
    }

    private void searchByKeyword(String keyword) {
        // The keyword is searched with an empty category, limited to the current city code;
        // extensions "all" requests the full POI details.
        poiQuery = new PoiSearch.Query(keyword, "", currentQueryCityCode);
        poiQuery.setExtensions("all");
        // At most 10 POIs per page, which with the appended "more" row gives at most 11 rows.
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查第一页
        PoiSearch poiSearch = null;
        // If constructing the search throws AMapException, the stack trace is printed and no
        // search starts.
        try {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();// 异步搜索
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void showNoQueryResultLayout() {
        contentProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noQueryResultLayout.setVisibility(View.VISIBLE);
    }


    private void returnResult(AddressInfo addressInfo) {
        // History is saved only when the address box has text, so picks made from the default list
        // are not saved again here.
        if (!StringUtil.isEmptyString(etAddress.getText().toString())) {
            if (!AddressInfoDB.hasAddressInfo(addressInfo)) {
                AddressInfoDB.saveSearchAddress(addressInfo);
            }
        }
        // Rows without a title fall back to their description as the main address.
        addressInfo.mainAddress = TextUtils.isEmpty(addressInfo.mainAddress) ? addressInfo.descAddress : addressInfo.mainAddress;
        Intent intent = new Intent();
        intent.putExtra("address", addressInfo);

        //判断起点终点是否一致
        if (REQUEST_CODE == 1 || REQUEST_CODE == 2) {
            String resultMsg = SchedualSearchActivity.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (resultMsg == null || resultMsg.equals("")) {

            } else {
                ToastUtils.show(resultMsg);
                return;
            }
        }
        //判断起点终点是否一致
        if (REQUEST_CODE == 3 || REQUEST_CODE == 4) {
            String resultMsg = SchedualQueryFragment.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (resultMsg == null || resultMsg.equals("")) {

            } else {
                ToastUtils.show(resultMsg);
                return;
            }
        }

        //判断起点终点是否一致
        if (REQUEST_CODE == 18 || REQUEST_CODE == 19) {
            String resultMsg = QuerySchedualActivity.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (resultMsg == null || resultMsg.equals("")) {

            } else {
                ToastUtils.show(resultMsg);
                return;
            }
        }

        // Any stored copy, including one saved just above, is moved to the top of history.
        if (AddressInfoDB.hasAddressInfo(addressInfo)) {
            AddressInfoDB.dateMoveToTop(addressInfo);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    private void startLocation() {
        // One-shot request: the listener stops location after its first callback, whether or not
        // that callback succeeded.
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                try {
                    // The progress bar is hidden on every callback, including failures.
                    contentProgressBar.setVisibility(View.GONE);
                    if (location != null) {
                        // Only an error code of 0 builds the location entry.
                        if (location.getErrorCode() == 0) {
                            myCurrentLocation = new AddressInfo();
                            myCurrentLocation.mainAddress = "我的位置";
                            myCurrentLocation.descAddress = location.getAddress();
                            myCurrentLocation.latitude = location.getLatitude();
                            myCurrentLocation.longitude = location.getLongitude();
                            myCurrentLocation.cityCode = location.getCityCode();
                            myCurrentLocation.cityName = location.getCity();
                            myCurrentLocation.adcode = location.getAdCode();
                            if (!TextUtils.isEmpty(location.getAoiName())) {
                                // definiteAddress is set only when an AOI name is present.
                                myCurrentLocation.definiteAddress = location.getAoiName();
                            }
                            // Inserted at index 0, but the list is redrawn only while the search
                            // box is empty, so visible search results stay in place.
                            addressInfoList.add(0, myCurrentLocation);
                            if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                                adapter.refreshList(addressInfoList);
                            }

                            Log.e("测试高德: ", "location.getAddress()=" + location.getAddress());
                            Log.e("测试高德: ", "location.getLatitude()=" + location.getLatitude());
                            Log.e("测试高德: ", "location.getLongitude()=" + location.getLongitude());
                            Log.e("测试高德: ", "location.getCityCode()=" + location.getCityCode());
                            Log.e("测试高德: ", "location.getCity()=" + location.getCity());
                            Log.e("测试高德: ", "location.getAdCode()=" + location.getAdCode());
                        }
                    }
                    MyLocationManager.getInstance().stopLocation(this);
                    // Each flag is reset as it is consumed, so each requesting screen gets one
                    // location event. The city code is then forced to the fixed "025" and a
                    // city-change event is posted.
                    if (SchedualSearchActivity.needFixHomeLocaion) {//如果预约用车界面请求过定位成功,则更新主页的定位信息,
                        SchedualSearchActivity.needFixHomeLocaion = false;
                        EventBus.getDefault().post(new GetLocationSucceedEvent(location));
                        //将当前城市设为南京并通知城市信息变化
                        MainActivity.requestCityCode = "025";
                        MyLocationManager.getInstance().setCurrentCityCode(MainActivity.requestCityCode);
                        EventBus.getDefault().post(new CurrentCityInfoChangedEvent());
                    }

                    if (SchedualQueryFragment.needFixHomeLocaion) {//如果大数据路线查询时也更新了 , 也需要通知主页更新
                        SchedualQueryFragment.needFixHomeLocaion = false;
                        EventBus.getDefault().post(new GetLocationSucceedEvent(location));
                        //将当前城市设为南京并通知城市信息变化
                        MainActivity.requestCityCode = "025";
                        MyLocationManager.getInstance().setCurrentCityCode(MainActivity.requestCityCode);
                        EventBus.getDefault().post(new CurrentCityInfoChangedEvent());
                    }
                } catch (Exception ignored) {
                    // Any exception in the callback still stops the location request.
                    MyLocationManager.getInstance().stopLocation(this);
                }
            }
        }, 2000);
    }


    //从选择地址界面返回后, 将选中的地址作为结果返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_MORE is handled. A null intent, as on cancel, is ignored; otherwise
        // the address goes through returnResult with the same checks and history handling.
        if (requestCode == QueryAddressCanNotSelectCityActivity.REQUEST_CODE_MORE) {
            if (data != null) {
                AddressInfo infoResult = (AddressInfo) data.getSerializableExtra("address");
                returnResult(infoResult);
            }
        }
    }


    private void setCityAddress(String addr) {
        // Names longer than 4 characters are cut to their first 4 plus "...": a 5-character name
        // shows 4 characters and the ellipsis, while names of 4 characters or fewer show
        // unchanged.
        String address = !Apputils.isEmpty(addr) && addr.length() > 4 ? addr.substring(0, 4) + "..." : addr;
        tvCity.setText(address);
    }

    @Override
    public void onSuccess(ResultData data, int flag, int position) {
    }

    @Override
    public void onFailure(int flag, String errMsg, int position, int type, BaseError error) {
    }

    /**
     * Created by the no-argument Handler constructor during activity construction, so messages run
     * on the main thread's looper.
     */
    static class MyHandler extends Handler{}

}
