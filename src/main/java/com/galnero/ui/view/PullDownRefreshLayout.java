/*
 * Wraps a scrolling content view with a pull-down refresh header that sits hidden above it through
 * negative top padding. When pulling is switched on, dispatchTouchEvent takes every touch,
 * forwards it to the content view only while idle, and turns a downward drag that starts at the
 * content's top into header padding, icon alpha and icon rotation. Scroll listeners installed by
 * setSpecialScrollView keep isScrollTop current, so a drag only counts once the content is
 * scrolled to its start. Releasing at the padding cap enters the refreshing state, spins the icon
 * and calls the listener; the host then calls onStopPullDownRefresh to shrink and hide the header
 * and go back to idle.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.utils.Global;
import com.galnero.utils.Utils;
import com.nineoldandroids.view.ViewHelper;
import com.pulltorefresh.PullToRefreshAdapterViewBase;

public class PullDownRefreshLayout extends FrameLayout {
    private View scrollChildView;
    private View refreshView;
    private LinearLayout mPullDownView;
    private View rlPullDownIcon;
    /**
     * Y where the current drag started; the -1 written on release makes the next move at the top
     * restart the drag from that move's position.
     */
    private int downY;
    /**
     * States run READY, then PULL_DOWN or RELRESH_REFRESH while dragging, REFRESHING after a
     * release at the cap, and READY again once refreshing is stopped.
     */
    private final int READY = 0;
    private final int PULL_DOWN = 1;
    private final int RELRESH_REFRESH = 2;
    private final int REFRESHING = 3;
    private int currentState = READY;//当前的刷新状态
    private boolean openPullDownRefresh = false;//默认不开启下拉刷新动作
    private RotateAnimation rotateAnimation;
    private ScaleAnimation scaleAnimation;
    /**
     * Measured header height; a top padding of minus this value keeps the header fully out of
     * sight.
     */
    private int mPullDownViewHeight;
    private OnPullDownListener onPullDownListener;
    /**
     * Starts as true, so a content view whose type setSpecialScrollView does not recognise is
     * treated as always scrolled to the top.
     */
    private boolean isScrollTop = true;
    /**
     * Finger travel in pixels that a drag must exceed before the header reacts; initView sets it
     * to 50dp.
     */
    private int actionDistance = 0;//触发下拉的最小滑动距离

    public PullDownRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public PullDownRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化刷新头文件
     * 刷新头部下拉成长图标
     */
    public void initView() {
        refreshView = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_down_refresh, null);
        mPullDownView = (LinearLayout) refreshView.findViewById(R.id.mPullDownView);
        rlPullDownIcon = mPullDownView.findViewById(R.id.rlPullDownIcon);
        // Measuring with zero specs, which means unspecified, gives the header's natural height
        // before any layout pass, and the hiding padding below depends on that height.
        mPullDownView.measure(0, 0);
        mPullDownViewHeight = mPullDownView.getMeasuredHeight();
        mPullDownView.setPadding(0, -mPullDownViewHeight, 0, 0);
        initAnimation();
        // Only the header is added here; the scrolling content is added by the host and registered
        // through setContentLayout.
        addView(refreshView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        actionDistance = Utils.dipToPx(getContext(), 50);
    }


    /**
     * 设置是否需要刷新，默认不开启下拉刷新
     */
    public void setPullDownRefresh(boolean pullDownRefresh) {
        openPullDownRefresh = pullDownRefresh;
    }

    public void setContentLayout(View view) {
        scrollChildView = view;
        // Besides storing the view, this hooks its scroll listener so that isScrollTop follows its
        // position.
        setSpecialScrollView(view);
    }


    public void setOnPullDownListener(OnPullDownListener pullDownListener) {
        onPullDownListener = pullDownListener;
    }


    public void setSpecialScrollView(View scrollView) {
        if (scrollView != null) {
            if (scrollView instanceof AbsListView) {
                AbsListView lastListView = (AbsListView) scrollView;
                // Replaces any scroll listener the list already had.
                lastListView.setOnScrollListener(getAbsListViewToTopListener());
            } else if (scrollView instanceof PullToRefreshAdapterViewBase) {
                PullToRefreshAdapterViewBase lastListView = (PullToRefreshAdapterViewBase) scrollView;
                lastListView.setOnScrollListener(getAbsListViewToTopListener());
            } else if (scrollView instanceof ObservableScrollView) {
                ObservableScrollView lastListView = (ObservableScrollView) scrollView;
                lastListView.setOnScrollViewListener(getScrollToTopListener());
            }
        }
    }

    public void setIsScrollToTop(boolean set) {
        isScrollTop = set;
        LogUtil.show("setIsScrollToTop " + isScrollTop);

    }

    public AbsListView.OnScrollListener getAbsListViewToTopListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at the top while its first item is visible at all, even when
                // that item is partly scrolled out.
                if (firstVisibleItem == 0) {
                    setIsScrollToTop(true);
                } else {
                    setIsScrollToTop(false);
                }
            }
        };
    }

    public ObservableScrollView.OnScrollViewListener getScrollToTopListener() {
        return new ObservableScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y == 0) {
                    setIsScrollToTop(true);
                } else {
                    setIsScrollToTop(false);
                }
            }
        };
    }

    /**
     * 定义刷新图标的动画，包含下拉到刷新动画
     */
    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Keeps spinning until clearAnimation is called in the shrink animation's end listener.
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        // Shrinks the header to nothing around its centre; with fillAfter off the view returns to
        // full scale, by which time the end listener has already hidden it through padding.
        scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPullDownView.setPadding(0, -mPullDownViewHeight, 0, 0);
                rlPullDownIcon.clearAnimation();
                currentState = READY;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With pulling off, touches go through the normal FrameLayout dispatch.
        if (!openPullDownRefresh) {//不开启下拉刷新
            return super.dispatchTouchEvent(ev);
        }
        // Because super.dispatchTouchEvent is not called on this path, the content receives
        // touches only through this forward, and only while idle; once a pull begins, its own
        // scrolling stops getting events.
        if (scrollChildView != null && scrollChildView.isShown() && currentState == READY) {
            scrollChildView.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press away from the top leaves downY as it was, for example the -1 written by
                // the last release.
                if (isScrollTop) {
                    downY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScrollTop) {
                    // Covers drags that reach the top mid-gesture: the first move made at the top
                    // becomes the start point.
                    if (downY == -1) {
                        downY = (int) ev.getY();
                    }
                    if (currentState == REFRESHING) {
                        break;
                    }
                    int moveY = (int) ev.getY();
                    int movePosition = moveY - downY;
                    // Example: header 120px, cap 213px on a 1920px screen (1920 / 9), threshold
                    // 150px; a 200px drag gives padding -120 + 200 = 80, and a drag of 340px or
                    // more is held at 213.
                    if (movePosition > actionDistance) {
                        refreshView.bringToFront();
                        int paddingY = -mPullDownViewHeight + movePosition;
                        if (paddingY > Global.screenHeight / 9) {
                            paddingY = Global.screenHeight / 9;
                        }
                        // PULL_DOWN is set while the header is not yet fully out (padding at or
                        // below 0) and the release state once padding reaches the cap; in between
                        // the previous state is kept, so with the numbers above a drag stays READY
                        // until it reaches the cap.
                        if (paddingY <= 0 && currentState != PULL_DOWN) {
                            currentState = PULL_DOWN;
                            refreshCurrentState();
                        } else if (paddingY >= Global.screenHeight / 9 && currentState != RELRESH_REFRESH) {
                            currentState = RELRESH_REFRESH;
                            refreshCurrentState();
                        }
                        mPullDownView.setPadding(0, paddingY, 0, 0);
                        //设置透光度
                        float fraction = 1f;
                        if (movePosition < mPullDownViewHeight && mPullDownViewHeight - Math.abs(movePosition) != 0) {
                            // Integer division runs before the divide by ten: a 200px header and a
                            // 160px drag give 200 / 40 = 5, so alpha 0.5; drags of at least the
                            // header height keep alpha 1.
                            fraction = (mPullDownViewHeight / (mPullDownViewHeight - Math.abs(movePosition))) / 10.0f;
                        }
                        float rotation;
                        if (movePosition == 0) {
                            rotation = 0;
                        } else {
                            // The icon turns one degree for each pixel dragged.
                            rotation = Math.abs(movePosition) * 1;
                        }
                        ViewHelper.setAlpha(rlPullDownIcon, fraction);
                        ViewHelper.setRotation(rlPullDownIcon, rotation);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the start point so the next drag measures from a fresh position.
                downY = -1;
                if (currentState == PULL_DOWN) {
                    mPullDownView.setPadding(0, -mPullDownViewHeight, 0, 0);
                    currentState = READY;
                } else if (currentState == RELRESH_REFRESH) {
                    mPullDownView.setPadding(0, Global.screenHeight / 9, 0, 0);
                    currentState = REFRESHING;
                    refreshCurrentState();
                    if (onPullDownListener != null) {
                        onPullDownListener.pullDownRefresh();
                    }
                } else if (currentState == READY) {
                    mPullDownView.setPadding(0, -mPullDownViewHeight, 0, 0);
                }

                break;
        }
        // While pulling is enabled every touch is consumed, whatever the state.
        return true;
    }

    /**
     * 刷新当前状态，如果是正在刷新状态则开始执行刷新动画
     */
    private void refreshCurrentState() {
        if (currentState == REFRESHING) {
            rlPullDownIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * 停止刷新动作
     */
    public void onStopPullDownRefresh() {
        if (currentState == REFRESHING) {
            // The header keeps its full padding until the shrink animation's end listener hides
            // it.
            mPullDownView.startAnimation(scaleAnimation);
        }
        // The state is READY at once, so a new drag can begin while the shrink is still running.
        currentState = READY;
    }

    /**
     * 刷新的回调
     */
    public interface OnPullDownListener {
        public void pullDownRefresh();
    }
}
