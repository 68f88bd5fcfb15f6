package com.galnero.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One node of a horizontal step bar: a dot with its name under it and the line halves to the
 * previous and next node. The row holds stepCount nodes, each one stepCount-th of the screen wide.
 */
public class AuditProgressView extends View {
    private static final int DONE_COLOR = Color.rgb(0x00, 0xC4, 0x83);
    private static final int TODO_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount = 1;
    private boolean isCurrentComplete, isNextComplete, isFirstStep, isLastStep;
    private String text = "";

    public AuditProgressView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        requestLayout();
    }

    public void setIsCurrentComplete(boolean isCurrentComplete) {
        this.isCurrentComplete = isCurrentComplete;
        invalidate();
    }

    public void setIsNextComplete(boolean isNextComplete) {
        this.isNextComplete = isNextComplete;
        invalidate();
    }

    public void setIsFirstStep(boolean isFirstStep) {
        this.isFirstStep = isFirstStep;
        invalidate();
    }

    public void setIsLastStep(boolean isLastStep) {
        this.isLastStep = isLastStep;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getResources().getDisplayMetrics().widthPixels / stepCount, (int) (48 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 5 * density;
        float cx = getWidth() / 2f;
        float cy = 14 * density;
        paint.setStrokeWidth(2 * density);
        if (!isFirstStep) {
            paint.setColor(isCurrentComplete ? DONE_COLOR : TODO_COLOR);
            canvas.drawLine(0, cy, cx, cy, paint);
        }
        if (!isLastStep) {
            paint.setColor(isNextComplete ? DONE_COLOR : TODO_COLOR);
            canvas.drawLine(cx, cy, getWidth(), cy, paint);
        }
        paint.setColor(isCurrentComplete ? DONE_COLOR : TODO_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(isCurrentComplete ? DONE_COLOR : Color.rgb(0x99, 0x99, 0x99));
        canvas.drawText(text, cx, getHeight() - 8 * density, paint);
    }
}
