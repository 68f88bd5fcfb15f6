/*
 * Adapter for a ListView of trips. Each row shows the boarding and alighting stop names, the
 * vehicle number and the start time. Rows are inflated once and reused through a holder kept in
 * the view tag. refreshList swaps in a new list and redraws, while setSelectedPosition only stores
 * an index.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.GetLineTodayListBean;

import java.util.List;

public class MyBusValidListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetLineTodayListBean.DataDTO> dataList;
    private int selectedPosition = 0;

    public MyBusValidListAdapter(Context mContext, List<GetLineTodayListBean.DataDTO> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GetLineTodayListBean.DataDTO getItem(int position) {
        // Returns null for a null list or a position at or past the end instead of throwing; a
        // negative position still throws.
        return dataList == null || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyBusValidHolder mHolder;
        if (convertView == null) {
            mHolder = new MyBusValidHolder();
            convertView = View.inflate(mContext, R.layout.item_my_bus_valid_list, null);
            mHolder.tvOnSite = convertView.findViewById(R.id.tvOnSite);
            mHolder.tv_car_num = convertView.findViewById(R.id.tv_car_num);
            mHolder.tvOffSite = convertView.findViewById(R.id.tvOffSite);
            mHolder.tvTime = convertView.findViewById(R.id.tvTime);
            mHolder.tv_line = convertView.findViewById(R.id.tv_line);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyBusValidHolder) convertView.getTag();
        }
        // Reset on every bind so a reused row always starts with a transparent background.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        GetLineTodayListBean.DataDTO info = dataList.get(position);
        mHolder.tvOnSite.setText(info.onSite.siteName);
        mHolder.tvOffSite.setText(info.offSite.siteName);
        mHolder.tv_car_num.setText(info.carNo);
        // Keeps the first five characters, e.g. "08:30:00" becomes "08:30"; a startTime shorter
        // than five characters throws.
        mHolder.tvTime.setText(info.startTime.substring(0, 5));
        // The divider is hidden only under the last row, and only when the list has five or more
        // rows. With 5 rows, row 4 hides it; with 4 rows, all four show it.
        if (dataList.size() >= 5) {
            if (dataList.size() >= 5 && position == dataList.size() - 1) {
                mHolder.tv_line.setVisibility(View.GONE);
            } else {
                mHolder.tv_line.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.tv_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it, so later edits to the passed list reach
     * the adapter.
     */
    public void refreshList(List<GetLineTodayListBean.DataDTO> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    //记录选中的item
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    public List<GetLineTodayListBean.DataDTO> getList() {
        return dataList;
    }

    private class MyBusValidHolder {
        TextView tvOnSite;
        TextView tvOffSite;
        TextView tv_car_num;
        TextView tvTime;
        TextView tv_line;
    }
}
