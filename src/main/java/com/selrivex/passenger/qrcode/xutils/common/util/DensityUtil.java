package com.selrivex.passenger.qrcode.xutils.common.util;

import android.content.res.Resources;

/**
 * dp to px with the display's density; rounds to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
