/*
 * Binds complaint and suggestion records to an expandable RecyclerView list of item_feed_list
 * rows. refreshData fills or appends to mList, and onBindViewHolder shows each row's company,
 * time, status, type, tagged content and optional reply. It measures text width against widths
 * computed in the constructor to decide whether the expand toggle appears. Each row object holds
 * its own isOpen flag and measured counts, so tapping the toggle flips isOpen and rebinds the
 * whole list.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.FeedListBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉建议
 */
public class FeedListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<FeedListBean.DataDTO.RowsDTO> mList = new ArrayList<>();
    //内容实际宽度；
    private int contentWidth;
    /**
     * Width used to estimate how many lines the reply text takes; it subtracts dip2px(72), one
     * more 24dp margin than contentWidth does.
     */
    private int platContentWidth;


    /**
     * Both widths are fixed once from the screen width at construction. For example, if the screen
     * is 1080 px and dip2px(48) gives 144, contentWidth is 936.
     */
    public FeedListAdapter(Context mContext) {
        this.mContext = mContext;
        //屏幕宽度=contentWidth+24+24;
        contentWidth = Apputils.getScreenWidth(mContext) - DensityUtil.dip2px(24 + 24);
        platContentWidth = Apputils.getScreenWidth(mContext) - DensityUtil.dip2px(24 + 24 + 24);

    }


    /**
     * Existing rows are cleared only when refreshFlag is true; otherwise the new rows are
     * appended. A null list counts as empty, so a refresh with null empties the adapter, and
     * notifyDataSetChanged then rebinds every row.
     */
    public void refreshData(boolean refreshFlag, List<FeedListBean.DataDTO.RowsDTO> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (refreshFlag) {
            this.mList.clear();
        }
        this.mList.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feed_list, parent, false);
        return new WaitListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        //禁止复用
        holder.setIsRecyclable(false);
        if (holder instanceof WaitListViewHolder) {
            // The row is final so the toggle's click handler below can flip its isOpen flag.
            final FeedListBean.DataDTO.RowsDTO rowsDTO = mList.get(i);
            WaitListViewHolder viewHolder = (WaitListViewHolder) holder;
            //展开与收起 主要是处理高度可变；父容器先设置全布局
            viewHolder.ll_container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.tv_company.setText(rowsDTO.ownerEnterpriseName);
            viewHolder.tv_time.setText(rowsDTO.createTime);
            viewHolder.tv_state.setText(rowsDTO.replyStatus ? "已处理" : "处理中");
            viewHolder.tv_state.setTextColor(Color.parseColor(rowsDTO.replyStatus ? "#25B94A" : "#FF3939"));
            viewHolder.tv_type.setText(Apputils.isEmpty(rowsDTO.typeDesc) ? "无" : rowsDTO.typeDesc);
            if (!Apputils.isEmpty(rowsDTO.detailTypeDesc) || !Apputils.isEmpty(rowsDTO.content)) {
                // Null fields become empty strings and are trimmed, so the measured and displayed
                // text have no stray edge whitespace.
                String detailType = rowsDTO.detailTypeDesc == null ? "" : rowsDTO.detailTypeDesc.trim();
                String content = rowsDTO.content == null ? "" : rowsDTO.content.trim();
                // value is plain text used only to measure width, while value2 wraps the same
                // dealType hashtag prefix in green bold HTML for display. Because both share the
                // prefix, the measured width matches what is shown.
                String value = dealType(detailType) + content;
                String value2 = "<font color = '#25b94a' ><b>" + dealType(detailType)
                        + "</b> </font>" + content;
                //计算文字占用的行数
                rowsDTO.contentLineCount = viewHolder.tv_content.getPaint().measureText(value) / contentWidth;
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                // Collapsed rows show two content lines and expanded rows up to 30; the same
                // isOpen flag also drives the reply's one-line limit below.
                viewHolder.tv_content.setMaxLines(rowsDTO.isOpen ? 30 : 2);
                viewHolder.tv_content.setText(Html.fromHtml(value2));
                Log.e("onBindViewHolder: ", "i=" + i + "文字宽=" + viewHolder.tv_content.getPaint().measureText(value) + ",contentWidth=" + contentWidth + ",除数=" + rowsDTO.contentLineCount);
            } else {
                viewHolder.tv_content.setVisibility(View.GONE);
            }

            // A row without a reply hides the reply block and skips recomputing
            // platContentLineCount, so that field keeps whatever value the row already holds when
            // the toggle test below runs.
            if (rowsDTO.replyContent == null) {
                viewHolder.ll_plat_layout.setVisibility(View.GONE);
            } else {
                // This is the same width ratio as for the content. For example, a 1500 px reply
                // over a 700 px width gives about 2.1, which exceeds the one-line collapsed limit.
                rowsDTO.platContentLineCount = viewHolder.tv_plat_content.getPaint().measureText(rowsDTO.replyContent.replyContent) / platContentWidth;

                viewHolder.ll_plat_layout.setVisibility(View.VISIBLE);
                viewHolder.tv_plat_time.setText(rowsDTO.replyContent.createTime);
                viewHolder.tv_plat_content.setMaxLines(rowsDTO.isOpen ? 30 : 1);
                viewHolder.tv_plat_content.setText(rowsDTO.replyContent.replyContent);
            }
            viewHolder.tv_open_state.setText(rowsDTO.isOpen ? "收起" : "更多");
            viewHolder.img_state.setRotation(rowsDTO.isOpen ? 180f : 0);
            viewHolder.ll_state.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Flipping isOpen on the shared row object and rebinding everything re-applies
                    // the max line counts, the toggle label and the arrow rotation.
                    rowsDTO.isOpen = !rowsDTO.isOpen;
                    notifyDataSetChanged();
                }
            });
            //内容被折叠时才显示“更多“按钮
            if (rowsDTO.contentLineCount > 2 || rowsDTO.platContentLineCount > 1) {
                // The thresholds mirror the collapsed maxLines of 2 and 1. For example, a content
                // ratio of 2.4 shows the toggle, while ratios of 1.8 and 0.9 hide it.
                viewHolder.ll_state.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_state.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type=填写的置顶类型（ type 之间通过 "," 进行分割 ）
     */
    private String dealType(String typeStr) {
        // Turns a comma-separated type string into space-separated hashtags: "A,B" gives "#A #B",
        // "A" gives "#A", and null or empty gives "". The pieces are not trimmed, so "A, B" yields
        // "#A # B", and split drops trailing empty pieces, so "A," gives "#A".
        if (Apputils.isEmpty(typeStr)) {
            return "";
        }
        if (!typeStr.contains(",")) {
            return "#" + typeStr;
        } else {
            //有逗号，需要切割
            String[] split = typeStr.split(",");
            String result = "";
            for (int i = 0; i < split.length; i++) {
                if (i != 0) {
                    result += " ";
                }
                result += "#" + split[i];
            }
            return result;
        }


    }

    @Override
    public int getItemCount() {
        // Guards against a null list, matching the null checks in refreshData.
        return mList == null ? 0 : mList.size();
    }


    static class WaitListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_company, tv_time, tv_state, tv_type, tv_content, tv_open_state, tv_plat_time, tv_plat_content;
        private ImageView img_state;
        private LinearLayout ll_state, ll_plat_layout, ll_container;

        public WaitListViewHolder(View view) {
            super(view);
            ll_container = view.findViewById(R.id.ll_container);
            img_state = view.findViewById(R.id.img_state);
            tv_open_state = view.findViewById(R.id.tv_open_state);
            ll_state = view.findViewById(R.id.ll_state);
            tv_time = view.findViewById(R.id.tv_time);
            tv_state = view.findViewById(R.id.tv_state);
            tv_type = view.findViewById(R.id.tv_type);
            tv_content = view.findViewById(R.id.tv_content);

            tv_plat_time = view.findViewById(R.id.tv_plat_time);
            tv_plat_content = view.findViewById(R.id.tv_plat_content);
            ll_plat_layout = view.findViewById(R.id.ll_plat_layout);

            tv_company = view.findViewById(R.id.tv_company);
        }
    }


}
