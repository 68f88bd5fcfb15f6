/*
 * Handles LoopView work posted by its timer tasks on the handler's own thread: 1000 redraws, 2000
 * starts smoothScroll and 3000 reports the selected item.
 */
package com.galnero.ui.view.wheelview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView mLoopView;

    MessageHandler(LoopView loopView) {
        this.mLoopView = loopView;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            this.mLoopView.invalidate();
        }

        if (message.what == 2000) {
            LoopView.smoothScroll(this.mLoopView);
        } else if (message.what == 3000) {
            this.mLoopView.onItemSelected();
        }

        super.handleMessage(message);
    }
}
