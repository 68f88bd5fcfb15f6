/*
 * Renders a month-by-month calendar for buying tickets, where each row of the RecyclerView is one
 * month and holds a grid of day cells. Per-date data in hashMap (seats, bought count, price,
 * status) decides each cell's text and colours. Two comma-joined strings decide which dates can be
 * tapped and which are selected. Tapping a cell toggles its date in hasSelectDateAppend and
 * recolours the confirm button that TicketsBuyDetailDatePop exposes statically. The tap then
 * rebinds every row, so each month builds a new grid adapter that reads the updated selection.
 */
package com.galnero.widget.buytickets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.TimePickUtils;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.buytickets.TicketsBuyDetailDatePop;
import com.galnero.widget.ticketsquerypick.DateBean;
import com.galnero.widget.ticketsquerypick.MyGridView;
import com.ph.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class TicketsDateBuyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> mList;
    private Context context;

    private HashMap<String, CommuteTicketDailyBean.DataDTO> hashMap;

    /**
     * Each entry ends with a comma, for example "A,B,". Membership is tested on whole entries so
     * that one date never matches as a substring of another.
     */
    public String canSelectDateAppend = "";
    /**
     * Kept in the same trailing-comma form, because taps append "date," and remove by replacing
     * "date,".
     */
    public String hasSelectDateAppend = "";
    public String enterpriseId = "";
    public String shift_id = "";

    private OnAndOffSiteInfo siteStartInfo;
    private OnAndOffSiteInfo siteEndInfo;

    /**
     * When this is 2 and either site is null, prices are hidden.
     */
    private int linePriceType;


    public TicketsDateBuyDetailsAdapter(String shiftId, String enterpriseId, Context context, List<String> datas, List<String> canSelectList,
                                        HashMap<String, CommuteTicketDailyBean.DataDTO> hashMap, String hasSelectDateAppend,
                                        OnAndOffSiteInfo siteStartInfo, OnAndOffSiteInfo siteEndInfo, int linePriceType) {
        this.shift_id = shiftId;
        this.enterpriseId = enterpriseId;

        this.siteStartInfo = siteStartInfo;
        this.siteEndInfo = siteEndInfo;

        this.linePriceType = linePriceType;

        this.mList = datas;
        this.context = context;
        this.hashMap = hashMap;


        // Each selectable date is followed by a comma
        for (int i = 0; i < canSelectList.size(); i++) {
            // An empty canSelectList leaves this as "", which makes every cell unselectable.
            canSelectDateAppend += canSelectList.get(i) + ",";
        }


        this.hasSelectDateAppend = hasSelectDateAppend;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a crash.
        return mList == null ? 0 : mList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View imgsItemView = LayoutInflater.from(context).inflate(R.layout.itemlayout_data_tickets_buy, null);
        return new ImgsViewHolder(imgsItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Keeps this holder out of the recycled pool, so a month's grid is never handed to another
        // position.
        holder.setIsRecyclable(false);

        if (holder instanceof ImgsViewHolder) {
            ImgsViewHolder imgsHolder = (ImgsViewHolder) holder;

            // The divider below a month is hidden only on the last month.
            imgsHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
            String s = mList.get(position);
            // Each row string must hold at least year and month separated by "-"; a one-digit
            // month is padded, so "7" becomes "07" to match date keys.
            String[] split = mList.get(position).split("-");
            String year = split[0];
            String month = split[1].length() < 2 ? "0" + split[1] : split[1];
            imgsHolder.tv_year.setText(year + "年" + month + "月");
            imgsHolder.gridview.setFocusable(false);
            imgsHolder.gridview.setNestedScrollingEnabled(false);
            // The getDayofWeek result is used as the number of blank cells before day 1.
            TicketsDateBuyDetailsAdapter.MyAdapter myAdapter = new TicketsDateBuyDetailsAdapter.MyAdapter(context, s, year, month, TimePickUtils.getDayofWeek(s));
            imgsHolder.gridview.setAdapter(myAdapter);


        }
    }


    /**
     * One instance per month row. It reads the outer adapter's hashMap, the selection strings and
     * the pricing fields directly.
     */
    private class MyAdapter extends BaseAdapter {

        private int nullViewNum;
        private Context context;
        private int dpHeight;
        private RelativeLayout.LayoutParams vp;
        private DateBean[] dateBeans;

        public MyAdapter(Context c, String s, String year, String month, int nullViewNum) {
            context = c;
            this.nullViewNum = nullViewNum;
            // The cell count is days in the month plus the leading blanks. For 31 days and 3
            // blanks that is 34 cells: cells 0 to 2 get days -2, -1 and 0, and cell 3 gets day 1.
            dateBeans = new DateBean[TimePickUtils.getMontyDay(s) + nullViewNum];
            dpHeight = DensityUtils.dip2px(context, 66);
            for (int i = 1; i <= dateBeans.length; i++) {
                dateBeans[i - 1] = new DateBean(year, month, String.valueOf(i - nullViewNum));
            }
            // Every cell shares one 66dp-high layout params object.
            vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpHeight);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call and ignores convertView, so no stale listener or
            // colour carries over.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_buy_date, null);
            RelativeLayout rl_container = convertView.findViewById(R.id.rl_container);
            RelativeLayout rl_bg = convertView.findViewById(R.id.rl_bg);

            rl_container.setLayoutParams(vp);
            TextView tv_day = convertView.findViewById(R.id.tv_day);
            TextView tv_money = convertView.findViewById(R.id.tv_money);
            TextView tv_left = convertView.findViewById(R.id.tv_left_tickets);


            // Leading blank cells hide all text and have no background.
            if (position < nullViewNum) {
                tv_day.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                tv_left.setVisibility(View.GONE);
                rl_bg.setBackground(null);
            } else {
                String day = dateBeans[position].day;
                tv_day.setText(day);
                // The day is padded to two digits so timeYmd exactly matches hashMap keys and the
                // entries in the comma strings.
                day = day.length() < 2 ? ("0" + day) : day;
                String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + day;

                // Because && binds tighter than ||, a cell is greyed when the date has no data or
                // appears nowhere in canSelectDateAppend. The start, middle and end checks each
                // match a whole comma-bounded entry.
                if (hashMap.get(timeYmd) == null || !canSelectDateAppend.startsWith(timeYmd + ",") &&
                        !canSelectDateAppend.contains("," + timeYmd + ",") &&
                        !canSelectDateAppend.endsWith("," + timeYmd)) {
                    tv_money.setVisibility(View.GONE);
                    tv_left.setVisibility(View.GONE);
                    tv_day.setTextColor(Color.parseColor("#aaaaaa"));
                } else {


                    tv_day.setTextColor(Color.BLACK);
                    tv_money.setVisibility(View.VISIBLE);


                    if (linePriceType == 2 && (siteStartInfo == null || siteEndInfo == null)) {
                        tv_money.setVisibility(View.GONE);
                    }


                    tv_left.setVisibility(View.VISIBLE);
                    // Remaining seats equal capacity minus sold; for example 40 seats with 35
                    // bought leaves 5, which is shown in red further down.
                    int finalLeft_seat_num = hashMap.get(timeYmd).seatNumber - hashMap.get(timeYmd).buyNumber;
                    tv_left.setTextColor(Color.BLACK);

                    if (hashMap.get(timeYmd) != null) {
                        tv_money.setText("￥" + ActivityShiftPriceUtils.getCurrentShiftSelectPrice(shift_id, timeYmd, StringUtil.getFormatCentPriceDealZero(hashMap.get(timeYmd).price)));
                        tv_left.setText("余" + Apputils.dealLeftTicketsShow(timeYmd, finalLeft_seat_num, canSelectDateAppend, enterpriseId));
                    }


                    // A selected cell is white on the green background, and its remaining count
                    // turns red only when 10 or fewer seats are left.
                    if (hasSelectDateAppend.startsWith(timeYmd + ",") ||
                            hasSelectDateAppend.contains("," + timeYmd + ",") ||
                            hasSelectDateAppend.endsWith("," + timeYmd)) {

                        tv_day.setTextColor(Color.WHITE);
                        tv_money.setTextColor(Color.parseColor("#99ffffff"));
                        tv_left.setTextColor(finalLeft_seat_num > 10 ? Color.parseColor("#99ffffff") : Color.RED);
                        rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_00c483));
                    } else {
                        tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                        rl_bg.setBackground(null);

                        // Unselected cells are styled by status first: 3 is grey, 2 is grey with
                        // the "过期" label, and 4 shows "已购" on a grey background. Otherwise, 0
                        // seats greys the cell, 1 to 9 turns the count red, and 10 or more keeps
                        // black.
                        if (hashMap.get(timeYmd).status == 3) {
                            tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                            tv_day.setTextColor(Color.parseColor("#AAAAAA"));
                            tv_left.setTextColor(Color.parseColor("#AAAAAA"));
                        } else if (hashMap.get(timeYmd).status == 2) {
                            tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                            tv_day.setTextColor(Color.parseColor("#AAAAAA"));
                            tv_left.setTextColor(Color.parseColor("#AAAAAA"));
                            tv_left.setText("过期");
                        } else if (hashMap.get(timeYmd).status == 4) {
                            tv_money.setTextColor(Color.parseColor("#99ffffff"));
                            tv_day.setTextColor(Color.BLACK);
                            tv_left.setTextColor(Color.BLACK);
                            tv_left.setText("已购");
                            rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_e2e2e2));
                        } else if (finalLeft_seat_num >= 10 || finalLeft_seat_num == 0) {
                            if (finalLeft_seat_num == 0) {
                                tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                                tv_day.setTextColor(Color.parseColor("#AAAAAA"));
                                tv_left.setTextColor(Color.parseColor("#AAAAAA"));
                            }
                        } else {
                            tv_left.setTextColor(Color.RED);
                        }
                    }


                    // Runs after every branch above, so any count from 1 to 10 whose label still
                    // starts with 余 ends up red. A status-3 cell with 5 seats, greyed earlier, is
                    // turned red here.
                    if (finalLeft_seat_num != 0 && finalLeft_seat_num <= 10 && tv_left.getText().toString().contains("余")) {
                        tv_left.setTextColor(Color.RED);
                    }


                    rl_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 3 or zero seats shows a toast, status 4 or 2 ignores the tap,
                            // and anything else toggles selection.
                            if (hashMap.get(timeYmd).status == 3 || finalLeft_seat_num == 0) {
                                ToastUtils.show("当前日期余票不足");
                            } else if (hashMap.get(timeYmd).status == 4 || hashMap.get(timeYmd).status == 2) {
                                return;
                            } else {
                                if (hasSelectDateAppend.startsWith(timeYmd + ",") ||
                                        hasSelectDateAppend.contains("," + timeYmd + ",") ||
                                        hasSelectDateAppend.endsWith("," + timeYmd)) {
                                    // For "A,B," tapping A leaves "B,". replace removes every
                                    // occurrence of "A,", so a duplicated entry is cleared too.
                                    hasSelectDateAppend = hasSelectDateAppend.replace(timeYmd + ",", "");
                                } else {
                                    hasSelectDateAppend = hasSelectDateAppend + timeYmd + ",";
                                }

                                // The static confirm button is recoloured only when it exists:
                                // grey once the selection is empty, green otherwise.
                                if (TicketsBuyDetailDatePop.tv_true != null) {
                                    TicketsBuyDetailDatePop.tv_true.setTextColor(Color.parseColor(hasSelectDateAppend.equals("") ? "#aaaaaa" : "#25B94A"));
                                }
                                // Rebinds all month rows, which rebuilds every grid from the
                                // updated selection string.
                                TicketsDateBuyDetailsAdapter.this.notifyDataSetChanged();

                            }
                        }
                    });


                }
            }


            return convertView;
        }
    }


    /**
     * Holds the month title, its divider and the grid; all three are looked up once when the
     * holder is created.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {

        public View item;
        public TextView tv_line;
        public TextView tv_year;
        public MyGridView gridview;

        public ImgsViewHolder(View view) {
            super(view);
            item = view;
            tv_line = item.findViewById(R.id.tv_line);
            tv_year = item.findViewById(R.id.tv_year);
            gridview = item.findViewById(R.id.gridview);
        }
    }


}
