/*
 * Binds commute line search results to RecyclerView rows, one row per RowsDTO. refreshData grows
 * or replaces the adapter's list and then rebinds every row. Each bind fills in the time, the two
 * stops, the price and the remaining seats. It then picks one of three row states from verifyType
 * and the seat count. Tapping a row passes the line's details to ItemClickCallback, except when
 * the line is sold out.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.CommuteLineGeoBean;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 搜索结果界面
 */
public class SchedualQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows; may start null, and getItemCount then reports zero until refreshData creates a
     * list.
     */
    private List<CommuteLineGeoBean.DataDTO.RowsDTO> mList;
    private ItemClickCallback itemClickCallback;

    private Context context;

    /**
     * One LayoutParams instance shared by every row, matching the parent's width, with a height of
     * 84dp converted to pixels by DensityUtil.
     */
    private ViewGroup.LayoutParams vpNormal;

    /**
     * 自定义的回调接口
     */
    public interface ItemClickCallback {

        /*** 点击某一个 线路*/
        public void lineItemClick(String lineCode, String id, double price, String startTime, String startDate);

        /*** 点击某一个 返回刷脸页面*/
        public void clickFaceCheck(View v, int position);
    }


    /**
     * Keeps the caller's list itself, so when it is non-null the changes refreshData makes also
     * show in the list the caller passed in.
     */
    public SchedualQueryAdapter(Context context, List<CommuteLineGeoBean.DataDTO.RowsDTO> mList, ItemClickCallback itemClickCallback) {
        this.mList = mList;
        this.context = context;
        this.itemClickCallback = itemClickCallback;
        vpNormal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(84));
    }


    /**
     * With isFirst true the new rows are appended to the current ones; with isFirst false the list
     * is cleared first and ends up holding only mList_new. For example, 5 rows plus 3 new give 8
     * when isFirst is true and 3 when it is false. mList_new must not be null, since addAll throws
     * on null.
     */
    public void refreshData(boolean isFirst, List<CommuteLineGeoBean.DataDTO.RowsDTO> mList_new) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (!isFirst) {
            mList.clear();
        }
        mList.addAll(mList_new);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (mList == null) ? 0 : mList.size();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so size attributes the layout sets on its root for a parent are
        // not applied; rl_container gets its size from vpNormal during binding.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_tickets, null);
        return new ImgsViewHolder((view));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it to another position
        // while the flag holds.
        holder.setIsRecyclable(false);
        final CommuteLineGeoBean.DataDTO.RowsDTO bean = mList.get(position);
        if (holder instanceof ImgsViewHolder) {
            final ImgsViewHolder imgsViewHolder = (ImgsViewHolder) holder;

            // Default row tap reports the row's line code, id, price, start time and start date,
            // and is skipped when no callback was given. The sold-out branch below replaces this
            // listener, so this assignment has to come first.
            imgsViewHolder.rl_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (itemClickCallback != null) {
                        itemClickCallback.lineItemClick(bean.lineCode, bean.id, bean.price, bean.startTime, bean.startDate);
                    }
                }
            });

            final boolean canFaceCheck = bean.canFaceCheck;
            // Remaining seats: 40 seats with 32 sold gives 8. Only exactly 0 takes the sold-out
            // path; any other value, negative ones included, is shown as still having tickets.
            final int leftTickets = bean.seats - bean.sold;
            // A verifyType of 1 takes the final branch, which hides the seat count and price; any
            // other value uses the seat-based branches.
            boolean nofaceCanSold = bean.verifyType == 1;

            imgsViewHolder.rl_container.setLayoutParams(vpNormal);
            imgsViewHolder.tv_left_tickets.setText("剩余：" + leftTickets + "张");
            imgsViewHolder.tv_money.setText(StringUtil.getFormatCentPriceDealZero(bean.price));

            // The face icon shows only when the row's canFaceCheck is true.
            imgsViewHolder.img_face_type.setVisibility(canFaceCheck ? View.VISIBLE : View.GONE);

            imgsViewHolder.tv_time.setText(bean.startTime);

            imgsViewHolder.tv_start_address.setText(bean.onSiteName);
            imgsViewHolder.tv_end_address.setText(bean.offSiteName);


            //刷脸状态点击
            imgsViewHolder.img_face_type.setOnClickListener(new DoubleClickListener() {
                // An empty listener makes the icon clickable, so taps on it are consumed by the
                // icon and do not reach the row's listener.
                @Override
                public void clickListener() {
                }
            });

            //免验票判断
            if (!nofaceCanSold) {//有刷脸
                // Sold out: the stop names turn grey, the sold-out marker replaces the seat count
                // and the icon switches to img_face_de_no. The row tap is replaced with a listener
                // that does nothing.
                if (leftTickets == 0) {//已售完
                    imgsViewHolder.tv_start_address.setTextColor(Color.parseColor("#999999"));
                    imgsViewHolder.tv_end_address.setTextColor(Color.parseColor("#999999"));
                    imgsViewHolder.rl_type_container.setVisibility(View.VISIBLE);
                    imgsViewHolder.ll_has_all_sold.setVisibility(View.VISIBLE);
                    imgsViewHolder.ll_left_tickets.setVisibility(View.GONE);
                    imgsViewHolder.ll_busline_nocan_sold.setVisibility(View.GONE);
                    imgsViewHolder.ll_busline_can_sold.setVisibility(View.GONE);
                    imgsViewHolder.ll_money_layout.setVisibility(View.VISIBLE);
                    imgsViewHolder.img_face_type.setImageResource(R.mipmap.img_face_de_no);
                    imgsViewHolder.img_cancel_car_line.setVisibility(View.GONE);
                    imgsViewHolder.rl_container.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                        }
                    });

                } else {//还有票
                    imgsViewHolder.tv_start_address.setTextColor(Color.parseColor("#000000"));
                    imgsViewHolder.tv_end_address.setTextColor(Color.parseColor("#000000"));
                    imgsViewHolder.rl_type_container.setVisibility(View.VISIBLE);
                    imgsViewHolder.ll_has_all_sold.setVisibility(View.GONE);
                    imgsViewHolder.ll_left_tickets.setVisibility(View.VISIBLE);
                    // Ten or fewer seats left uses red text with the min shape; more uses green
                    // with the max shape. For example, 8 gives red and 11 gives green.
                    imgsViewHolder.tv_left_tickets.setTextColor(Color.parseColor(leftTickets <= 10 ? "#FF3939" : "#009C7A"));
                    imgsViewHolder.tv_left_tickets.setBackground(context.getResources().getDrawable(leftTickets <= 10 ? R.drawable.shape_can_sold_min : R.drawable.shape_can_sold_max));
                    imgsViewHolder.ll_busline_nocan_sold.setVisibility(View.GONE);
                    imgsViewHolder.ll_busline_can_sold.setVisibility(View.GONE);
                    imgsViewHolder.ll_money_layout.setVisibility(View.VISIBLE);
                    imgsViewHolder.img_cancel_car_line.setVisibility(View.GONE);
                }
            } else {//无刷脸
                // When verifyType is 1, only the can-sold block shows; the seat count, sold-out
                // marker and price are hidden whatever the seat count.
                imgsViewHolder.tv_start_address.setTextColor(Color.parseColor("#000000"));
                imgsViewHolder.tv_end_address.setTextColor(Color.parseColor("#000000"));
                imgsViewHolder.rl_type_container.setVisibility(View.VISIBLE);
                imgsViewHolder.ll_has_all_sold.setVisibility(View.GONE);
                imgsViewHolder.ll_left_tickets.setVisibility(View.GONE);
                imgsViewHolder.ll_busline_nocan_sold.setVisibility(View.GONE);
                imgsViewHolder.ll_busline_can_sold.setVisibility(View.VISIBLE);
                imgsViewHolder.ll_money_layout.setVisibility(View.GONE);
                imgsViewHolder.img_cancel_car_line.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Caches the row's child views, found once by id when the holder is created, so binding does
     * not search the view tree again.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_money_dw;
        public RelativeLayout rl_container;
        public ImageView img_face_type;
        public TextView tv_time;

        public TextView tv_start_address;
        public TextView tv_end_address;
        public LinearLayout ll_busline_nocan_sold, ll_busline_can_sold;
        public LinearLayout ll_money_layout;
        public TextView tv_money;
        public ImageView img_cancel_car_line;

        public LinearLayout ll_has_all_sold;
        public RelativeLayout rl_type_container;
        public LinearLayout ll_left_tickets;
        public TextView tv_left_tickets;

        public ImgsViewHolder(@NonNull View item) {
            super(item);
            this.item = item;
            tv_money_dw = item.findViewById(R.id.tv_money_dw);
            rl_container = item.findViewById(R.id.rl_container);
            img_face_type = item.findViewById(R.id.img_face_type);
            tv_time = item.findViewById(R.id.tv_time);
            tv_start_address = item.findViewById(R.id.tv_start_address);
            tv_end_address = item.findViewById(R.id.tv_end_address);
            ll_money_layout = item.findViewById(R.id.ll_money_layout);
            tv_money = item.findViewById(R.id.tv_money);
            img_cancel_car_line = item.findViewById(R.id.img_cancel_car_line);

            ll_has_all_sold = item.findViewById(R.id.ll_has_all_sold);
            rl_type_container = item.findViewById(R.id.rl_type_container);
            ll_left_tickets = item.findViewById(R.id.ll_left_tickets);
            tv_left_tickets = item.findViewById(R.id.tv_left_tickets);

            ll_busline_nocan_sold = item.findViewById(R.id.ll_busline_nocan_sold);
            ll_busline_can_sold = item.findViewById(R.id.ll_busline_can_sold);
        }
    }


}
