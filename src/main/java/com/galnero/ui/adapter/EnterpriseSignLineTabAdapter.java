/*
 * Shows a RecyclerView of text tabs from EnterpriseSignLineTabBean, all using one layout and one
 * holder type. The tab at selectpo gets white text on a filled background, and the rest get dark
 * text on an outlined one. The selection moves through setSelectpo, which fires no callback. It
 * also moves on a tap, which logs, stores the position, redraws all rows and reports it through
 * ClickItemCallback.dateItemClick.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.EnterpriseSignLineTabBean;

import java.util.List;

/**
 * Tab适配器
 */
public class EnterpriseSignLineTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EnterpriseSignLineTabBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Starts at 0, so the first tab is styled as selected until a tap or setSelectpo changes it.
     */
    private int selectpo = 0;

    private ClickItemCallback clickItemCallback;

    public EnterpriseSignLineTabAdapter(List<EnterpriseSignLineTabBean> list, Context context) {
        mList = list;
        mContext = context;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 选中当前
     */
    public void setSelectpo(int position) {
        // A null list, or a position at or past the end, leaves the selection and styling
        // untouched.
        if (mList == null || position >= mList.size()) {
            return;
        }
        selectpo = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every row; there is no getItemViewType override, so all rows share view
        // type 0.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_charater_enterprise_type_tab_item, null);
        return new EnterpriseSignLineTabAdapter.ImgsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnterpriseSignLineTabBean bean = mList.get(position);
        if (holder instanceof EnterpriseSignLineTabAdapter.ImgsViewHolder) {
            ImgsViewHolder mHolder = (ImgsViewHolder) holder;
            // Rows are inflated with no parent, so the shared wrap-width, match-height params are
            // set here.
            mHolder.ll_container.setLayoutParams(vp);
            mHolder.tv_name.setText(bean.tabName);
            // Selected rows get "#ffffff" text on shape_14_corner_25b94a, the others "#333333" on
            // shape_14_stroke_dddddd. Setting both on every bind stops a recycled row from keeping
            // the old style.
            mHolder.tv_name.setTextColor(Color.parseColor(selectpo== position?"#ffffff":"#333333"));
            mHolder.tv_name.setBackground(mContext.getResources().getDrawable(selectpo== position?R.drawable.shape_14_corner_25b94a:R.drawable.shape_14_stroke_dddddd));
            mHolder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("测试点击: ","点击时间出发");
                    // Stores the position and redraws all rows before notifying, so the callback
                    // sees the new selection already drawn.
                    selectpo = position;
                    notifyDataSetChanged();
                    if (clickItemCallback != null) {
                        clickItemCallback.dateItemClick(position);
                    }
                }
            });
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_name;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            tv_name = item.findViewById(R.id.tv_name);
            ll_container = item.findViewById(R.id.ll_container);
        }
    }


    /**
     * Optional; with no callback, taps still restyle the tabs.
     */
    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

    /**
     * Tab点击回调
     */
    public interface ClickItemCallback {
        /**
         * Receives the tapped tab's position after selectpo is set and a redraw has been
         * requested.
         */
        void dateItemClick(int position);
    }
}
