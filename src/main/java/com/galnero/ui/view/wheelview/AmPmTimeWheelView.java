/*
 * A picker made of three LoopView wheels: am/pm, hour 00–11 and minutes in steps of 10. Each
 * wheel's listener keeps its selection in a field, and the getters read those fields back. Nothing
 * is built until initView inflates the layout, fills the lists, sets up each wheel and adds the
 * layout as a child. Its style argument decides whether the am/pm wheel offers one fixed period or
 * both. setDefaultTime moves the wheels and the stored values together, so the getters match what
 * is shown.
 */
package com.galnero.ui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnero.R;

import java.util.ArrayList;

public class AmPmTimeWheelView extends FrameLayout {
    private Context mContext;
    private int mWidth;
    private int mHeight;

    private View rootView;
    private LoopView amPmLoopView;
    private LoopView hourLoopView;
    private LoopView minLoopView;

    /**
     * Backing lists for the three wheels; they are filled only by initView and its format methods.
     */
    private ArrayList<String> amPmList = new ArrayList<>();  //需要保存几个数据源
    private ArrayList<String> hourList = new ArrayList<>();  //需要保存几个数据源
    private ArrayList<String> minList = new ArrayList<>();  //需要保存几个数据源

    private int textSize = 20;

    /**
     * Row the hour wheel starts on; 8 selects "08".
     */
    private int hourPosition = 8; //默认选中的位置
    private int minPosition = 0; //默认选中的位置

    /**
     * Selected hour and minute stored as wheel indexes by the listeners; min 3 means the "30"
     * entry.
     */
    private int hour = 8; //默认选中的位置
    private int min = 0; //默认选中的位置

    private boolean isAm = true;

    public static final int STYLE_AM = 1;//上午
    public static final int STYLE_PM = 2;//下午


    public AmPmTimeWheelView(Context context) {
        super(context);
    }

    public AmPmTimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmPmTimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before setDefaultTime or setTextSize, because the constructors inflate nothing and
     * the wheel fields stay null until here. STYLE_AM or STYLE_PM gives a single fixed entry; any
     * other value offers both, with 上午 at index 0.
     */
    public void initView(Context context, int STYLE) {
        mContext = context;
        rootView = View.inflate(context, R.layout.view_am_pm_time_wheel, null);

        amPmLoopView = rootView.findViewById(R.id.amPmLoopView);
        hourLoopView = rootView.findViewById(R.id.hourLoopView);
        minLoopView = rootView.findViewById(R.id.minLoopView);

        if (STYLE == STYLE_AM) {
            amPmList.add("上午");
            isAm = true;
            amPmLoopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    isAm = true;
                }
            });
        } else if (STYLE == STYLE_PM) {
            amPmList.add("下午");
            isAm = false;
            amPmLoopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    isAm = false;
                }
            });
        } else {
            amPmList.add("上午");
            amPmList.add("下午");
            isAm = true;
            amPmLoopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    // With both entries present, index 0 is 上午 and index 1 is 下午.
                    isAm = (item == 0);
                }
            });
        }

        formatAmPmWheelView(amPmLoopView);
        formatHourWheelView(hourLoopView);
        formatMinWheelView(minLoopView);

        addView(rootView);
        invalidate();
    }

    private void formatAmPmWheelView(LoopView loopView) {
        loopView.setArrayList(amPmList);
        loopView.setPosition(0);
        loopView.setTextSize(textSize);
        loopView.setNotLoop();
        loopView.setGravityType(1);
    }

    private void formatMinWheelView(LoopView loopView) {
        // Six entries from a step of 10: 00, 10, 20, 30, 40, 50.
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
        // Twelve entries 00–11, zero-padded below 10, so an index equals the hour shown.
        for (int i = 0; i < 12; i++) {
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
     * hour and min are wheel indexes; for example (false, 3, 2) selects 下午, 03 and 20.
     */
    public void setDefaultTime(boolean isAm,int hour,int min) {
        this.hour = hour;
        this.min = min;
        this.isAm = isAm;
        hourLoopView.setPosition(hour);
        minLoopView.setPosition(min);
        amPmLoopView.setPosition(isAm ? 0 : 1);
    }

    /**
     * Resizes only the hour and minute wheels; the am/pm wheel keeps the size it was formatted
     * with.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        hourLoopView.setTextSize(size);
        minLoopView.setTextSize(size);
    }

    public boolean getSelectIsAm() {
        return isAm;
    }
    public int getSelectHour() {
        return this.hour;
    }
    public int getSelectMin() {
        return this.min;
    }
}
