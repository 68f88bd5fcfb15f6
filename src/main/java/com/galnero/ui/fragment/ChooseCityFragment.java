/*
 * Lets the user pick a city from a letter-indexed list, from a header row showing the located
 * city, or from a search screen. The pick goes back to the host activity as a serializable extra
 * under RESULT_AREA_INFO_KEY, and the activity is then finished. Arguments built by newInstance
 * carry the grouped cities, a title and a flag. With the flag set, a picked city opens an area
 * screen for that city's group, and that screen's result is returned the same way. initData fills
 * the adapter that initView creates, so it has to run after it, and then looks up the current
 * city, first from a held code and then from a one-shot location request.
 */
package com.galnero.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galnero.R;
import com.galnero.entity.CityAreaInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.ui.activity.ChooseCityAreaActivity;
import com.galnero.ui.activity.SearchCityAreaActivity;
import com.galnero.ui.adapter.ChooseCityAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.view.indexlistview.SideBar;

import java.util.ArrayList;
import java.util.Iterator;

// 选择城市页面；
public class ChooseCityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key for the extra this fragment returns, and also the one it reads from the area and search
     * screens' results.
     */
    public static final String RESULT_AREA_INFO_KEY = "areaInfo";

    private SideBar indexListViewSidebar;
    private TextView indexListViewDialog;
    private ListView cityListView;// 城市列表；
    private ChooseCityAdapter cityAdapter;

    /**
     * Kept for area lookup and search. clickItemEvent matches a group by its first element's
     * cityCode, so each inner list is expected to hold at least one entry, with the city itself
     * first.
     */
    private ArrayList<ArrayList<CityAreaInfo>> areaList;// 城市信息列表；
    // 选择到定位城市信息;
    private CityAreaInfo tempAreaInfo;
    private View headView;
    private LinearLayout llLocation;
    private TextView tvLocation;// 选择到的城市；

    private String areaTitleName;// 标题名称；
    private boolean isChooseArea;// 是否继续选择区域(true进入区域选择，false直接返回城市)；
    /**
     * Request codes for startActivityForResult. onActivityResult treats both alike, and
     * RESULT_SEARCH is also passed on to the area screen as an argument.
     */
    private static final int RESULT_CHOOSE_AREA = 1;// 开启下一界面代号；
    private static final int RESULT_SEARCH = 2;
    /**
     * The bundle keys written here are the ones initView and initData read back.
     */
    static public ChooseCityFragment newInstance(
            ArrayList<ArrayList<CityAreaInfo>> initAreaList, String titleName, boolean isChooseArea) {
        ChooseCityFragment fragment = new ChooseCityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("areaList", initAreaList);
        bundle.putString("titleName", titleName);
        bundle.putBoolean("isChooseArea", isChooseArea);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 索引表,大写A到大写Z
     */
    private String[] hashKeyTop = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"
    };

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_choose_city, null);

        isChooseArea = getArguments().getBoolean("isChooseArea");
        areaTitleName = getArguments().getString("titleName");
        // Builds the list, header and sidebar and creates cityAdapter, which initData later fills.
        initView(view);
        return view;
    }


    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // 城市列表;(城市首字母，城市列表);
            ArrayList<ArrayList<CityAreaInfo>> data = (ArrayList<ArrayList<CityAreaInfo>>) bundle.getSerializable("areaList");
            // The adapter is filled before getLocation because setLocationInfo searches the
            // adapter's list; with no data, a held city code cannot match.
            setData(data);
            areaList = data;
            // 获取定位城市信息；
            getLocation();
        }

    }

    /************************
     * 赋值；
     ************************/
    private void setData(ArrayList<ArrayList<CityAreaInfo>> dataList) {
        if (dataList != null) {
            cityAdapter.refreshList(dataList);
        }
    }

    /************************
     * 初始化界面;
     * @param view
     ************************/
    private void initView(View view) {
        cityListView = view.findViewById(R.id.cityListView);

        //添加头布局 选择的位置
        initHeadView();
        // The header goes in before setAdapter, which ListView required on older platform
        // versions; it takes list position 0.
        cityListView.addHeaderView(headView);

        cityAdapter = new ChooseCityAdapter(getActivity());
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(onCityItemClickListener);// 设置监听；


        indexListViewDialog = view.findViewById(R.id.indexListViewDialog);
        indexListViewSidebar = view.findViewById(R.id.indexListViewSidebar);
        indexListViewSidebar.setTextView(indexListViewDialog);// 设置显示当前所点击的字母的textView；
        indexListViewSidebar.setHashKeyTop(hashKeyTop);// 设置索引表；
        // 索引点击监听；
        indexListViewSidebar.setOnTouchingLetterChangedListener(s -> {
            // 根据选中的字跳转；
            int position = cityAdapter.getPositionForSection(s.charAt(0));
            // When getPositionForSection returns -1 the list stays where it is. The exception is
            // the two non-Latin index entries checked below, which scroll to position 0, the
            // header.
            if (position != -1) {// 有数据时；
                cityListView.setSelection(position);
            } else {// 没有数据时；
                // 点击了热门城市索引；
                if (s.charAt(0) == '热' || s.charAt(0) == '定') {
                    cityListView.setSelection(0);
                }
            }
        });

        llLocation.setOnClickListener(this);

        /************************
         * 跳转搜索界面
         ************************/
        View searchLayout = view.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);
    }

    /************************
     * 初始化 列表头信息
     ************************/
    private void initHeadView() {
        headView = View.inflate(getActivity(), R.layout.item_choose_city_top, null);
        llLocation = headView.findViewById(R.id.llLocation);
        tvLocation = headView.findViewById(R.id.tvLogcation);
    }


    /************************
     * 显示位置列表信息；
     ************************/
    private void setLocationInfo(String cityCode) {
        // Scans the adapter's flat city list and keeps the first city whose code matches. With no
        // match, the header text and tempAreaInfo stay as they were.
        if (cityAdapter.getList() != null) {
            for (CityAreaInfo info : cityAdapter.getList()) {
                if (cityCode.equals(info.cityCode)) {
                    tempAreaInfo = info;
                    tvLocation.setText(info.cityName);
                    break;
                }
            }
        }
    }
    // listView 点击监听；
    private AdapterView.OnItemClickListener onCityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count the header rows, so with one header a tap at position 3
            // maps to adapter item 2.
            int dex = position - cityListView.getHeaderViewsCount();
            CityAreaInfo item = cityAdapter.getItem(dex);
            clickItemEvent(item);

        }
    };//end private AdapterView.OnItemClickListener onCityItemClickListener;

    /**************************
     * 城市列表点击事件
     **************************/
    private void clickItemEvent(CityAreaInfo item) {
        if (item != null) {
            // With area choice on, only the chosen city's group is wrapped in a new outer list and
            // passed on; its result comes back as RESULT_CHOOSE_AREA. A city with no matching
            // group does nothing.
            if (isChooseArea) {
                // 选择城市信息；
                for (ArrayList<CityAreaInfo> dataList : areaList) {
                    if (dataList.get(0).cityCode.equals(item.cityCode)) {
                        ArrayList<ArrayList<CityAreaInfo>> data = new ArrayList<>();
                        data.add(dataList);
                        ChooseCityAreaActivity.startThisActivityForResult(this, areaTitleName, RESULT_SEARCH, data, RESULT_CHOOSE_AREA);
                        return;
                    }
                }

            } else {
                setResultOk(item);
            }
        }
    }

    /***********************
     * 按钮点击监听；
     ***********************/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchLayout) {// 搜索位置；
            // Search gets the full grouped list and the same flag, and its pick returns under
            // RESULT_SEARCH.
            SearchCityAreaActivity.startThisActivityForResult(ChooseCityFragment.this, areaList, isChooseArea, RESULT_SEARCH);
        } else if (v.getId() == R.id.llLocation) {
            // 定位选择
            if (tempAreaInfo != null) {
                // The located city takes the same path as a list tap, so it may open the area
                // screen rather than return at once.
                clickItemEvent(tempAreaInfo);
            }
        }
    }

    /**
     * 用来接收搜索结果，作为选择地址的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; both request codes read the same extra and close the
        // screen with it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CHOOSE_AREA:// 选择区域
                case RESULT_SEARCH:// 搜索位置
                    // 选择完最终目标城市
                    CityAreaInfo resultInfo = (CityAreaInfo) data.getSerializableExtra(RESULT_AREA_INFO_KEY);
                    setResultOk(resultInfo);
                    break;
            }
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


    //设置关闭该界面，传:选择的城市信息
    private void setResultOk(CityAreaInfo info) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_AREA_INFO_KEY, info);
        getActivity().setResult(Activity.RESULT_OK, intent);
        // Finishing the host activity ends this picker, so nothing here runs after a result is
        // set.
        getActivity().finish();
    }

    /****************************
     * 获取定位城市信息；
     ****************************/
    private void getLocation() {
        // 使用之前定位到的城市code显示 提高速度
        String gpsCityCode = MyLocationManager.getInstance().getGpsCityCode();
        // A code already held by MyLocationManager is shown first, so the header is filled without
        // waiting for a location callback.
        if (!TextUtils.isEmpty(gpsCityCode)) {
            setLocationInfo(gpsCityCode);
        }
        // The callback replaces the header only when the new code is non-empty and differs from
        // the shown city. It removes itself after the first callback, also when handling that
        // callback throws.
        MyLocationManager.getInstance().startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    if (!TextUtils.isEmpty(aMapLocation.getCityCode()) && (tempAreaInfo == null || !aMapLocation.getCityCode().equals(tempAreaInfo.cityCode))) {
                        setLocationInfo(aMapLocation.getCityCode());
                    }
                    MyLocationManager.getInstance().stopLocation(this);
                } catch (Exception e) {
                    MyLocationManager.getInstance().stopLocation(this);
                }
            }
        }, -1L);
    }
}
