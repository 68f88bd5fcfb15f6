/*
 * Shows a year-and-month picker and reports the chosen month as text to a listener.
 * initCustomTimePicker must run before Show, because it builds the picker that Show displays.
 * Pressing finish asks the picker to return its date, which runs the select callback. If the range
 * check rejects the month, the picker stays open and no callback runs. Otherwise the listener gets
 * the text and the picker closes.
 */
package com.galnero.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galnero.GApp;
import com.galnero.R;

import java.util.Calendar;
import java.util.Date;

public class PayTimeSelectDialog {

    private static PayTimeSelectDialog instance;

    /**
     * Every construction replaces the shared instance, so getInstance returns the most recently
     * created object.
     */
    public PayTimeSelectDialog() {
        instance = this;
    }

    private TimePickerView pvCustomTime;

    public static PayTimeSelectDialog getInstance(){
        if (instance == null) {
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new PayTimeSelectDialog();
                }
            }
        }
        return instance;
    }

    public void initCustomTimePicker(Context context,SelectTimeListener selectTimeListener) {
        setSelectTimeListener(selectTimeListener);
        // The select callback uses the listener passed to this call; with a null listener a
        // selection does nothing and the picker stays open.
        pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if(selectTimeListener!=null){
                    // The year-month text is split on '-', so index 0 is the year and index 1 the
                    // month.
                    String stringYear = TimePickUtils.getStringTimeYm(date).split("-")[0];
                    String stringMonth = TimePickUtils.getStringTimeYm(date).split("-")[1];
                    // The rebuilt year-month text is parsed back to a time, so the range check
                    // with 3 sees only the chosen year and month.
                    long longDateYM = TimePickUtils.getStringToLongDateYM(stringYear+"-"+stringMonth);
                    //所选月份不符合要求时不回调
                    if(Apputils.judgeIsOuterLeftTimeYM(new Date(longDateYM),3)){
                        return;
                    }
                    selectTimeListener.selectTime(stringYear + "-" + stringMonth);
                    pvCustomTime.dismiss();
                }
            }
        }).setDate(Calendar.getInstance())
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // Finish triggers returnData, which routes through onTimeSelect above;
                        // cancel closes the picker without any callback.
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(v13 -> pvCustomTime.returnData());
                        tvCancel.setOnClickListener(v12 -> pvCustomTime.dismiss());
                    }
                })
                .setContentTextSize(15)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年","月","日","时","分","")
                .setLineSpacingMultiplier(2.5f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();

        new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
            }
        });
    }

    /**
     * Throws if called before initCustomTimePicker, because pvCustomTime is still null.
     */
    public void Show(){
        pvCustomTime.show();
    }

    /**
     *支付时间选择的回调
     */

    private SelectTimeListener selectTimeListener;


    public void setSelectTimeListener(SelectTimeListener selectTimeListener) {
        this.selectTimeListener = selectTimeListener;
    }


    public interface SelectTimeListener{
        /**
         * description 时间选择的回调
         */

        void selectTime(String timeData);
    }
}
