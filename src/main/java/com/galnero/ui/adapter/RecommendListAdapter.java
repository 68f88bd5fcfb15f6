package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.entity.RecommendInfo;
import com.galnero.utils.StringUtil;

import java.util.List;

/**
 * The old interface's home rows (RecommendInfo) in a ListView, by itemType: 0 a section title
 * (with its icon when imgId is set), 1 a line, 2 the expand/collapse footer (moreType 1) or the
 * custom-line footer (moreType 2), 5 the card of a search without lines, 6 the end of the company
 * lines, 7 an activity picture. The screens handle the taps.
 */
public class RecommendListAdapter extends MyBaseAdapter<RecommendInfo> {

    public RecommendListAdapter(Context context, List<RecommendInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendInfo info = getItem(position);
        switch (info.itemType) {
            case 0: {
                View view = convertView != null ? convertView : inflate(R.layout.item_recommend_title_listview, parent);
                ((TextView) view.findViewById(R.id.tvTitle)).setText(info.content);
                ImageView ivTitle = view.findViewById(R.id.ivTitle);
                ivTitle.setVisibility(info.imgId != 0 ? View.VISIBLE : View.GONE);
                if (info.imgId != 0) {
                    ivTitle.setImageResource(info.imgId);
                }
                return view;
            }
            case 1:
                return getLineView(info, convertView != null ? convertView : inflate(R.layout.item_recommend_line, parent));
            case 7: {
                View view = convertView != null ? convertView : inflate(R.layout.item_recommend_activity, parent);
                ((TextView) view.findViewById(R.id.tvActivity)).setText(info.activityTitle);
                Glide.with(mContext).load(info.imgUrl).into((ImageView) view.findViewById(R.id.ivActivity));
                return view;
            }
            default: {
                View view = convertView != null ? convertView : inflate(R.layout.item_recommend_enterprise_bus_more, parent);
                ((TextView) view.findViewById(R.id.tvMore)).setText(getMoreText(info));
                return view;
            }
        }
    }

    private View getLineView(RecommendInfo info, View view) {
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        view.findViewById(R.id.tv_line).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvTime)).setText(info.startTime);
        ((TextView) view.findViewById(R.id.tvOnSite)).setText(info.onSiteName);
        ((TextView) view.findViewById(R.id.tvOffSite)).setText(info.offSiteName);
        ((TextView) view.findViewById(R.id.tvDesc)).setText(info.lineCard);
        // The price is in cents and hidden when it is 0, as on the other line lists.
        String money = StringUtil.getFormatCentPriceDealZero(info.price);
        TextView tvMoney = view.findViewById(R.id.tvMoney);
        tvMoney.setText(money);
        tvMoney.setVisibility(info.price != 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tvMoneyUnit).setVisibility(info.price != 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_face_type).setVisibility("1".equals(info.can_face_check) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_award).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(info.isHideBottomMargin ? View.GONE : View.VISIBLE);
        return view;
    }

    private String getMoreText(RecommendInfo info) {
        if (info.itemType == 2 && info.moreType == 1) {
            return info.isOpen ? "收起" : "查看更多";
        } else if (info.itemType == 2) {
            return "没有合适的班车？定制班车";
        } else if (info.itemType == 5) {
            return "暂无" + info.onSiteName + "到" + info.offSiteName + "的班车，定制班车";
        }
        return info.isHasMoreEnterprise ? "查看更多企业" : "没有更多了";
    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }
}
