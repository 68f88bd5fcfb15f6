/*
 * Fragment for choosing a city. It shows a list of all cities sorted into letter sections, a
 * letter sidebar, and a header with the GPS city and a grid of hot cities. initData fills the hot
 * grid from the server reply, else the prefs cache, else seven built-in cities, then starts a
 * one-shot location fix and loads the sorted city list from MyLocationManager. Search text goes
 * through refreshListViewByKeyword to a handler that hides the header and filters by Chinese name,
 * full pinyin or initials. Each pick, whether from the list, the hot grid or the GPS row, is
 * handed to the OnGetResultListener set by the host.
 */
package com.galnero.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.CharacterParser;
import com.galnero.common.widget.InnerGridView;
import com.galnero.entity.HotCityInfo;
import com.galnero.entity.SortCityInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.methods.pinyin.PinyinHelper;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.HotCityListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.other.CityActivity;
import com.galnero.ui.adapter.CityListAdapter;
import com.galnero.ui.adapter.LocationHotCityAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.view.indexlistview.SideBar;
import com.galnero.utils.ProgressDialogUtil;
import com.galnero.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityFragment extends BaseFragment implements View.OnClickListener, UrlHttpListener {

    /**
     * Token passed to UrlHttpManager and checked in onSuccess and onFailure to recognise the
     * hot-city response.
     */
    private final static int TOKEN_HOT_CITY = 1;
    /**
     * Message code for keyword filtering; refreshListViewByKeyword removes any pending one before
     * posting a new one.
     */
    private final static int HANDLER_DELAY_FILTER_LIST = 2;

    private TextView indexListViewDialog;
    private SideBar indexListViewSidebar;
    private ListView listView;

    // 热门的数据列表
    private List<SortCityInfo> hotCityList = new ArrayList<SortCityInfo>();
    // 正常的数据列表
    private ArrayList<SortCityInfo> cityList = new ArrayList<SortCityInfo>();
    private CityListAdapter adapter;
    private View mHeadView;
    private TextView tvHotTitle;
    //搜索无数据的layout
    private View searchNoDataLayout;

    private TextView tvCityName;
    private InnerGridView gvHotCity;
    private View llGpsLocation;

    /**
     * Tracks whether the header is at its natural padding, so the handler changes padding only
     * when the state flips.
     */
    private boolean mHotCityViewIsShow = true;
    private UrlHttpManager httpManager;
    private LocationHotCityAdapter locationHotCityAdapter;
    /**
     * City resolved from GPS. It stays null until a cached GPS city code exists or a location fix
     * arrives, and the location row ignores taps until then.
     */
    private SortCityInfo gpsInfo;
    private CharacterParser characterParser;//汉字转拼音
    private OnGetResultListener listener;//选择城市后的回调
    /**
     * Set by setShowHotData. When false, initData skips the hot-city request and setHotCityData
     * returns at once.
     */
    private boolean isNeedLoadHotCity = true;
    /**
     * Cache keyed by Chinese city name; each value joins the name, full pinyin and initials into
     * one string, so each name is converted at most once per fragment.
     */
    private HashMap<String, String> pinyinMap = new HashMap<>();//汉字对应的拼音的集合，优化搜索用的

    @Override
    protected View initView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_city, null);
        httpManager = UrlHttpManager.getInstance();
        indexListViewDialog = (TextView) layout.findViewById(R.id.indexListViewDialog);
        indexListViewSidebar = (SideBar) layout.findViewById(R.id.indexListViewSidebar);
        searchNoDataLayout = layout.findViewById(R.id.searchNoDataLayout);
        TextView tipTxt = (TextView) searchNoDataLayout.findViewById(R.id.noDataTextView);
        tipTxt.setText("暂无搜索结果，请输入其他城市区域");

        characterParser = CharacterParser.getInstance();
        listView = (ListView) layout.findViewById(R.id.listView);
        initHeadView();

        // The header is added before setAdapter, so it takes list position 0 and city rows start
        // at position 1.
        listView.addHeaderView(mHeadView);
        adapter = new CityListAdapter(getActivity(), null);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(adapter);

        indexListViewSidebar.setTextView(indexListViewDialog);
        indexListViewSidebar.setOnTouchingLetterChangedListener(s -> {
            // 该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            // -1 means no city row starts with that letter. The sidebar's '热' and '定' entries have
            // no rows in the adapter, so they scroll to the top, where the header shows the
            // location and hot cities. Any other letter with no rows leaves the list where it is.
            if (position != -1) {
                listView.setSelection(position);
            } else {
                if (s.charAt(0) == '热' || s.charAt(0) == '定') { // 定位所用
                    listView.setSelection(0);
                }
            }
        });
        return layout;
    }

    private void initHeadView() {
        mHeadView = View.inflate(getActivity(), R.layout.city_head_view, null);
        tvHotTitle = (TextView) mHeadView.findViewById(R.id.tvHotTitle);
        tvCityName = (TextView) mHeadView.findViewById(R.id.tvCityName);
        gvHotCity = (InnerGridView) mHeadView.findViewById(R.id.gvHotCity);
        llGpsLocation = mHeadView.findViewById(R.id.llGpsLocation);
        locationHotCityAdapter = new LocationHotCityAdapter(hotCityList);
        gvHotCity.setAdapter(locationHotCityAdapter);
        gvHotCity.setSelector(new ColorDrawable(Color.TRANSPARENT));
        locationHotCityAdapter.setOnHotCityClickListener(new LocationHotCityAdapter.OnHotCityClickListener() {
            @Override
            public void onHotCityClick(int position) {
                SortCityInfo info = (SortCityInfo) locationHotCityAdapter.getList().get(position);
                setResultInfo(info);
            }
        });
        llGpsLocation.setOnClickListener(this);
    }

    /**
     * @param isNeedLoadHotCity 是否需要加载热门城市
     */
    public void setShowHotData(boolean isNeedLoadHotCity) {
        this.isNeedLoadHotCity = isNeedLoadHotCity;
        // Before initView runs there is no header to update, so only the flag is stored and
        // initData reads it later.
        if (mHeadView != null) {
            if (!isNeedLoadHotCity) {
                hotCityList.clear();
                locationHotCityAdapter.notifyDataSetChanged();
                tvHotTitle.setVisibility(View.GONE);
            } else {
                // Passing null makes setHotCityData fall back to the cached list or the built-in
                // one.
                setHotCityData(null);
                tvHotTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        if (isNeedLoadHotCity) {
            // The request runs asynchronously. setHotCityData(null) fills the grid at once from
            // cache or defaults, and onSuccess replaces that list when the server answers.
            requestHotCityList();
            setHotCityData(null);
        }
        getGpsLocation();
        refreshDate();
    }

    /**
     * 通过Handler按关键字过滤数据列表
     */
    public void refreshListViewByKeyword(String keyStr) {
        mHandler.removeMessages(HANDLER_DELAY_FILTER_LIST);
        Message msg = new Message();
        msg.what = HANDLER_DELAY_FILTER_LIST;
        msg.obj = keyStr;
        mHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * 设置热门城市的数据，回调数据有值就用回调的数据
     * 没有就用上次缓存的数据，再没有就用固定的几个
     */
    private void setHotCityData(List<HotCityInfo> hotCityList) {
        if (!isNeedLoadHotCity) {
            return;
        }
        List<SortCityInfo> hotCity = null;
        String cacheHotCityText = PrefManager.getPrefString("pref.key.hot.city.list", "");
        // Fallback order: a non-empty argument wins, otherwise a non-empty cached string in prefs
        // is parsed. The seven built-in cities are used only if the list is still null. An empty
        // argument with no cache stays an empty list, so the grid ends up empty.
        if (hotCityList == null || hotCityList.size() == 0) {
            if (!TextUtils.isEmpty(cacheHotCityText)) {
                HotCityListParser hotCityListParser = new HotCityListParser();
                hotCityListParser.parser(cacheHotCityText);
                hotCityList = hotCityListParser.hotCityList;
            }
        }
        if (hotCityList != null) {
            hotCity = new ArrayList<>();
            for (int i = 0, size = hotCityList.size(); i < size; i++) {
                HotCityInfo hotCityInfo = hotCityList.get(i);
                SortCityInfo cityInfo = new SortCityInfo();
                cityInfo.cityNameCn = hotCityInfo.name;
                cityInfo.cityCode = hotCityInfo.code;
                // Every hot entry gets the same section label.
                cityInfo.sort = "热门城市";
                hotCity.add(cityInfo);
            }
        } else {
            hotCity = getHotCityList();
        }
        // The field list is refilled in place; locationHotCityAdapter was constructed with this
        // same list instance.
        this.hotCityList.clear();
        this.hotCityList.addAll(hotCity);
        locationHotCityAdapter.notifyDataSetChanged();
    }

    protected void refreshDate() {
        ArrayList<SortCityInfo> cityinfoArrayList = new ArrayList<SortCityInfo>();
        Map<String, SortCityInfo> cityList = MyLocationManager.getInstance().getCityMap();
        for (Map.Entry<String, SortCityInfo> entry : cityList.entrySet()) {
            cityinfoArrayList.add(entry.getValue());
        }
        // Sorts by the sort key with String.compareTo, so sections come out in code-point order,
        // e.g. "A" before "B"; the iteration order of getCityMap does not matter after this.
        Collections.sort(cityinfoArrayList, (info1, info2) -> info1.sort.compareTo(info2.sort));
        // this.cityList is the unfiltered source that filterDataByKeyStr searches and restores
        // when the keyword is empty.
        this.cityList.addAll(cityinfoArrayList);
        adapter.refreshView(this.cityList);

        ProgressDialogUtil.dismissDialog();
    }

    private void requestHotCityList() {
        httpManager.getHotCityList(this, TOKEN_HOT_CITY);
    }

    /**
     * 根据搜索关键字过滤当前列表数据
     */
    private void filterDataByKeyStr(String keyword) {
        // Both views are reset first, so an earlier no-result state is cleared before the new
        // keyword is applied.
        searchNoDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // 当输入为空时
        if (TextUtils.isEmpty(keyword)) {
            adapter.refreshView(this.cityList);
        } else {
            // Matching is a plain substring test on the lowercased keyword; e.g. "BJ" becomes "bj"
            // and matches any city whose cached string contains "bj".
            keyword = keyword.toLowerCase();
            ArrayList<SortCityInfo> filterList = new ArrayList<>();
            for (SortCityInfo info : cityList) {
                String hanziStr = info.cityNameCn;
                //把汉字对应的英文和拼音添加到缓存集合，需要搜索用
                if (!pinyinMap.containsKey(hanziStr)) {
                    String spellStr = PinyinHelper.getFullPinYin(hanziStr);//全拼
                    String headSpellStr = PinyinHelper.getFirstPinYin(hanziStr);//简拼
                    String pinyinStr = hanziStr + spellStr + headSpellStr;//汉字 全拼 简拼的集合
                    pinyinMap.put(hanziStr, pinyinStr);
                }
                String pinyinStr = pinyinMap.get(hanziStr);
                if (pinyinStr.contains(keyword)) {//匹配
                    // Skips an entry that is already in the result list.
                    if (!filterList.contains(info)) {
                        filterList.add(info);
                    }
                }
            }
            // 搜索的集合大于0刷新列表
            if (filterList.size() > 0) {
                adapter.refreshView(filterList);
            } else {
                // With no match the list is hidden and the no-data message is shown; the adapter
                // keeps its earlier rows.
                searchNoDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llGpsLocation) {
            // Taps on the location row do nothing until a GPS city is known.
            if (gpsInfo != null) {
                adapter.notifyDataSetChanged();
                setResultInfo(gpsInfo);
            }
        }
    }

    @Override
    public void onSuccess(ResultData result, int requestId, int token) {
        // The progress dialog is dismissed for every response, whatever token it carries.
        ProgressDialogUtil.dismissDialog();
        if (token == TOKEN_HOT_CITY) {
            if (result.isSuccess()) {
                HotCityListParser hotCityListParser = (HotCityListParser) result.inflater();
                // The raw data string is saved before use, so a later failure or a fresh start can
                // rebuild the same list through the cache path of setHotCityData.
                PrefManager.setPrefString("pref.key.hot.city.list", result.getDataStr());
                setHotCityData(hotCityListParser.hotCityList);
            }
        }
    }

    @Override
    public void onFailure(int requestId, String result, int errorCode, int token, BaseError error) {
        ProgressDialogUtil.dismissDialog();
        if (token == TOKEN_HOT_CITY) {
            // On failure the grid falls back to the cached or built-in cities.
            setHotCityData(null);
        }
    }

    /**
     * Handler bound to the looper of the thread that creates the fragment, where the filtering
     * runs. Because earlier pending messages are removed and the new one is posted with delay 0,
     * only the latest keyword queued before the handler runs gets applied.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_DELAY_FILTER_LIST) {
                String keyStr = (String) msg.obj;
                // 关键字为空时显示列表头的热门城市，否则隐藏
                if (isNeedLoadHotCity) {
                    if (keyStr.length() == 0) {
                        if (!mHotCityViewIsShow) {
                            mHeadView.setPadding(0, 0, 0, 0);
                            mHotCityViewIsShow = true;
                        }
                    } else {
                        if (mHotCityViewIsShow) {
                            // Hiding uses a negative top padding equal to the header's height,
                            // which pulls the header out of view without removing it from the
                            // list; zero padding brings it back.
                            mHeadView.setPadding(0, -mHeadView.getHeight(), 0, 0);
                            mHotCityViewIsShow = false;
                        }
                    }
                }
                filterDataByKeyStr(keyStr);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getGpsLocation() {
        String cityCode = MyLocationManager.getInstance().getGpsCityCode();
        // 不为空的时候刷新数据
        if (!StringUtil.isEmptyString(cityCode)) {
            // A cached GPS city code shows that city right away, before any new fix arrives.
            gpsInfo = MyLocationManager.getInstance().getCityInfoByCode(cityCode).clone();
            tvCityName.setText(gpsInfo.cityNameCn);
        }
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The name is updated only when the fix has a non-empty city code that differs
                // from the current gpsInfo; the new code is also stored as the current city in
                // MyLocationManager.
                if (!TextUtils.isEmpty(aMapLocation.getCityCode()) && (gpsInfo == null || !aMapLocation.getCityCode().equals(gpsInfo.cityCode))) {
                    SortCityInfo info = MyLocationManager.getInstance().getCityInfoByCode(aMapLocation.getCityCode());
                    MyLocationManager.getInstance().setCurrentCityCode(aMapLocation.getCityCode());
                    gpsInfo = info.clone();
                    tvCityName.setText(gpsInfo.cityNameCn);
                }
                // Stops the listener after the first callback, whether or not the city changed, so
                // each call gives at most one update.
                MyLocationManager.getInstance().stopLocation(this);
            }
        }, -1L);
    }

    /**
     * 回调选择的数据
     *
     * @param info city info
     */
    private void setResultInfo(SortCityInfo info) {
        // Without a registered listener a choice is ignored.
        if (listener != null) {
            listener.result(info);
        }
    }

    /**
     * Built-in hot cities, used when neither a server list nor a cached one is available.
     */
    private List<SortCityInfo> getHotCityList() {
        List<SortCityInfo> list = new ArrayList<>();
        SortCityInfo cityInfo1 = new SortCityInfo();
        cityInfo1.cityNameCn = "北京";
        cityInfo1.cityCode = "010";
        cityInfo1.sort = "热门城市";
        list.add(cityInfo1);
        SortCityInfo cityInfo2 = new SortCityInfo();
        cityInfo2.cityNameCn = "上海";
        cityInfo2.cityCode = "021";
        cityInfo2.sort = "热门城市";
        list.add(cityInfo2);
        SortCityInfo cityInfo3 = new SortCityInfo();
        cityInfo3.cityNameCn = "广州";
        cityInfo3.cityCode = "020";
        cityInfo3.sort = "热门城市";
        list.add(cityInfo3);
        SortCityInfo cityInfo4 = new SortCityInfo();
        cityInfo4.cityNameCn = "南京";
        cityInfo4.cityCode = "025";
        cityInfo4.sort = "热门城市";
        list.add(cityInfo4);
        SortCityInfo cityInfo5 = new SortCityInfo();
        cityInfo5.cityNameCn = "深圳";
        cityInfo5.cityCode = "0755";
        cityInfo5.sort = "热门城市";
        list.add(cityInfo5);
        SortCityInfo cityInfo6 = new SortCityInfo();
        cityInfo6.cityNameCn = "成都";
        cityInfo6.cityCode = "028";
        cityInfo6.sort = "热门城市";
        list.add(cityInfo6);
        SortCityInfo cityInfo7 = new SortCityInfo();
        cityInfo7.cityNameCn = "杭州";
        cityInfo7.cityCode = "0571";
        cityInfo7.sort = "热门城市";
        list.add(cityInfo7);
        return list;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 去掉HeaderView
            if (position < listView.getHeaderViewsCount()) {
                return;
            }
            // Subtracts 1 for the single header view added in initView, turning a list position
            // into an adapter index; e.g. list position 3 reads adapter item 2.
            SortCityInfo info = (SortCityInfo) adapter.getList().get(position - 1);
            setResultInfo(info);
        }
    };

    public void setOnGetResultListener(OnGetResultListener listener) {
        this.listener = listener;
    }

    public static void startThisActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CityActivity.class), requestCode);
    }

    public static void startThisActivityForResult(Fragment fragment, int requestCode) {
        // The Fragment overload builds the intent with the application context and calls
        // startActivityForResult on the fragment, so the result is delivered back to that
        // fragment.
        fragment.startActivityForResult(new Intent(GApp.instance().getApplicationContext(), CityActivity.class), requestCode);
    }

    public interface OnGetResultListener {
        void result(SortCityInfo info);
    }
}
