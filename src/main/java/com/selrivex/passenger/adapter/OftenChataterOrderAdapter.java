/*
 * Shows saved charter routes, one item_often_charater_order row per route, with the charter type,
 * a vertical chain of addresses and a use button. The use button hands the route to the
 * ClickItemCallBack given to the constructor. convert rebuilds the address chain on every bind
 * through addAddressView, which adds a start row, one row per via point and an end row, each
 * inflated by addSingleAddress. Load-more support comes from the BaseLoadMoreModule returned by
 * addLoadMoreModule, and refreshData replaces the whole data set.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galnero.R;
import com.galnero.entity.OftenCharaterLineBean;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

/**
 * 包车常用路线
 */
public class OftenChataterOrderAdapter extends BaseQuickAdapter<OftenCharaterLineBean.DataDTO.RowsDTO, BaseViewHolder> implements LoadMoreModule {
    /**
     * A single LayoutParams of full width and dip2px(24) height is created in the constructor and
     * passed with every address row added.
     */
    private ViewGroup.LayoutParams vpItem;


    public interface ClickItemCallBack {
        public void clickItem(OftenCharaterLineBean.DataDTO.RowsDTO bean);
    }

    public ClickItemCallBack clickItemCallBack;

    public Context context;

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }


    public OftenChataterOrderAdapter(Context context, ClickItemCallBack clickItemCallBack) {
        super(R.layout.item_often_charater_order);
        this.context = context;
        this.clickItemCallBack = clickItemCallBack;
        vpItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(24));
    }

    @Override
    protected void convert(BaseViewHolder holder, OftenCharaterLineBean.DataDTO.RowsDTO rowsBean) {
        holder.setText(R.id.tv_type, rowsBean.charterTypeDesc);
        addAddressView((GroupLayoutGroup) holder.getView(R.id.group_address), rowsBean.startPlaceDetail, rowsBean.endPlaceDetail, rowsBean.viaPointAry);
        holder.getView(R.id.tv_use).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The callback may be null, in which case a tap on the use button does nothing.
                if (clickItemCallBack != null) {
                    clickItemCallBack.clickItem(rowsBean);
                }
            }
        });
    }


    /**
     * Previous address rows are removed first because bound views are reused across routes;
     * without this, a reused row would keep the old route's addresses ahead of the new ones. Rows
     * are added as start, via points in list order, then end, so two via points give four rows and
     * a null via list gives two.
     */
    private void addAddressView(GroupLayoutGroup layoutGroup, String start, String end, List<OftenCharaterLineBean.DataDTO.RowsDTO.ViaPointAryBean> viaPointAry) {

        if (layoutGroup.getChildCount() > 0) {
            layoutGroup.removeAllViews();
        }
        //开始
        addSingleAddress(layoutGroup, start, 1);
        //经停点
        if (viaPointAry != null) {
            for (int i = 0; i < viaPointAry.size(); i++) {
                addSingleAddress(layoutGroup, viaPointAry.get(i).placeDetail, 2);
            }
        }
        //结束
        addSingleAddress(layoutGroup, end, 3);
    }


    /**
     * type selects the marker and connector lines: 1 is the start with no top line, 2 is a via
     * point with both lines, and any other value is the end with no bottom line. The lines
     * therefore join into one continuous chain.
     */
    private void addSingleAddress(GroupLayoutGroup layoutGroup, String address, int type) {
        // The row is inflated without a parent, so its size comes from vpItem when it is added to
        // the group.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_address_often, null, false);
        ImageView img_circle_type = inflate.findViewById(R.id.img_circle_type);
        TextView tv_top_line = inflate.findViewById(R.id.tv_top_line);
        TextView tv_bottom_line = inflate.findViewById(R.id.tv_bottom_line);
        if (type == 1) {
            img_circle_type.setImageResource(R.mipmap.img_start_address);
            tv_top_line.setVisibility(View.GONE);
            tv_bottom_line.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            img_circle_type.setImageResource(R.mipmap.img_center_address);
            tv_top_line.setVisibility(View.VISIBLE);
            tv_bottom_line.setVisibility(View.VISIBLE);
        } else {
            img_circle_type.setImageResource(R.mipmap.img_end_address);
            tv_top_line.setVisibility(View.VISIBLE);
            tv_bottom_line.setVisibility(View.GONE);
        }

        TextView tv_address = inflate.findViewById(R.id.tv_address);
        Apputils.dealNullAddress(tv_address, address);

        layoutGroup.addView(inflate, vpItem);
    }

    /**
     * Replaces the contents of the list returned by getData() in place and rebinds all rows.
     */
    public void refreshData(List<OftenCharaterLineBean.DataDTO.RowsDTO> list) {
        getData().clear();
        getData().addAll(list);
        notifyDataSetChanged();
    }
}
