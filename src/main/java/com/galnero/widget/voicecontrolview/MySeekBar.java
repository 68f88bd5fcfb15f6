/*
 * Draws a vertical volume bar: a rounded filled strip down the middle of the view, with a bitmap
 * thumb whose height follows progress. Geometry is recomputed from the measured size on every
 * draw. setProgress stores a value, expected to be 0 to 100, and requests a redraw.
 */
package com.galnero.widget.voicecontrolview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;

public class MySeekBar extends View {
    private RectF rectCircleBg;
    private RectF rectBottomBg;
    private Paint paintBottom = new Paint();
    private Paint thumbPaint = new Paint();

    private int bottomBgColor = Color.parseColor("#00ffaa");
    private float sLeft, sTop, sRight, sBottom;
    private float sWidth, sHeight, x, y;
    private float paddingTopBg = 5;

    private float mRadius;
    private Bitmap bitmap;
    private int dpCircleRadius;
    private int progress;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paintBottom.setAntiAlias(true);
        paintBottom.setColor(bottomBgColor);
        paintBottom.setStyle(Paint.Style.FILL);

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_seekbar_archor);
        dpCircleRadius = DensityUtils.dip2px(getContext(), 13);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Draws in a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();

        // mRadius is half the view width and is used below to clamp the thumb.
        mRadius = w / 2f;
        // The strip covers the middle 42% of the width, from 29% to 71%.
        sLeft = w * 0.29f;
        sRight = w * 0.71f;
        sTop = 0;
        sBottom = h;
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        x = w / 2f;
        // Progress 100 puts y at the top and 0 at the bottom. For example, progress 25 in a
        // 400px-high view gives y = 0.75 * 400 = 300.
        y = (float) (1 - (progress * 0.01)) * sHeight;

        drawBackground(canvas);
        drawCircle(canvas);
    }

    private void drawBackground(Canvas canvas) {
        rectBottomBg = new RectF(sLeft, sTop, sRight, sBottom);
        // A corner radius of half the strip width gives round ends.
        canvas.drawRoundRect(rectBottomBg, sWidth / 2, sWidth / 2, paintBottom);
    }

    private void drawCircle(Canvas canvas) {
        // y is kept between mRadius and sHeight - mRadius. With width 60 and height 400, y stays
        // within 30 to 370.
        if (y < mRadius) y = mRadius;
        if (y > sHeight - mRadius) y = sHeight - mRadius;

        //滑块图片的paint
        thumbPaint.setAntiAlias(true);

        // The thumb spans the full width (x * 2 equals w) and is 26dp high, centred on y.
        rectCircleBg = new RectF(0, y - dpCircleRadius, x * 2, y + dpCircleRadius);
        canvas.drawBitmap(bitmap, null, rectCircleBg, thumbPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
