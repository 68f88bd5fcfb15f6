package com.ph.toast.config;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Every default gives a centred toast with no offset or margin, so an implementation only needs
 * createView.
 */
public interface IToastStyle<V extends View> {

    V createView(Context context);

    /**
     * Toast 重心，必须是 {@link Gravity} 包含的常量
     */
    default int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Toast 重心 X 轴偏移，见 {@link android.widget.Toast#getXOffset()}
     */
    default int getXOffset() {
        return 0;
    }

    /**
     * Toast 重心 Y 轴偏移，见 {@link android.widget.Toast#getYOffset()}
     */
    default int getYOffset() {
        return 0;
    }

    /**
     * Toast 水平外边距，见 {@link android.widget.Toast#getHorizontalMargin()}
     */
    default float getHorizontalMargin() {
        return 0f;
    }

    /**
     * Toast 垂直外边距，见 {@link android.widget.Toast#getVerticalMargin()}
     */
    default float getVerticalMargin() {
        return 0f;
    }
}
