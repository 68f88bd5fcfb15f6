/*
 * Lists after-sale orders, each with its application time, status text, vehicle logo and type,
 * fare and refund amount. onBindViewHolder fills a row from the order at its position and wires
 * two taps, one on the row and one on the cancel button. Each tap passes a FastClickUtils check
 * and then reports the order's afterSaleOrderId to ClickItemCallBack. refreshData either replaces
 * the rows or appends a page to them, working on the same list object the constructor received.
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

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.BackMoneyListBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<BackMoneyListBean.DataBean.RowsBean> mList;
    private Context context;
    private ViewGroup.LayoutParams vp;
    /**
     * Read at tap time, so it can be set after rows are bound; taps do nothing while it is null.
     */
    private ClickItemCallBack clickItemCallBack;

    public OrderServiceAdapter(Context context, List<BackMoneyListBean.DataBean.RowsBean> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_service_order, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Holders are marked not recyclable, so a holder is not reused for another position.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            BackMoneyListBean.DataBean.RowsBean bean = mList.get(i);
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).ll_container.setOnClickListener(v -> {
                // A tap is dropped when FastClickUtils.isFastClick returns true; the id is sent as
                // a string.
                if (FastClickUtils.isFastClick()) return;
                if (clickItemCallBack != null)
                    clickItemCallBack.clickItem(String.valueOf(bean.afterSaleOrderId));
            });
            ((ImgsViewHolder) holder).tv_start_time.setText("申请时间: " + TimeUtil.delectTimeS(bean.createTime));
            ((ImgsViewHolder) holder).tv_state.setText(Apputils.getStateContent(bean.status));
            // Glide loads bean.logo into img_car without blocking the bind.
            Glide.with(context).load(bean.logo).into(((ImgsViewHolder) holder).img_car);
            ((ImgsViewHolder) holder).tv_car_type.setText(bean.busModelName + bean.seatNumber + "座" + " x" + bean.number);
            ((ImgsViewHolder) holder).tv_car_money.setText("车费 ￥" + Apputils.dealAllMoney(bean.busFare));
            ((ImgsViewHolder) holder).tv_back_money.setText("退款金额 ￥" + Apputils.dealAllMoney(bean.amount));

            ((ImgsViewHolder) holder).tv_back_money.setVisibility(bean.status.equals("0") || bean.status.equals("5") || bean.status.equals("4") ? View.GONE : View.VISIBLE);

            ((ImgsViewHolder) holder).ll_bt_layout.setVisibility(bean.status.equals("0") ? View.VISIBLE : View.GONE);

            ((ImgsViewHolder) holder).tv_cancel.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick()) return;
                if (clickItemCallBack != null)
                    clickItemCallBack.cancel(String.valueOf(bean.afterSaleOrderId));
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public interface ClickItemCallBack {
        void clickItem(String notifyId);
        void cancel(String notifyId);
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;

        public LinearLayout ll_container, ll_bt_layout;
        private TextView tv_start_time, tv_state;
        private ImageView img_car;
        private TextView tv_car_money, tv_back_money, tv_car_type;
        private TextView tv_cancel;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            ll_container = itemView.findViewById(R.id.ll_container);
            ll_bt_layout = itemView.findViewById(R.id.ll_bt_layout);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_state = itemView.findViewById(R.id.tv_state);
            img_car = itemView.findViewById(R.id.img_car);
            tv_car_money = itemView.findViewById(R.id.tv_car_money);
            tv_back_money = itemView.findViewById(R.id.tv_back_money);
            tv_car_type = itemView.findViewById(R.id.tv_car_type);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
        }
    }

    /**
     * A null list clears all rows. Otherwise isRefresh true appends the new rows and false
     * replaces them: with 10 rows, adding 5 gives 15 when isRefresh is true and 5 when it is
     * false.
     */
    public void refreshData(boolean isRefresh, List<BackMoneyListBean.DataBean.RowsBean> itemMsgBeanList) {
        if (itemMsgBeanList == null) {
            mList.clear();
            notifyDataSetChanged();
            return;
        }
        // The constructor's list is otherwise changed in place, so the caller that passed it sees
        // the same rows.
        if (mList == null) mList = new ArrayList<>();
        if (!isRefresh) {
            mList.clear();
        }
        mList.addAll(itemMsgBeanList);
        notifyDataSetChanged();

    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }
}
