/*
 * Material TabLayout subclass that records the display width in pixels when inflated from XML; all
 * tab behavior comes from the parent.
 */
package com.galnero.ui.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * @desc 修改和自定义的导航页 TabLayout
 * 在对应xml中使用块导航栏
 * <com.galnero.ui.view.tablayout.SlidingTabLayout
 * xmlns:app="http://schemas.android.com/apk/res-auto"
 * android:id="@+id/tab_layout"
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * app:tabIndicatorColor="@color/selected_color"
 * app:tabMinWidth="70dp"
 * app:tabMode="scrollable"
 * app:tabPaddingEnd="0dp"
 * app:tabPaddingStart="0dp"
 * app:tabSelectedTextColor="@color/selected_color"
 * app:tabTextColor="@color/text_color" />
 */
public class SlidingTabLayout extends TabLayout {

    /**
     * Display width in pixels, set only by the attribute constructor; it stays 0 when the view is
     * created from a Context alone.
     */
    private int mScreenWidth;

    /**
     * Used for tabs created in code; it skips the screen width lookup.
     */
    public SlidingTabLayout(Context context) {
        super(context);

    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        /*
         * 获取屏幕宽度
         */
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
