package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.entity.CityAreaInfo;

import java.util.ArrayList;

/**
 * Lists the areas of every city in one column; with showCity each row names its city too.
 */
public class ChooseAreaAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CityAreaInfo> list = new ArrayList<>();
    private boolean showCity;

    public ChooseAreaAdapter(Context context) {
        this.context = context;
    }

    public void setShowCity(boolean showCity) {
        this.showCity = showCity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityAreaInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        CityAreaInfo info = getItem(position);
        textView.setText(showCity ? info.cityName + " " + info.areaName : info.areaName);
        return textView;
    }

    public void refreshList(ArrayList<ArrayList<CityAreaInfo>> areaList) {
        list.clear();
        for (ArrayList<CityAreaInfo> areas : areaList) {
            if (areas != null) {
                list.addAll(areas);
            }
        }
        notifyDataSetChanged();
    }
}
