/*
 * Wraps another Handler so that each message is handled by it, while window-token and
 * illegal-state errors thrown during handling are swallowed.
 */
package com.ph.toast;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * description: 包装 Handler，捕获处理消息时的 BadTokenException 和 IllegalStateException
 */

final class SafeHandler extends Handler {

    private final Handler mHandler;

    SafeHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only BadTokenException and IllegalStateException are caught and printed; any other
        // exception still propagates to the looper.
        try {
            mHandler.handleMessage(msg);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
