/*
 * Traces the outline of the winning sector with up to four small ball bitmaps that follow each
 * other around it once a spin has landed. startDrawEndAnim builds one closed path from vertex 0
 * and the sector angles, measures it, and sets a per-frame step of one fifty-fifth of its length.
 * Each onDraw then moves every active ball forward by that step and calls invalidate to ask for
 * the next frame, so the animation drives itself. When it finishes, the callback fires once.
 * clearCanvas puts the counters back to their starting values for the next run.
 */
package com.galnero.widget.luckpan;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galnero.R;
import com.galnero.entity.LuckPanItemBean;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

public class RotateTopDollPan extends BaseLuckRoatView {

    public RotateTopDollPan(Context context) {
        super(context);
    }

    public RotateTopDollPan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTopDollPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Needs a non-empty list, because the item count divides 360. With 6 items each sector spans
     * 60 degrees, and the half angle of 30 centres the traced sector on 270 degrees, which is
     * straight up in Canvas angles.
     */
    public void setInitData(List<LuckPanItemBean> list) {
        if (list == null) return;
        this.listLuck = list;
        panNum = listLuck.size();

        itemPanAngel = 360 / panNum;
        halfPanAngel = itemPanAngel / 2;

        lineRadius = DensityUtil.dip2px(10);
        sizeCorner = DensityUtil.dip2px(12);//线和扇形相切距离，撑开线会变长一点，但整体是个梯形对顶点的距离不会变
        paintTest = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paintTest.setColor(Color.rgb(255, 255, 255));

        animEndViewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animEndViewPaint.setColor(Color.rgb(0, 0, 0));
        animEndViewPaint.setStyle(Paint.Style.STROKE);

        invalidate();
    }

    protected boolean canDraw = false;//进行首次绘制判断
    protected boolean hasNotify = false;//是否已经回调过绘制结束
    protected float needMoveAngel;
    protected int luckIndex;//中奖的下标：从0开始
    private RectF rectF;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until startDrawEndAnim has built the path and set canDraw.
        if (canDraw && vertices != null && vertices.size() > 0) {
            if (pathItem != null) {
                if (mDistance1 < mPathLength) {
                    // getPosTan gives the point and unit tangent at a distance along the path.
                    // PathMeasure pins any distance outside 0 to length, so a ball whose counter
                    // is still negative sits at the path start.
                    mPathMeasure.getPosTan(mDistance1 % mPathLength, mPos1, mTan1);
                    // atan2 turns the tangent into a heading in degrees, so the bitmap faces along
                    // the path.
                    float degrees = (float) (Math.atan2(mTan1[1], mTan1[0]) * 180.0 / Math.PI);
                    mMatrix.reset();
                    // The bitmap is first rotated about its own centre, and then that centre is
                    // moved onto the path point. Reversing the order would swing the bitmap around
                    // the canvas origin.
                    mMatrix.postRotate(degrees, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
                    mMatrix.postTranslate(mPos1[0] - mBitmap.getWidth() / 2, mPos1[1] - mBitmap.getHeight() / 2);
                    canvas.drawBitmap(mBitmap, mMatrix, null);
                    mDistance1 += addNum;
                }

                // Each later ball starts only once the ball ahead has covered a quarter of the
                // path, and its counter starts further below zero. For example, a length of 1100
                // gives a step of 20: ball 2 appears once ball 1 reaches 275, then stays pinned at
                // the start for five frames (-100 up to -20).
                if (mDistance2 < mPathLength && mDistance1 >= mPathLength / 4) {
                    mPathMeasure.getPosTan(mDistance2 % mPathLength, mPos2, mTan2);
                    float degrees = (float) (Math.atan2(mTan2[1], mTan2[0]) * 180.0 / Math.PI);
                    mMatrix.reset();
                    mMatrix.postRotate(degrees, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
                    mMatrix.postTranslate(mPos2[0] - mBitmap.getWidth() / 2, mPos2[1] - mBitmap.getHeight() / 2);
                    canvas.drawBitmap(mBitmap, mMatrix, null);
                    mDistance2 += addNum;
                }

                if (mDistance3 < mPathLength && mDistance2 >= mPathLength / 4) {
                    mPathMeasure.getPosTan(mDistance3 % mPathLength, mPos3, mTan3);
                    float degrees = (float) (Math.atan2(mTan3[1], mTan3[0]) * 180.0 / Math.PI);
                    mMatrix.reset();
                    mMatrix.postRotate(degrees, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
                    mMatrix.postTranslate(mPos3[0] - mBitmap.getWidth() / 2, mPos3[1] - mBitmap.getHeight() / 2);
                    canvas.drawBitmap(mBitmap, mMatrix, null);
                    mDistance3 += addNum;
                }

                if (mDistance4 < mPathLength && mDistance3 >= mPathLength / 4) {
                    mPathMeasure.getPosTan(mDistance4 % mPathLength, mPos4, mTan4);
                    float degrees = (float) (Math.atan2(mTan4[1], mTan4[0]) * 180.0 / Math.PI);
                    mMatrix.reset();
                    mMatrix.postRotate(degrees, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
                    mMatrix.postTranslate(mPos4[0] - mBitmap.getWidth() / 2, mPos4[1] - mBitmap.getHeight() / 2);
                    canvas.drawBitmap(mBitmap, mMatrix, null);
                    mDistance4 += addNum;
                }

                // While ball 1, 2 or 4 is short of the end, invalidate asks for another frame, so
                // the pace is one step per drawn frame.
                if ((mDistance1 < mPathLength) || (mDistance2 < mPathLength) || (mDistance4 < mPathLength)) {
                    isAnimDrawing = true;
                    invalidate();
                } else {
                    //动画结束
                    Log.e("测试运动动画: ", "3动画结束");
                    isAnimDrawing = false;
                    // onDraw keeps running after the end, for example on any later redraw, so
                    // hasNotify limits the callback to one call until clearCanvas resets the flag.
                    if (drawDollEndCallback != null && !hasNotify) {
                        hasNotify = true;
                        drawDollEndCallback.drawDollEnd();
                    }
                }
            }
        }
    }

    /**
     * Call this between runs: startDrawEndAnim resets the path length and step but not the
     * distances or hasNotify. Without it, the balls stay at the end and the callback does not fire
     * again. The zero length and step also stop any ball from advancing.
     */
    public void clearCanvas() {
        canDraw = false;
        hasNotify = false;
        isAnimDrawing = false;
        addNum = 0f;
        mDistance1 = 0;
        mPathLength = 0;
        mDistance2 = -100;
        mDistance3 = -200;
        mDistance4 = -300;
        invalidate();
    }


    /**
     * rectF is the bounding box for the arc part of the path. vertices must hold at least the
     * centre point at index 0.
     */
    public void startDrawEndAnim(int luckIndex, float needMoveAngel, List<PointF> vertices, RectF rectF, int radius, drawDollEndCallback drawDollEndCallback) {
        setVisibility(VISIBLE);
        this.rectF = rectF;
        this.radius = radius;
        this.vertices = vertices;
        this.luckIndex = luckIndex;
        this.needMoveAngel = needMoveAngel;
        this.drawDollEndCallback = drawDollEndCallback;

        double pointRadius1 = 0;
        // The loop only decides whether the path gets built. Its shape always comes from vertex 0
        // and the top sector angles, never from i, and the later view rotation carries it over the
        // winning sector.
        for (int i = 0; i < vertices.size(); i++) {

            if (i == 0) {
                // This is the gap from vertex 0 straight up to y = 0, used as the radius that the
                // rounded corners are measured against.
                pointRadius1 = calculateDistance(vertices.get(i).x, vertices.get(i).y, vertices.get(i).x, 0);

            }
            if (i == luckIndex) {
                pathItem = new Path();

                PointF p1 = vertices.get(0);
                float x = p1.x;
                float y = p1.y;
                pathItem.moveTo(x, y);
                // With 6 items the outline runs like this: a line from vertex 0 toward 240 degrees
                // that stops sizeCorner short of that radius, then a curve through the full-radius
                // point to 250 degrees, then a rectF arc from 250 to 290 (a sweep of 60 - 20),
                // then a curve down to 300 degrees, and finally close back to vertex 0.
                pathItem.lineTo(calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, 270 - halfPanAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, 270 - halfPanAngel).y);
                pathItem.quadTo(calculatePointAtAngle(p1.x, p1.y, pointRadius1, 270 - halfPanAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1, 270 - halfPanAngel).y, calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, (270 - halfPanAngel) + 10).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, (270 - halfPanAngel) + 10).y);
                pathItem.arcTo(rectF,  (270 - halfPanAngel)+10, itemPanAngel-20,false);
                pathItem.quadTo(calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, (270 - halfPanAngel) + itemPanAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 + 2, (270 - halfPanAngel) + itemPanAngel).y, calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, (270 - halfPanAngel) + itemPanAngel).x, calculatePointAtAngle(p1.x, p1.y, pointRadius1 - sizeCorner, (270 - halfPanAngel) + itemPanAngel).y);

                pathItem.close();

                break;
            }
        }


        //设置PathMeasure
        mPathMeasure = new PathMeasure(pathItem, false);
        mPathLength = mPathMeasure.getLength();

        // Tying the step to the length makes ball 1 take 55 frames to go round, whatever the size
        // of the sector.
        addNum = mPathLength / 55;
        //初始化位图这里我直接使用一个形状转化为位图的形式，大家也可以直接使用一张png格式的图片
        mBitmap = shapeToBitmap(getContext(),
                R.drawable.gradient_ball,
                DensityUtil.dip2px(10),
                DensityUtil.dip2px(10));
        //初始化Matrix
        mMatrix = new Matrix();
        //初始化位置与夹角
        mPos1 = new float[2];
        mTan1 = new float[2];
        mPos2 = new float[2];
        mTan2 = new float[2];
        mPos3 = new float[2];
        mTan3 = new float[2];
        mPos4 = new float[2];
        mTan4 = new float[2];

        // This is set only after the bitmap, matrix and arrays exist, because onDraw uses them as
        // soon as canDraw is true.
        canDraw = true;
        invalidate();
        startRotate();
    }

    /**
     * 把一个形状drawable转换为位图
     *
     * @param context  上下文
     * @param resource 形状drawableId
     * @param width    转换位图的宽
     * @param height   转换位图的高
     * @return 位图
     */
    public static Bitmap shapeToBitmap(Context context, int resource, int width, int height) {
        // The width and height must be positive, since createBitmap rejects a zero size. The view
        // is measured to exactly that size, laid out at the origin, and drawn into a new ARGB_8888
        // bitmap.
        View view = new View(context);
        view.setBackgroundResource(resource);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(),  view.getMeasuredHeight());
        //生成一个空的位图，为他添加内容展示出来
        Bitmap mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        //将view的展示内容添加到画布上
        view.draw(new Canvas(mBitmap));
        return mBitmap;
    }

    /**
     * The context must be an Activity. With a duration of 0 the rotation jumps straight to
     * needMoveAngel, and it is skipped if the Activity is finishing or destroyed.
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
     * 是否正在绘制结束动画
     */
    private boolean isAnimDrawing = false;

    /**
     * Returns true while onDraw is still requesting frames for the trace, and false once it ends
     * or after clearCanvas.
     */
    public boolean isAnimMoving() {
        if (isAnimDrawing) {
            return true;
        }
        return false;
    }

    private Bitmap mBitmap;  //图标
    private PathMeasure mPathMeasure;
    private Matrix mMatrix;
    private float mPathLength;
    private float[] mPos1;//位置
    private float[] mTan1;//切线
    private float[] mPos2;//位置
    private float[] mTan2;//切线
    private float[] mPos3;//位置
    private float[] mTan3;//切线
    private float[] mPos4;//位置
    private float[] mTan4;//切线
    private Path pathItem;

    //默认值为0表示从路径的起点开始执行动画
    private float mDistance1 = 0;
    /**
     * The staggered negative starts keep balls 2 to 4 behind ball 1 even after their quarter-path
     * gate opens.
     */
    private float mDistance2 = -100;
    private float mDistance3 = -200;
    private float mDistance4 = -300;
    /**
     * This is the distance added per drawn frame. At 0 no ball moves.
     */
    private float addNum = 0;

    private drawDollEndCallback drawDollEndCallback;

    public interface drawDollEndCallback {
        void drawDollEnd();
    }


}
