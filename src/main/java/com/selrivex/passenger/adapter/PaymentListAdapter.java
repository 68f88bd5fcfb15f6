/*
 * Shows payment methods as a single-choice list. addItems replaces the rows, and onBindViewHolder
 * draws an icon, a name and a selected or unselected check image for each. A tap records the
 * tapped row, redraws the whole list and then reports the position to the registered listener. The
 * selection lives only in layoutPosition, which starts at -1 so nothing is checked until a row is
 * tapped; addItems does not reset it.
 */
package com.selrivex.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.selrivex.passenger.bean.PayList;

import java.util.ArrayList;
import java.util.List;

public class PaymentListAdapter extends RecyclerView.Adapter {
    Context mContext;
    List<PayList.PayTypeListBean> list=new ArrayList<>();
    /**
     * Index of the selected row, or -1 for none; each bound position is compared against it to
     * pick the check image.
     */
    private int layoutPosition=-1;
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void addItems(List<PayList.PayTypeListBean> listBeans){
        list.clear();
        list.addAll(listBeans);
        notifyDataSetChanged();
    }
    public PaymentListAdapter(Context mContext){
        this.mContext=mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_list, viewGroup,false);
        return new PayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof PayListViewHolder) {
            PayListViewHolder viewHolder = (PayListViewHolder) viewholder;
            //支付方式
            if (list.get(position).getPay_type() == 1){
                viewHolder.pay_img.setImageResource(R.drawable.icon_payment_wechat);
            }else if (list.get(position).getPay_type() == 2){
                viewHolder.pay_img.setImageResource(R.drawable.icon_payment_alipay);
            }else if(list.get(position).getName().equals("企业支付")||list.get(position).getName().equals("优惠支付")){
                viewHolder.pay_img.setImageResource(R.mipmap.img_pay_qy);
            }
            viewHolder.pay_tv.setText(list.get(position).getName());
            viewHolder.itemView.setOnClickListener(v -> {//添加条目点击事件
                // Read at click time instead of using the bound position, so the mark follows the
                // row actually touched; the full refresh then rebinds every row so that only this
                // one shows the selected image.
                layoutPosition = viewHolder.getLayoutPosition();
                notifyDataSetChanged();//刷新状态
                if (onItemClickListener!=null){//点击事件回调
                    // The callback receives the position captured when the row was bound, not the
                    // layout position stored above.
                    onItemClickListener.onItemClick(position);
                }
            });
            // Both states are set on every bind because holders are recycled and would otherwise
            // keep an earlier row's check image.
            if (position==layoutPosition){//通过判断此position是不是被点击的position，给出不同的选择框状态
                viewHolder.pay_checkboxs.setImageResource(R.drawable.icon_pay_selection);

            }else {
                viewHolder.pay_checkboxs.setImageResource(R.drawable.icon_no_choose);

            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    static class PayListViewHolder extends RecyclerView.ViewHolder {
        ImageView pay_img,pay_checkboxs;
        TextView pay_tv;
        public PayListViewHolder(View view) {
            super(view);
            pay_img = view.findViewById(R.id.pay_img);
            pay_tv = view.findViewById(R.id.pay_tv);
            pay_checkboxs = view.findViewById(R.id.pay_checkboxs);
        }



    }
}
