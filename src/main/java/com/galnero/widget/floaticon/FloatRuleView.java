/*
 * Shows a floating icon that can be dragged and tapped. A touch listener on the inner character
 * view moves that view by changing its translation and keeps it inside a box. On release it either
 * reports a tap through ClickCallBack or snaps the view to the left or right edge with a short
 * animation. Dragging and snapping stay off until showFloatView sets isAnimEnd, but taps are
 * reported from construction on. The touch handler and moveReturn share the drag baseline in
 * lastX/lastY, and both advance it so that later deltas start from where the view really is.
 */
package com.galnero.widget.floaticon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.utils.Apputils;

public class FloatRuleView extends RelativeLayout {
    private FloatRuleInnerView drag_charater_view;
    /**
     * Raw screen position and time of the last ACTION_DOWN; on release they are compared with the
     * up values to tell a tap from a drag.
     */
    private long lastClickTime;
    private double xCalClick;
    private double yCalClick;
    /**
     * Position and time of the last ACTION_UP or ACTION_CANCEL; they are only read within that
     * same event.
     */
    private double xUpCalClick;
    private double yUpCalClick;
    private long upClickTime;
    /**
     * Raw finger position that the next ACTION_MOVE measures its delta from; after a clamp it
     * moves only by the distance the view actually travelled.
     */
    private double lastX,lastY;
    /**
     * Translation limits for the inner view. 0 on X is its resting spot from layout, so it can
     * only slide left, by up to the screen width minus dip2px(112). On Y it stays between minMoveY
     * and dip2px(55).
     */
    private float maxMoveY,minMoveY,maxMoveX,minMoveX;
    private Context context;
    private int dp100,dp112,halfMoveViewWidth;
    /**
     * False until showFloatView runs; while false, ACTION_MOVE and the snap on release do nothing.
     */
    private boolean isAnimEnd = false;
    public interface ClickCallBack{
        void clickIcon();
    }
    /**
     * Receives tap events; while it is null, taps are ignored.
     */
    public ClickCallBack clickCallBack;

    public FloatRuleView(Context context) {
        this(context,null);
    }

    public FloatRuleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        dp100 = DensityUtils.dip2px(context, 100);
        dp112 = DensityUtils.dip2px(context, 112);
        halfMoveViewWidth = DensityUtils.dip2px(context, 50);
        maxMoveX = 0;
        minMoveX = -(Apputils.getScreenWidth(context)-DensityUtils.dip2px(context, 112));
        maxMoveY = DensityUtils.dip2px(context, 55);
        // The cast requires this view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        minMoveY = -((Apputils.getScreenHeight(context)-Apputils.getStatusBarHeight((Activity) context)-DensityUtils.dip2px(context, 50))-DensityUtils.dip2px(context, 145));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_rule, null);
        //获取到自定义角色view
        drag_charater_view = view.findViewById(R.id.drag_charater_view);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 让整个view可以拖动起来
        viewCanDrag();
    }

    private void viewCanDrag() {
        // Returning true at the end claims the whole gesture, so MOVE and UP events keep arriving
        // after DOWN.
        drag_charater_view.setOnTouchListener((view, event) -> {
            double x = event.getRawX();
            double y = event.getRawY();
            // DOWN records both the drag baseline and the tap reference point and time.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
                xCalClick = event.getRawX();
                yCalClick = event.getRawY();
                lastClickTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if(isAnimEnd){
                    // 偏移量
                    double deltaX = x - lastX;
                    double deltaY = y - lastY;
                    float viewX = (float) (drag_charater_view.getTranslationX() + deltaX);
                    float viewY = (float) (drag_charater_view.getTranslationY() + deltaY);
                    // On a clamp, lastX or lastY moves only by the distance the view really moved,
                    // so the finger must return to where the edge was reached before the view
                    // follows again. Example: translationX -10, lastX 500, finger at 530 gives
                    // viewX 20, clamped to 0, and lastX becomes 510; a finger at 505 then gives -5
                    // and the view moves.
                    if (viewX > maxMoveX) {
                        Log.e("viewCanDrag: ","moveX > maxMoveX");
                        viewX = maxMoveX;
                        lastX += (viewX - drag_charater_view.getTranslationX());
                        if (viewY > maxMoveY) {
                            viewY = maxMoveY;
                            lastY += (viewY - drag_charater_view.getTranslationY());
                        } else if (viewY < minMoveY) {
                            viewY = minMoveY;
                            lastY += (viewY - drag_charater_view.getTranslationY());
                        } else {
                            // Y stayed inside its range, so its baseline simply follows the
                            // finger.
                            lastY = y;
                        }
                    } else if (viewX < minMoveX) {
                        Log.e("viewCanDrag: ","moveX < minMoveX");
                        viewX = minMoveX;
                        lastX += (viewX - drag_charater_view.getTranslationX());
                        if (viewY > maxMoveY) {
                            viewY = maxMoveY;
                            lastY += (viewY - drag_charater_view.getTranslationY());
                        } else if (viewY < minMoveY) {
                            viewY = minMoveY;
                            lastY += (viewY - drag_charater_view.getTranslationY());
                        } else {
                            lastY = y;
                        }
                    } else {
                        if (viewY > maxMoveY) {
                            Log.e("viewCanDrag: ","moveY > maxMoveY");
                            viewY = maxMoveY;
                            lastY += (viewY - drag_charater_view.getTranslationY());
                            if (viewX > maxMoveX) {
                                viewX = maxMoveX;
                                lastX += (viewX - drag_charater_view.getTranslationX());
                            } else if (viewY < minMoveY) {
                                lastX += (viewX - drag_charater_view.getTranslationX());
                                viewY = minMoveY;
                            } else {
                                lastX = x;
                            }
                        } else if (viewY < minMoveY) {
                            Log.e("viewCanDrag: ","moveY < minMoveY");
                            viewY = minMoveY;
                            lastY += (viewY - drag_charater_view.getTranslationY());
                            if (viewX > maxMoveX) {
                                viewX = maxMoveX;
                                lastX += (viewX - drag_charater_view.getTranslationX());
                            } else if (viewX < minMoveX) {
                                viewX = minMoveX;
                                lastX += (viewX - drag_charater_view.getTranslationX());
                            } else {
                                lastX = x;
                            }
                        } else {
                            Log.e("viewCanDrag: ","\u6b63\u5e38");
                            lastX = x;
                            lastY = y;
                        }
                    }
                    moveMethod(viewX, viewY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                xUpCalClick = event.getRawX();
                yUpCalClick = event.getRawY();
                upClickTime = System.currentTimeMillis();
                // A tap means the finger moved less than 4 raw pixels on each axis and was lifted
                // within 250 ms. For example, down at (100,200) and up at (102,203) 200 ms later
                // is a tap, while up at (110,200) counts as a drag and snaps instead. CANCEL is
                // handled the same way as UP.
                if ((Math.abs(xUpCalClick - xCalClick) < 4 && Math.abs(yUpCalClick - yCalClick) < 4) && (upClickTime - lastClickTime <= 250)) {
                    if(clickCallBack != null){
                        clickCallBack.clickIcon();
                    }
                }else{
                    // 返回边界的动画
                    if(isAnimEnd){
                        moveReturn();
                    }
                }
            }
            return true;
        });
    }

    /**
     * Applies the translation at once with no animation; callers pass values that are already
     * clamped.
     */
    private void moveMethod(float translationX, float translationY) {
        // 该view实时移动时候
        drag_charater_view.setTranslationX(translationX);
        drag_charater_view.setTranslationY(translationY);
    }

    /**
     * 移动角色
     */
    private void moveReturn() {
        // 移动到左边还是右边？
        float move = (Apputils.getScreenWidth(context) - dp100) + drag_charater_view.getTranslationX();
        // move is the resting offset (screen width minus dp100) plus the current translationX, and
        // the view goes left when move plus halfMoveViewWidth is under half the screen width.
        // Example: width 1080, dp100 300, halfMoveViewWidth 150 and translationX -600 give move
        // 180; 330 is less than 540, so it goes left.
        boolean isleft = (move + halfMoveViewWidth) < (Apputils.getScreenWidth(context) / 2);

        // 动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        if (isleft) {
            // leftMax is the same distance as -minMoveX, so the left target is the left limit the
            // drag clamps to.
            float leftMax = (Apputils.getScreenWidth(context) - dp112);

            //左边
            drag_charater_view.setAlpha(0);
            drag_charater_view.setTranslationX(-leftMax);    //==-(屏幕宽度-view宽度)    调整x坐标，使view在动画开始前移至左边界之外
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());   //调整y坐标（高度），保持不变

            // The start value, move minus the resting offset, is the translationX read before the
            // jump above, so the animation runs from where the finger left the view.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(drag_charater_view, "translationX", move - (Apputils.getScreenWidth(context) - dp100), -leftMax);  //从当前x坐标移至左边界外
            ObjectAnimator translationY = ObjectAnimator.ofFloat(drag_charater_view, "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY());  //高度不变
            animatorSet.playTogether(translationX, translationY);

            drag_charater_view.setAlpha(1);
            lastX += (minMoveX - drag_charater_view.getTranslationX());

        } else {
            //右边
            drag_charater_view.setAlpha(0);
            drag_charater_view.setTranslationX(0);    //重置x坐标为0，确保动画从右边界开始
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());   //调整y坐标（高度），保持不变

            ObjectAnimator translationX = ObjectAnimator.ofFloat(drag_charater_view, "translationX", move - (Apputils.getScreenWidth(context) - dp100), 0);  //从当前x坐标移至右边界0
            ObjectAnimator translationY = ObjectAnimator.ofFloat(drag_charater_view, "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY());  //高度不变
            animatorSet.playTogether(translationX, translationY);

            drag_charater_view.setAlpha(1);
            lastX += (maxMoveX - drag_charater_view.getTranslationX());
        }
        // Both branches end by running their X and Y animators together for 80 ms.
        animatorSet.setDuration(80).start();
    }

    /**
     * Turns on dragging and snapping, makes the view visible and passes the image URL, with the
     * value 100, to the inner view.
     */
    public void showFloatView(String imgUrl){
        isAnimEnd = true;
        setVisibility(View.VISIBLE);
        drag_charater_view.setImgUrl(imgUrl, 100);
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }
}
