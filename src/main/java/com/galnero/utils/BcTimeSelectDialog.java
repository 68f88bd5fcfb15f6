/*
 * Shows a year-to-minute wheel picker, writes the chosen time into a TextView and reports it
 * through SelectTimeListener. The shared object comes from getInstance. setTitleContent must come
 * before initCustomTimePicker, because the title is read while the layout is built. Show needs the
 * picker that initCustomTimePicker creates. A picked time is set to second 59 and kept only if
 * Apputils.judgeIsOuterAfterTimeYMDHM returns false.
 */
package com.galnero.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.CharaterEnterpriseSumbitBean;

import java.util.Calendar;
import java.util.Date;

public class BcTimeSelectDialog {

    private static BcTimeSelectDialog instance;
    private TimePickerView pvCustomTime;
    private String titleContent;

    public static BcTimeSelectDialog getInstance() {
        // Double-checked creation locked on GApp.class; the public constructor also overwrites the
        // shared object, so whichever instance was built last is the one returned.
        if (instance == null) {
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new BcTimeSelectDialog();
                }
            }
        }
        return instance;
    }


    public BcTimeSelectDialog() {
        instance = this;
    }

    public interface SelectTimeListener {
        void selectTime(String time);
    }

    //自定义时间选择器
    @SuppressLint("SetTextI18n")
    public void initCustomTimePicker(final Context context, final TextView tv, SelectTimeListener selectTimeListener, CharaterEnterpriseSumbitBean charteredCarBean, boolean isGoTime, boolean isSelectCurrentTimeFrist30Minute) {

        pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // With a null listener nothing happens: the TextView is not updated and the picker
                // stays open.
                if (selectTimeListener != null) {

                    String mTime = TimePickUtils.getFormatDataYMDHMS(date);
                    // Swaps the final two characters for 59; with a yyyy-MM-dd HH:mm:ss string, a
                    // pick of 10:30 becomes 10:30:59 before being parsed back into a Date.
                    mTime = (String) mTime.subSequence(0, mTime.length() - 2);
                    mTime += "59";
                    date = new Date(TimePickUtils.timeStringToDate(mTime));

                    String sTime = TimePickUtils.getStringTimeYMDHM(date);

                    boolean result = Apputils.judgeIsOuterAfterTimeYMDHM(isGoTime, date, sTime, charteredCarBean, 2);
                    // A true result rejects the time; returning here leaves the picker open so the
                    // user can pick again.
                    if (result) {
                        return;
                    }

                    tv.setText(sTime);

                    selectTimeListener.selectTime(sTime);

                    pvCustomTime.dismiss();
                }
            }
        })
                .setDate(Calendar.getInstance())
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {

                    TextView tv_zone = v.findViewById(R.id.tv_zone);
                    // Requires context to be an Activity; the zone view shows only when a
                    // navigation bar height above zero is reported.
                    boolean isNavi = Apputils.getSysTemNaviHeight((Activity) context) > 0;
                    tv_zone.setVisibility(isNavi ? View.VISIBLE : View.GONE);


                    TextView ivFinish = v.findViewById(R.id.tv_finish);
                    //增加标题内容
                    TextView mTitle = v.findViewById(R.id.tv_title);
                    if (titleContent != null)
                        mTitle.setText(titleContent);


                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    ivFinish.setOnClickListener(v1 -> {
                        // returnData makes the library call onTimeSelect with the wheels' current
                        // date, so confirming goes through the check above.
                        pvCustomTime.returnData();
                    });
                    tvCancel.setOnClickListener(v12 -> pvCustomTime.dismiss());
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

    public void Show() {
        pvCustomTime.show();
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }
}
