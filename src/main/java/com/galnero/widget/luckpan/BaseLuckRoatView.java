/*
 * Abstract base for wheel views. It gives its subclasses shared paints, item data, geometry fields
 * and an end-of-spin callback type, and supplies the math they draw with. The view always measures
 * itself as a square. Its helpers compute regular-polygon vertices, points at an angle, distances
 * between points and alternating segment paints. calculateVertices reads panNum, lineRadius and
 * the laid-out size, so it only gives useful points once those are set and layout has run.
 */
package com.galnero.widget.luckpan;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnero.entity.LuckPanItemBean;
import com.galnero.utils.Apputils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLuckRoatView extends View {
    ///界面白色的paint
    protected Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ///界面黄色的paint
    protected Paint yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //文字paint
    protected Paint paintTopName = new Paint(Paint.ANTI_ALIAS_FLAG),paintBottomName = new Paint(Paint.ANTI_ALIAS_FLAG),
            paintLine = new Paint(Paint.ANTI_ALIAS_FLAG),paintVertices = new Paint(Paint.ANTI_ALIAS_FLAG),
            paintTest = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected LuckPanMoveInterface luckPanMoveInterface;
    /**
     * Screen size in pixels from the display metrics, read once in the constructor.
     */
    protected int screeHeight;
    protected int screenWidth;
    protected int lineRadius = 0;
    protected int sizeCorner = 0;
    protected int panNum = 0;//条目数
    protected int radius = 0;//半径
    protected List<LuckPanItemBean> listLuck;
    protected int halfPanAngel,itemPanAngel;//单块夹角的一半、单块夹角
    protected List<PointF> vertices = new ArrayList<>();
    protected ObjectAnimator mAnimator;
    protected final Path pathAuto = new Path();
    protected boolean useArcLine = false;//使用弧形
    protected Context context;//上下文
    protected Paint animEndViewPaint;

    public BaseLuckRoatView(Context context) {
        this(context,null);
    }

    public BaseLuckRoatView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseLuckRoatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screeHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side is the smaller screen dimension minus twice a margin. dp is one 19th of the
        // screen width less two dip2px(17) gutters, using integer division, and it is then passed
        // through Util.dip2px. Example: minMargin 988 gives dp 52.
        int minW = Math.min(screenWidth, screeHeight);
        int minMargin = Apputils.getScreenWidth(context) - DensityUtil.dip2px(17)*2;
        int dp = minMargin / 19;
        int dip2pxLess = Util.dip2px(context, dp);
        minW = minW-dip2pxLess*2;
        setMeasuredDimension(minW, minW);
    }
    //计算多边形各顶点坐标
    protected void calculateVertices() {
        // Depends on getWidth and getHeight, so before layout the centre is (0,0).
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // r is the circumradius of a regular panNum-sided polygon whose side is lineRadius (side =
        // 2r·sin(π/n)); for example, 6 items and lineRadius 100 give r 100. With panNum 0 the loop
        // never runs and vertices stays empty.
        float r = (float) (lineRadius / (2 * Math.sin(Math.PI / panNum)));
        vertices.clear();
        for (int i = 0; i < panNum; i++) {
            // 角度计算
            double angle = -Math.PI / 2 + i * 2 * Math.PI / panNum; // 上方为起始点
            // Screen y grows downward, so -π/2 points straight up and the later vertices follow
            // clockwise.
            float x = (float) (centerX + r * Math.cos(angle));
            float y = (float) (centerY + r * Math.sin(angle));
            vertices.add(new PointF(x, y));
        }
    }
    //角度计算公式
    protected static PointF calculatePointAtAngle(float x,float y,double r,float aim_angle){
        // aim_angle is in degrees. 0 points right, and because screen y grows downward, 90 points
        // down: (0,0) with r 10 at 90 gives about (0,10).
        double angle = Math.toRadians(aim_angle);
        float aimX = (float) (x + r * Math.cos(angle));
        float aimY = (float) (y + r * Math.sin(angle));
        return new PointF(aimX, aimY);
    }
    //勾股定理求两点之间的距离
    protected static double calculateDistance(double centerX,double centerY,double aimX,double aimY){
        return Math.sqrt(Math.pow((aimX - centerX), 2) + Math.pow((aimY - centerY), 2));
    }
    //获取每块颜色对应的画笔类型
    protected Paint getItemPaint(int position){
        // Even positions get white and all others yellow, so neighbouring segments alternate; a
        // negative odd index yields -1 and is also yellow.
        return position%2==0?whitePaint:yellowPaint;
    }

    /**
     *公开动画停止的监听
     * **/
    public interface LuckPanMoveInterface {
        /**
         * LuckPanLayout passes each of these arguments unchanged to its AnimationEndListener.
         */
        void moveEndLuckPan(boolean isMiss, int index, float border_angle, List<PointF> colorVertice, RectF rectF, int luckPanResult);
    }
}
