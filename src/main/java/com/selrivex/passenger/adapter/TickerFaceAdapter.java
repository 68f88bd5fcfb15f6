/*
 * Shows face and QR check records page by page, with a month header on the first record of each
 * year-month. Callers pass each fetched page through refreshDate before adding it. refreshDate
 * parses year and month from startDate, marks first-of-month rows and builds their month label,
 * and convert then shows or removes the header from those flags. The two collections remember
 * which months and years have already appeared across pages, so clearMap must be called before
 * reloading from the first page, or no header would be marked again.
 */
package com.selrivex.passenger.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.selrivex.passenger.http.api.FaceTicketApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TickerFaceAdapter extends BaseQuickAdapter<FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO, BaseViewHolder> implements LoadMoreModule {
    /**
     * Keyed by year-month; the value is the 1-based list position of that month's first record.
     */
    private HashMap<String,Integer> monthFirstDayIndexMap=new HashMap<>();//每个月第一天的位置，用于展示日期
    /**
     * Years whose label has already been attached to a month header.
     */
    private List<String>listHasShowYear=new ArrayList<>();
    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    /**
     *
     * @param rowsDTOS 本页数据
     */
    public List<FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO> refreshDate(List<FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO> rowsDTOS, int pageNum, int pageSize){
        // A null or empty page returns a fresh empty list; otherwise the same list is returned
        // after its rows are updated in place.
        if(ListUtils.isEmpty(rowsDTOS)){
            return new ArrayList<>();
        }
        int itemPosition;
        for (int i = 0; i <rowsDTOS.size() ; i++) {
           String key =dealDataKey(rowsDTOS.get(i));
           if(!monthFirstDayIndexMap.containsKey(key)){
              // This is the 1-based overall position: with pageNum 2, pageSize 10 and i 3 it gives
              // (2-1)*10+3+1 = 14.
              itemPosition= (pageNum-1)*pageSize+i+1;
              monthFirstDayIndexMap.put(key,itemPosition);
              rowsDTOS.get(i).setFirstMonthData(true);//标记每个月第一天（刷新判断后展示日期）
               //判断是否显示年
               String nowDateKey =rowsDTOS.get(i).getYear();
               // A null year counts as already shown, so no year text is appended and nothing is
               // added to the list.
               boolean yearAlreadyShow =nowDateKey==null;
               if(!(listHasShowYear.size()==0)){
                   for (int j = 0; j <listHasShowYear.size() ; j++) {
                       if(listHasShowYear.get(j).equals(nowDateKey)){
                           yearAlreadyShow =true;
                       }
                   }
               }
               if(!yearAlreadyShow){
                   listHasShowYear.add(nowDateKey);//如果未出现过，添加到已经显示年份的集合中
               }
               //重置月显示（年一样不显示）
               String monthDate="月";
               // The first month header of a new year gets the year appended after a slash, and
               // later months of that year show only the month suffix. For rows in months M1 and
               // then M2 of year Y, M1 gets "月/Y年" and M2 gets "月".
               if(!yearAlreadyShow){
                   monthDate+="/"+rowsDTOS.get(i).getYear()+"年";
               }
               rowsDTOS.get(i).setMonthDes(monthDate);
            }else{
                // Set explicitly so that a row that is not its month's first record never keeps
                // the flag.
                rowsDTOS.get(i).setFirstMonthData(false);
           }
        }
        return rowsDTOS;
    }

    private String dealDataKey(FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO rowsDTO){
        // Rows without a start date all share the empty key, and their year and month are not set
        // here.
        if(rowsDTO.startDate==null){
            return "";
        }
        String dateTemp=rowsDTO.startDate;
        // startDate must contain at least one '-'; the first part is the year and the second the
        // month, and a value with no '-' throws when index 1 is read.
        rowsDTO.setYear(dateTemp.split("-")[0]);
        rowsDTO.setMonth(dateTemp.split("-")[1]);
        return rowsDTO.getYear()+"-"+rowsDTO.getMonth();
    }
    public void clearMap(){
        // The collections are replaced rather than cleared; this is needed before a full reload so
        // the first page can mark month headers again.
        monthFirstDayIndexMap=new HashMap<>();
        listHasShowYear=new ArrayList<>();
    }

    public TickerFaceAdapter(){
        super(R.layout.item_face_record);
    }
    @Override
    protected void convert(BaseViewHolder holder, FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO item) {
        holder.setText(R.id.face_star, "" + item.shiftName);
        holder.setText(R.id.tv_card_num, "" + item.carNo);
        holder.setText(R.id.ticker_num, item.shiftId + "次");
        holder.setText(R.id.face_time, item.checkTimeString);
        // An alert of 1 gives red temperature text and any other value green; a zero temperature
        // overrides both with a black "/".
        if (item.alert == 1) {
            holder.setTextColor(R.id.tv_temp, 0xFFFF4545);
        } else {
            holder.setTextColor(R.id.tv_temp, 0xFF00C483);
        }
        if (item.temperature == 0) {
            holder.setTextColor(R.id.tv_temp, 0xff000000);
            holder.setText(R.id.tv_temp, "/");
        } else {
            holder.setText(R.id.tv_temp, item.temperature + "°C");
        }

        // Types 0, 2 and 4 show the face icon, and 1 and 3 the QR icon; other values set no image.
        if (item.checkTypeValue == 0) {
            //真人人脸
            holder.setImageResource(R.id.face_iv_type, R.mipmap.face_type);
        } else if (item.checkTypeValue == 1) {
            //电子二维码
            holder.setImageResource(R.id.face_iv_type, R.mipmap.qr_type);
        }else if (item.checkTypeValue == 2) {
            //手动人脸
            holder.setImageResource(R.id.face_iv_type, R.mipmap.face_type);
        }else if (item.checkTypeValue == 3) {
            //手动二维码
            holder.setImageResource(R.id.face_iv_type, R.mipmap.qr_type);
        }else if (item.checkTypeValue == 4) {
            //视频人脸
            holder.setImageResource(R.id.face_iv_type, R.mipmap.face_type);
        }


        //设置月和日的显示
        holder.setGone(R.id.ll_month, !item.isFirstMonthData());
        // Month value and label come from refreshDate and are set on every row, but the setGone
        // call above removes the header from the layout unless the row is first of its month.
        holder.setText(R.id.tv_month_value,item.getMonth());
        holder.setText(R.id.tv_month_des,item.getMonthDes());
    }
}
