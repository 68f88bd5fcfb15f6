/*
 * Lists business-line contacts. Each 42dp row shows the business name ("个人" when the name is
 * empty), the primary contact, and the phone in full-width parentheses. Tapping a row goes through
 * a DoubleClickListener and hands that row's bean to ClickItemCallBack. updateList swaps in a new
 * list and redraws every row.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.ContactsBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

/**
 * @des 业务线联系人列表适配器
 */
public class BusinessLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ContactsBean.DataDTO> mList;
    private Context context;
    private ClickItemCallBack clickItemCallBack;
    private ViewGroup.LayoutParams vp;

    public BusinessLineAdapter(Context context, List<ContactsBean.DataDTO> list) {
        this.context = context;
        this.mList = list;
        // Each row is full width and 42dp tall.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(42f));
    }

    /**
     * Stores the given list reference and rebinds all rows. A null list shows zero rows, because
     * getItemCount treats null as empty.
     */
    public void updateList(List<ContactsBean.DataDTO> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout params are dropped, so the row height comes
        // from vp set during binding.
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_business_line, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are never recycled, so each position binds a holder of its own.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            // The bean is captured here so that a later click reports this row's contact.
            ContactsBean.DataDTO bean = mList.get(position);
            ((ImgsViewHolder) holder).ll_container.setLayoutParams(vp);
            ((ImgsViewHolder) holder).tv_name_business.setText(Apputils.isEmpty(bean.name) ? "个人" : bean.name);
            ((ImgsViewHolder) holder).tv_name.setText(bean.primaryContact);
            ((ImgsViewHolder) holder).tv_phone.setText(Apputils.isEmpty(bean.primaryPhone) ? "" : "（" + bean.primaryPhone + "）");
            ((ImgsViewHolder) holder).ll_container.setOnClickListener(new DoubleClickListener() {
                // The callback field is read at click time, so setClickItemCallBack also applies
                // to rows that are already bound.
                @Override
                public void clickListener() {
                    if (clickItemCallBack != null) {
                        clickItemCallBack.clickItem(bean);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_container;
        public View item;
        private TextView tv_name_business;
        private TextView tv_name;
        private TextView tv_phone;

        public ImgsViewHolder(View view) {
            super(view);
            item = view;
            ll_container = item.findViewById(R.id.ll_container);
            tv_name_business = item.findViewById(R.id.tv_name_business);
            tv_name = item.findViewById(R.id.tv_name);
            tv_phone = item.findViewById(R.id.tv_phone);
        }
    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    public interface ClickItemCallBack {
        void clickItem(ContactsBean.DataDTO bean);
    }
}
