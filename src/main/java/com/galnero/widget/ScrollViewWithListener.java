/*
 * Reports scroll state (touch scroll, fling, idle), raw offsets and whether the bottom is reached
 * to one listener. Touch events and scroll callbacks stamp times on two polling threads that the
 * constructor starts. Each thread posts a shared runnable to the UI thread with a 20 ms delay once
 * 200 ms pass after its latest stamp, and that runnable reports idle and resets the shared flags.
 * The flags isFlingRun, isMotionUpRun and isScroll are written by the UI thread and by both
 * threads, and detaching the view sets isDestory, which ends both loops.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

public class ScrollViewWithListener extends NestedScrollView {

    /**
     * Set on ACTION_MOVE, not on ACTION_DOWN, so a scroll counts as a touch scroll only after the
     * finger has moved. UP and CANCEL clear it.
     */
    private boolean inTouch = false;
    /**
     * One-shot guards, one per thread, for the idle post. The thread sets its guard when it posts
     * and MyRunnable clears it after the idle callback, so repeated polls post at most once per
     * settle.
     */
    private boolean isMotionUpRun = false;
    private boolean isFlingRun = false;
    /**
     * True while dragging and during a fling. MotionUpThread posts only when it is false, so a
     * release that turns into a fling leaves the idle report to FlingThread.
     */
    private boolean isScroll = false;
    /**
     * Both polling threads use this as their loop condition. It is set once, in
     * onDetachedFromWindow.
     */
    private boolean isDestory = false;
    private OnScrollListener mScrollListener;
    private MyRunnable mRunnable;
    private FlingThread mFlingThread;
    private MotionUpThread mMotionUpThread;

    static class FlingThread extends Thread {

        private long refreshTime;
        private WeakReference<ScrollViewWithListener> scrollViewWithListenerWeakReference;

        public FlingThread(ScrollViewWithListener scrollViewWithListener) {
            this.scrollViewWithListenerWeakReference = new WeakReference<>(scrollViewWithListener);
        }

        /**
         * Records the time of the latest scroll. The polling loop compares it against the last
         * time it handled.
         */
        public void setRefreshTime(long refreshTime) {
            ScrollViewWithListener scrollViewWithListener = scrollViewWithListenerWeakReference.get();
            if (scrollViewWithListener != null) {
                this.refreshTime = refreshTime;
            }
        }

        @Override
        public void run() {
            ScrollViewWithListener scrollViewWithListener = scrollViewWithListenerWeakReference.get();
            // refreshTime and handledTime both start at 0, so nothing is posted until the first
            // setRefreshTime.
            long handledTime = 0;
            // The view reference is taken once, before the loop, and held for the life of the
            // thread, so the loop ends through isDestory.
            while (scrollViewWithListener != null && !scrollViewWithListener.isDestory) {

                // Checked once for each fling time, as soon as the clock reaches that time plus
                // 200 ms. isFlingRun keeps it to one post until the runnable or the next
                // ACTION_DOWN clears it.
                long time = refreshTime;
                if (time != handledTime && System.currentTimeMillis() >= time + 200) {
                    handledTime = time;
                    if (!scrollViewWithListener.isFlingRun) {
                        scrollViewWithListener.isFlingRun = true;
                        // Cancelling any pending runnable first keeps at most one idle report
                        // queued on the view.
                        scrollViewWithListener.removeCallbacks(scrollViewWithListener.mRunnable);
                        scrollViewWithListener.postDelayed(scrollViewWithListener.mRunnable, 20);
                    }
                }

            }
            Log.d("testScroll: ", "FlingThread: dead");
        }
    }

    static class MotionUpThread extends Thread {

        private long refreshTime;
        private WeakReference<ScrollViewWithListener> scrollViewWithListenerWeakReference;

        public MotionUpThread(ScrollViewWithListener scrollViewWithListener) {
            this.scrollViewWithListenerWeakReference = new WeakReference<>(scrollViewWithListener);
        }

        public void setRefreshTime(long refreshTime) {
            ScrollViewWithListener scrollViewWithListener = scrollViewWithListenerWeakReference.get();
            if (scrollViewWithListener != null) {
                this.refreshTime = refreshTime;
            }
        }

        @Override
        public void run() {
            ScrollViewWithListener scrollViewWithListener = scrollViewWithListenerWeakReference
                    .get();
            long handledTime = 0;
            while (scrollViewWithListener != null && !scrollViewWithListener.isDestory) {

                long time = refreshTime;
                // Fires 200 ms after the latest UP or CANCEL stamp, and a newer stamp restarts the
                // wait. For example, stamps at 1000 and then 1150 fire at or after 1350.
                if (time != handledTime && System.currentTimeMillis() >= time + 200) {
                    handledTime = time;
                    // A tap, or a drag released with no further scrolling, leaves isScroll false,
                    // so idle is reported here. If scrolling continues after release,
                    // onScrollChanged sets isScroll and this path is skipped.
                    if (!scrollViewWithListener.isMotionUpRun && !scrollViewWithListener.isScroll) {
                        scrollViewWithListener.isMotionUpRun = true;
                        scrollViewWithListener.removeCallbacks(scrollViewWithListener.mRunnable);
                        scrollViewWithListener.postDelayed(scrollViewWithListener.mRunnable, 20);
                    }
                }

            }
            Log.d("testScroll: ", "MotionUpThread: dead");
        }
    }

    /**
     * Runs on the UI thread through postDelayed. It reports IDLE with the bottom check and resets
     * the three flags so the next gesture can post again. Nothing is reset while the listener is
     * null.
     */
    static class MyRunnable implements Runnable {

        private WeakReference<ScrollViewWithListener> scrollViewWithListenerWeakReference;

        public MyRunnable(ScrollViewWithListener scrollViewWithListener) {
            this.scrollViewWithListenerWeakReference = new WeakReference<>(scrollViewWithListener);
        }

        @Override
        public void run() {
            ScrollViewWithListener scrollViewWithListener = scrollViewWithListenerWeakReference.get();
            Log.d("testScroll: ", "is stoping");
            if (scrollViewWithListener != null && scrollViewWithListener.mScrollListener != null) {
                scrollViewWithListener.mScrollListener.onScrollStateChanged(
                        scrollViewWithListener,
                        OnScrollListener.SCROLL_STATE_IDLE, scrollViewWithListener.isBottom());
                scrollViewWithListener.isFlingRun = false;
                scrollViewWithListener.isMotionUpRun = false;
                scrollViewWithListener.isScroll = false;
            }
            Log.d("testScroll: ", "stop finish");
        }
    }

    public ScrollViewWithListener(Context context) {
        this(context, null);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each instance starts its own two polling threads here. They post nothing until an event
     * stamps a time, so the runnable can be created after them.
     */
    public ScrollViewWithListener(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFlingThread = new FlingThread(this);
        mFlingThread.start();
        mMotionUpThread = new MotionUpThread(this);
        mMotionUpThread.start();
        mRunnable = new MyRunnable(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the fling guard, so the next fling can report idle again.
                isFlingRun = false;
                break;
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                isScroll = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                isScroll = false;
                // Cancel is handled like release: both stamp the motion-up timer.
                mMotionUpThread.setRefreshTime(System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_UP:
                inTouch = false;
                isScroll = false;
                mMotionUpThread.setRefreshTime(System.currentTimeMillis());
                break;

        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls while the finger is moving report TOUCH_SCROLL. Any other scroll counts as a
        // fling and re-stamps the fling timer on each call, so idle arrives about 200 ms after the
        // last movement.
        if (inTouch) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, isBottom());
            }
        } else {
            isScroll = true;
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(this,
                        OnScrollListener.SCROLL_STATE_FLING, isBottom());
            }
            mFlingThread.setRefreshTime(System.currentTimeMillis());
        }
        if (mScrollListener != null) {
            // Raw offsets are forwarded for every scroll, whatever the state.
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
    }


    // 判断是否滚动到底部
    private boolean isBottom() {
        // Example: with scroll range 2000 and height 800, scrollY 1200 gives 2000 >= 2000, which
        // is true; scrollY 1199 gives false.
        return this.getScrollY() + this.getHeight() >=
                computeVerticalScrollRange();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(NestedScrollView view, int scrollState, boolean isBottom);

        void onScroll(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends both polling loops and removes any queued idle report. The log lines only record
        // the outcome.
        isDestory = true;
        Log.d("testScroll: ", "mRunnable isRemove:" + removeCallbacks(mRunnable));
        Log.d("testScroll: ", "mFlingThread isAlive:" + mFlingThread.isAlive());
        Log.d("testScroll: ", "mMotionUpThread isAlive:" + mMotionUpThread.isAlive());
        super.onDetachedFromWindow();
    }
}
