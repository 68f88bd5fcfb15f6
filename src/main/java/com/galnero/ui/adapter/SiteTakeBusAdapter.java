/*
 * Builds stop-list rows for a ListView-style adapter and sets a SlidingDrawer's height from the
 * row count. Each row gets the same boarding, alighting and expected-time styling as in the
 * RecyclerView version. getView inflates a new row on every call. refreshList behaves differently
 * on its first call and on later calls, tracked by hasRefreshLayout. Both paths post to handler
 * and do the height work in a one-shot global layout listener on parentView, reading static flags
 * of TakeBusLineFragment at that moment.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.galnero.ui.view.SlidingDrawer;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

public class SiteTakeBusAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OnAndOffSiteInfo> siteList;
    private boolean needShowPreTime = true;
    private SlidingDrawer slidingDrawer;
    private View parentView;
    private final int itemHeight;
    private ViewGroup.LayoutParams itemLayoutParams;
    private long onSiteId;
    private long offSiteId;

    /**
     * Set by the first refreshList call and never reset, so every later call takes the
     * clear-and-refill path.
     */
    private boolean hasRefreshLayout=false;
    /**
     * Bound to the looper of the thread that constructs the adapter; the posted tasks and the
     * delayed refill in refreshList run there.
     */
    private Handler handler = new Handler();

    public SiteTakeBusAdapter(Context context, View parentView, SlidingDrawer slidingDrawer) {
        this.context = context;
        this.slidingDrawer = slidingDrawer;
        itemHeight = DensityUtil.dip2px(42);
        this.parentView = parentView;
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
    }

    public long getOnSiteId() {
        return onSiteId;
    }

    public long getOffSiteId() {
        return offSiteId;
    }

    @Override
    public int getCount() {
        return siteList != null ? siteList.size() :
                0;
    }

    @Override
    public OnAndOffSiteInfo getItem(int position) {
        return this.siteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. Because inflating
        // with a null parent drops the XML root params, the fixed height comes from
        // itemLayoutParams.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_site_list, null);
        convertView.setLayoutParams(itemLayoutParams);
        ImageView imgOnOffSite = (ImageView) convertView.findViewById(R.id.img_on_off_site);
        TextView tvSiteName = (TextView) convertView.findViewById(R.id.tvSiteName);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        LinearLayout llContentBg = (LinearLayout) convertView.findViewById(R.id.ll_content_bg);

        OnAndOffSiteInfo info = siteList.get(position);
        tvSiteName.setText(info.name);


        Log.e("测试数据", "上车命中id=" +info.id);

        // The boarding check comes first, so a site matching both ids is styled as the boarding
        // stop. Both ids default to 0 until setOnOffSiteId is called.
        if (onSiteId == info.id) {
            Log.e("测试数据", "上车命中id=" +info.id);
            imgOnOffSite.setVisibility(View.VISIBLE);
            imgOnOffSite.setImageResource(R.mipmap.icon_client_on_site);
            llContentBg.setBackground(context.getResources().getDrawable(R.drawable.shape_5_corner_dbffe4));
        } else if (offSiteId == info.id) {
            Log.e("测试数据", "下车命中id=" + info.id);
            imgOnOffSite.setVisibility(View.VISIBLE);
            imgOnOffSite.setImageResource(R.mipmap.icon_client_off_site);
            llContentBg.setBackground(context.getResources().getDrawable(R.mipmap.img_fen_alpha_bg));
        } else {
            Log.e("测试数据", "未命中id=" + info.id);
            imgOnOffSite.setVisibility(View.GONE);
            llContentBg.setBackground(context.getResources().getDrawable(R.drawable.white_bg_no_corner));
        }
        if (needShowPreTime) {
            if (!StringUtil.isEmptyString(info.siteTimeStr)) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText("预计 " + info.siteTimeStr);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        } else {
            tvTime.setVisibility(View.GONE);
        }


        return convertView;
    }

    public void hideTime(boolean needShowPreTime) {
        this.needShowPreTime = needShowPreTime;
        notifyDataSetChanged();
    }

    /**
     * Stores both ids without notifying; rows pick them up on the next getView pass.
     */
    public void setOnOffSiteId(long onSiteId, long offSiteId) {
        this.onSiteId = onSiteId;
        this.offSiteId = offSiteId;

    }

    public void refreshList(final ArrayList<OnAndOffSiteInfo> listNew) {
        // First call sets the list directly; later calls empty it and refill after a short delay
        Log.e("refreshList: ", "hasRefreshLayout="+hasRefreshLayout);
        if (!hasRefreshLayout){
            hasRefreshLayout = true;
            // Holds the caller's list object. Later calls clear and refill this same object, so
            // the list first passed in is emptied and refilled as well.
            this.siteList = listNew;
            notifyDataSetChanged();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewGroup.LayoutParams layoutParams = slidingDrawer.getLayoutParams();
                            // Height is the number of rows times itemHeight, plus dipToPx(128)
                            // when the line has passing sites and dipToPx(100) otherwise. For
                            // example, 4 rows with passing sites and todayCanNotAppQr set give
                            // 4*itemHeight + dipToPx(128) - dipToPx(63).
                            layoutParams.height = siteList.size() * itemHeight + Utils.dipToPx(context, TakeBusLineFragment.passSiteHas ? 126 + 2 : 98+2);
                            if (TakeBusLineFragment.todayCanNotAppQr){
                                layoutParams.height = layoutParams.height - Utils.dipToPx(context, 63);
                            }
                            slidingDrawer.setLayoutParams(layoutParams);
                            // Removed after the first pass, so the drawer is sized once per call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }});
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed before any work, so the clearing below runs only once even
                            // though it triggers further layout.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            ViewGroup.LayoutParams layoutParams = slidingDrawer.getLayoutParams();
                            // The list is emptied and the drawer is set to the zero-row height,
                            // dipToPx(128) or dipToPx(100) less dipToPx(63) when flagged, before
                            // the refill.
                            siteList.clear();
                            notifyDataSetChanged();
                            layoutParams.height = siteList.size() * itemHeight + Utils.dipToPx(context, TakeBusLineFragment.passSiteHas ? 126 + 2 : 98+2);
                            if (TakeBusLineFragment.todayCanNotAppQr){
                                layoutParams.height = layoutParams.height - Utils.dipToPx(context, 63);
                            }
                            // refreshLayout is called here and refreshLayoutEnd after the 250 ms
                            // refill, so the two calls bracket the change.
                            slidingDrawer.refreshLayout();
                            slidingDrawer.setLayoutParams(layoutParams);
                            // After 250 ms the rows are restored from listNew, and the same
                            // layoutParams object captured above is set again at the full height.
                            handler.postDelayed(() -> {
                                siteList.clear();
                                siteList.addAll(listNew);
                                notifyDataSetChanged();
                                layoutParams.height = siteList.size() * itemHeight + Utils.dipToPx(context, TakeBusLineFragment.passSiteHas ? 126 + 2 : 98+2);
                                if (TakeBusLineFragment.todayCanNotAppQr){
                                    layoutParams.height = layoutParams.height - Utils.dipToPx(context, 63);
                                }
                                slidingDrawer.setLayoutParams(layoutParams);
                                slidingDrawer.refreshLayoutEnd();
                            }, 250);
                        }
                    });
                    // Forces a layout pass so the listener added above fires even when nothing
                    // else has changed.
                    parentView.requestLayout();
                }
            });
        }

    }

}
