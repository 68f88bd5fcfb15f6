/*
 * Shows a list of payment log entries in a RecyclerView, one inflated row per entry. Each row
 * shows a fixed label, the entry's creation time, its change-type label and a signed amount
 * formatted by StringUtil, and the divider is hidden under the last row. The list passed to the
 * constructor is kept as the adapter's own list. refreshData clears and refills that same list and
 * then redraws every row, so the caller's list object is changed too.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.data.PayInfoBean;
import com.galnero.utils.StringUtil;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PayInfoBean.DataDTO.LogsDTO> mList;
    private Context context;
    /**
     * Shared layout params that give each row the full parent width and a fixed height of 68.5 dp
     * converted to pixels; one instance is reused for every row.
     */
    private ViewGroup.LayoutParams vp;

    public BusinessPayAdapter(Context context, List<PayInfoBean.DataDTO.LogsDTO> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(68.5f));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewImgs = LayoutInflater.from(context).inflate(R.layout.item_layout_business_pay_details, null);
        return new ImgsViewHolder(viewImgs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            PayInfoBean.DataDTO.LogsDTO rowsDTO = mList.get(i);
            ((ImgsViewHolder) holder).rl_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).tv_content.setText("上下班");
            ((ImgsViewHolder) holder).tv_time.setText(rowsDTO.createTime);
            ((ImgsViewHolder) holder).tv_des.setText(rowsDTO.changeTypeLabel);
            ((ImgsViewHolder) holder).tv_money.setText( (rowsDTO.changeType == 2?"-":"+") + StringUtil.getFormatCentPriceDealZero(rowsDTO.changeAmount));
            ((ImgsViewHolder) holder).tv_money.setTextColor(Color.parseColor(rowsDTO.changeType == 2?"#000000":"#25B94A") );
            ((ImgsViewHolder) holder).tv_line.setVisibility(i == mList.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        return mList == null ? 0 : mList.size();
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public RelativeLayout rl_container;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_des;
        private TextView tv_line;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            rl_container = item.findViewById(R.id.rl_container);
            tv_content = item.findViewById(R.id.tv_content);
            tv_time = item.findViewById(R.id.tv_time);
            tv_money = item.findViewById(R.id.tv_money);
            tv_des = item.findViewById(R.id.tv_des);
            tv_line = item.findViewById(R.id.tv_line);
        }
    }

    /**
     * Creates the list first if it is null, then replaces its contents and redraws all rows. data
     * must not be null, because addAll reads it.
     */
    public void refreshData(List<PayInfoBean.DataDTO.LogsDTO> data) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(data);
        this.notifyDataSetChanged();
    }
}
