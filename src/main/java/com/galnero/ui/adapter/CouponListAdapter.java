/*
 * Feeds a RecyclerView of coupons; each row shows name, amount, validity text and a collapsible
 * usage rule, styled by status. refreshList either replaces or extends the list. Toggling the rule
 * flips isOpen on the bean itself and redraws every row, so the expanded state lives in the data,
 * not in the view. Tapping the status label of a coupon with status 0 passes usedEnterpriseId and
 * the bean to ClickCallback.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.MyCouponListBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Never null: it is created empty in the constructor and afterwards only cleared or appended
     * to.
     */
    private List<MyCouponListBean.DataDTO.RowsDTO> mList;
    /**
     * One shared params object, full width and wrap height, set on every row container, because
     * rows are inflated with no parent.
     */
    private ViewGroup.LayoutParams vpItem;
    private CouponListAdapter.ClickCallback clickCallback;
    public CouponListAdapter(Context c, CouponListAdapter.ClickCallback callback) {
        context = c;
        clickCallback = callback;
        vpItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mList = new ArrayList<>();
    }

    /**
     * With refreshAll true the rows are replaced; with false they are appended, e.g. for the next
     * page. A null list counts as empty, so (true, null) clears everything.
     */
    public void refreshList(boolean refreshAll, List<MyCouponListBean.DataDTO.RowsDTO>list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (refreshAll) {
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
        View v = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);
        return new CouponListAdapter.CouponListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows are bound once and never handed to another position, so a stale listener or color
        // cannot leak between coupons.
        holder.setIsRecyclable(false);
        MyCouponListBean.DataDTO.RowsDTO rowsBean = mList.get(position);
        if (holder instanceof CouponListAdapter.CouponListViewHolder) {
            CouponListAdapter.CouponListViewHolder mHolder = (CouponListAdapter.CouponListViewHolder) holder;
            mHolder.ll_container.setLayoutParams(vpItem);

            mHolder.tv_name.setText(Apputils.dealApiDataIsNull(rowsBean.couponName));
            mHolder.tv_money.setText(Apputils.doubleNumDelectZero(String.valueOf(rowsBean.priceYuan)));
            mHolder.tv_rule.setText(Apputils.dealApiDataIsNull_ChangeLine(rowsBean.useRemark));

            // Rule visibility and arrow rotation both follow isOpen: open shows the rule with the
            // arrow at 0 degrees, closed hides it and turns the arrow 180 degrees.
            mHolder.tv_rule.setVisibility(rowsBean.isOpen?View.VISIBLE:View.GONE);
            mHolder.img_rule_more.setRotation(rowsBean.isOpen?0:180);

           mHolder.ll_use_rule.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // rowsBean is captured at bind time. Flipping its isOpen and calling
                    // notifyDataSetChanged rebinds all rows, which redraws this one in its new
                    // state.
                    rowsBean.isOpen = !rowsBean.isOpen;
                    notifyDataSetChanged();
                }
            });
            // Validity range is the default text; status 1 overwrites it with the usage time.
            mHolder.tv_time_des.setText("有效期："+rowsBean.validStartTime+" 至 "+rowsBean.validEndTime);
            // statusText is the default label; status 0 replaces it with fixed text, while other
            // statuses keep it.
            mHolder.tv_use_state.setText(rowsBean.statusText);
            // Status 0 uses green text and the unused background; 1 shows the usage time in gray
            // with the used background. Any other value is gray with the used background and keeps
            // the validity text.
            if (rowsBean.status == 0) {
                mHolder.tv_use_state.setText("去使用");
                mHolder.tv_time_des.setTextColor(Color.parseColor("#2EBE53"));
                mHolder.tv_money.setTextColor(Color.parseColor("#2EBE53"));
                mHolder.tv_money_doll.setTextColor(Color.parseColor("#2EBE53"));
                mHolder.tv_use_state.setBackground(context.getResources().getDrawable(R.mipmap.img_coupon_no_use));
            }else if (rowsBean.status == 1) {
                mHolder.tv_time_des.setText("使用时间："+rowsBean.usedTime);
                mHolder.tv_time_des.setTextColor(Color.parseColor("#A6A6A6"));
                mHolder.tv_money.setTextColor(Color.parseColor("#A6A6A6"));
                mHolder.tv_money_doll.setTextColor(Color.parseColor("#A6A6A6"));
                mHolder.tv_use_state.setBackground(context.getResources().getDrawable(R.mipmap.img_coupon_has_use));
            }else {
                mHolder.tv_time_des.setTextColor(Color.parseColor("#A6A6A6"));
                mHolder.tv_money.setTextColor(Color.parseColor("#A6A6A6"));
                mHolder.tv_money_doll.setTextColor(Color.parseColor("#A6A6A6"));
                mHolder.tv_use_state.setBackground(context.getResources().getDrawable(R.mipmap.img_coupon_has_use));
            }
            // The listener is attached for every status, but only status 0 with a non-null
            // callback does anything.
            mHolder.tv_use_state.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (clickCallback != null) {
                        if (rowsBean.status == 0) {
                            clickCallback.clickUseCoupon(rowsBean.usedEnterpriseId,rowsBean);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    private class CouponListViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public LinearLayout ll_use_rule;
        public TextView tv_name;
        public TextView tv_time_des;
        public TextView tv_money;
        public TextView tv_money_doll;
        public TextView tv_use_state;
        public TextView tv_rule;
        public ImageView img_rule_more;

        public CouponListViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            img_rule_more = item.findViewById(R.id.img_rule_more);
            ll_use_rule = item.findViewById(R.id.ll_use_rule);
            tv_name = item.findViewById(R.id.tv_name);
            tv_time_des = item.findViewById(R.id.tv_time_des);
            tv_money = item.findViewById(R.id.tv_money);
            tv_money_doll = item.findViewById(R.id.tv_money_doll);
            tv_use_state = item.findViewById(R.id.tv_use_state);
            tv_rule = item.findViewById(R.id.tv_rule);
            ll_container = item.findViewById(R.id.ll_container);
        }
    }


    /**
     * 点击回调
     */
    public interface ClickCallback {
        /**
         * Receives usedEnterpriseId and the coupon row when an unused coupon's label is tapped.
         */
        void clickUseCoupon(String enterpriseId,MyCouponListBean.DataDTO.RowsDTO listDTO);
    }
}
