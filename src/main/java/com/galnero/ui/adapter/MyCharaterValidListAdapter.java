/*
 * Lists charter orders, each showing whether the trip is within a city or intercity, its
 * description, start and end places, departure time, an optional return time and a status badge.
 * onBindViewHolder fills one row from the order at its position and maps the status code to a
 * label, a text colour and a badge image. A tap on the row goes through DoubleClickListener and
 * hands the order's orderId to the ClickItemCallBack set with setClickItemCallBack. refreshList
 * swaps in a new list and rebinds every row.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.NearCharaterOrderBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.List;

public class MyCharaterValidListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Replaced as a whole by refreshList; every bind reads its row from this list by position.
     */
    private List<NearCharaterOrderBean.DataDTO.RowsDTO> mList;
    private Context context;
    private ViewGroup.LayoutParams vp;
    /**
     * Null until setClickItemCallBack is called; row taps are ignored while it is null.
     */
    private ClickItemCallBack clickItemCallBack;

    public MyCharaterValidListAdapter(Context context, List<NearCharaterOrderBean.DataDTO.RowsDTO> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_charater_valid_list, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Holders are recycled in this adapter, so every view whose text or visibility depends on
        // the order is set on each bind, including the return time and the status badge.
        if (holder instanceof ImgsViewHolder) {
            NearCharaterOrderBean.DataDTO.RowsDTO info = mList.get(i);
            ((ImgsViewHolder) holder).img_type.setText(info.intraCity ? "市内" : "城际");
            ((ImgsViewHolder) holder).img_type.setBackground(context.getResources().getDrawable(info.intraCity ? R.drawable.shape_10_corner_0099ff : R.drawable.shape_10_corner_25b94a));
            ((ImgsViewHolder) holder).tv_des.setText(info.charterTypeDesc);
            ((ImgsViewHolder) holder).tv_start.setText(info.startPlaceDetail);
            ((ImgsViewHolder) holder).tv_end.setText(info.endPlaceDetail);
            ((ImgsViewHolder) holder).tv_start_time.setText(info.startTime + "出发");
            ((ImgsViewHolder) holder).tv_end_time.setVisibility(Apputils.isEmpty(info.returnTime) ? View.GONE : View.VISIBLE);
            ((ImgsViewHolder) holder).tv_end_time.setText(info.returnTime + "返回");

            // status must not be null since equals is called on it; codes 0, 2 and 3 show green
            // text and badge, 1 and 4 show red, and any other value hides both views.
            String status = info.status;
            // Every matched branch sets both badge views back to visible, since a recycled row may
            // still carry the hidden state from the final else branch.
            if (status.equals("0")) { //待接单
                ((ImgsViewHolder) holder).tv_state_content.setText("待接单");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            } else if (status.equals("1")) { //待付款
                ((ImgsViewHolder) holder).tv_state_content.setText("待付款");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#FF4545"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_red);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            }else if (status.equals("2")) { //待出行
                ((ImgsViewHolder) holder).tv_state_content.setText("待出行");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            }else if (status.equals("3")) { //行程中
                ((ImgsViewHolder) holder).tv_state_content.setText("行程中");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#25B94A"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_green);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            }else if (status.equals("4")) { //待付尾款
                ((ImgsViewHolder) holder).tv_state_content.setText("待付尾款");
                ((ImgsViewHolder) holder).tv_state_content.setTextColor(Color.parseColor("#FF4545"));
                ((ImgsViewHolder) holder).img_state_bg.setImageResource(R.mipmap.img_state_red);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.VISIBLE);
            } else {
                ((ImgsViewHolder) holder).tv_state_content.setVisibility(View.GONE);
                ((ImgsViewHolder) holder).img_state_bg.setVisibility(View.GONE);
            }

            ((ImgsViewHolder) holder).ll_layout.setOnClickListener(new DoubleClickListener() {
                // info is the order captured for this bind, so a tap reports the orderId of the
                // row as it was last bound.
                @Override
                public void clickListener() {
                    if (clickItemCallBack != null) {
                        clickItemCallBack.clickItem(info.orderId);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Receives the orderId of the tapped row.
     */
    public interface ClickItemCallBack {
        void clickItem(String orderId);
    }

    /**
     * Looks up the row's views once per holder so that each bind only sets their content.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        private LinearLayout ll_layout;
        private TextView img_type;
        private TextView tv_des, tv_start, tv_end, tv_start_time, tv_end_time;
        private TextView tv_state_content;
        private ImageView img_state_bg;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            img_type = (TextView) item.findViewById(R.id.img_type);
            tv_des = (TextView) item.findViewById(R.id.tv_des);
            tv_start = (TextView) item.findViewById(R.id.tv_start);
            tv_end = (TextView) item.findViewById(R.id.tv_end);
            tv_start_time = (TextView) item.findViewById(R.id.tv_start_time);
            tv_end_time = (TextView) item.findViewById(R.id.tv_end_time);
            tv_state_content = (TextView) item.findViewById(R.id.tv_state_content);
            img_state_bg = (ImageView) item.findViewById(R.id.img_state_bg);
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy and rebinds all rows, so changes the
     * caller later makes to that list are seen by the adapter.
     */
    public void refreshList(List<NearCharaterOrderBean.DataDTO.RowsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * May be called before or after rows are bound, because a row reads this field when tapped
     * rather than when bound.
     */
    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }
}
