package com.ph.toast.config;

import android.view.View;

/**
 * A toast the strategy fills and shows; the method names are Toast's.
 */
public interface IToast {

    void show();

    void cancel();

    void setText(CharSequence text);

    void setView(View view);

    void setDuration(int duration);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);
}
