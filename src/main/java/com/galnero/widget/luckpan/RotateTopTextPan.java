/*
 * Flashes the winning sector after a spin. The sector is filled alternately with its own paint and
 * a gradient, and the item's name and description are drawn along its edge. startDrawEndAnim
 * stores the vertices, index and angle, rotates the view straight to the angle, and starts a Timer
 * that raises addNum three times. Each tick calls postInvalidate from the timer thread, and onDraw
 * picks the fill from the parity of addNum. The timer is cancelled on detach, and isAnimMoving
 * reports true for as long as it exists.
 */
package com.galnero.widget.luckpan;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.galnero.R;
import com.galnero.entity.LuckPanItemBean;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RotateTopTextPan extends BaseLuckRoatView {

    public RotateTopTextPan(Context context) {
        super(context);
    }

    public RotateTopTextPan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTopTextPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Needs a non-empty list, because the item count divides 360. This also sets up the colours,
     * sizes and font of the paints that onDraw and drawText share.
     */
    public void setInitData(List<LuckPanItemBean> list) {
        if (list == null) return;
        this.listLuck = list;
        panNum = listLuck.size();

        itemPanAngel = 360 / panNum;
        halfPanAngel = itemPanAngel / 2;

        lineRadius = DensityUtil.dip2px(10);
        sizeCorner = DensityUtil.dip2px(12);//线和扇形相切距离，撑开线会变长一点，但整体是个梯形对顶点的距离不会变

        whitePaint.setColor(Color.rgb(255, 255, 255));
        yellowPaint.setColor(Color.rgb(254, 253, 217));

        paintLine.setColor(Color.rgb(255, 141, 26));
        paintLine.setStrokeWidth(lineRadius);
        paintVertices.setColor(Color.rgb(255, 205, 235));

        paintTest.setColor(Color.rgb(0, 0, 0));

        paintTopName.setColor(Color.rgb(250, 71, 0));
        paintTopName.setTextSize(Util.dip2px(context, 28));
        paintTopName.setAntiAlias(true);
        paintTopName.setFakeBoldText(true);//加粗
        paintTopName.setLetterSpacing(0.25f);
        paintTopName.setTypeface(ResourcesCompat.getFont(context, R.font.font_luck_pan));

        paintBottomName.setColor(Color.rgb(250, 71, 0));
        paintBottomName.setTextSize(Util.dip2px(context, 13.5f));
        paintBottomName.setAntiAlias(true);
        paintBottomName.setLetterSpacing(0.5f);
        invalidate();
    }

    /**
     * Stops further ticks from posting redraws once the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
    }

    protected boolean canDraw = false;//进行首次绘制判断
    protected float needMoveAngel;
    protected int luckIndex;//中奖的下标：从0开始

    /**
     * The blink counter is written on the Timer thread and read in onDraw. Even values use the
     * sector's own paint and odd values use the gradient.
     */
    private int addNum = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("测试绘制: ", "onDraw");
        if (canDraw && vertices != null && vertices.size() > 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            //宽、高
            int width = getWidth();
            int height = getHeight();
            int contentWidth = width - paddingLeft - paddingRight;
            int contentHeight = height - paddingTop - paddingBottom;

            //绘制中奖扇形和文字
            radius = Math.min(contentWidth, contentHeight) / 2;
            // The centre used below for the text and gradient is the centre of rectF.
            RectF rectF = new RectF(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
            // The gradient is built only once, using the size of the first frame. It runs from the
            // centre toward the point at the radius at 270 degrees, with that point's y scaled by
            // three quarters.
            if (animEndViewPaint == null) {
                animEndViewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                animEndViewPaint.setShader(new LinearGradient(rectF.centerX(), rectF.centerY(), calculatePointAtAngle(rectF.centerX(), rectF.centerY(), radius, 270).x, 3f * (calculatePointAtAngle(rectF.centerX(), rectF.centerY(), radius, 270).y / 4), new int[]{Color.rgb(252, 225, 194), Color.rgb(255, 186, 181)}, null, Shader.TileMode.CLAMP));
            }
            firstLeftLineStartAngel = 270 - halfPanAngel;
            float nowAngel = firstLeftLineStartAngel;
            double pointRadius1 = 0;
            for (int i = 0; i < vertices.size(); i++) {
                //偶数次用扇形原色，奇数次用渐变色，形成闪烁
                Paint paint = addNum % 2 == 0 ? getItemPaint(i) : animEndViewPaint;
                Path path = new Path();
                PointF p1;
                if (i == 0) {
                    pointRadius1 = calculateDistance(vertices.get(i).x, vertices.get(i).y, vertices.get(i).x, 0);
                }
                // Only the winning index is filled. Its outline comes from vertex 0 and nowAngel,
                // which is the top sector, and the view rotation places it over the winner.
                if (i == luckIndex) {
                    p1 = vertices.get(0);

                    float x = p1.x;
                    float y = p1.y;
                    path.moveTo(x, y);
                    path.lineTo(calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, nowAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, nowAngel).y);
                    path.quadTo(calculatePointAtAngle(p1.x, p1.y, pointRadius1, nowAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1, nowAngel).y, calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, nowAngel + 10).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, nowAngel + 10).y);
                    path.arcTo(rectF, nowAngel + 10, itemPanAngel - 20, false);
                    path.quadTo(calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, nowAngel + itemPanAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, nowAngel + itemPanAngel).y, calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, nowAngel + itemPanAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, nowAngel + itemPanAngel).y);
                    path.close();
                    canvas.drawPath(path, paint);

                    // The last number sets the offset below the path as dia divided by it. For
                    // example, with a diameter of 600, the name sits about 92 px from the path and
                    // the description about 140 px.
                    drawText(true, nowAngel, listLuck.get(i).name, radius * 2, paintTopName, canvas, rectF, 6.5f, rectF.centerX(), rectF.centerY());
                    drawText(false, nowAngel, listLuck.get(i).des, radius * 2, paintBottomName, canvas, rectF, 4.3f, rectF.centerX(), rectF.centerY());

                }
            }

            canvas.save();
        }
    }


    /**
     * Hides the drawing but leaves the timer running, so isAnimMoving can still report true until
     * its third tick.
     */
    public void clearCanvas() {
        canDraw = false;
        invalidate();
    }


    private void drawText(boolean top, float nowAngel, String name, int dia, Paint paint, Canvas canvas, RectF rectF, float size, float centerX, float centerY) {
        Path pathName = new Path();
        // useArcLine chooses between text along the sector's arc and text along the straight chord
        // between the sector's edge points.
        if (useArcLine) {
            pathName.addArc(rectF, nowAngel, itemPanAngel);
            float wordWidth = paint.measureText(name);
            // dia * PI / panNum is the arc length of one sector, and half of it marks the middle.
            // For example, a diameter of 600 with 6 items gives about 157 px. Half the text width
            // is subtracted to centre the text, except when panNum is a multiple of 4.
            canvas.drawTextOnPath(name, pathName, (float) (panNum % 4 == 0 ? dia * Math.PI / panNum / 2 : dia * Math.PI / panNum / 2 - wordWidth / 2), dia / size, paint);
        } else {
            // Both shared text paints keep this spacing for later draws, in either mode.
            paintTopName.setLetterSpacing(0.05f);
            paintBottomName.setLetterSpacing(0.05f);

            // The size passed in is replaced here, so the chord mode always uses dia / 12.5 for
            // the name and dia / 6.5 for the description.
            size = top ? 12.5f : 6.5f;
            // The chord ends are the sector edges at the full radius.
            PointF p1 = calculatePointAtAngle(centerX, centerY, dia / 2, nowAngel);
            PointF p2 = calculatePointAtAngle(centerX, centerY, dia / 2, nowAngel + itemPanAngel);
            pathName.moveTo(p1.x, p1.y);
            pathName.lineTo(p2.x, p2.y);
            float wordWidth = paint.measureText(name);
            // The offset starts from half the sector's arc length, less 5 dp and half the text
            // width, even though the path here is the shorter chord.
            canvas.drawTextOnPath(name, pathName, (float) (dia * Math.PI / panNum / 2 - DensityUtil.dip2px(5) - wordWidth / 2), dia / size, paint);
        }
    }


    /**
     * 开始动画
     *
     * @param luckIndex   中奖下标
     * @param needMoveAngel 需要旋转的角度
     * @param vertices    顶点数据
     */
    public void startDrawEndAnim(int luckIndex, float needMoveAngel, List<PointF> vertices) {
        setVisibility(VISIBLE);
        canDraw = true;
        this.vertices = vertices;
        this.luckIndex = luckIndex;
        this.needMoveAngel = needMoveAngel;
        invalidate();
        startRotate();
        startChangeTimer();
    }

    private Timer timer;

    /**
     * Each call cancels a running blink and restarts the count at 0. The first tick comes after
     * 100 ms and then every 400 ms, so the third tick, at 900 ms, cancels the timer.
     */
    private void startChangeTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            addNum = 0;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, so postInvalidate is used to get the
                    // redraw onto the UI thread.
                    addNum++;
                    postInvalidate();
                    if (addNum >= 3) {
                        Log.e("测试运动动画: ", "2动画结束");
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 100, 400);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true from startDrawEndAnim until the third tick, or until the view is detached.
     */
    public boolean isAnimMoving() {
        if (timer != null) {
            return true;
        }
        return false;
    }

    private float firstLeftLineStartAngel = 0;

    /**
     * The context must be an Activity. With a duration of 0 the view jumps straight to
     * needMoveAngel, and nothing happens if the Activity is finishing or destroyed.
     */
    protected void startRotate() {
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            //直接转到目标角度
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, needMoveAngel);
            objectAnimator.setDuration(0);
            objectAnimator.start();
        }

    }

    /**
     * Draws one closed polygon through every vertex in order, using paintVertices. pathAuto is
     * reset first so repeated calls do not stack outlines.
     */
    private void drawMoreLineView(Canvas canvas) {
        pathAuto.reset();//清空path中的内容--表示最后一个点是 一开始的点
        pathAuto.moveTo(vertices.get(0).x, vertices.get(0).y);//移动到第一个位置
        for (int i = 1; i < vertices.size(); i++) {
            pathAuto.lineTo(vertices.get(i).x, vertices.get(i).y);
        }
        pathAuto.close();//将最后点和第一个点连接起来
        canvas.drawPath(pathAuto, paintVertices);
    }

}
