/*
 * Shows a scrolling list of month calendars in which the days of an order can be picked for
 * refund. Each row takes one month string from mList, draws its heading, and gives its grid a
 * fresh MyAdapter that lays out blank lead-in cells and then one cell per day. A day can be tapped
 * only when it appears in the comma-separated canSelectDateAppend, and its bought or refunded look
 * comes from the sub-order that hashMapHasBuy holds under that yyyy-MM-dd key. A tap adds or
 * removes that sub-order in the static TicketsRefundDatePop.selectRefundList, which every month
 * grid shares, then recolours tv_true and reports through Callback.refreshApi.
 */
package com.galnero.widget.buytickets.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.entity.OrderDetailsBean;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.buytickets.TicketsRefundDatePop;
import com.galnero.widget.ticketsquerypick.DateBean;
import com.galnero.widget.ticketsquerypick.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketsDateRefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> mList; //list中的item:yyyy-M格式
    private Context context;
    private Callback callback;
    /**
     * Sub-orders keyed by zero-padded yyyy-MM-dd, the same form getView builds as timeYmd; getView
     * looks up every date that matches canSelectDateAppend here.
     */
    private HashMap<String, OrderDetailsBean.DataDTO.SubOrdersDTO> hashMapHasBuy;
    /**
     * Comma-separated yyyy-MM-dd dates; getView accepts a day only as a whole entry, found at the
     * start, between two commas or at the end.
     */
    public String canSelectDateAppend = "";

    /**
     * Confirm text whose colour shows whether anything is chosen: grey #aaaaaa for nothing, green
     * #25B94A otherwise; it may be null, and every write checks for that.
     */
    private TextView tv_true;


    public TicketsDateRefundAdapter(TextView tv_true,
                                    Context context,
                                    List<String> list,
                                    String canSelectDate,
                                    HashMap<String, OrderDetailsBean.DataDTO.SubOrdersDTO> hashMapHasBuy,
                                    Callback callback) {
        this.mList = list;
        this.tv_true = tv_true;
        this.context = context;
        this.callback = callback;
        this.hashMapHasBuy = hashMapHasBuy;
        this.canSelectDateAppend = canSelectDate;
    }

    /**
     * Running string of chosen start dates: the click handler appends a date plus a comma and
     * removes a date plus a comma, while refreshSelectAppend rebuilds it by joining startDate
     * values with no separator.
     */
    private String hasSelectAppend = "";

    public String getHasSelectAppend() {
        return hasSelectAppend;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Rebuilds hasSelectAppend from the given sub-orders and greys tv_true when the joined text is
     * empty, so an empty list leaves it grey; a null list throws.
     */
    public void refreshSelectAppend(List<OrderDetailsBean.DataDTO.SubOrdersDTO> list){
        hasSelectAppend = "";
        for (int i=0;i<list.size();i++){
            hasSelectAppend += list.get(i).startDate;
        }
        if (tv_true != null){
            tv_true.setTextColor(Color.parseColor(hasSelectAppend.equals("") ? "#aaaaaa" : "#25B94A"));
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        RecyclerView.ViewHolder holder = null;
        // Inflating with a null parent means the root layout params from the item XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_data_tickets_buy, null);
        holder = new ImgsViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Rows are never recycled, so each bind builds its month grid from scratch.
        viewHolder.setIsRecyclable(false);
        if (viewHolder instanceof ImgsViewHolder) {
            ImgsViewHolder imgViewHolder = (ImgsViewHolder) viewHolder;
            //最后一个item无line
            imgViewHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

            String yearAndMonth = mList.get(position);
            // Month strings are yyyy-M; the month part is padded to two digits, so "7" becomes
            // "07", the same form the keys of hashMapHasBuy use.
            String[] split = yearAndMonth.split("-");
            String year = split[0];
            String month = split[1].length() < 2 ? "0" + split[1] : split[1];
            imgViewHolder.tv_year.setText(year + "年" + month + "月");

            imgViewHolder.gridview.setFocusable(false);
            imgViewHolder.gridview.setNestedScrollingEnabled(false);

            // Count of empty cells before day 1 of this month; MyAdapter offsets every day index
            // by it.
            int startBlankNum = TimePickUtils.getDayofWeek(yearAndMonth);
            // A new grid adapter per bind; its click handlers write to the shared static selection
            // list, so another month's grid shows a change only when it is bound again.
            MyAdapter myAdapter = new MyAdapter(context, yearAndMonth, year, month, startBlankNum);

            imgViewHolder.gridview.setAdapter(myAdapter);
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_year;
        public TextView tv_line;
        public MyGridView gridview;

        public ImgsViewHolder(View view) {
            super(view);
            this.item = view;
            tv_line = view.findViewById(R.id.tv_line);
            tv_year = view.findViewById(R.id.tv_year);
            gridview = view.findViewById(R.id.gridview);
        }
    }






    /**
     * Receives the copy of the selection that a tap takes before changing it.
     */
    public interface Callback {
        void refreshApi(List<OrderDetailsBean.DataDTO.SubOrdersDTO> list);
    }








    /**
     * Grid adapter for one month: cells 0 to startBlankNum-1 are blanks and the rest are days 1 to
     * n.
     */
    @SuppressLint("UseSparseArrays")
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private DateBean[] dateBeans;
        private RelativeLayout.LayoutParams vp;
        private int dpHeight;
        private int nullViewNum;

        public MyAdapter(Context context, String timeStr, String year, String month, int startBlankNum) {
            this.context = context;
            this.nullViewNum = startBlankNum;
            int montyDay = TimePickUtils.getMontyDay(timeStr);
            this.dateBeans = new DateBean[montyDay + startBlankNum];
            // Every cell is 66dp tall through the shared vp params.
            this.dpHeight = DensityUtils.dip2px(context, 66);
            // Cell i-1 gets day i-startBlankNum, so with 3 blanks and a 30-day month there are 33
            // cells; cells 0 to 2 carry days -2, -1 and 0, which getView never shows, and cell 3
            // carries day 1.
            for (int i = 1; i <= dateBeans.length; i++) {
                dateBeans[i-1] = new DateBean(year, month, String.valueOf(i-startBlankNum));
            }
            vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight);
        }

        @Override
        public int getCount() {
            return dateBeans.length;
        }

        @Override
        public Object getItem(int position) {
            return dateBeans[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and does not reuse convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_buy_date, null);

            RelativeLayout rl_container = convertView.findViewById(R.id.rl_container);
            RelativeLayout rl_bg = convertView.findViewById(R.id.rl_bg);
            rl_container.setLayoutParams(vp);

            TextView tv_day = convertView.findViewById(R.id.tv_day);
            TextView tv_money = convertView.findViewById(R.id.tv_money);
            TextView tv_left_tickets = convertView.findViewById(R.id.tv_left_tickets);

            // Lead-in blanks hide all text and the cell background.
            if (position < nullViewNum) {
                tv_day.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                tv_left_tickets.setVisibility(View.GONE);
                //隐藏空缺白天数的背景
                rl_bg.setBackground(null);
            } else {
                String days = dateBeans[position].day;
                tv_day.setText(days);

                // Pads the day to two digits so timeYmd matches the hashMapHasBuy keys, for
                // example "5" becomes "05"; tv_day keeps the unpadded text.
                days = days.length() < 2 ? "0" + days : days;
                //时间 yyyy-MM-dd
                String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + days;
                // The commas around the date stop it from matching inside a longer entry.
                if (canSelectDateAppend.startsWith(timeYmd + ",")
                        || canSelectDateAppend.contains("," + timeYmd + ",")
                        || canSelectDateAppend.endsWith("," + timeYmd)) {
                    tv_day.setTextColor(Color.parseColor("#000000"));
                    tv_money.setVisibility(View.GONE);
                    tv_left_tickets.setVisibility(View.GONE);

                    boolean hasSelectBuy = false;
                    // The day counts as chosen when its sub-order's startDate equals that of any
                    // entry in the shared selection.
                    for (int i = 0; i < TicketsRefundDatePop.selectRefundList.size(); i++) {
                        if (hashMapHasBuy.get(timeYmd).startDate.equals(TicketsRefundDatePop.selectRefundList.get(i).startDate)) {
                            hasSelectBuy = true;
                        }
                    }

                    // Status 1 (已购, bought) shows white on green when chosen and black on white
                    // otherwise; status 2 (已退, refunded) is greyed; any other status keeps only
                    // the black day number.
                    if (hashMapHasBuy.get(timeYmd).status == 1) {
                        tv_day.setTextColor(Color.parseColor(hasSelectBuy ? "#ffffff" : "#000000"));
                        tv_left_tickets.setText("已购");
                        tv_left_tickets.setVisibility(View.VISIBLE);
                        tv_left_tickets.setTextColor(Color.parseColor(hasSelectBuy ? "#ffffff" : "#000000"));
                        rl_bg.setBackground(context.getResources().getDrawable(hasSelectBuy ? R.drawable.shape_round_12_bg_00c483 : R.drawable.white_bg));
                    } else if (hashMapHasBuy.get(timeYmd).status == 2) {
                        tv_left_tickets.setText("已退");
                        tv_left_tickets.setVisibility(View.VISIBLE);
                        rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_e2e2e2));
                    }

                    // Captured at bind time; notifyDataSetChanged below rebinds the grid, so the
                    // next tap sees the updated value.
                    boolean finalHasSelectBuy = hasSelectBuy;
                    rl_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Refunded days cannot be selected; the test reads the label set
                            // above.
                            if (tv_left_tickets.getText().toString().equals("已退")) {
                                return;
                            }


                            // Copy of the selection built from startDate and subOrderNumber before
                            // this tap changes it, so refreshApi receives the list as it stood
                            // before the toggle.
                            List<OrderDetailsBean.DataDTO.SubOrdersDTO> appendDateList = new ArrayList<>();
                            for (int i = 0; i < TicketsRefundDatePop.selectRefundList.size(); i++) {
                                OrderDetailsBean.DataDTO.SubOrdersDTO sub = new OrderDetailsBean.DataDTO.SubOrdersDTO(
                                        TicketsRefundDatePop.selectRefundList.get(i).startDate,
                                        TicketsRefundDatePop.selectRefundList.get(i).subOrderNumber);
                                appendDateList.add(sub);
                            }

                            //如果此单已经被选上
                            if (finalHasSelectBuy) {
                                // 此时，应该从selectRefundList中去掉此单，hasSelectAppend中去掉此时间；
                                for (int i = 0; i < TicketsRefundDatePop.selectRefundList.size(); i++) {
                                    // Removes the first sub-order with this start date and stops.
                                    if (TicketsRefundDatePop.selectRefundList.get(i).startDate.equals(timeYmd)) {
                                        TicketsRefundDatePop.selectRefundList.remove(i);
                                        hasSelectAppend = hasSelectAppend.replace(timeYmd + ",", "");
                                        break;
                                    }
                                }
                            } else {
                                // 1.hasSelectAppend加入此单时间
                                hasSelectAppend += hashMapHasBuy.get(timeYmd).startDate + ",";
                                // 2.selectRefundList加入此单
                                TicketsRefundDatePop.selectRefundList.add(hashMapHasBuy.get(timeYmd));
                            }

                            // The colour follows the size of the shared list, not hasSelectAppend.
                            if (tv_true != null) {
                                tv_true.setTextColor(Color.parseColor(TicketsRefundDatePop.selectRefundList.size() == 0 ? "#aaaaaa" : "#25B94A"));
                            }
                            // Redraws only this month's grid.
                            MyAdapter.this.notifyDataSetChanged();

                            if (callback != null) {
                                callback.refreshApi(appendDateList);
                            }
                        }
                    });
                } else {
                    // Dates outside canSelectDateAppend are grey and get no click listener.
                    tv_money.setVisibility(View.GONE);
                    tv_left_tickets.setVisibility(View.GONE);
                    tv_day.setTextColor(Color.parseColor("#aaaaaa"));
                }
            }
            return convertView;
        }
    }


}
