// Stand-in replacement for Android-PickerView 4.x: a time picker laid over the activity's content, with the app's layout on top of one wheel per chosen field (year to second); returnData() hands the wheels' time to the listener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {

    /**
     * Years are fixed to this span here; the library's picker also takes a start and end date from
     * its builder and limits the wheels to them.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final FrameLayout root;
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(TimePickerBuilder builder) {
        context = builder.context;
        listener = builder.timeSelectListener;
        date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();

        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        View custom = LayoutInflater.from(context).inflate(builder.layoutRes, panel, false);
        panel.addView(custom);
        LinearLayout row = new LinearLayout(context);
        // The wheels go into the layout's "timepicker" group where it has one, else below the layout.
        int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        View holder = holderId == 0 ? null : custom.findViewById(holderId);
        (holder instanceof ViewGroup ? (ViewGroup) holder : panel).addView(row,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            WheelView wheel = new WheelView(context);
            wheel.setTextSize(builder.contentTextSize);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setLabel(builder.labels[i]);
            wheel.isCenterLabel(builder.centerLabel);
            wheel.setTextXOffset(builder.textXOffsets[i]);
            if (builder.dividerColor != null) {
                wheel.setDividerColor(builder.dividerColor);
            }
            if (builder.textColorCenter != null) {
                wheel.setTextColorCenter(builder.textColorCenter);
            }
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        setNumbers(0, START_YEAR, END_YEAR, date.get(Calendar.YEAR) - START_YEAR, "%d");
        setNumbers(1, 1, 12, date.get(Calendar.MONTH), "%d");
        setDays(date.get(Calendar.DAY_OF_MONTH) - 1);
        setNumbers(3, 0, 23, date.get(Calendar.HOUR_OF_DAY), "%02d");
        setNumbers(4, 0, 59, date.get(Calendar.MINUTE), "%02d");
        setNumbers(5, 0, 59, date.get(Calendar.SECOND), "%02d");
        for (int i = 0; i < 2; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnItemSelectedListener(index -> setDays(wheels[2] == null ? 0 : wheels[2].getCurrentItem()));
            }
        }

        if (builder.customListener != null) {
            builder.customListener.customLayout(custom);
        }
    }

    private void setNumbers(int field, int from, int to, int current, String format) {
        if (wheels[field] == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            items.add(String.format(format, n));
        }
        wheels[field].setAdapter(new ArrayWheelAdapter<>(items));
        wheels[field].setCurrentItem(current);
    }

    /** The day wheel holds as many days as the chosen month has. */
    private void setDays(int current) {
        Calendar month = chosen(false);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        setNumbers(2, 1, days, Math.min(current, days - 1), "%d");
    }

    /** The time the wheels show; fields without a wheel keep the given date's values. */
    private Calendar chosen(boolean withDay) {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            c.set(Calendar.YEAR, START_YEAR + wheels[0].getCurrentItem());
        }
        for (int i = 1; i < 6; i++) {
            if (wheels[i] != null && (i != 2 || withDay)) {
                c.set(FIELDS[i], wheels[i].getCurrentItem() + (i == 2 ? 1 : 0));
            }
        }
        if (withDay && wheels[2] == null) {
            c.set(Calendar.DAY_OF_MONTH, Math.min(date.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    /** Hands the chosen time to the listener; the picker stays open (the listener dismisses it). */
    public void returnData() {
        listener.onTimeSelect(chosen(true).getTime(), root);
    }

    /**
     * Show and dismiss attach and detach the view at once with no animation, where the library
     * slides the picker in and out from the bottom.
     */
    public void show() {
        if (root.getParent() == null) {
            ViewGroup content = activity(context).findViewById(android.R.id.content);
            content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
