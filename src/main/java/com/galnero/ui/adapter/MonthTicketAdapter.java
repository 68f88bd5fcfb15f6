/*
 * Binds a list of monthly schedule entries into a ListView adapter, one row per
 * LineMonthScheduleInfo, showing the month label, a struck-through original price, the current
 * price, the working-day count and the remaining seats. Row colours, the status flag and the
 * background are picked from each entry's status code. For status 1, the background also follows
 * the entry's own isSelect flag. Callers flip that flag through setSelectPosition, which redraws
 * the list so getView picks the matching background. Colours are read from resources once in the
 * constructor and reused for every row.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;

import java.util.List;

/**
 *
 * Describe: 月票
 *
 */
public class MonthTicketAdapter extends BaseAdapter {

    private Context mContext;
    private List<LineMonthScheduleInfo> dataList;
    /**
     * Scratch reference shared by setSelectPosition and getView; it only points at whichever entry
     * was touched last and carries nothing between calls.
     */
    private LineMonthScheduleInfo info;
    /**
     * Holder of the row currently being bound, reassigned on every getView call.
     */
    private MonthViewHolder mHolder;
    /**
     * Resolved colour ints rather than resource ids, so getView can pass them straight to
     * setTextColor.
     */
    private int normalText;
    private int normalPriceText;
    private int outDataText;

    public MonthTicketAdapter(Context mContext, List<LineMonthScheduleInfo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        normalText = mContext.getResources().getColor(R.color.color_main_text);
        normalPriceText = mContext.getResources().getColor(R.color.color_price_text);
        outDataText = mContext.getResources().getColor(R.color.color_tip_text);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public LineMonthScheduleInfo getItem(int position) {
        // Returns null only when the list itself is null; an out-of-range position still throws
        // from List.get.
        return dataList == null ? null : dataList.get(position);
    }

    /**
     * Flips isSelect on one entry without clearing the others, so several entries can be selected
     * at once, and a second call on the same position deselects it. A pos outside the list throws.
     */
    public void setSelectPosition(int pos) {
        if (dataList != null) {
            info = dataList.get(pos);
            info.isSelect = !info.isSelect;
            // Rebinds the visible rows so getView swaps between the select and normal backgrounds
            // for status 1 entries.
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mHolder	= new MonthViewHolder();

        // Only a freshly inflated row has its child views looked up and stored as the tag; a
        // recycled row takes the holder saved in its tag instead.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.item_line_class_month_ticket, null);
            mHolder.monthLayout	= convertView.findViewById(R.id.monthLayout);
            mHolder.tvMonth	= convertView.findViewById(R.id.tvMonth);
            mHolder.tvOriginalPrice	= convertView.findViewById(R.id.tvOriginalPrice);
            mHolder.tvRealPrice	= convertView.findViewById(R.id.tvRealPrice);
            mHolder.tvDesc1	= convertView.findViewById(R.id.tvDesc1);
            mHolder.tvDesc2	= convertView.findViewById(R.id.tvDesc2);
            mHolder.tvCount	= convertView.findViewById(R.id.tvCount);
            mHolder.ivStatus = convertView.findViewById(R.id.ivStatus);
            mHolder.tvMoneyFlag = convertView.findViewById(R.id.tvMoneyFlag);

            convertView.setTag(mHolder);
        } else {
            mHolder = (MonthViewHolder) convertView.getTag();
        }

        // Every row except the first gets a 5dp top gap, converted to pixels for the current
        // screen density.
        if (position != 0) {
            convertView.setPadding(0, Utils.dipToPx(mContext, 5), 0, 0);
        }

        info = dataList.get(position);
        String dateString = StringUtil.ServerMonthFormatToArabicNumeral(info.month);
        if (!TextUtils.isEmpty(dateString)) {
            mHolder.tvMonth.setVisibility(View.VISIBLE);
            mHolder.tvMonth.setText(dateString);
        } else {
            mHolder.tvMonth.setVisibility(View.GONE);
        }

        // setFlags replaces the whole paint flag set, which drops anti-aliasing, so anti-aliasing
        // is turned back on right after.
        mHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mHolder.tvOriginalPrice.getPaint().setAntiAlias(true);
        mHolder.tvOriginalPrice.setText("原价:" + StringUtil.getFormatCentPriceDealZero(info.originalPrice) + "元");

        mHolder.tvRealPrice.setText(StringUtil.getFormatCentPriceDealZero(info.monthPrice));
        mHolder.tvDesc1.setText(info.dayCount+"个工作日可乘坐");

        // The remaining-seat text, e.g. "(余:3张)" for validSeat 3, appears only when ticketStatus
        // is 1; any other value hides it.
        mHolder.tvCount.setVisibility(View.VISIBLE);
        if (info.ticketStatus == 1) {
            mHolder.tvCount.setText("(余:" + info.validSeat + "张)");
        }else{
            mHolder.tvCount.setVisibility(View.GONE);
        }

        // Every text starts in the tip colour; the status 1 branch overrides most of them, while
        // statuses 3 and 4 keep this greyed look.
        mHolder.tvMonth.setTextColor(outDataText);
        mHolder.tvOriginalPrice.setTextColor(outDataText);
        mHolder.tvRealPrice.setTextColor(outDataText);
        mHolder.tvDesc1.setTextColor(outDataText);
        mHolder.tvDesc2.setTextColor(outDataText);
        mHolder.tvMoneyFlag.setTextColor(outDataText);

        // Only this branch reads isSelect: the status icon is hidden and the background follows
        // the selection flag.
        if (info.status == 1) {//可选已选
            mHolder.ivStatus.setVisibility(View.GONE);
            mHolder.tvOriginalPrice.setTextColor(outDataText);

            mHolder.tvRealPrice.setTextColor(normalPriceText);
            mHolder.tvMonth.setTextColor(Color.parseColor("#83838f"));
            mHolder.tvDesc1.setTextColor(Color.parseColor("#b1e0da"));
            mHolder.tvDesc2.setTextColor(Color.parseColor("#b1e0da"));
            mHolder.tvMoneyFlag.setTextColor(normalPriceText);

            if (info.isSelect) {
                mHolder.monthLayout.setBackgroundResource(R.drawable.bg_month_ticket_select);
            } else {
                mHolder.monthLayout.setBackgroundResource(R.drawable.bg_month_ticket_normal);
            }
        } else if (info.status == 3){ //订单已达上限
            mHolder.ivStatus.setVisibility(View.VISIBLE);
            mHolder.ivStatus.setBackgroundResource(R.drawable.flag_month_ticket_max);
            mHolder.monthLayout.setBackgroundResource(R.drawable.bg_month_ticket_cant_select);
        } else if (info.status == 4){//已购买
            mHolder.ivStatus.setVisibility(View.VISIBLE);
            mHolder.ivStatus.setBackgroundResource(R.drawable.flag_month_ticket_buy);
            mHolder.monthLayout.setBackgroundResource(R.drawable.bg_month_ticket_cant_select);
        }
        
        return convertView;
    }

    /**
     * Returns the same list instance the adapter reads, so edits made through it show after the
     * next notifyDataSetChanged.
     */
    public List<LineMonthScheduleInfo> getDataList() {
        return dataList;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private static class MonthViewHolder {

        View monthLayout;
        TextView tvMonth;
        TextView tvOriginalPrice;
        TextView tvRealPrice;
        TextView tvDesc1;
        TextView tvDesc2;
        TextView tvCount;
        TextView tvMoneyFlag;
        ImageView ivStatus;
    }
}
