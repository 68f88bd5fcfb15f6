// Stand-in replacement for Android-PullToRefresh (renamed package): a vertical layout around one scrolling view; pulling it at the start or end (as the mode allows) shows a word and, once pulled far enough, fires the refresh listener until onRefreshComplete().
package com.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view between a text header and footer that negative margins keep off screen.
 * A vertical drag past the touch slop, at an edge the mode allows, scrolls the whole layout.
 * Letting go beyond pullHeight calls the listeners and keeps the word showing until
 * onRefreshComplete. Unlike the library, the pull shows only a word, with no arrow or spinning
 * image.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * There are only three modes here, so pulling at both ends is not possible in this stub; the
     * library also has BOTH and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private final int pullHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private float downX, downY;
    private int dragDirection; // 1 pulls down from the start, -1 pulls up from the end
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = word(context);
        footer = word(context);
        refreshableView = createRefreshableView(context, attrs);
        LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, pullHeight);
        top.topMargin = -pullHeight;
        addView(header, top);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, pullHeight);
        bottom.bottomMargin = -pullHeight;
        addView(footer, bottom);
    }

    private static TextView word(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    /** Ends the refresh the listener was told of and hides the word again. */
    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            scrollSmoothly(0);
        }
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
                if (dragDirection == 0 && !refreshing && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && mode == Mode.PULL_FROM_START && !refreshableView.canScrollVertically(-1)) {
                        dragDirection = 1;
                    } else if (dy < 0 && mode == Mode.PULL_FROM_END && !refreshableView.canScrollVertically(1)) {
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
                    int pulled = dragDirection > 0 ? (int) Math.max(0, moved) : (int) -Math.min(0, moved);
                    pull(Math.min(pulled, 2 * pullHeight));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    boolean fromStart = dragDirection > 0;
                    dragDirection = 0;
                    if (Math.abs(getScrollY()) >= pullHeight) {
                        startRefresh(fromStart);
                    } else {
                        scrollSmoothly(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void pull(int distance) {
        boolean fromStart = dragDirection > 0;
        boolean enough = distance >= pullHeight;
        if (fromStart) {
            // These words are fixed Chinese text whatever the locale, while the library takes its
            // labels from string resources.
            header.setText(enough ? "松开刷新" : "下拉刷新");
        } else {
            footer.setText(enough ? "松开加载更多" : "上拉加载更多");
        }
        scrollTo(0, fromStart ? -distance : distance);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? header : footer).setText(fromStart ? "正在刷新..." : "正在加载...");
        scrollSmoothly(fromStart ? -pullHeight : pullHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
        if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    private void scrollSmoothly(int y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(250);
        animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
