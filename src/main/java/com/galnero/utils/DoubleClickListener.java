/*
 * Click listener base class that drops any click coming 250 ms or less after the previous one and
 * otherwise calls clickListener.
 */
package com.galnero.utils;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    /**
     * Static, so the window is shared by every instance and by direct isFastClick calls: a click
     * on one view can block a click on another.
     */
    private static volatile long lastClickTime;

    private static final int MIN_CLICK_DELAY_TIME = 250;             //单位毫秒

    /**
     * 双击的检测，需在点击前检测，因此定义静态方法调用
     */
    public static synchronized boolean isFastClick() {
        long nowClickTime = System.currentTimeMillis();          //获取本次点击的时间
        boolean isCheckFastClick;                                //创建临时变量，判断此次点击是否为快速点击
        isCheckFastClick = nowClickTime - lastClickTime <= MIN_CLICK_DELAY_TIME;
        // The time is recorded even for dropped clicks, so with taps at 0, 200 and 400 ms only the
        // first runs, while a tap at 651 ms would run.
        lastClickTime = nowClickTime;
        return isCheckFastClick;                                             //距上次点击不超过MIN_CLICK_DELAY_TIME毫秒则视为快速点击，不执行后续事件
    }

    /**
     * 应该重写抽象函数替代onClick来写单击事件，因为双击事件已经被处理好了
     */
    @Override
    public void onClick(View view) {
        if (isFastClick()) {
            return;
        }
        clickListener();
    }

    public abstract void clickListener();
}
