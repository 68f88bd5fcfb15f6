/*
 * Lists orders as item_order_list rows showing a status label, price, route endpoints, ticket
 * dates, start time and ticket count. The list is filled by addItems, refreshData and addData, and
 * onBindViewHolder reads rows from it by position. Tapping a row passes its orderNumber to the
 * listener registered through setOnItemClickListener.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.utils.StringUtil;
import com.selrivex.passenger.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面  列表item项
 */
public class OrderListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<OrderInfo.DataDTO.RowsDTO> list = new ArrayList<>();

    public OrderListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all rows with itemsBeans, like refreshData but without its null-list guard.
     */
    public void addItems(List<OrderInfo.DataDTO.RowsDTO> itemsBeans) {
        list.clear();
        list.addAll(itemsBeans);
        notifyDataSetChanged();
    }

    /**
     * Compares compareNum with the field i, which starts at 0: a larger compareNum appends, an
     * equal one keeps the current rows, and a smaller one replaces them. notifyDataSetChanged runs
     * in every case. For example, with i at 0, compareNum 1 appends and compareNum 0 changes
     * nothing.
     */
    public void addItems(List<OrderInfo.DataDTO.RowsDTO> itemsBeans, int compareNum) {
        if (compareNum > i) {
            list.addAll(itemsBeans);
        } else if (compareNum == i) {
        } else {
            list.clear();
            list.addAll(itemsBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so caller edits show up after the next
     * notify.
     */
    public List<OrderInfo.DataDTO.RowsDTO> getItems() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, viewGroup, false);
        return new OrderListViewHolder(view);
    }

    /**
     * Threshold read by addItems(list, compareNum); it starts at 0.
     */
    private int i = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderListViewHolder) {
            OrderListViewHolder viewHolder = (OrderListViewHolder) holder;
            // The default background is reset first so a reused holder that last showed a status-0
            // order does not keep the red image.
            viewHolder.img_bg.setImageResource(R.mipmap.img_scheudal_normal);
            // Statuses other than 0, 1 and 2 set no text or colour, so such a row shows whatever
            // the reused holder last displayed.
            switch (list.get(position).status) {
                case 0:
                    viewHolder.tv_type.setText("待支付");
                    viewHolder.img_bg.setImageResource(R.mipmap.img_scheudal_red);
                    viewHolder.tv_type.setTextColor(Color.parseColor("#FF3939"));
                    break;
                case 1:
                    viewHolder.tv_type.setText("已支付");
                    viewHolder.tv_type.setTextColor(Color.parseColor("#6AD986"));
                    break;
                case 2:
                    viewHolder.tv_type.setText("已取消");
                    viewHolder.tv_type.setTextColor(Color.parseColor("#CCCCCC"));
                    break;

            }
            // Refund status 8 is checked after the switch, so it overrides any status label with
            // the refunded text and grey colour.
            if (list.get(position).refundStatus == 8) {
                viewHolder.tv_type.setText("已退款");
                viewHolder.tv_type.setTextColor(Color.parseColor("#CCCCCC"));
            }
            final OrderInfo.DataDTO.RowsDTO dto = list.get(position);

            // The listener receives the order number captured for this position, and the adapter
            // then rebinds all rows.
            viewHolder.itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(dto.orderNumber);
                }
                notifyDataSetChanged();
            });

            // price is multiplied by 100 before being passed to the cent formatter, so 12.5 is
            // passed as 1250.0.
            viewHolder.tv_price.setText(StringUtil.getFormatCentPriceDealZero((dto.price * 100.0)));
            // Prefixing an empty string turns a null field into the text "null".
            viewHolder.star_address.setText("" + dto.itemNameExt1);
            viewHolder.end_address.setText("" + dto.itemNameExt2);
            // Shows ticketFirstDay alone when ticketLastDay is null or empty; otherwise it shows
            // the pattern A至B.
            viewHolder.tv_time1.setText(dto.ticketFirstDay + (dto.ticketLastDay == null ||
                    dto.ticketLastDay.equals("") ? "" : "至" + dto.ticketLastDay));
            viewHolder.tv_time2.setText("" + dto.startTime);
            // Shows the line type name, a space, then itemNumber followed by 张.
            viewHolder.ordercar_type.setText(dto.lineTypeName + " " + dto.itemNumber + "张");
        }
    }

    static class OrderListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_type, tv_price, tv_time1, tv_time2, ordercar_type, star_address, end_address;
        ImageView img_bg;

        public OrderListViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.carpay_type);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
            tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
            ordercar_type = (TextView) view.findViewById(R.id.ordercar_type);
            star_address = (TextView) view.findViewById(R.id.star_address);
            end_address = (TextView) view.findViewById(R.id.end_address);
            img_bg = (ImageView) view.findViewById(R.id.img_bg);
        }
    }

    /**
     * The null check recreates the list before it is cleared and refilled.
     */
    public void refreshData(List<OrderInfo.DataDTO.RowsDTO> itemsBeans) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(itemsBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and rebinds everything.
     */
    public void addData(List<OrderInfo.DataDTO.RowsDTO> itemsBeans) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(itemsBeans);
        notifyDataSetChanged();
    }
    // 定义点击事件接口
    public interface OnItemClickListener {
        void onItemClick(String orderNo);
    }

    // 设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    /**
     * This stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener onItemClickListener;
}
