/*
 * Binds route/shift rows into one of two item layouts chosen once at construction, and supports
 * load-more paging through the BaseQuickAdapter module. The useNewItemUi flag picks both the
 * inflated layout and the branch taken in convert, so the two must stay in step: each branch looks
 * up view ids that exist only in its own layout. In both branches the price comes from the
 * formatted price handed to ActivityShiftPriceUtils. It is shown only for a non-zero price with a
 * non-empty formatted string and verifyType 0.
 */
package com.selrivex.passenger.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galnero.R;
import com.galnero.entity.LinesBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.FaceCheckGuidePop;

public class ParkLineAutoAdapter extends BaseQuickAdapter<LinesBean.DataDTO.RowsDTO, BaseViewHolder> implements LoadMoreModule {
    private boolean needShowLinesTitle;
    /**
     * Fixed after construction; convert reads it to choose which view ids to bind, so changing it
     * later would not match the layout already inflated.
     */
    private boolean useNewItemUi = false;//false用老ui
    public ParkLineAutoAdapter(boolean needShowLinesTitle,boolean useNewItemUi) {
        super(useNewItemUi ? R.layout.item_recommend_enterprise_new_has_doll : R.layout.item_parklin_auto);
        this.useNewItemUi = useNewItemUi;
        this.needShowLinesTitle = needShowLinesTitle;
    }

    public static FaceCheckGuidePop faceCheckGuidePop;
    public static PopupWindow popFaceCheckGuide;

    /**
     * Delegates to ActivityShiftPriceUtils with the shift id and formatted price; the result is
     * the text placed in the new layout's price view.
     */
    private String showActShiftPrice(String scheduleId, String price) {
        return ActivityShiftPriceUtils.getCurrentListShiftPrice(scheduleId, price);
    }


    @Override
    protected void convert(BaseViewHolder helper, LinesBean.DataDTO.RowsDTO item) {
        // Formatted once per bind and reused both for the visibility test and for the price
        // utilities in either branch.
        String formatCentPriceDealZeroReal= StringUtil.getFormatCentPriceDealZero(item.price);
        if(useNewItemUi){
            helper.setText(R.id.tv_start_time,item.startTime);
            helper.setText(R.id.tv_start_address,item.onSiteName);
            helper.setText(R.id.tv_line_code,item.id);
            helper.setText(R.id.tv_line_time,item.takeTimeFormat);
            helper.setText(R.id.tv_end_time,item.endTime);
            helper.setText(R.id.tv_end_address,item.offSiteName);
            // All three conditions must hold for the price to appear; a price of 0, an empty
            // formatted string or a verifyType of 1 each hides tv_money.
            if (item.price != 0 && !TextUtils.isEmpty(formatCentPriceDealZeroReal)&&item.verifyType==0) {
                helper.setText(R.id.tv_money, showActShiftPrice(item.id, formatCentPriceDealZeroReal));
                helper.setVisible(R.id.tv_money, true);
                // Called after setText on the same view with the same id and price, plus companyId
                // and the accent color, so it has the last say over what the view shows.
                ActivityShiftPriceUtils.getCurrentListShiftPrice_Hh((TextView) helper.getView(R.id.tv_money), item.id, formatCentPriceDealZeroReal,item.companyId,"#EE7619");
            } else {
                helper.setVisible(R.id.tv_money,false);
            }
        }else{
            helper.setText(R.id.tv_title,  "线路名称：" + item.lineName);
            // The title and the tv_line view share one rule: both are hidden when Apputils.isEmpty
            // reports the line name empty, so the bare prefix label is never shown alone.
            helper.getView(R.id.tv_title).setVisibility(Apputils.isEmpty(item.lineName) ? View.GONE : View.VISIBLE);
            helper.getView(R.id.tv_line).setVisibility(Apputils.isEmpty(item.lineName) ? View.GONE : View.VISIBLE);
            helper.setText(R.id.tvOnSite, item.onSiteName);
            helper.setText(R.id.tvOffSite, item.offSiteName);
            // Unlike the new layout, here the price utility runs for every row; only the
            // visibility call that follows applies the non-zero, non-empty, verifyType 0 rule.
            ActivityShiftPriceUtils.getCurrentListShiftPrice_Hh((TextView) helper.getView(R.id.tvMoney), item.id, formatCentPriceDealZeroReal,item.companyId,"#000000");
            helper.setVisible(R.id.tvMoney, item.price != 0 && !TextUtils.isEmpty(formatCentPriceDealZeroReal)&&item.verifyType==0);
            String startTime = item.startTime;
            // Keeps the first five characters of the start time, so an eight-character value with
            // seconds shows only hours and minutes; a null or shorter value shows an empty string
            // instead of throwing.
            helper.setText(R.id.tvTime, startTime != null && startTime.length() >= 5 ? startTime.substring(0, 5) : "");
            helper.setVisible(R.id.img_face_type,item.canFaceCheck);
            helper.getView(R.id.img_face_type).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                }
            });
            helper.setVisible(R.id.img_award, item.redEnvelopeActivity);
        }
    }

    /**
     * 刷新
     */
    public void clearData() {
        // Empties the adapter's own backing list in place and redraws everything, so the next page
        // load starts from an empty list.
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }


}
