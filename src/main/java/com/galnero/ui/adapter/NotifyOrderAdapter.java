/*
 * Displays a paged list of order notification messages in a RecyclerView, with a date header above
 * the first message of each date and an end-of-list label on the last row. Callers pass pages to
 * refreshDate, which appends or replaces rows, rewrites each createDate into year/month/day form
 * and flags the first row of each date before redrawing. onBindViewHolder reads those flags and
 * picks an icon from extraType through showItemIcon. It also wires a click that either hands the
 * order number to the ClickItemCallBack or opens an order details screen. The click path needs
 * setClickItemCallBack to have been called and the Context to be an Activity.
 */
package com.galnero.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.MsgListBean;
import com.galnero.ui.activity.charteredcar.oldpage.CharaterOrderDetailsOldActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.scheduled.HomeFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing rows, which are the caller's own list object when one is passed in; refreshDate
     * changes this list in place.
     */
    private List<MsgListBean.DataBean.RowsBean> mList;
    /**
     * Full-width, wrap-height params applied to every row container in onBindViewHolder.
     */
    private ViewGroup.LayoutParams vp;
    //记录每组数据第一天的指针位置
    private HashMap<String, Integer> monthFirstDayIndexMap = new HashMap<>();

    public NotifyOrderAdapter(Context context, List<MsgListBean.DataBean.RowsBean> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does nothing when mData is null or empty, so an empty page neither clears nor redraws, even
     * with isRefresh true. Otherwise the map is rebuilt and every row in the list, old and new, is
     * reprocessed, so dealTime must leave dates it has already converted unchanged.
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
                    // Stores the 1-based position counted from the page start; for example mPage
                    // 2, mPageSize 10 and i 3 give 14.
                    monthFirstDayIndexMap.put(key, (mPage - 1) * mPageSize + i + 1);
                    // Only the first row carrying a given date string is flagged, so
                    // onBindViewHolder shows tv_time once per date.
                    mList.get(i).isFirstMonthData = true;
                } else {
                    mList.get(i).isFirstMonthData = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Turns a hyphen-separated string such as x-y-z into x年y月z日 and returns input already
     * containing 年 unchanged. On any exception, such as fewer than three parts or a null input, it
     * returns pTime as given.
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
        // Inflated without a parent, so the root's XML layout params are not applied;
        // onBindViewHolder sets vp on the container instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.itemlayout_notify_order, null);
        return new ImgsViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder so RecyclerView does not reuse it for another position.
        holder.setIsRecyclable(false);

        if (holder instanceof ImgsViewHolder) {
            final MsgListBean.DataBean.RowsBean bean = mList.get(position);
            final ImgsViewHolder viewHolder = (ImgsViewHolder) holder;
            viewHolder.ll_container.setLayoutParams(vp);

            viewHolder.tv_time.setText(bean.createDate);
            viewHolder.tv_time.setVisibility(bean.isFirstMonthData ? View.VISIBLE : View.GONE);
            viewHolder.tv_title_type.setText(bean.title);
            // content is parsed as HTML before display.
            viewHolder.tv_content.setText(Html.fromHtml(bean.content));

            final int extraType = bean.extraContent.extraType;
            showItemIcon(extraType, viewHolder.img_type);

            viewHolder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // With no callback set, clicks do nothing for every extraType, including the
                    // details navigation below.
                    if (clickItemCallBack == null)
                        return;
                    if (extraType == 0)
                        clickItemCallBack.clickBuyTikcets(bean.extraContent.orderNumber);
                    else if (extraType == 1)
                        clickItemCallBack.clickRefundTickets(bean.extraContent.orderNumber);
                    else if (extraType == 9 || extraType == 10 || extraType == 11 || extraType == 12) {
                        //待支付和派司机跳订单详情
                        if (!Apputils.isEmpty(bean.extraContent.orderId)) {
                            // orderId takes priority over orderNumber, and context must be an
                            // Activity for this cast.
                            CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity) context, bean.extraContent.orderId, "7");
                        } else if (!Apputils.isEmpty(bean.extraContent.orderNumber)) {
                            // Both values are parsed as long, so orderNumber and MINV1ORDERNUMBER
                            // must be decimal digit strings within long range.
                            long orderNumber = Long.parseLong(bean.extraContent.orderNumber);
                            long defaultOrderNum = Long.parseLong("1512046052261347329");
                            // A non-empty HomeFragment.MINV1ORDERNUMBER replaces the built-in
                            // threshold.
                            defaultOrderNum = Apputils.isEmpty(HomeFragment.MINV1ORDERNUMBER) ? defaultOrderNum : Long.parseLong(HomeFragment.MINV1ORDERNUMBER);
                            // Order numbers at or above the threshold open the old-page details
                            // screen, and lower ones open the current details screen.
                            if (orderNumber >= defaultOrderNum)
                                CharaterOrderDetailsOldActivity.toCharaterOrderDetailsOldActivity((Activity) context, bean.extraContent.orderNumber, "7");
                            else
                                CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity) context, bean.extraContent.orderNumber, "7");
                        }
                    }

                }
            });
            // The end label shows only on the last row, and never when the count is a multiple of
            // 10: 23 rows show it at position 22, while 20 rows show it nowhere.
            viewHolder.tv_no_more.setVisibility(getItemCount() % 10 == 0 ? View.GONE : (position == mList.size() - 1 ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Maps extraType to an icon. 0 and 1 get ticket icons, 9 and 12 share one, and 10 and 11 each
     * have their own. Any other value hides the view.
     */
    private void showItemIcon(int extraType, ImageView imageView) {
        if (extraType == 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.img_notify_bug_ticket);
        } else if (extraType == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.img_notify_refund_ticket);
        } else if (extraType == 9 || extraType == 12 ) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.img_notity_icon_need_pay);
        } else if (extraType == 11) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.img_notity_icon_driver_change);
        } else if (extraType == 10) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.img_notity_icon_driver_schedual);
        } else
            imageView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    private class ImgsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_container;//根布局
        public View item;
        public TextView tv_time, tv_title_type, tv_no_more, tv_content;
        public ImageView img_type;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            ll_container = item.findViewById(R.id.ll_container);
            tv_time = item.findViewById(R.id.tv_time);
            img_type = item.findViewById(R.id.img_type);
            tv_title_type = item.findViewById(R.id.tv_title_type);
            tv_content = item.findViewById(R.id.tv_content);
            tv_no_more = item.findViewById(R.id.tv_no_more);
        }

    }

    /**
     * Receives clicks for types 0 and 1; while it is null, navigation for types 9 to 12 is blocked
     * as well.
     */
    private ClickItemCallBack clickItemCallBack;

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    /**
     * Implemented by the host to handle purchase and refund messages; each method gets the raw
     * orderNumber string.
     */
    public interface ClickItemCallBack {

        void clickBuyTikcets(String orderNumber);

        void clickRefundTickets(String orderNumber);

    }

}
