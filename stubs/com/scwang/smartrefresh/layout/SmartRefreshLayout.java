// Stand-in replacement for SmartRefreshLayout 1.x: a layout around one content view; pulling it down at the top fires the refresh listener, pulling it up at the end (or scrolling to the end) fires the load-more listener.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Lays out the first plain child as the content, with the header above it and the footer below it.
 * A vertical drag at an edge moves every child by half the finger's travel. Letting go past the
 * header or footer height starts a refresh or a load-more, which lasts until finishRefresh or
 * finishLoadMore. Unlike the library, it hands the header and footer plain int states rather than
 * RefreshState values. The pull here grows in step with the finger and has no upper limit, while
 * the library damps the pull and caps it at a multiple of the header height.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** States handed to the header and footer. */
    public static final int STATE_PULLING = 1, STATE_RELEASE = 2, STATE_WORKING = 3, STATE_DONE = 4, STATE_FAILED = 5;

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCode;
    private boolean enableAutoLoadMore = true;

    private int state = IDLE;
    private int spinner;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downX, downY;
    private int dragDirection; // 1 pulls down (refresh), -1 pulls up (load more), 0 not dragging

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        if (enableAutoLoadMore && canLoadMore() && state == IDLE && dragDirection == 0 && content != null
                && content.isShown() && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Children from the layout: a header, a footer, and the first other one is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) {
            header = header == null ? (RefreshHeader) child : header;
        } else if (child instanceof RefreshFooter) {
            footer = footer == null ? (RefreshFooter) child : footer;
        } else if (content == null) {
            content = child;
        }
    }

    // ---- the members the app calls ----

    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(newHeader.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(newFooter.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** A load-more listener switches loading more on, unless the code has set it itself. */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCode) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCode = true;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
            if (header != null) {
                header.onStateChanged(success ? STATE_DONE : STATE_FAILED);
            }
            // The layout collapses at once, so the done or failed word barely shows; the library
            // keeps the header's finish word up for a short while before closing.
            animateSpinner(0);
        }
        return this;
    }

    /**
     * There is only a success form here; the library also has finishLoadMore(boolean) for a failed
     * load and finishLoadMoreWithNoMoreData.
     */
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            if (footer != null) {
                footer.onStateChanged(STATE_DONE);
            }
            animateSpinner(0);
        }
        return this;
    }

    // ---- pulling ----

    private boolean canRefresh() {
        return enableRefresh;
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null;
    }

    private int headerHeight() {
        int h = header == null ? 0 : header.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int h = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0 && state == IDLE && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && canRefresh() && (content == null || !content.canScrollVertically(-1))) {
                        dragDirection = 1;
                    } else if (dy < 0 && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        downY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    float moved = (ev.getY() - downY) / 2;
                    moveSpinner(dragDirection > 0 ? (int) Math.max(0, moved) : (int) Math.min(0, moved));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    if (direction > 0 && spinner >= headerHeight()) {
                        startRefresh();
                    } else if (direction < 0 && -spinner >= footerHeight()) {
                        startLoadMore(true);
                    } else {
                        animateSpinner(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        state = REFRESHING;
        if (header != null) {
            header.onStateChanged(STATE_WORKING);
        }
        animateSpinner(headerHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            // With no listener this stub ends the refresh at once, while the library ends it by
            // itself after a delay.
            finishRefresh();
        }
    }

    private void startLoadMore(boolean pulled) {
        state = LOADING;
        if (footer != null) {
            footer.onStateChanged(STATE_WORKING);
        }
        if (pulled) {
            animateSpinner(-footerHeight());
        }
        loadMoreListener.onLoadMore(this);
    }

    private void moveSpinner(int value) {
        spinner = value;
        if (state == IDLE) {
            if (value > 0 && header != null) {
                header.onStateChanged(value >= headerHeight() ? STATE_RELEASE : STATE_PULLING);
            } else if (value < 0 && footer != null) {
                footer.onStateChanged(-value >= footerHeight() ? STATE_RELEASE : STATE_PULLING);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void animateSpinner(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---- measuring and placing: the content fills the layout, the header sits above it, the footer below ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (!isComponent(child)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private boolean isComponent(View child) {
        return (header != null && child == header.getView()) || (footer != null && child == footer.getView());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top;
            if (header != null && child == header.getView()) {
                top = getPaddingTop() - child.getMeasuredHeight();
            } else if (footer != null && child == footer.getView()) {
                top = getMeasuredHeight() - getPaddingBottom();
            } else {
                top = getPaddingTop() + lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
