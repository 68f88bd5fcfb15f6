package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ijkplayer video view (a native RTMP decoder and renderer, not rebuilt here): a
 * plain view that keeps the stream path and the player state its callers drive. It decodes and
 * draws nothing.
 */
public class IjkplayerVideoView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private String videoPath;
    private int state = STATE_IDLE;
    private boolean fillXY;

    public IjkplayerVideoView(Context context) {
        this(context, null);
    }

    public IjkplayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stretches the picture to the view's bounds instead of keeping its aspect ratio.
     */
    public void setFillXY(boolean fillXY) {
        this.fillXY = fillXY;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /**
     * Plays the set path; without one nothing starts.
     */
    public void start() {
        if (videoPath != null) {
            state = STATE_PLAYING;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        state = STATE_IDLE;
    }

    /**
     * Frees the player; the path must be set again before the next start.
     */
    public void release() {
        state = STATE_IDLE;
        videoPath = null;
    }

    public void reset() {
        release();
    }

    /**
     * A fresh drawing surface for the next stream after release.
     */
    public void creatNewSerfuceView() {
        removeAllViews();
    }
}
