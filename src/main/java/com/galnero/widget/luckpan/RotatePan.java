/*
 * Draws a prize wheel with one rounded wedge and two lines of text per LuckPanItemBean, and spins
 * it with a rotation animation so that a chosen item ends at the top. setInitData must come first
 * to set the item count, slice angle and paints. onDraw then sizes the wheel from the padded view,
 * stores the centre and builds the wedge paths from the vertices, so the centre is known only
 * after a first draw. startRotate spins the whole view about that centre, keeping running totals
 * so each spin continues from where the last stopped, and reports through LuckPanMoveInterface
 * when the animation ends. The context must be an Activity.
 */
package com.galnero.widget.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.galnero.R;
import com.galnero.entity.LuckPanItemBean;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;
import java.util.Random;

public class RotatePan extends BaseLuckRoatView{


    /**
     * Start angle of the slice being drawn; reset on each onDraw so slice 0 is centred at the top,
     * then advanced by one slice per item.
     */
    private int firstLeftLineStartAngel = 0;
    /**
     * Target angle of the previous spin (slice angle plus random offset), subtracted from the next
     * target so each spin turns only the difference.
     */
    private float leftMoreAngel = 0;
    /**
     * Total rotation applied over all spins; each animation starts from it so the wheel never
     * jumps back.
     */
    private long leftAllAngel = 0;
    private RectF rectF;  //画转盘的区域
    private float mRotationAngle = 0;
    /**
     * Centre of the drawing area, set in onDraw and used as the spin pivot; it stays 0 until the
     * first draw.
     */
    private float centerX = 0;
    private float centerY = 0;
    private boolean hasHitLuck = false;//是否有中奖的可能
    /**
     * Random offset in degrees added to the latest target and passed on to the callback.
     */
    private int random = 0;//随机位移的角度

    public RotatePan(Context context) {
        super(context);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置初始化参数
     * @param listLuck
     */
    public void setInitData(List<LuckPanItemBean> listLuck){
        // A null list is ignored and keeps the previous data; an empty list makes panNum 0, and
        // the integer division below throws ArithmeticException.
        if (listLuck == null) return;
        this.listLuck = listLuck;
        panNum = this.listLuck.size();
        // Integer division: 6 items give 60° slices with a 30° half, while 7 items give 51° and
        // 25°, leaving 3° of the circle unassigned.
        itemPanAngel = 360/panNum;
        halfPanAngel = itemPanAngel/2;
        //转盘节点连接线半径
        lineRadius = DensityUtil.dip2px(10);
        //转盘圆角大小
        sizeCorner = DensityUtil.dip2px(12);
        whitePaint.setColor(Color.rgb(255,255,255));
        yellowPaint.setColor(Color.rgb(254,253,217));

        paintLine.setColor(Color.rgb(255,141,26));
        paintLine.setStrokeWidth(lineRadius);
        paintVertices.setColor(Color.rgb(255,205,235));
        paintTest.setColor(Color.rgb(0,0,0));//测试颜色
        paintTopName.setColor(Color.rgb(250,71,0));
        paintTopName.setTextSize(Util.dip2px(context, 31));
        paintTopName.setAntiAlias(true);
        paintTopName.setFakeBoldText(true);
        paintTopName.setLetterSpacing(0.25f);
        paintTopName.setTypeface(ResourcesCompat.getFont(context,R.font.font_luck_pan));//设置typeface

        paintBottomName.setColor(Color.rgb(250,71,0));
        paintBottomName.setTextSize(Util.dip2px(context, 13.5f));
        paintBottomName.setAntiAlias(true);
        paintBottomName.setLetterSpacing(0.5f);

        invalidate();

    }

    /**
     * 开始旋转
     * @param rotationIndex
     */
    protected void startRotate(int rotationIndex, boolean hasHitLuck,LuckPanMoveInterface luckPanMoveInterface) {
        // A call made while the wheel is spinning is ignored rather than restarting it.
        if(mAnimator != null && mAnimator.isRunning()){
            //如果正在转就，直接返回
            return;
        }
        // Nothing spins once the Activity is finishing or destroyed; the cast fails unless the
        // context is an Activity.
        if(((Activity) context).isFinishing() || ((Activity) context).isDestroyed()){
            return;
        }
        this.hasHitLuck = hasHitLuck;
        this.luckPanMoveInterface = luckPanMoveInterface;
        // Rotating the view clockwise by (panNum - index) slices brings item index to the top,
        // where slice 0 is drawn; e.g. 6 items and index 2 give 4 × 60 = 240°.
        float targetAngel = (float) ((panNum-rotationIndex)*itemPanAngel);//需要转的目标对应的角度
        //这里加点随机---半角加随机
        try {
            // With a 30° half slice the bound is 30/3*2 = 20, so the offset is 0 to 19°; it is
            // positive only when the second draw returns 0 or 1, otherwise negative, keeping it
            // under two thirds of half a slice from the slice centre.
            random = new Random().nextInt(halfPanAngel/(3)*2) * (new Random().nextInt(20) / 2 == 0 ? 1 : -1);
        } catch (Exception e) {
            random = new Random().nextInt(halfPanAngel/(3)*2);//都是正角度
        }
        //测试专用
        Log.e("startRotate: ","luckIndex="+rotationIndex);
        Log.e("startRotate: ","传递random="+random);
        targetAngel+= random;
        // The wheel already stands at the previous target, so only the difference is needed; e.g.
        // going from 240 to 120 gives -120, and the ten full turns added below make 3480°.
        float offsetAngel = targetAngel - leftMoreAngel;
        leftMoreAngel = targetAngel;
        float finalAngel = offsetAngel+360*10;
        //以转盘中心为旋转中心
        setPivotX(centerX);
        setPivotY(centerY);
        //每次在累计角度的基础上继续旋转，确保转盘定位精确性
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", leftAllAngel, leftAllAngel + finalAngel);
        leftAllAngel += finalAngel;
        // Four seconds, speeding up and then slowing down.
        mAnimator.setDuration(4000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mRotationAngle = animatedValue;
                setRotation(mRotationAngle);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(luckPanMoveInterface != null){
                    // Checked again because the Activity may have closed during the 4 s spin.
                    if(((Activity) context).isFinishing() || ((Activity) context).isDestroyed()){
                        return;
                    }
                    Log.e("测试运动动画: ","1动画结束");
                    // Hands over the hit flag, index and random offset together with vertices,
                    // rectF and radius from the last draw.
                    luckPanMoveInterface.moveEndLuckPan(RotatePan.this.hasHitLuck,rotationIndex,random,vertices,rectF,radius);

                }

            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("测试绘制: ","onDraw");

        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        int contentWidth = this.getWidth() - paddingLeft - paddingRight;
        int contentHeight = this.getHeight() - paddingTop - paddingBottom;

        //转盘半径
        radius = Math.min(contentWidth, contentHeight) / 2 ;

        rectF = new RectF(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
        centerX = rectF.centerX();
        centerY = rectF.centerY();
        // 渐变画笔只创建一次
        if(animEndViewPaint == null){
            animEndViewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            animEndViewPaint.setShader(new LinearGradient(centerX, centerY, calculatePointAtAngle(centerX, centerY, radius, 270).x, 3 * (calculatePointAtAngle(centerX, centerY, radius, 270)).y / 4, new int[]{Color.rgb(252, 225, 194), Color.rgb(255, 186, 181)}, null, Shader.TileMode.CLAMP));
        }
        //初始化顶点
        if(vertices == null || vertices.size() == 0){
            calculateVertices();
        }

        //从左侧第一个点开始绘制
        firstLeftLineStartAngel = 270 - halfPanAngel;
        //1种定位腰长是两个点的距离
        double halfLineEdge = 0;
        //遍历顶点创建三角形
        for (int i = 0; i<vertices.size(); i++) {
            Paint paint = getItemPaint(i);
            Path path = new Path();
            //计算腰长
            if(i == 0){
                // The distance from the first vertex straight up to y = 0 serves as the edge
                // length of every slice.
                halfLineEdge = calculateDistance(vertices.get(i).x,  vertices.get(i).y,  vertices.get(i).x,  0);
            }
            path.moveTo(vertices.get(i).x,  vertices.get(i).y);//圆心总是顶点进行计算

            // Each wedge runs from its vertex along the left edge to sizeCorner short of its end,
            // rounds the corner with a quadratic curve, follows the outer arc, rounds the right
            // corner and closes back at the vertex.
            path.lineTo(calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge-sizeCorner, firstLeftLineStartAngel).x, calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge-sizeCorner, firstLeftLineStartAngel).y);//移动到左折线
            //左顶点圆弧
            path.quadTo(calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge, firstLeftLineStartAngel).x, calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge, firstLeftLineStartAngel).y, calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge + 2, firstLeftLineStartAngel + 10).x, calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge + 2, firstLeftLineStartAngel + 10).y);//移动到瓣左约束点
            // Sweeps itemPanAngel - 20 from start + 10, leaving 10° at each side for the corners;
            // with 60° slices the arc covers 250° to 290°.
            path.arcTo(rectF, firstLeftLineStartAngel + 10, itemPanAngel-20, false);
            //右顶点圆弧
            path.quadTo(calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge + 2, firstLeftLineStartAngel + itemPanAngel).x, calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge + 2, firstLeftLineStartAngel + itemPanAngel).y,calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge-sizeCorner, firstLeftLineStartAngel + itemPanAngel).x, calculatePointAtAngle(vertices.get(i).x,  vertices.get(i).y, halfLineEdge-sizeCorner, firstLeftLineStartAngel + itemPanAngel).y );//移动到瓣右折线
            path.close();
            canvas.drawPath(path, paint);

            //绘制名字，第一行：名称，第二行：描述
            //绘制某一文字，旋转的初始角度，绘制文字，圆的直径用于定位绘制的路径，字体画笔，背景画布，正方形区，占顶圆弧百分比
            float textAngel = firstLeftLineStartAngel;
            // The name sits diameter/6.5 below its path and the description diameter/4.3; e.g. a
            // 600 px diameter gives about 92 and 140 px.
            drawText(true,textAngel,listLuck.get(i).name,radius * 2,paintTopName,canvas,rectF,6.5f,centerX,centerY);
            drawText(false,textAngel,listLuck.get(i).des,radius * 2,paintBottomName,canvas,rectF,4.3f,centerX,centerY);
            firstLeftLineStartAngel += itemPanAngel;
        }

        canvas.save();
    }

    /**
     * 绘制名字
     * @param start
     * @param name
     * @param diameter
     * @param paint
     * @param canvas
     * @param rectF
     * @param dis
     * @param centerX 顶点制定位中心点
     * @param centerY
     */
    private void drawText(boolean isTop,float start, String name, int diameter, Paint paint, Canvas canvas, RectF rectF, float dis, float centerX, float centerY) {
        Path pathTextOnArc = new Path();//路径
        // Arc mode writes along the slice's part of the circle; the other mode writes along the
        // chord between the slice's two edge points.
        if (useArcLine) {//使用圆弧线条
            pathTextOnArc.addArc(rectF, start, itemPanAngel);    //绘制的路径
            float nameLength = paint.measureText(name);//文字长度短，角度小
            // Half the slice's arc length (π·d/panNum/2) marks its middle; subtracting half the
            // text width centres the text there, except when panNum is a multiple of 4, where the
            // text starts at the middle.
            canvas.drawTextOnPath(name, pathTextOnArc, (panNum % 4 == 0 ? (float) (Math.PI * diameter) / panNum / 2:(float) (Math.PI * diameter) / panNum / 2 - nameLength / 2), diameter / dis, paint);
        } else {//使用三角形直线决定文字路径
            // These calls change the shared paints, so the smaller spacing stays in effect for
            // every later draw.
            paintTopName.setLetterSpacing(0.05f);
            paintBottomName.setLetterSpacing(0.05f);
            float tuneNum = 0;
            if(isTop){
                tuneNum = 13;
            }else{
                tuneNum = 6.5f;
            }
            PointF textPoint1 = calculatePointAtAngle(centerX, centerY, diameter / 2, start );
            PointF textPoint2 = calculatePointAtAngle(centerX, centerY, diameter / 2, start + itemPanAngel);
            pathTextOnArc.moveTo(textPoint1.x, textPoint1.y);
            pathTextOnArc.lineTo(textPoint2.x, textPoint2.y);//end
            float nameLength = paint.measureText(name);//文字长度
            // The start still uses half the arc length, minus 5 dp and half the text width; the
            // top line sits diameter/13 below the chord, the bottom line diameter/6.5.
            canvas.drawTextOnPath(name, pathTextOnArc, (float) (Math.PI * diameter) / panNum / 2 - (DensityUtil.dip2px(5) + nameLength / 2), diameter / tuneNum, paint);
        }
    }

    /**
     * 画一个圆分为n部分，其中每部分一个顶点
     * @param canvas
     * @param rectF
     * @param vertices
     */
    private void drawArc(Canvas canvas, RectF rectF, int[] vertices) {
        int start = 270 - halfPanAngel;//(顺时针)，起始角度是竖直向上，不是零度
        int sweep = itemPanAngel;
        // Slice 0 gets the gradient paint, the other even indexes white and the odd ones yellow;
        // each start angle is written to the array, which must hold at least panNum entries.
        for (int i=0; i<panNum; i++ ){
            if(i == 0){
                canvas.drawArc(rectF, start, sweep, true, animEndViewPaint);
            }else if(i%2== 0){
                canvas.drawArc(rectF, start, sweep, true, whitePaint);
            }else{
                canvas.drawArc(rectF, start, sweep, true, yellowPaint);
            }
            vertices[i] = start;
            start += sweep;
        }
    }

    /**
     * 画从圆心到各个顶点的线
     * @param canvas
     * @param rectF
     * @param vertices
     */
    private void drawLine(Canvas canvas, RectF rectF, int[] vertices) {
        for (int i=0; i< vertices.length; i++ ){
            // Each line starts at half of rectF's right and bottom and reaches radius + 1 px at
            // the stored angle.
            canvas.drawLine((rectF.right / 2), rectF.bottom / 2, calculatePointAtAngle((rectF.right / 2), rectF.bottom / 2, radius + 1, vertices[i]).x, calculatePointAtAngle((rectF.right / 2), rectF.bottom / 2, radius + 1, vertices[i]).y, paintLine);
        }
    }

    /**
     * 将所有的点连接起来
     * @param canvas
     */
    private void drawMoreLineView(Canvas canvas){
        // Reset first so repeated draws do not append to the previous polygon.
        pathAuto.reset();
        pathAuto.moveTo(vertices.get(0).x, vertices.get(0).y);
        for (int i=1;i<vertices.size(); i++) {
            pathAuto.lineTo(vertices.get(i).x, vertices.get(i).y);
        }
        pathAuto.close(); //封闭路径
        canvas.drawPath(pathAuto, paintVertices);

    }


    /**
     * True only while a spin animation is running.
     */
    public boolean isAnimMoving() {
        if ((mAnimator != null) && mAnimator.isRunning() ) {
            return true;
        }
        return false;
    }

}
