/*
 * Draws the image clipped to a rounded rectangle, with a corner radius that starts at 16dp
 * converted to pixels.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

public class RoundImageView extends AppCompatImageView {

    /**
     * The constructors chain into one another and each calls init, so init may run up to three
     * times with the same result.
     */
    public RoundImageView(Context context) {
        this(context, null);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        radius = DensityUtil.dip2px(16);

    }

    /**
     * Radius in pixels; it is public and read on every draw, so a new value applies at the next
     * redraw.
     */
    public int radius;//圆角的大小

    @Override
    protected void onDraw(Canvas canvas) {
        // A new path is built on each draw, so the clip follows the view's current width and
        // height.
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());   //裁剪区域为整个视图
        path.addRoundRect(rectF, radius,radius, Path.Direction.CW);
        // The clip is applied before super.onDraw, so the image itself is cut to the rounded
        // shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
