/*
 * Reports whether a call comes 200 ms or less after the previous call, using its own static
 * timestamp, separate from the 250 ms one in DoubleClickListener.
 */
package com.galnero.utils;

public class FastClickUtils {

    private static volatile long lastClickTime;

    private static final int MIN_CLICK_DELAY_TIME = 200;             //单位毫秒

    /**
     * 双击的检测，需在点击前检测，因此定义静态方法调用
     */
    public static synchronized boolean isFastClick() {
        long nowClickTime = System.currentTimeMillis();          //获取本次点击的时间
        boolean isCheckFastClick;                                //创建临时变量，判断此次点击是否为快速点击
        isCheckFastClick = nowClickTime - lastClickTime <= MIN_CLICK_DELAY_TIME;
        // Every call records its time, so a run of fast calls keeps each one counted as fast.
        lastClickTime = nowClickTime;
        return isCheckFastClick;                                             //距上次点击不超过MIN_CLICK_DELAY_TIME毫秒则视为快速点击
    }

}
