// Stand-in replacement for wheelview 4.x: a vertical wheel of text items; dragging or flinging turns it, it settles on one item between two divider lines and reports that index.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /**
     * Only FILL exists here; the library's enum also has WRAP, whose dividers span just the text
     * width.
     */
    public enum DividerType {
        FILL
    }

    /**
     * Five rows show here; the library's wheel shows more by default and lets setItemsVisibleCount
     * change that.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private boolean centerLabel = true;
    private String label;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int textXOffset;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    /** Scroll position in pixels: item i is centred at i * itemHeight. */
    private float position;
    private float lastY, downY;
    private boolean userMoved;
    /** The wheel moves after the user let go and reports where it stops. */
    private boolean turning;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    // ---- the members the app calls ----

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
        requestLayout();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        turning = false;
        position = index * itemHeight();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** true: the label shows only beside the centre item; false: beside every item. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        int index = getCurrentItem();
        lineSpacingMultiplier = multiplier;
        setCurrentItem(index);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // ---- used by the pickers ----

    public void setTextSize(float sp) {
        int index = getCurrentItem();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        setCurrentItem(index);
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextXOffset(int dp) {
        textXOffset = (int) (dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position / itemHeight());
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    // ---- drawing ----

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** One row: the text's line height (about 1.2 times its size) times the spacing multiplier. */
    private float itemHeight() {
        return textPaint.getTextSize() * 1.2f * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2, bottom = centerY + itemHeight / 2;
        if (dividerType == DividerType.FILL) {
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
        }
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = (int) Math.floor(position / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = cyclic ? Math.floorMod(i, count) : i;
            if (index < 0 || index >= count) {
                continue;
            }
            // Rows are flat and evenly spaced here, fading with distance from the centre; the
            // library draws them as on a turning drum, squeezed toward the edges.
            float y = centerY + i * itemHeight - position;
            boolean centre = y > top && y <= bottom;
            String text = String.valueOf(adapter.getItem(index));
            if (label != null && (centre || !centerLabel)) {
                text += label;
            }
            textPaint.setColor(centre ? textColorCenter : textColorOut);
            textPaint.setAlpha(centre ? 255 : (int) (255 * Math.max(0.3f, 1 - Math.abs(y - centerY) / getHeight())));
            canvas.drawText(text, getWidth() / 2f + textXOffset, y + baseline, textPaint);
        }
    }

    // ---- turning ----

    private float minPosition() {
        return cyclic ? -Float.MAX_VALUE / 4 : 0;
    }

    private float maxPosition() {
        return cyclic ? Float.MAX_VALUE / 4 : Math.max(0, count() - 1) * itemHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                turning = false;
                lastY = downY = event.getY();
                userMoved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                userMoved |= Math.abs(event.getY() - downY) > touchSlop;
                position = Math.max(minPosition() - itemHeight(), Math.min(maxPosition() + itemHeight(), position + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!userMoved) {
                    // A tap above or below the centre turns the wheel to the tapped item.
                    turnTo(Math.round((position + event.getY() - getHeight() / 2f) / itemHeight()));
                } else if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    turning = true;
                    scroller.fling(0, (int) position, 0, (int) -velocity, 0, 0,
                            (int) Math.max(Integer.MIN_VALUE / 2, minPosition()), (int) Math.min(Integer.MAX_VALUE / 2, maxPosition()));
                    postInvalidateOnAnimation();
                } else {
                    turnTo(Math.round(position / itemHeight()));
                }
                break;
        }
        return true;
    }

    private void turnTo(int item) {
        if (!cyclic) {
            item = Math.max(0, Math.min(count() - 1, item));
        }
        turning = true;
        scroller.startScroll(0, (int) position, 0, Math.round(item * itemHeight() - position), 250);
        postInvalidateOnAnimation();
    }

    /** Moves with the scroller; once it stops, snaps to the nearest item and reports it. */
    @Override
    public void computeScroll() {
        if (!turning) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY();
            invalidate();
            if (!scroller.isFinished()) {
                return;
            }
        }
        int item = Math.round(position / itemHeight());
        if (!cyclic) {
            item = Math.max(0, Math.min(count() - 1, item));
        }
        if (Math.abs(item * itemHeight() - position) >= 1) {
            turnTo(item);
            return;
        }
        position = item * itemHeight();
        turning = false;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(getCurrentItem());
        }
    }
}
