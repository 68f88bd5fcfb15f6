/*
 * Shows a list of BusInfo entries in a RecyclerView, one row per entry inflated from
 * item_check_bus, with a picture, a name and four text values from getAllDayPrice, getDayPrice,
 * getOverTime and getOverPath. The caller supplies the data through addItems and tap handling
 * through setOnItemClickListener. Binding reads the shared list field by position and reports the
 * tapped row's bound position to the listener. The row divider is hidden only on the last row.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.selrivex.passenger.bean.BusInfo;

import java.util.ArrayList;
import java.util.List;

public class CheckBusAdapter extends RecyclerView.Adapter{

    Context mContext;
    List<BusInfo> list=new ArrayList<>();
    public CheckBusAdapter(Context mContext){
        this.mContext=mContext;
    }
    /**
     * Keeps the caller's list by reference rather than copying it. Clearing first empties the list
     * object passed in the previous call, unless the same list is passed again. Passing null makes
     * getItemCount throw.
     */
    public void addItems(List<BusInfo> list){
        if(this.list!=list)this.list.clear();
        this.list=list;
        // A full refresh rebinds every visible row, so the divider is recomputed when the last
        // position changes.
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_check_bus,parent,false);
        return new CheckBusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position1) {
        if(holder instanceof CheckBusViewHolder){
            CheckBusViewHolder viewHolder= (CheckBusViewHolder) holder;
            // The listener field is read at tap time, so a listener set after binding still gets
            // called. If it is null, taps do nothing.
            viewHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position1);
                }
            });
            BusInfo busInfo=list.get(position1);
            viewHolder.iv_bus_pic.setImageResource(busInfo.getPicRes());
            viewHolder.tv_bus_name.setText(busInfo.getName());
            viewHolder.tv_all_day_m.setText(busInfo.getAllDayPrice());
            viewHolder.tv_day_m.setText(busInfo.getDayPrice());
            viewHolder.tv_day_out_m.setText(busInfo.getOverTime());
            viewHolder.tv_size_out_m.setText(busInfo.getOverPath());
            // The divider is hidden only on the last row: with three items, position 2 hides it
            // and positions 0 and 1 show it. The else branch is needed because a recycled holder
            // may still carry GONE from an earlier last row.
            if(position1==list.size()-1)viewHolder.v_line.setVisibility(View.GONE);
            else viewHolder.v_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets their content.
     */
    class CheckBusViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_bus_pic;
        TextView tv_bus_name;
        TextView tv_all_day_m;
        TextView tv_day_m;
        TextView tv_day_out_m;
        TextView tv_size_out_m;
        View v_line;
        public CheckBusViewHolder(View itemView) {
            super(itemView);
            iv_bus_pic=itemView.findViewById(R.id.iv_bus_pic);
            tv_bus_name=itemView.findViewById(R.id.tv_bus_name);
            tv_all_day_m=itemView.findViewById(R.id.tv_all_day_m);
            tv_day_m=itemView.findViewById(R.id.tv_day_m);
            tv_day_out_m=itemView.findViewById(R.id.tv_day_out_m);
            tv_size_out_m=itemView.findViewById(R.id.tv_size_out_m);
            v_line=itemView.findViewById(R.id.v_line);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Passing null turns off click reporting for all rows.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
