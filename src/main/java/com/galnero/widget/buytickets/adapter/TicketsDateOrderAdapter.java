/*
 * Renders a vertical list of month calendars for an existing order. Each RecyclerView row takes a
 * year-month string from mList, shows a year and month header, and fills its grid with a new
 * MyAdapter. In that grid each day cell follows some blank padding cells. Days missing from the
 * comma-joined canSelectDateAppend are drawn grey. Allowed days found in hashMapHasBuy get a
 * status label and a grey rounded background. No click handlers are attached, so the calendar is
 * display-only.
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
import com.galnero.entity.OrderDetailsBean;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.ticketsquerypick.DateBean;
import com.galnero.widget.ticketsquerypick.MyGridView;

import java.util.HashMap;
import java.util.List;

public class TicketsDateOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Year-month strings, one per row. Each must contain a "-" with the month after it, because
     * onBindViewHolder reads split("-")[1].
     */
    private List<String> mList;
    /**
     * Order entries keyed by yyyy-MM-dd strings built in getView. A day is looked up here only
     * after it passes the canSelectDateAppend test.
     */
    private HashMap<String, OrderDetailsBean.DataDTO.SubOrdersDTO> hashMapHasBuy;

    /**
     * Each allowed date followed by a comma, so dates A and B give "A,B,". getView tests
     * membership against this string. An empty canSelectDate leaves it empty, which greys every
     * day.
     */
    public String canSelectDateAppend = "";




    public TicketsDateOrderAdapter(Context context, List<String> mList, List<String> canSelectDate, HashMap<String, OrderDetailsBean.DataDTO.SubOrdersDTO> hashMapHasBuy) {
        this.mList = mList;
        this.context = context;
        this.hashMapHasBuy = hashMapHasBuy;
        for (int i = 0; i < canSelectDate.size(); i++) {
            canSelectDateAppend += canSelectDate.get(i) + ",";
        }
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
        // Holders are never recycled, so each month row keeps its own grid and grid adapter.
        viewHolder.setIsRecyclable(false);
        if (viewHolder instanceof ImgsViewHolder) {
            ImgsViewHolder holder = (ImgsViewHolder) viewHolder;
            holder.tv_line.setVisibility(position == mList.size()-1?View.GONE:View.VISIBLE);

            String yearmonth = mList.get(position);
            String year = yearmonth.split("-")[0];
            // Pads a one-digit month, so "yyyy-5" gives "05". The keys built in getView then carry
            // a two-digit month.
            String month = yearmonth.split("-")[1].length() < 2?"0" + yearmonth.split("-")[1]:yearmonth.split("-")[1];


            holder.tv_year.setText(year + "年" + month + "月");
            holder.gridview.setFocusable(false);
            holder.gridview.setNestedScrollingEnabled(false);

            // A new grid adapter is built on every bind. The day-of-week value becomes the number
            // of blank leading cells.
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

    /**
     * Grid adapter for one month. It reads canSelectDateAppend and hashMapHasBuy from the
     * enclosing adapter.
     */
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
            // The 66 dp row height is converted to pixels once and shared by every cell through
            // vp.
            dpHeight = DensityUtils.dip2px(context,66);
            // Cell i-1 gets day i - nullViewNum. With 3 padding cells, cells 0 to 2 hold days -2,
            // -1 and 0, and cell 3 holds day 1.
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
            // A fresh view is inflated on every call and convertView is ignored, so nothing from
            // an earlier cell carries over.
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
                // The day is padded only after the unpadded value is shown. The cell reads "5"
                // while the key uses "05".
                day = day.length() < 2?"0" + day : day;

                String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + day;

                // Matches a whole comma-bounded entry at the start, middle or end of the list, so
                // one date cannot match inside another. Unlisted days stay grey with no price or
                // label.
                if(!canSelectDateAppend.startsWith(timeYmd+",") && !canSelectDateAppend.contains(","+timeYmd+",")
                        && !canSelectDateAppend.endsWith(","+timeYmd)){
                    tv_money.setVisibility(View.GONE);
                    tv_left_tickets.setVisibility(View.GONE);
                    tv_day.setTextColor(Color.parseColor("#aaaaaa"));
                    return convertView;
                }
            }



            // Reached only for allowed dates. The day text turns black and the background is
            // cleared before the order lookup.
            tv_day.setTextColor(Color.BLACK);
            tv_money.setVisibility(View.GONE);

            tv_left_tickets.setVisibility(View.VISIBLE);
            rl_bg.setBackground(null);


            // Rebuilds the same yyyy-MM-dd key, because the earlier variable is scoped to the else
            // block.
            String day = dateBeans[position].day.length() < 2?"0" + dateBeans[position].day : dateBeans[position].day;
            String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + day;


            // Only status 0, 1 and 2 set a label ("已选" selected, "已购" bought, "已退" refunded) and
            // the grey rounded background. A day with no entry, or with another status, gets no
            // label text here.
            if(hashMapHasBuy.containsKey(timeYmd)){
                if(hashMapHasBuy.get(timeYmd).status == 0){
                    tv_left_tickets.setText("已选");
                    tv_left_tickets.setTextColor(Color.BLACK);
                    rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_e2e2e2));
                }
                else if(hashMapHasBuy.get(timeYmd).status == 1){
                    tv_left_tickets.setText("已购");
                    tv_left_tickets.setTextColor(Color.BLACK);
                    rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_e2e2e2));
                }
                else if(hashMapHasBuy.get(timeYmd).status == 2){
                    tv_left_tickets.setText("已退");
                    tv_left_tickets.setTextColor(Color.BLACK);
                    rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_e2e2e2));
                }
            }


            return convertView;
        }

    }
}
