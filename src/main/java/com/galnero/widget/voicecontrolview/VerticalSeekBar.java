/*
 * A SeekBar made vertical by swapping width and height in the measure and size callbacks and
 * rotating the canvas before the parent draws. Touch handling is replaced: progress comes from the
 * touch's y position, with the top as max. Events go to one SelfSeekBarChangeListener rather than
 * the standard change listener. progressValue holds the last value set by touch or by
 * selfSetProgress.
 */
package com.galnero.widget.voicecontrolview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 竖向的 SeekBar,按触摸的纵坐标计算进度
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * Only one listener is held; each addSeekBarChangeListener call replaces the previous one.
     */
    private SelfSeekBarChangeListener selfSeekBarChangeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public void addSeekBarChangeListener(SelfSeekBarChangeListener selfSeekBarChangeListener) {
        this.selfSeekBarChangeListener = selfSeekBarChangeListener;
    }

    /**
     * 交换宽高后交给父类处理
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height and width are passed swapped, so the parent lays out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }


    /**
     * 交换宽高进行测量
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * 旋转-90度
     */
    @Override
    protected void onDraw(Canvas c) {
        // After the -90 degree rotation, translating by -height brings the parent's horizontal
        // drawing back into view as a vertical bar whose start is at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * Kept apart from the parent's progress; getProgressValue returns this value.
     */
    int progressValue = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            // While disabled, touches are not consumed and nothing changes.
            return false;
        }
        switch (event.getAction()) {
            // There is no break here, so a down event falls through to the move handling and a tap
            // also sets progress.
            case MotionEvent.ACTION_DOWN:
                if (selfSeekBarChangeListener != null) {
                    selfSeekBarChangeListener.onStartTrackingTouch(this);
                }
            case MotionEvent.ACTION_MOVE:
                // With max 100 and height 200, a touch at y = 50 gives 100 - 25 = 75. Touches
                // above or below the view go past max or below 0 and are clamped on the next
                // lines.
                progressValue = this.getMax() - (int) (this.getMax() * event.getY() / this.getHeight());
                if (progressValue < 0) progressValue = 0;       //限定区间
                else if (progressValue > getMax()) progressValue = getMax();

                this.setProgress(progressValue);

                // Repeats the size callback with the current size, so the parent lays out its
                // drawables again for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (selfSeekBarChangeListener != null) {
                    // Touch changes always report fromUser as true.
                    selfSeekBarChangeListener.onProgressChanged(this, progressValue, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selfSeekBarChangeListener != null) {
                    selfSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }

        // Every event is consumed while the view is enabled, so the view receives the whole
        // gesture.
        return true;
    }

    /**
     * Sets progress from code without calling the listener. Unlike touch input, the value is
     * stored here as passed, with no clamp to 0..max.
     */
    public void selfSetProgress(int progressValue) {
        this.progressValue = progressValue;
        setProgress(progressValue);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public int getProgressValue() {
        return progressValue;
    }

    public interface SelfSeekBarChangeListener {
        void onStopTrackingTouch(AppCompatSeekBar seekBar);

        void onProgressChanged(AppCompatSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(AppCompatSeekBar seekBar);
    }
}
