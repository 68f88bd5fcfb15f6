/*
 * Lists vehicle types and their prices in a RecyclerView and reports row taps by position.
 * addItems swaps in the caller's list and redraws, onBindViewHolder fills each row's image and
 * price fields from that list, and getItemCount reads its size. The adapter therefore always shows
 * whatever list it was last given.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.selrivex.passenger.bean.BusInfos;

import java.util.ArrayList;
import java.util.List;

public class CheckBusAdapters extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so getItemCount returns 0 before addItems is first called; after
     * that it is the caller's own list.
     */
    List<BusInfos.DataBean.CarTypeListBean> list = new ArrayList<>();

    Context mContext;

    public CheckBusAdapters(Context context) {
        this.mContext = context;
    }

    /**
     * The caller's list is held directly, not copied. clear() therefore empties the list passed on
     * the previous call, unless the same list is passed again. The argument must not be null,
     * because getItemCount calls size() on it.
     */
    public void addItems(List<BusInfos.DataBean.CarTypeListBean> carTypeListBeanList) {
        if (list != carTypeListBeanList) {
            list.clear();
        }
        list = carTypeListBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_checks_bus, parent, false);
        return new CheckBusViewHolders(view);
    }


    /**
     * Caches the row's views once per holder, so binding does not repeat findViewById.
     */
    static class CheckBusViewHolders extends RecyclerView.ViewHolder {

        ImageView iv_bus_img;
        TextView tv_bus_name, tv_full_price, tv_half_price, tv_full_price_out, tv_super_mileage_price, tv_super_mileage_price_out, tv_overtime_price;
        View v_line;

        public CheckBusViewHolders(@NonNull View itemView) {
            super(itemView);
            iv_bus_img = itemView.findViewById(R.id.iv_bus_img);
            tv_bus_name = itemView.findViewById(R.id.tv_bus_name);
            tv_full_price = itemView.findViewById(R.id.tv_full_price);
            tv_half_price = itemView.findViewById(R.id.tv_half_price);
            tv_full_price_out = itemView.findViewById(R.id.tv_full_price_out);
            tv_super_mileage_price = itemView.findViewById(R.id.tv_super_mileage_price);
            tv_super_mileage_price_out = itemView.findViewById(R.id.tv_super_mileage_price_out);
            tv_overtime_price = itemView.findViewById(R.id.tv_overtime_price);
            v_line = itemView.findViewById(R.id.v_line);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows of any other holder type are left unbound; onCreateViewHolder only produces
        // CheckBusViewHolders.
        if (holder instanceof CheckBusViewHolders) {
            CheckBusViewHolders cHolder = (CheckBusViewHolders) holder;
            // The click reports the position captured at bind time. Every data change here goes
            // through notifyDataSetChanged, which rebinds all rows.
            cHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });

            BusInfos.DataBean.CarTypeListBean carTypeListBean = list.get(position);
            carTypeListBean.getId();
            // Glide loads the image URL into the row's ImageView, tying the request to mContext's
            // lifecycle.
            Glide.with(mContext).load(carTypeListBean.getImg()).into(cHolder.iv_bus_img);
            cHolder.tv_bus_name.setText(carTypeListBean.getType_name());
            cHolder.tv_full_price.setText(carTypeListBean.getFull_price());
            cHolder.tv_half_price.setText(carTypeListBean.getHalf_price());
            cHolder.tv_full_price_out.setText(carTypeListBean.getFull_price_out());
            cHolder.tv_super_mileage_price.setText(carTypeListBean.getSuper_mileage_price());
            cHolder.tv_super_mileage_price_out.setText(carTypeListBean.getSuper_mileage_price_out());
            cHolder.tv_overtime_price.setText(carTypeListBean.getOvertime_price());

            // The divider is hidden only under the last row. With 3 items, positions 0 and 1 show
            // it and position 2 hides it. Both branches are set because recycled holders keep
            // their old visibility.
            if (position == list.size() - 1) {
                cHolder.v_line.setVisibility(View.GONE);
            } else {
                cHolder.v_line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
