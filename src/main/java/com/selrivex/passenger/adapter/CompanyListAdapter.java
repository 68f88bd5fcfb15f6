/*
 * Binds one company line to a recycled row of item_recommend_line and supplies the list's
 * load-more module. For each bound item, convert fills in the trimmed start time, the line id with
 * a suffix, both stops, the price and the vehicle number. It also hides the money divider and sets
 * the face icon from the can_face_check flag.
 */
package com.selrivex.passenger.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galnero.R;
import com.selrivex.passenger.bean.CompanyListBean;
import com.selrivex.passenger.qrcode.qr.utils.StringUtils;

public class CompanyListAdapter extends BaseQuickAdapter<CompanyListBean.DataBean.LineListBean, BaseViewHolder> implements LoadMoreModule {


    public CompanyListAdapter() {
        super(R.layout.item_recommend_line);
    }

    @Override
    protected void convert(BaseViewHolder holder, CompanyListBean.DataBean.LineListBean bean) {
        if (bean == null) {
            return;
        }
        // Drops the last three characters, e.g. "08:30:00" becomes "08:30"; a value of three
        // characters or fewer leaves tvTime as it was.
        if ((bean.getStart_time()).length() > 3) {
            holder.setText(R.id.tvTime, (bean.getStart_time()).substring(0, (bean.getStart_time()).length() - 3));
        }
        holder.setText(R.id.tvDesc, bean.getLine_id() + "次");
        holder.setText(R.id.tvOnSite, bean.getOn_site_name());
        holder.setText(R.id.tvOffSite, bean.getOff_site_name());
        holder.setText(R.id.tvMoney, bean.getPrice());

        holder.getView(R.id.tvMoneyDivider).setVisibility(View.GONE);
        // Only "0" or "1" changes iv_face; any other value keeps whatever visibility the recycled
        // view already had.
        if (bean.getCan_face_check().equals("0")) {
            holder.getView(R.id.iv_face).setVisibility(View.GONE);
        } else if (bean.getCan_face_check().equals("1")) {
            holder.getView(R.id.iv_face).setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(bean.getCar_no())) {
            holder.setText(R.id.tv_carNum, bean.getCar_no());
        } else {
            // Set explicitly so a recycled row does not keep an earlier item's vehicle number.
            holder.setText(R.id.tv_carNum, "");
        }

    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

}
