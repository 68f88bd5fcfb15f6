/*
 * Draws a column of rows from arrayList with the selected row between two lines in the middle,
 * scrolled by totalScrollY relative to row positon. Drags add to totalScrollY directly. A fling or
 * moveToTop runs a timer task every 10 ms. A drag released without a fling is aligned by
 * smoothScroll, which snaps to the nearest row and hands a message to handler. Row indices wrap
 * around while isLoop is set and are clamped to the ends otherwise; each draw recomputes
 * selectedItem from the scroll.
 */
package com.galnero.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 滚轮选择控件：竖向滚动的一列文字，中间一行为选中项，松手后对齐到最近的一行并回调
 * {@link LoopListener#onItemSelect(int)}。默认首尾相接循环滚动，setNotLoop 后停在两端。
 * totalScrollY 是相对 positon 一行的滚动距离（向下翻为正），一行高 lineSpacingMultiplier * maxTextHeight。
 */
public class LoopView extends View {
    /**
     * Rows that fit in the measured height.
     */
    private static final int ITEMS_VISIBLE = 7;

    final MessageHandler handler = new MessageHandler(this);
    ArrayList arrayList;
    LoopListener loopListener;
    int totalScrollY;
    boolean isLoop = true;
    /**
     * Row from which totalScrollY is measured; setPosition moves it and clears the scroll.
     */
    int positon;
    float lineSpacingMultiplier = 2.0F;
    int maxTextHeight;
    private int maxTextWidth;
    /**
     * Index of the row in the middle, rewritten by every draw and by smoothScroll.
     */
    private int selectedItem;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float textSize;
    private int gravityType;
    private float widthFactor = 1.0F;
    private Timer timer;
    private final GestureDetector gestureDetector;

    private int spanCenterColor;
    private int spanOuterColor;
    private int spanStart;
    private int spanEnd;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outerPaint.setColor(0xFFAFAFAF);
        centerPaint.setColor(0xFF313131);
        linePaint.setColor(0xFFD5D5D5);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops any fling or moveToTop in progress.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so the rows move up and later
                // indices reach the middle.
                totalScrollY += (int) distanceY;
                if (!isLoop) {
                    // Without looping, the scroll stops at the first and last rows.
                    clampScroll();
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Cancelling first keeps only one timer task scrolling at a time.
                cancelTimer();
                timer = new Timer();
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0L, 10L);
                return true;
            }
        });
    }

    public void setListener(LoopListener listener) {
        this.loopListener = listener;
    }

    public void setArrayList(ArrayList list) {
        this.arrayList = list;
        measureText();
        requestLayout();
        invalidate();
    }

    public void setPosition(int position) {
        cancelTimer();
        this.positon = position;
        this.selectedItem = position;
        this.totalScrollY = 0;
        invalidate();
    }

    public void setTextSize(float size) {
        // The size is in sp: 16 at a scaled density of 2 gives 32 px. The paints must be set
        // before measureText uses them.
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        outerPaint.setTextSize(textSize);
        centerPaint.setTextSize(textSize);
        measureText();
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    /**
     * 0 centres each row, 1 aligns it to the right edge, any other value to the left edge.
     */
    public void setGravityType(int gravityType) {
        this.gravityType = gravityType;
        invalidate();
    }

    /**
     * The view's width, when the layout leaves it open, is the widest row times this factor.
     */
    public void setWidthFactor(float widthFactor) {
        this.widthFactor = widthFactor;
        requestLayout();
    }

    /**
     * Draws characters start to end of every row in centerColor (selected row) or outerColor.
     */
    public void setSpannableStringColor(int centerColor, int outerColor, int start, int end, int flags) {
        this.spanCenterColor = centerColor;
        this.spanOuterColor = outerColor;
        this.spanStart = start;
        this.spanEnd = end;
        invalidate();
    }

    /**
     * Scrolls back to the first row.
     */
    public void moveToTop() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new MyTimerTask(this, 0, timer), 0L, 10L);
    }

    static int getSelectedItem(LoopView loopView) {
        return loopView.selectedItem;
    }

    /**
     * Aligns the wheel to the nearest row, then reports it.
     */
    static void smoothScroll(LoopView loopView) {
        float itemHeight = loopView.itemHeight();
        if (itemHeight > 0 && loopView.arrayList != null && !loopView.arrayList.isEmpty()) {
            // Snaps to the nearest whole row: with a 40 px row, 55 becomes 40 and -55 becomes -40.
            // selectedItem is then the row one past positon or one before it.
            loopView.totalScrollY = (int) (Math.round(loopView.totalScrollY / itemHeight) * itemHeight);
            loopView.selectedItem = loopView.itemAt(loopView.positon + (int) (loopView.totalScrollY / itemHeight));
        }
        loopView.invalidate();
        // Message 3000 goes to handler after 10 ms, whether or not there were rows to snap.
        loopView.handler.sendEmptyMessageDelayed(3000, 10L);
    }

    void onItemSelected() {
        if (loopListener != null) {
            // The listener is reached only through a LoopRunnable posted 200 ms later, and only
            // when one is set.
            postDelayed(new LoopRunnable(this), 200L);
        }
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    private int itemAt(int index) {
        int size = arrayList.size();
        // The double modulo keeps negatives in range: with 5 rows, -1 gives 4 and 7 gives 2.
        // Without looping, -1 gives 0 and 7 gives 4. Callers check for an empty list first, since
        // size 0 would divide by zero.
        return isLoop ? ((index % size) + size) % size : Math.max(0, Math.min(index, size - 1));
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void clampScroll() {
        int size = arrayList == null ? 0 : arrayList.size();
        float itemHeight = itemHeight();
        // Keeps the scroll between row 0 and the last row: with positon 2, 5 rows and 40 px rows,
        // it stays within -80 and 80.
        totalScrollY = (int) Math.max(-positon * itemHeight, Math.min(totalScrollY, (size - 1 - positon) * itemHeight));
    }

    private void measureText() {
        Rect rect = new Rect();
        // Row height comes from a fixed two-character sample rather than from the items, so every
        // row is equally tall.
        centerPaint.getTextBounds("\u661f\u671f", 0, 2, rect);
        maxTextHeight = rect.height();
        maxTextWidth = 0;
        if (arrayList != null) {
            for (Object item : arrayList) {
                maxTextWidth = Math.max(maxTextWidth, (int) centerPaint.measureText(String.valueOf(item)));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (maxTextWidth * widthFactor) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Asks for exactly seven rows, e.g. 7 × 2 × 20 px text = 280 px, unless the layout fixes
        // or caps the size.
        int height = resolveSize((int) (itemHeight() * ITEMS_VISIBLE), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = arrayList == null ? 0 : arrayList.size();
        float itemHeight = itemHeight();
        if (size == 0 || itemHeight <= 0) {
            return;
        }
        // Splits the scroll into whole rows and a remainder that both keep its sign: 50 over a 40
        // px row gives one row and 10 px.
        int change = (int) (totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        int center = positon + change;
        selectedItem = itemAt(center);
        float centerTop = (getHeight() - itemHeight) / 2;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        // Nine rows, from four above to four below the middle, so partly shown rows at the edges
        // are drawn too.
        for (int i = -ITEMS_VISIBLE / 2 - 1; i <= ITEMS_VISIBLE / 2 + 1; i++) {
            int index = center + i;
            if (!isLoop && (index < 0 || index >= size)) {
                continue;
            }
            index = itemAt(index);
            float top = centerTop + i * itemHeight - offset;
            // The row whose midpoint lies between the two lines is drawn in the centre paint.
            boolean isCenter = top + itemHeight / 2 > centerTop && top + itemHeight / 2 <= centerTop + itemHeight;
            // Setting the baseline half the text height below the row's midpoint centres the text
            // vertically.
            drawItem(canvas, String.valueOf(arrayList.get(index)), top + (itemHeight + maxTextHeight) / 2, isCenter);
        }
    }

    private void drawItem(Canvas canvas, String text, float baseline, boolean isCenter) {
        Paint paint = isCenter ? centerPaint : outerPaint;
        float textWidth = paint.measureText(text);
        float x;
        if (gravityType == 0) {
            x = (getWidth() - textWidth) / 2;
        } else if (gravityType == 1) {
            x = getWidth() - getPaddingRight() - textWidth;
        } else {
            x = getPaddingLeft();
        }
        canvas.drawText(text, x, baseline, paint);
        // The span is redrawn over the row only when the row is long enough to hold it; it starts
        // after the width of the text before spanStart.
        if (spanEnd > spanStart && text.length() >= spanEnd) {
            int color = paint.getColor();
            paint.setColor(isCenter ? spanCenterColor : spanOuterColor);
            canvas.drawText(text, spanStart, spanEnd, x + paint.measureText(text, 0, spanStart), baseline, paint);
            // The paint is shared by all rows, so its colour is put back.
            paint.setColor(color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // A fling has already started its timer by the time UP is handled here, so only a drag
        // released without a fling is snapped.
        if (event.getAction() == MotionEvent.ACTION_UP && timer == null) {
            smoothScroll(this);
        }
        return handled || super.onTouchEvent(event);
    }
}
