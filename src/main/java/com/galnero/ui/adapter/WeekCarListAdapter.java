/*
 * Renders purchased coupon orders as RecyclerView rows, where each row can expand its usage rules
 * or open a details screen. The list starts empty, and refreshList either replaces or appends a
 * page, treating a null page as empty. Binding formats the name, purchase date, count, amount and
 * validity, then styles the row by payStatus: values 1, 0 and 2 each have a fixed style, and any
 * other value shows payStatusDesc in the neutral style. The expanded flag lives on the row bean
 * itself, so it survives full redraws and is flipped by a click on the rule area.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.WeekCarOrderListBean;
import com.galnero.ui.activity.weekcar.WeekCarDetailsActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class WeekCarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shared full-width, wrap-content params are applied to every row container on bind, because
     * the row is inflated without a parent and so gets no params from its XML root.
     */
    private ViewGroup.LayoutParams vpItem;
    /**
     * Created in the constructor and never reassigned, so refreshList can clear and add to it
     * without a null check.
     */
    private List<WeekCarOrderListBean.DataDTO.RowsDTO> mList;

    public WeekCarListAdapter(Context context) {
        this.context = context;
        vpItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mList = new ArrayList<>();
    }

    /**
     * When isRefresh is true the list is cleared before adding, and when false the page is
     * appended. For example, 15 rows plus a page of 15 with isRefresh=false gives 30. A null page
     * becomes an empty list, so a refresh with null simply clears the rows.
     */
    public void refreshList(boolean isRefresh, List<WeekCarOrderListBean.DataDTO.RowsDTO> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_car_list, null);
        return new WeekCarListHolder(view);
    }

    /**
     * Returns a fixed placeholder text whenever Apputils.isEmpty reports the value as empty, and
     * otherwise returns the value unchanged.
     */
    private String getDealString(String string) {
        return Apputils.isEmpty(string) ? "无" : string;
    }

    /**
     * An empty end yields the placeholder; otherwise end itself is returned as the validity text.
     */
    private String getCanUseDealTime(String start, String end) {
        if (Apputils.isEmpty(end))
            return "无";
        return end;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        // The row is read before the holder type check, so position must lie inside mList whatever
        // the holder type.
        final WeekCarOrderListBean.DataDTO.RowsDTO rowsBean = mList.get(position);
        if (holder instanceof WeekCarListHolder) {
            WeekCarListHolder carListHolder = (WeekCarListHolder) holder;

            carListHolder.ll_container.setLayoutParams(vpItem);

            carListHolder.tv_name.setText(getDealString(rowsBean.couponName));

            carListHolder.tv_buy_time.setText("购买日期：" + Apputils.getDealDate(rowsBean.payTime));

            // issueNumber is concatenated with a unit suffix.
            carListHolder.tv_buy_num.setText(rowsBean.issueNumber + "张");

            // payAmount is turned into a string and then passed to Apputils.doubleNumDelectZero
            // for display formatting.
            carListHolder.tv_money.setText(Apputils.doubleNumDelectZero(String.valueOf(rowsBean.payAmount)));

            carListHolder.tv_can_use_date.setText("券有效期：" + getCanUseDealTime(rowsBean.validStartTime, rowsBean.validEndTime));

            // The arrow rotation mirrors the expansion flag: 0 degrees when open and 180 degrees
            // when closed.
            carListHolder.img_rule_more.setRotation(rowsBean.isOpen ? 0 : 180);

            // The click flips isOpen on the bean and redraws every row. The next bind then
            // reapplies the arrow rotation and the rule text visibility from that flag.
            carListHolder.ll_use_rule.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    rowsBean.isOpen = !rowsBean.isOpen;
                    notifyDataSetChanged();
                }
            });

            carListHolder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context or this click throws ClassCastException. The order number
                    // identifies which details screen to open.
                    WeekCarDetailsActivity.startAct((Activity) context, rowsBean.orderNumber, false);
                }
            });

            carListHolder.tv_rule.setText(Apputils.dealApiDataIsNull_ChangeLine(rowsBean.useRemark));
            // The rule text is visible only while the row's isOpen flag is set.
            carListHolder.tv_rule.setVisibility(rowsBean.isOpen ? View.VISIBLE : View.GONE);
            // The date and validity lines are hidden first, and only the payStatus 1 branch shows
            // them again; for example, a row with payStatus 0 shows neither line.
            carListHolder.tv_can_use_date.setVisibility(View.GONE);
            carListHolder.tv_buy_time.setVisibility(View.GONE);
            // Every branch sets the text colors of the buy time, count, amount and currency, the
            // count badge background, and the state label. Each branch therefore fully overwrites
            // whatever styling the view held before.
            if (rowsBean.payStatus == 1) {
                carListHolder.tv_buy_time.setTextColor(Color.parseColor("#2EBE53"));
                carListHolder.tv_buy_num.setTextColor(Color.parseColor("#2EBE53"));
                carListHolder.tv_buy_num.setBackground(context.getResources().getDrawable(R.drawable.shape_bot_cor_green));
                carListHolder.tv_money.setTextColor(Color.parseColor("#2EBE53"));
                carListHolder.tv_money_doll.setTextColor(Color.parseColor("#2EBE53"));
                carListHolder.tv_use_state.setText("已支付");
                carListHolder.tv_use_state.setTextColor(Color.parseColor("#2EBE53"));
                carListHolder.tv_can_use_date.setVisibility(View.VISIBLE);
                carListHolder.tv_buy_time.setVisibility(View.VISIBLE);

            } else if (rowsBean.payStatus == 0) {

                carListHolder.tv_buy_time.setTextColor(Color.parseColor("#A6A6A6"));
                carListHolder.tv_buy_num.setTextColor(Color.parseColor("#FF3939"));
                carListHolder.tv_buy_num.setBackground(context.getResources().getDrawable(R.drawable.shape_bot_cor_red));
                carListHolder.tv_money.setTextColor(Color.parseColor("#FF3939"));
                carListHolder.tv_money_doll.setTextColor(Color.parseColor("#FF3939"));
                carListHolder.tv_use_state.setText("待支付");
                carListHolder.tv_use_state.setTextColor(Color.parseColor("#FF3939"));

            } else if (rowsBean.payStatus == 2) {

                carListHolder.tv_buy_time.setTextColor(Color.parseColor("#A6A6A6"));
                carListHolder.tv_buy_num.setTextColor(Color.parseColor("#404040"));
                carListHolder.tv_buy_num.setBackground(context.getResources().getDrawable(R.drawable.shape_bot_cor_graw));
                carListHolder.tv_money.setTextColor(Color.parseColor("#A6A6A6"));
                carListHolder.tv_money_doll.setTextColor(Color.parseColor("#A6A6A6"));
                carListHolder.tv_use_state.setText("已取消");
                carListHolder.tv_use_state.setTextColor(Color.parseColor("#A6A6A6"));

            } else {

                carListHolder.tv_buy_time.setTextColor(Color.parseColor("#A6A6A6"));
                carListHolder.tv_buy_num.setTextColor(Color.parseColor("#404040"));
                carListHolder.tv_buy_num.setBackground(context.getResources().getDrawable(R.drawable.shape_bot_cor_graw));
                carListHolder.tv_money.setTextColor(Color.parseColor("#A6A6A6"));
                carListHolder.tv_money_doll.setTextColor(Color.parseColor("#A6A6A6"));
                // Any unrecognised status shows the description from the bean, using the same
                // colors as the payStatus 2 branch.
                carListHolder.tv_use_state.setText(rowsBean.payStatusDesc);
                carListHolder.tv_use_state.setTextColor(Color.parseColor("#A6A6A6"));

            }
        }
    }

    /**
     * Holds the child views of one coupon row, each looked up once when the holder is created.
     */
    private class WeekCarListHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_name;
        public TextView tv_can_use_date;
        public TextView tv_money_doll;
        public TextView tv_money;
        public TextView tv_buy_time;
        public TextView tv_buy_num;
        public LinearLayout ll_container;
        public LinearLayout ll_use_rule;
        public ImageView img_rule_more;
        public TextView tv_use_state;
        public TextView tv_rule;

        public WeekCarListHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_can_use_date = itemView.findViewById(R.id.tv_can_use_date);
            tv_money_doll = itemView.findViewById(R.id.tv_money_doll);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_buy_time = itemView.findViewById(R.id.tv_buy_time);
            tv_buy_num = itemView.findViewById(R.id.tv_buy_num);
            ll_container = itemView.findViewById(R.id.ll_container);
            ll_use_rule = itemView.findViewById(R.id.ll_use_rule);
            img_rule_more = itemView.findViewById(R.id.img_rule_more);
            tv_use_state = itemView.findViewById(R.id.tv_use_state);
            tv_rule = itemView.findViewById(R.id.tv_rule);
        }
    }

}
