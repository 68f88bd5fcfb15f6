/*
 * Loads a province, city and area hierarchy from the JSON asset provinces_list.txt into a province
 * list and two name-keyed maps, then shows them on three linked, non-looping LoopView wheels. The
 * province wheel starts at row 18, and the city and area wheels start at row 0. Picking a province
 * reloads the city and area wheels, and picking a city reloads the area wheel. The listeners and
 * getters share provinceName, cityName, areaName and the lists currently shown, so each getter
 * returns the name under its wheel.
 */
package com.galnero.ui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnero.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvincesWheelView extends FrameLayout {

    private Context mContext;

    private LoopView provinceLoopView, cityLoopView, areaLoopView;
    private ArrayList<String> mProvinceList;
    /**
     * Cities of each province, keyed by province name and filled by initJsonData.
     */
    private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<>();
    /**
     * Areas of each city, keyed by city name alone. If two provinces have a city with the same
     * name, the later city's areas replace the earlier one's.
     */
    private Map<String, ArrayList<String>> mAreaDatasMap = new HashMap<>();
    private View rootView;
    private String provinceName, cityName, areaName;
    /**
     * cityList and areaList are the lists the city and area wheels show right now, and the
     * listeners turn a wheel index back into a name through them. emptyList holds one blank row,
     * used for cities that have no areas.
     */
    private ArrayList<String> cityList, areaList, emptyList;
    private int textSize = 18;

    public ProvincesWheelView(Context context) {
        super(context);
        initView(context);
    }

    public ProvincesWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProvincesWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Parsing and formatData run before addView because formatData fills the wheels inside the
     * inflated layout.
     */
    private void initView(Context context) {
        this.mContext = context;
        rootView = View.inflate(context, R.layout.view_provinces_wheel, null);
        provinceLoopView = (LoopView) rootView.findViewById(R.id.provinceLoopView);
        cityLoopView = (LoopView) rootView.findViewById(R.id.cityLoopView);
        areaLoopView = (LoopView) rootView.findViewById(R.id.areaLoopView);
        initJsonData();
        formatData();
        this.addView(rootView);
        this.invalidate();
    }

    /**
     * Walks citylist, where each entry's p is a province, its c array holds cities named by n, and
     * each city's a array holds areas named by s. A province without c is still listed but gets no
     * city map entry. A city without a is listed but gets no area map entry. Any exception is
     * printed and ends parsing, and whatever was stored so far is kept.
     */
    private void initJsonData() {//解析数据
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = mContext.getAssets().open("provinces_list.txt");
            int len = -1;
            // The buffer is sized from available(), and the loop keeps reading until read returns
            // -1, in case one read returns fewer bytes.
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf-8"));
            }
            is.close();
            JSONObject parentJSONObject = new JSONObject(sb.toString());
            JSONArray jsonArray = parentJSONObject.getJSONArray("citylist");

            mProvinceList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
                String province = jsonP.getString("p");// 省名字

                mProvinceList.add(province);

                JSONArray jsonCs = null;
                try {
                    jsonCs = jsonP.getJSONArray("c");
                } catch (Exception e1) {
                    continue;
                }
                ArrayList<String> cityList = new ArrayList<>();
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonCity = jsonCs.getJSONObject(j);
                    String city = jsonCity.getString("n");// 市名字
                    cityList.add(city);

                    JSONArray jsonAreas = null;
                    try {
                        jsonAreas = jsonCity.getJSONArray("a");
                    } catch (Exception e) {
                        continue;
                    }

                    ArrayList<String> areaList = new ArrayList<>();
                    for (int k = 0; k < jsonAreas.length(); k++) {
                        String area = jsonAreas.getJSONObject(k).getString("s");// 区域的名称
                        areaList.add(area);
                    }
                    mAreaDatasMap.put(city, areaList);
                }

                mCitisDatasMap.put(province, cityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the province wheel at index 18, so the list must hold at least 19 provinces. At
     * start-up that province's first city must also have an area list, because this path does not
     * fall back to emptyList.
     */
    private void formatData() {
        emptyList = new ArrayList<>();
        // A single blank row keeps the area wheel non-empty and makes areaName an empty string.
        emptyList.add("");

        provinceName = mProvinceList.get(18);
        initLoopView(provinceLoopView, mProvinceList, 18);
        provinceLoopView.setListener(provinceListener);

        cityList = mCitisDatasMap.get(provinceName);
        cityName = cityList.get(0);
        initLoopView(cityLoopView, cityList, 0);
        cityLoopView.setListener(cityListener);

        areaList = mAreaDatasMap.get(cityName);
        areaName = areaList.get(0);
        initLoopView(areaLoopView, areaList, 0);
        areaLoopView.setListener(areaListener);
    }

    /**
     * Shared setup for all three wheels: rows, starting row, text size, and no looping.
     */
    private void initLoopView(LoopView loopView, ArrayList list, int position) {
        loopView.setArrayList(list);
        loopView.setPosition(position);
        loopView.setTextSize(textSize);
        loopView.setNotLoop();
    }

    private LoopListener provinceListener = new LoopListener() {
        @Override
        public void onItemSelect(int item) {
            updateCityAndAreaListByProvince(item);
        }
    };

    private LoopListener cityListener = new LoopListener() {
        @Override
        public void onItemSelect(int item) {
            updateAreaListByCity(item);
        }
    };

    private LoopListener areaListener = new LoopListener() {
        @Override
        public void onItemSelect(int item) {
            // areaList is whichever list the city or province update set last, so the index
            // matches the rows on screen.
            areaName = areaList.get(item);
        }
    };

    /**
     * Switches the city wheel to the new province's cities and the area wheel to the first city's
     * areas, or to emptyList if there are none. moveToTop keeps each wheel on row 0, which matches
     * the names taken from index 0.
     */
    private void updateCityAndAreaListByProvince(int item) {
        provinceName = mProvinceList.get(item);
        cityList = mCitisDatasMap.get(provinceName);
        cityName = cityList.get(0);
        cityLoopView.setArrayList(cityList);
        cityLoopView.moveToTop();

        areaList = mAreaDatasMap.get(cityList.get(0));
        if (areaList == null || areaList.size() <= 0) areaList = emptyList;
        areaName = areaList.get(0);
        areaLoopView.setArrayList(areaList);
        areaLoopView.moveToTop();
    }

    /**
     * Does the same as the area half of the province update, driven by the city index instead.
     */
    private void updateAreaListByCity(int item) {
        cityName = cityList.get(item);
        areaList = mAreaDatasMap.get(cityName);
        if (areaList == null || areaList.size() <= 0) areaList = emptyList;
        areaName = areaList.get(0);
        areaLoopView.setArrayList(areaList);
        areaLoopView.moveToTop();
    }

    public String getSelectProvinceName() {
        return provinceName;
    }

    public String getSelectCity() {
        return cityName;
    }

    public String getSelectArea() {
        return areaName;
    }

}
