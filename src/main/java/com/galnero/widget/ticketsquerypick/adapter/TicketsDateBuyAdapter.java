/*
 * Shows a list of months, one row per string in mList, split on "-" into year and month; each row
 * has a year-month header and a grid of day cells built by the inner MyAdapter. Dates that can be
 * picked arrive as a list and are joined into canSelectDateAppend; picked dates collect in
 * hasSelectDateAppend. All month grids read and edit that one shared string. A tap on a selectable
 * day toggles it there and rebinds the outer adapter, so every row builds a fresh grid adapter
 * that reads the updated string.
 */
package com.galnero.widget.ticketsquerypick.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.ticketsquerypick.DateBean;
import com.galnero.widget.ticketsquerypick.MyGridView;

import java.util.List;

public class TicketsDateBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mList;
    private Context context;

    /**
     * Each date is followed by a comma, giving "yyyy-MM-dd,yyyy-MM-dd,". Membership is tested
     * against whole comma-bounded entries, so one date can never match inside a longer one.
     */
    public String canSelectDateAppend = "";            //全部可选日期,逗号分隔
    /**
     * Uses the same comma-terminated format. It starts empty, is changed only by day taps, and is
     * public so the caller can read the picked dates.
     */
    public String hasSelectDateAppend = "";

    /**
     * canSelectDate must not be null because size() is called on it; an empty list leaves
     * canSelectDateAppend empty, so no day can be picked. mList is kept by reference, not copied.
     */
    public TicketsDateBuyAdapter(Context context, List<String> mList, List<String> canSelectDate) {
        this.context = context;
        this.mList = mList;
        for (int i = 0; i < canSelectDate.size(); i++) {
            canSelectDateAppend += canSelectDate.get(i) + ",";
        }
    }

    @Override
    public int getItemCount() {
        // A null month list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.itemlayout_data_tickets_buy, null);
        return new ImgsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The RecyclerView will not recycle this holder, so each bound row keeps its own views and
        // grid adapter.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            final ImgsViewHolder imgsHolder = (ImgsViewHolder) holder;
            // The divider line is hidden on the last month only.
            imgsHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
            String currentDate = mList.get(position);
            // Each entry needs at least a year and a month separated by "-", or split[1] throws.
            String[] split = currentDate.split("-");
            final String year = split[0];
            // A one-digit month is padded, for example "7" becomes "07", so the keys built in
            // getView match the zero-padded dates in canSelectDateAppend.
            final String month = split[1].length() < 2 ? "0" + split[1] : split[1];
            imgsHolder.tv_year.setText(year + "年" + month + "月");
            imgsHolder.gridview.setFocusable(false);
            imgsHolder.gridview.setNestedScrollingEnabled(false);
            // A new grid adapter is made on every bind. The count from TimePickUtils.getDayofWeek
            // becomes the number of blank cells before day 1.
            MyAdapter adapter = new MyAdapter(context, currentDate, year, month, TimePickUtils.getDayofWeek(currentDate));
            imgsHolder.gridview.setAdapter(adapter);
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public MyGridView gridview;
        public TextView tv_line;
        public TextView tv_year;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            tv_line = item.findViewById(R.id.tv_line);
            tv_year = item.findViewById(R.id.tv_year);
            gridview = (MyGridView) item.findViewById(R.id.gridview);
        }
    }

    /**
     * Builds the cells for one month: nullViewNum blank leading cells, then one cell per day, each
     * showing its selectable and selected state from the outer strings.
     */
    private class MyAdapter extends BaseAdapter {

        private int nullViewNum;
        private int width;
        private int dpHeight;
        private DateBean[] dateBeans;
        private RelativeLayout.LayoutParams vp;
        private Context context;

        public MyAdapter(Context context, String currentDate, final String year, String month, int nullViewNum) {
            this.context = context;
            this.nullViewNum = nullViewNum;
            // The grid holds the days of the month plus the blank cells. A 31-day month with 3
            // blank cells gives 34 cells.
            dateBeans = new DateBean[TimePickUtils.getMontyDay(currentDate) + nullViewNum];

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(context, 30.5f);
            width = width / 7;
            // Fixed 66dp cell height, applied to every cell through vp.
            dpHeight = DensityUtils.dip2px(context, 66);

            // Cell i gets day i - nullViewNum. With 3 blank cells, cells 1 to 3 get "-2", "-1" and
            // "0", which getView hides, and cell 4 gets "1".
            for (int i = 1; i <= dateBeans.length; i++) {
                DateBean dayInfoBean = new DateBean(year, month, String.valueOf(i - nullViewNum));
                dateBeans[i - 1] = dayInfoBean;
            }

            // One LayoutParams instance is shared by all cells of this grid.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh cell, so state such as a click listener never carries
            // over from an older cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_date, null);
            RelativeLayout rl_container = convertView.findViewById(R.id.rl_container);
            RelativeLayout rl_bg = convertView.findViewById(R.id.rl_bg);
            rl_container.setLayoutParams(vp);
            final TextView tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            // Blank leading cells show no text and no background, and get no click handler.
            if (position < nullViewNum) {
                tv_day.setVisibility(View.GONE);
                tv_status.setVisibility(View.GONE);
                rl_bg.setBackground(null);
            }else {
                String currentday = dateBeans[position].day;
                tv_day.setText(currentday);
                // The day is padded to two digits before the key is built, so day "5" gives
                // "...-05" and matches the stored format.
                currentday = currentday.length() < 2 ? "0" + currentday : currentday;
                final String timeYmd = dateBeans[position].year + "-" + dateBeans[position].month + "-" + currentday;
                // These three tests match the key as the first, a middle or the last comma-bounded
                // entry. A day that is not in the list is greyed out further down and gets no
                // click handler.
                if(canSelectDateAppend.startsWith(timeYmd + ",") || canSelectDateAppend.contains("," + timeYmd + ",") || canSelectDateAppend.endsWith("," + timeYmd)){
                    tv_status.setVisibility(View.VISIBLE);
                    tv_day.setTextColor(Color.parseColor("#000000"));
                    tv_status.setTextColor(Color.parseColor("#000000"));

                    // A picked day gets white text on the rounded background; an unpicked
                    // selectable day gets black text and no background.
                    if (hasSelectDateAppend.startsWith(timeYmd + ",") || hasSelectDateAppend.contains("," + timeYmd + ",") || hasSelectDateAppend.endsWith("," + timeYmd)){
                        tv_day.setTextColor(Color.parseColor("#ffffff"));
                        tv_status.setTextColor(Color.parseColor("#ffffff"));
                        rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_round_12_bg_00c483));
                    }else {
                        tv_day.setTextColor(Color.parseColor("#000000"));
                        tv_status.setTextColor(Color.parseColor("#000000"));
                        rl_bg.setBackground(null);
                    }

                    // Only selectable days get a click handler. A tap adds the date, followed by a
                    // comma, to hasSelectDateAppend, or takes it out if it is already there.
                    rl_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (hasSelectDateAppend.startsWith(timeYmd + ",") || hasSelectDateAppend.contains("," + timeYmd + ",") || hasSelectDateAppend.endsWith("," + timeYmd)) {
                                // 包含
                                hasSelectDateAppend = hasSelectDateAppend.replace( timeYmd + ",","");
                            } else {
                                // 不包含
                                hasSelectDateAppend = hasSelectDateAppend + timeYmd + ",";
                            }
                            // hasSelectDateAppend is shared by all month grids, so every month
                            // grid is redrawn here.
                            TicketsDateBuyAdapter.this.notifyDataSetChanged();
                        }
                    });
                }else {
                    // Days outside the selectable list keep the grey number and hide the status
                    // label.
                    tv_day.setTextColor(Color.parseColor("#aaaaaa"));
                    tv_status.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
