/*
 * Binds a list of withdrawal records into RecyclerView rows that all use one holder type. The
 * caller passes an initial list, which may be null, and then feeds pages through refreshData,
 * which either replaces or appends rows and then redraws everything. Each bind reads the record's
 * status code to choose the state label, its color and whether a remark line shows, and reads the
 * channel code to pick an icon. Amounts are split across two text views through
 * Apputils.dealMoney, and a balance line appears only for status 4.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.DistributorWithdrawMonthPageBean;
import com.galnero.utils.Apputils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TxRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows. This may be null until refreshData creates it, which is why getListSize and
     * getItemCount both guard against null.
     */
    private List<DistributorWithdrawMonthPageBean.DataBean.RowsBean> mList;
    private Context context;
    private ClickItemCallBack clickItemCallBack;
    /**
     * One shared params object, full width and 82dp converted to pixels, is applied to every row
     * container on bind so that all rows get the same fixed height.
     */
    private ViewGroup.LayoutParams vp;

    public TxRecordAdapter(Context context, List<DistributorWithdrawMonthPageBean.DataBean.RowsBean> list) {
        this.context = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(82));
    }

    public int getListSize() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * When isMore is false the current rows are replaced, and when it is true the new list is
     * appended. For example, with 10 rows held, a call with isMore=true and 10 new rows leaves 20,
     * while isMore=false leaves 10. The list must be non-null because addAll reads it directly.
     */
    public void refreshData(boolean isMore, List<DistributorWithdrawMonthPageBean.DataBean.RowsBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (!isMore) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root's layout_ attributes from the XML are
        // not applied; the width and height come from vp in onBindViewHolder instead.
        View v = LayoutInflater.from(context).inflate(R.layout.itemlayout_tx_record, null);
        return new ImgsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Marks the holder as not reusable, so RecyclerView does not hand this row view to another
        // position.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            final DistributorWithdrawMonthPageBean.DataBean.RowsBean item = mList.get(position);
            ImgsViewHolder newHolder = (ImgsViewHolder) holder;
            newHolder.ll_container.setLayoutParams(vp);
            // applyWithdrawTime is converted to its decimal string form before TimeUtil formats
            // it.
            newHolder.tv_time.setText(TimeUtil.formatTimeYmdHms(String.valueOf(item.applyWithdrawTime)));

            // Status codes map as follows: 0 and 1 get a label in the main color, 4 gets a success
            // label, and 2 and 5 get a label in the warning color with the remark shown as the
            // reason. Any other code hides both texts. Each branch sets both visibilities
            // explicitly.
            if (item.status == 0 || item.status == 1) {
                newHolder.tv_state.setText(item.status == 0 ? "等待审批" : "审批通过");
                newHolder.tv_state.setTextColor(context.getResources().getColor(R.color.color_main));
                newHolder.tv_state.setVisibility(View.VISIBLE);
                newHolder.tv_fail_reason.setVisibility(View.GONE);
            } else if (item.status == 4) {
                newHolder.tv_state.setText("发放成功");
                newHolder.tv_state.setTextColor(context.getResources().getColor(R.color.color_main));
                newHolder.tv_state.setVisibility(View.VISIBLE);
                newHolder.tv_fail_reason.setVisibility(View.GONE);
            } else if (item.status == 2 || item.status == 5) {
                newHolder.tv_state.setText(item.status == 2 ? "审批拒绝" : "发放失败");
                newHolder.tv_state.setTextColor(context.getResources().getColor(R.color.color_warn_text));
                newHolder.tv_fail_reason.setText(item.remark);
                newHolder.tv_state.setVisibility(View.VISIBLE);
                newHolder.tv_fail_reason.setVisibility(View.VISIBLE);
            } else {
                newHolder.tv_state.setVisibility(View.GONE);
                newHolder.tv_fail_reason.setVisibility(View.GONE);
            }

            // Channels 1 and 2 each pick their own icon. Other values use INVISIBLE rather than
            // GONE, so the icon keeps its space and the row layout does not shift.
            if (item.channel == 1) {
                newHolder.img_tx_type.setImageResource(R.mipmap.img_tx_data_wx);
                newHolder.img_tx_type.setVisibility(View.VISIBLE);
            } else if (item.channel == 2) {
                newHolder.img_tx_type.setImageResource(R.mipmap.img_tx_data_zfb);
                newHolder.img_tx_type.setVisibility(View.VISIBLE);
            } else {
                newHolder.img_tx_type.setVisibility(View.INVISIBLE);
            }
            newHolder.tv_money_type_top.setText("-¥");
            // dealMoney is called on the same amount twice, once with true and once with false, to
            // fill two adjacent text views; how the value is split is decided inside Apputils.
            newHolder.tv_top_money1.setText(Apputils.dealMoney(item.withdrawAmount, true));
            newHolder.tv_top_money2.setText(Apputils.dealMoney(item.withdrawAmount, false));
            // Only status 4 shows the balance line. For example, a row with status 5 hides
            // ll_left_money and leaves the bottom money texts unset.
            if (item.status == 4) {
                newHolder.ll_left_money.setVisibility(View.VISIBLE);
                newHolder.tv_money_type_bottom.setText("余额¥");
                newHolder.tv_bottom_money1.setText(Apputils.dealMoney(item.balanceAmount, true));
                newHolder.tv_bottom_money2.setText(Apputils.dealMoney(item.balanceAmount, false));
            } else {
                newHolder.ll_left_money.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    /**
     * Callback contract that receives a row position and an integer id.
     */
    public interface ClickItemCallBack {
        void clickDetails(int position, int id);
    }

    /**
     * Looks up every child view once from the inflated item layout, so binding never repeats
     * findViewById.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {

        public View item;
        private TextView tv_time;
        private TextView tv_state;
        private ImageView img_tx_type;
        private TextView tv_money_type_top;
        private TextView tv_money_type_bottom;
        public LinearLayout ll_container;
        private LinearLayout ll_left_money;
        private TextView tv_top_money1;
        private TextView tv_top_money2;
        private TextView tv_bottom_money1;
        private TextView tv_bottom_money2;
        private TextView tv_fail_reason;


        public ImgsViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            ll_container = itemView.findViewById(R.id.ll_container);
            ll_left_money = itemView.findViewById(R.id.ll_left_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_state = itemView.findViewById(R.id.tv_state);
            img_tx_type = itemView.findViewById(R.id.img_tx_type);
            tv_money_type_top = itemView.findViewById(R.id.tv_money_type_top);
            tv_money_type_bottom = itemView.findViewById(R.id.tv_money_type_bottom);
            tv_top_money2 = itemView.findViewById(R.id.tv_top_money2);
            tv_top_money1 = itemView.findViewById(R.id.tv_top_money1);
            tv_bottom_money1 = itemView.findViewById(R.id.tv_bottom_money1);
            tv_bottom_money2 = itemView.findViewById(R.id.tv_bottom_money2);
            tv_fail_reason = itemView.findViewById(R.id.tv_fail_reason);
        }
    }
}
