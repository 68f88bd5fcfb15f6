/*
 * A picker made of three LoopView wheels: a date within the next 92 days, hour 00–23 and minutes
 * in steps of 10. All three are built during construction. Each wheel's listener stores its
 * selected index in a field. getSelectDate maps the date index back to a stored Date, while
 * getSelectHour and getSelectMin return indexes. showDateList and dateList are filled in the same
 * loop, so one index both labels and holds one day.
 */
package com.galnero.ui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/***
 * 可选择时间的滚动view
 */
public class DateAndTimeWheelView extends FrameLayout {
    private Context mContext;
    private int mWidth;
    private int mHeight;

    private View rootView;
    private LoopView dateLoopView;
    private LoopView hourLoopView;
    private LoopView minLoopView;

    private ArrayList<String> hourList = new ArrayList<>();  //需要保存几个数据源
    private ArrayList<String> minList = new ArrayList<>();  //需要保存几个数据源

    private ArrayList<String> showDateList = new ArrayList<>();
    private ArrayList<Date> dateList = new ArrayList<>();

    private int textSize = 18;

    private int hourPosition = 8; //默认选中的位置
    private int minPosition = 0; //默认选中的位置

    private int hour = 8; //默认选中的位置
    private int min = 0; //默认选中的位置
    /**
     * Index into dateList; it starts at 0, which is today.
     */
    private int datePosition; //默认选中的位置

    public DateAndTimeWheelView(Context context) {
        super(context);
        initView(context);
    }

    public DateAndTimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateAndTimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        rootView = View.inflate(context, R.layout.view_date_and_time_wheel, null);

        dateLoopView = rootView.findViewById(R.id.dateLoopView);
        hourLoopView = rootView.findViewById(R.id.hourLoopView);
        minLoopView = rootView.findViewById(R.id.minLoopView);

        formatDateWheelView(dateLoopView);
        formatHourWheelView(hourLoopView);
        formatMinWheelView(minLoopView);

        addView(rootView);
        invalidate();
    }

    private void formatDateWheelView(LoopView loopView) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();

        // Fills 92 entries with today first. Resetting the calendar to date on each pass makes
        // add(i) an offset from today rather than a running sum. Each Date keeps the time of day
        // at which the view was built.
        for (int i = 0; i < 92; i++) {
            calendar.setTime(date);
            calendar.add(Calendar.DATE, i);
            // The label is the formatted date, a space, then whatever TimeUtil.getWeek returns for
            // the same day in yyyy-MM-dd form.
            String str = TimeUtil.dateFormatToString(calendar.getTime(), "yyyy年MM月dd日") + " " + TimeUtil.getWeek(TimeUtil.dateFormatToString(calendar.getTime(), "yyyy-MM-dd"));
            showDateList.add(str);
            dateList.add(calendar.getTime());
        }

        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                datePosition = item;
            }
        });

        loopView.setArrayList(showDateList);
        loopView.setPosition(0);
        loopView.setTextSize(textSize);
    }

    private void formatMinWheelView(LoopView loopView) {
        // Six entries: 00, 10, 20, 30, 40, 50. The selected index, not the minute, ends up in min.
        for (int i = 0; i < 60; i+=10) {
            String str = "";
            if (i == 0) {
                str = "00";
            } else {
                str = i + "";
            }
            minList.add(str);
        }
        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                min = item;
            }
        });

        loopView.setArrayList(minList);
        loopView.setPosition(minPosition);
        loopView.setTextSize(textSize);
    }

    private void formatHourWheelView(LoopView loopView) {
        // Twenty-four entries 00–23, so an index equals the hour.
        for (int i = 0; i < 24; i++) {
            String str = "";
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            hourList.add(str);
        }
        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                hour = item;
            }
        });

        loopView.setArrayList(hourList);
        loopView.setPosition(hourPosition);
        loopView.setTextSize(textSize);
        loopView.setGravityType(1);
    }

    /**
     * Both arguments are wheel indexes: (14, 3) selects 14 and 30. The date wheel is left
     * unchanged.
     */
    public void setDefaultTime(int hour,int min) {
        this.hour = hour;
        this.min = min;
        hourLoopView.setPosition(hour);
        minLoopView.setPosition(min);
    }

    public void setTextSize(int size) {
        this.textSize = size;
        hourLoopView.setTextSize(size);
        minLoopView.setTextSize(size);
    }

    /**
     * Start rows read by formatHourWheelView and formatMinWheelView, which run inside the
     * constructor.
     */
    public void setHourPosition(int i) {
        hourPosition = i;
    }
    public void setMinPosition(int i) {
        minPosition = i;
    }

    public int getSelectHour() {
        return this.hour;
    }
    public int getSelectMin() {
        return this.min;
    }
    /**
     * Row 1 returns tomorrow at the time of day the view was built. Combine it with getSelectHour
     * and getSelectMin to get the chosen time.
     */
    public Date getSelectDate() {
        return dateList.get(datePosition);
    }
}
