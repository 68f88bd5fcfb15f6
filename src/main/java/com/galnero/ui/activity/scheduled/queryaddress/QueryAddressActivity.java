/*
 * Lets the user pick an address and hands it back to the caller as an AddressInfo in the result
 * Intent under "address". By default the list holds the current location from a one-shot AMap fix,
 * followed by saved search history. Typing in the address box is debounced through a Handler into
 * an asynchronous AMap POI search limited to the selected city code. Tapping the city label plays
 * a stretch animation that swaps to a city panel, and a CityFragment callback swaps back. The
 * static REQUEST_CODE is set by whichever launcher started the screen, and returnResult uses it to
 * check the pick against addresses already chosen on the calling screen.
 */
package com.galnero.ui.activity.scheduled.queryaddress;

import android.app.Activity;
import android.content.Context;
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
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.data.db.AddressInfoDB;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.SortCityInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.ui.activity.linesubmit.SubmitLineActivity;
import com.galnero.ui.activity.scheduled.HomeFragment;
import com.galnero.ui.activity.scheduled.SchedualAddActivity;
import com.galnero.ui.adapter.QueryAddressAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.HideKeyboardFrameLayout;
import com.galnero.ui.view.StretchAnimation;
import com.galnero.utils.AndroidBug5497Workaround;
import com.galnero.utils.Apputils;
import com.galnero.utils.Global;
import com.galnero.utils.StringUtil;
import com.galnero.widget.pop.SubmitCharaterOrderAnimView;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询地址
 */
public class QueryAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,
        View.OnClickListener, UrlHttpListener<String> {
    // 再次查询
    public static final int REQUEST_CODE_MORE = 1;
    public static final int REQUEST_LOGIN = 3;
    /**
     * The two message codes are the debounce channel between the address TextWatcher and the
     * handler. A keyword message carries its text in Message.obj.
     */
    private static final int HANDLER_KEYWORD = 1;// 本地查询关键字
    private static final int HANDLER_NO_KEYWORD = 2;// 本地查询无关键字

    /**
     * This is static, so every launcher overwrites it, and it is read back in returnResult to
     * choose the duplicate-address check. It holds the request code of the most recent launch, not
     * necessarily of this instance.
     */
    public static int REQUEST_CODE;

    private View flCityContent;
    private HideKeyboardFrameLayout flAddressContent;
    private View noQueryResultLayout;// 无查询结果布局
    private TextView tvCity;// 当前城市
    private TextView tvAddress;// 城市模式下显示的地址关键字
    private TextView tv_no_data;// 无结果时前往地图选点
    private TextView tvCancel;// 取消
    private EditText etCity;// 搜索城市
    private EditText etAddress;// 搜索地址
    private PullToRefreshListView listView;
    private ProgressBar contentProgressBar;

    /**
     * All three launchers store the request code in the static field before starting, because
     * returnResult reads the field rather than anything in the Intent.
     */
    public static void startFromThisActivity(Fragment activity, String hint, boolean isShowUsuallyAddress,
                                             int request_code) {
        Intent intent = new Intent(activity.getActivity(), QueryAddressActivity.class);
        QueryAddressActivity.REQUEST_CODE = request_code;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        activity.startActivityForResult(intent, request_code);
    }

    public static void startFromThisActivity(Activity activity, String hint, boolean isShowUsuallyAddress,
                                             int request_code) {
        Intent intent = new Intent(activity, QueryAddressActivity.class);
        QueryAddressActivity.REQUEST_CODE = request_code;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        activity.startActivityForResult(intent, request_code);
    }

    /**
     * Passing needHideChangeCity as true removes the city label's drawables and makes taps on it
     * do nothing, so the query city stays the one shown on the home screen.
     */
    public static void startFromThisActivity(Activity activity, String hint, boolean isShowUsuallyAddress,
                                             int request_code, boolean needHideChangeCity) {
        Intent intent = new Intent(activity, QueryAddressActivity.class);
        QueryAddressActivity.REQUEST_CODE = request_code;
        intent.putExtra("hint", hint);
        intent.putExtra("isShowUsuallyAddress", isShowUsuallyAddress);
        intent.putExtra("needHideChangeCity", needHideChangeCity);
        activity.startActivityForResult(intent, request_code);
    }

    private CityFragment cityFragment;

    private String hint;
    private QueryAddressAdapter adapter;
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query poiQuery;// Poi查询条件类

    /**
     * This is the default list: the current location at index 0 when one is known, then history.
     * Search results are built in a separate local list, so this one stays ready for when the
     * keyword is cleared.
     */
    private List<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
    private AddressInfo myCurrentLocation;
    private boolean needHideChangeCity = false;// 是否隐藏城市的切换

    private StretchAnimation stretchanimation;// 城市切换动画

    /**
     * initData overwrites this initial value with HomeFragment.cityShow before any search can run.
     */
    private String currentQueryCity = "南京";// 默认南京

    /**
     * Passed as the city argument of every PoiSearch.Query. City selection, initData and the
     * fragment callback are the only places that change it.
     */
    private String currentQueryCityCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar mode is applied before super.onCreate, and the layout is set before the
        // workaround is attached to this activity.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_address);
        AndroidBug5497Workaround.assistActivity(this);
        hint = getIntent().getStringExtra("hint");

        // initView must run first: initData writes into the views and the adapter it creates.
        // Location starts last, so its callback finds the adapter and list already in place.
        initView();
        initData();
        startLocation();
    }

    private void initView() {
        flCityContent = findViewById(R.id.flCityContent);
        flAddressContent = (HideKeyboardFrameLayout) findViewById(R.id.flAddressContent);
        noQueryResultLayout = findViewById(R.id.noQueryResultLayout);

        tvCity = (TextView) findViewById(R.id.tvCity);
        String cityShow  = HomeFragment.cityShow;
        tvCity.setText(cityShow);
        needHideChangeCity = getIntent().getBooleanExtra("needHideChangeCity", false);
        if (needHideChangeCity) {
            tvCity.setCompoundDrawablesRelative(null, null, null, null);
        }

        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        etCity = (EditText) findViewById(R.id.etCity);
        etAddress = (EditText) findViewById(R.id.etAddress);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        listView = (PullToRefreshListView) flAddressContent.findViewById(R.id.listView);
        contentProgressBar = (ProgressBar) flAddressContent.findViewById(R.id.contentProgressBar);

        // The fragment is looked up by tag from the inflated layout, so the layout must declare it
        // with that tag, or the listener registration on the next call would throw.
        cityFragment = (CityFragment) getSupportFragmentManager().findFragmentByTag("cityFragment");

        cityFragment.setOnGetResultListener(new CityFragment.OnGetResultListener() {

            @Override
            public void result(SortCityInfo cityInfo) {
                // The label is only re-measured when the new name's length differs from the old
                // one's. The measured width becomes the animation's minimum size, so a short label
                // such as a two-character name is not clipped after switching to a four-character
                // one.
                if (currentQueryCity == null || currentQueryCity.length() != cityInfo.cityNameCn.length()) {
                    tvCity.setText(cityInfo.cityNameCn);
                    tvCity.measure(0, 0);
                    stretchanimation.setMinSize(tvCity.getMeasuredWidth());
                }

                currentQueryCity = cityInfo.cityNameCn;
                currentQueryCityCode = cityInfo.cityCode;
                // Toggles back from the city panel to the address panel, because tvCity is
                // invisible while the city panel is open.
                startAnimation();

                // 城市发生变化时，给地址框重新赋值
                String keyword = etAddress.getText().toString().trim();
                // Writing the same text back fires the address TextWatcher, which queues a fresh
                // debounced search under the new city code. An empty box is left alone, so the
                // default list is not reloaded.
                if (!TextUtils.isEmpty(keyword)) {
                    etAddress.setText(keyword);
                    etAddress.setSelection(keyword.length());
                }
            }
        });

        tv_no_data.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        etCity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in the city box filters the fragment's city list at once, with no
                // debounce.
                cityFragment.refreshListViewByKeyword(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On the Done action, the keyboard is hidden only when the IME is active for this very
        // view. Focus then moves to the parent, so the field does not grab the keyboard back.
        // Returning true consumes the action; any other action falls through.
        etCity.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && imm.isActive(v)) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    v.clearFocus();
                    viewRequestFocus((ViewGroup) v.getParent());
                }
                return true;
            }
            return false;
        });

        // The address box takes focus on entry, so the keyboard targets it first.
        etAddress.setFocusable(true);
        etAddress.setFocusableInTouchMode(true);
        etAddress.requestFocus();
        etAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any pending keyword search is dropped on each change, so only text left
                // unchanged for 500 ms is searched. For example, typing "a" and then "ab" 200 ms
                // apart removes the "a" message and searches only "ab". A blank or whitespace-only
                // box instead queues a rebuild of the default list.
                handler.removeMessages(HANDLER_KEYWORD);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etAddress.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && imm.isActive(v)) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    v.clearFocus();
                    viewRequestFocus((ViewGroup) v.getParent());
                }
                return true;
            }
            return false;
        });

        // Pull-to-refresh is turned off; the widget is used only as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // The list position is one higher than the adapter index, so tapping position 1 reads
            // adapter item 0.
            AddressInfo addressInfo = adapter.getItem(position - 1);
            if (addressInfo != null) {
                // itemType 1 is the trailing row appended to search results. It opens
                // SelectAddressActivity seeded with the first row's address and the current
                // keyword, and the pick comes back through onActivityResult.
                if (addressInfo.itemType == 1) {
                    AddressInfo addressInfo1 = adapter.getList().get(0);
                    SelectAddressActivity.startFromThisActivity(QueryAddressActivity.this,
                            etAddress.getText().toString().trim(), false, addressInfo1, REQUEST_CODE_MORE);
                } else if (addressInfo.itemType == 2) {
                    AddressInfoDB.clearTable();
                    addressInfoList.clear();
                    if (myCurrentLocation != null) {
                        addressInfoList.add(0, myCurrentLocation);
                    }
                    ArrayList<AddressInfo> historyList = AddressInfoDB.getSearchAddressHistoryList();
                    if (historyList != null && historyList.size() > 0) {
                        addressInfoList.addAll(historyList);
                    }
                    adapter.refreshList(addressInfoList);
                } else {
                    // Any other row is an ordinary address and is returned to the caller at once.
                    returnResult(addressInfo);
                }
            }
        });

        adapter = new QueryAddressAdapter(QueryAddressActivity.this, addressInfoList);
        listView.setAdapter(adapter);

        // Gives the container the address EditText, for the keyboard handling that
        // HideKeyboardFrameLayout performs.
        flAddressContent.setEditText(etAddress);
    }

    private void initData() {
        // The query city and code come from HomeFragment's static fields. An empty city name shows
        // the placeholder label, while the code is passed to searches as it is.
        currentQueryCity = HomeFragment.cityShow;
        currentQueryCityCode = HomeFragment.cityCode;
        tvCity.setText(TextUtils.isEmpty(currentQueryCity)?"选择城市":currentQueryCity);

        if (!TextUtils.isEmpty(hint)) {
            etAddress.setHint(hint);
        }

        contentProgressBar.setVisibility(View.GONE);

        // History is loaded before any location fix exists. The location callback later inserts
        // the current location ahead of it at index 0.
        ArrayList<AddressInfo> historyList = AddressInfoDB.getSearchAddressHistoryList();
        if (historyList != null && historyList.size() > 0) {
            addressInfoList.addAll(historyList);
        }
        adapter.refreshList(addressInfoList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending debounce messages are removed so none is handled after the activity is gone. The
        // field is then set to null.
        if (handler != null) {
            handler.removeMessages(HANDLER_NO_KEYWORD);
            handler.removeMessages(HANDLER_KEYWORD);
            handler = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tvCity) {
            if (needHideChangeCity) {
                return;
            }

            startAnimation();

        } else if (id == R.id.tvAddress) {
            startAnimation();

        } else if (id == R.id.tvCancel) {
            finish();

        } else if (id == R.id.tv_no_data && adapter != null && adapter.getList().size() > 0) {
            AddressInfo addressInfo = adapter.getList().get(0);
            SelectAddressActivity.startFromThisActivity(QueryAddressActivity.this,
                    etAddress.getText().toString().trim(), false, addressInfo, QueryAddressActivity.REQUEST_CODE_MORE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the map picker are handled. A null Intent, such as on back, leaves
        // this screen open, and the picked address goes through the same checks and saving as a
        // list tap.
        if (requestCode == REQUEST_CODE_MORE && data != null) {
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
            returnResult(addressInfo);
        }
    }

    /*** 城市切换动画 ***/
    private void startAnimation() {
        // The animation is built lazily on first use. At that point tvCity has been laid out, so
        // its width is known to initAnimation.
        if (stretchanimation == null && tvCity != null) {
            initAnimation();
        }
        // The same call both opens and closes the city panel. The listener picks the direction
        // from tvCity's current visibility.
        stretchanimation.startAnimation(findViewById(R.id.topLayout1));
    }

    private void initAnimation() {
        // The stretch runs between 40% of the screen width and the label's current width. The last
        // argument is passed to StretchAnimation unchanged.
        stretchanimation = new StretchAnimation((int) (Global.screenWidth * 0.4f), tvCity.getWidth(),
                StretchAnimation.TYPE.HORIZONTAL, 200);
        stretchanimation.setOnAnimationListener(new StretchAnimation.AnimationListener() {

            @Override
            public void animationStart(View v) {
                // When tvCity is visible, the animation opens city mode: the city input and
                // keyword label replace the city label and address input. Otherwise the reverse
                // swap restores address mode. Focus follows the field that becomes visible.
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
            public void animationEnd(View v) {

            }
        });
    }

    /*** 切换到城市界面 ***/
    private void switchCityViewMode() {
        // Before the address box is hidden, its keyword is copied to tvAddress, falling back to
        // the launcher's hint and then to a fixed prompt. The city filter is cleared, so the
        // fragment list restarts unfiltered.
        String keyword = etAddress.getText().toString();
        tvAddress.setText(TextUtils.isEmpty(keyword) ? (TextUtils.isEmpty(hint) ? "输入关键字" : hint) : keyword);
        etCity.setText("");

        flCityContent.setVisibility(View.VISIBLE);
        flAddressContent.setVisibility(View.GONE);
    }

    /*** 切换到地址界面 ***/
    private void switchAddressViewMode() {

        // Restores the label from currentQueryCity, so a city picked in the fragment shows once
        // address mode is back.
        tvCity.setText(TextUtils.isEmpty(currentQueryCity) ? "选择城市" : currentQueryCity);


        flCityContent.setVisibility(View.GONE);
        flAddressContent.setVisibility(View.VISIBLE);
    }

    /*** 高德开始定位 ***/
    private void startLocation() {
        // The listener stops location updates from inside its own callback, both on the normal
        // path and in the catch, so only the first fix delivered is used. The second argument is
        // passed to MyLocationManager unchanged.
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                try {
                    contentProgressBar.setVisibility(View.GONE);
                    if (location != null) {
                        // Only error code 0 builds a location entry. Any other code, or a null
                        // location, just hides the progress bar and stops.
                        if (location.getErrorCode() == 0) {// 定位成功

                            myCurrentLocation = new AddressInfo();
                            myCurrentLocation.mainAddress = "我的位置";
                            myCurrentLocation.descAddress = location.getAddress();
                            myCurrentLocation.latitude = location.getLatitude();
                            myCurrentLocation.longitude = location.getLongitude();
                            myCurrentLocation.cityCode = location.getCityCode();
                            myCurrentLocation.cityName = location.getCity();
                            myCurrentLocation.adcode = location.getAdCode();
                            // The AOI name is copied only when present, so definiteAddress keeps
                            // its default otherwise.
                            if(!TextUtils.isEmpty(location.getAoiName())){
                                myCurrentLocation.definiteAddress = location.getAoiName();
                            }
                            // The location is always inserted into the default list, but the
                            // adapter is refreshed only when the address box is empty. This keeps
                            // search results on screen from being replaced while a keyword is
                            // present.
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
                } catch (Exception e) {
                    MyLocationManager.getInstance().stopLocation(this);
                }
            }
        }, 2000L);
    }

    /*** 用关键字去查询 ***/
    private void searchByKeyword(String keyword) {
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个对应poi搜索的城市
        poiQuery = new PoiSearch.Query(keyword, "", currentQueryCityCode);
        poiQuery.setExtensions("all");
        // Requests up to 10 items of page currentPage. The page is never changed in this class, so
        // every search asks for the first page.
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查询页码

        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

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
     * Makes the view focusable in both modes before requesting focus, so the request is not
     * refused.
     */
    private void viewRequestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * A failure while hiding the keyboard is swallowed, so the selection always proceeds.
     */
    private void returnResult(AddressInfo addressInfo) {
        try {
            Apputils.hideKeyboard(etAddress);
        } catch (Exception e1) {
        }

        String keyword = etAddress.getText().toString();
        // Only a pick made while a keyword is typed is saved to history, and only once. Picks from
        // the default list, with an empty box, are not saved again.
        if (!StringUtil.isEmptyString(keyword)) {
            if (!AddressInfoDB.hasAddressInfo(addressInfo)) {

                AddressInfoDB.saveSearchAddress(addressInfo);
            }
        }
        // Entries without a title, such as one returned from the map picker, fall back to the
        // description, so the caller always gets a mainAddress when either field is set.
        if(TextUtils.isEmpty(addressInfo.mainAddress)){
            addressInfo.mainAddress =addressInfo.descAddress;
        }
        Intent intent = new Intent();
        intent.putExtra("address", addressInfo);
        /*排除与已选地址相同的地址*/
        if (REQUEST_CODE == 2024 ||
                REQUEST_CODE == 2025) {
            String errorStr = SchedualAddActivity.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (errorStr != null && !errorStr.equals("")) {
                ToastUtils.show(errorStr);
                return;
            }
        }
        if (REQUEST_CODE == 2026 ||
                REQUEST_CODE == 2027) {
            String errorStr = SubmitLineActivity.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (errorStr != null && !errorStr.equals("")) {
                ToastUtils.show(errorStr);
                return;
            }
        }
        if (REQUEST_CODE == 2028 ||
                REQUEST_CODE == 2029 ||
                REQUEST_CODE == 2030) {
            String errorStr = HomeCharaterEnterpriseActivity.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (errorStr != null && !errorStr.equals("")) {
                ToastUtils.show(errorStr);
                return;
            }
            // hasData is set after the Intent is filled, but only on the address object the Intent
            // holds.
            addressInfo.hasData = true;
        }

        if (REQUEST_CODE == 2031 ||
                REQUEST_CODE == 2032 ||
                REQUEST_CODE == 2033) {
            String errorStr = SubmitCharaterOrderAnimView.judgeHasAddressSame(addressInfo, REQUEST_CODE);
            if (errorStr != null && !errorStr.equals("")) {
                ToastUtils.show(errorStr);
                return;
            }
            addressInfo.hasData = true;
        }
        // An address already in history is moved to the top, including one just saved above,
        // before the result is delivered.
        if (AddressInfoDB.hasAddressInfo(addressInfo)) {
            AddressInfoDB.dateMoveToTop(addressInfo);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        Log.e("测试高德: ", "onPoiSearched1");
        // Only 1000 is treated as success. Within it, a null result or query, a result for a query
        // other than poiQuery, or an empty item list all show the no-result layout.
        if (rCode == 1000) {// 返回成功
            if (poiResult == null || poiResult.getQuery() == null) {// 搜索poi的结果
                showNoQueryResultLayout();
                return;
            }
            if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                List<PoiItem> poiItemList = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                if (poiItemList != null && poiItemList.size() > 0) {
                    // This local list shadows the field, so search results never replace the
                    // default location-and-history list.
                    ArrayList<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
                    for (PoiItem poiItem : poiItemList) {
                        AddressInfo addressInfo = new AddressInfo();
                        addressInfo.mainAddress = poiItem.getTitle();
                        addressInfo.descAddress = poiItem.getSnippet();
                        // Each item's LatLonPoint is read directly; the coordinates, codes and
                        // names are copied field by field into a new AddressInfo.
                        addressInfo.latitude = poiItem.getLatLonPoint().getLatitude();
                        addressInfo.longitude = poiItem.getLatLonPoint().getLongitude();
                        addressInfo.cityCode = poiItem.getCityCode();
                        addressInfo.adcode = poiItem.getAdCode();
                        addressInfo.aDName=poiItem.getAdName();
                        addressInfo.cityName=poiItem.getCityName();
                        addressInfoList.add(addressInfo);
                    }

                    // 最后一个是前往地图
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.itemType = 1;
                    addressInfoList.add(addressInfo);

                    showContentListView();
                    // The adapter gets the query's own keyword along with the rows, not the box's
                    // current text.
                    adapter.setKeyword(poiQuery.getQueryString());
                    adapter.refreshList(addressInfoList);
                } else {
                    showNoQueryResultLayout();
                }
            } else {
                showNoQueryResultLayout();
            }
        } else {
            // Codes other than 1000 show the list as it was and a toast with the code.
            showContentListView();
            ToastUtils.show("搜索错误，错误码[" + rCode + "]，请重试");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        Log.e("测试高德: ", "onPoiItemSearched");
    }

    /**
     * Created when the activity is constructed, so the handler is bound to the main thread's
     * Looper. Both debounced actions therefore run on the UI thread.
     */
    private MyHandler handler = new MyHandler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_KEYWORD:
                    // 开启进度
                    showContentProgressView();
                    String keyword = (String) msg.obj;
                    searchByKeyword(keyword);
                    break;
                case HANDLER_NO_KEYWORD:
                    // Rebuilds the default list from scratch: the current location first if known,
                    // then history read fresh from the database. Rows that search results left in
                    // the adapter are replaced.
                    addressInfoList.clear();
                    if (myCurrentLocation != null) {
                        addressInfoList.add(0, myCurrentLocation);
                    }
                    ArrayList<AddressInfo> historyList = AddressInfoDB.getSearchAddressHistoryList();
                    if (historyList != null && historyList.size() > 0) {
                        addressInfoList.addAll(historyList);
                    }
                    showContentListView();
                    adapter.refreshList(addressInfoList);
                    break;
            }
        }
    };

    /**
     * A bare subclass, so the anonymous handler above adds its own message handling to a plain
     * Handler.
     */
    static class MyHandler extends Handler {
    }

    @Override
    public void onSuccess(ResultData resultData, int methodId, int requestCode) {

    }

    @Override
    public void onFailure(int statusCode, String content, int methodId, int requestCode, BaseError error) {

    }
}
