/*
 * Feeds a RecyclerView of line notices whose bodies are HTML, each row with a date header, a title
 * and a body. refreshDate pages data in as the business notice adapter does: it converts
 * createDate to the 年月日 form and flags the first row of each distinct date so only that row shows
 * the header. Tapping a row opens its URL in the web view when one is present. The last row shows
 * a no-more marker when the item count is not a multiple of ten.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.MsgListBean;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MsgListBean.DataBean.RowsBean> mList;
    private HashMap<String, Integer> monthFirstDayIndexMap = new HashMap<>();
    private ViewGroup.LayoutParams vp;

    public NotifyLineAdapter(Context context, List<MsgListBean.DataBean.RowsBean> dataSource) {
        this.context = context;
        this.mList = dataSource;

        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 刷新数据
     */
    public void refreshDate(boolean refresh, List<MsgListBean.DataBean.RowsBean> dataSource, int page, int pageSize) {

        // A null or empty page is skipped, so existing rows stay and a refresh cannot empty the
        // list.
        if (dataSource != null && dataSource.size() != 0) {
            monthFirstDayIndexMap = new HashMap<>();
            if (mList == null) {
                mList = new ArrayList<>();
            }
            if (refresh) {
                mList.clear();
            }
            mList.addAll(dataSource);

            // Reprocesses the whole list each time; dates already containing 年 come back from
            // dealTime unchanged, so earlier rows are not converted twice.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).createDate = dealTime(mList.get(i).createDate);
                String yearMonth = mList.get(i).createDate;
                if (!monthFirstDayIndexMap.containsKey(yearMonth)) {
                    // Stores (page - 1) * pageSize + i + 1; e.g. page 1, pageSize 10 and i 0 give
                    // 1.
                    monthFirstDayIndexMap.put(yearMonth, (page - 1) * pageSize + i + 1);
                    mList.get(i).isFirstMonthData = true;
                } else {
                    mList.get(i).isFirstMonthData = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Turns a dash-separated date into first年second月third日. Input containing 年 is kept as is, and
     * failures such as too few parts or a null input return the input unchanged.
     */
    private String dealTime(String originTime) {
        try {
            if (originTime.contains("年")) {
                return originTime;
            } else {
                String[] cs = originTime.split("-");
                return cs[0] + "年" + cs[1] + "月" + cs[2] + "日";
            }
        } catch (Exception e) {
            return originTime;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_notify_line, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Keeps this holder out of RecyclerView's reuse pool while the flag stays set.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {

            final MsgListBean.DataBean.RowsBean bean = mList.get(position);
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).tv_time.setText(bean.createDate);
            // The header is visible only on the first row of its date, as flagged by refreshDate.
            if (bean.isFirstMonthData) {
                ((ImgsViewHolder) holder).tv_time.setVisibility(View.VISIBLE);
            } else {
                ((ImgsViewHolder) holder).tv_time.setVisibility(View.GONE);
            }
            ((ImgsViewHolder) holder).tv_title_type.setText(bean.title);
            ((ImgsViewHolder) holder).tv_content.setText(Html.fromHtml(bean.content));

            ((ImgsViewHolder) holder).ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Rows without a URL ignore taps; otherwise the web view opens with the notice
                    // title.
                    if (!Apputils.isEmpty(bean.url)) {
                        WebViewActivity.startThisActivityGoneShare(context, bean.title, bean.url);
                    }
                }
            });

            ((ImgsViewHolder) holder).tv_no_more.setVisibility(getItemCount() % 10 == 0 || position != mList.size() - 1 ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null mList. This count also drives the no-more marker: with 20 items it
        // stays hidden, while with 23 it shows under the last row because 23 % 10 is not 0.
        return mList.size();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_time, tv_content, tv_title_type, tv_no_more;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            ll_container = itemView.findViewById(R.id.ll_container);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title_type = itemView.findViewById(R.id.tv_title_type);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_no_more = itemView.findViewById(R.id.tv_no_more);
        }
    }
}
