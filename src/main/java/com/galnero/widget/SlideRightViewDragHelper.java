/*
 * Lets the first child be dragged to the right only, between its laid-out left edge and a maximum
 * distance, through a ViewDragHelper that both touch methods feed. onFinishInflate picks the child
 * and onLayout records where it starts, and both must run before a drag works. getMaxDistance then
 * bounds the drag, sets the scale of the progress percentage and decides whether a release counts.
 * After every release the helper settles the child back to its start, and computeScroll keeps
 * posting frames until that animation ends.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 右滑按钮：第一个子控件可向右拖动，拖动距离达到 limit（未设置时为整个宽度）后松手即回调 onReleased，
 * 松手后滑块回到起点。拖动过程中按百分比回调 onProgress。
 */
public class SlideRightViewDragHelper extends RelativeLayout {

    public interface OnReleasedListener {
        void onReleased();

        void onProgress(double progress);
    }

    private final ViewDragHelper dragHelper;
    private OnReleasedListener onReleasedListener;
    private View dragView;
    private int startLeft;
    private int limit;

    public SlideRightViewDragHelper(Context context) {
        this(context, null);
    }

    public SlideRightViewDragHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the child picked in onFinishInflate can be captured, so drags on any other
                // child are ignored.
                return child == dragView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps to [startLeft, startLeft + max]. For example, with startLeft 10 and max
                // 200, a left of 250 gives 210 and a left of -5 gives 10.
                return Math.max(startLeft, Math.min(left, startLeft + getMaxDistance()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the current top, so the drag stays horizontal.
                return child.getTop();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper uses this range to decide whether a horizontal move may capture
                // the child. A range of 0 (no child, or no room) stops that.
                return getMaxDistance();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                int max = getMaxDistance();
                if (onReleasedListener != null && max > 0) {
                    // Gives the offset as a percent of the maximum, from 0 to 100 because of the
                    // clamp. For example, an offset of 50 out of 200 gives 25.0. The max > 0 guard
                    // avoids dividing by zero. The settle back also moves the view, so progress
                    // falls back to 0.
                    onReleasedListener.onProgress((left - startLeft) * 100.0 / max);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int max = getMaxDistance();
                // The release counts only after the full maximum distance; a shorter drag just
                // springs back. Without max > 0, a layout with no room would fire on a plain tap,
                // because an offset of 0 >= 0.
                if (max > 0 && releasedChild.getLeft() - startLeft >= max && onReleasedListener != null) {
                    onReleasedListener.onReleased();
                }
                // Returns to the start whether or not the release counted. invalidate() begins the
                // computeScroll frame loop.
                dragHelper.settleCapturedViewAt(startLeft, releasedChild.getTop());
                invalidate();
            }
        });
    }

    public void setOnReleasedListener(OnReleasedListener listener) {
        onReleasedListener = listener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    private int getMaxDistance() {
        if (dragView == null) {
            return 0;
        }
        // This is the room from the start to the inner right edge, less the child's width. For
        // example, width 600, paddingRight 20, startLeft 20 and a child 100 wide give 460. A limit
        // of 300 caps that at 300, and a limit of 0 or less keeps 460.
        int full = getWidth() - getPaddingRight() - startLeft - dragView.getWidth();
        return limit > 0 ? Math.min(limit, Math.max(full, 0)) : Math.max(full, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the layout has no children this is null, and then getMaxDistance is 0 and nothing can
        // be captured.
        dragView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dragView != null) {
            // The start is taken from the child's laid-out position, so the child's padding or
            // margin placement sets it.
            startLeft = dragView.getLeft();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view after the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Stays true while the settle animation is still moving the child.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
