/*
 * Builds a year-and-month picker dialog and writes the chosen value into two TextViews.
 * initCustomTimePicker must run before Show, because Show uses the dialog it creates. On confirm,
 * the finish button asks the picker to return its data. The selection listener then formats the
 * date as year-month and checks it with Apputils, which yields a message. A non-empty message goes
 * to the callback's toastMsg; otherwise the views are filled, the dialog closes and selectTime
 * runs. One static instance is shared, replaced by every constructor call.
 */
package com.galnero.common.utils;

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
import com.galnero.utils.Apputils;
import com.galnero.utils.TimePickUtils;

import java.util.Calendar;
import java.util.Date;

public class MonthYearPicker {


    private SelectTimeCallback selectTimeCallback;
    private TimePickerView pvCustomTime;
    private static MonthYearPicker instance = null;

    public MonthYearPicker() {
        // Every construction overwrites the shared reference, so getInstance returns the most
        // recently built picker, not necessarily the first.
        instance = this;
    }

    /**
     * Lazily creates the shared picker, re-checking inside a block locked on the GApp class object
     * so two threads cannot both create one.
     */
    public static MonthYearPicker getInstance() {
        if (instance == null) {
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new MonthYearPicker();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a fresh dialog bound to these views and callback, replacing any dialog and
     * callback from an earlier call on this instance.
     */
    public void initCustomTimePicker(Context context, TextView tvYear, TextView tvMonth, SelectTimeCallback callback) {

        this.selectTimeCallback = callback;

        // The wheels open on the current year and month.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // With no callback stored, a confirmed selection does nothing and the dialog stays
                // open.
                if (selectTimeCallback != null) {
                    String pickerTime = TimePickUtils.getStringTimeYm(date);
                    // A non-empty message means the month is rejected: the message is passed on,
                    // and neither view changes nor the dialog closes.
                    String judgeMsg = Apputils.judgeIsOuterLeftTimeYM(TimePickUtils.getStringToLongDateYM(pickerTime),1);
                    if (!Apputils.isEmpty(judgeMsg)) {
                        callback.toastMsg(judgeMsg);
                        return;
                    }
                    // For a value like year-dash-month with a four-digit year, the year view gets
                    // only the last two year digits (substring from index 2), and the month view
                    // gets the part after the dash.
                    tvYear.setText(pickerTime.split("-")[0].substring(2));
                    tvMonth.setText(pickerTime.split("-")[1]);
                    pvCustomTime.dismiss();
                    selectTimeCallback.selectTime();
                }
            }
        }).setDate(selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker deliver the current wheel value to
                                // onTimeSelect, which alone decides whether the dialog closes.
                                pvCustomTime.returnData();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(15)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setLineSpacingMultiplier(2.5f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .setDividerColor(0XFF24AD9D)
                .build();

        new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
            }
        });
    }



    /**
     * Throws NullPointerException if initCustomTimePicker has not yet run on this instance.
     */
    public void Show() {
        pvCustomTime.show();
    }

    public interface SelectTimeCallback {
        public void selectTime();

        public void toastMsg(String msg);
    }


}
