/*
 * Hosts a floating character that can be dragged around the screen, plus a tip animation that
 * plays only once. judgeShowAnim reads a preference flag. On first run it stores the flag, slides
 * the tip in 800 ms later, and slides it out 3 s after that, which finally sets isAnimEnd. On
 * later runs isAnimEnd is set at once. Until isAnimEnd is true, drags are ignored, but a quick tap
 * still opens the enterprise chartered-car screen. After a drag, moveReturn snaps the character to
 * the left or right edge, whichever half its centre is in.
 */
package com.galnero.widget.parklinecharater;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.SpUtil;

public class ParkLineCharaterView extends RelativeLayout {

    //表示是否播放了入场动画 以及控制触摸时的逻辑
    private boolean isAnimEnd = false;

    /**
     * Preference key under which the intro tip is recorded as played.
     */
    private static final String SP_TAG = "hasshowlinecharater";
    private static final int SP_TAG_HAS_SHOW_ANIM_VALUE = 1;

    private Context context;
    private LinearLayout ll_anim_text;
    private DragParkLineCharaterView drag_charater_view;

    public ParkLineCharaterView(Context context) {
        this(context, null);
    }

    public ParkLineCharaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkLineCharaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void judgeShowAnim() {
        // Any stored value other than 1 counts as not yet shown, so the flag is written before the
        // animation is scheduled.
        int   spTage = SpUtil.getInstance().getInt( SP_TAG);
        boolean spTageValue = (spTage == SP_TAG_HAS_SHOW_ANIM_VALUE);
        if (!spTageValue) {
            SpUtil.getInstance().putInt(SP_TAG,SP_TAG_HAS_SHOW_ANIM_VALUE);
            // The delayed callback can run after the view has left the window, so it checks the
            // detach flag first.
            ll_anim_text.postDelayed(()-> {
                if (!hasDestoryWindow) showStartAnim();
            }, 800);
        } else {
            isAnimEnd = true;
        }
    }


    /**
     * This is set on detach and never cleared, so a view that is attached again will not play the
     * tip animations.
     */
    private boolean hasDestoryWindow = false;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hasDestoryWindow = true;
    }

    private void initView() {
        context = getContext();
        // Sizes are converted to pixels once here. getContext() must be an Activity, since it is
        // cast to get the status bar height.
        dp100 = DensityUtils.dip2px(context,100);
        dp112 = DensityUtils.dip2px(context,112);
        dpTipTextsMoveX = DensityUtils.dip2px(context, 103);
        halfMoveViewWidth = DensityUtils.dip2px(context, 50);
        maxMoveX = 0;
        // Translation 0 is the resting spot and the rightmost limit. For a 1080 px wide screen at
        // density 3, 112 dp is 336 px, so the view can move left by up to 744 px.
        minMoveX = -(Apputils.getScreenWidth(context) - DensityUtils.dip2px(context, 112));
        maxMoveY = DensityUtils.dip2px(context, 55);
        // The upward limit is the screen height less the status bar and 195 dp. The downward limit
        // is 55 dp.
        minMoveY = -(Apputils.getScreenHeight(context) - Apputils.getStatusBarHeight((Activity) context) - DensityUtils.dip2px(context,50)-DensityUtils.dip2px(context,145));

        View view = LayoutInflater.from(context).inflate(R.layout.layout_parkline_charater, null);
        ll_anim_text = view.findViewById(R.id.ll_anim_text);
        drag_charater_view = view.findViewById(R.id.drag_charater_view);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        // Dragging is attached to the inner character view, not to this container.
        viewCanDrag();
    }

    /**
     * Raw screen point from which the next move delta is measured. When a move is clamped, this
     * point is shifted by only the distance the view actually moved.
     */
    private double lastX, lastY;
    private int dp112,dp100;
    private int halfMoveViewWidth;

    /**
     * Limits on the character's translation in pixels, relative to its laid-out position.
     */
    private float maxMoveX,minMoveX,maxMoveY,minMoveY;

    private void viewCanDrag() {
        drag_charater_view.setOnTouchListener((view, event) -> {
            // Raw screen coordinates are used because changing the translation shifts the view's
            // own coordinate frame.
            double nowX = event.getRawX();
            double nowY = event.getRawY();
            // A press records both the drag anchor and the tap start point and time.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = nowX;
                lastY = nowY;
                xCalClick = event.getRawX();
                yCalClick = event.getRawY();
                lastClickTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Before the intro ends, moves are ignored and the view stays put.
                if (isAnimEnd) {
                    double dx = nowX - lastX;//手指滑动的位移。
                    double dy = nowY - lastY;
                    //计算触摸点将要改变到的X与Y实际位置。
                    float newX = (float) (drag_charater_view.getTranslationX() + dx);
                    float newY = (float) (drag_charater_view.getTranslationY() + dy);

                    if (newX > maxMoveX) {
                        Log.e("viewCanDrag: ","moveX > maxMoveX");
                        newX = maxMoveX;
                        // Anchor becomes lastX plus the movement actually applied. For example,
                        // with translation -10, lastX 500 and the finger at 530, newX 20 is
                        // clamped to 0 and lastX becomes 510. The finger must come back past 510
                        // before the view moves left again.
                        lastX = newX - drag_charater_view.getTranslationX() + lastX;

                        if (newY > maxMoveY) {
                            newY = maxMoveY;
                            lastY = newY - drag_charater_view.getTranslationY() + lastY;
                        } else if (newY < minMoveY){
                            newY = minMoveY;
                            lastY = newY - drag_charater_view.getTranslationY() + lastY;
                        } else {
                            // Y stayed in range, so the anchor follows the finger on that axis.
                            lastY = nowY;
                        }

                    } else if (newX < minMoveX) {
                        Log.e("viewCanDrag: ","moveX < minMoveX");
                        newX = minMoveX;
                        lastX = newX - drag_charater_view.getTranslationX() + lastX;

                        if (newY > maxMoveY) {
                            newY = maxMoveY;
                            lastY = newY - drag_charater_view.getTranslationY() + lastY;
                        } else if (newY < minMoveY){
                            newY = minMoveY;
                            lastY = newY - drag_charater_view.getTranslationY() + lastY;
                        } else {
                            lastY = nowY;
                        }

                    } else {
                        if (newY > maxMoveY) {
                            Log.e("viewCanDrag: ","moveY > maxMoveY");
                            newY = maxMoveY;
                            lastY = newY - drag_charater_view.getTranslationY() + lastY;
                            if (newX > maxMoveX) {
                                newX = maxMoveX;
                                lastX = newX - drag_charater_view.getTranslationX() + lastX;
                            } else if (newY < minMoveY) {
                                lastX = newX - drag_charater_view.getTranslationX() + lastX;
                                newY = minMoveY;
                            } else {
                                lastX = nowX;
                            }
                        } else if (newY < minMoveY){
                            Log.e("viewCanDrag: ","moveY < minMoveY");
                            newY = minMoveY;
                            lastY = newY - drag_charater_view.getTranslationY() + lastY;
                            if (newX > maxMoveX) {
                                newX = maxMoveX;
                                lastX = newX - drag_charater_view.getTranslationX() + lastX;
                            } else if (newX < minMoveX) {
                                newX = minMoveX;
                                lastX = newX - drag_charater_view.getTranslationX() + lastX;
                            } else {
                                lastX = nowX;
                            }
                        } else {
                            // Both axes are in range, so the anchors simply follow the finger.
                            Log.e("viewCanDrag: ","正常");
                            lastX = nowX;
                            lastY = nowY;
                        }
                    }
                    moveMethod(newX, newY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                //判断松开触摸时两点View之间的距离，依次来触发点击事件
                xUpCalClick = event.getRawX();
                yUpCalClick = event.getRawY();

                upClickTime = System.currentTimeMillis();

                // 手指放开屏幕时与放下屏幕时处于同一位置
                if (Math.abs(xUpCalClick - xCalClick) < 4
                        && Math.abs(yUpCalClick - yCalClick) < 4 && (upClickTime - lastClickTime) <= 250) {
                    context.startActivity(new Intent(context, HomeCharaterEnterpriseActivity.class));
                    return true;
                }
                // Only after the intro can a drag end in a snap to an edge.
                if (isAnimEnd) moveReturn();
            }
            return true;
        });
    }

    /**
     * 设置拖动视图的位移
     *
     * @param x x方向位移
     * @param y y方向位移
     */
    private void moveMethod(float x, float y) {
        drag_charater_view.setTranslationX(x);
        drag_charater_view.setTranslationY(y);
    }

    /**
     * Distance the tip text slides left while it appears, 103 dp.
     */
    private int dpTipTextsMoveX;

    /**
     * Grows and fades the tip from nothing to full size over 450 ms while sliding it left. It then
     * schedules the reverse animation for 3 s later.
     */
    private void showStartAnim() {
        if (hasDestoryWindow) return;
        AnimatorSet set = new AnimatorSet();
        ll_anim_text.setVisibility(VISIBLE);
        set.playTogether(
                ObjectAnimator.ofFloat(ll_anim_text, "translationX", 0, -dpTipTextsMoveX),
                ObjectAnimator.ofFloat(ll_anim_text, "translationY", 0, 0),
                ObjectAnimator.ofFloat(ll_anim_text, "alpha",0,1),
                ObjectAnimator.ofFloat(ll_anim_text, "scaleX",0,1),
                ObjectAnimator.ofFloat(ll_anim_text, "scaleY",0,1)
        );
        set.setDuration(450).start();
        ll_anim_text.postDelayed(()-> showEndAnim(),3000);
    }

    /**
     * Reverses the start animation. The callback 500 ms later, just past the 450 ms run, enables
     * dragging and hides the tip.
     */
    private void showEndAnim() {
        if (hasDestoryWindow) return;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(ll_anim_text, "translationX", -dpTipTextsMoveX, 0),
                ObjectAnimator.ofFloat(ll_anim_text, "translationY", 0, 0),
                ObjectAnimator.ofFloat(ll_anim_text, "alpha",1,0),
                ObjectAnimator.ofFloat(ll_anim_text, "scaleX",1,0),
                ObjectAnimator.ofFloat(ll_anim_text, "scaleY",1,0)
        );
        set.setDuration(450).start();
        ll_anim_text.postDelayed(()-> {
            isAnimEnd = true;
            ll_anim_text.setVisibility(GONE);
        },500);
    }


    private void moveReturn() {
        // Treats the view's left edge at zero translation as screen width minus 100 dp. Adding the
        // translation gives the current screen x.
        float viewX = Apputils.getScreenWidth(context) - dp100 + drag_charater_view.getTranslationX();
        // Decides the side by comparing the view's centre (left edge plus 50 dp) with the screen
        // middle. For example, with a 1080 px screen, 300 px for 100 dp and translation -500,
        // viewX is 280. Its centre at 430 is left of 540, so the view snaps left.
        boolean ifMoveLeft =  viewX+ halfMoveViewWidth< Apputils.getScreenWidth(context)/2;
        AnimatorSet set = new AnimatorSet();
        if (ifMoveLeft) {
            // Left-edge target, the same distance as minMoveX.
            float moveXabs = Apputils.getScreenWidth(context) - dp112;
            drag_charater_view.setAlpha(0);
            drag_charater_view.setTranslationX(-moveXabs);
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());
            // The animation starts from the translation captured in viewX, since subtracting
            // screen width minus 100 dp recovers it, and runs to the left edge.
            set.playTogether(
                    ObjectAnimator.ofFloat(drag_charater_view, "translationX", viewX-(Apputils.getScreenWidth(context)- dp100), -moveXabs),
                    ObjectAnimator.ofFloat(drag_charater_view, "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY()));
            drag_charater_view.setAlpha(1);
            lastX = minMoveX - drag_charater_view.getTranslationX() + lastX;
        } else {
            drag_charater_view.setAlpha(0);
            drag_charater_view.setTranslationX(-0);
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());
            // Right-edge target is translation 0, the resting spot.
            set.playTogether(
                    ObjectAnimator.ofFloat(drag_charater_view, "translationX",viewX-(Apputils.getScreenWidth(context)- dp100), -(-0)),
                    ObjectAnimator.ofFloat(drag_charater_view, "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY()));
            drag_charater_view.setAlpha(1);
            lastX = maxMoveX - drag_charater_view.getTranslationX() + lastX;
        }
        // The snap is short, at 80 ms.
        set.setDuration(80).start();
    }

    //控制点击的灵敏度
    private double xUpCalClick, yUpCalClick,xCalClick,yCalClick;
    /**
     * Press and release times in milliseconds, used for the 250 ms tap limit.
     */
    private long upClickTime,lastClickTime;

}
