/*
 * Scrolls a LoopView to targetPosition in fixed steps of 10 per run, posting a redraw each time.
 * Once it is within 1 of the target, it cancels its timer and requests smoothScroll.
 */
package com.galnero.ui.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    final LoopView loopView;
    final int targetPosition;
    final Timer timer;
    float distance;
    float speed;

    MyTimerTask(LoopView loopView, int targetPosition, Timer timer) {
        this.loopView = loopView;
        this.targetPosition = targetPosition;
        this.timer = timer;
        // Marker meaning the distance is not yet computed; the first run replaces it.
        this.distance = 2.147484E9F;
        this.speed = 0.0F;
    }

    @Override
    public final void run() {
        if (this.distance == 2.147484E9F) {
            // Remaining distance is rows times row height: reaching row 3 from row 1 with height
            // 40 gives 80, covered in steps of 10. The last step is shortened to whatever remains.
            this.distance = (this.targetPosition - LoopView.getSelectedItem(this.loopView)) * this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight;
            if (this.targetPosition > LoopView.getSelectedItem(this.loopView)) {
                this.speed = -1000.0F;
            } else {
                this.speed = 1000.0F;
            }
        }

        if (Math.abs(this.distance) < 1.0F) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) (this.speed * 10.0F / 1000.0F);

            if (Math.abs(this.distance) < Math.abs(i)) {
                i = (int) (-this.distance);
            }

            this.loopView.totalScrollY -= i;
            this.distance += i;
            this.loopView.handler.sendEmptyMessage(1000);
        }
    }
}
