package com.galnero.ui.activity.scheduled;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.selrivex.passenger.base.net.JsonCallback;

/**
 * Opens the line detail once the daily ticket query returns. The ticket day and price are passed
 * only when no matching bought ticket is found, and also on error.
 */
class TicketDailyCallback extends JsonCallback<CommuteTicketDailyBean> {
    final SchedualSearchActivity activity;
    final String lineCode;
    final String shiftId;
    final double ticketsMoney;

    TicketDailyCallback(SchedualSearchActivity activity, String lineCode, String shiftId, double ticketsMoney) {
        this.activity = activity;
        this.lineCode = lineCode;
        this.shiftId = shiftId;
        this.ticketsMoney = ticketsMoney;
    }

    @Override
    public void onSuccess(Response<CommuteTicketDailyBean> response) {

        boolean isBuyTicketSuccess=false;
        if (response!=null&&response.body()!=null&&response.body().code.equals("0")){

            if (response.body().data!=null&&response.body().data.size()>0){

                // ticketsDayAppend may end with a comma, which is dropped before comparing; for
                // example, "A," becomes "A". Only one trailing comma is removed.
                String appendStartDate="";
                if (activity.ticketsDayAppend.endsWith(",")){
                    appendStartDate=activity.ticketsDayAppend.substring(0,activity.ticketsDayAppend.length()-1);
                }else{
                    appendStartDate=activity.ticketsDayAppend;
                }

                Log.e("测试跳转: ", "startDate="+appendStartDate);
                for (int i=0;i<response.body().data.size();i++){
                    // The first row with the same startDate and status 4 ends the search.
                    if (appendStartDate.equals(response.body().data.get(i).startDate)&&response.body().data.get(i).status==4){
                        isBuyTicketSuccess=true;
                        break;
                    }
                }
            }
        }
        if (isBuyTicketSuccess){//已购买（未完成行程）
            LineDetailActivity.startActivity(activity,lineCode,shiftId,null,true);
        }else{
            // ticketsMoney fills both price arguments, and the day is passed with its trailing
            // comma kept.
            LineDetailActivity.startActivity(activity,lineCode,shiftId,null,true,activity.ticketsDayAppend,ticketsMoney,ticketsMoney);

        }


    }

    @Override
    public void onError(Response<CommuteTicketDailyBean> response) {
        LineDetailActivity.startActivity(activity,lineCode,shiftId,null,true,activity.ticketsDayAppend,ticketsMoney,ticketsMoney);
    }
}
