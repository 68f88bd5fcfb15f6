/*
 * Binds commute line search results to RecyclerView rows using the item_search_tickets_new layout.
 * List handling and the row tap callback work as in SchedualQueryAdapter. Each row shows only the
 * time, the two stops and, under a condition, the price, with no seat or sold-out state.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.CommuteLineGeoBean;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 搜索结果界面
 */
public class SchedualSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommuteLineGeoBean.DataDTO.RowsDTO> mList;
    private ItemClickCallback itemClickCallback;

    private Context context;

    private ViewGroup.LayoutParams vpNormal;

    /**
     * 自定义的回调接口
     */
    public interface ItemClickCallback {

        /*** 点击某一个 线路*/
        public void lineItemClick(String lineCode, String id, double price, String startTime, String startDate);

        /*** 点击某一个 返回刷脸页面*/
        public void clickFaceCheck(View v, int position);
    }


    /**
     * Stores the caller's list as given and builds one 84dp-high LayoutParams shared by all rows.
     */
    public SchedualSearchAdapter(Context context, List<CommuteLineGeoBean.DataDTO.RowsDTO> mList, ItemClickCallback itemClickCallback) {
        this.mList = mList;
        this.context = context;
        this.itemClickCallback = itemClickCallback;
        vpNormal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(84));
    }


    /**
     * With isFirst true, mList_new is appended after the current rows; with false, the current
     * rows are cleared first so only mList_new remains. For example, 4 current and 2 new rows give
     * 6 or 2.
     */
    public void refreshData(boolean isFirst, List<CommuteLineGeoBean.DataDTO.RowsDTO> mList_new) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (!isFirst) {
            mList.clear();
        }
        mList.addAll(mList_new);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (mList == null) ? 0 : mList.size();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_tickets_new, null);
        return new ImgsViewHolder((view));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is marked not recyclable, so it is not handed to another position while that
        // flag holds.
        holder.setIsRecyclable(false);
        final CommuteLineGeoBean.DataDTO.RowsDTO bean = mList.get(position);
        if (holder instanceof ImgsViewHolder) {
            final ImgsViewHolder imgsViewHolder = (ImgsViewHolder) holder;

            // Every row, whatever its data, reports its line code, id, price, start time and start
            // date when tapped, if a callback was supplied.
            imgsViewHolder.rl_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (itemClickCallback != null) {
                        itemClickCallback.lineItemClick(bean.lineCode, bean.id, bean.price, bean.startTime, bean.startDate);
                    }
                }
            });

            imgsViewHolder.rl_container.setLayoutParams(vpNormal);

            // The price shows only when verifyType is not 1 and the price is non-zero. verifyType
            // 1 with price 500 hides it, as does verifyType 2 with price 0; verifyType 2 with
            // price 500 shows the formatted value.
            if (bean.verifyType != 1 && bean.price!=0) {
                imgsViewHolder.ll_money_layout.setVisibility(View.VISIBLE);
                imgsViewHolder.tv_money.setText(StringUtil.getFormatCentPriceDealZero(bean.price));
            } else {
                imgsViewHolder.ll_money_layout.setVisibility(View.GONE);
            }


            imgsViewHolder.tv_time.setText(bean.startTime);

            imgsViewHolder.tv_start_address.setText(bean.onSiteName);
            imgsViewHolder.tv_end_address.setText(bean.offSiteName);


        }
    }


    /**
     * Holds child views found once by id; here the money block is a RelativeLayout.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_money_dw;
        public RelativeLayout rl_container;

        public TextView tv_time;

        public TextView tv_start_address;
        public TextView tv_end_address;
        public RelativeLayout ll_money_layout;
        public TextView tv_money;

        public ImgsViewHolder(@NonNull View item) {
            super(item);
            this.item = item;
            tv_money_dw = item.findViewById(R.id.tv_money_dw);
            rl_container = item.findViewById(R.id.rl_container);

            tv_time = item.findViewById(R.id.tv_time);
            tv_start_address = item.findViewById(R.id.tv_start_address);
            tv_end_address = item.findViewById(R.id.tv_end_address);
            ll_money_layout = item.findViewById(R.id.ll_money_layout);
            tv_money = item.findViewById(R.id.tv_money);
        }
    }


}
