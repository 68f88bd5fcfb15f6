package com.galnero.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.entity.SortCityInfo;

import java.util.List;

/**
 * 热门城市网格：每格一个城市名，点击回调它的位置。
 */
public class LocationHotCityAdapter extends BaseAdapter {
    private final List<SortCityInfo> list;
    private OnHotCityClickListener listener;

    public LocationHotCityAdapter(List<SortCityInfo> list) {
        this.list = list;
    }

    public List<SortCityInfo> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SortCityInfo getItem(int position) {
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
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
        }
        textView.setText(getItem(position).cityNameCn);
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHotCityClick(position);
            }
        });
        return textView;
    }

    public void setOnHotCityClickListener(OnHotCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnHotCityClickListener {
        void onHotCityClick(int position);
    }
}
