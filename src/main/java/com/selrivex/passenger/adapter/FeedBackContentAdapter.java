/*
 * Shows the detail options of a feedback type as a single-choice list. A tap stores the row's
 * layout position in layoutPosition and redraws every row, so only that row gets the white text
 * and selected background. getLayoutContent and getLayoutPosition let the caller read the choice,
 * and clearIndex empties both the list and the selection.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.selrivex.passenger.bean.FeedBackTypeBean;

import java.util.ArrayList;
import java.util.List;

public class FeedBackContentAdapter extends RecyclerView.Adapter {

    private List<FeedBackTypeBean.DataDTO.FeedbackTypesDTO.DetailsDTO> list = new ArrayList<>();

    private Context mContext;
    /**
     * Holds the selected row index; -1 means nothing is selected.
     */
    private int layoutPosition = -1;  //-1 表示没有选中

    public FeedBackContentAdapter(Context context) {
        this.mContext = context;
    }

    public void addItems(List<FeedBackTypeBean.DataDTO.FeedbackTypesDTO.DetailsDTO> detailsDTOList) {
        list.clear();
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not show here. layoutPosition is kept, so a previous selection index carries over to
        // the new items.
        list.addAll(detailsDTOList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_content, parent, false);
        return new FeedBackTypeViewHolder(view);
    }


    static class FeedBackTypeViewHolder extends RecyclerView.ViewHolder {

        TextView feed_type;

        public FeedBackTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            feed_type = itemView.findViewById(R.id.feed_type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FeedBackTypeViewHolder) {
            FeedBackTypeViewHolder cHolder = (FeedBackTypeViewHolder) holder;
            cHolder.itemView.setOnClickListener(v -> {
                // The holder's layout position is read at click time rather than using the
                // position captured when the row was bound.
                layoutPosition = cHolder.getLayoutPosition();
                notifyDataSetChanged();
            });

            cHolder.feed_type.setText(list.get(position).text);
            // Colour and background are set in both cases, so a recycled row loses any earlier
            // selection styling.
            cHolder.feed_type.setTextColor(Color.parseColor(position == layoutPosition ? "#ffffff" : "#BABABA"));

            if (position == layoutPosition) {
                cHolder.feed_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_15_5_scorner_green));
            } else {
                cHolder.feed_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_15_5_stroke_dddddd));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void showContent(List<FeedBackTypeBean.DataDTO.FeedbackTypesDTO.DetailsDTO> pList) {
        list.clear();
        list.addAll(pList);
        notifyDataSetChanged();
    }

    public void clearIndex() {
        layoutPosition = -1;
        list.clear();
        notifyDataSetChanged();
    }

    public String getLayoutContent() {
        String str = "";
        try {
            // Returns the selected item's text, or an empty string when nothing is selected or the
            // index is past the current list end, since that exception is caught and ignored.
            str = layoutPosition != -1 ? list.get(layoutPosition).text : "";
        } catch (Exception e) {
        }
        return str;
    }

    public int getLayoutPosition() {
        return layoutPosition;
    }
}
