/*
 * Shows a list of park rows in a RecyclerView, inflating one item_park view per row with its
 * address, a highlighted line count, and card and logo images loaded through Glide. The adapter
 * keeps the caller's list reference as its backing data, so refreshData changes that same list
 * before redrawing everything. Taps on an item's container go through DoubleClickListener and,
 * when a callback has been registered, hand the bound row to it.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.http.api.ParkApi;

import java.util.List;

public class ParkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ParkApi.ParkBean.DataDTO.RowsDTO> mList;
    private Context mContext;

    public ParkAdapter(List<ParkApi.ParkBean.DataDTO.RowsDTO> parkBean, Context context) {
        this.mContext = context;
        this.mList = parkBean;
    }

    /**
     * With isClear true the existing rows are dropped first, otherwise the new ones are appended.
     * Either way the whole list is redrawn. Unlike getItemCount, this needs a non-null list from
     * the constructor.
     */
    public void refreshData(boolean isClear, List<ParkApi.ParkBean.DataDTO.RowsDTO> list) {
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_park, null);
        return new ImgsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ParkApi.ParkBean.DataDTO.RowsDTO rowsBean = mList.get(position);
        // onCreateViewHolder only ever returns ImgsViewHolder, so this check always passes.
        if (holder instanceof ImgsViewHolder) {
            ImgsViewHolder imgsHolder = ((ImgsViewHolder) holder);
            imgsHolder.tv_addr.setText(rowsBean.address);
            // The label is followed by the count wrapped in bold red markup, so a lineCount of 5
            // shows the label and then a bold red 5.
            imgsHolder.tv_line_count.setText(Html.fromHtml("班次数量" + "  <font color = '#F86066'><b>" + rowsBean.lineCount + "</b></font>"));
            Glide.with(mContext).load(rowsBean.card).into(imgsHolder.iv_card);
            Glide.with(mContext).load(rowsBean.logo).into(imgsHolder.iv_logo);
            // A fresh listener is attached on every bind, replacing the one from the row this
            // recycled view showed before, so clicks report the current row.
            imgsHolder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The callback is read at click time, so one registered after binding still
                    // gets clicks. With none set, the tap does nothing.
                    if (clickItemCallback != null)
                        clickItemCallback.dateItemClick(rowsBean);
                }
            });
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_addr;
        public TextView tv_line_count;
        public ImageView iv_card;
        public ImageView iv_logo;
        public LinearLayout ll_container;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            tv_addr = itemView.findViewById(R.id.tv_addr);
            iv_card = itemView.findViewById(R.id.iv_card);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            ll_container = itemView.findViewById(R.id.ll_container);
            tv_line_count = itemView.findViewById(R.id.tv_line_count);
        }
    }

    /**
     * This is the single optional listener, and it stays null until setClickItemCallback is
     * called.
     */
    private ClickItemCallback clickItemCallback;

    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

    public interface ClickItemCallback {
        void dateItemClick(ParkApi.ParkBean.DataDTO.RowsDTO parkBean);
    }
}
