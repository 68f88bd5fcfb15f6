/*
 * Drives a RecyclerView tab strip over EnterpriseInfoTabBean items. A bean whose typeTab is
 * "TAB_SIGN" uses a separate layout with no name text, and every other bean shows its tabName.
 * selectpo holds the single selected index, and only that row shows its indicator. Selection
 * changes through setSelectpo, which skips out-of-range positions and does not fire the callback.
 * A tap also changes it: it sets selectpo, redraws all rows, then calls ClickItemCallback with the
 * position.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.EnterpriseInfoTabBean;

import java.util.List;

/**
 * Tab适配器
 */
public class EnterpriseInfoTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EnterpriseInfoTabBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Selected tab index; it starts at 0, so the first tab shows as selected before any call.
     */
    private int selectpo = 0;

    private ClickItemCallback clickItemCallback;

    public EnterpriseInfoTabAdapter(List<EnterpriseInfoTabBean> list, Context context) {
        mList = list;
        mContext = context;
        // Shared params, wrap width and match height, applied to each container because rows are
        // inflated with no parent.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 选中当前
     */
    public void setSelectpo(int position){
        // A null list, or a position at or past the end, leaves the selection unchanged and skips
        // the redraw.
        if (mList == null || position >= mList.size()) {
            return;
        }
        selectpo = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // typeTab must be non-null, since equals is called on it; "TAB_SIGN" gives view type 0,
        // anything else gives 1.
        if (mList.get(position).typeTab.equals("TAB_SIGN")) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Type 0 gets the sign layout and ImgsSignViewHolder; onBindViewHolder picks its binding
        // by instanceof on the holder.
        if (viewType == 0) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_charater_enterprise_info_tab_sign_item, null);
            vh = new EnterpriseInfoTabAdapter.ImgsSignViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_charater_enterprise_info_tab_item, null);
            vh = new EnterpriseInfoTabAdapter.ImgsViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnterpriseInfoTabBean bean = mList.get(position);
        if (holder instanceof EnterpriseInfoTabAdapter.ImgsSignViewHolder) {
            EnterpriseInfoTabAdapter.ImgsSignViewHolder mHolder = (EnterpriseInfoTabAdapter.ImgsSignViewHolder) holder;
            mHolder.ll_container.setLayoutParams(vp);
            // INVISIBLE rather than GONE keeps the indicator's space, so tab sizes stay the same
            // when the selection moves.
            mHolder.tv_indi.setVisibility(selectpo == position ? View.VISIBLE : View.INVISIBLE);
            // The order is: store the position, redraw all rows, then notify, so the callback runs
            // after the new selection is applied. Rebinding every row also refreshes each
            // listener's captured position.
            mHolder.ll_container.setOnClickListener(view -> {
                selectpo = position;
                notifyDataSetChanged();
                if (clickItemCallback != null) {
                    clickItemCallback.tabItemClick(position);
                }
            });
        } else {
            EnterpriseInfoTabAdapter.ImgsViewHolder mHolder = (EnterpriseInfoTabAdapter.ImgsViewHolder) holder;
            mHolder.ll_container.setLayoutParams(vp);
            mHolder.tv_name.setText(bean.tabName);
            mHolder.tv_indi.setVisibility(selectpo == position ? View.VISIBLE : View.INVISIBLE);
            mHolder.ll_container.setOnClickListener(view -> {
                selectpo = position;
                notifyDataSetChanged();
                if (clickItemCallback != null) {
                    clickItemCallback.tabItemClick(position);
                }
            });
        }
    }

    /**
     * Holder for the "TAB_SIGN" row: only a container and an indicator, with no name.
     */
    private class ImgsSignViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_indi;

        public ImgsSignViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;

            tv_indi = item.findViewById(R.id.tv_indi);
            ll_container = item.findViewById(R.id.ll_container);
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_name;
        public TextView tv_indi;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            tv_indi = item.findViewById(R.id.tv_indi);
            tv_name = item.findViewById(R.id.tv_name);
            ll_container = item.findViewById(R.id.ll_container);
        }
    }


    /**
     * Optional; with no callback set, taps still move the selection.
     */
    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

    /**
     * Tab点击回调
     */
    public interface ClickItemCallback {
        /**
         * Receives the tapped position after selectpo has been updated.
         */
        void tabItemClick(int position);
    }
}
