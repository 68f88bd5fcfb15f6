package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CouponInfo;
import com.galnero.utils.StringUtil;

import java.util.List;

/**
 * The old interface's coupon rows (CouponInfo) in a ListView: amount, title, validity and use
 * condition. With the buy button visible, its tap hands the row's coupon to the listener.
 */
public class CouponInfoListAdapter extends MyBaseAdapter<CouponInfo> {
    private boolean buyBtnVisible;
    private OnItemEvent onItemEvent;

    public CouponInfoListAdapter(Context context, List<CouponInfo> dataList) {
        super(context, dataList);
    }

    public void setBuyBtnVisible(boolean visible) {
        buyBtnVisible = visible;
    }

    public void setOnItemEventListener(OnItemEvent onItemEvent) {
        this.onItemEvent = onItemEvent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list, parent, false);
        CouponInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.tv_money)).setText(StringUtil.getFormatPriceString(info.price));
        ((TextView) view.findViewById(R.id.tv_name)).setText(info.couponTitle);
        ((TextView) view.findViewById(R.id.tv_time_des)).setText("有效期：" + TimeUtil.dateFormatToString(info.startTime, "yyyy-MM-dd")
                + " 至 " + TimeUtil.dateFormatToString(info.endTime, "yyyy-MM-dd"));
        TextView tvRule = view.findViewById(R.id.tv_rule);
        tvRule.setText(info.useCondition);
        tvRule.setVisibility(View.VISIBLE);
        TextView tvUse = view.findViewById(R.id.tv_use_state);
        tvUse.setText("立即使用");
        tvUse.setVisibility(buyBtnVisible ? View.VISIBLE : View.GONE);
        tvUse.setOnClickListener(v -> {
            if (onItemEvent != null) {
                onItemEvent.onItemEvent(position, info);
            }
        });
        return view;
    }

    public interface OnItemEvent {
        void onItemEvent(int position, CouponInfo info);
    }
}
