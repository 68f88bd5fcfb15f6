/*
 * Keeps one background thread that fills the surface with the next colour of a fixed list while
 * both the running flag and a live surface hold. surfaceCreated and setRunning(true) start the
 * thread, and surfaceDestroyed or setRunning(false) end its loop at the next check. startDraw
 * never starts a second thread while one is still alive.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 电子票动态底色：运行时每 250ms 换一种颜色，表明车票页面是实时的而不是截图。
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String[] COLORS = {"#CFDCFA", "#D1F9E6", "#FDEFD2", "#EFFBDD", "#F9D6E6"};
    /**
     * Starts true, so drawing begins as soon as the surface is created.
     */
    private volatile boolean running = true;
    private boolean hasSurface = false;
    private Thread drawThread;
    private int index = 0;

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running && hasSurface) {
            startDraw();
        }
    }

    private synchronized void startDraw() {
        if (drawThread != null && drawThread.isAlive()) {
            return;
        }
        drawThread = new Thread(() -> {
            while (running && hasSurface) {
                Canvas canvas = getHolder().lockCanvas();
                // lockCanvas gives null when no surface is ready; that frame is skipped, but the
                // colour still advances.
                if (canvas != null) {
                    canvas.drawColor(Color.parseColor(COLORS[index]));
                    getHolder().unlockCanvasAndPost(canvas);
                }
                // The five colours repeat every 1.25 s.
                index = (index + 1) % COLORS.length;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        drawThread.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (running) {
            startDraw();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
