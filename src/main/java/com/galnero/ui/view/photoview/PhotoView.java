/*
 * Shows a drawable fitted and centred in the view, and lets the user zoom it about the pinch point
 * and pan it while zoomed. The drawn matrix is the product of a fit matrix and a user matrix. The
 * fit matrix is recomputed whenever the drawable or the view size changes, and scale and drag
 * calls edit the user matrix. Touches go to a tap detector and to an inner detector that turns
 * them into onScale, onDrag and onFling calls back on this view.
 */
package com.galnero.ui.view.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnero.ui.view.photoview.gestures.IGestureDetector;
import com.galnero.ui.view.photoview.gestures.OnGestureListener;

/**
 * ImageView that shows its picture fitted and centred, and lets the user zoom it with two fingers
 * (1x to 3x) and move it with one. A tap is a click.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {
    /**
     * Upper bound of the user zoom; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    /**
     * Maps drawable pixels into the view, fitted and centred; only resetMatrix sets it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix in view coordinates; identity means unzoomed.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final IGestureDetector scaleDragDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture drops any zoom and is fitted again.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A size change refits and drops zoom, and it also completes a fit that was skipped
        // earlier because the view had no size yet.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Before layout the size is zero and there is nothing to fit into; setFrame calls this
        // again once the view is sized.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Reads only the user matrix's x scale, so 1 means the fitted size whatever the fit factor
     * was; translation does not change it.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event: taps become clicks, and the rest becomes scale and drag
        // calls.
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed in, a drag moves the picture rather than the pager around it.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || scaleDragDetector.isScaling());
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At the fitted size the picture does not move.
        if (getScale() > 1f) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    /**
     * A fling leaves the picture where the drag put it.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the new zoom to 1..3 and scales by the ratio about the fingers' focus: at 2.5
        // with factor 1.5, the target 3.75 is cut to 3 and the matrix is scaled by 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        // Back at 1x, any pan left over is dropped so the picture sits fitted and centred again.
        if (target == 1f) {
            suppMatrix.reset();
        }
        applyMatrix();
    }

    /**
     * Turns touches into scale, drag and fling calls.
     */
    private static class ScaleDragDetector implements IGestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector flingDetector;
        private OnGestureListener listener;
        private float lastX, lastY;
        private boolean dragging;

        ScaleDragDetector(Context context) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // listener must be set before the first touch; PhotoView sets it right after
                    // constructing this detector.
                    listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    listener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The platform detectors see every event first, so isInProgress is current when MOVE
            // is checked below.
            scaleDetector.onTouchEvent(ev);
            flingDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a single finger with no pinch in progress drags; during a pinch, the
                    // scale calls move the picture instead.
                    if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                        dragging = true;
                        listener.onDrag(ev.getX() - lastX, ev.getY() - lastY);
                    }
                    // The last position is updated even while not dragging, so a drag that follows
                    // a pinch starts from the latest point instead of jumping.
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return dragging;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
