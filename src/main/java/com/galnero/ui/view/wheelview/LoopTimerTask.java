/*
 * Animates a fling on a LoopView. Each run moves totalScrollY by one step of a decaying velocity
 * and posts a redraw. When the velocity has run down, it stops its timer and asks the handler for
 * the snap-to-item scroll.
 */
package com.galnero.ui.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    final float startVelocity;
    final Timer timer;
    final LoopView loopView;
    float velocity;

    LoopTimerTask(LoopView loopView, float startVelocity, Timer timer) {
        this.loopView = loopView;
        this.startVelocity = startVelocity;
        this.timer = timer;
        // Marker meaning the velocity is not set yet. The first run replaces it with startVelocity
        // clamped to ±2000, so 3500 becomes 2000.
        this.velocity = 2.147484E9F;
    }

    @Override
    public final void run() {
        if (this.velocity == 2.147484E9F) {
            if (Math.abs(this.startVelocity) > 2000.0F) {
                if (this.startVelocity > 0.0F) {
                    this.velocity = 2000.0F;
                } else {
                    this.velocity = -2000.0F;
                }
            } else {
                this.velocity = this.startVelocity;
            }
        }

        // Once the speed is 20 or less, the fling ends and message 2000 starts smoothScroll.
        if ((double) Math.abs(this.velocity) >= 0.0D && (double) Math.abs(this.velocity) <= 20.0D) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
        } else {
            // Each step is a hundredth of the velocity: at 1500, totalScrollY moves by 15 and the
            // velocity then drops to 1480.
            int i = (int) (this.velocity * 10.0F / 1000.0F);
            this.loopView.totalScrollY -= i;
            // Without looping, scrolling is clamped between the first and last item. At either
            // edge the velocity becomes ±40 and drops to ±20 just below, so the next run ends the
            // fling.
            if (!this.loopView.isLoop) {
                if (this.loopView.totalScrollY <= (int) ((float) (-this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight))) {
                    this.velocity = 40.0F;
                    this.loopView.totalScrollY = (int) ((float) (-this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
                } else if (this.loopView.totalScrollY >= (int) ((float) (this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight))) {
                    this.loopView.totalScrollY = (int) ((float) (this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
                    this.velocity = -40.0F;
                }
            }

            if (this.velocity < 0.0F) {
                this.velocity += 20.0F;
            } else {
                this.velocity -= 20.0F;
            }

            this.loopView.handler.sendEmptyMessage(1000);
        }
    }
}
