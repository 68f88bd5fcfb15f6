/*
 * Shows a horizontal row of text tabs with one tab highlighted. selectpo holds the highlighted
 * index. Binding gives that tab white text and the filled background, and every other tab gray
 * text on the white shape. Tapping a tab moves the highlight and then reports the position to an
 * optional ClickItemCallback. setSelectpo lets the owner move the highlight from outside. Every
 * tab has a fixed size: the width comes from AmityHorizontalCtScrollView.dpItemWidth and the
 * height is 44 dp.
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
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;

import java.util.List;

public class CharaterItemScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mList;
    private Context mContext;
    private ClickItemCallback clickItemCallback;
    /**
     * Index of the highlighted tab; the first tab is highlighted until it changes.
     */
    private int selectpo = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private ViewGroup.LayoutParams vp;

    public void setSelectpo(int selectpo) {
        // A null list or an index at or past the list end is ignored and the current highlight
        // stays. A valid index redraws every tab, so the previously highlighted tab loses its
        // colors.
        if (mList != null && selectpo < mList.size()) {
            this.selectpo = selectpo;
            this.notifyDataSetChanged();
        }
    }

    public CharaterItemScrollAdapter(List<String> mList, Context context) {
        this.mContext = context;
        this.mList = mList;
        // The width is read once here, so a later change to that static field does not resize tabs
        // made by this adapter.
        itemWidth = AmityHorizontalCtScrollView.dpItemWidth;
        // 44 dp converted to pixels for this context's screen density.
        itemHeight = DensityUtils.dip2px(mContext, 44);
        // One params instance is shared by every tab.
        vp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewImgs = LayoutInflater.from(mContext).inflate(R.layout.item_charater_tab_item, null);
        return new ImgsViewHolder(viewImgs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImgsViewHolder) {
            String typeDes = mList.get(position);
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).tv_tab.setText(typeDes);
            ((ImgsViewHolder) holder).tv_tab.setTextColor(Color.parseColor(selectpo == position ? "#ffffff" : "#666666"));
            ((ImgsViewHolder) holder).tv_tab.setBackground(mContext.getResources().getDrawable(selectpo == position ?
                    R.drawable.shape_14_corner_25b94a : R.drawable.shape_14_corner_white));
            ((ImgsViewHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The highlight is updated before the callback runs, so the owner already sees
                    // the new tab selected. position is the value captured when this row was last
                    // bound.
                    selectpo = position;
                    notifyDataSetChanged();
                    if (clickItemCallback != null) {
                        clickItemCallback.dateItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Optional; with null set, taps still move the highlight but nothing is reported.
     */
    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_tab;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            ll_container = item.findViewById(R.id.ll_container);
            tv_tab = item.findViewById(R.id.tv_tab);
        }
    }

    public interface ClickItemCallback {
        public void dateItemClick(int position);
    }
}
