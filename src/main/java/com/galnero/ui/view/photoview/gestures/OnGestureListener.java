/*
 * Callbacks receiving drag offsets, fling start points with velocities, and scale factors with
 * their focus point.
 */
package com.galnero.ui.view.photoview.gestures;

/**
 * 用于侦听处理触摸事件。
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);
    
	void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
