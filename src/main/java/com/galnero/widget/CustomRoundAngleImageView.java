/*
 * Image view that center-crops its content and clips its drawing to a rectangle with rounded
 * corners. onLayout records the measured size, and onDraw builds a path from that size and the
 * corner radius, then clips the canvas before the image is drawn. The radius defaults to 7dp in
 * pixels and can be changed with setCorner.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

public class CustomRoundAngleImageView extends AppCompatImageView {

    float width, height;
    int corner;

    /**
     * The shorter constructors chain to the three-argument one and then call init again. init
     * therefore runs more than once per construction, and every run sets the same values.
     */
    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomRoundAngleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        corner = DensityUtil.dip2px(7);
        // Before API 18, hardware-accelerated canvases do not support clipPath, so drawing falls
        // back to a software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * 给IMageView 设置 圆角半径
     * @param corner 数值越大 角度越圆
     */
    public void setCorner(float corner) {
        // The argument is in dp and stored in pixels. No redraw is requested, so the new radius
        // shows on the next draw.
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
        // Clipping is skipped for views smaller than the radius: with a radius of 21px, a 100×20
        // view draws unclipped. Each corner is a quadratic curve whose control point is the
        // rectangle's true corner, running from a point corner pixels along one edge to the same
        // distance along the next.
        if (width >= corner && height > corner) {
            Path path = new Path();
            path.moveTo(corner, 0);
            path.lineTo(width - corner, 0);
            path.quadTo(width, 0, width, corner);
            path.lineTo(width, height - corner);
            path.quadTo(width, height, width - corner, height);
            path.lineTo(corner, height);
            path.quadTo(0, height, 0, height - corner);
            path.lineTo(0, corner);
            path.quadTo(0, 0, corner, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
