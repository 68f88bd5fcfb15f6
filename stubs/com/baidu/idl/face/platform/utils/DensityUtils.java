// Plain stand-in for the Baidu face liveness SDK (camera device): its dp-to-pixel helper, which does the real conversion.
package com.baidu.idl.face.platform.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
