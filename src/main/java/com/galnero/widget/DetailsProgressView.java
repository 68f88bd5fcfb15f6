/*
 * Draws six dots spread evenly along the view's middle and joined by lines. setProCurrent stores
 * how many are coloured and redraws, and onDraw sizes everything from the view's height and width.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The steps of a charter order as dots on a line; the steps up to the current one are marked.
 */
public class DetailsProgressView extends View {
    private static final int STEPS = 6;
    private static final int DONE_COLOR = Color.rgb(0x00, 0xC4, 0x83);
    private static final int TODO_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int proCurrent;

    public DetailsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks steps 1 to proCurrent (1 to 6).
     */
    public void setProCurrent(int proCurrent) {
        this.proCurrent = proCurrent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float cy = getHeight() / 2f;
        // Dot centres run from radius to width minus radius; a 500x40 view gives radius 10 and
        // centres 96 px apart at 10, 106 … 490.
        float step = (getWidth() - 2 * radius) / (STEPS - 1);
        paint.setStrokeWidth(radius / 2);
        for (int i = 0; i < STEPS; i++) {
            float cx = radius + i * step;
            // The line into dot i takes dot i's colour, so a segment turns green with the step it
            // leads to, and 0 leaves everything grey.
            paint.setColor(i < proCurrent ? DONE_COLOR : TODO_COLOR);
            if (i > 0) {
                canvas.drawLine(cx - step, cy, cx, cy, paint);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
