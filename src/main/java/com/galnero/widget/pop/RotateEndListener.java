/*
 * Animator listener for LuckPanHitPop. When an animation ends, it adds its fixed angle to that
 * dialog's roateAngel and, if the dialog's Handler still exists, calls roateCenter on the target
 * view 100 ms later. It uses package-visible members, so it must stay in the same package.
 */
package com.galnero.widget.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RotateEndListener extends AnimatorListenerAdapter {
    final int roateAngle;
    final View targetView;
    private final LuckPanHitPop hitPop;

    RotateEndListener(LuckPanHitPop hitPop, int roateAngle, View targetView) {
        this.hitPop = hitPop;
        this.roateAngle = roateAngle;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        hitPop.roateAngel += roateAngle;
        if (hitPop.mHandler != null)
            hitPop.mHandler.postDelayed(() -> hitPop.roateCenter(targetView), 100);
    }
}
