/*
 * Lets the user pick an address either by typing a keyword, which is searched as a paged POI query
 * in the current city, or by switching the top bar to a city picker through a stretch animation.
 * Typed text goes through addressEditTextWatcher to the handler after a 500 ms pause. The handler
 * resets the page to 0 and calls searchByKeyword, and results arrive in onPoiSearched, which
 * replaces or extends the adapter's list. Pulling up at the list end raises currentPage to load
 * the next page. Tapping a row stores a typed-search pick in history and hands it back to the
 * caller through setResult.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.data.db.AddressInfoDB;
import com.galnero.entity.AddressInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.methods.Tag;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.scheduled.queryaddress.CityFragment;
import com.galnero.ui.adapter.SearchAddressAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CustomDialog;
import com.galnero.ui.view.StretchAnimation;
import com.galnero.utils.Global;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @className: SearchAddressActivity
 * @description: 搜索地址
 */
@Tag(getTagName = "SearchAddressActivity")
public class SearchAddressActivity extends SecondaryActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    private TextView tvCity, tvAddress;
    private EditText etCity, etAddress;
    /**缓存的集合*/
    private ArrayList<AddressInfo> aroundCacheList;
    private StretchAnimation stretchanimation;
    /**当前城市中文*/
    private String currentCityCn;
    private View cityContentFragment, addressContentFragment;//两个容器，根据状态置为可视

    private CityFragment cityFragment;//选择城市fragment

    /** 提示语句*/
    private String hint;

    private PullToRefreshListView listView;
    private SearchAddressAdapter adapter;
    /**
     * Query of the latest request; onPoiSearched ignores responses whose query does not equal it,
     * so late replies to earlier keystrokes are dropped.
     */
    private PoiSearch.Query poiQuery;

    private View contentProgressBar;

    private boolean showCache;//是否显示缓存的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        // Defaults to true, so history is shown unless the caller passes false.
        showCache = getIntent().getBooleanExtra("showCache", true);
        hint = getIntent().getStringExtra("hint");
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        goneTitleLayout();
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        etCity = (EditText) findViewById(R.id.etCity);
        etAddress = (EditText) findViewById(R.id.etAddress);


        cityContentFragment = findViewById(R.id.cityContentFragment);
        addressContentFragment = findViewById(R.id.addressContentFragment);

        // The fragment is looked up by tag and not created here, so the layout must already hold a
        // fragment tagged cityFragment.
        cityFragment = (CityFragment) getSupportFragmentManager().findFragmentByTag("cityFragment");
        cityFragment.setOnGetResultListener((info) -> {
            // The minimum width of the stretch animation is recomputed only when the name length
            // changes, by measuring tvCity with unspecified specs and the new text; two names of
            // equal length keep the old width.
            if (currentCityCn == null ||
                    currentCityCn.length() != info.cityNameCn.length()) {
                //重置伸缩动画宽度
                tvCity.setText(info.cityNameCn);
                tvCity.measure(0, 0);
                stretchanimation.setMinSize(tvCity.getMeasuredWidth());
            }
            currentCityCn = info.cityNameCn;
            // While the picker is open tvCity is invisible, so this call takes the animation's
            // other branch and returns to address mode.
            startAnimation();
        });

        listView = (PullToRefreshListView) addressContentFragment.findViewById(R.id.listView);
        // Only pull-from-end is enabled, and it is used to load the next result page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        contentProgressBar = findViewById(R.id.contentProgressBar);

        etCity.addTextChangedListener(cityEditTextWatcher);
        etAddress.addTextChangedListener(addressEditTextWatcher);

        adapter = new SearchAddressAdapter(this);

        // 上拉加载下一页
        listView.setOnRefreshListener(refreshView -> {
            String address = etAddress.getText().toString();
            if (!StringUtil.isEmptyString(address)) {
                // The page is raised before searching; onPoiSearched lowers it again if the
                // request fails.
                currentPage++;
                searchByKeyword(address);
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        tvCity.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The city-level name is preferred and the GPS city name is the fallback; if both are
        // empty, a later search asks the user to pick a city first.
        currentCityCn = MyLocationManager.getInstance().getCurrentCityCn();
        if(TextUtils.isEmpty(currentCityCn)) {
            //如果没有获取到市级别城市
            currentCityCn = MyLocationManager.getInstance().getGpsCityCn();
        }
        if(TextUtils.isEmpty(currentCityCn)) {
            tvCity.setText("选择城市");
        } else {
            tvCity.setText(currentCityCn);
        }

        //显示历史搜索缓存
        if (showCache) {
            aroundCacheList = AddressInfoDB.getSearchAddressHistoryList();
            adapter.refreshList(aroundCacheList);
        }

        if (!TextUtils.isEmpty(hint)) {
            etAddress.setHint(hint);
            tvAddress.setHint(hint);
        }
    }

    private void initAnimation() {
        // Created on first use, after tvCity has been laid out and getWidth() returns its real
        // width; the sizes come from 40% of the screen width and that width, with a duration of
        // 200.
        stretchanimation = new StretchAnimation((int) (Global.screenWidth * 0.4f), tvCity.getWidth(), StretchAnimation.TYPE.HORIZONTAL, 200);
        stretchanimation.setOnAnimationListener(new StretchAnimation.AnimationListener() {

            @Override
            public void animationStart(View view) {
                // The mode follows tvCity's visibility: visible means address mode, so this
                // switches to city mode with the city input focused; otherwise it switches back to
                // address mode.
                if (tvCity.getVisibility() == View.VISIBLE) {
                    tvCity.setVisibility(View.INVISIBLE);
                    etCity.setVisibility(View.VISIBLE);
                    tvAddress.setVisibility(View.VISIBLE);
                    etAddress.setVisibility(View.INVISIBLE);
                    etCity.requestFocus();
                    //启动城市选择界面的处理数据功能
                    switchCityViewMode();
                } else {
                    tvCity.setVisibility(View.VISIBLE);
                    etCity.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.GONE);
                    etAddress.setVisibility(View.VISIBLE);
                    etAddress.requestFocus();
                    switchAddressViewMode();
                }
            }

            @Override
            public void animationEnd(View view) {

            }
        });
    }

    /**
     * 开始动画效果
     */
    private  void startAnimation() {
        if(stretchanimation == null && tvCity != null) {
            //首次使用时初始化动画
            initAnimation();
        }
        stretchanimation.startAnimation(findViewById(R.id.topLayout1));
    }

    /**
     * 切换到城市选择状态
     */
    private void switchCityViewMode() {
        // Keeps the typed keyword visible in tvAddress; clearing etCity fires its watcher, which
        // refreshes the picker with an empty keyword.
        tvAddress.setText(etAddress.getText().toString());
        etCity.setText("");
        cityContentFragment.setVisibility(View.VISIBLE);
        addressContentFragment.setVisibility(View.GONE);
    }

    /**
     * 切换到地址搜索状态
     */
    private void switchAddressViewMode() {
        if (!TextUtils.isEmpty(currentCityCn)) {
            tvCity.setText(currentCityCn);
        } else {
            tvCity.setText("选择城市");
        }
        // Clearing etAddress fires the address watcher, which cancels any pending search and shows
        // history or an empty list.
        etAddress.setText("");
        cityContentFragment.setVisibility(View.GONE);
        addressContentFragment.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载中图标
     */
    private void showContentProgressView() {
        contentProgressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示列表数据
     */
    private void showContentListView() {
        contentProgressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }


    /**
     * do search
     * @param keyword
     */
    private void searchByKeyword(String keyword) {
        // Without a city no query is sent; the dialog button opens the city picker through
        // startAnimation, and showContentListView hides the progress view the debounced search
        // showed.
        if(TextUtils.isEmpty(currentCityCn)) {
            CustomDialog.showDialog(SearchAddressActivity.this, "提示", "未获取到您的定位，请先选择城市", "去选择城市", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showContentListView();

                    startAnimation();
                }
            }, null);

            return;
        }

        // No category filter is set, and the search is limited to currentCityCn; page numbers
        // start at 0, matching currentPage.
        poiQuery = new PoiSearch.Query(keyword, null, currentCityCn);
        poiQuery.setExtensions("all");
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(currentPage);// 设置查询页码
        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(SearchAddressActivity.this, poiQuery);
            poiSearch.setOnPoiSearchListener(SearchAddressActivity.this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    /**
     * 进行结果返回
     */
    private void returnResult(AddressInfo addressInfo) {
        // Only picks made after typing a keyword are saved, and only when not already stored, so
        // choosing a history entry with an empty box adds no duplicate.
        if(!StringUtil.isEmptyString(etAddress.getText().toString())){
            //非空添加进列表
            if(!AddressInfoDB.hasAddressInfo(addressInfo)) {
                AddressInfoDB.saveSearchAddress(addressInfo);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("address", addressInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCity:
            case R.id.tvAddress: {
                startAnimation();
                break;
            }

            case R.id.tvCancel: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include one leading row of the pull-to-refresh list, so the first address
        // arrives as position 1 and maps to item 0.
        AddressInfo addressInfo = adapter.getItem(position - 1);
        if(addressInfo != null) {
            returnResult(addressInfo);
        }
    }

    @Override public void onSuccess(ResultData result, int method, int id) {
        dismissDialog();
    }
    @Override public void onFailure(int errorType, String error, int method, int id, BaseError errorIinfo) {
    }
    @Override public void onRetryClick() {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // On success the refresh is ended and the list shown whatever the query was; results are
        // applied only if they belong to the latest query.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            listView.onRefreshComplete();
            showContentListView();
            if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                if (result.getQuery() != null) {
                    List<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据

                    if(poiItems != null && poiItems.size() > 0){
                        ArrayList<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
                        for (PoiItem poiItem : poiItems) {
                            AddressInfo addressInfo = new AddressInfo();
                            addressInfo.mainAddress = poiItem.getTitle();
                            addressInfo.descAddress = poiItem.getSnippet();
                            addressInfo.latitude = poiItem.getLatLonPoint().getLatitude();
                            addressInfo.longitude = poiItem.getLatLonPoint().getLongitude();
                            addressInfo.cityCode = poiItem.getCityCode();
                            addressInfo.aDName= poiItem.getAdName();
                            addressInfo.adcode= poiItem.getAdCode();

                            addressInfoList.add(addressInfo);
                        }
                        adapter.setKeyword(poiQuery.getQueryString());

                        // Pages after 0 are appended to the current list, while page 0 replaces
                        // it; a new keyword resets currentPage to 0, so old results are dropped.
                        if(currentPage > 0) {
                            ArrayList<AddressInfo> list = adapter.getList();
                            list.addAll(addressInfoList);
                            adapter.refreshList(list);
                        } else {
                            adapter.refreshList(addressInfoList);
                        }

                    } else {
                        // An empty page clears the list only on page 0, so earlier pages stay when
                        // a later page is empty, and pulling is disabled because no more results
                        // follow.
                        ToastUtils.show("无相应结果");

                        ArrayList<AddressInfo> list = adapter.getList();
                        if(currentPage == 0 && list != null && list.size() > 0) {
                            list.clear();
                            adapter.refreshList(list);
                        }

                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    ArrayList<AddressInfo> list = adapter.getList();
                    if(list != null && list.size() > 0) {
                        list.clear();
                        adapter.refreshList(list);
                    }

                    ToastUtils.show("无相应结果");
                }
            }
        } else {
            // On failure the raise made by the pull is undone, so the next pull asks for the same
            // page again; page 0 never goes below 0.
            listView.onRefreshComplete();
            if (currentPage > 0) {
                currentPage--;
            }
            showContentListView();
            ToastUtils.show("搜索错误，错误码[" + rcode + "]，请重试");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
    }

    /**
     * Zero-based page number shared by the pull listener, the debounced search and onPoiSearched.
     */
    private int currentPage = 0;// 当前页面，从0开始计数


    private TextWatcher cityEditTextWatcher = new TextWatcher() {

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
    };

    private TextWatcher addressEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change cancels the pending search, so only text left unchanged for 500 ms is
            // searched; typing three letters 200 ms apart sends one query for the full word.
            handler.removeMessages(0);
            if(StringUtils.isEmpty(s.toString())) {
                if (aroundCacheList != null && aroundCacheList.size() > 0) {
                    // Setting poiQuery to null makes late results of an earlier query fail the
                    // equality check in onPoiSearched, so they do not overwrite the history list.
                    poiQuery = null;
                    adapter.refreshList(aroundCacheList);
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    adapter.refreshList(null);
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = s.toString();
                handler.sendMessageDelayed(msg, 500l);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the debounced search with the keyword in obj; message 1 shows the
            // keyboard for etAddress.
            switch (msg.what) {
                case 0: {
                    String keyword = (String) msg.obj;
                    showContentProgressView();
                    // Each new keyword starts at page 0 and re-enables pull-to-load, which an
                    // empty result or the history view may have disabled.
                    currentPage = 0;
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    searchByKeyword(keyword);
                    break;
                }

                case 1: {
                    Utils.showSoftInputMethod(etAddress);
                    break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sent through the handler's queue, so the keyboard is requested after the current resume
        // work has finished.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideSoftInputMethod(etAddress);
    }

    /**
     * Callers get the chosen AddressInfo in onActivityResult under the extra "address" with
     * RESULT_OK; hint sets both input hints and showCache controls whether history is shown.
     */
    public static void startThisActivity(Activity context, String hint, boolean showCache, int requestCode) {
        Intent intent = new Intent(context, SearchAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putBoolean("showCache", showCache);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

}
