/*
 * Overlay that inflates a guide layout with five tip panels and five marker text views, indexed 0
 * to 4. animShowLayout first clears any guide still on screen. If the requested guide hasn't been
 * shown yet, it moves that guide's marker horizontally, plays an enter animation, waits two
 * seconds, then plays an exit animation and hides the panel. The static isPopShow flags are shared
 * by every instance, so each guide appears once until refreshAnimHasShow clears them.
 * isStartAnimRunning records which guide is mid-cycle, so closeLeftRunningAnim can stop it.
 */
package com.galnero.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

public class CharaterEnterpriseGuideView extends LinearLayout {
    private RelativeLayout rl_tips_one;
    private RelativeLayout rl_tips_zero;
    private RelativeLayout rl_tips_two;
    private RelativeLayout rl_tips_three;
    private LinearLayout ll_three_content;
    private RelativeLayout rl_tips_four;

    /**
     * Static, so the shown state carries across instances; each index matches a guide number.
     */
    public static boolean[] isPopShow = new boolean[]{false, false, false, false, false};// 标注某些引导是否已经显示出来过
    private int[] dollViewsId = new int[]{R.id.doll0, R.id.doll1, R.id.doll2, R.id.doll3, R.id.doll4};
    private TextView[] dollViews;

    public CharaterEnterpriseGuideView(Context context) {
        super(context);
        init();
    }

    public CharaterEnterpriseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharaterEnterpriseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_guide_view, null);
        rl_tips_one = view.findViewById(R.id.rl_tips_one);
        rl_tips_zero = view.findViewById(R.id.rl_tips_zero);
        rl_tips_two = view.findViewById(R.id.rl_tips_two);
        rl_tips_three = view.findViewById(R.id.rl_tips_three);
        ll_three_content = view.findViewById(R.id.ll_three_content);
        rl_tips_four = view.findViewById(R.id.rl_tips_four);

        dollViews = new TextView[dollViewsId.length];
        for (int i = 0; i < dollViews.length; i++) {
            dollViews[i] = view.findViewById(dollViewsId[i]);
        }

        // 第三个引导内容的左边距
        float newLeft = (Apputils.getScreenWidth(getContext()) - DensityUtil.dip2px(353.0F)) / 3 * 2.0F
                + DensityUtil.dip2px(31.5F);

        // Left margin for ll_three_content: two thirds of the screen width left over beyond 353
        // dp, plus 31.5 dp. For example, a 1080 px screen at density 3 leaves 1080 - 1059 = 21 px,
        // giving 14 px plus about 94 px. The params are changed in place before the view is added,
        // so the first layout pass uses them.
        MarginLayoutParams layoutParams = (MarginLayoutParams) ll_three_content.getLayoutParams();
        layoutParams.leftMargin = (int) (newLeft);


        // The inflated tree becomes the only child, at full width and wrapping its height.
        addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Bound to the looper of the thread that builds the view, which runs the delayed exit;
     * closeLeftRunningAnim empties its queue.
     */
    Handler handler = new Handler();

    /**
     * guide must be 0 to 4, matching the size of the flag and marker arrays; marginLeft is
     * truncated to int and sets the marker's left margin.
     */
    public void animShowLayout(int guide, float marginLeft) {
        // Runs before the shown check, so even a repeated request for an already shown guide
        // clears any tip still on screen.
        closeLeftRunningAnim();

        if (isPopShow[guide]) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dollViews[guide].getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).leftMargin = (int) marginLeft;
        }

        Animation anim = getAnim(true);
        // Marked as shown before the animation starts, so a second call for this guide returns
        // early even while it is still animating.
        isPopShow[guide] = true;
        getAnimView(guide).setVisibility(VISIBLE);
        getAnimView(guide).startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnimRunning[guide] = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the tip up for 2 s after the enter animation ends, then plays the exit
                // animation; this pending task is dropped if closeLeftRunningAnim runs first.
                handler.postDelayed(() -> {
                    Animation anim = getAnim(false);
                    getAnimView(guide).startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Only the end of the exit animation clears the running flag and hides
                            // the panel.
                            isStartAnimRunning[guide] = false;
                            getAnimView(guide).setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }, 2 * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Maps guide numbers 0 to 3 to their own panels; any other number yields rl_tips_four.
     */
    final View getAnimView(int guide) {
        View view;
        if (guide == 0) {
            view = rl_tips_zero;
        } else if (guide == 1) {
            view = rl_tips_one;
        } else if (guide == 2) {
            view = rl_tips_two;
        } else if (guide == 3) {
            view = rl_tips_three;
        } else {
            view = rl_tips_four;
        }
        return view;
    }

    final Animation getAnim(boolean enter) {
        // Loads a new animation on each call so enter and exit never share state; a repeat count
        // of 0 plays it once.
        Animation anim = AnimationUtils.loadAnimation(getContext(), enter ? R.anim.pop_enter_anim : R.anim.pop_exit_anim);
        anim.setRepeatCount(0);
        return anim;
    }

    /**
     * Per-guide flag, set when an enter animation starts and cleared when its exit ends or the
     * guide is closed early.
     */
    boolean[] isStartAnimRunning = new boolean[]{false, false, false, false, false};// 引导动画是否在运行

    /**
     * Drops every pending delayed exit, then stops at the first running guide it finds, cancelling
     * its animation, clearing its flag and hiding its panel.
     */
    public void closeLeftRunningAnim() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < isStartAnimRunning.length; i++) {
            if (isStartAnimRunning[i]) {
                isStartAnimRunning[i] = false;
                View view = getAnimView(i);
                if (view.getAnimation() != null) {
                    view.getAnimation().cancel();
                }
                view.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Clears the shown flags for all instances, so every guide can play again.
     */
    public static void refreshAnimHasShow() {
        for (int i = 0; i < isPopShow.length; i++) {
            isPopShow[i] = false;
        }
    }

}
