/*
 * A flow layout that places visible children left to right and wraps them onto a new row when the
 * next one would exceed the content width. onMeasure works out each child's rectangle and stores
 * it as a Location in the child's tag. onLayout then only reads those tags, so measuring must come
 * before layout, and children's tags cannot be used for anything else. Horizontal and vertical
 * gaps come from styled attributes. An optional mode drops the trailing gap on every lineMax-th
 * child.
 */
package com.galnero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galnero.R;

public class GroupLayout extends ViewGroup {

    /**
     * When false, children at indices lineMax−1, 2·lineMax−1, … (index 0 excluded) get no right
     * gap. A lineMax of 0 in that mode makes the modulo throw ArithmeticException.
     */
    private boolean needLineRightNeedSpace = true;
    private int lineMax = 0;
    private int childHorizontalSpace;
    private int childVerticalSpace;

    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 使用自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagsLayoutShop);
        // Index 0 of the styleable gives the horizontal gap and index 1 the vertical gap, both in
        // pixels and defaulting to 0.
        if (array != null) {
            // 获取水平间距
            childHorizontalSpace = array
                    .getDimensionPixelSize(
                            0,
                            0);
            // 获取垂直间距
            childVerticalSpace = array
                    .getDimensionPixelSize(
                            1,
                            0);
            array.recycle();
        }
    }
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setNeedLineRightNeedSpace(boolean need,int max) {
        needLineRightNeedSpace = need;
        lineMax = max;

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size that the final setMeasuredDimension call overwrites.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            int widthModel = MeasureSpec.getMode(widthMeasureSpec);
            int heightModel = MeasureSpec.getMode(heightMeasureSpec);
            int childCount = getChildCount();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int bottom = 0;
            //行的宽度
            int lineWidth = 0;
            // 行的高度
            int lineHeight = 0;
            // 行的最大宽度
            int lineMaxWidth = 0;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() != GONE) {
                    measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                    // The vertical gap is included here and subtracted again for the stored bottom
                    // edge, so it only separates rows.
                    int childHeight = childView.getMeasuredHeight() + childVerticalSpace;
                    int childWidth = 0;
                    boolean isSpaceRight = false;
                    // Example with lineMax 4: children 3, 7, 11 use their bare width, and all the
                    // others add childHorizontalSpace.
                    if (!needLineRightNeedSpace && (i != 0&&(i + 1) % lineMax == 0)) {
                        isSpaceRight = true;
                        childWidth = childView.getMeasuredWidth();
                    } else {
                        childWidth = childView.getMeasuredWidth() + childHorizontalSpace;
                    }
                    ViewGroup.LayoutParams params = childView.getLayoutParams();
                    if (params != null) {
                        if (params instanceof MarginLayoutParams) {
                            MarginLayoutParams lp = (MarginLayoutParams) params;
                            // Margins are added to the slot, so the stored rectangle spans them as
                            // well.
                            childWidth += lp.leftMargin + lp.rightMargin;
                            childHeight += lp.topMargin + lp.bottomMargin;

                        }

                    }
                    // The child fits if the row's running width plus its slot stays within the
                    // width minus left and right padding.
                    if (lineWidth + childWidth <= w - getPaddingLeft() - getPaddingRight()) {
                        int left2 = left + lineWidth;
                        int top2 = top + bottom;
                        // Right edge drops the trailing gap: left 10, width 100, gap 8 gives slot
                        // 108 and right 10 + 108 − 8 = 110.
                        int right2 = left2 + childWidth - (isSpaceRight ? 0 : childHorizontalSpace);
                        int bottom2 = top2 + childHeight - childVerticalSpace;
                        childView.setTag(new Location(left2, top2, right2, bottom2));
                        // 设置行宽
                        lineWidth += childWidth;
                        // 设置行高
                        lineHeight = Math.max(lineHeight, childHeight);
                    } else { // 超出最大宽度，另起一行

                        // 对比得出较大行宽，保存到最大行宽
                        lineMaxWidth = Math.max(lineMaxWidth, lineWidth);

                        // 叠加每行的最高行高
                        bottom += lineHeight;

                        int left3 = left;
                        int top3 = top + bottom;
                        int right3 = left3 + childWidth - (isSpaceRight ? 0 : childHorizontalSpace);
                        int bottom3 = top3 + childHeight - childVerticalSpace;
                        childView.setTag(new Location(left3, top3, right3, bottom3));

                        lineWidth = childWidth;
                        lineHeight = childHeight;

                    }
                }
            }
            // Content size is the widest row by the sum of row heights, plus padding. It is used
            // only when the spec mode is not EXACTLY.
            int width = Math.max(lineMaxWidth, lineWidth);
            int height = bottom + lineHeight;
            width += (getPaddingLeft() + getPaddingRight());
            h += (getPaddingTop() + getPaddingBottom());
            height += (getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? w : width, heightModel == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() != GONE) {
                    // Layout stops at the first visible child without a tag, leaving any later
                    // children unplaced.
                    if (childView.getTag() == null) {
                        return;
                    }
                    Location location = (Location) childView.getTag();
                    childView.layout(location.left, location.top, location.right, location.bottom);
                }
            }
    }

    /**
     * Removes every child and requests a redraw.
     */
    public void clearAllView() {
        removeAllViews();
        invalidate();
    }

    /**
     * Child rectangle in this view's coordinates, padding included, as computed during measuring.
     */
    public class Location {
        public int left, top, right, bottom;

        public Location(int left, int top, int right, int bottom) {
            super();
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

    }


}
