/*
 * Builds and shows an hour-and-minute picker for choosing a departure or expected-arrival time and
 * returns the choice as an "HH:mm" string through SelectTimeListener. initCustomTimePicker must
 * run before Show, because it creates the picker that Show displays. It wires the custom layout's
 * cancel and confirm buttons. Confirming runs a check against an optional limit time: a departure
 * must be strictly earlier than the limit, and an arrival strictly later. A rejected choice shows
 * a toast and keeps the picker open. The title text set through setTitleContent is applied when
 * the custom layout is set up.
 */
package com.galnero.utils;

import android.app.Activity;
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
import com.ph.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SchedualAddTimeSelectDialog {

    /**
     * Holds the last constructed dialog, not only the lazily created one. The public constructor
     * overwrites it on every call.
     */
    private static SchedualAddTimeSelectDialog instance;

    private SelectTimeListener selectTimeListener;
    /**
     * Null until initCustomTimePicker runs, so calling Show earlier throws a NullPointerException.
     * Each initCustomTimePicker call replaces the previous picker.
     */
    private TimePickerView pvCustomTime;
    /**
     * Read inside customLayout; a null or empty value leaves the layout's own title text in place.
     */
    private String titleContent;

    public SchedualAddTimeSelectDialog() {
        SchedualAddTimeSelectDialog.instance = this;
    }

    public static SchedualAddTimeSelectDialog getInstance() {
        if (instance == null) {
            // Double-checked lazy creation that locks on the GApp class object rather than on this
            // class.
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new SchedualAddTimeSelectDialog();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化自定义时间选择器
     */
    public void initCustomTimePicker(Context context, SelectTimeListener listener, final String limitTime, final boolean isDeparture) {
        /**
         * @description
         *
         * 注意事项：
         * 自定义布局中，id为 optionspicker 或者 timepicker 的布局以及其子控件必须要有，否则会报空指针.
         * 具体可参考demo 里面的两个自定义布局
         */
        setSelectTimeListener(listener);
        pvCustomTime = new TimePickerBuilder(context, (date, v) -> {
            //选中事件回调
            String selectTimeStr = getFormatTime(date);
            // Index 11 is the first hour digit of "yyyy-MM-dd HH:mm:ss", so characters 11 to 15
            // give the "HH:mm" part. For example, a time part of "08:30:00" yields "08:30". This
            // keeps the comparison below to time of day only.
            selectTimeStr = selectTimeStr.substring(11, 16).trim();
            // An empty limitTime means no ordering constraint, and any selection is accepted.
            if (!Apputils.isEmpty(limitTime)) {
                if (isDeparture) {
                    // Both sides are parsed with the same "HH:mm" pattern, so only the clock times
                    // are compared. With limit 09:00, a departure of 09:00 or 09:15 hits select >=
                    // limit and is rejected, while 08:59 passes.
                    long limit = Apputils.getTimeStamp(limitTime, "HH:mm");
                    long select = Apputils.getTimeStamp(selectTimeStr, "HH:mm");
                    if (select >= limit) {
                        showToast("出发时间应早于期望到达时间");
                        return;
                    }
                    if (selectTimeStr.equals(limitTime)) {
                        showToast("出发时间应早于期望到达时间");
                        return;
                    }

                }else {
                    long limit = Apputils.getTimeStamp(limitTime, "HH:mm");
                    long select = Apputils.getTimeStamp(selectTimeStr, "HH:mm");
                    // The arrival check mirrors the departure check. With a departure limit of
                    // 09:00, an arrival of 09:00 or earlier is rejected and 09:01 is accepted.
                    if (select <= limit) {
                        showToast("期望到达时间应晚于出发时间");
                        return;
                    }
                    if (selectTimeStr.equals(limitTime)) {
                        showToast("期望到达时间应晚于出发时间");
                        return;
                    }
                }
            }
            // The picker is dismissed only together with delivering the result, so with a null
            // listener the confirm button leaves it open.
            if (listener != null) {
                listener.selectTime(selectTimeStr);
                pvCustomTime.dismiss();
            }

        }).setDate(Calendar.getInstance())//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
                .setLayoutRes(R.layout.pickerview_custom_time_add_schedual_add, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvZone = v.findViewById(R.id.tv_zone);
                        // Casts the context to Activity, so the picker must be built from an
                        // Activity context. The zone view is shown only when the system navigation
                        // bar height is positive.
                        tvZone.setVisibility(Apputils.getSysTemNaviHeight((Activity) context)>0?View.VISIBLE:View.GONE);
                        TextView tvTitle = v.findViewById(R.id.tv_title);
                        if (!Apputils.isEmpty(titleContent)) {
                            tvTitle.setText(titleContent);
                        }
                        //自定义布局中的控件初始化及事件处理
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvFinish = v.findViewById(R.id.tv_finish);
                        //取消按钮
                        tvCancel.setOnClickListener(v1 -> pvCustomTime.dismiss());
                        //确定按钮
                        tvFinish.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickListener() {
                                // returnData passes the current wheel values to the
                                // TimePickerBuilder callback above, where the limit check decides
                                // whether the picker closes.
                                pvCustomTime.returnData();
                            }
                        });
                    }
                }).setContentTextSize(15)//滚轮文字大小
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .setLineSpacingMultiplier(2.5f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(true)
                .setDividerColor(0xFFFFFFFF)
                .setTextColorCenter(0xFF25B94A)

                .build();


        // 单位的处理
        new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
            }
        });

    }

    private void showToast(String text) {
        ToastUtils.show(text);
    }

    public void Show() {
        pvCustomTime.show();
    }

    private String getFormatTime(Date date) {
        // A new formatter is created per call, and its pattern must keep "HH:mm" at index 11 for
        // the substring above to work.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public interface SelectTimeListener{
        void selectTime(String time);
    }

    public void setSelectTimeListener(SelectTimeListener selectTimeListener) {
        this.selectTimeListener = selectTimeListener;
    }

}
