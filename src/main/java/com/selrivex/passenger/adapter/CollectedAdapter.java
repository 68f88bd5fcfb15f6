/*
 * Shows line rows in a RecyclerView, one item_collected_line view per row, and reports taps to one
 * optional listener by adapter position. The caller replaces the whole data set through addItems.
 * addItems clears the backing list before copying the new rows, so each call shows only the latest
 * rows. onBindViewHolder then fills the holder's five text views from the row at that position.
 * The listener may be set before or after binding, because the click lambda reads the field at tap
 * time.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.HomeOrderListBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the collected lines: name, departure time, boarding and alighting stops and the
 * price of each line. addItems replaces the rows.
 */
public class CollectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing rows owned by the adapter and changed only through addItems, so getItemCount and
     * binding read the same list.
     */
    private List<HomeOrderListBean.DataDTO.RowsDTO> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CollectedAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addItems(List<HomeOrderListBean.DataDTO.RowsDTO> rows) {
        // Clearing first makes this a replace rather than an append. A null rows list would throw
        // in addAll after the old rows are already gone.
        list.clear();
        list.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_collected_line, viewGroup, false);
        return new CollectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollectedViewHolder viewHolder = (CollectedViewHolder) holder;
        HomeOrderListBean.DataDTO.RowsDTO row = list.get(position);
        viewHolder.tv_title.setText("线路名称：" + row.lineName);
        // The title is hidden when Apputils.isEmpty reports the name empty, even though the
        // prefixed text was set just above.
        viewHolder.tv_title.setVisibility(!Apputils.isEmpty(row.lineName) ? View.VISIBLE : View.GONE);
        viewHolder.tv_time.setText(row.startTime);
        viewHolder.tv_start_address.setText(row.onSiteName);
        viewHolder.tv_end_address.setText(row.offSiteName);
        viewHolder.tv_money.setText(StringUtil.getFormatCentPriceDealZero(row.price));
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition is read at tap time instead of capturing position, so the
                // index stays correct after rows shift. It is NO_POSITION (-1) if the holder was
                // already removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class CollectedViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_time, tv_start_address, tv_end_address, tv_money;

        CollectedViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_start_address = view.findViewById(R.id.tv_start_address);
            tv_end_address = view.findViewById(R.id.tv_end_address);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }
}
