/*
 * Shows app-update notification messages in a RecyclerView. Each row has a date header on the
 * first row of each date, HTML content and a version label, and the last row can carry an
 * end-of-list label. refreshDate appends or replaces pages and converts dates the same way as the
 * order notification adapter. Clicking any row calls checkNeedUpdate, which requests the
 * update-check endpoint. On a successful response it opens the about page with a flag telling
 * whether a download link came back, which needs the Context to be an Activity.
 */
package com.galnero.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.MsgListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.other.WebAboutMeActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CheckUpdateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MsgListBean.DataBean.RowsBean> mList;
    /**
     * Full-width, wrap-height params set on every row container, because rows are inflated without
     * a parent.
     */
    private ViewGroup.LayoutParams vp;

    //记录每组数据第一天的指针位置
    private HashMap<String, Integer> monthFirstDayIndexMap = new HashMap<>();

    public NotifyUpdateAdapter(Context context, List<MsgListBean.DataBean.RowsBean> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ignores null or empty pages, so nothing is cleared or redrawn then. Otherwise every row in
     * the list is reprocessed, relying on dealTime leaving converted dates unchanged.
     */
    public void refreshDate(boolean isRefresh, List<MsgListBean.DataBean.RowsBean> mData, int mPage, int mPageSize) {
        if (mData != null && mData.size() != 0) {
            monthFirstDayIndexMap = new HashMap<>();
            if (mList == null) {
                mList = new ArrayList<>();
            }
            if (isRefresh) {
                mList.clear();
            }
            mList.addAll(mData);
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).createDate = dealTime(mList.get(i).createDate);
                String key = mList.get(i).createDate;
                if (!monthFirstDayIndexMap.containsKey(key)) {
                    // Stores the 1-based offset from page start; for example mPage 3, mPageSize 10
                    // and i 0 give 21.
                    monthFirstDayIndexMap.put(key, (mPage - 1) * mPageSize + i + 1);
                    // Only the first row with a given date string gets the date header.
                    mList.get(i).isFirstMonthData = true;
                } else {
                    mList.get(i).isFirstMonthData = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rewrites x-y-z as x年y月z日 and returns strings already containing 年 unchanged. On any
     * exception, such as too few parts or a null input, the input is returned.
     */
    private String dealTime(String pTime) {
        try {
            if (pTime.contains("年")) {
                return pTime;
            }

            String[] split = pTime.split("-");
            return split[0] + "年" + split[1] + "月" + split[2] + "日";
        } catch (Exception e) {
            return pTime;
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.itemlayout_notify_update, null);
        return new ImgsViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder so RecyclerView does not reuse it for another position.
        holder.setIsRecyclable(false);

        if (holder instanceof ImgsViewHolder) {
            final MsgListBean.DataBean.RowsBean bean = mList.get(position);
            ImgsViewHolder viewHolder = (ImgsViewHolder) holder;
            viewHolder.ll_container.setLayoutParams(vp);

            viewHolder.tv_time.setText(bean.createDate);
            viewHolder.tv_time.setVisibility(bean.isFirstMonthData ? View.VISIBLE : View.GONE);
            viewHolder.tv_title_type.setText(bean.title);
            // content is parsed as HTML before display.
            viewHolder.tv_content.setText(Html.fromHtml(bean.content));
            // Prefixes the version with a label reading "version number".
            viewHolder.tv_version.setText("版本号：" + bean.extraContent.version);

            viewHolder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Every click sends a new network request.
                    checkNeedUpdate();
                }
            });
            // The end label shows only on the last row and only when the row count is not a
            // multiple of 10: 15 rows show it at position 14, while 30 rows show it nowhere.
            viewHolder.tv_no_more.setVisibility(getItemCount() % 10 == 0 ? View.GONE : (position == mList.size() - 1 ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void checkNeedUpdate() {
        // tag(this) ties the request to this adapter so OkGo can cancel it by that tag. Each
        // headers call adds one key and value taken from HttpContext.getHeader at indexes 0 to 2.
        OkGo.<CheckUpdateBean>get(HttpAddress.CHECK_UPDATE)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CheckUpdateBean>() {
                    @Override
                    public void onSuccess(Response<CheckUpdateBean> response) {
                        // Only a non-null body with code "0" leads anywhere; other codes and
                        // network errors show nothing.
                        if (response.body() != null && response.body().code.equals("0")) {
                            // isForce starts true and flips to false when data carries a non-empty
                            // download value, so the flag sent is 1 without a download link and 0
                            // with one.
                            boolean isForce = true;
                            if (response.body().data != null && !Apputils.isEmpty(response.body().data.download)) {
                                isForce = !isForce;
                            }
                            // context must be an Activity for this cast.
                            WebAboutMeActivity.toWebActivity((Activity) context, HttpAddress.ABOUT_ME, isForce == true ? 1 : 0);
                        }
                    }

                    @Override
                    public void onError(Response<CheckUpdateBean> response) {

                    }
                });
    }

    /**
     * Holds the views one update-message row binds to, looked up once when the row is inflated.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_container;//根布局
        public View item;
        public TextView tv_time, tv_content, tv_title_type, tv_no_more, tv_version;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            ll_container = item.findViewById(R.id.ll_container);
            tv_time = item.findViewById(R.id.tv_time);
            tv_content = item.findViewById(R.id.tv_content);
            tv_version = item.findViewById(R.id.tv_version);
            tv_title_type = item.findViewById(R.id.tv_title_type);
            tv_no_more = item.findViewById(R.id.tv_no_more);
        }

    }

}
