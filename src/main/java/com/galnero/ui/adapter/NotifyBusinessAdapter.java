/*
 * Feeds a RecyclerView of business notices, each with a date header, a title, body text and an
 * optional link. refreshDate appends or replaces paged data, rewrites every createDate into the
 * 年月日 form, and marks the first row of each distinct date so only that row shows the header.
 * Binding measures each notice's body once after layout to decide whether it runs past three
 * lines. The result is cached on the bean and drives a fixed 70dp collapsed height plus an
 * expand/collapse toggle. Tapping the toggle flips the bean's isOpen flag and redraws every row.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.entity.MsgListBean;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyBusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MsgListBean.DataBean.RowsBean> mList;
    /**
     * Keys are the converted createDate strings; a new map is built on each non-empty refresh.
     */
    private HashMap<String, Integer> monthFirstDayIndexMap = new HashMap<>();
    private ViewGroup.LayoutParams vp;
    /**
     * Body height for expanded or short notices, sized to the content.
     */
    private ViewGroup.LayoutParams vpTextWrap;
    /**
     * Collapsed body height for notices over three lines: 70dp, converted to pixels once here.
     */
    private ViewGroup.LayoutParams vpTextHide70;

    public NotifyBusinessAdapter(Context context, List<MsgListBean.DataBean.RowsBean> dataSource) {
        this.context = context;
        this.mList = dataSource;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vpTextWrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vpTextHide70 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this.context, 70));
    }

    /**
     * 刷新数据
     */
    public void refreshDate(boolean refresh, List<MsgListBean.DataBean.RowsBean> dataSource, int page, int pageSize) {
        // A null or empty page is ignored entirely, so this call cannot clear the list and old
        // rows stay in place.
        if (dataSource != null && dataSource.size() != 0) {
            monthFirstDayIndexMap = new HashMap<>();
            if (mList == null) {
                mList = new ArrayList<>();
            }
            if (refresh) {
                mList.clear();
            }
            mList.addAll(dataSource);

            // Walks the whole list, not just the new page, so header flags stay right across page
            // boundaries. Dates already converted pass through dealTime unchanged.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).createDate = dealTime(mList.get(i).createDate);
                String yearMonth = mList.get(i).createDate;
                if (!monthFirstDayIndexMap.containsKey(yearMonth)) {
                    // Stores (page - 1) * pageSize + i + 1; e.g. page 2, pageSize 10 and i 3 give
                    // 14.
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
     * Splits on "-" and rebuilds the parts as first年second月third日. A string already containing 年
     * is returned as is, and any exception, such as fewer than three parts or a null input,
     * returns the input unchanged.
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
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_notify_business, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView keeps it out of its reuse pool while
        // this flag stays set.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            final MsgListBean.DataBean.RowsBean bean = mList.get(position);
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).tv_time.setText(bean.createDate);
            // The date header shows only on rows that refreshDate flagged as the first of their
            // date.
            if (bean.isFirstMonthData) {
                ((ImgsViewHolder) holder).tv_time.setVisibility(View.VISIBLE);
            } else {
                ((ImgsViewHolder) holder).tv_time.setVisibility(View.GONE);
            }
            ((ImgsViewHolder) holder).tv_state.setText(Apputils.isEmpty(bean.title) ? "企业消息通知" : bean.title);
            ((ImgsViewHolder) holder).tv_content.setText("");
            ((ImgsViewHolder) holder).tv_content.setText("");
            if (!Apputils.isEmpty(bean.url)) {
                // "\n具体查看：" is six characters long, so the URL starts at content length + 6; e.g.
                // 10 characters of content colour indices 16 to the end.
                SpannableString sString = new SpannableString(bean.content + "\n具体查看：" + bean.url);
                sString.setSpan(new ForegroundColorSpan(Color.parseColor("#648DFF")), bean.content.length() + 6, sString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //给链接部分添加颜色
                ((ImgsViewHolder) holder).tv_content.append(sString);
                ((ImgsViewHolder) holder).tv_content.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // Opens the notice's URL in the in-app web view under a fixed title.
                        WebViewActivity.startThisActivity(context, "详情", bean.url);
                    }
                });
            } else {
                SpannableString content = new SpannableString(bean.content);
                ((ImgsViewHolder) holder).tv_content.append(content);
            }
            ((ImgsViewHolder) holder).tv_content.setMovementMethod(LinkMovementMethod.getInstance());//使链接可以被点击
            // Once a notice has been measured, its cached line result is applied directly without
            // waiting for layout.
            if (bean.hasCal) {
                ((ImgsViewHolder) holder).ll_show_hide_layout.setVisibility(bean.moreThanThree ? View.VISIBLE : View.GONE);
                ((ImgsViewHolder) holder).tv_show_hide_layout.setText(bean.isOpen ? "收起" : "展开查看更多");
                ((ImgsViewHolder) holder).img_show_hide_layout.setImageResource(bean.isOpen ? R.mipmap.img_icon_up : R.mipmap.img_icon_down);
                ((ImgsViewHolder) holder).tv_content.setLayoutParams(bean.isOpen || !bean.moreThanThree ? vpTextWrap : vpTextHide70);
            } else {
                ((ImgsViewHolder) holder).tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs just before the body is drawn, when getLayout can report a line
                        // count. Setting hasCal here makes later binds skip the measurement.
                        bean.hasCal = true;
                        ((ImgsViewHolder) holder).tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        // More than three lines counts as long: 4 lines get the 70dp collapsed
                        // height, while 3 lines stay wrapped with no toggle.
                        int lines = ((ImgsViewHolder) holder).tv_content.getLayout().getLineCount();
                        bean.moreThanThree = lines > 3;
                        ((ImgsViewHolder) holder).ll_show_hide_layout.setVisibility(bean.moreThanThree ? View.VISIBLE : View.GONE);
                        ((ImgsViewHolder) holder).tv_show_hide_layout.setText(bean.isOpen ? "收起" : "展开查看更多");
                        ((ImgsViewHolder) holder).img_show_hide_layout.setImageResource(bean.isOpen ? R.mipmap.img_icon_up : R.mipmap.img_icon_down);
                        ((ImgsViewHolder) holder).tv_content.setLayoutParams(bean.isOpen || !bean.moreThanThree ? vpTextWrap : vpTextHide70);
                        // Returning false cancels the current draw pass, so the next pass uses the
                        // updated layout params. The listener was removed above, so this runs
                        // once.
                        return false;
                    }
                });
            }
            ((ImgsViewHolder) holder).ll_show_hide_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Flips only this notice; notifyDataSetChanged then rebinds every row, and the
                    // cached branch applies the new height, label and arrow.
                    bean.isOpen = !bean.isOpen;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null mList, from the constructor or from a prior refreshDate.
        return mList.size();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_time, tv_content, tv_state, tv_show_hide_layout;
        public LinearLayout ll_show_hide_layout;
        public ImageView img_show_hide_layout;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            ll_container = itemView.findViewById(R.id.ll_container);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_state = itemView.findViewById(R.id.tv_state);
            ll_show_hide_layout = itemView.findViewById(R.id.ll_show_hide_layout);
            tv_show_hide_layout = itemView.findViewById(R.id.tv_show_hide_layout);
            img_show_hide_layout = itemView.findViewById(R.id.img_show_hide_layout);
        }
    }
}
