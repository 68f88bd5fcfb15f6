/*
 * Draws the connector segments under the stop row, grey by default and green across the chosen
 * ride span. The two end segments are one tenth of the screen wide and the middle ones one fifth.
 * With the one-fifth stop width, segment boundaries therefore fall halfway across each stop.
 * refreshList sets how many segments exist, and refreshSelectSiteName adds one to each stop index
 * to get the segment that follows that stop.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class LineDetailSiteLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<OnAndOffSiteInfo> siteData;
    private List<String> listSiteLine;
    /**
     * Segment positions, already shifted by one from the stop index; each stays -1 until it is
     * set.
     */
    private int onSiteNameIndex = -1;
    private int offSiteNameIndex = -1;
    private ViewGroup.LayoutParams vpCenter, vpStartEnd;

    public LineDetailSiteLineAdapter(Context context) {
        this.context = context;
        vpCenter = new ViewGroup.LayoutParams(Apputils.getScreenWidth(context) / 5, DensityUtils.dip2px(context, 10));
        vpStartEnd = new ViewGroup.LayoutParams(Apputils.getScreenWidth(context) / 10, DensityUtils.dip2px(context, 12));
    }

    @Override
    public int getItemCount() {
        return listSiteLine != null ? listSiteLine.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_site_list_line, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            // End segments only get their size; their image is left as inflated.
            if (position == 0 || position == listSiteLine.size() - 1) {
                ((ImgsViewHolder) holder).ll_container.setLayoutParams(vpStartEnd);
            } else {
                ImgsViewHolder imgHolder = (ImgsViewHolder) holder;
                imgHolder.ll_container.setLayoutParams(vpCenter);
                imgHolder.img_line.setImageResource(R.mipmap.img_graw_line_bg);
                // Green covers positions from the boarding value up to, but not including, the
                // alighting value. Boarding at stop 1 and alighting at stop 3 store 2 and 4, so
                // segments 2 and 3, which lie between stops 1 and 3, turn green.
                if (onSiteNameIndex != -1 && offSiteNameIndex != -1 && position >= onSiteNameIndex && position < offSiteNameIndex) {
                    imgHolder.img_line.setImageResource(R.mipmap.img_green_line_bg);
                }
            }
        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public ImageView img_line;
        public RelativeLayout ll_container;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            img_line = item.findViewById(R.id.img_line);
            ll_container = item.findViewById(R.id.ll_container);
        }
    }

    public void refreshList(int count, ArrayList<OnAndOffSiteInfo> list) {
        this.siteData = list;
        // Only the size of this list is read here, so count sets the number of segments.
        listSiteLine = Apputils.getTestList(count);
        notifyDataSetChanged();
    }

    // 改变站点线段的背景颜色
    public void refreshSelectSiteName(boolean isOn, int index) {
        if (isOn) {
            // The offset of one turns a stop index into the segment that leaves that stop.
            onSiteNameIndex = index + 1;
        } else {
            offSiteNameIndex = index + 1;
        }
        notifyDataSetChanged();
    }
}
