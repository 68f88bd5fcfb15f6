/*
 * Lets the user search a two-level list of cities and their areas, passed in through the Intent
 * together with an isChooseArea flag, and sends the chosen entry back to the caller. The adapter
 * flattens the list once, and later edits filter it against each entry's Chinese name, full pinyin
 * and pinyin initials. Typing is debounced through the handler, so only the text still present 300
 * ms after the last edit is searched. When areas may be chosen and a bare city is tapped,
 * ChooseCityAreaActivity opens with only that city's group, and its result is passed on unchanged.
 */
package com.galnero.ui.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnero.R;
import com.galnero.entity.CityAreaInfo;
import com.galnero.methods.Tag;
import com.galnero.methods.pinyin.PinyinHelper;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.SearchCityAreaAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索城市 可以选择城市的运营地域 选择的城市或者城市运营区域会返回上个页面
 */
@Tag(getTagName = "SearchCityAreaActivity")
public class SearchCityAreaActivity extends SecondaryActivity {

    /**
     * Request code for the area picker; onActivityResult passes on only results that carry this
     * code.
     */
    private static final int RESULT_CHOOSE_AREA = 1; //二级级联选择结果

    /**
     * Message "what" codes for the handler. They are separate from request codes, so sharing the
     * value 1 with RESULT_CHOOSE_AREA causes no clash.
     */
    private static final int HANDLER_DELAY_FILTER_LIST = 2; //搜索延迟几百毫秒执行
    private static final int HANDLER_SHOW_KEYBOARD = 1;

    /**
     * Each inner list is one city's group. A click finds a city's group by comparing its cityCode
     * with the first element of each non-empty group.
     */
    private ArrayList<ArrayList<CityAreaInfo>> areaList; //所有一级和二级级联的集合

    private EditText etSearch;
    private ListView listView;
    private View noDataLayout;

    private SearchCityAreaAdapter cityAdapter;

    /**
     * Built in initData; refreshFilterList walks it, so initData must run before any filter
     * message is handled.
     */
    private ArrayList<CityAreaInfo> cityAreaList; //所有城市、区域集合
    /**
     * Lazily filled cache from display name to name plus full pinyin plus initials; entries with
     * the same name share one cache entry.
     */
    private HashMap<String, String> pinyinMap = new HashMap<>();

    private boolean isChooseArea = false; //是否是选择区域

    public static final String RESULT_AREA_INFO_KEY = "areaInfo"; //返回到结果的key

    /**
     * Created while the activity is constructed on the main thread, so filter and keyboard
     * messages run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DELAY_FILTER_LIST:
                    String delay = (String) msg.obj;
                    refreshFilterList(delay); //延迟执行搜索
                    break;
                case HANDLER_SHOW_KEYBOARD:
                    Utils.showSoftInputMethod(etSearch); //显示键盘
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city_area);
        Intent intent = getIntent();
        //城市地域列表
        areaList = (ArrayList<ArrayList<CityAreaInfo>>) intent.getSerializableExtra("areaList");
        //是否可以选择区域
        isChooseArea = intent.getBooleanExtra("isChooseArea", false);
        initView();
        initData();
    }

    private void initView() {
        setTitleView("搜索城市区域", null);
        etSearch = (EditText) findViewById(R.id.etSearch);
        listView = (ListView) findViewById(R.id.listView);
        //没有信息的空状态
        noDataLayout = findViewById(R.id.searchNoDataLayout);
        TextView noDataTextView = (TextView) noDataLayout.findViewById(R.id.noDataTextView);
        noDataTextView.setText("暂无搜索结果，请输入其他城市区域");

        //初始化搜索结果列表
        cityAdapter = new SearchCityAreaAdapter(this);
        listView.setAdapter(cityAdapter);

        listView.setOnItemClickListener(listViewItemClickEvent);

        //监听搜索文字的输入
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //每次变化立马清除handler消息，延迟执行最后一次消息
                handler.removeMessages(HANDLER_DELAY_FILTER_LIST);
                // Example: "b" then "j" typed within 300 ms; the "b" message is removed before it
                // fires, and only "bj" is filtered.
                Message msg = new Message();
                msg.what = HANDLER_DELAY_FILTER_LIST;
                msg.obj = editable.toString();
                handler.sendMessageDelayed(msg, 300);
            }
        });
    }

    private void initData() {
        //获取所有运营城市或者地域
        cityAreaList = cityAdapter.getChangeList(areaList);
        //初始化搜索城市列表数据
        cityAdapter.refreshList(null);

    }

    private void refreshFilterList(String delay) {
        //根据搜索信息过滤列表
        if (TextUtils.isEmpty(delay)) {
            showListView();
            cityAdapter.refreshList(null);
        } else {
            // The query is lowercased, so upper-case Latin input is compared in lower case against
            // the cached strings.
            String filter = delay.toLowerCase();
            ArrayList<CityAreaInfo> list = new ArrayList<>();
            for (CityAreaInfo info : cityAreaList) {
                // Without area selection, entries with areaId > 0 are skipped and only cities are
                // searched.
                if (isChooseArea || info.areaId <= 0) { //不选择区域时 只筛选非区域的城市

                    String name;
                    // For example, city 北京 with area 朝阳 gives "北京朝阳", which is used both for
                    // matching and as the cache key.
                    if (info.areaId > 0) { //是区域 就直接叠加字符串
                        name = info.cityName + info.areaName;
                    } else { //已是大区
                        name = info.cityName;
                    }
                    //如果该城市的字符串未生成拼音字符串，加入集合中
                    if (!pinyinMap.containsKey(name)) {
                        //加入全拼和简拼
                        String pinyin = name + PinyinHelper.getFullPinYin(name) + PinyinHelper.getFirstPinYin(name);
                        pinyinMap.put(name, pinyin);
                    }
                    String pinyin = pinyinMap.get(name);
                    if (pinyin.contains(filter)) {
                        //拼音或者汉字中有包含
                        list.add(info);
                    }
                }
            }
            // With no match the list is hidden and the empty-state text is shown instead.
            if (list.size() > 0) {
                showListView();
                cityAdapter.refreshFlatList(list);
            } else {
                showNoSearchDataLayout();
            }
        }
    }

    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void showNoSearchDataLayout() {
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }


    private AdapterView.OnItemClickListener listViewItemClickEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CityAreaInfo item = cityAdapter.getItem(i);
            if (item != null) {
                if (isChooseArea) {
                    //区域为0 即城市本身 就启动级联选择区域
                    if (item.areaId == 0) {
                        //是大区 寻找所有区域列表
                        for (ArrayList<CityAreaInfo> tempList : areaList) {
                            if (tempList.size() > 0) {
                                if (tempList.get(0).cityCode == item.cityCode) { //找到该区域
                                    // The picker receives only the matched group, wrapped in a
                                    // one-element outer list. If no group's cityCode matches, the
                                    // tap does nothing.
                                    ArrayList<ArrayList<CityAreaInfo>> newList = new ArrayList<>();
                                    newList.add(tempList);
                                    ChooseCityAreaActivity.startThisActivityForResult(SearchCityAreaActivity.this,
                                            "选择区域", 2, newList, RESULT_CHOOSE_AREA);
                                    break;
                                }
                            }
                        }
                    } else {
                        //不是大区就直接选择
                        setResultOk(item);
                    }
                } else {
                    //直接返回结果即可
                    setResultOk(item);
                }
            }
        }
    };

    /**
     * Returns the entry under RESULT_AREA_INFO_KEY with RESULT_OK and closes this screen.
     */
    private void setResultOk(CityAreaInfo areaInfo) {
        Intent i = new Intent();
        i.putExtra(RESULT_AREA_INFO_KEY, areaInfo);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * The extra keys must match the ones read in onCreate; the result is delivered to the
     * fragment's onActivityResult with requestCode.
     */
    public static void startThisActivityForResult(Fragment fragment, ArrayList<ArrayList<CityAreaInfo>> areaList, boolean isChooseArea, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SearchCityAreaActivity.class);
        intent.putExtra("areaList", areaList);
        intent.putExtra("isChooseArea", isChooseArea);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown after a 200 ms delay through the handler rather than immediately
        // on resume.
        handler.sendEmptyMessageDelayed(HANDLER_SHOW_KEYBOARD, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideSoftInputMethod(etSearch);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves this search screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_CHOOSE_AREA) {
                //是选择的区域信息 返回
                CityAreaInfo areaInfo = (CityAreaInfo) data.getSerializableExtra(RESULT_AREA_INFO_KEY);
                // The area chosen in the picker becomes this activity's own result, so the caller
                // receives it directly.
                setResultOk(areaInfo);
            }
        }
    }

    /**
     * These network callbacks required by the base class do nothing here.
     */
    @Override
    public void onRetryClick() {

    }

    @Override
    public void onSuccess(ResultData result, int api, int netId) {

    }

    @Override
    public void onFailure(int statusCode, String errorMsg, int api, int netId, BaseError e) {

    }
}
