package com.galnero.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galnero.widget.ticketsquerypick.MyGridView;

/**
 * 嵌在列表或滚动视图里的 GridView：高度撑开到全部条目，自身不滚动（MyGridView）。
 */
public class InnerGridView extends MyGridView {

    public InnerGridView(Context context) {
        super(context);
    }

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
