/*
 * Feeds a dropdown with company entries. Each row is drawn as the platform's
 * simple_spinner_dropdown_item holding the entry's company name. addItems replaces the content and
 * notifies the widget, and getView reuses a recycled row view when one is passed in.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivex.passenger.bean.EnterprisesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows of the user's enterprises, one company name a row, in the order given.
 */
public class EnterpriseSelectAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<EnterprisesInfo.DataBean> list = new ArrayList<>();

    public EnterpriseSelectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addItems(List<EnterprisesInfo.DataBean> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to an entry across addItems
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a TextView, which is what makes the cast below
            // valid.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getCompany_name());
        return convertView;
    }
}
