/*
 * Shows feedback types as a single-choice list with a selected or unselected icon on each row. A
 * tap records the row's layout position, redraws every row so only that one shows the selected
 * icon, then passes the bound position to the optional listener. getLayoutContent returns the
 * chosen type's desc to the caller.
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

import com.galnero.R;
import com.selrivex.passenger.bean.FeedBackTypeBean;

import java.util.ArrayList;
import java.util.List;

public class FeedBackTypeAdapter extends RecyclerView.Adapter {

    private List<FeedBackTypeBean.DataDTO.FeedbackTypesDTO> list = new ArrayList<>();

    private Context mContext;
    private int layoutPosition = -1;  //-1 表示没有选中

    public FeedBackTypeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given types into the adapter's own list. layoutPosition is not reset, so an
     * earlier selection index carries over.
     */
    public void addItems(List<FeedBackTypeBean.DataDTO.FeedbackTypesDTO> feedbackTypesDTOList) {
        list.clear();
        list.addAll(feedbackTypesDTOList);
        notifyDataSetChanged();
    }

    //当前选中反馈类型
    public String getLayoutContent() {
        String str = "";
        try {
            // An empty string means nothing is selected or the stored index no longer fits the
            // list; the out-of-range exception is caught and ignored.
            str = layoutPosition != -1 ? list.get(layoutPosition).desc : "";
        } catch (Exception e) {

        }
        return str;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_type, parent, false);
        return new FeedBackTypeViewHolder(view);
    }


    static class FeedBackTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView feed_image;
        TextView feed_type;

        public FeedBackTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            feed_image = itemView.findViewById(R.id.feed_image);
            feed_type = itemView.findViewById(R.id.feed_type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FeedBackTypeViewHolder) {
            FeedBackTypeViewHolder cHolder = (FeedBackTypeViewHolder) holder;
            cHolder.itemView.setOnClickListener(v -> {
                // The selection is updated and all rows redrawn before the listener runs, so the
                // listener already sees the new getLayoutPosition value.
                layoutPosition = cHolder.getLayoutPosition();
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });

            // Both icons are set explicitly because recycled holders keep their last image.
            if (position == layoutPosition) {
                cHolder.feed_image.setImageResource(R.drawable.icon_pay_selection);
            } else {
                cHolder.feed_image.setImageResource(R.mipmap.img_circle_select_no);
            }
            cHolder.feed_type.setText(list.get(position).desc);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Null until setOnItemClickListener is called; taps still change the selection without it.
     */
    private OnItemClickListener onItemClickListener;

    public int getLayoutPosition() {
        return layoutPosition;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
