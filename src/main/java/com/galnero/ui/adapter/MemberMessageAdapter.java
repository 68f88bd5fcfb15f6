package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.MemberMessageInfo;

import java.util.ArrayList;

/**
 * The member's system messages: title, text and send time of each.
 */
public class MemberMessageAdapter extends MyBaseAdapter<MemberMessageInfo> {

    public MemberMessageAdapter(Context context, ArrayList<MemberMessageInfo> dataList) {
        super(context, dataList);
    }

    public void setArrayList(ArrayList<MemberMessageInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public MemberMessageInfo getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_member_message, null);
        }
        MemberMessageInfo info = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(info.getContent());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(info.getMessageTime());
        return convertView;
    }
}
