/*
 * Bottom-sheet dialog that lets the user pick refund dates from a fixed list of returnable dates,
 * shown as month calendars. The caller passes the current selection and a callback through
 * setSelectDate before the dialog builds its views. onCreateView lays out one month row per entry
 * from TimePickUtils, and each row holds a grid of day cells. Tapping a returnable day adds or
 * removes it in the shared timeSelect string and redraws every row, and the confirm button hands
 * timeSelect to the callback. Both the selection and the returnable dates are kept as
 * comma-terminated strings and matched by substring.
 */
package com.galnero.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.ticketsquerypick.DateBean;
import com.galnero.widget.ticketsquerypick.MyGridView;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BackCharaOrderDatePop extends DialogFragment {

    /**
     * Current selection, with each date followed by a comma, e.g. two picks give
     * "yyyy-MM-dd,yyyy-MM-dd,"; empty means nothing is picked. It is read and written by the day
     * cells' click handlers and by the confirm button.
     */
    public String timeSelect = "";

    /**
     * Kept so that a day cell's click can redraw all month rows.
     */
    private CharaBackDateAdapter charaBackDateAdapter;
    /**
     * Kept so that day clicks can recolour the confirm button.
     */
    private TextView tv_true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the bottom dialog style, drops the title bar and lets a tap outside the dialog
        // cancel it.
        Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the window to full width, wraps its height and pins it to the bottom edge; the
        // decor padding is cleared so the content reaches the screen edges.
        Window win = getDialog().getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    private ClickCallBack clickCallBack;

    /**
     * Must be called before the dialog creates its view, because onCreateView reads timeSelect to
     * colour the confirm button and the grids read it to mark chosen days. A non-empty value
     * without a trailing comma gets one, e.g. "D" becomes "D,", so that removing the last date by
     * matching "date," also works.
     */
    public void setSelectDate(String time, ClickCallBack clickCallBack) {
        timeSelect = time;
        if (!Apputils.isEmpty(timeSelect) && !timeSelect.endsWith(",")) {
            timeSelect = timeSelect + ",";
        }
        this.clickCallBack = clickCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.pop_back_chara_order_date, container, false);

        //可退日期
        List<String> arr = new ArrayList<>();
        // Fixed list of returnable dates in yyyy-MM-dd form; the grid compares the dates it builds
        // for its cells against exactly this format.
        arr.add("2024-03-27");
        arr.add("2024-03-28");
        arr.add("2024-03-29");
        arr.add("2024-03-30");
        arr.add("2024-03-31");
        arr.add("2024-04-01");
        arr.add("2024-04-02");
        arr.add("2024-04-03");
        arr.add("2024-04-04");

        RecyclerView rv_date = (RecyclerView) inflate.findViewById(R.id.rv_date);
        rv_date.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passes 1 to getDateList when TimePickUtils reports that all returnable dates fall in one
        // month, otherwise 2; each entry of the resulting list becomes one month row.
        boolean judgeAllDateInnerSameMonth = TimePickUtils.judgeAllDateInnerSameMonth(arr);
        List<String> dateList = TimePickUtils.getDateList(judgeAllDateInnerSameMonth ? 1 : 2, arr);
        charaBackDateAdapter = new CharaBackDateAdapter(getContext(), dateList, arr);
        rv_date.setAdapter(charaBackDateAdapter);

        // Both the background area and the cancel button only close the dialog, without calling
        // back.
        LinearLayout tv_bg = (LinearLayout) inflate.findViewById(R.id.tv_bg);
        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });

        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });

        tv_true = (TextView) inflate.findViewById(R.id.tv_true);
        // Highlights the confirm button straight away when a preselection was passed in.
        if (!Apputils.isEmpty(timeSelect)) {
            tv_true.setTextColor(Color.parseColor("#FF25B94A"));
        }
        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // With a callback set, an empty selection shows a toast and keeps the dialog open;
                // without a callback the button simply closes it.
                if (clickCallBack != null) {
                    if (Apputils.isEmpty(timeSelect)) {
                        ToastUtils.show("请选择选择退定日期");
                        return;
                    }
                    clickCallBack.returnTimeSelect(timeSelect);
                }
                dismiss();
            }
        });
        return inflate;
    }

    /**
     * Outer list with one row per month, each showing a year-month title and a grid of that
     * month's days.
     */
    public class CharaBackDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> mList;
        private Context context;
        /**
         * Returnable dates joined with a trailing comma after each, e.g. dates A and B give
         * "A,B,", so a cell can test membership with a delimited substring search.
         */
        public String canSelectDateAppend = "";

        public CharaBackDateAdapter(Context context, List<String> mList, List<String> arr) {
            this.mList = mList;
            this.context = context;
            for (int i = 0; i < arr.size(); i++) {
                canSelectDateAppend += arr.get(i) + ",";
            }
        }


        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return mList == null ? 0 : mList.size();
        }

        private class ImgsViewHolder extends RecyclerView.ViewHolder {
            public View item;
            public TextView tv_year;
            public TextView tv_line;
            public MyGridView gridview;

            public ImgsViewHolder(View item) {
                super(item);
                this.item = item;
                tv_line = (TextView) item.findViewById(R.id.tv_line);
                tv_year = (TextView) item.findViewById(R.id.tv_year);
                gridview = (MyGridView) item.findViewById(R.id.gridview);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.itemlayout_data_tickets_buy, null);
            return new ImgsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Rows are never recycled, so each bind builds a fresh grid adapter for its month and
            // no stale cells are reused.
            holder.setIsRecyclable(false);
            if (holder instanceof ImgsViewHolder) {
                ImgsViewHolder imgsHolder = (ImgsViewHolder) holder;

                // Hides the separator under the last month row.
                imgsHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

                String yourDate = mList.get(position);

                // Expects a dash-separated date whose first two parts are the year and month. The
                // month is padded to two digits, e.g. "3" becomes "03", so the dates built for
                // cells match the yyyy-MM-dd list.
                String[] split = yourDate.split("-");

                String year = split[0];
                String month = split[1].length() < 2 ? "0" + split[1] : split[1];

                imgsHolder.tv_year.setText(year + "年" + month + "月");

                imgsHolder.gridview.setFocusable(false);
                imgsHolder.gridview.setNestedScrollingEnabled(false);

                // The weekday value from TimePickUtils sets how many blank cells come before day
                // 1.
                MyAdapter myAdapter = new MyAdapter(context, yourDate, year, month, TimePickUtils.getDayofWeek(yourDate));

                imgsHolder.gridview.setAdapter(myAdapter);

            }
        }

        /**
         * Grid for one month: week blank cells followed by one cell per day of the month.
         */
        private class MyAdapter extends BaseAdapter {
            private Context context;
            private DateBean[] dateBeans;
            private int nullViewNum;
            private RelativeLayout.LayoutParams vp;
            private int dpHeight;

            public MyAdapter(Context context, String yourDate, String year, String month, int week) {
                this.context = context;
                nullViewNum = week;
                int montyDay = TimePickUtils.getMontyDay(yourDate);
                // The array size is the days in the month plus the leading blanks, e.g. 31 days
                // with week 3 gives 34 cells.
                dateBeans = new DateBean[montyDay + week];

                // Every cell is fixed at 66 dp tall through the shared vp params.
                dpHeight = DensityUtils.dip2px(context, 66f);

                // Cell i-1 gets day i - week, so with week 3 the first cells get "-2", "-1" and
                // "0" and the fourth gets "1"; the leading values are never displayed because
                // getView hides positions below nullViewNum.
                for (int i = 1; i <= dateBeans.length; i++) {
                    dateBeans[i - 1] = new DateBean(year, month, String.valueOf(i - week));
                }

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
                // A new cell is inflated on every call; convertView is not reused.
                View cellView = LayoutInflater.from(context).inflate(R.layout.item_layout_back_charater_order_date, null);
                RelativeLayout rl_container = (RelativeLayout) cellView.findViewById(R.id.rl_container);
                RelativeLayout rl_bg = (RelativeLayout) cellView.findViewById(R.id.rl_bg);

                rl_container.setLayoutParams(vp);

                TextView tv_day = (TextView) cellView.findViewById(R.id.tv_day);
                TextView tv_state = (TextView) cellView.findViewById(R.id.tv_state);

                // The default listener does nothing, so a cell that is not returnable still takes
                // the tap without reacting.
                rl_container.setOnClickListener(v -> {

                });

                // Leading positions are blank padding for the weekdays before day 1.
                if (position < nullViewNum) {
                    tv_day.setVisibility(View.GONE);
                    tv_state.setVisibility(View.GONE);
                    rl_bg.setBackground(null);
                } else {
                    String day = dateBeans[position].day;
                    tv_day.setText(day);
                    // The day is padded to two digits only for the lookup string, while the shown
                    // text stays unpadded, e.g. "5" is displayed and "yyyy-MM-05" is matched.
                    day = day.length() < 2 ? "0" + day : day;
                    String date = dateBeans[position].year + "-" + dateBeans[position].month + "-" + day;

                    // The membership test uses comma delimiters so that one date cannot match
                    // inside another entry. Only returnable days get black text, the state label
                    // and a working click handler.
                    if (canSelectDateAppend.startsWith(date + ",") || canSelectDateAppend.contains("," + date + ",") || canSelectDateAppend.endsWith("," + date)) {
                        tv_day.setTextColor(Color.BLACK);
                        tv_state.setTextColor(Color.BLACK);
                        tv_state.setVisibility(View.VISIBLE);
                        rl_bg.setBackground(null);
                        // Chosen days show the selected label in white on the rounded background;
                        // other returnable days show the returnable label.
                        if (timeSelect.contains(date)) {
                            tv_state.setText("已选");
                            tv_day.setTextColor(Color.WHITE);
                            tv_state.setTextColor(Color.WHITE);
                            rl_bg.setBackground(getResources().getDrawable(R.drawable.shape_round_12_bg_00c483));
                        } else {
                            tv_state.setText("可退");
                        }

                        // Toggles the date while keeping the comma-terminated form: a chosen date
                        // is removed together with its comma, and an unchosen one is appended with
                        // a comma, e.g. "A,B," minus B gives "A,".
                        rl_container.setOnClickListener(v -> {
                            if (timeSelect.contains(date)) {
                                timeSelect = timeSelect.replaceAll(date + ",", "");
                            } else {
                                timeSelect = timeSelect + date + ",";
                            }
                            // Redraws all month rows through the outer adapter, which rebuilds
                            // every grid and so refreshes this cell's look.
                            charaBackDateAdapter.notifyDataSetChanged();

                            // The confirm button is recoloured here only when the selection is not
                            // empty.
                            if (!Apputils.isEmpty(timeSelect)) {
                                tv_true.setTextColor(Color.parseColor("#FF25B94A"));
                            }
                        });
                    }
                }

                return cellView;
            }
        }
    }

    /**
     * Receives the comma-terminated selection string when the user confirms.
     */
    public interface ClickCallBack {
        void returnTimeSelect(String timeSelect);
    }
}
