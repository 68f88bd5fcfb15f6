/*
 * Shows month calendars in which the user picks days to pay for. Each RecyclerView row takes a
 * year-month from mList and binds a new grid adapter, whose cells are the month's days after some
 * leading blanks. A day is active only if it appears in canSelectDateAppend and has an entry in
 * hashMap. Active cells show the price and the remaining seats derived from that entry. A tap
 * toggles the date in hasSelectDateAppend, which all months share, then recolours tv_true and
 * redraws that month's grid.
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

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.TimePickUtils;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.ticketsquerypick.DateBean;
import com.galnero.widget.ticketsquerypick.MyGridView;
import com.ph.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class TicketsDatePayDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<String> mList;
    /**
     * Daily entries keyed by yyyy-MM-dd. Each entry's seatNumber, buyNumber, price and status
     * drive a cell's text, colours and click handling.
     */
    private HashMap<String, CommuteTicketDailyBean.DataDTO> hashMap;
    /**
     * Optional view whose colour shows whether any date is chosen. It may be null.
     */
    private TextView tv_true;

    public String canSelectDateAppend = "";
    /**
     * Chosen dates, each followed by a comma, seeded from appendHasSelect. Clicks add or remove
     * "date," entries, so an empty string means nothing is chosen.
     */
    public String hasSelectDateAppend = "";

    /**
     * Passed with each date to ActivityShiftPriceUtils to form the price text.
     */
    public String shift_id = "";
    /**
     * Passed to Apputils.dealLeftTicketsShow along with the remaining-seat count.
     */
    public String enterpriseId = "";



    public TicketsDatePayDetailsAdapter(String shift_id, String enterpriseId, Context context, List<String> mList, List<String> canSelectDate, HashMap<String, CommuteTicketDailyBean.DataDTO> hashMap, String appendHasSelect, TextView tv_true) {
        this.shift_id = shift_id;
        this.enterpriseId = enterpriseId;
        this.mList = mList;
        this.tv_true = tv_true;
        this.context = context;
        this.hashMap = hashMap;
        for (int i = 0; i < canSelectDate.size(); i++) {
            canSelectDateAppend += canSelectDate.get(i) + ",";
        }
        this.hasSelectDateAppend = appendHasSelect;
    }
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.itemlayout_data_tickets_buy, null);
        return new ImgsViewHolder(item);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Rows are never recycled, so each month keeps the grid adapter it was bound with.
        viewHolder.setIsRecyclable(false);
        if (viewHolder instanceof ImgsViewHolder) {
            ImgsViewHolder holder = (ImgsViewHolder) viewHolder;
            holder.tv_line.setVisibility(position == mList.size()-1?View.GONE:View.VISIBLE);

            String yearmonth = mList.get(position);
            String year = yearmonth.split("-")[0];
            // Pads a one-digit month to two digits, so keys match the yyyy-MM-dd form used in
            // getView.
            String month = yearmonth.split("-")[1].length() < 2?"0" + yearmonth.split("-")[1]:yearmonth.split("-")[1];


            holder.tv_year.setText(year + "年" + month + "月");
            holder.gridview.setFocusable(false);
            holder.gridview.setNestedScrollingEnabled(false);

            // The day-of-week value for the month becomes the number of blank cells before day 1.
            MyAdapter myAdapter = new MyAdapter(context,yearmonth, year, month, TimePickUtils.getDayofWeek(yearmonth));
            holder.gridview.setAdapter(myAdapter);
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_line;
        public TextView tv_year;
        public MyGridView gridview;

        public View item;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            tv_year = (TextView) itemView.findViewById(R.id.tv_year);
            gridview = (MyGridView) itemView.findViewById(R.id.gridview);
        }
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;
        private DateBean[] dateBeans;
        private int nullViewNum;
        //行高
        private int dpHeight;
        private RelativeLayout.LayoutParams vp;




        public MyAdapter(Context context, String yearMonth,String year,String month,int nullViewNum){
            this.context = context;
            this.nullViewNum = nullViewNum;
            this.dateBeans = new DateBean[TimePickUtils.getMontyDay(yearMonth)+nullViewNum];//TimePickUtils.getMontyDay(yearMonth)获取的数是几月总共的天数+空格数
            dpHeight = DensityUtils.dip2px(context,66);
            // With 2 padding cells, cells 0 and 1 hold days -1 and 0, and cell 2 holds day 1.
            // getView hides every cell whose position is below nullViewNum.
            for(int i=1;i<=dateBeans.length;i++) {
                //空格处的日期值小于1
                dateBeans[i-1] = new DateBean(year,month,(i - nullViewNum)+"");
            }
            vp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dpHeight);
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
            // convertView is ignored and each cell is inflated anew. The click listener below
            // therefore captures this cell's own views.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_buy_date,null);

            RelativeLayout rl_container = (RelativeLayout)convertView.findViewById(R.id.rl_container);
            RelativeLayout rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
            rl_container.setLayoutParams(vp);//将gridView的字布局设为矩形
            TextView tv_day = (TextView)convertView.findViewById(R.id.tv_day);
            TextView tv_money = (TextView)convertView.findViewById(R.id.tv_money);
            TextView tv_left_tickets = (TextView)convertView.findViewById(R.id.tv_left_tickets);
            //补空格处不显示，不可点击
            if(position < nullViewNum){
                tv_day.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                tv_left_tickets.setVisibility(View.GONE);
                rl_bg.setBackground(null);
                return convertView;
            }else {
                String day = dateBeans[position].day;
                tv_day.setText(day);
                day = day.length() < 2?"0" + day : day;

                String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + day;

                // A day is greyed and inert when it has no hashMap entry or is missing from
                // canSelectDateAppend. This null test also ensures that the later
                // hashMap.get(timeYmd) calls in this method find an entry.
                if(hashMap.get(timeYmd) == null || !canSelectDateAppend.startsWith(timeYmd+",") && !canSelectDateAppend.contains(","+timeYmd+",")
                        && !canSelectDateAppend.endsWith(","+timeYmd)){
                    tv_money.setVisibility(View.GONE);
                    tv_left_tickets.setVisibility(View.GONE);
                    tv_day.setTextColor(Color.parseColor("#aaaaaa"));
                    return convertView;
                }
            }



            tv_day.setTextColor(Color.BLACK);
            tv_money.setVisibility(View.VISIBLE);

            tv_left_tickets.setVisibility(View.VISIBLE);

            String day = dateBeans[position].day.length() < 2?"0" + dateBeans[position].day : dateBeans[position].day;
            String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + day;

            //余票数 = 座位数 - 已购数
            int finalLeft_seat_num = hashMap.get(timeYmd).seatNumber - hashMap.get(timeYmd).buyNumber;
            // Worked example: 40 seats with 35 bought gives 5 left. A result of 0 greys the cell
            // and blocks clicks.
            tv_left_tickets.setTextColor(Color.BLACK);

            if(hashMap.get(timeYmd) != null){
                // The price text is the entry's price formatted by StringUtil, passed with
                // shift_id and the date to ActivityShiftPriceUtils. The remaining-seat text is
                // prefixed with "余".
                tv_money.setText("￥" + ActivityShiftPriceUtils.getCurrentShiftSelectPrice(shift_id,timeYmd,StringUtil.getFormatCentPriceDealZero(hashMap.get(timeYmd).price)));
                tv_left_tickets.setText("余" + Apputils.dealLeftTicketsShow(timeYmd,finalLeft_seat_num, canSelectDateAppend, enterpriseId));
            }

            // Branch for dates not yet chosen. Status is checked in the order 3, 2, 4, then the
            // seat count, so a matching status wins over the count colours.
            if (!hasSelectDateAppend.startsWith(timeYmd+",") && !hasSelectDateAppend.contains(","+timeYmd+",")
                    && !hasSelectDateAppend.endsWith(","+timeYmd)) {
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                rl_bg.setBackground(null);
                if(hashMap.get(timeYmd).status == 3){
                    tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                    tv_day.setTextColor(Color.parseColor("#AAAAAA"));
                    tv_left_tickets.setTextColor(Color.parseColor("#AAAAAA"));
                }
                else if(hashMap.get(timeYmd).status == 2){//过期
                    tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                    tv_day.setTextColor(Color.parseColor("#AAAAAA"));
                    tv_left_tickets.setTextColor(Color.parseColor("#AAAAAA"));
                    // The click handler ignores taps by checking for this label text, not the
                    // status.
                    tv_left_tickets.setText("过期");
                }else if(hashMap.get(timeYmd).status == 4){//已购
                    // Bought days hide the price and get the grey rounded background. Taps on them
                    // are ignored.
                    tv_money.setTextColor(Color.parseColor("#99ffffff"));
                    tv_day.setTextColor(Color.BLACK);
                    tv_left_tickets.setTextColor(Color.BLACK);
                    tv_left_tickets.setText("已购");
                    tv_money.setVisibility(View.GONE);
                    rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_e2e2e2));
                }
                //余票小于10
                else if (finalLeft_seat_num < 10 && finalLeft_seat_num != 0) {
                    // Red marks 1 to 9 seats left. An exact count of 10 is turned red by the check
                    // after this block.
                    tv_left_tickets.setTextColor(Color.RED);
                } else if (finalLeft_seat_num == 0) {
                    tv_money.setTextColor(Color.parseColor("#AAAAAA"));
                    tv_day.setTextColor(Color.parseColor("#AAAAAA"));
                    tv_left_tickets.setTextColor(Color.parseColor("#AAAAAA"));
                }
            } else {
                // Chosen dates get the green background and white day text. The remaining-seat
                // text stays translucent only when more than 10 seats are left.
                tv_day.setTextColor(Color.WHITE);
                tv_money.setTextColor(Color.parseColor("#99ffffff"));
                tv_left_tickets.setTextColor(finalLeft_seat_num > 10?Color.parseColor("#99ffffff"):Color.RED);
                rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_00c483));
            }

            // Worked example: an unchosen date with 10 left skips the "< 10" branch, and this
            // check then turns it red. Labels replaced by "过期" or "已购" do not contain "余", so they
            // keep their colour.
            if (finalLeft_seat_num != 0 && finalLeft_seat_num <= 10
                    && tv_left_tickets.getText().toString().contains("余")) {
                tv_left_tickets.setTextColor(Color.RED);
            }

            // The listener captures timeYmd, finalLeft_seat_num and this cell's label as they were
            // when the cell was drawn.
            rl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tv_left_tickets.getText().toString().contains("过期")){
                        return;
                    }

                    //status为3或余票为0时提示余票不足
                    if(hashMap.get(timeYmd).status == 3 || finalLeft_seat_num == 0){
                        ToastUtils.show("当前日期余票不足");
                        return;
                    }

                    // Days with status 4 are already bought, so the tap is silently ignored.
                    if(hashMap.get(timeYmd).status == 4){
                        return;
                    }

                    // Removing deletes every "timeYmd," occurrence. Adding appends one, which
                    // keeps the comma-terminated form that the membership tests rely on.
                    if (hasSelectDateAppend.startsWith(timeYmd+",") || hasSelectDateAppend.contains(","+timeYmd+",")
                            || hasSelectDateAppend.endsWith(","+timeYmd)) {
                        hasSelectDateAppend = hasSelectDateAppend.replace(timeYmd + ",","");
                    } else {
                        hasSelectDateAppend += timeYmd+",";
                    }

                    if(tv_true != null){
                        // Green once any date is chosen, and grey again when the list becomes
                        // empty.
                        tv_true.setTextColor(Color.parseColor(hasSelectDateAppend.equals("")?"#aaaaaa":"#25B94A"));
                    }
                    // This resolves to the month's grid adapter, not the RecyclerView adapter, so
                    // only this month redraws. Other months read the shared hasSelectDateAppend
                    // the next time they are drawn.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }
}
