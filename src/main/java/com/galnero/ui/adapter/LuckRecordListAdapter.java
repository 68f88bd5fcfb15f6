/*
 * Lists lottery draw records in fixed 44 dp rows showing the draw time, the result and extra
 * detail. refreshList either replaces the rows or appends a page to them. Each bind fills the
 * three text views from the record at that position, and empty values are shown as blank.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.LuckRecordListBean;
import com.galnero.utils.Apputils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LuckRecordListBean.DataDTO.RowsDTO> mList;
    private ViewGroup.LayoutParams vpItem;

    public LuckRecordListAdapter(Context context) {
        this.context = context;
        vpItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44));
        // Starts empty and is only cleared or extended in place by refreshList, never replaced.
        mList = new ArrayList<>();
    }

    /**
     * When fresh is true the rows are replaced; when false the page is appended after the current
     * rows. A null page adds nothing but still redraws, so a fresh call with null empties the
     * list.
     */
    public void refreshList(boolean fresh, List<LuckRecordListBean.DataDTO.RowsDTO> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (fresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_luck_pan_list, null);
        return new WeekCarListHolder(view);
    }

    private String getDealString(String string) {
        // Turns whatever Apputils.isEmpty treats as empty into an empty string before it reaches
        // setText.
        if (Apputils.isEmpty(string))
            return "";
        return string;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder as not recyclable while it is bound, so its row is not reused for
        // another position.
        holder.setIsRecyclable(false);
        LuckRecordListBean.DataDTO.RowsDTO orderInfo = mList.get(position);
        if (holder instanceof WeekCarListHolder) {
            ((WeekCarListHolder) holder).ll_container.setLayoutParams(vpItem);
            try {
                ((WeekCarListHolder) holder).tv_time.setText(getDealString(orderInfo.LotteryTime));
                // The result text "谢谢" leaves the amount column blank; any other result is shown
                // as it is.
                String desc = getDealString(orderInfo.LotteryResultDesc);
                ((WeekCarListHolder) holder).tv_money.setText(desc.equals("谢谢") ? "" : desc);
                ((WeekCarListHolder) holder).tv_des.setText(getDealString(orderInfo.LotteryResultExpandDesc));
            } catch (Exception e) {
            }
        }
    }

    private class WeekCarListHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_des, tv_time, tv_money;
        public RelativeLayout ll_container;

        public WeekCarListHolder(View item) {
            super(item);
            this.item = item;
            tv_des = item.findViewById(R.id.tv_des);
            tv_time = item.findViewById(R.id.tv_time);
            tv_money = item.findViewById(R.id.tv_money);
            ll_container = item.findViewById(R.id.ll_container);
        }
    }
}
