/*
 * Shows route lines for a parking lot in one of two layouts chosen once in the constructor. The
 * new mode shows times, stops, line id, duration and an optional price. The old mode shows the
 * line name, stops, price, a five-character start time, and face-check and red-envelope markers.
 * Both modes format the price with StringUtil, write it through ActivityShiftPriceUtils and hide
 * it when the price is zero, the formatted text is empty or verifyType is not 0; addDate replaces
 * or appends rows depending on its flag.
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

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 停车场线路
 */
public class ParkLinAdapter extends BaseQuickAdapter<LinesBean.DataDTO.RowsDTO, BaseViewHolder> implements LoadMoreModule {
    /**
     * These static fields are shared by every instance of this adapter.
     */
    public static PopupWindow popFaceCheckGuide;
    public static FaceCheckGuidePop faceCheckGuidePop;
    private boolean useNewMode = false;

    @NotNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NotNull BaseQuickAdapter<?, ?> adapter) {
        return new BaseLoadMoreModule(adapter);
    }

    /**
     * The flag fixes both the item layout passed to the superclass and the branch that convert
     * takes.
     */
    public ParkLinAdapter(boolean isUseNewMode) {
        super(isUseNewMode ? R.layout.item_recommend_enterprise_new_has_doll : R.layout.item_parklin_auto);
        useNewMode = isUseNewMode;
    }

    /**
     * Returns the activity-adjusted price text for a line from ActivityShiftPriceUtils.
     */
    private String showActShiftPrice(String price, String lineNo) {
        return ActivityShiftPriceUtils.getCurrentListShiftPrice(price, lineNo);
    }

    @Override
    protected void convert(BaseViewHolder holder, LinesBean.DataDTO.RowsDTO dataBean) {
        // The price is formatted once as a cent amount, and realPrice is reused both for the empty
        // check and for the displayed text.
        String realPrice = StringUtil.getFormatCentPriceDealZero(dataBean.price);//真实价格
        if (useNewMode) {
            holder.setText(R.id.tv_start_time, dataBean.startTime);
            holder.setText(R.id.tv_start_address, dataBean.onSiteName);
            holder.setText(R.id.tv_line_code, dataBean.id);
            holder.setText(R.id.tv_line_time, dataBean.takeTimeFormat);
            holder.setText(R.id.tv_end_time, dataBean.endTime);
            holder.setText(R.id.tv_end_address, dataBean.offSiteName);
            // A price of 0, an empty formatted price or a verifyType of 1 hides the money view.
            // Only a nonzero price with non-empty text and verifyType 0 is written through
            // ActivityShiftPriceUtils and shown.
            if (dataBean.price == 0 || TextUtils.isEmpty(realPrice) || dataBean.verifyType != 0) {
                holder.setVisible(R.id.tv_money, false);
            } else {
                ActivityShiftPriceUtils.getCurrentListShiftPrice_Hh((TextView) holder.getView(R.id.tv_money), dataBean.id, realPrice, dataBean.companyId, "#EE7619");
                holder.setVisible(R.id.tv_money, true);
            }
        } else {
            holder.setText(R.id.tv_title, "线路名称：" + dataBean.lineName);
            holder.getView(R.id.tv_title).setVisibility(Apputils.isEmpty(dataBean.lineName) ? View.GONE : View.VISIBLE);
            holder.getView(R.id.tv_line).setVisibility(Apputils.isEmpty(dataBean.lineName) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tvOnSite, dataBean.onSiteName);
            holder.setText(R.id.tvOffSite, dataBean.offSiteName);
            // In this mode the price is always written first, and visibility is decided afterwards
            // by the same three conditions as in the new mode.
            ActivityShiftPriceUtils.getCurrentListShiftPrice_Hh((TextView) holder.getView(R.id.tvMoney), dataBean.id, realPrice, dataBean.companyId, "#000000");
            holder.setVisible(R.id.tvMoney, !(dataBean.price == 0 || TextUtils.isEmpty(realPrice) || dataBean.verifyType != 0));
            String startTime = dataBean.startTime;
            // Keeps the first five characters, so "08:30:00" becomes "08:30"; null or shorter
            // strings show empty text.
            holder.setText(R.id.tvTime, startTime != null && startTime.length() >= 5
                    ? startTime.substring(0, 5) : "");
            // The face icon is visible only when canFaceCheck is true, and its click listener does
            // nothing.
            holder.setVisible(R.id.img_face_type, dataBean.canFaceCheck);
            holder.getView(R.id.img_face_type).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                }
            });
            //显示红包标志
            holder.setVisible(R.id.img_award, dataBean.redEnvelopeActivity);
        }
    }

    //刷新数据
    public void addDate(boolean isrefresh, List<LinesBean.DataDTO.RowsDTO> mList) {
        // When isrefresh is true, setList replaces all rows; when it is false, addData appends
        // them.
        if (isrefresh) {
            setList(mList);
        } else {
            addData(mList);
        }
    }

}
