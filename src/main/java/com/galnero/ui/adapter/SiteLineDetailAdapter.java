/*
 * Shows a line's stops in a RecyclerView, marking the boarding and alighting stops with an icon
 * and background and optionally showing an expected-time label, and sizes an external drawer view
 * to fit the rows. refreshList stores the list, rebinds and then calls resize. resize waits for
 * the parent's next layout pass, reads the parent height and static flags from LineDetailActivity,
 * and sets the drawer height once. The on/off ids and the time flag are shared state read while
 * binding; setOnSiteId, setOffSiteId and hideTime rebind, while setOnOffSiteId only stores. Taps
 * on a row go to the registered OnItemClickListener.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

public class SiteLineDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long onSiteId;
    private long offSiteId;
    private Context context;
    private ArrayList<OnAndOffSiteInfo> siteList;
    private boolean needShowPreTime = true;
    private View slidingDrawer;
    private View parentView;
    /**
     * Fixed row height, computed once in the constructor; it is applied to each row while binding
     * and multiplied by the row count in resize.
     */
    private final int itemHeight;
    /**
     * Lower bound that resize uses when the parent height is unknown or too small; set to
     * dipToPx(200).
     */
    private int minHeight;
    /**
     * Parent height minus dipToPx(100). It is updated only when the parent reports a positive
     * height, so otherwise it keeps its last value, which is 0 at first.
     */
    private int maxHeight;
    /**
     * Extra height added to the total row height for the drawer's non-row content; chosen in
     * resize from LineDetailActivity's static flags.
     */
    private int viewExtraHeight;
    private ViewGroup.LayoutParams itemLayoutParams;

    public SiteLineDetailAdapter(Context context, View parentView, View slidingDrawer) {
        this.context = context;
        this.slidingDrawer = slidingDrawer;
        itemHeight = DensityUtil.dip2px(42);
        minHeight = Utils.dipToPx(context,200);
        this.parentView = parentView;
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
    }

    @Override
    public int getItemCount() {
        return siteList != null ? siteList.size() :
                0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are not kept;
        // onBindViewHolder sets them from itemLayoutParams instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_site_list, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not return it to its pool for
        // reuse at other positions.
        holder.setIsRecyclable(false);

        if (holder instanceof ImgsViewHolder) {
            final OnAndOffSiteInfo siteInfo = this.siteList.get(position);
            ImgsViewHolder viewHolder = (ImgsViewHolder) holder;

            viewHolder.ll_container.setLayoutParams(itemLayoutParams);
            // The callback receives the site bound at this position; nothing happens if no
            // listener has been registered.
            viewHolder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (onItemClickListener != null) {
                        onItemClickListener.clickItem(siteInfo);
                    }
                }
            });

            viewHolder.tvSiteName.setText(siteInfo.name);

            // The on-site check runs first, so a site whose id equals both ids gets on-site
            // styling. Both ids start at 0, so a site with id 0 matches onSiteId until another id
            // is set.
            if (onSiteId == siteInfo.id) {
                viewHolder.img_on_off_site.setVisibility(View.VISIBLE);
                viewHolder.img_on_off_site.setImageResource(R.mipmap.icon_client_on_site);
                viewHolder.ll_content_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_5_corner_dbffe4));
            } else if (offSiteId == siteInfo.id) {
                viewHolder.img_on_off_site.setVisibility(View.VISIBLE);
                viewHolder.img_on_off_site.setImageResource(R.mipmap.icon_client_off_site);
                viewHolder.ll_content_bg.setBackground(context.getResources().getDrawable(R.mipmap.img_fen_alpha_bg));
            } else {
                viewHolder.img_on_off_site.setVisibility(View.GONE);
                viewHolder.ll_content_bg.setBackground(context.getResources().getDrawable(R.drawable.white_bg_no_corner));
            }

            // The time label shows only when the flag is set and the site has a non-empty time
            // string. Every branch sets visibility explicitly, so no label is left from an earlier
            // bind.
            if (needShowPreTime) {
                if (!StringUtil.isEmptyString(siteInfo.siteTimeStr)) {
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                    viewHolder.tvTime.setText("预计 " + siteInfo.siteTimeStr);
                } else {
                    viewHolder.tvTime.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvTime.setVisibility(View.GONE);
            }
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public ImageView img_on_off_site;
        public TextView tvSiteName;
        public TextView tvTime;
        public LinearLayout ll_container;
        public LinearLayout ll_content_bg;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            this.ll_container = (LinearLayout) this.item.findViewById(R.id.ll_container);
            this.img_on_off_site = (ImageView) this.item.findViewById(R.id.img_on_off_site);
            this.tvSiteName = (TextView) this.item.findViewById(R.id.tvSiteName);
            this.tvTime = (TextView) this.item.findViewById(R.id.tvTime);
            this.ll_content_bg = (LinearLayout) this.item.findViewById(R.id.ll_content_bg);
        }
    }

    /**
     * true shows the time labels and false hides them; all rows rebind so the change appears at
     * once.
     */
    public void hideTime(boolean needShowPreTime) {
        this.needShowPreTime = needShowPreTime;
        notifyDataSetChanged();
    }

    /**
     * Stores both ids without notifying, so rows restyle only at the next rebind, such as the one
     * in refreshList.
     */
    public void setOnOffSiteId(long onSiteId, long offSiteId) {
        this.onSiteId = onSiteId;
        this.offSiteId = offSiteId;

    }

    /**
     * Requires siteList to be set, because the loop reads its size; all rows then rebind with the
     * new boarding id.
     */
    public void setOnSiteId(long onSiteId) {
        this.onSiteId = onSiteId;
        for (int i = 0; i < siteList.size(); i++) {
        }
        notifyDataSetChanged();
    }

    /**
     * Same precondition as setOnSiteId: siteList must be set before this is called.
     */
    public void setOffSiteId(long offSiteId) {
        this.offSiteId = offSiteId;
        for (int i = 0; i < siteList.size(); i++) {
        }
        notifyDataSetChanged();
    }

    public long getOnSiteId() {
        return onSiteId;
    }

    public long getOffSiteId() {
        return offSiteId;
    }

    /**
     * Keeps the caller's list by reference and rebinds, then calls resize so the drawer height is
     * computed from the new size.
     */
    public void refreshList(final ArrayList<OnAndOffSiteInfo> listNew) {
        this.siteList = listNew;
        notifyDataSetChanged();
        resize();
    }



    private void resize(){
        // The posted task only registers a listener; the height work happens in the parent's next
        // global layout pass, when getHeight returns the laid-out size.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int parentHeight = parentView.getHeight();
                        if (parentHeight > 0) {
                            maxHeight = parentHeight - Utils.dipToPx(context, 100);
                        }
                        // The extra height depends on flags read at layout time: dipToPx(47) when
                        // the line has no passing sites, otherwise dipToPx(65) when isCharater is
                        // set and dipToPx(95) when it is not.
                        if (!LineDetailActivity.passSiteHas){
                            //线路无通过站
                            viewExtraHeight = Utils.dipToPx(context, 47);
                        }else{
                            if (LineDetailActivity.isCharater){
                                viewExtraHeight = Utils.dipToPx(context, 65);
                            }else{
                                viewExtraHeight = Utils.dipToPx(context, 95);
                            }
                        }

                        ViewGroup.LayoutParams layoutParams = slidingDrawer.getLayoutParams();
                        // Example: with 5 sites, no passing sites and maxHeight at least
                        // minHeight, the height is min(5*itemHeight + dipToPx(47), maxHeight). It
                        // is not raised to minHeight, so a short list can give a drawer smaller
                        // than minHeight.
                        if (siteList == null || maxHeight < minHeight) {
                            layoutParams.height = minHeight;
                        } else {
                            layoutParams.height = Math.min(siteList.size() * itemHeight + viewExtraHeight,
                                    maxHeight);
                        }
                        slidingDrawer.setLayoutParams(layoutParams);
                        // The listener removes itself, so each resize call adjusts the drawer only
                        // once; the pre-JELLY_BEAN branch uses the older method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stays null until setOnItemClickListener is called; row taps are ignored until then.
     */
    private SiteLineDetailAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void clickItem(OnAndOffSiteInfo info);
    }

    public void setOnItemClickListener(SiteLineDetailAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
