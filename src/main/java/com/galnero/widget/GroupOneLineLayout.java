/*
 * onMeasure asks each visible child for its natural width, sums the widths with a gap between
 * neighbours and takes the tallest child as the height. onLayout then places the children in the
 * same order, moving right by each width plus the gap. GONE children take neither room nor a gap.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in one line, 10dp apart, each centred in the line's
 * height. It is as wide as its children, so a HorizontalScrollView around it scrolls the tags.
 */
public class GroupOneLineLayout extends ViewGroup {

    private final int childSpace;

    public GroupOneLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp turned into pixels, e.g. 20 px at density 2.
        childSpace = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params wrap their content.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // An UNSPECIFIED width lets each child take its full width instead of sharing the
        // parent's.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, unbounded, heightMeasureSpec);
            // The gap is added only once something is already counted, so widths 50, 60 and 70
            // with a 20 px gap sum to 220.
            width += (width > 0 ? childSpace : 0) + child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int lineHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Centres each child vertically: a 30 px child in a 50 px line starts 10 px below the
            // top padding.
            int top = getPaddingTop() + (lineHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + childSpace;
        }
    }
}
