/*
 * Scroller whose startScroll calls always run for mDuration, which is 1000 ms unless a constructor
 * or setDuration sets it; both startScroll overloads hand that value to the superclass.
 */
package com.galnero.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class MyScroller extends Scroller {
    private int mDuration = 1000;

    public MyScroller(Context context, Interpolator interpolator) {
        super(context,interpolator);
    }

    public MyScroller(Context context, Interpolator interpolator, int mDuration) {
        super(context,interpolator);
        this.mDuration = mDuration;
    }

    public MyScroller(Context context, Interpolator interpolator, boolean flywheel, int mDuration) {
        super(context,interpolator,flywheel);
        this.mDuration = mDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded and mDuration is used instead, so a duration passed
        // by a caller has no effect.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
