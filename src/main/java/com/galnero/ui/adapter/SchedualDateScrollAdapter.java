/*
 * Drives a horizontal strip of date cells, each with two lines of text, where one cell is marked
 * selected by selectpo. Tapping a cell or calling setTimeSelect moves the selection, redraws every
 * cell so the old one loses its highlight, and reports the chosen apiTime and index to the
 * ClickItemCallback. Cell width is read from AmityHorizontalCtScrollView.dpItemWidth once, at
 * construction. mList must not be null, because getItemCount reads it directly.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.data.SchedualDateBean;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;

import java.util.List;

public class SchedualDateScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SchedualDateBean> mList;
    /**
     * Index of the highlighted cell. It starts at 0, so the first date is selected before any tap,
     * and it is not range-checked against mList.
     */
    private int selectpo = 0;
    private ViewGroup.LayoutParams vp;
    private int itemWidth = 0;
    private int itemHeight = 0;


    public SchedualDateScrollAdapter(List<SchedualDateBean> mList, Context context) {
        this.mContext = context;
        this.mList = mList;
        // item宽度
        itemWidth = AmityHorizontalCtScrollView.dpItemWidth;
        itemHeight = DensityUtils.dip2px(mContext, 51);
        // Fixes each cell at itemWidth by 51dp. itemWidth is read only once, so later changes to
        // dpItemWidth do not reach these cells.
        vp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }

    public int getSelectpo() {
        return selectpo;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_schedual_date, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImgsViewHolder) {
            SchedualDateBean item = mList.get(position);
            ImgsViewHolder imgsViewHolder = (ImgsViewHolder) holder;
            imgsViewHolder.ll_container.setLayoutParams(vp);
            imgsViewHolder.tv_top_time.setText(item.timeTop);
            imgsViewHolder.tv_bottom_time.setText(item.timeBottom);
            // The selected cell gets #25B94A text on shape_8_conrner_ffffff. All other cells get
            // white text on skin_title_bg.
            imgsViewHolder.tv_top_time.setTextColor(Color.parseColor(selectpo == position ? "#25B94A" : "#ffffff"));
            imgsViewHolder.tv_bottom_time.setTextColor(Color.parseColor(selectpo == position ? "#25B94A" : "#ffffff"));
            imgsViewHolder.ll_container.setBackground(mContext.getResources().getDrawable(selectpo == position ? R.drawable.shape_8_conrner_ffffff : R.drawable.skin_title_bg));

            imgsViewHolder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A full redraw is needed so the previously selected cell is rebound and drops
                    // its highlight. The position captured at this bind becomes the new index.
                    selectpo = position;
                    notifyDataSetChanged();
                    if(clickItemCallback!=null){
                        clickItemCallback.dateItemClick(item.apiTime,position);
                    }
                }
            });
        }
    }

    /**
     * Selects the first cell whose apiTime occurs inside the given string, then redraws and fires
     * the callback as a tap would. Example: with cells "A1" and "B2", the argument "B2 extra"
     * picks index 1. With no match nothing changes and no callback fires.
     */
    public void setTimeSelect(String apiTime) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (apiTime.contains(mList.get(i).apiTime)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            selectpo = index;
            notifyDataSetChanged();
            if (clickItemCallback != null) {
                clickItemCallback.dateItemClick(mList.get(selectpo).apiTime, selectpo);
            }
        }

    }



    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        //时间
        public TextView tv_top_time;
        public TextView tv_bottom_time;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            this.ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            this.tv_top_time = (TextView) itemView.findViewById(R.id.tv_top_time);
            this.tv_bottom_time = (TextView) itemView.findViewById(R.id.tv_bottom_time);
        }
    }


    /**
     * Receives the selected cell's apiTime and index, both after a tap and after a matching
     * setTimeSelect.
     */
    public interface ClickItemCallback {
        void dateItemClick(String timeApi,int po);
    }

    private ClickItemCallback clickItemCallback;

    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

}
