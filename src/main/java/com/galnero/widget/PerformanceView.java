/*
 * Both setters clear the stored fractions and colours, fill them again and redraw. onDraw turns
 * each fraction into an arc of a ring whose thickness is a sixth of the view's shorter side.
 * drawCircle stores one full fraction, so it yields a whole ring under any type.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring chart of a month's distribution income. Type 2 draws one whole ring in a single colour
 * (no income); type 1 draws one slice per amount, its sweep the amount's share of the total.
 */
public class PerformanceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int type;
    private final List<Float> values = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public PerformanceView(Context context) {
        this(context, null);
    }

    public PerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void drawCircle(int type, String color) {
        this.type = type;
        values.clear();
        colors.clear();
        values.add(1f);
        colors.add(Color.parseColor(color));
        invalidate();
    }

    /**
     * money and color are parallel lists; allMoney is the sum of money.
     */
    public void setCirclePercentValue(int type, List<String> money, List<String> color, int allMoney) {
        this.type = type;
        values.clear();
        colors.clear();
        for (int i = 0; i < money.size(); i++) {
            // Each amount becomes its share of allMoney; amounts must be integer text or parseInt
            // throws, and color needs at least as many entries as money.
            values.add(Integer.parseInt(money.get(i)) / (float) allMoney);
            colors.add(Color.parseColor(color.get(i)));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 6f;
        paint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke so the ring stays inside the view; 300x300 gives
        // stroke 50 and an oval from 25 to 275.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        if (type == 2 && !colors.isEmpty()) {
            paint.setColor(colors.get(0));
            canvas.drawArc(oval, 0, 360, false, paint);
            return;
        }
        // Slices start at the top and run clockwise: amounts of 30 and 70 out of 100 sweep 108°
        // and 252°, and the first ends at 18°.
        float start = -90;
        for (int i = 0; i < values.size(); i++) {
            float sweep = values.get(i) * 360;
            paint.setColor(colors.get(i));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
