/*
 * Shows a RecyclerView list of regular shuttle lines built from HomeOrderListBean rows.
 * refreshData replaces or appends rows and can cap the list at five. Each bind fills a line card:
 * a tap on the card opens LineDetailActivity with the row's lineCode and id, and a tap on the
 * face-check icon reports the icon and position to ItemClickCallback. The constructor keeps the
 * caller's list object itself, so the clear and add calls here change that same list.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.HomeOrderListBean;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

//普通班车
public class OnOffWorkInnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomeOrderListBean.DataDTO.RowsDTO> mList;
    private String type;
    /**
     * Rows are inflated with a null parent, which drops the layout's root params, so every bind
     * applies these. vpNormal gives full width and wrap height; vpClear gives full width and a
     * fixed height from DensityUtil.dip2px(29.0F).
     */
    private ViewGroup.LayoutParams vpNormal;
    private ViewGroup.LayoutParams vpClear;

    /**
     * A false isAddData clears the list before adding. isOnFive then keeps only the first five
     * rows. Example: 3 rows held plus 4 appended with isOnFive true gives 7, trimmed to indexes
     * 0–4. A null mList, which the constructor allows, is first replaced by an empty list.
     */
    public void refreshData(boolean isAddData, List<HomeOrderListBean.DataDTO.RowsDTO> mListNew, boolean isOnFive) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (!isAddData) {
            mList.clear();
        }
        mList.addAll(mListNew);
        if (isOnFive) {
            if (mList.size() > 5) {
                mList = mList.subList(0, 5);
            }
        }
        notifyDataSetChanged();
    }

    public interface ItemClickCallback {
        void clickFaceCheck(View v, int pos);

        void clickClear();
    }

    private ItemClickCallback itemClickCallback;


    public OnOffWorkInnerAdapter(Context context, String type, List<HomeOrderListBean.DataDTO.RowsDTO> mList, ItemClickCallback itemClickCallback) {
        this.type = type;
        this.mList = mList;
        this.context = context;
        this.itemClickCallback = itemClickCallback;
        vpNormal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vpClear = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(29.0F));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 1 whatever the type string is, so onCreateViewHolder
        // inflates the line card layout for each row.
        if (type.equals("0")) {
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, or 0 when the list is null.
        if (type.equals("0")) {
            if (mList != null && mList.size() != 0) {
                return mList.size();
            }
        } else {
            if (mList != null) {
                return mList.size();
            }
            return 0;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the line card; any other type gets the row with the clear button.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.hh_item_buy_tickets, null);
            return new ImgsViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_buy_tickets_null, null);
            return new ImgsViewHolderNull(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeps RecyclerView from handing this holder to another position, so the position
        // captured by the click listeners below stays with this view.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            ImgsViewHolder holder1 = (ImgsViewHolder) holder;
            holder1.rl_container.setLayoutParams(vpNormal);
            holder1.tv_title.setText("线路名称：" + mList.get(position).lineName);
            // tv_title and tv_line are hidden together when Apputils.isEmpty reports lineName as
            // empty; the title text is still set with its label prefix.
            holder1.tv_title.setVisibility(!Apputils.isEmpty(mList.get(position).lineName) ? View.VISIBLE : View.GONE);
            holder1.tv_line.setVisibility(!Apputils.isEmpty(mList.get(position).lineName) ? View.VISIBLE : View.GONE);
            ActivityShiftPriceUtils.getCurrentListShiftPrice_Hh(holder1.tv_money, mList.get(position).id, StringUtil.getFormatCentPriceDealZero(mList.get(position).price), mList.get(position).companyId, "#000000");
            holder1.tv_time.setText(mList.get(position).startTime);
            boolean canFaceCheck = mList.get(position).canFaceCheck;
            holder1.img_face_type.setVisibility(canFaceCheck ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the price block's space when verifyType is not 0,
            // so the rest of the card does not shift.
            holder1.ll_money_layout.setVisibility(mList.get(position).verifyType == 0 ? View.VISIBLE : View.INVISIBLE);
            holder1.img_cancel_car_line.setVisibility(View.GONE);
            holder1.tv_start_address.setText(mList.get(position).onSiteName);
            holder1.tv_start_address.setTextColor(Color.parseColor("#000000"));
            holder1.tv_end_address.setText(mList.get(position).offSiteName);
            holder1.tv_end_address.setTextColor(Color.parseColor("#000000"));
            holder1.rl_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // position is the value captured at bind time, and the row is read again from
                    // mList when the tap happens.
                    LineDetailActivity.startActivity(context, mList.get(position).lineCode, mList.get(position).id, null,true);
                }
            });
            holder1.img_face_type.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    itemClickCallback.clickFaceCheck(holder1.img_face_type, position);
                }
            });
        } else if (holder instanceof ImgsViewHolderNull) {
            ImgsViewHolderNull holder2 = (ImgsViewHolderNull) holder;
            holder2.ll_container.setLayoutParams(vpClear);
            holder2.tv_clear.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // With no callback registered the tap does nothing. Otherwise the rows are
                    // cleared and redrawn before clickClear runs, so the callback sees an empty
                    // adapter.
                    if (itemClickCallback != null) {
                        mList.clear();
                        notifyDataSetChanged();
                        itemClickCallback.clickClear();
                    }
                }
            });
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public RelativeLayout rl_container;
        public ImageView img_face_type;
        public LinearLayout ll_money_layout;
        public TextView tv_start_address;
        public TextView tv_end_address;
        public TextView tv_time;
        public TextView tv_money;
        public TextView tv_title;
        public TextView tv_line;
        public ImageView img_cancel_car_line;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            tv_line = itemView.findViewById(R.id.tv_line);
            tv_title = itemView.findViewById(R.id.tv_title);
            rl_container = itemView.findViewById(R.id.rl_container);
            img_face_type = itemView.findViewById(R.id.img_face_type);
            tv_start_address = itemView.findViewById(R.id.tv_start_address);
            tv_end_address = itemView.findViewById(R.id.tv_end_address);
            ll_money_layout = itemView.findViewById(R.id.ll_money_layout);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_cancel_car_line = itemView.findViewById(R.id.img_cancel_car_line);
        }
    }

    private class ImgsViewHolderNull extends RecyclerView.ViewHolder {

        public LinearLayout ll_container;
        public TextView tv_clear;

        public ImgsViewHolderNull(View itemView) {
            super(itemView);
            tv_clear = itemView.findViewById(R.id.tv_clear);
            ll_container = itemView.findViewById(R.id.ll_container);
        }
    }
}
