/*
 * Feeds a RecyclerView with chartered-car order rows, each showing a status, start and end places,
 * an amount, a start time and a trip kind. Data enters through the two addItems overloads, which
 * replace or extend the shared list and then refresh everything. onBindViewHolder reads the row at
 * each position. A tap on a row refreshes the list and passes that row's position to the
 * registered OnItemClickListener.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.selrivex.passenger.bean.CharteredOrderListInfo;

import java.util.ArrayList;
import java.util.List;

public class CharteredOrderListAdapter extends RecyclerView.Adapter {
    List<CharteredOrderListInfo.OrderListBean> list = new ArrayList<>();
    Context mContext;
    /**
     * This value is compared with the type argument of the paged addItems; nothing in this class
     * changes it, so it stays 0.
     */
    int page = 0;

    public CharteredOrderListAdapter(Context context) {
        this.mContext = context;
    }

    public void addItems(List<CharteredOrderListInfo.OrderListBean> bean) {
        list.clear();
        list.addAll(bean);
        notifyDataSetChanged();
    }

    //显示分页组件数据
    public void addItems(List<CharteredOrderListInfo.OrderListBean> bean, int type) {
        // Because page is 0, a positive type appends a further page, a negative type replaces the
        // list, and 0 keeps the list unchanged but still refreshes.
        if (type > page) {
            list.addAll(bean);
        } else if (type != page) {
            list.clear();
            list.addAll(bean);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false);
        return new CharteredOrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CharteredOrderListViewHolder) {
            ((CharteredOrderListViewHolder) holder).tv_type.setText(list.get(position).getStatus_name());
            ((CharteredOrderListViewHolder) holder).star_address.setText(list.get(position).getStart_place_detail());
            ((CharteredOrderListViewHolder) holder).end_address.setText(list.get(position).getEnd_place_detail());
            // The amount is read as hundredths: "12345" parses to 12345.0 and shows as 123.45. The
            // start time is then cut at fixed offsets, so text shaped like yyyy-MM-dd HH:mm:ss
            // gives MM-dd for the first label and a space plus HH:mm for the second.
            String advance_amount = list.get(position).getAdvance_amount();
            ((CharteredOrderListViewHolder) holder).tv_price.setText("" + Double.parseDouble(advance_amount) / 100);
            ((CharteredOrderListViewHolder) holder).tv_time1.setText(list.get(position).getStart_time().substring(5, 10));
            ((CharteredOrderListViewHolder) holder).tv_time2.setText(" " + list.get(position).getStart_time().substring(11, 16));
            String tripType = list.get(position).getTrip_type();
            // The checks run in order on substrings, so a value holding several digits takes the
            // first match: "13" shows the one-way label. A value holding none of 1, 2 or 3 leaves
            // whatever label the recycled view already had.
            if (tripType.contains("1")) {
                ((CharteredOrderListViewHolder) holder).ordercar_type.setText("单程");
            } else if (tripType.contains("2")) {
                ((CharteredOrderListViewHolder) holder).ordercar_type.setText("往返");
            } else if (tripType.contains("3")) {
                ((CharteredOrderListViewHolder) holder).ordercar_type.setText("包天");
            }
            ((CharteredOrderListViewHolder) holder).itemView.setOnClickListener(v -> {
                // The position passed on is the one captured at bind time, and the full refresh
                // runs before the listener is called.
                notifyDataSetChanged();

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's seven text views once per inflated item view, so each bind reuses them
     * instead of searching again.
     */
    static class CharteredOrderListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView star_address;
        TextView tv_price;
        TextView end_address;
        TextView tv_time1;
        TextView tv_time2;
        TextView ordercar_type;

        public CharteredOrderListViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.carpay_type);
            star_address = itemView.findViewById(R.id.star_address);
            tv_price = itemView.findViewById(R.id.tv_price);
            end_address = itemView.findViewById(R.id.end_address);
            tv_time1 = itemView.findViewById(R.id.tv_time1);
            tv_time2 = itemView.findViewById(R.id.tv_time2);
            ordercar_type = itemView.findViewById(R.id.ordercar_type);
        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Only one listener is kept: a new call replaces the old one, and passing null stops tap
     * callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
