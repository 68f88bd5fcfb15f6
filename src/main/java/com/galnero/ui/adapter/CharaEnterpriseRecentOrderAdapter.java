/*
 * Lists enterprise charter orders as cards grouped under day headings, with the buttons and card
 * height chosen by each order's status code. refreshData appends or replaces rows and marks the
 * first row of each start day as titled. onBindViewHolder reads that flag to pick a taller card
 * and show the heading. Button taps either open an order screen directly or report to a
 * ClickItemCallBack that the owner sets with setClickItemCallBack. refreshOrderWaitRun and
 * delectOrder change single rows in place and then redraw the whole list.
 */
package com.galnero.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.common.widget.MarqueeTextView;
import com.galnero.entity.NearCharaterOrderBean;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.FixCharaterOrderActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CharaEnterpriseRecentOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NearCharaterOrderBean.DataDTO.RowsDTO> mList;
    private Context context;
    /**
     * Card heights in dp, converted to pixels. A titled card is 30 dp taller than an untitled card
     * of the same kind: 256 against 226 for cards with a button row, and 216 against 186 for cards
     * without one.
     */
    private ViewGroup.LayoutParams vpHeight256;
    private ViewGroup.LayoutParams vpHeight216;
    private ViewGroup.LayoutParams vpHeight226;
    private ViewGroup.LayoutParams vpHeight186;
    private ClickItemCallBack clickItemCallBack;
    /**
     * Maps each day key from dealDataKey to a one-based position computed in refreshData; it is
     * cleared and rebuilt on every refresh.
     */
    private HashMap<String, Integer> monthFirstDayIndexMap = new HashMap<>();

    /**
     * Source value passed to the order details screen when a whole card is tapped.
     */
    public final static String FROM_TYPE = "9";

    public CharaEnterpriseRecentOrderAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
        vpHeight186 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(186));
        vpHeight216 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(216));
        vpHeight226 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(226));
        vpHeight256 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(256));
    }

    /**
     * isClear true replaces the rows, and false appends the new page after the existing ones. A
     * null data list adds nothing but still rebuilds the titles and redraws. current and size only
     * feed the position stored in the day map.
     */
    public void refreshData(boolean isClear, List<NearCharaterOrderBean.DataDTO.RowsDTO> data, int current, int size) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(data);

        // The map and title flags are rebuilt over the whole list on every refresh, and only the
        // first row of each key gets a title. Flags are only ever set to true, never cleared.
        monthFirstDayIndexMap.clear();
        for (int i = 0; i < mList.size(); i++) {
            String key = dealDataKey(mList.get(i));
            if (!monthFirstDayIndexMap.containsKey(key)) {
                // Stores a one-based position offset by the earlier pages: with current 2, size 10
                // and i 0 the value is (2-1)*10+0+1 = 11.
                monthFirstDayIndexMap.put(key, (current - 1) * size + i + 1);
                // Rows are checked in list order. If one day's rows are split by a row of another
                // day, the later group of that day gets no heading of its own.
                mList.get(i).setNeedShowTitleTime(true);
                mList.get(i).setMonthDes(Apputils.getRecentCaraterTitleTime(key));
            }
        }

        this.notifyDataSetChanged();
    }


    /**
     * Builds a year-month-day key from characters 0 to 3, 5 to 6 and 8 to 9 of startTime, joined
     * with hyphens, so whatever sits at index 4 and 7 is replaced. startTime must be non-null and
     * at least 10 characters long, or substring throws.
     */
    private String dealDataKey(NearCharaterOrderBean.DataDTO.RowsDTO rowsDTO) {
        return rowsDTO.startTime.substring(0, 4)
                + "-" + rowsDTO.startTime.substring(5, 7)
                + "-" + rowsDTO.startTime.substring(8, 10);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewImgs = LayoutInflater.from(context).inflate(R.layout.itemlayout_charater_enterprise_recent_order, null);
        return new ImgsViewHolder(viewImgs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            NearCharaterOrderBean.DataDTO.RowsDTO rowsDTO = mList.get(i);
            // status must be non-null, because every branch below and both button listeners call
            // equals on it.
            String state = rowsDTO.status;
            // A row whose returnTime is non-empty by Apputils.isEmpty shows the return line.
            // Otherwise the line is made INVISIBLE rather than GONE, so the card keeps its layout
            // space.
            boolean isEnd = !Apputils.isEmpty(rowsDTO.returnTime);
            ((ImgsViewHolder) holder).tv_end_time.setVisibility(isEnd ? View.VISIBLE : View.INVISIBLE);
            ((ImgsViewHolder) holder).ll_bottom_layout.setVisibility(View.VISIBLE);
            ((ImgsViewHolder) holder).tv_marque.setVisibility(View.GONE);

            // The resets just above give every status branch the same starting point, since each
            // branch sets only some of the views. stateDes stays empty for any status not named in
            // either chain below.
            String stateDes = "";
            // Statuses 0 and 30 share one layout: the tall card, both buttons, and the marquee,
            // which only these two statuses show.
            if (state.equals("0")) {
                stateDes = "state_wait_order";
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight256 : vpHeight226);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater);
                ((ImgsViewHolder) holder).tv_state_content.setText("待接单");
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_left_button.setText("取消行程");
                ((ImgsViewHolder) holder).tv_right_button.setText("修改行程");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_marque.setVisibility(View.VISIBLE);
            } else if (state.equals("30")) {
                stateDes = "state_rob_order";
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight256 : vpHeight226);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater);
                ((ImgsViewHolder) holder).tv_state_content.setText("待抢单");
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_left_button.setText("取消行程");
                ((ImgsViewHolder) holder).tv_right_button.setText("修改行程");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_marque.setVisibility(View.VISIBLE);
            } else if (state.equals("1")) {
                // Status 1 keeps both buttons, but its right button hands payment to the callback
                // instead of opening the edit screen.
                stateDes = "state_wait_pay";
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight256 : vpHeight226);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater);
                ((ImgsViewHolder) holder).tv_state_content.setText("待付款");
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_left_button.setText("取消行程");
                ((ImgsViewHolder) holder).tv_right_button.setText("支付");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#FF4545"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_red);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            } else if (state.equals("2")) {
                // Status 2 hides the left button, and its single right button opens the order
                // details screen.
                stateDes = "state_wait_run";
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight256 : vpHeight226);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater);
                ((ImgsViewHolder) holder).tv_state_content.setText("待出行");
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_right_button.setText("申请退款");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            } else if (state.equals("3")) {
                // Status 3 is the only named status with the short card: both buttons and the
                // whole bottom row are hidden.
                stateDes = "state_driving";
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight216 : vpHeight186);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater_no_deal);
                ((ImgsViewHolder) holder).tv_state_content.setText("出行中");
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).ll_bottom_layout.setVisibility(View.GONE);
            } else if (state.equals("4")) {
                // Status 4 shows only the right button, which reports through itemBackMoney just
                // as status 1 does.
                stateDes = "state_pay_end_money";
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight256 : vpHeight226);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater);
                ((ImgsViewHolder) holder).tv_state_content.setText("待付尾款");
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_right_button.setText("支付");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#FF4545"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_red);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            } else {
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(rowsDTO.isNeedShowTitleTime() ? vpHeight216 : vpHeight186);
                ((ImgsViewHolder) holder).img_bg.setImageResource(R.mipmap.img_single_order_charater_no_deal);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).tv_left_button.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).tv_right_button.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).ll_bottom_layout.setVisibility(View.GONE);
            }

            // Statuses 5, 6, 10 and 11 fall into the final else above, which uses the short card
            // and hides the badge and bottom row. This second chain only gives them a stateDes
            // value.
            if (state.equals("5")) {
                stateDes = "state_wait_money_end";
            } else if (state.equals("6")) {
                stateDes = "state_finish";
            } else if (state.equals("10")) {
                stateDes = "state_close";
            } else if (state.equals("11")) {
                stateDes = "state_back_money_success";
            }
            // Copied into an effectively final local so the listeners can capture it; only the
            // status 1 and 4 paths pass it on.
            String finalOrderState = stateDes;

            // The id and amounts are captured at bind time, so a later tap reports the row's
            // values from its last bind.
            String orderId = rowsDTO.id;
            String beforeMoney = rowsDTO.beforePayAmountYuan;
            String afterMoney = rowsDTO.afterPayAmountYuan;
            ((ImgsViewHolder) holder).title_layout.setVisibility(rowsDTO.isNeedShowTitleTime() ? View.VISIBLE : View.GONE);
            // The heading text comes from monthDes, which refreshData or delectOrder set together
            // with the title flag.
            if (rowsDTO.isNeedShowTitleTime()) {
                ((ImgsViewHolder) holder).tv_near_day.setText(rowsDTO.getMonthDes());
            }
            ((ImgsViewHolder) holder).tv_type.setText(rowsDTO.charterTypeDesc);
            // Apputils.dealNullAddress fills the start and end address views from the place
            // details.
            Apputils.dealNullAddress(((ImgsViewHolder) holder).tv_start, rowsDTO.startPlaceDetail);
            Apputils.dealNullAddress(((ImgsViewHolder) holder).tv_end, rowsDTO.endPlaceDetail);
            ((ImgsViewHolder) holder).tv_start_time.setText(rowsDTO.startTime + "出发");
            ((ImgsViewHolder) holder).tv_end_time.setText(rowsDTO.returnTime + "返回");

            ((ImgsViewHolder) holder).tv_left_button.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The status check matches where the left button is visible (statuses 0, 1 and
                    // 30). Without a callback the tap does nothing.
                    if ((state.equals("0") || state.equals("1") || state.equals("30")) && clickItemCallBack != null) {
                        clickItemCallBack.itemCloseOrder(orderId);
                    }
                }
            });

            ((ImgsViewHolder) holder).tv_right_button.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Statuses 0 and 30 open the edit screen directly with source "0". context
                    // must be an Activity, or the cast throws.
                    if (state.equals("0") || state.equals("30")) { //修改行程
                        FixCharaterOrderActivity.toDetailsOrderActivity((Activity) context, orderId, "0");
                    } else if (state.equals("1") && clickItemCallBack != null) {
                        // Status 1 passes stateDes "state_wait_pay" as orderState, and status 4
                        // passes "state_pay_end_money".
                        clickItemCallBack.itemBackMoney(orderId, beforeMoney, afterMoney, finalOrderState);
                    } else if (state.equals("2")) { //退款
                        // Uses source "9", the same value as FROM_TYPE.
                        CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity) context, orderId, "9");
                    } else if (state.equals("4") && clickItemCallBack != null) {
                        clickItemCallBack.itemBackMoney(orderId, beforeMoney, afterMoney, finalOrderState);
                    }
                }
            });
            ((ImgsViewHolder) holder).ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Tapping anywhere on the card opens the details screen, whatever the status.
                    CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity) context, orderId, FROM_TYPE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Sets the first row with a matching id to status 2 and redraws, so that row rebinds with the
     * single refund button. An unknown id leaves the list untouched. Row ids must be non-null.
     */
    public void refreshOrderWaitRun(String orderId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id.equals(orderId)) {
                mList.get(i).status = "2";
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Removes only the first row with this id; every row's id must be non-null. Removing a
     * day's titled row moves its title to the next row of that day.
     */
    public void delectOrder(String orderId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id.equals(orderId)) {
                NearCharaterOrderBean.DataDTO.RowsDTO removed = mList.remove(i);
                if (removed.isNeedShowTitleTime()) {
                    String key = dealDataKey(removed);
                    // The search can start at i. The titled row was the first of its day, and the
                    // removal shifted every later row down by one, so any remaining row of that
                    // day now sits at index i or later.
                    for (int j = i; j < mList.size(); j++) {
                        if (dealDataKey(mList.get(j)).equals(key)) {
                            mList.get(j).setNeedShowTitleTime(true);
                            // monthFirstDayIndexMap is not changed here; it is rebuilt on the next
                            // refreshData.
                            mList.get(j).setMonthDes(removed.getMonthDes());
                            break;
                        }
                    }
                }
                // Redraws only when a row was removed; an id that matches no row returns with
                // nothing changed.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Passing null turns off the callback-based actions, because each listener checks for null on
     * every tap.
     */
    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        /**
         * Outer card view: it gets the per-status height params and the whole-card tap listener.
         */
        public RelativeLayout ll_container;
        public LinearLayout title_layout;
        public TextView tv_near_day;
        public ImageView img_bg;
        public TextView tv_type;
        public TextView tv_start;
        public TextView tv_end;
        public ImageView img_state_bg;
        public TextView tv_state_content;
        public TextView tv_start_time;
        public TextView tv_end_time;
        public LinearLayout ll_bottom_layout;
        public TextView tv_left_button;
        public TextView tv_right_button;
        private MarqueeTextView tv_marque;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            ll_container = item.findViewById(R.id.ll_container);
            title_layout = item.findViewById(R.id.title_layout);
            tv_near_day = item.findViewById(R.id.tv_near_day);
            img_bg = item.findViewById(R.id.img_bg);
            tv_type = item.findViewById(R.id.tv_type);
            tv_start = item.findViewById(R.id.tv_start);
            tv_end = item.findViewById(R.id.tv_end);
            img_state_bg = item.findViewById(R.id.img_state_bg);
            tv_state_content = item.findViewById(R.id.tv_state_content);
            tv_start_time = item.findViewById(R.id.tv_start_time);
            tv_end_time = item.findViewById(R.id.tv_end_time);
            ll_bottom_layout = item.findViewById(R.id.ll_bottom_layout);
            tv_left_button = item.findViewById(R.id.tv_left_button);
            tv_right_button = item.findViewById(R.id.tv_right_button);
            tv_marque = item.findViewById(R.id.tv_marque);
        }
    }

    /**
     * Implemented by the owner to carry out cancelling and paying, which this adapter only
     * reports.
     */
    public interface ClickItemCallBack {
        public void itemCloseOrder(String orderId);

        /**
         * Called for statuses 1 and 4 with the before-payment and after-payment amounts from the
         * row's Yuan fields.
         */
        public void itemBackMoney(String orderId, String beforeMoney, String afterMoney, String orderState);
    }
}
