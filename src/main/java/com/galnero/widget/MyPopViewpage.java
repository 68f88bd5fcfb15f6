/*
 * A ViewPager with a scroll flag, which is false until setCanScroll sets it; the class only stores
 * the flag and keeps the inherited paging.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MyPopViewpage extends ViewPager {
    public MyPopViewpage(Context context) {
        super(context);
    }

    public MyPopViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mCanScroll = false;

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }
}
