/*
 * A GridView that reports a fixed seven columns, grows tall enough to show all its rows instead of
 * scrolling, and swallows move gestures.
 */
package com.galnero.widget.ticketsquerypick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 lets the grid take as much height as its
        // rows need, so a scrolling parent can hold it at full height; the shift keeps the value
        // within the size bits of a MeasureSpec.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //当手指在GridView上滑动时，不执行父类操作，返回true。
        if(motionEvent.getAction()==MotionEvent.ACTION_MOVE){
            // Move events are consumed without being dispatched, so neither the grid nor its items
            // see drags; down and up events still pass through, so taps work.
            return true;
        }else {
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public int getNumColumns() {
        return 7;
    }
}
