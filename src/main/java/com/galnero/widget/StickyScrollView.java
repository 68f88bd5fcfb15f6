package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view (a nested-scrolling child, so a bottom sheet can drag it) whose child view tagged
 * "sticky" stays at the top once it is scrolled past.
 */
public class StickyScrollView extends NestedScrollView {
    public static final String STICKY_TAG = "sticky";

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View sticky = findViewWithTag(STICKY_TAG);
        if (sticky != null) {
            int top = 0;
            for (View v = sticky; v != this && v != null; v = (View) v.getParent()) {
                top += v.getTop();
            }
            sticky.setTranslationY(Math.max(0, t - top));
        }
    }
}
