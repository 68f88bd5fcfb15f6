/*
 * Shows parking lots in item_park rows with load-more support. convert writes the shift count as
 * bold coloured HTML, sets the address, and loads the card and logo images into their ImageViews
 * through Glide.
 */
package com.selrivex.passenger.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galnero.R;
import com.selrivex.passenger.http.api.ParkApi;

import org.jetbrains.annotations.NotNull;

/**
 * 停车场列表
 */
public class ParkAdapter extends BaseQuickAdapter<ParkApi.ParkBean.DataDTO.RowsDTO, BaseViewHolder> implements LoadMoreModule {
    public ParkAdapter() {
        super(R.layout.item_park);
    }


    @Override
    protected void convert(BaseViewHolder holder, ParkApi.ParkBean.DataDTO.RowsDTO rowsDTO) {
        // lineCount is placed inside a font tag, so a value of 12 renders as 班次数量 followed by a
        // bold 12 in #F86066.
        holder.setText(R.id.tv_line_count, Html.fromHtml("班次数量  <font color = '#F86066'><b>" + rowsDTO.lineCount + "</b></font>"));
        holder.setText(R.id.tv_addr, rowsDTO.address);
        Glide.with(getContext()).load(rowsDTO.card).into((ImageView) holder.getView(R.id.iv_card));
        Glide.with(getContext()).load(rowsDTO.logo).into((ImageView) holder.getView(R.id.iv_logo));


    }

    @NotNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NotNull BaseQuickAdapter<?, ?> adapter) {
        return new BaseLoadMoreModule(adapter);
    }


}
