/*
 * Lists invoice applications in a RecyclerView from MyReceiptListBean rows, each showing the apply
 * date and a status label in full-width parentheses. refreshList replaces or appends rows. Each
 * bind colours the label by invoiceStatus: status 1 is red with the details link hidden, and any
 * other status is green with the link shown. Tapping the link passes the row id to
 * ClickCallback.loadFile.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.MyReceiptListBean;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;//上下文对象

    private List<MyReceiptListBean.DataDTO.RowsDTO> mList;//数据源
    private ClickCallback clickCallback;
    private ViewGroup.LayoutParams vpItem;

    /**
     * A null listNew counts as empty, so refreshList(true, null) just clears the list and
     * refreshList(false, null) changes nothing. mList is created in the constructor, so it is not
     * null here.
     */
    public void refreshList(boolean isRefresh, List<MyReceiptListBean.DataDTO.RowsDTO> listNew) {
        if (listNew == null) {
            listNew = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(listNew);
        notifyDataSetChanged();
    }


    public interface ClickCallback {
        void loadFile(String id);
    }

    public ReceiptListAdapter(Context context, ClickCallback clickCallback) {
        this.context = context;
        this.clickCallback = clickCallback;
        mList = new ArrayList<>();
        // Rows are inflated with a null parent, which discards the layout's root params, so each
        // bind applies this full-width, wrap-height value.
        vpItem = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_receipt_list, null);
        return new CouponListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeps RecyclerView from reusing this holder for another row, so the rowsBean captured by
        // the click listener belongs to this bind.
        holder.setIsRecyclable(false);
        MyReceiptListBean.DataDTO.RowsDTO rowsBean = mList.get(position);
        if (holder instanceof CouponListViewHolder) {
            CouponListViewHolder ticketViewHolder = (CouponListViewHolder) holder;
            ticketViewHolder.ll_container.setLayoutParams(vpItem);
            ticketViewHolder.tv_receipt_date.setText(rowsBean.applyDate);
            // Example: an invoiceStatusText of "done" is shown as "（done）".
            ticketViewHolder.tv_receipt_state.setText("（" + rowsBean.invoiceStatusText + "）");
            if (rowsBean.invoiceStatus == 1) {
                ticketViewHolder.tv_receipt_state.setTextColor(Color.parseColor("#ff4545"));
                ticketViewHolder.ll_look_details.setVisibility(View.GONE);
                ticketViewHolder.ll_look_details.setVisibility(View.GONE);
            } else {
                ticketViewHolder.tv_receipt_state.setTextColor(Color.parseColor("#25b94a"));
                ticketViewHolder.ll_look_details.setVisibility(View.VISIBLE);
            }
            // The listener is set for every status, but under status 1 the link is hidden and
            // cannot be tapped.
            ticketViewHolder.ll_look_details.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (clickCallback != null) {
                        clickCallback.loadFile(rowsBean.id);
                    }
                }
            });
        }
    }

    /**
     * 自定义ViewHolder类，得到该项布局中的组件对象
     */
    private class CouponListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_container;
        public LinearLayout ll_look_details;
        public TextView tv_receipt_date;
        public TextView tv_receipt_state;
        public View item;


        /**
         * 跟布局
         *
         * @param itemView
         */
        public CouponListViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            ll_container = itemView.findViewById(R.id.ll_container);
            ll_look_details = itemView.findViewById(R.id.ll_look_details);
            tv_receipt_date = itemView.findViewById(R.id.tv_receipt_date);
            tv_receipt_state = itemView.findViewById(R.id.tv_receipt_state);
        }
    }
}
