/*
 * Declares a touch gesture detector that consumes motion events, reports scaling or dragging
 * state, and notifies one listener.
 */
package com.galnero.ui.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * 设置用于处理触摸事件的功能。
 */
public interface IGestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
