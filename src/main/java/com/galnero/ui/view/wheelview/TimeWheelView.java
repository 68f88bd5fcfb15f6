/*
 * Shows an hour wheel filled with 00–23 and a minute wheel filled with 00–50 in steps of ten, and
 * records the selected row of each in hour and min. Construction inflates the layout, fills both
 * wheels starting at hourPosition and minPosition, then adds the layout. Afterwards,
 * setDefaultTime and setTextSize change the rows shown and the text size.
 */
package com.galnero.ui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnero.R;

import java.util.ArrayList;

public class TimeWheelView extends FrameLayout {

    private Context mContext;

    private LoopView hourLoopView, minLoopView;
    private View rootView;
    private ArrayList<String> hourList = new ArrayList<>(), minList = new ArrayList<>();
    private int mWidth, mHeight, textSize = 20;
    /**
     * hour and min hold selected row indices, not clock values, and start equal to the starting
     * positions.
     */
    private int hourPosition = 8, minPosition = 0, hour = 8, min = 0;//默认时间点

    public TimeWheelView(Context context) {
        super(context);
        initView(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        rootView = View.inflate(context, R.layout.view_time_wheel, null);
        hourLoopView = (LoopView) rootView.findViewById(R.id.hourLoopView);
        minLoopView = (LoopView) rootView.findViewById(R.id.minLoopView);
        formatHourWheelView(hourLoopView);
        formatMinWheelView(minLoopView);
        this.addView(rootView);
        this.invalidate();
    }

    /**
     * Builds six rows: 00, 10, 20, 30, 40 and 50. Picking row 3 ("30") sets min to 3, so
     * getSelectMin returns a row index and the minute value is ten times it.
     */
    private void formatMinWheelView(LoopView minLoopView) {
        String itemText;
        for (int i = 0; i < 60; i += 10) {
            itemText = (i == 0) ? "00" : i + "";
            minList.add(itemText);
        }
        minLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                min = item;
            }
        });
        minLoopView.setArrayList(minList);
        minLoopView.setPosition(minPosition);
        minLoopView.setTextSize(textSize);
    }

    private void formatHourWheelView(LoopView hourLoopView) {
        String itemText;
        for (int i = 0; i < 24; i++) {
            // Pads single digits, so 7 becomes "07"; row i reads as hour i, which makes the hour
            // index equal the hour.
            itemText = (i < 10) ? "0" + i : i + "";
            hourList.add(itemText);
        }

        hourLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                hour = item;
            }
        });
        hourLoopView.setArrayList(hourList);
        hourLoopView.setPosition(hourPosition);
        hourLoopView.setTextSize(textSize);
        hourLoopView.setGravityType(1);
    }

    /**
     * Both arguments are row indices. hour 0–23 matches the clock directly, but min must be 0–5;
     * for example, 2 shows "20".
     */
    public void setDefaultTime(int hour, int min) {
        this.hour = hour;
        this.min = min;

        hourLoopView.setPosition(hour);
        minLoopView.setPosition(min);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        hourLoopView.setTextSize(textSize);
        minLoopView.setTextSize(textSize);
    }

    /**
     * 默认显示8点, 有必要自己设置
     *
     * @param hourPosition 默认显示8点
     */
    public void setHourPosition(int hourPosition) {
        // Only stores the field. formatHourWheelView reads it during construction, so a later call
        // does not move the wheel.
        this.hourPosition = hourPosition;
    }

    /**
     * 默认显示00, 有必要自己设置
     *
     * @param minPosition 默认显示00
     */
    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    public int getSelectHour() {
        return hour;
    }

    public int getSelectMin() {
        return min;
    }
}
