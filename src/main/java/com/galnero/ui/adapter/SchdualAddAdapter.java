/*
 * Lists schedule entries as fixed-height cards showing start address, end address and start time,
 * each with a cancel control. The owner loads or extends rows through refreshData and registers a
 * ClickItemCallBack. Tapping cancel passes that row's id to the callback, and the adapter itself
 * removes nothing from its list. A tap with no callback set is ignored.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.SchedualAddListBean;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SchdualAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SchedualAddListBean.DataBean.RowsBean> mList;
    private Context context;
    /**
     * Params set on every card's ll_container during bind: full width and a fixed 126dp height,
     * since rows are inflated without a parent.
     */
    private ViewGroup.LayoutParams vp;

    public SchdualAddAdapter(AppCompatActivity activity,List<SchedualAddListBean.DataBean.RowsBean> mList) {
        this.mList = mList;
        context = activity;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(126));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_chedual_add, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImgsViewHolder) {
            SchedualAddListBean.DataBean.RowsBean item = mList.get(position);
            ImgsViewHolder imgsViewHolder = (ImgsViewHolder) holder;
            imgsViewHolder.ll_container.setLayoutParams(vp);
            imgsViewHolder.tv_start_address.setText(item.startAddress);
            imgsViewHolder.tv_end_address.setText(item.endAddress);
            imgsViewHolder.tv_time.setText(item.startTime);
            // The DoubleClickListener subclass does its work in the clickListener hook. It
            // captures the item from this bind, so the id sent is the one for the row on screen.
            imgsViewHolder.tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        clickItemCallBack.clickItem(item.id);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Here isRefresh true replaces the rows and false appends, which is the opposite sense of
     * RetailerRecordAdapter's ismore, and the list comes first. Example: with 4 rows held,
     * refreshData(3 rows, false) leaves 7.
     */
    public void refreshData(List<SchedualAddListBean.DataBean.RowsBean> data,boolean isRefresh) {
        if(mList==null){
            mList=new ArrayList<>();
        }
        if(isRefresh){
            mList.clear();
        }
        mList.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Finds the card's views once per holder, so bind only sets text and listeners.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_start_address;
        public TextView tv_end_address;
        public TextView tv_time;
        public TextView tv_cancel;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            this.ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            this.tv_start_address = (TextView) itemView.findViewById(R.id.tv_start_address);
            this.tv_end_address = (TextView) itemView.findViewById(R.id.tv_end_address);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
        }
    }

    private ClickItemCallBack clickItemCallBack;

    /**
     * Only the row id reaches the owner. This adapter does not change mList after a cancel; any
     * removal or reload is up to the callback.
     */
    public interface ClickItemCallBack {
        void clickItem(String id);
    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

}
