/*
 * Builds a year-and-month picker dialog that shows the chosen month in one TextView and hands it
 * to a callback. initCustomTimePicker must be called before Show, because Show uses the dialog it
 * creates. The finish button in the custom layout asks the picker to return its data, and the
 * selection listener checks the month with Apputils. If the check fails, the listener ends
 * silently. Otherwise it writes the label, reports the month and closes. A single static instance
 * is shared, and any constructor call replaces it.
 */
package com.galnero.common.utils;

import android.content.Context;
import android.graphics.Color;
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

public class MoreStateCharaterTimePicker {

    private SelectTimeCallback selectTimeCallback;
    private TimePickerView pvCustomTime;
    private static MoreStateCharaterTimePicker instance = null;

    public MoreStateCharaterTimePicker() {
        // Constructing directly also replaces the shared instance that getInstance hands out.
        instance = this;
    }

    /**
     * Creates the shared picker on first use, re-checking under a lock on the GApp class object so
     * only one is made.
     */
    public static MoreStateCharaterTimePicker getInstance() {
        if (instance == null) {
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new MoreStateCharaterTimePicker();
                }
            }
        }
        return instance;
    }

    /**
     * Every call replaces this instance's dialog and callback; the newest views and callback are
     * the ones used.
     */
    public void initCustomTimePicker(Context context,TextView tvTime, SelectTimeCallback callback) {

        this.selectTimeCallback = callback;

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Without a callback, confirming a month does nothing and the dialog stays open.
                if (selectTimeCallback != null) {
                    // Here the year keeps all its digits; year and month come from splitting the
                    // formatted value at its dash.
                    String year = TimePickUtils.getStringTimeYm(date).split("-")[0];
                    String month = TimePickUtils.getStringTimeYm(date).split("-")[1];
                    String formatDateYm = year + "-" + month;
                    // The year and month are rejoined and parsed back to a millisecond value, then
                    // wrapped in a Date for the check with argument 3.
                    long longDateYM = TimePickUtils.getStringToLongDateYM(formatDateYm);
                    boolean judgeMsg = Apputils.judgeIsOuterLeftTimeYM(new Date(longDateYM), 3);
                    // A true result drops the selection with no feedback: the label, the callback
                    // and the dialog are left untouched.
                    if (judgeMsg) {
                        return;
                    }
                    // The label joins the parts with the year and month characters, so year "1234"
                    // and month "05" show as 1234年05月.
                    tvTime.setText(year+"年"+month+"月");
                    // The callback receives the parts joined with no separator; the same example
                    // gives "123405".
                    selectTimeCallback.selectTime(year + month);
                    // The dialog closes only after the callback returns, so the callback runs
                    // while it is still showing.
                    pvCustomTime.dismiss();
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
                                // Hands the current wheel value to onTimeSelect, where the check
                                // decides whether anything happens.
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
                }) .setContentTextSize(15)
                .setTextColorCenter(Color.parseColor("#25B94A"))//颜色
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setLineSpacingMultiplier(2.5f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .setDividerColor(0XFF24AD9D)
                .build();

        new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
            }
        });
    }

    public void Show() {
        pvCustomTime.show();
    }

    public interface SelectTimeCallback {
        void selectTime(String time);
    }
}
