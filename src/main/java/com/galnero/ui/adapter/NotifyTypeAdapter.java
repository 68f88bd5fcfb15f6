/*
 * Lists notification categories, one row per category with an icon, name, HTML-rendered content,
 * time and a message-count badge. refreshData replaces the whole list and redraws.
 * onBindViewHolder resolves each category type to an icon through Apputils.getNotifyTypeImg and
 * forwards clicks on resolved types to ClickItemCallBack.clickItem. Types that resolve to -1 get a
 * fallback icon, and a click on them shows a toast asking the user to update the app instead of
 * calling the callback.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.NotifyTypeBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NotifyTypeBean.DataBean> mList;
    private ViewGroup.LayoutParams vp;


    public NotifyTypeAdapter(Context context, List<NotifyTypeBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Always clears before adding, so each call replaces all rows; mData must be non-null.
     */
    public void refreshData(List<NotifyTypeBean.DataBean> mData) {
        if (mList == null)
            mList = new ArrayList<>();
        mList.clear();
        mList.addAll(mData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so onBindViewHolder applies vp to the container to give it
        // full width.
        View inflate = LayoutInflater.from(context).inflate(R.layout.itemlayout_notify_order_type, null);
        return new ImgsViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder so RecyclerView does not reuse it for another position.
        holder.setIsRecyclable(false);

        if (holder instanceof ImgsViewHolder) {
            final ImgsViewHolder viewHolder = (ImgsViewHolder) holder;
            viewHolder.ll_container.setLayoutParams(vp);

            final NotifyTypeBean.DataBean bean = mList.get(position);

            // -1 marks a type that has no icon here; the click handler checks the same value
            // again.
            final int functionType = Apputils.getNotifyTypeImg(bean.type);
            // Unresolved types fall back to the update icon; resolved types use the returned
            // resource ID.
            viewHolder.img_type.setImageResource(functionType == -1 ? R.mipmap.img_notify_update : Apputils.getNotifyTypeImg(bean.type));
            viewHolder.tv_title.setText(bean.categoryName);
            viewHolder.tv_title_des.setText(Html.fromHtml(bean.content));
            viewHolder.tv_order_time.setText(bean.createDate);
            // Display of categoryMailCount is delegated to Apputils.
            Apputils.setNotifyNum(viewHolder.tv_num_order, bean.categoryMailCount);
            viewHolder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // With no callback set, clicks do nothing, including the update toast.
                    if (clickItemCallBack != null) {

                        if (functionType == -1) {
                            // The message tells the user the feature needs the latest app version.
                            ToastUtils.show("该功能需要更新到最新版本才能使用");
                            return;
                        }
                        clickItemCallBack.clickItem(bean.type);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    private class ImgsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_container;//根布局
        public View item;
        public TextView tv_title;//标题
        public TextView tv_title_des;//内容描述
        public TextView tv_order_time;//时间
        public TextView tv_num_order;//消息数目
        public ImageView img_type;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            ll_container = (LinearLayout) item.findViewById(R.id.ll_container);
            img_type = (ImageView) item.findViewById(R.id.img_type);
            tv_title = (TextView) item.findViewById(R.id.tv_title);
            tv_title_des = item.findViewById(R.id.tv_title_des);
            tv_order_time = item.findViewById(R.id.tv_order_time);
            tv_num_order = item.findViewById(R.id.tv_num_order);
        }

    }

    private ClickItemCallBack clickItemCallBack;

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    /**
     * The host receives the category type of a clicked row whose type resolved to an icon.
     */
    public interface ClickItemCallBack {

        void clickItem(int type);

    }

}
