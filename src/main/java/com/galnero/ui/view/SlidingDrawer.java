package com.galnero.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galnero.R;

/**
 * Drawer that opens downwards from the top of its area. Its first child is the handle, its second
 * the content. Closed, the handle sits at the top and the content is out of sight; open, the
 * content fills the area above the handle. Dragging the handle moves it; a tap on the handle opens
 * or closes the drawer, except on a clickable view inside it, which gets the tap itself, and on
 * the alighting-stop row (id ll_endaddress_bg) and the ticket button row (the parent of btnTicket),
 * which are reported through EndAddressClickListener.
 * The area below a closed handle lets touches through.
 */
public class SlidingDrawer extends ViewGroup {
    private static final int ANIMATION_DURATION = 250;

    /**
     * Open state. close() reports to the close listener only when this was true.
     */
    public boolean mExpanded;
    private boolean mTracking;
    private boolean touchOnHandle;
    private float downX, downY;
    private int downOffset;
    /**
     * Handle top while dragged or animated; -1 when it follows mExpanded.
     */
    private int mOffset = -1;
    private final int touchSlop;
    private ValueAnimator animator;
    private View mHandle, mContent;
    private OnDrawerOpenListener onDrawerOpenListener;
    private OnDrawerCloseListener onDrawerCloseListener;
    private EndAddressClickListener endAddressClickListener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = getChildAt(0);
        mContent = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHeight = mContent.getMeasuredHeight();
        int top = mOffset >= 0 ? Math.min(mOffset, contentHeight) : (mExpanded ? contentHeight : 0);
        mContent.layout(0, top - contentHeight, r - l, top);
        mHandle.layout(0, top, r - l, top + mHandle.getMeasuredHeight());
    }

    private int handleTop() {
        return mHandle.getTop();
    }

    private void moveHandle(int top) {
        mOffset = Math.max(0, Math.min(top, mContent.getMeasuredHeight()));
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = handleTop();
                touchOnHandle = downY >= handleTop() && downY < mHandle.getBottom();
                mTracking = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchOnHandle && Math.abs(ev.getY() - downY) > touchSlop) {
                    mTracking = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchOnHandle;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking && touchOnHandle && Math.abs(ev.getY() - downY) > touchSlop) {
                    mTracking = true;
                }
                if (mTracking) {
                    moveHandle(downOffset + (int) (ev.getY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    mTracking = false;
                    if (handleTop() > mContent.getMeasuredHeight() / 2) {
                        animateOpen();
                    } else {
                        animateClose();
                    }
                } else if (touchOnHandle) {
                    tapHandle((int) ev.getX(), (int) ev.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    mOffset = -1;
                    requestLayout();
                }
                return true;
            default:
                return true;
        }
    }

    private void tapHandle(int x, int y) {
        if (endAddressClickListener != null) {
            View endAddress = mHandle.findViewById(R.id.ll_endaddress_bg);
            if (contains(endAddress, x, y)) {
                endAddressClickListener.clickEndAddress();
                return;
            }
            View ticket = mHandle.findViewById(R.id.btnTicket);
            View buttonRow = ticket != null ? (View) ticket.getParent() : null;
            if (contains(buttonRow, x, y)) {
                Rect rect = rectOf(buttonRow);
                if (x < rect.centerX()) {
                    endAddressClickListener.clickLeft();
                } else {
                    endAddressClickListener.clickRight();
                }
                return;
            }
        }
        if (mExpanded) {
            animateClose();
        } else {
            animateOpen();
        }
    }

    private Rect rectOf(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private boolean contains(View view, int x, int y) {
        return view != null && view != mHandle && view.isShown() && rectOf(view).contains(x, y);
    }

    private void animateTo(int target, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(handleTop(), target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> moveHandle((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                end.run();
            }
        });
        animator.start();
    }

    private void animateOpen() {
        animateTo(mContent.getMeasuredHeight(), this::open);
    }

    public void animateClose() {
        animateTo(0, this::close);
    }

    public void open() {
        mOffset = -1;
        requestLayout();
        invalidate();
        if (!mExpanded) {
            mExpanded = true;
            if (onDrawerOpenListener != null) {
                onDrawerOpenListener.onDrawerOpened();
            }
        }
    }

    public void close() {
        mOffset = -1;
        requestLayout();
        invalidate();
        if (mExpanded) {
            mExpanded = false;
            if (onDrawerCloseListener != null) {
                onDrawerCloseListener.onDrawerClosed();
            }
        }
    }

    public boolean isOpened() {
        return mExpanded;
    }

    /**
     * Stops following a drag that is under way.
     */
    public void setmTracking(boolean tracking) {
        mTracking = tracking;
        if (!tracking) {
            touchOnHandle = false;
        }
    }

    /**
     * Lays the handle out again for the current state, e.g. after the drawer's height changed.
     */
    public void refreshLayout() {
        requestLayout();
    }

    /**
     * Ends a change of the drawer's size begun with refreshLayout.
     */
    public void refreshLayoutEnd() {
        requestLayout();
        invalidate();
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
        this.onDrawerOpenListener = onDrawerOpenListener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        this.onDrawerCloseListener = onDrawerCloseListener;
    }

    public void setEndAddressClickListener(EndAddressClickListener endAddressClickListener) {
        this.endAddressClickListener = endAddressClickListener;
    }

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    /**
     * Taps on the handle's rows: the alighting stop, and the left and right halves of its
     * button row.
     */
    public interface EndAddressClickListener {
        void clickLeft();

        void clickRight();

        void clickEndAddress();
    }
}
