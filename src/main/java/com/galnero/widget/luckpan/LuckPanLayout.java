/*
 * Hosts a prize wheel made of layers: a RotatePan, a RotateTopTextPan, a RotateTopDollPan and a
 * start-button ImageView tagged "startbtn". It measures itself as a square. On each layout pass it
 * finds those children, hands them the list stored by setInitData and re-centres each one.
 * startRotate clears the two top layers and spins RotatePan, relaying its end data to the
 * AnimationEndListener. showHitAnim starts the end animations on the top layers. Until setInitData
 * and a layout pass have happened, both calls do nothing, because listLuck and the layer fields
 * are still null.
 */
package com.galnero.widget.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnero.entity.LuckPanItemBean;

import java.util.List;

public class LuckPanLayout extends RelativeLayout {
    /**
     * Passed to Util.dip2px and taken off each side of the square in onMeasure.
     */
    public static final int LUCK_PAN_MARGIN = 17;
    public static final int SELF_DRAW_ORANGE_PADDING = 30;
    private int radius; // 轮盘的半径
    private int screeHeight;
    private int screenWidth;
    private int MinValue;
    private int CircleX;                // 圆心的X坐标
    private int CircleY;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;
    private RotatePan rotatePan;
    private RotateTopTextPan rotateTopTextPan;
    private RotateTopDollPan rotateTopDollPan;
    private ImageView startBtn;
    /**
     * Only an ImageView whose tag equals this string is centred as the start button.
     */
    private static final String START_BTN_TAG = "startbtn";
    private List<LuckPanItemBean> listLuck;
    private AnimationEndListener listener;
    /**
     * Replaces any earlier listener; it is read when a spin ends, so a listener set mid-spin still
     * gets the result.
     */
    public void setAnimEndLis(AnimationEndListener listener){
        this.listener = listener;
    }
    public LuckPanLayout(Context context) {
        this(context,null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screeHeight = getResources().getDisplayMetrics().heightPixels;
        backgroundPaint.setColor(Color.rgb(255,141,26));
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //现在的长和宽是屏幕的宽度和高度
        MinValue = Math.min(screenWidth, screeHeight);
        //大转盘的宽度和高度
        MinValue = MinValue - Util.dip2px(context, LUCK_PAN_MARGIN) * 2;
        // The parent's measure specs are ignored. Example: a 1080 by 2340 screen with
        // Util.dip2px(17) of 51 gives a 978-pixel square.
        setMeasuredDimension(MinValue, MinValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int PaddingBottom = getPaddingBottom();

        // Half the smaller padded side; for example, 978 wide with 20 padding on each side gives
        // 469.
        radius = Math.min(getWidth() - paddingLeft - paddingRight, getHeight() - paddingTop - PaddingBottom) / 2;

        CircleX = getWidth() / 2;
        CircleY = getHeight() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // RelativeLayout first places the children by its own rules; the loop then moves the
        // matched ones, using the sizes that pass produced.
        super.onLayout(changed, left, top, right, bottom);
        int sWidth = right - left;
        int sHeight = bottom - top;
        int centerX = sWidth / 2;
        int centerY = sHeight / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View pan = getChildAt(i);
            if(pan instanceof RotatePan) {
                rotatePan = (RotatePan) pan;
                // Data reaches the layers during a layout pass, which setInitData requests.
                if (listLuck != null) {
                    rotatePan.setInitData(listLuck);
                }
                int width = pan.getWidth();
                int height = pan.getHeight();
                int x = width / 2;
                int y = height / 2;
                // Centres the child; halving with integer division drops an odd pixel, so a
                // 301-wide child is laid out 300 wide.
                pan.layout(centerX - x, centerY - y, centerX + x, centerY + y);
            }else if(pan instanceof  RotateTopTextPan) {
                rotateTopTextPan = (RotateTopTextPan) pan;
                if (listLuck != null) {
                    rotateTopTextPan.setInitData(listLuck);
                }
                int width = pan.getWidth();
                int height = pan.getHeight();
                int x = width / 2;
                int y = height / 2;
                pan.layout(centerX - x, centerY - y, centerX + x, centerY + y);
            }else if(pan  instanceof  RotateTopDollPan){
                rotateTopDollPan = (RotateTopDollPan) pan;
                if (listLuck != null) {
                    rotateTopDollPan .setInitData(listLuck);
                }
                int width = pan.getWidth();
                int height = pan.getHeight();
                int x = width / 2;
                int y = height / 2;
                pan.layout(centerX - x, centerY - y, centerX + x, centerY + y);
            }else if (pan instanceof ImageView && TextUtils.equals((String) pan.getTag(), START_BTN_TAG)){
                startBtn = (ImageView) pan;
                int width = pan.getWidth();
                int height = pan.getHeight();
                int x = width / 2;
                int y = height / 2;
                pan.layout(centerX - x, centerY - y, centerX + x, centerY + y);
            }
        }
    }

    /**
     *
     * 开始转动，静止在具体的某个结果上
     */
    public void startRotate(int resultIndex,boolean isHitGainedItem){
        //清理文字图层
        if(rotateTopTextPan != null &&listLuck != null) {
            rotateTopTextPan.clearCanvas();
        }
        //清理玩偶图层
        if(rotateTopDollPan != null &&listLuck != null) {
            rotateTopDollPan.clearCanvas();
        }
        //启动转盘
        if(rotatePan != null && listLuck != null) {
            // The lambda reads listener when the spin ends, not when it starts.
            rotatePan.startRotate(resultIndex, isHitGainedItem, (isMiss, index, border_angle, colorVertice, rectF, luckPanResult) -> {
                if(listener != null){
                    listener.luckPanMoveEnd(isMiss, index, border_angle, colorVertice, rectF, luckPanResult);
                }
            });
        }
    }
    /**
     * 清理动画图层
     */
    public void clearAnimTag() {
        // Any exception from clearCanvas is caught and discarded, so callers never see it.
        try{
            //清理文字图层
            if(rotateTopTextPan != null &&listLuck != null) {
                rotateTopTextPan.clearCanvas();
            }
            //清理玩偶图层
            if(rotateTopDollPan != null &&listLuck != null) {
                rotateTopDollPan.clearCanvas();
            }
        }catch (Exception e){
        }
    }

    /**
     * 设置初始化数据
     */
    public void setInitData(List<LuckPanItemBean> listLuck) {
        this.listLuck = listLuck;
        // Only stores the list; the layers receive it in the next onLayout, which this call
        // requests.
        requestLayout();
    }

    /**
     * 判断动画是否正在运行
     */
    public boolean isAnimMoving() {
        // A layout pass must have found all three layers first, since each one is dereferenced
        // without a null check.
        if (rotatePan.isAnimMoving()||rotateTopTextPan.isAnimMoving()||rotateTopDollPan .isAnimMoving()) {
            return true;
        }
        return false;
    }
    /**
     * 执行结束动画
     */
    public void showHitAnim(int index, float border_angle, List<PointF> colorVertice,RectF rectF,int luckPanResult,
                            RotateTopDollPan.drawDollEndCallback animCallback) {
        // Each layer is started only if layout found it; the doll layer also gets the bounds, the
        // result code and animCallback.
        if (rotateTopTextPan != null) {
            rotateTopTextPan.startDrawEndAnim(index, border_angle, colorVertice);
        }
        if (rotateTopDollPan != null) {
            rotateTopDollPan.startDrawEndAnim(index, border_angle, colorVertice,rectF,luckPanResult,animCallback);
        }
    }

    /**
     * 静止后,回调，停止的结果
     */
    public interface AnimationEndListener{
        /**
         * Receives the same arguments RotatePan passes to LuckPanMoveInterface, in the same order.
         */
        void luckPanMoveEnd(boolean isMiss, int index, float border_angle, List<PointF> colorVertice, RectF rectF, int luckPanResult);
    }
}
