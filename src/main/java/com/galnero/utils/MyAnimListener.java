/*
 * Animation listener base that ignores start and repeat events and forwards only the end event to
 * the no-argument onAnimationEnd that subclasses implement.
 */
package com.galnero.utils;

import android.view.animation.Animation;

public abstract class MyAnimListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    protected abstract void onAnimationEnd();
}
