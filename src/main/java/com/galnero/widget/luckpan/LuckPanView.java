/*
 * Hosts a floating badge that can be dragged within fixed screen bounds, opens LuckPanActivity
 * when tapped, and snaps to the left or right edge when a drag ends. The constructors all lead to
 * initView, which converts dp sizes to pixels, computes the translation limits, inflates the
 * layout and attaches one touch listener to the inner view. That listener keeps the finger's last
 * raw screen position in lastX/lastY and moves the inner view by changing its translation, clamped
 * to the limits. On release it either treats the gesture as a tap or calls moveReturn to animate
 * the snap. The context must be an Activity, as it is cast to one.
 */
package com.galnero.widget.luckpan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.ui.activity.other.luckpan.LuckPanActivity;
import com.galnero.utils.Apputils;

public class LuckPanView extends RelativeLayout {


    private int dp100;
    private int dp112;
    /**
     * Half of the badge width (50dp in pixels); moveReturn adds it to the badge's left edge to
     * test which half of the screen the badge's centre lies in.
     */
    private int halfMoveViewWidth;
    /**
     * Raw screen position that the current translation corresponds to; each move applies only the
     * difference from it, and on a clamped move it advances only by the distance actually applied,
     * so the finger must come back past the edge before the badge follows again.
     */
    private double lastX;//记录手指按下的位置
    private double lastY;
    private LuckPanInnerView drag_charater_view;
    private Context context;
    /**
     * Translation limits in pixels: 0 is the position given by the layout, negative X is toward
     * the left and negative Y is upward.
     */
    private float maxMoveX;
    private float maxMoveY;
    private float minMoveX;
    private float minMoveY;
    /**
     * Raw positions and times at press and release, compared on release to tell a tap from a drag.
     */
    private double xCalClick;
    private double yCalClick;
    private double xUpCalClick;
    private double yUpCalClick;
    private long lastClickTime;
    private long upClickTime;//弹起时候的时间

    public LuckPanView(Context context) {
        this(context, null);
    }
    public LuckPanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public LuckPanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * 初始化拖动范围并加载布局
     */
    private void initView() {
        context = getContext();
        dp100 = DensityUtils.dip2px(context, 100);
        dp112 = DensityUtils.dip2px(context, 112);
        halfMoveViewWidth = DensityUtils.dip2px(context, 50);
        maxMoveX = 0;//需要贴着活动屏幕右侧，左侧方向最远
        minMoveX = - (Apputils.getScreenWidth(context) - DensityUtils.dip2px(context, 112));//需要贴着活动屏幕左侧，右侧方向最远
        // Downward the badge may move 55dp below its layout position.
        maxMoveY = DensityUtils.dip2px(context, 55);
        // The upward range is the screen height minus the status bar, 50dp and 145dp; the cast
        // throws ClassCastException unless the context is an Activity.
        minMoveY = - (float)(Apputils.getScreenHeight(context) - Apputils.getStatusBarHeight(((Activity) context)) - DensityUtils.dip2px(context, 50)-(DensityUtils.dip2px(context, 145)));
        // Inflated with no parent, so the root's layout params from XML are not applied; the
        // params given to addView below make it fill this view instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_luck_pan, null);
        drag_charater_view = (LuckPanInnerView) view.findViewById(R.id.drag_charater_view);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//必须要加这个对控件本身设置好布局参数
        //使注册好的监听事件对图片生效
        viewCanDrag();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //界面销毁的时候，设置标记
        hasDestoryWindow =true;
    }
    private void viewCanDrag() {
        drag_charater_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are used because the view itself moves under the finger, which
                // would shift any view-relative coordinate.
                double moveX = event.getRawX();
                double moveY = event.getRawY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指按下
                    lastX = moveX;
                    lastY = moveY;
                    xCalClick = event.getRawX();
                    yCalClick = event.getRawY();
                    lastClickTime = System.currentTimeMillis();//按下时间
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动
                    //这是相对位移值
                    double dx = moveX - lastX;//x 方向的偏移量
                    double dy = moveY - lastY;//y 方向的偏移量
                    // 在当前位置的基础上进行偏移
                    float nx = (float) (drag_charater_view.getTranslationX() + dx);
                    float ny = (float) (drag_charater_view.getTranslationY() + dy);
                    if (nx > maxMoveX) {//x 轴最大
                        Log.e("viewCanDrag: ","moveX > maxMoveX");
                        nx = maxMoveX;
                        //计算实际位移
                        lastX = nx - drag_charater_view.getTranslationX() + lastX;
                        if (ny > maxMoveY) {
                            lastY = maxMoveY - drag_charater_view.getTranslationY() + lastY;
                            ny = maxMoveY;
                        }else if(ny < minMoveY){
                            lastY = minMoveY- drag_charater_view.getTranslationY() + lastY;
                            ny = minMoveY;
                        }else{
                            // Y stayed inside its range, so the whole vertical move was applied
                            // and the finger becomes the new reference.
                            lastY = moveY;
                        }
                        //执行位移
                        moveMethod(nx, ny);
                    }else if(nx < minMoveX){
                        Log.e("viewCanDrag: ","moveX < minMoveX");
                        nx = minMoveX;
                        //计算实际位移
                        lastX = nx - drag_charater_view.getTranslationX() + lastX;
                        if (ny > maxMoveY) {
                            lastY = maxMoveY - drag_charater_view.getTranslationY() + lastY;
                            ny = maxMoveY;
                        }else if(ny < minMoveY){
                            lastY = minMoveY- drag_charater_view.getTranslationY() + lastY;
                            ny = minMoveY;
                        }else{
                            lastY = moveY;
                        }
                        //执行位移
                        moveMethod(nx, ny);
                    }else{
                        if (ny > maxMoveY) {//y轴向下侧超区域
                            Log.e("viewCanDrag: ","moveY > maxMoveY");
                            ny = maxMoveY;
                            // Same bookkeeping as for X: the vertical reference advances only by
                            // the vertical distance actually applied.
                            lastY = ny - drag_charater_view.getTranslationY() + lastY;
                            if (nx > maxMoveX) {//右侧超区域
                                lastX = maxMoveX- drag_charater_view.getTranslationX() + lastX;
                                nx = maxMoveX;

                            } else if (ny < minMoveY) {
                                lastX = nx- drag_charater_view.getTranslationX() + lastX;
                                ny = minMoveY;
                            }else{
                                lastX = moveX;
                            }
                            //执行位移
                            moveMethod(nx, ny);

                        } else if (ny < minMoveY) {//y轴向上侧超区域
                            Log.e("viewCanDrag: ","moveY < minMoveY");
                            ny = minMoveY;
                            lastY = ny - drag_charater_view.getTranslationY() + lastY;
                            if (nx > maxMoveX) {//右侧超区域
                                lastX = maxMoveX - drag_charater_view.getTranslationX() + lastX;
                                nx = maxMoveX;
                            } else if (nx < minMoveX) {//左侧超区域
                                lastX = minMoveX - drag_charater_view.getTranslationX() + lastX;
                                nx = minMoveX;
                            }else{
                                lastX = moveX;
                            }
                            //执行位移
                            moveMethod(nx, ny);
                        }else{//在中间
                            Log.e("viewCanDrag: ","正常");
                            // Nothing was clamped, so both references jump to the finger.
                            lastX = moveX;
                            lastY = moveY;
                            //执行位移
                            moveMethod(nx, ny);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL|| event.getAction() == MotionEvent.ACTION_UP) {//抬起

                    xUpCalClick = event.getRawX();
                    yUpCalClick = event.getRawY();
                    upClickTime = System.currentTimeMillis();
                    // A release within 4 px of the press on both axes and no more than 250 ms
                    // after it counts as a tap; e.g. 3 px and 200 ms opens the lottery page, while
                    // 5 px or 300 ms snaps the badge instead.
                    if (Math.abs(xUpCalClick - xCalClick) < 4 && Math.abs(yUpCalClick - yCalClick) < 4
                            && upClickTime - lastClickTime <= 250) {//判断为点击
                        //跳转抽奖页面
                        context.startActivity(new Intent(context, LuckPanActivity.class));
                        // Returning here skips moveReturn, so a tap leaves the badge where it is.
                        return true;
                    } else {//抬起时候的执行；贴回边界
                        moveReturn();
                    }
                }
                // Consuming every event keeps the rest of the gesture, including MOVE and UP,
                // coming to this listener.
                return true;
            }
        });
    }

    /**
     * 执行移动
     * @param nx
     * @param ny
     */
    private void moveMethod(float nx, float ny) {
        // Moving by translation leaves the layout position untouched, so the limits stay relative
        // to where the layout placed the view.
        drag_charater_view.setTranslationX(nx);
        drag_charater_view.setTranslationY(ny);
    }


    /**
     * 抬手时候的执行
     */
    private void moveReturn() {
        //计算悬浮框位置
        float moveViewCenterX = (Apputils.getScreenWidth(context) - dp100) + drag_charater_view.getTranslationX();
        // Adding half the width gives the centre; e.g. screen 1080 px, dp100 300 and translation
        // -600 put the left edge at 180 and the centre at 330, below 540, so the badge goes left.
        boolean isLeft = moveViewCenterX + halfMoveViewWidth < Apputils.getScreenWidth(context) / 2;//判断在左侧还是右侧
        float overFlowWidth;//初始化超标距离
        // 定义一个动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        if (isLeft) {//若在左侧
            // The same distance as minMoveX, so the badge lands on the left limit of the drag
            // range; with the numbers above it is 1080 - 336 = 744.
            overFlowWidth = Apputils.getScreenWidth(context)-dp112;//计算超标距离
            drag_charater_view.setAlpha(0);//先消失，一会再「出现」
            //瞬时令其「偏移」至左侧边界
            drag_charater_view.setTranslationX(-overFlowWidth);
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());

            // Its start value works out to the translation before the jump, since subtracting
            // (screen width - dp100) undoes the sum in moveViewCenterX.
            ObjectAnimator backX = ObjectAnimator.ofFloat(drag_charater_view,
                    "translationX",moveViewCenterX - (Apputils.getScreenWidth(context) - dp100)
                    ,-overFlowWidth
            );

            // Y starts and ends at the current value, so only X visibly changes.
            ObjectAnimator backY = ObjectAnimator.ofFloat(drag_charater_view,
                    "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY()
            );

            animatorSet.playTogether(backX, backY);
            drag_charater_view.setAlpha(1);

            lastX = minMoveX - drag_charater_view.getTranslationX() + lastX;//计算实际位移
        } else {//若在右侧
            drag_charater_view.setAlpha(0);//先消失，一会再「出现」
            //瞬时令其「偏移」至原位
            drag_charater_view.setTranslationX(0);
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());

            ObjectAnimator backX = ObjectAnimator.ofFloat(drag_charater_view,
                    "translationX", moveViewCenterX - (Apputils.getScreenWidth(context) - dp100)
                    , 0
            );
            ObjectAnimator backY = ObjectAnimator.ofFloat(drag_charater_view,
                    "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY()
            );

            animatorSet.playTogether(backX, backY);
            drag_charater_view.setAlpha(1);

            lastX = maxMoveX - drag_charater_view.getTranslationX() + lastX;//计算实际位移
        }
        // Both axes share one 80 ms run.
        animatorSet.setDuration(80).start();
    }

    /**
     * Set to true once the view has been detached from its window.
     */
    private boolean hasDestoryWindow = false;
}
