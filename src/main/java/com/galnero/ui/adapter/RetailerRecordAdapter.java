/*
 * Shows distributor log rows in a RecyclerView, one card per row with trip date, zone badge,
 * status, start place, initiator, an optional finish time, a strip of money blocks and an
 * expandable list of order items. The owner fills or extends the list through refreshData. Each
 * bind rebuilds the money strip and the detail list by hand through addMoney and addDetailsLayout,
 * clearing old child views first. Expansion state is stored on the row object as isMxOpen, so a
 * row stays expanded across rebinds. Tapping the detail link reports the position to the
 * registered ClickItemCallBack and expands the row in place.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.DistributorLogMonthPageBean;
import com.galnero.utils.Apputils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RetailerRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows. This may start null and is then created on the first refreshData call. The
     * list given to the constructor is stored as is, so clearing and appending here change that
     * same list object.
     */
    private List<DistributorLogMonthPageBean.DataDTO.RowsDTO> mList;
    private Context context;
    /**
     * Full-width, wrap-content params set on each card's ll_container during bind, because rows
     * are inflated without a parent.
     */
    private ViewGroup.LayoutParams vp;

    public RetailerRecordAdapter(Context context, List<DistributorLogMonthPageBean.DataDTO.RowsDTO> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the rows when ismore is false and appends when it is true, then redraws the whole
     * list. Example: with 10 rows held, refreshData(true, 5 rows) gives 15 rows, while
     * refreshData(false, 5 rows) gives 5.
     */
    public void refreshData(boolean ismore, List<DistributorLogMonthPageBean.DataDTO.RowsDTO> nList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (!ismore) {
            mList.clear();
        }
        mList.addAll(nList);
        notifyDataSetChanged();
    }

    /**
     * Gives the same count as getItemCount, which is 0 while the list is still null.
     */
    public int getListSize() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the XML root's layout params are not applied, so bind sets vp on
        // ll_container explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_retailer_record, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A non-recyclable holder is kept out of RecyclerView's recycled pool, so the money and
        // detail views added by hand below are not carried over into another row's holder.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            DistributorLogMonthPageBean.DataDTO.RowsDTO item = mList.get(position);
            ImgsViewHolder imgsViewHolder = (ImgsViewHolder) holder;
            imgsViewHolder.ll_container.setLayoutParams(vp);
            imgsViewHolder.tv_time.setText(TimeUtil.formatTimeYmd(item.startDate));
            // When intraCity is true the badge reads in-city on the 0099ff shape; when it is false
            // it reads intercity on the 25b94a shape.
            imgsViewHolder.img_line_zone.setText(item.intraCity ? "市内" : "城际");
            imgsViewHolder.img_line_zone.setBackground(context.getResources().getDrawable(item.intraCity ? R.drawable.shape_10_corner_0099ff : R.drawable.shape_10_corner_25b94a));
            // An empty status is written as "" rather than skipped, so text left from an earlier
            // bind never stays visible.
            if(!Apputils.isEmpty(item.status)){
                imgsViewHolder.tv_state.setText(item.status);
            }else{
                imgsViewHolder.tv_state.setText("");
            }
            imgsViewHolder.tv_start_address.setText(item.startPlace);
            imgsViewHolder.tv_name.setText(item.initiator);
            // The finish time shows only for a non-null, non-empty finishPayDate and is hidden
            // otherwise.
            if (item.finishPayDate != null && !item.finishPayDate.equals("")) {
                imgsViewHolder.tv_finishtime.setVisibility(View.VISIBLE);
                imgsViewHolder.tv_finishtime.setText("完成时间:" + TimeUtil.formatTimeYmd(item.finishPayDate));
            } else {
                imgsViewHolder.tv_finishtime.setVisibility(View.GONE);
            }
            //价钱
            addMoney(imgsViewHolder.ll_money_container, item, imgsViewHolder.tv_money_state);
            // Only rows with order items reach the expand logic. An expanded row hides the link
            // and rebuilds the list. A collapsed row shows the link and empties and hides any list
            // still in the layout. Rows without items just hide the link.
            if (item.orderItems != null && item.orderItems.size() != 0) {
                // 若有多项 则显示明细
                if (item.isMxOpen) {
                    // 你所展开的
                    imgsViewHolder.tv_detail.setVisibility(View.GONE);
                    addDetailsLayout(imgsViewHolder.ll_detail_layout, item.orderItems);
                } else {
                    imgsViewHolder.tv_detail.setVisibility(View.VISIBLE);
                    if (imgsViewHolder.ll_detail_layout.getChildCount() > 0) {
                        imgsViewHolder.ll_detail_layout.removeAllViews();
                        imgsViewHolder.ll_detail_layout.setVisibility(View.GONE);
                    }
                }

            } else {
                // 叫车记录无多项
                imgsViewHolder.tv_detail.setVisibility(View.GONE);
            }
            //点击了查看详情
            imgsViewHolder.tv_detail.setOnClickListener(view -> {
                // The row expands only when a callback is set, and the adapter position is passed
                // as both arguments of clickDetails.
                if (clickItemCallBack != null) {
                    clickItemCallBack.clickDetails(position,position);

                    // The row is flagged first, so a later bind of this position takes the
                    // expanded branch above and rebuilds the same list.
                    item.isMxOpen = true;
                    ImgsViewHolder holder2 = (ImgsViewHolder) holder;
                    holder2.tv_detail.setVisibility(View.GONE);
                    addDetailsLayout(holder2.ll_detail_layout, item.orderItems);
                }
            });

        }
    }

    /**
     * 添加费用信息
     *
     * @param ll_money_container
     * @param item
     * @param tv_money_state
     */
    private void addMoney(LinearLayout ll_money_container, DistributorLogMonthPageBean.DataDTO.RowsDTO item, TextView tv_money_state) {
        // Clearing first stops a rebind from stacking a second set of blocks after the previous
        // ones.
        if (ll_money_container.getChildCount() > 0) {
            ll_money_container.removeAllViews();
        }

        //是否企业支付
        if (item.companyPay) {
            // Company-paid rows get an 18dp icon ahead of the amount blocks.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.img_pay_business);
            LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(18), DensityUtil.dip2px(18));
            ll_money_container.addView(imageView, imgparams);
        }
        // One params object, 20dp tall with 5dp side margins, is shared by every money block added
        // below. LinearLayout.LayoutParams extends MarginLayoutParams, so the margin branch always
        // runs.
        LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(20));
        if (vp1 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) vp1).leftMargin = DensityUtil.dip2px(5);
            ((ViewGroup.MarginLayoutParams) vp1).rightMargin = DensityUtil.dip2px(5);
        }
        // 总价
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_money, null);
        ((TextView) view.findViewById(R.id.tv_type)).setText("总价¥");
        ((TextView) view.findViewById(R.id.tv_all_money1)).setText(Apputils.dealMoney(item.busFare, true));
        ((TextView) view.findViewById(R.id.tv_all_money2)).setText(Apputils.dealMoney(item.busFare, false));
        // The total block is always present. Its amount fills tv_all_money1 and tv_all_money2 by
        // calling dealMoney on busFare with true and then false.
        ll_money_container.addView(view, vp1);


        // A refund block is added only when numMoreThanZero accepts refundAmount, and it sits
        // between the total and the commission.
        if (Apputils.numMoreThanZero(item.refundAmount)) {
            View refundView = LayoutInflater.from(context).inflate(R.layout.item_record_money, null);
            ((TextView) refundView.findViewById(R.id.tv_type)).setText("退款¥");
            ((TextView) refundView.findViewById(R.id.tv_all_money1)).setText(Apputils.dealMoney(item.refundAmount, true));
            ((TextView) refundView.findViewById(R.id.tv_all_money2)).setText(Apputils.dealMoney(item.refundAmount, false));
            ll_money_container.addView(refundView, vp1);
        }
        // 佣金一定显示
        View commissionView = LayoutInflater.from(context).inflate(R.layout.item_record_money, null);
        TextView tv_type = commissionView.findViewById(R.id.tv_type);
        tv_type.setText("佣金¥");
        // Only the commission block gets color_ff3939. The total and refund blocks keep the
        // colours from the layout.
        tv_type.setTextColor(context.getResources().getColor(R.color.color_ff3939));
        TextView tv_all_money1 = commissionView.findViewById(R.id.tv_all_money1);
        TextView tv_all_money2 = commissionView.findViewById(R.id.tv_all_money2);
        tv_all_money1.setTextColor(context.getResources().getColor(R.color.color_ff3939));
        tv_all_money2.setTextColor(context.getResources().getColor(R.color.color_ff3939));
        // A commissionAmount of 0, or any value below 1 including negatives, takes the same path:
        // a bare "0" is shown and the pending label is hidden. Example: 0.5 shows "0", while 12.5
        // goes to the last branch.
        if (item.commissionAmount == 0) {
            tv_money_state.setVisibility(View.GONE);
            // 佣金为0 只显示0
            tv_all_money1.setVisibility(View.VISIBLE);
            tv_all_money1.setText("0");
            tv_all_money2.setVisibility(View.GONE);
            tv_all_money2.setText("");
        }else if ( item.commissionAmount < 1) {
            tv_money_state.setVisibility(View.GONE);
            tv_all_money1.setVisibility(View.VISIBLE);
            tv_all_money1.setText("0");
            tv_all_money2.setVisibility(View.GONE);
            tv_all_money2.setText("");
        } else {
            // From 1 upward, tv_money_state shows while issueStatus is empty or "0" and is hidden
            // for any other value.
            if (Apputils.isEmpty(item.issueStatus) || item.issueStatus.equals("0")) {
                // 待入账
                tv_money_state.setVisibility(View.VISIBLE);
            } else {
                // 已入账
                tv_money_state.setVisibility(View.GONE);
            }
            tv_all_money1.setVisibility(View.VISIBLE);
            tv_all_money2.setVisibility(View.VISIBLE);
            // The double is turned into its Java string form before dealMoney sees it; for example
            // 12.5 becomes "12.5".
            tv_all_money1.setText(Apputils.dealMoney(String.valueOf(item.commissionAmount), true));
            tv_all_money2.setText(Apputils.dealMoney(String.valueOf(item.commissionAmount), false));
        }

        // Commission is added last, so the strip order is icon, total, refund, commission.
        ll_money_container.addView(commissionView, vp1);
    }

    /**
     * Makes ll visible and refills it: first a 0.5dp divider inset 12dp on each side, then one
     * 32dp row per order item showing car name, "x" plus count, and a refund-success label when
     * refund is true (blank otherwise). Example: two items give three children. It is called from
     * bind for expanded rows and from the detail click.
     */
    private void addDetailsLayout(LinearLayout ll, List<DistributorLogMonthPageBean.DataDTO.RowsDTO.OrderItemsDTO> orderItems) {
        ll.setVisibility(View.VISIBLE);
        if (ll.getChildCount() > 0) {
            ll.removeAllViews();
        }
        // 添加一条分隔线在上方
        View detail_line = new View(context);
        detail_line.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
        LinearLayout.LayoutParams vp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.5f));
        if (vp2 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) vp2).leftMargin = DensityUtil.dip2px(12);
            ((ViewGroup.MarginLayoutParams) vp2).rightMargin = DensityUtil.dip2px(12);
        }
        ll.addView(detail_line, vp2);
        LinearLayout.LayoutParams vp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(32));
        for (int i = 0; i < orderItems.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_record_money_details, null);
            ((TextView) view.findViewById(R.id.tv_car)).setText(orderItems.get(i).carName);
            ((TextView) view.findViewById(R.id.tv_carnum)).setText("x" + orderItems.get(i).carCount);
            ((TextView) view.findViewById(R.id.tv_state)).setText(orderItems.get(i).refund ? "退款成功" : "");
            ll.addView(view, vp3);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 while mList is null, before any refreshData call.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up each card view once when the holder is created, so bind reads these fields instead
     * of searching the view tree again.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        private TextView tv_time;
        private TextView img_line_zone;
        private TextView tv_state;
        private TextView tv_start_address;
        private TextView tv_name;
        private TextView tv_finishtime;
        private LinearLayout ll_money_container;
        private TextView tv_detail;
        private LinearLayout ll_detail_layout;
        private TextView tv_money_state;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            this.tv_money_state = (TextView) itemView.findViewById(R.id.tv_money_state);
            this.ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.img_line_zone = (TextView) itemView.findViewById(R.id.img_line_zone);
            this.tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            this.tv_start_address = (TextView) itemView.findViewById(R.id.tv_start_address);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.tv_finishtime = (TextView) itemView.findViewById(R.id.tv_finishtime);
            this.ll_money_container = (LinearLayout) itemView.findViewById(R.id.ll_money_container);
            this.tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            this.ll_detail_layout = (LinearLayout) itemView.findViewById(R.id.ll_detail_layout);

        }
    }


    /**
     * Receives detail taps. Without a listener set, the detail link cannot expand a row.
     */
    private ClickItemCallBack clickItemCallBack;

    public interface ClickItemCallBack {
        void clickDetails(int posItem, int position);

    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }
}
