/*
 * Hosts a floating icon that the user can drag around the screen; a tap opens a screen and a drag
 * ends with a snap to the nearer side edge. Position is kept only as the inner view's translation,
 * bounded between 0 (its resting place) and negative limits worked out from the screen size in
 * initView. The touch listener follows the finger through lastX and lastY, clamps each move, and
 * on release tells a tap from a drag by distance and time. showFloatView must run first: it
 * supplies the bean used on a tap and sets isAnimEnd, without which moves and snaps are ignored.
 */
package com.galnero.widget.floaticon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.UserInfo;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.competition.CompetitionLineActivity;
import com.galnero.utils.Apputils;

public class FloatIconView extends RelativeLayout {

    private Context context;
    private FloatIconInnerView drag_charater_view;
    /**
     * Set by showFloatView and passed to CompetitionLineActivity on a tap.
     */
    private CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO suchaoBean;

    private int dp100;
    private int dp112;

    /**
     * Raw screen point that matches the current translation; each move adds the finger's offset
     * from it.
     */
    private double lastX;
    private double lastY;

    /**
     * Time and position of the down event, compared with the up event to detect a tap.
     */
    private long lastClickTime;
    private double xCalClick;
    private double yCalClick;

    private long upClickTime;
    private double xUpCalClick;
    private double yUpCalClick;

    /**
     * Translation bounds: 0 is the resting place, and the minimums are negative pixel offsets to
     * the left and upward.
     */
    private float maxMoveX;
    private float minMoveX;
    private float maxMoveY;
    private float minMoveY;
    /**
     * Half of the 100dp icon width, used to find the icon's centre when snapping.
     */
    private int halfMoveViewWidth;

    /**
     * Stays false until showFloatView runs, so drags and snaps do nothing before then.
     */
    private boolean isAnimEnd = false;
    public FloatIconView(Context context) {
        this(context, null);
    }

    public FloatIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        dp100 = DensityUtils.dip2px(context, 100);
        dp112 = DensityUtils.dip2px(context, 112);

        halfMoveViewWidth = DensityUtils.dip2px(context, 50) ;

        maxMoveX = 0f;
        // Leftmost translation: left by the screen width less 112dp, for example -(1080 - 336) =
        // -744 on a 1080px screen at density 3.
        minMoveX = 0 - (float) (Apputils.getScreenWidth(context) - DensityUtils.dip2px(context, 112));

        maxMoveY = 0f;
        // Topmost translation: the screen height less the status bar and 50dp, then raised back by
        // 145dp. The Activity cast means this view must be created with an Activity context, or it
        // throws ClassCastException.
        minMoveY = 0 - (Apputils.getScreenHeight(context) - Apputils.getStatusBarHeight((Activity) context) - DensityUtils.dip2px(context, 50)) + DensityUtils.dip2px(context, 100 + 45);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_icon, null);
        drag_charater_view = view.findViewById(R.id.drag_charater_view);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, p);


        viewCanDrag();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void viewCanDrag() {
        drag_charater_view.setOnTouchListener((view, motionEvent) -> {
            double rawX = motionEvent.getRawX();
            double rawY = motionEvent.getRawY();
            // Down resets the drag origin and starts the tap timer.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = rawX;
                lastY = rawY;
                xCalClick = motionEvent.getRawX();
                yCalClick = motionEvent.getRawY();
                lastClickTime = System.currentTimeMillis();
            } else if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                if (isAnimEnd) {
                    // Offset from the last accepted point, added to the current translation.
                    double offsetX = rawX - lastX;
                    double offsetY = rawY - lastY;

                    float moveX = (float) (drag_charater_view.getTranslationX() + offsetX);
                    float moveY = (float) (drag_charater_view.getTranslationY() + offsetY);

                    // When a bound is hit, lastX and lastY move only by the distance the view
                    // actually moved, so finger travel past the edge must be undone before the
                    // view comes back.
                    if (moveX > maxMoveX) { //极限右侧
                        Log.e("viewCanDrag: ", "moveX > maxMoveX");
                        moveX = maxMoveX;
                        lastX = lastX + (moveX - drag_charater_view.getTranslationX());

                        if (moveY > maxMoveY) {
                            moveY = maxMoveY;
                            lastY = lastY + (moveY - drag_charater_view.getTranslationY());
                        } else if (moveY < minMoveY) {
                            moveY = minMoveY;
                            lastY = lastY + (moveY - drag_charater_view.getTranslationY());
                        } else {
                            // Inside the vertical bounds, the finger point becomes the new origin.
                            lastY = rawY;
                        }
                    } else if (moveX < minMoveX) { //极限左侧
                        Log.e("viewCanDrag: ", "moveX < minMoveX");
                        moveX = minMoveX;
                        lastX = lastX + (moveX - drag_charater_view.getTranslationX());

                        if (moveY > maxMoveY) {
                            moveY = maxMoveY;
                            lastY = lastY + (moveY - drag_charater_view.getTranslationY());
                        } else if (moveY < minMoveY) {
                            moveY = minMoveY;
                            lastY = lastY + (moveY - drag_charater_view.getTranslationY());
                        } else {
                            lastY = rawY;
                        }
                    } else {
                        if (moveY > maxMoveY) { //极限顶部
                            Log.e("viewCanDrag: ", "moveY > maxMoveY");
                            moveY = maxMoveY;
                            lastY = lastY + (moveY - drag_charater_view.getTranslationY());

                            if (moveX > maxMoveX) {
                                moveX = maxMoveX;
                                lastX = lastX + (moveX - drag_charater_view.getTranslationX());
                            } else if (moveY < minMoveY) {
                                lastX = lastX + (moveX - drag_charater_view.getTranslationX());
                                moveY = minMoveY;
                            } else {
                                lastX = rawX;
                            }
                        } else if (moveY < minMoveY) { //极限底部
                            Log.e("viewCanDrag: ", "moveY < minMoveY");
                            moveY = minMoveY;
                            lastY = lastY + (moveY - drag_charater_view.getTranslationY());

                            if (moveX > maxMoveX) {
                                moveX = maxMoveX;
                                lastX = lastX + (moveX - drag_charater_view.getTranslationX());
                            } else if (moveX < minMoveX) {
                                moveX = minMoveX;
                                lastX = lastX + (moveX - drag_charater_view.getTranslationX());
                            } else {
                                lastX = rawX;
                            }
                        } else { //正常移动
                            // Unclamped move: both axes follow the finger.
                            Log.e("viewCanDrag: ", "正常");
                            lastX = rawX;
                            lastY = rawY;
                        }
                    }
                    moveMethod(moveX, moveY);
                }
            } else if (MotionEvent.ACTION_CANCEL == motionEvent.getAction() || MotionEvent.ACTION_UP == motionEvent.getAction()) {
                xUpCalClick = motionEvent.getRawX();
                yUpCalClick = motionEvent.getRawY();

                upClickTime = System.currentTimeMillis();
                // A tap is less than 4px of travel on each axis within 250ms; anything else counts
                // as a drag.
                if (Math.abs(xUpCalClick - xCalClick) < 4 && Math.abs(yUpCalClick - yCalClick) < 4 && (upClickTime - lastClickTime <= 250)) {
                    // A user who is not logged in gets LoginActivity with the notag extra;
                    // otherwise the competition screen opens with the bean.
                    if (!UserInfo.hasLogin()) {
                        Intent it = new Intent(getContext(), LoginActivity.class);
                        it.putExtra("notag", "notag");
                        getContext().startActivity(it);
                        return true;
                    } else {
                        CompetitionLineActivity.start(context, suchaoBean);
                        return true;
                    }

                } else {
                    // After a drag, the icon snaps to a side.
                    if (isAnimEnd) {
                        moveReturn();
                    }
                }

            }
            return true;
        });
    }

    private void moveMethod(float moveX, float moveY) {
        drag_charater_view.setTranslationX(moveX);
        drag_charater_view.setTranslationY(moveY);
    }

    private void moveReturn() {
        // Left edge in screen pixels, taking the resting place as flush right with a 100dp width;
        // for example a 1080px screen, dp100 of 300 and translation -600 give 180.
        float currentX = Apputils.getScreenWidth(context) - dp100 + drag_charater_view.getTranslationX();
        // Adds half the width to compare the centre with mid-screen: 180 + 150 = 330 < 540, so
        // that icon snaps left.
        boolean isLeft = currentX + halfMoveViewWidth < Apputils.getScreenWidth(context) / 2;
        AnimatorSet set = new AnimatorSet();
        if (isLeft) {


            // Left snap target, the same -(screen width - 112dp) as minMoveX.
            float leftMax = Apputils.getScreenWidth(context) - dp112;
            drag_charater_view.setAlpha(0f);
            drag_charater_view.setTranslationX(-leftMax);
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());
            // The animator starts from currentX - (screen width - dp100), which is the translation
            // before the jump above, and runs to the edge while Y stays fixed.
            set.playTogether(
                    ObjectAnimator.ofFloat(drag_charater_view, "translationX", currentX  - (Apputils.getScreenWidth(context) - dp100) , -leftMax),
                    ObjectAnimator.ofFloat(drag_charater_view, "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY())
            );
            drag_charater_view.setAlpha(1f);
            lastX = lastX + minMoveX - drag_charater_view.getTranslationX();
        } else {
            drag_charater_view.setAlpha(0f);
            drag_charater_view.setTranslationX(0);
            drag_charater_view.setTranslationY(drag_charater_view.getTranslationY());
            set.playTogether(
                    ObjectAnimator.ofFloat(drag_charater_view, "translationX", currentX - (Apputils.getScreenWidth(context) - dp100), 0),
                    ObjectAnimator.ofFloat(drag_charater_view, "translationY", drag_charater_view.getTranslationY(), drag_charater_view.getTranslationY())
            );
            drag_charater_view.setAlpha(1f);

            lastX = lastX + maxMoveX - drag_charater_view.getTranslationX();
        }
        // Both snaps last 80ms.
        set.setDuration(80).start();
    }

    /**
     * Must be called before dragging works; it hides the whole view when the bean is disabled and
     * loads buoyUrl only when it is enabled.
     */
    public void showFloatView(CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO beanDTO) {
        isAnimEnd = true;
        suchaoBean = beanDTO;
        this.setVisibility(beanDTO.enabled ? View.VISIBLE : View.GONE);
        if (beanDTO.enabled) {
            drag_charater_view.setImgUrl(beanDTO.buoyUrl);
        }
    }


}
