/*
 * Runs the same year-to-minute picker flow as BcTimeSelectDialog for a FixCharaterOrderBean order.
 * The shared object from getInstance builds a picker in initCustomTimePicker, and Show displays
 * it. A confirmed time is set to second 59 and checked by Apputils.judgeIsOuterAfterTimeYMDHM,
 * then written to the TextView and passed to the listener. setTitleContent must be called before
 * initCustomTimePicker, since the layout callback reads the title while the picker is built.
 */
package com.galnero.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.FixCharaterOrderBean;
import com.ph.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BcTimeSelectFixDialog {
    private static BcTimeSelectFixDialog instance;
    private TimePickerView pvCustomTime;
    private SelectTimeListener selectTimeListener;
    private String titleContent;

    public static BcTimeSelectFixDialog getInstance() {
        // Double-checked lazy creation under a lock on GApp.class; constructing one directly also
        // makes it the shared object.
        if (instance == null) {
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new BcTimeSelectFixDialog();
                }
            }
        }
        return instance;
    }

    public BcTimeSelectFixDialog() {
        instance = this;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public interface SelectTimeListener {
        void selectTime(String time);
    }

    //自定义时间选择器
    @SuppressLint("SetTextI18n")
    public void initCustomTimePicker(final Context context, final TextView tv, SelectTimeListener selectTimeListener,
            FixCharaterOrderBean bean, boolean isGoTime) {
        setSelectTimeListener(selectTimeListener);
        pvCustomTime = new TimePickerBuilder(context, (date, v) -> {
            String mTime = TimePickUtils.getFormatDataYMDHMS(date);
            // Replaces the final two characters with 59, so a formatted string ending in 08:15:00
            // ends in 08:15:59 and the parsed Date points at the last second of the chosen minute.
            mTime = (String) mTime.subSequence(0, mTime.length() - 2);
            mTime += "59";
            date = new Date(TimePickUtils.timeStringToDate(mTime));
            String sTime = TimePickUtils.getStringTimeYMDHM(date);
            boolean result = Apputils
                    .judgeIsOuterAfterTimeYMDHM(isGoTime, date, sTime, bean, 2);
            // When the check returns true the picker stays open and neither the TextView nor the
            // listener is touched.
            if (result) {
                return;
            }
            tv.setText(sTime);

            selectTimeListener.selectTime(sTime);

            pvCustomTime.dismiss();
        })
                .setDate(Calendar.getInstance())
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView ivFinish = (TextView) v.findViewById(R.id.tv_finish);
                        //增加标题内容
                        TextView mTitle = (TextView) v.findViewById(R.id.tv_title);
                        if (titleContent != null) {
                            mTitle.setText(titleContent);
                        }

                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        // Confirm runs returnData, which makes the library call the selection
                        // callback above with the wheels' current date; cancel only dismisses.
                        ivFinish.setOnClickListener(v1 -> pvCustomTime.returnData());
                        tvCancel.setOnClickListener(v12 -> pvCustomTime.dismiss());
                    }
                })
                .setContentTextSize(15)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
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

    private void showToast(String tip) {
        ToastUtils.show(tip);
    }

    public void Show() {
        // Needs initCustomTimePicker to have run first, otherwise pvCustomTime is still null.
        pvCustomTime.show();
    }

    private String getTime(Date date) {// 可根据需要自行截取数据显示
        // Formats with the default locale, giving minute precision without seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public void setSelectTimeListener(SelectTimeListener selectTimeListener) {
        this.selectTimeListener = selectTimeListener;
    }
}
