/*
 * Animates one dimension of a view between minSize and maxSize by rewriting its layout params on
 * every frame of a ValueAnimator. Each startAnimation flips the stretched flag and picks the
 * direction from it, so calls alternate between growing and shrinking. A call made while an
 * animation runs cancels it, and the new run starts from the end value of the new direction, not
 * from the size the view had reached.
 */
package com.galnero.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 伸缩动画：每次 startAnimation 把 view 的宽（或高）在 minSize 与 maxSize 之间来回切换，
 * 第一次从 minSize 伸到 maxSize，下一次缩回，依此类推。
 */
public class StretchAnimation {
    public enum TYPE {
        HORIZONTAL, VERTICAL
    }

    private final int maxSize;
    private int minSize;
    private final TYPE type;
    private final int duration;
    private boolean stretched;
    private ValueAnimator animator;
    private AnimationListener listener;

    public StretchAnimation(int maxSize, int minSize, TYPE type, int duration) {
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.type = type;
        this.duration = duration;
    }

    /**
     * Takes effect at the next startAnimation; a running animator keeps the range it was built
     * with.
     */
    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setOnAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation(final View view) {
        if (animator != null) {
            // Cancelling a started animator still calls its onAnimationEnd, so the listener gets
            // animationEnd for the cut-off run before the new animationStart.
            animator.cancel();
        }
        stretched = !stretched;
        animator = stretched ? ValueAnimator.ofInt(minSize, maxSize) : ValueAnimator.ofInt(maxSize, minSize);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (type == TYPE.HORIZONTAL) {
                // The animated value is a size in pixels, e.g. 0 rising to 300 over duration ms
                // for min 0 and max 300.
                params.width = (int) animation.getAnimatedValue();
            } else {
                params.height = (int) animation.getAnimatedValue();
            }
            // Setting the params again is what makes the view request a new layout with the
            // changed size.
            view.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animationEnd(view);
                }
            }
        });
        if (listener != null) {
            listener.animationStart(view);
        }
        animator.start();
    }

    public interface AnimationListener {
        void animationStart(View v);

        void animationEnd(View v);
    }
}
