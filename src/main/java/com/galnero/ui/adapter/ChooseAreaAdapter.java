package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CityAreaInfo;

/**
 * Lists the areas of every city in one column (the rows of SearchCityAreaAdapter); each row names
 * its area, with showCity its city too.
 */
public class ChooseAreaAdapter extends SearchCityAreaAdapter {
    private boolean showCity;

    public ChooseAreaAdapter(Context context) {
        super(context);
    }

    public void setShowCity(boolean showCity) {
        this.showCity = showCity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CityAreaInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.tvCity)).setText(showCity ? info.cityName + " " + info.areaName : info.areaName);
        return view;
    }
}
