/*
 * Lists waiting rides with price, boarding and alighting sites, date and departure time.
 * refreshData replaces the rows for a first load and addData appends the next page, and each
 * change triggers a full redraw. getList exposes the same list the adapter draws from, so changes
 * made through it show after the next notify. A tap redraws all rows and reports the bound
 * position to the listener.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.NewWaitBean;
import com.galnero.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WaitListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<NewWaitBean.DataDTO.RowsDTO> list=new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public WaitListAdapter(Context mContext){
        this.mContext=mContext;
    }
    public List<NewWaitBean.DataDTO.RowsDTO> getList(){
        return list;
    }
    public void refreshData(List<NewWaitBean.DataDTO.RowsDTO> listBeans){
        list.clear();
        list.addAll(listBeans);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void addData(List<NewWaitBean.DataDTO.RowsDTO> listBeans){
        if (list!=null){
            list.addAll(listBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wait, viewGroup,false);
        return new WaitListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WaitListViewHolder){
            WaitListViewHolder viewHolder = (WaitListViewHolder) holder;
            // The price is shown as a yuan sign followed by the value formatted by StringUtil.
            viewHolder.wait_tvMoney.setText("￥" + StringUtil.getFormatCentPriceDealZero(list.get(position).price));
            // onSite and offSite must be non-null, or binding throws.
            viewHolder.wait_tvOnSite.setText(" " + list.get(position).onSite.siteName);
            viewHolder.wait_tvOffSite.setText(" " + list.get(position).offSite.siteName);
            // substring(5, 10) needs a startDate of at least 10 characters; on a yyyy-MM-dd value
            // it keeps the MM-dd part and drops the year.
            viewHolder.wait_tvDesc.setText(" " + list.get(position).startDate.substring(5, 10));
            // Keeps the first five characters, the hours and minutes of an HH:mm:ss start time; a
            // shorter value throws.
            viewHolder.wait_tvTime.setText(list.get(position).startTime.substring(0, 5));
            viewHolder.itemView.setOnClickListener(v -> {//添加条目点击事件
                notifyDataSetChanged();//刷新状态
                if (onItemClickListener != null) {
                    // Reports the position captured at bind time, which indexes into list.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so RecyclerView shows nothing.
        return list==null?0:list.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    static class WaitListViewHolder extends RecyclerView.ViewHolder {
        TextView wait_tvOnSite,wait_tvOffSite,wait_tvDesc,wait_tvMoney,wait_tvTime;
        public WaitListViewHolder(View view) {
            super(view);
            wait_tvOnSite = view.findViewById(R.id.wait_tvOnSite);
            wait_tvOffSite = view.findViewById(R.id.wait_tvOffSite);
            wait_tvDesc = view.findViewById(R.id.wait_tvDesc);
            wait_tvMoney = view.findViewById(R.id.wait_tvMoney);
            wait_tvTime = view.findViewById(R.id.wait_tvTime);
        }
    }
}
