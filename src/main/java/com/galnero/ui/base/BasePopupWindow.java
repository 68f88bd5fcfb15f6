/*
 * PopupWindow base that keeps the creating context in mContext; mLayout is public and is not set
 * here.
 */
package com.galnero.ui.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    public Context mContext;

    public ViewGroup mLayout;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
    }
}
