/*
 * Draws an image with only its top two corners rounded, by clipping the canvas before the image is
 * drawn. The radius defaults to 7 dp converted to pixels and can be changed with setCorner.
 * onLayout records the view size, and onDraw uses it to build the clip path.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

/**
 * 顶部圆角的图片
 */
public class TopRoundAngleImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Corner radius in pixels, converted from a dp value through DensityUtil.
     */
    int corner;
    float width, height;

    public TopRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public TopRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public TopRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        corner = DensityUtil.dip2px(7);
        // Below API 18, clipPath is not supported with hardware acceleration, so the view falls
        // back to a software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Takes dp; the new radius applies from the next draw, since no invalidate is requested here.
     */
    public void setCorner(float corner) {
        this.corner = DensityUtil.dip2px(corner);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips only when the view is at least one radius wide and taller than one radius. Example
        // with width 100 and corner 14: the path runs along the top from x=14 to 86, curves to
        // (100,14), goes down the right side, across the bottom and up the left to y=14, then
        // curves back to (14,0).
        if (width >= corner && height > corner) {
            int w = this.corner;
            float x1 = width - this.corner;
            final Path path = new Path();
            path.moveTo(w, 0);
            path.lineTo(x1, 0);
            path.quadTo(width, 0, width, this.corner);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, this.corner);
            path.quadTo(0, 0, corner, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
