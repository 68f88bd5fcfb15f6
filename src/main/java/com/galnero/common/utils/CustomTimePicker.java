/*
 * Builds a pickerview time picker on a custom layout that writes the chosen time into a TextView,
 * and shows it on request. The one shared instance holds only the latest picker, so
 * initCustomTimePicker must run before Show. Each call to init replaces both the picker and the
 * TextView it writes to.
 */
package com.galnero.common.utils;

import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.utils.TimePickUtils;

import java.util.Calendar;

/**
 * Year-to-minute picker that writes the chosen time ("yyyy-MM-dd HH:mm") into the given TextView.
 * As in MoreStateCharaterTimePicker, one shared instance is rebuilt by each initCustomTimePicker.
 */
public class CustomTimePicker {

    private TimePickerView pvCustomTime;
    private static CustomTimePicker instance = null;

    public static CustomTimePicker getInstance() {
        if (instance == null) {
            // The lock is taken on GApp.class, not on this class.
            synchronized (GApp.class) {
                if (instance == null) {
                    instance = new CustomTimePicker();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before Show().
     */
    public void initCustomTimePicker(Context context, TextView tvTime) {
        pvCustomTime = new TimePickerBuilder(context, (date, v) -> {
            tvTime.setText(TimePickUtils.getStringTimeYMDHM(date));
            // The select callback closes the picker after writing the text, so a pick needs no
            // second tap.
            pvCustomTime.dismiss();
        }).setDate(Calendar.getInstance())
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                    // tv_finish calls returnData, which fires the select callback above with the
                    // date on the wheels, and tv_cancel closes the picker without writing
                    // anything.
                    v.findViewById(R.id.tv_finish).setOnClickListener(v1 -> pvCustomTime.returnData());
                    v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> pvCustomTime.dismiss());
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .build();
    }

    public void Show() {
        // Throws NullPointerException until initCustomTimePicker has run, because pvCustomTime is
        // still null.
        pvCustomTime.show();
    }
}
