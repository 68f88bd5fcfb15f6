/*
 * Lays out its children in a fixed-column grid where every cell has the same size, given through
 * setValue. Spacing and column count come from the GridImageViewGroup attributes. onMeasure sizes
 * the group to the rows it needs, and onLayout places child i at row i / columnNum and column i %
 * columnNum.
 */
package com.galnero.widget.ticketsquerypick;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galnero.R;

/**
 * 按固定列数排布子视图的网格容器
 */
public class DataViewGroup extends ViewGroup {

    private int childVerticalSpace = 0;//每个view上下的margin
    private int childHorizontalSpace = 0;//每个view横向的margin
    private int columnNum = 7;
    private int childWidth = 0;
    private int childHeight = 0;
    private int marginWidth = 0;


    public DataViewGroup(Context context, AttributeSet atts) {
        super(context, atts);
        // Attribute indices 0, 1 and 2 are read as horizontal spacing, vertical spacing and column
        // count; the column count defaults to 7.
        TypedArray a = context.obtainStyledAttributes(atts, R.styleable.GridImageViewGroup);
        if(a != null){
            this.childVerticalSpace = a.getDimensionPixelSize(1, 0);
            this.childHorizontalSpace = a.getDimensionPixelSize(0, 0);
            this.columnNum = a.getInt(2, 7);
            a.recycle();
        }
    }

    /**
     * Cell size in pixels; both values default to 0, so children get no size until this is called.
     */
    public void setValue(int childWidth, int childHeight, Context context){
        this.childWidth = childWidth;
        this.childHeight = childHeight;
    }

    public void setColumnNum(int columnNum){
        this.columnNum = columnNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();//视图数量

        // With no children, the size set by super.onMeasure is kept.
        if (childCount > 0) {
            int childrenWidth = viewWidth;//view的宽度
            // With fewer children than columns, the width shrinks to fit them, each counted with
            // one spacing: 3 children 40px wide with 10px spacing give a width of 150.
            if(childCount < this.columnNum){
                childrenWidth = marginWidth + (childWidth + this.childHorizontalSpace) * childCount;
            }
            // Ceiling division: 15 children in 7 columns give 3 rows, so the height is three cell
            // heights plus two vertical gaps.
            int rowNum = childCount / this.columnNum + (childCount % this.columnNum == 0 ? 0 : 1);
            int childrenHeight = rowNum * this.childHeight + (rowNum > 0 ? rowNum - 1 : 0) * this.childVerticalSpace;
            setMeasuredDimension(childrenWidth, childrenHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            int childTop = (i / this.columnNum) * (this.childVerticalSpace + this.childHeight);
            int childLeft = (i % this.columnNum) * (this.childHorizontalSpace + this.childWidth) + this.marginWidth;
            // Each child is placed at the fixed cell size; the child's own measured size is not
            // used.
            view.layout(childLeft, childTop, childLeft + this.childWidth, childTop + this.childHeight);
        }
    }
}
