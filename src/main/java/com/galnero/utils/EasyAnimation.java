/*
 * Small view animation helpers: an endless fade blink that runs until stopBlink clears it, and a
 * single 360° spin around the view's centre that blocks clicks while it runs.
 */
package com.galnero.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class EasyAnimation {

    public static   void startBlink(View blinkView) {//blinkView为要闪烁的view
        // Fades from transparent to opaque in 100 ms, then reverses forever, so one full blink
        // takes about 200 ms after the first 20 ms offset.
        AlphaAnimation animation = new AlphaAnimation(0,1);
        animation.setDuration(100);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        blinkView.startAnimation(animation);
    }
    public static void stopBlink(View blinkView){
        // A null view is ignored.
        if(blinkView!=null){
            blinkView.clearAnimation();
        }
    }

    public static void switchStart(View view){
        float toDegrees = 360;
        // RELATIVE_TO_SELF pivots of 0.5 rotate around the view's centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view cannot be clicked for the 500 ms spin, which blocks repeat taps;
                // onAnimationEnd makes it clickable again.
                view.setClickable(false);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setClickable(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(rotateAnimation);
    }
}
