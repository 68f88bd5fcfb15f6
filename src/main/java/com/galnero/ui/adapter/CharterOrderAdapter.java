/*
 * Lists charter orders in one of two layouts, chosen once by the constructor flag, and passes taps
 * on rows and action buttons to a ClickItemCallBack. refreshData loads or appends a page, then
 * walks the whole list and gives the first row of each year-month a flag and a month label.
 * Binding reads those flags to show month bars, while getCurrentDate and getFirstDate read the
 * labels for the host's month header. The update and delete methods change one matching row in
 * place and rebind everything, so button visibility, which depends on status and comment count,
 * follows the change. Month keys and labels are cut from fixed positions of startTime, so
 * startTime must begin with a yyyy-MM pattern.
 */
package com.galnero.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.CharterOrdersBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CharterOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<CharterOrdersBean.DataDTO.RowsDTO> mList;
    private ViewGroup.LayoutParams vp;
    /**
     * Maps a year-month key to a number derived from page, page size and list index. It is rebuilt
     * from scratch on every refreshData, so it only finds the first row of each month during that
     * pass.
     */
    private HashMap<String, Integer> monthFirstDayIndexMap = new HashMap<>();
    private ClickItemCallBack clickItemCallBack;
    /**
     * When true, every row uses the old layout; the value is fixed for the adapter's lifetime.
     */
    private boolean needShowOldOrder;

    /**
     * The list is kept by reference, so refreshData and the single-row methods edit the caller's
     * list object.
     */
    public CharterOrderAdapter(Context context, List<CharterOrdersBean.DataDTO.RowsDTO> list,boolean needShowOldOrder) {
        super();
        this.mList = list;
        this.context = context;
        this.needShowOldOrder=needShowOldOrder;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, 1 for the old layout and 0 for the new one, matching the
        // branches in onCreateViewHolder.
        return needShowOldOrder?1:0;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList==null?0:mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
            // The view is inflated without a parent, and bind then sets a match-parent width on
            // ll_container through vp.
            View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_charter_order, null);
            return new ImgsViewHolderNew(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.itemlayout_charter_order_old, null);
            return new ImgsViewHolderOld(view);
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionInt) {
        // This turns off reuse for the holder while it is bound.
        holder.setIsRecyclable(false);
        if ((holder instanceof ImgsViewHolderNew)) {
            CharterOrdersBean.DataDTO.RowsDTO bean=mList.get(positionInt);
            ((ImgsViewHolderNew) holder).ll_container.setLayoutParams(vp);
            //每月第一条数据显示月份栏，列表首条除外
            ((ImgsViewHolderNew) holder).ll_select_time.setVisibility(bean.isFirstMonthData() && positionInt!=0?View.VISIBLE:View.GONE);
            // Month text is set only on flagged rows; the month bar is hidden on every other row,
            // so those rows need no text.
            if(bean.isFirstMonthData()){
                ((ImgsViewHolderNew) holder).tv_time.setText(bean.getMonthDes());
            }
            ((ImgsViewHolderNew) holder).tv_run_type.setText( Apputils.getRunType(bean.charterTypeDesc));
            ((ImgsViewHolderNew) holder).tv_start_time.setText(bean.startTime+"出发");
            ((ImgsViewHolderNew) holder).tv_state.setText(Apputils.getStateDes(bean.status,bean.statusDesc,((ImgsViewHolderNew) holder).tv_state,true));
            Apputils.dealNullAddress(((ImgsViewHolderNew) holder).tv_start_address,bean.startPlaceDetail);
            Apputils.dealNullAddress(((ImgsViewHolderNew) holder).tv_end_address,bean.endPlaceDetail);

            ((ImgsViewHolderNew) holder).ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        // The flag true marks the new layout and comes with the row's id; the old
                        // layout passes orderId and false instead.
                        clickItemCallBack.clickItem(bean.id,true);
                    }
                }
            });
            ((ImgsViewHolderNew) holder).tv_close_order.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        clickItemCallBack.closeOrder(bean.id);
                    }
                }
            });
            ((ImgsViewHolderNew) holder).tv_charge.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        clickItemCallBack.charge(bean);
                    }
                }
            });
            ((ImgsViewHolderNew) holder).tv_comment.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        clickItemCallBack.comment(bean.id,bean.ownerEnterpriseId);
                    }
                }
            });
            ((ImgsViewHolderNew) holder).tv_fix.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        clickItemCallBack.fix(bean.id);
                    }
                }
            });
            ((ImgsViewHolderNew) holder).tv_back_money.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        // The refund button opens the same detail callback as tapping the row.
                        clickItemCallBack.clickItem(bean.id,true);
                    }
                }
            });
            //按订单状态显示操作按钮
            ((ImgsViewHolderNew) holder).tv_close_order.setVisibility(bean.status==0||bean.status==1||bean.status==30?View.VISIBLE:View.GONE);
            ((ImgsViewHolderNew) holder).tv_fix.setVisibility(bean.status==0||bean.status==30?View.VISIBLE:View.GONE);
            ((ImgsViewHolderNew) holder).tv_back_money.setVisibility(bean.status==2||(bean.status==6&&bean.canAfterSaleApply)?View.VISIBLE:View.GONE);
            ((ImgsViewHolderNew) holder).tv_charge.setVisibility(bean.status==1||bean.status==4?View.VISIBLE:View.GONE);
            ((ImgsViewHolderNew) holder).tv_comment.setVisibility(bean.status==6&&(bean.userEvaluateCount==0)?View.VISIBLE:View.GONE);
            // The action bar is hidden only when all five buttons above are gone. For example,
            // status 6 with userEvaluateCount 1 and canAfterSaleApply false shows none of them,
            // while status 1 shows close and charge.
            boolean showLayout=true;
            if(((ImgsViewHolderNew) holder).tv_close_order.getVisibility()==View.GONE&&((ImgsViewHolderNew) holder).tv_charge.getVisibility()==View.GONE&&((ImgsViewHolderNew) holder).tv_fix.getVisibility()==View.GONE
                    &&((ImgsViewHolderNew) holder).tv_back_money.getVisibility()==View.GONE&&((ImgsViewHolderNew) holder).tv_comment.getVisibility()==View.GONE){
                showLayout=false;
            }
            ((ImgsViewHolderNew) holder).ll_bt_layout.setVisibility(showLayout?View.VISIBLE:View.GONE);
            ((ImgsViewHolderNew) holder).ll_select_time.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {

                }
            });
        }else if ((holder instanceof ImgsViewHolderOld)){
            CharterOrdersBean.DataDTO.RowsDTO bean=mList.get(positionInt);
            ((ImgsViewHolderOld) holder).ll_container.setLayoutParams(vp);
            //每月第一条数据显示月份栏，列表首条除外
            ((ImgsViewHolderOld) holder).ll_select_time.setVisibility(bean.isFirstMonthData()&&positionInt!=0?View.VISIBLE:View.GONE);
            if(bean.isFirstMonthData()){
                ((ImgsViewHolderOld) holder).tv_time.setText(bean.getMonthDes());
            }
            ((ImgsViewHolderOld) holder).img_type.setText(bean.intraCity?"市内":"城际" );
            ((ImgsViewHolderOld) holder).img_type.setBackground(context.getResources().getDrawable(bean.intraCity?R.drawable.shape_10_corner_0099ff:R.drawable.shape_10_corner_25b94a));
            // charterType 0 and 1 get their own labels; any other value, not only 2, gets the
            // third label.
            String runType=bean.charterType==0?"单程":(bean.charterType==1?"往返":"包天");
            ((ImgsViewHolderOld) holder).tv_run_type.setText(runType);
            ((ImgsViewHolderOld) holder).tv_start_time.setText(bean.startTime+"出发");
            ((ImgsViewHolderOld) holder).tv_state.setText(Apputils.getStateDes(bean.status,bean.statusDesc,((ImgsViewHolderOld) holder).tv_state,false));
            ((ImgsViewHolderOld) holder).tv_start_address.setText(bean.startPlaceDetail);
            ((ImgsViewHolderOld) holder).tv_end_address.setText(bean.endPlaceDetail);
            ((ImgsViewHolderOld) holder).ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(clickItemCallBack!=null){
                        // Old rows report orderId rather than id, with isNew false.
                        clickItemCallBack.clickItem(bean.orderId,false);
                    }
                }
            });
            ((ImgsViewHolderOld) holder).ll_select_time.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {

                }
            });
        }
    }


    /**
     * Holds the new layout's views, including the five action buttons and the bar that wraps them.
     */
    private class ImgsViewHolderNew extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public LinearLayout ll_select_time;
        private TextView tv_time;
        private TextView tv_back_money;
        private TextView tv_close_order;
        private TextView tv_charge;
        private TextView tv_comment;
        private TextView tv_run_type;
        private TextView tv_start_time;
        private TextView tv_state;
        private TextView tv_start_address;
        private TextView tv_end_address;
        public LinearLayout ll_bt_layout;
        private TextView tv_fix;

        public ImgsViewHolderNew(View item) {
            super(item);
            this.item = item;
            ll_container=item.findViewById(R.id.ll_container);
            ll_select_time=item.findViewById(R.id.ll_select_time);
            tv_time=item.findViewById(R.id.tv_time);
            tv_back_money=item.findViewById(R.id.tv_back_money);
            tv_close_order=item.findViewById(R.id.tv_close_order);
            tv_charge=item.findViewById(R.id.tv_charge);
            tv_comment=item.findViewById(R.id.tv_comment);
            tv_run_type=item.findViewById(R.id.tv_run_type);
            tv_start_time=item.findViewById(R.id.tv_start_time);
            tv_state=item.findViewById(R.id.tv_state);
            tv_start_address=item.findViewById(R.id.tv_start_address);
            tv_end_address=item.findViewById(R.id.tv_end_address);
            ll_bt_layout=item.findViewById(R.id.ll_bt_layout);
            tv_fix=item.findViewById(R.id.tv_fix);
        }
    }
    /**
     * Holds the old layout's views, which have no action buttons.
     */
    private class ImgsViewHolderOld extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public LinearLayout ll_select_time;
        private TextView tv_time;
        private TextView img_type;
        private TextView tv_run_type;
        private TextView tv_start_time;
        private TextView tv_state;
        private TextView tv_start_address;
        private TextView tv_end_address;

        public ImgsViewHolderOld(View item) {
            super(item);
            this.item = item;
            ll_container=item.findViewById(R.id.ll_container);
            ll_select_time=item.findViewById(R.id.ll_select_time);
            tv_time=item.findViewById(R.id.tv_time);
            img_type=item.findViewById(R.id.img_type);
            tv_run_type=item.findViewById(R.id.tv_run_type);
            tv_start_time=item.findViewById(R.id.tv_start_time);
            tv_state=item.findViewById(R.id.tv_state);
            tv_start_address=item.findViewById(R.id.tv_start_address);
            tv_end_address=item.findViewById(R.id.tv_end_address);
        }
    }

    public void setClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.clickItemCallBack = clickItemCallBack;
    }

    /**
     * currentPage and pageSize only feed the numbers stored in the month map. With isRefresh false
     * the rows are appended. A null list adds nothing but still redoes the marking and rebinds.
     */
    public  void  refreshData(boolean isRefresh, List<CharterOrdersBean.DataDTO.RowsDTO> list,int currentPage,int pageSize){
        // Emptying the map first lets the loop below find month starts across the whole combined
        // list, not just the new page.
        clearMap();
        if(mList==null){
            mList=new ArrayList<>();
        }
        if(list==null){
            list=new ArrayList<>();
        }
        if(isRefresh){
            mList.clear();
        }
        mList.addAll(list);
        //标记每个月份的第一条数据
         for(int i=0;i< mList.size();i++){
             // The key is year-MM from dealDataKey, and the first row seen with a new key becomes
             // its month's first row. Rows flagged in an earlier call keep their flag.
             String key= dealDataKey(mList.get(i));
             if(!monthFirstDayIndexMap.containsKey(key)){
                 // Example: on page 2 with a page size of 10, a new month starting at i = 12
                 // stores (2-1)*10+12+1 = 23.
                 monthFirstDayIndexMap.put(key, (currentPage-1)*pageSize+i+1);
                 mList.get(i).setFirstMonthData(true);
                 // The label joins the year with the two month digits at positions 5 and 6 of
                 // startTime.
                 mList.get(i).setMonthDes(mList.get(i).getYear()+"年"+mList.get(i).startTime.substring(5,7)+"月");
             }
         }
        notifyDataSetChanged();
    }

    /*返回当前位置元素所在的月份*/
    public String getCurrentDate(int currentItemPosition) {
        // A position of -1, or one past the end, returns the empty string.
        if(currentItemPosition<mList.size() && currentItemPosition!=-1){
            if(!Apputils.isEmpty(mList.get(currentItemPosition).getMonthDes())){
                return mList.get(currentItemPosition).getMonthDes();
            }else{
                // Walks back to the nearest earlier row that carries a month label, and returns
                // empty if none is found.
                for(int i=currentItemPosition;i>=0;i--){
                    if(!Apputils.isEmpty(mList.get(i).getMonthDes())){
                        return mList.get(i).getMonthDes();
                    }
                }
            }
        }
        return "";
    }

    public String getFirstDate() {
        // An empty list gives the empty string. Otherwise it returns the first row's label, which
        // refreshData always sets because row 0 always starts a month.
        return mList.size()>0?mList.get(0).getMonthDes():"";
    }

    /**
     * Implemented by the host; each method receives values read from the tapped row.
     */
    public interface  ClickItemCallBack{
        void clickItem(String orderId,boolean isNew);
        void closeOrder(String orderNum);
        void charge(CharterOrdersBean.DataDTO.RowsDTO dto);
        void comment(String orderId, String otherEnterpriseId);
        void fix(String orderId);
    }
    /**
     * A missing year is filled from the first four characters of startTime and stored on the row,
     * so later calls and getYear reuse it.
     */
    private String dealDataKey(CharterOrdersBean.DataDTO.RowsDTO dto) {
        if(dto.getYear()==null){
            dto.setYear(dto.startTime.substring(0,4));
        }
        return  dto.getYear()+"-"+dto.startTime.substring(5,7);
    }

    public void clearMap(){
        // Replaces the map with a new one rather than clearing the existing one.
        monthFirstDayIndexMap = new HashMap<>();
    }

    /**
     * Changes only the first row whose id matches, and the rebind then recomputes that row's
     * status text and buttons. With no match, nothing changes and no rebind happens.
     */
    public void updateSingleOrderData(String orderNum,int orderState) {
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).id.equals(orderNum)){
                mList.get(i).status=orderState;
                notifyDataSetChanged();
                break;
            }
        }
    }
   /**
    * Removes only the first matching row. A removed month's first row hands its month flag and
    * text to the next row of the same month.
    */
   public void delectSingleOrderData(String orderNum){
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).id.equals(orderNum)){
                CharterOrdersBean.DataDTO.RowsDTO removed=mList.remove(i);
                // The size check covers removing the last row, where no row follows. If the
                // following row belongs to another month, it already carries its own flag and is
                // left alone.
                if(removed.isFirstMonthData()&&i<mList.size()&&dealDataKey(mList.get(i)).equals(dealDataKey(removed))){
                    mList.get(i).setFirstMonthData(true);
                    mList.get(i).setMonthDes(removed.getMonthDes());
                }
                notifyDataSetChanged();
                break;
            }
        }
   }

    public void updateSingleOrderDataHasCommtent(String orderId) {
        for(int i=0;i<mList.size();i++){
            // Only a row with status 6 is marked. Setting the count to 1 hides its comment button
            // on the rebind.
            if(mList.get(i).id.equals(orderId)&&mList.get(i).status==6){
                mList.get(i).userEvaluateCount=1;
                notifyDataSetChanged();
                break;
            }
        }
    }
}
