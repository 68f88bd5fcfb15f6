/*
 * A horizontal scroll view that reports each scroll position change to one optional listener after
 * the base class has handled it.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollIndexView extends HorizontalScrollView {
    /**
     * Holds one listener, which each call to the setter replaces; null turns reporting off.
     */
    private ScrollViewListener scrollViewListener = null;   //增加滑动事件接口
    public ScrollIndexView(Context context) {
        super(context);
    }

    public ScrollIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, then the listener receives the new x and y and the previous
        // values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l,t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }
}
