package com.galnero.widget.luckpan;

import android.content.Context;

/**
 * Size conversion for the lucky wheel views.
 */
public class Util {

    /** dp to px at the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
