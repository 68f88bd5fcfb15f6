/*
 * Makes a popup draw behind a transparent status bar. The content view is laid out full screen and
 * left unclipped. The activity window is set to draw a transparent status bar, or a translucent
 * one on API 19. Top padding equal to the status bar height then keeps the content below the bar.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 使PopupWindow弹出的时候，状态栏不显示阴影（沉浸式状态栏）
 */
public class PopupWindowDemo {
    public static void showImmersivePopup(Activity activity, PopupWindow popupWindow) {

        // The full-screen layout flags and the unclipped popup are applied only on API 21 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //允许popupWindow延伸到状态栏区域
            popupWindow.setClippingEnabled(false);
        }

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The system-bar flag is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //透明颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //contentView会延伸到状态栏下面，所以加上状态栏高度的内边距
        int statusBarHeight = getStatusBarHeight(activity);
        // This replaces all of the content view's padding, so any existing left, right or bottom
        // padding becomes 0.
        popupWindow.getContentView().setPadding(0, statusBarHeight, 0, 0);
    }

    //获取状态栏的高度
    private static int getStatusBarHeight(Activity activity) {
        int statusHeight = 0;  //状态栏高度
        Resources res = activity.getResources();
        // Looks up the system dimension by name; when it is not found the id is 0, the height
        // stays 0 and no padding is added.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }
}
