/*
 * A city picker: it lists every city from MyLocationManager's city map, sorted by each city's sort
 * string, under a header that holds the GPS-located city and a grid of hot cities, and passes the
 * chosen city to an OnGetResultListener. initView must run before initData, because initData
 * writes to tvCityName, the hot-city adapter and the list adapter that initView creates. Keyword
 * filtering goes through mHandler: it hides or shows the header, then matches cities against a
 * cached string made of each name plus its pinyin. The side letter bar jumps the list to a
 * section. Two static helpers open CityActivity for a result.
 */
package com.galnero.ui.activity.scheduled.queryaddress;

import android.annotation.SuppressLint;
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
import com.galnero.network.UrlHttpManager;
import com.galnero.network.parser.HotCityListParser;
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

public class CityFragment extends BaseFragment implements View.OnClickListener {

    private View mHeadView;
    private InnerGridView gvHotCity;
    private View llGpsLocation;
    private TextView tvCityName;
    private TextView tvHotTitle;
    private ListView listView;

    private TextView indexListViewDialog;
    private SideBar indexListViewSidebar;

    private CharacterParser characterParser;
    // 热门城市GridView适配器
    private LocationHotCityAdapter locationHotCityAdapter;
    /**
     * City resolved from the GPS city code. It stays null until a code is known, and the location
     * row ignores clicks while it is null.
     */
    private SortCityInfo gpsInfo;

    /**
     * Backing list of the hot-city grid adapter. setHotCityData replaces its contents in place and
     * keeps the same reference, so the adapter keeps showing this same list.
     */
    private List<SortCityInfo> hotCityList = new ArrayList<SortCityInfo>();
    /**
     * Unfiltered, sorted source list. The filter searches it, and an empty keyword brings it back.
     */
    private ArrayList<SortCityInfo> cityList = new ArrayList<SortCityInfo>();
    private CityListAdapter adapter;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * filtering runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DELAY_FILTER_LIST:
                    String key = (String) msg.obj;
                    // The header is only hidden or shown while hot cities are enabled.
                    // mHotCityViewIsShow prevents the padding change from being repeated on every
                    // keystroke.
                    if (isNeedLoadHotCity) {
                        if (key.length() == 0 && !mHotCityViewIsShow) {
                            mHeadView.setPadding(0, 0, 0, 0);
                            mHotCityViewIsShow = true;
                        } else if (key.length() != 0 && mHotCityViewIsShow) {
                            // A negative top padding equal to the header's height pushes the
                            // header out of view. Typing "b" hides it, and clearing back to ""
                            // restores padding 0.
                            mHeadView.setPadding(0, -mHeadView.getHeight(), 0, 0);
                            mHotCityViewIsShow = false;
                        }
                    }
                    filterDataByKeyStr(key);
                    break;

            }
        }
    };

    private static final int HANDLER_DELAY_FILTER_LIST = 2;

    /**
     * Cache from a Chinese city name to that name followed by its full pinyin and its initials.
     * Filtering fills it lazily, and nothing clears it.
     */
    private HashMap<String, String> pinyinMap = new HashMap<String, String>();

    private boolean mHotCityViewIsShow = true;
    private boolean isNeedLoadHotCity = true;

    private View searchNoDataLayout;
    private UrlHttpManager httpManager;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the view is attached later by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_city, null);

        httpManager = UrlHttpManager.getInstance();

        indexListViewDialog = view.findViewById(R.id.indexListViewDialog);
        indexListViewSidebar = view.findViewById(R.id.indexListViewSidebar);

        searchNoDataLayout = view.findViewById(R.id.searchNoDataLayout);
        TextView searchNoDataTextView = (TextView) searchNoDataLayout.findViewById(R.id.noDataTextView);
        searchNoDataTextView.setText("暂无搜索结果，请输入其他城市区域");

        characterParser = CharacterParser.getInstance();

        listView = view.findViewById(R.id.listView);

        initHeadView();

        // The header is added before setAdapter, and it takes list position 0. Item positions are
        // therefore one more than their adapter index, which onItemClick relies on.
        listView.addHeaderView(mHeadView);
        adapter = new CityListAdapter(getActivity(), null);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(adapter);

        indexListViewSidebar.setTextView(indexListViewDialog);
        // getPositionForSection returns -1 when no section starts with the touched letter. The '热'
        // and '定' entries instead scroll to the top, where the hot-city grid and the location row
        // sit.
        indexListViewSidebar.setOnTouchingLetterChangedListener((key) -> {
            int position = adapter.getPositionForSection(key.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            } else if (key.charAt(0) == '热' || key.charAt(0) == '定') {
                listView.setSelection(0);
            }
        });

        return view;
    }

    /**
     * 热门城市列表头布局
     */
    private void initHeadView() {
        mHeadView = View.inflate(getActivity(), R.layout.city_head_view, null);
        tvHotTitle = mHeadView.findViewById(R.id.tvHotTitle);
        tvCityName = (TextView) mHeadView.findViewById(R.id.tvCityName);
        gvHotCity = (InnerGridView) mHeadView.findViewById(R.id.gvHotCity);
        llGpsLocation = mHeadView.findViewById(R.id.llGpsLocation);
        locationHotCityAdapter = new LocationHotCityAdapter(hotCityList);
        gvHotCity.setAdapter(locationHotCityAdapter);
        gvHotCity.setSelector(new ColorDrawable(Color.TRANSPARENT));
        locationHotCityAdapter.setOnHotCityClickListener(new LocationHotCityAdapter.OnHotCityClickListener() {
            @Override
            public void onHotCityClick(int position) {
                // Reads the adapter's own list, which is the same hotCityList instance.
                SortCityInfo cityInfo = locationHotCityAdapter.getList().get(position);
                setResultInfo(cityInfo);
            }
        });
        llGpsLocation.setOnClickListener(this);
    }

    /***
     * 是否需要显示热门城市
     * @param isNeedLoadHotCity
     */
    public void setShowHotData(boolean isNeedLoadHotCity) {
        // Before initView, mHeadView is null, so only the flag is stored. After initView,
        // disabling empties the grid and hides its title, and enabling reloads it from the
        // preference cache or the built-in defaults.
        this.isNeedLoadHotCity = isNeedLoadHotCity;
        if (mHeadView != null) {
            if (!isNeedLoadHotCity) {
                hotCityList.clear();
                locationHotCityAdapter.notifyDataSetChanged();
                tvHotTitle.setVisibility(View.GONE);
            } else {
                setHotCityData(null);
                tvHotTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        // Hot cities load only when enabled. Location lookup and the main list load in every case.
        if (isNeedLoadHotCity) {
            requestHotCityList();
            setHotCityData(null);
        }

        getGpsLocation();
        refreshDate();
    }

    /**
     * Any pending filter message is removed first, so only the latest keyword is applied. Even
     * with a delay of 0 the message is queued, so filtering runs after the caller returns. key
     * must not be null, because the handler calls key.length().
     */
    public void refreshListViewByKeyword(String key) {
        // 根据keyStr过滤列表
        mHandler.removeMessages(HANDLER_DELAY_FILTER_LIST);
        Message message = new Message();
        message.what = HANDLER_DELAY_FILTER_LIST;
        message.obj = key;
        mHandler.sendMessageDelayed(message, 0);

    }

    /**
     * The source is chosen in this order: the argument if it is non-empty; otherwise the JSON
     * stored under "pref.key.hot.city.list", parsed by HotCityListParser; otherwise, if the list
     * is still null, the built-in getHotCityList. Example: a null argument with no stored JSON
     * gives the seven defaults. An empty non-null argument with no stored JSON gives an empty
     * grid.
     */
    private void setHotCityData(List<HotCityInfo> hotCityList) {
        if (!isNeedLoadHotCity) {
            return;
        }
        String hotCityListJson = PrefManager.getPrefString("pref.key.hot.city.list", "");
        if ((hotCityList == null || hotCityList.size() == 0) && !TextUtils.isEmpty(hotCityListJson)) {
            HotCityListParser parser = new HotCityListParser();
            parser.parser(hotCityListJson);
            hotCityList = parser.hotCityList;
        }

        List<SortCityInfo> list;
        if (hotCityList != null) {
            list = new ArrayList<SortCityInfo>();
            int length = hotCityList.size();
            for (int i = 0; i < length; i++) {
                HotCityInfo info = hotCityList.get(i);
                SortCityInfo cityInfo = new SortCityInfo();
                cityInfo.cityNameCn = info.name;
                cityInfo.cityCode = info.code;
                // Each entry is tagged with the hot-city section label.
                cityInfo.sort = "热门城市";
                list.add(cityInfo);
            }
        } else {
            list = getHotCityList();
        }
        this.hotCityList.clear();
        this.hotCityList.addAll(list);
        locationHotCityAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the values of the manager's city map and sorts them with String.compareTo on sort,
     * which compares UTF-16 code units. A city whose sort is null makes the sort throw. The result
     * is appended to cityList, shown in the adapter, and then the progress dialog is closed.
     */
    protected void refreshDate() {
        ArrayList<SortCityInfo> tempCityList = new ArrayList<>();
        Map<String, SortCityInfo> map = MyLocationManager.getInstance().getCityMap();
        for (Map.Entry<String, SortCityInfo> entry : map.entrySet()) {
            tempCityList.add(entry.getValue());
        }
        // 排序
        Collections.sort(tempCityList, (lhs, rhs) -> lhs.sort.compareTo(rhs.sort));
        cityList.addAll(tempCityList);
        adapter.refreshView(cityList);
        ProgressDialogUtil.dismissDialog();
    }

    /**
     * Builds a fixed list of nine cities, each with isOpen "1" and an empty pageUrl. It makes no
     * network call and hands the list straight to setHotCityData.
     */
    private void requestHotCityList() {
        HotCityListParser parser = new HotCityListParser();
        parser.hotCityList = new ArrayList<>();
        parser.hotCityList.add(getHotCityInfo("010", "北京", "1", ""));
        parser.hotCityList.add(getHotCityInfo("0755", "深圳", "1", ""));
        parser.hotCityList.add(getHotCityInfo("021", "上海", "1", ""));
        parser.hotCityList.add(getHotCityInfo("020", "广州", "1", ""));
        parser.hotCityList.add(getHotCityInfo("1852", "香港", "1", ""));
        parser.hotCityList.add(getHotCityInfo("029", "西安", "1", ""));
        parser.hotCityList.add(getHotCityInfo("0756", "珠海", "1", ""));
        parser.hotCityList.add(getHotCityInfo("0759", "湛江", "1", ""));
        parser.hotCityList.add(getHotCityInfo("0757", "佛山", "1", ""));
        setHotCityData(parser.hotCityList);
    }

    private HotCityInfo getHotCityInfo(String code, String name, String isOpen, String pageUrl) {
        HotCityInfo info = new HotCityInfo();
        info.code = code;
        info.name = name;
        info.isOpen = isOpen;
        info.pageUrl = pageUrl;
        return info;
    }

    /**
     * The no-result view is hidden and the list shown first, so each call starts from a visible
     * list whatever the previous result was.
     */
    private void filterDataByKeyStr(String key) {
        // 根据keyStr过滤列表
        searchNoDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(key)) {
            adapter.refreshView(cityList);
        } else {
            // The key is lowercased so that Latin input can match the pinyin in the cached string.
            key = key.toLowerCase();
            // 全称拼音和首字母拼音
            String fullPinyin;
            String firstPinyin;
            SortCityInfo bean;
            String cityName;
            // 遍历筛选
            String pinyinStr;
            String temp;
            ArrayList<SortCityInfo> resultList = new ArrayList<SortCityInfo>();
            for (int i = 0; i < cityList.size(); i++) {
                bean = cityList.get(i);
                cityName = bean.cityNameCn;
                pinyinStr = pinyinMap.get(cityName);
                // On a cache miss the name is concatenated with its pinyin forms. For example, if
                // the helpers returned "beijing" and "bj" for 北京, the cached string would be
                // "北京beijingbj". The keys "jing", "bj" and "北" would then all match it as
                // substrings.
                if (pinyinStr == null) {
                    fullPinyin = PinyinHelper.getFullPinYin(cityName);
                    firstPinyin = PinyinHelper.getFirstPinYin(cityName);
                    temp = cityName + fullPinyin + firstPinyin;
                    pinyinMap.put(cityName, temp);
                }
                if (pinyinMap.get(cityName).contains(key)) {
                    // contains relies on SortCityInfo.equals to skip a city that is already in the
                    // results.
                    if (!resultList.contains(bean)) {
                        resultList.add(bean);
                    }
                }
            }
            // When nothing matches, the list is hidden and the no-result message takes its place.
            if (resultList.size() > 0) {
                adapter.refreshView(resultList);
            } else {
                searchNoDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGpsLocation:
                // The location row does nothing until a GPS city has been resolved.
                if (gpsInfo != null) {
                    adapter.notifyDataSetChanged();
                    setResultInfo(gpsInfo);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the GPS city that the manager already holds, if any, and then starts one location
     * request. The listener stops itself on its first callback. It replaces gpsInfo and records
     * the code as the current city only when the reported city code is non-empty and differs from
     * the one shown.
     */
    private void getGpsLocation() {
        String code = MyLocationManager.getInstance().getGpsCityCode();
        if (!StringUtil.isEmptyString(code)) {
            SortCityInfo gpsCity = MyLocationManager.getInstance().getCityInfoByCode(code);
            this.gpsInfo = gpsCity.clone();
            tvCityName.setText(gpsInfo.cityNameCn);
        }

        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                try {
                    MyLocationManager.getInstance().stopLocation(this);
                    if (!TextUtils.isEmpty(amapLocation.getCityCode()) && (gpsInfo == null || !amapLocation.getCityCode().equals(gpsInfo.cityCode))) {
                        SortCityInfo cityInfo = MyLocationManager.getInstance().getCityInfoByCode(amapLocation.getCityCode());
                        MyLocationManager.getInstance().setCurrentCityCode(amapLocation.getCityCode());
                        gpsInfo = cityInfo.clone();
                        tvCityName.setText(gpsInfo.cityNameCn);
                    }
                } catch (Exception e) {
                    MyLocationManager.getInstance().stopLocation(this);
                }
            }
        }, -1L);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 第0项是列表头布局
            if (position < 1) {
                return;
            }
            // The header offset is removed to get the adapter index. Position 1 maps to the
            // adapter's first city.
            SortCityInfo cityInfo = adapter.getList().get(position - 1);
            setResultInfo(cityInfo);
        }
    };

    /**
     * A pick is dropped silently when no listener has been set.
     */
    private void setResultInfo(SortCityInfo info) {
        if (listener != null) {
            listener.result(info);
        }
    }

    public interface OnGetResultListener {
        void result(SortCityInfo info);
    }

    private OnGetResultListener listener;

    /**
     * Built-in fallback of seven hot cities. Like the parsed entries, each one carries the
     * hot-city sort label.
     */
    private List<SortCityInfo> getHotCityList() {
        List<SortCityInfo> hotCityList = new ArrayList<SortCityInfo>();
        SortCityInfo city = new SortCityInfo();
        city.cityNameCn = "北京";
        city.cityCode = "010";
        city.sort = "热门城市";
        hotCityList.add(city);

        city = new SortCityInfo();
        city.cityNameCn = "上海";
        city.cityCode = "021";
        city.sort = "热门城市";
        hotCityList.add(city);

        city = new SortCityInfo();
        city.cityNameCn = "广州";
        city.cityCode = "020";
        city.sort = "热门城市";
        hotCityList.add(city);

        city = new SortCityInfo();
        city.cityNameCn = "南京";
        city.cityCode = "025";
        city.sort = "热门城市";
        hotCityList.add(city);

        city = new SortCityInfo();
        city.cityNameCn = "深圳";
        city.cityCode = "0755";
        city.sort = "热门城市";
        hotCityList.add(city);

        city = new SortCityInfo();
        city.cityNameCn = "成都";
        city.cityCode = "028";
        city.sort = "热门城市";
        hotCityList.add(city);

        city = new SortCityInfo();
        city.cityNameCn = "杭州";
        city.cityCode = "0571";
        city.sort = "热门城市";
        hotCityList.add(city);

        return hotCityList;
    }

    /**
     * Must be set before the user picks a city, otherwise the choice is lost.
     */
    public void setOnGetResultListener(OnGetResultListener listener) {
        this.listener = listener;
    }

    /**
     * Opens CityActivity so that the result comes back to the given activity's onActivityResult.
     */
    public static void startThisActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the application context to build the intent. Because the fragment starts the activity
     * itself, the result is delivered to the fragment's onActivityResult.
     */
    public static void startThisActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(GApp.instance().getApplicationContext(), CityActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

}
