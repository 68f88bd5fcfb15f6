/*
 * Lists company search results with the search keyword highlighted. setData swaps in the result
 * list and the keyword together and redraws. onBindViewHolder passes each company name and that
 * keyword to KeyWordUtil.matcherSearchTitle with a green highlight color. Tapping a row triggers a
 * full redraw and then reports the bound position to the listener set through
 * setOnItemClickListener.
 */
package com.selrivex.passenger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.utils.KeyWordUtil;
import com.selrivex.passenger.http.api.SubCompaniesApi;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SubCompaniesApi.SubCompaniesBean.DataBean> datas=new ArrayList<>();
    Activity context;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only through setData together with the list, so highlighting always uses the keyword
     * that produced the current results.
     */
    String keyWord;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public SearchAdapter(Activity context){
        this.context=context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SearchItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SearchItemViewHolder){
            SearchItemViewHolder searchItemViewHolder=(SearchItemViewHolder) holder;
            // The styled text from KeyWordUtil is shown instead of plain text, with #25B94A as the
            // highlight color for matches of keyWord.
            searchItemViewHolder.searchItem.setText(KeyWordUtil.matcherSearchTitle(Color.parseColor("#25B94A"), datas.get(position).getCompany_name(),keyWord));
            searchItemViewHolder.searchLayout.setOnClickListener(v -> {//添加条目点击事件
                notifyDataSetChanged();//刷新状态
                if (onItemClickListener!=null){//点击事件回调
                    // The position is the one captured at bind time; it indexes into datas as set
                    // by the most recent setData.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout searchLayout;
        TextView searchItem;
        public SearchItemViewHolder(View view) {
            super(view);
            searchLayout=view.findViewById(R.id.search_item_layout);
            searchItem=view.findViewById(R.id.search_text);
        }
    }
    public void setData(SubCompaniesApi.SubCompaniesBean data,String keyWord){
        // Keeps the list that getData returns rather than copying it; getItemCount calls size on
        // it, so a null list here throws at the next layout pass.
        this.datas=data.getData();
        this.keyWord=keyWord;
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
