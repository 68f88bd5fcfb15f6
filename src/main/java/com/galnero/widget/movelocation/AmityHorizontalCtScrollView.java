/*
 * Scrolls horizontally so that a chosen child view lands near the middle of the container.
 * setHomeData must be called first to store the item width and the container width. Both select
 * methods then turn the child's left edge into a smooth scroll offset using those two values.
 */
package com.galnero.widget.movelocation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class AmityHorizontalCtScrollView extends HorizontalScrollView {

    private int containerWidth;

    /**
     * This is static, so it is shared by every instance, and setHomeData on any one of them
     * overwrites it for all.
     */
    public static int dpItemWidth;

    private Context context;
    public AmityHorizontalCtScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public AmityHorizontalCtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AmityHorizontalCtScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public void setHomeData(int dpItemWidth, int containerWidth) {
        AmityHorizontalCtScrollView.dpItemWidth = dpItemWidth;
        this.containerWidth = containerWidth;
    }

    public void selectItemView(View view) {
        int selectViewleft = view.getLeft();
        // The offset is the child's left edge, minus half the container plus half an item, plus
        // two item widths. For example, with left 300, container 400 and item 80, the result is
        // 300 - (200 - 40) + 160 = 300.
        smoothScrollTo(selectViewleft - ( containerWidth / 2 - dpItemWidth / 2 ) + dpItemWidth * 2 , 0);
    }

    public void selectCharaterItemView(View view) {
        // A null view is ignored. Unlike selectItemView, this offset does not add back half an
        // item width.
        if (view != null) {
            int selectViewleft = view.getLeft();
            smoothScrollTo(selectViewleft - ( containerWidth / 2 ) + dpItemWidth * 2 , 0);
        }
    }
}
