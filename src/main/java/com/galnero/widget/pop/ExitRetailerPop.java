package com.galnero.widget.pop;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Asks before leaving the distributor programme; 确定 runs the callback (the exit request).
 */
public class ExitRetailerPop extends TrueDelectPop {

    public ExitRetailerPop(Context context) {
        super(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback) {
        return showPop("确定要退出分销商吗？退出后将不再获得分销收益", clickCallback);
    }
}
