/*
 * Shows a list of area entries passed in through the fragment arguments and returns the one the
 * user taps to the host activity. newInstance stores the nested list and a city-display flag in
 * the arguments. initView builds the list view and adapter, and initData reads the list back and
 * hands it to the adapter. A tap sends the chosen item back as an OK result and closes the
 * activity.
 */
package com.galnero.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnero.R;
import com.galnero.entity.CityAreaInfo;
import com.galnero.ui.adapter.ChooseAreaAdapter;
import com.galnero.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 省市区选择
 */
public class ChooseAreaFragment extends BaseFragment {
    /**
     * Extra key under which the chosen CityAreaInfo is put in the result intent; callers read the
     * result with the same key.
     */
    public static final String RESULT_AREA_INFO_KEY = "areaInfo";
    private ChooseAreaAdapter areaAdapter;
    private ArrayList<ArrayList<CityAreaInfo>> areaList;
    private ListView areaListView;
    private CityAreaInfo tempAreaInfo;
    /**
     * Both values travel in the arguments bundle, so the nested list must be serializable;
     * "areaList" and "isShowCity" are the keys read back in initData and initView.
     */
    public static ChooseAreaFragment newInstance(ArrayList<ArrayList<CityAreaInfo>> areaList, boolean isShowCity) {
        ChooseAreaFragment fragment = new ChooseAreaFragment();
        Bundle args = new Bundle();
        args.putSerializable("areaList", areaList);
        args.putBoolean("isShowCity",isShowCity);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_choose_area, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View v) {
        areaListView = (ListView) v.findViewById(R.id.areaListView);
        areaAdapter = new ChooseAreaAdapter(getActivity());
        // The flag is read straight from the arguments, so the fragment must be built through
        // newInstance or getArguments() returns null here.
        areaAdapter.setShowCity(getArguments().getBoolean("isShowCity"));
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(onCityItemClickListener);
    }
    private AdapterView.OnItemClickListener onCityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CityAreaInfo cityAreaInfo = areaAdapter.getItem(position);
            // A null item is ignored, so the tap leaves the screen open.
            if (cityAreaInfo != null) {
                //传数据回去
                Intent intent = new Intent();
                intent.putExtra(RESULT_AREA_INFO_KEY, cityAreaInfo);
                // The result is set before finish so the calling activity receives it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };
    @Override
    protected void initData() {
        //加载数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast back to the nested list type stored by newInstance.
            areaList = (ArrayList<ArrayList<CityAreaInfo>>) bundle.getSerializable("areaList");
            setData(areaList);
        }
    }

    /**
     * Does nothing for a null list; otherwise the whole nested list is handed to the adapter,
     * which must already have been created by initView.
     */
    private void setData(ArrayList<ArrayList<CityAreaInfo>> cityString) {
        if (cityString != null) {
            areaAdapter.refreshList(cityString);
        }
    }
}
