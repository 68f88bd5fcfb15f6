/*
 * Turns off the pager's drag handling by refusing every touch: it never intercepts, so child views
 * keep their touches, and it never consumes one itself.
 */
package com.galnero.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that doesn't follow swipes; pages change only through setCurrentItem.
 */
public class NoScollViewPager extends ViewPager {

    public NoScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An unconsumed touch goes back up to the parent.
        return false;
    }
}
