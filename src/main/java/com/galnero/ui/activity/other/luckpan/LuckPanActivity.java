/*
 * Drives a prize-wheel screen: initPageData fills the wheel from MainActivity.listLuckPanData,
 * wires the clicks, and fetches the remaining draw count and the rule URL. A draw request returns
 * a prize code, and the wheel slot with the same code is spun. When the spin and hit animation
 * end, the result pop-up opens, at most once per result because hitLuckPanData.hasTips is set.
 * hasLeftLuckPanNum, set from the count, gates both drawing and the looping hand hint.
 * needStartHandsAnim halts that loop while the pop-up is open, and the pop-up's callback restarts
 * it.
 */
package com.galnero.ui.activity.other.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.LuckPanLeftNumBean;
import com.galnero.entity.LuckPanRuleBean;
import com.galnero.entity.PlayLuckPanBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.dialog.LuckPanRuleDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.SpUtil;
import com.galnero.widget.pop.LuckPanHitPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;

public class LuckPanActivity extends BaseLuckPanActivity {

    @Override
    void initPageData() {
        // Logged-out users get no entry point to the record list.
        if (!UserInfo.hasLogin()) {
            img_record.setVisibility(View.GONE);
        }

        // canShowLuckPanData finishes the activity and returns false when the wheel list is null,
        // so the count query only runs when wheel data exists.
        if (canShowLuckPanData()) {
            // Passing true starts the hand hint loop as soon as a positive count arrives.
            getLuckPanLeftNum(true);
        }

        initClick();
        setLuckPanViewPosition();
        getLuckPanRule();
    }

    private void initClick() {
        //返回
        findViewById(R.id.img_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        //开始抽奖
        findViewById(R.id.tv_start_luck).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                playLuckPan();
            }
        });

        //抽奖结束
        luckPanLayout.setAnimEndLis((go, offset, position, listVibrationEffect, lastPosition, lastOffset) -> {
            luckPanLayout.showHitAnim(offset, position, listVibrationEffect, lastPosition, lastOffset, () -> {
                // hitLuckPanData is null before any successful draw, so no pop-up can open without
                // a result.
                if (hitLuckPanData == null) {
                    return;
                }
                // hasTips is set in showLuckPanEndPop, so a repeated end callback for the same
                // result does not open a second pop-up.
                if (hitLuckPanData != null && hitLuckPanData.hasTips) {
                    return;
                }

                Log.e("测试动画: ", hitLuckPanData.hasTips + "");
                showLuckPanEndPop(go);
            });
        });

        //查看规则
        img_rule.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (Apputils.isEmpty(ruleUrl)) {
                    ToastUtils.show("网络异常，暂未获取到抽奖规则数据");
                    return;
                }

                LuckPanRuleDialog luckPanRuleDialog = new LuckPanRuleDialog(LuckPanActivity.this);
                luckPanRuleDialog.show();
                // The URL is set after show(), and the window attributes are changed after that.
                luckPanRuleDialog.setRuleContentUrl(ruleUrl);
                Window window = luckPanRuleDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                View decorView = window.getDecorView();
                // A 50 px horizontal padding on the decor view keeps side margins even though the
                // dialog width is MATCH_PARENT.
                decorView.setPadding(50, 0, 50, 0);
                window.setAttributes(params);
            }
        });

        //查看抽奖记录
        img_record.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                jumpRecord = true;
                startActivity(new Intent(LuckPanActivity.this, LuckPanRecordActivity.class));
            }
        });
    }

    //查询剩余的抽奖次数
    private void getLuckPanLeftNum(final boolean needStartHandsAnim) {
        // The response data is the number of draws left for the current user.
        OkGo.<LuckPanLeftNumBean>get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/lottery-limit")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<LuckPanLeftNumBean>() {
                    @Override
                    public void onSuccess(Response<LuckPanLeftNumBean> response) {
                        if (response.body() != null && response.body().code.equals("0")) {
                            // For example, data 0 gives false, which hides the hands, shows the
                            // "no" bottom image and makes playLuckPan return early.
                            hasLeftLuckPanNum = response.body().data > 0;
                            img_luck_hands.setVisibility(hasLeftLuckPanNum ? View.VISIBLE : View.GONE);
                            tv_left_num.setText(Html.fromHtml("当前剩余抽奖次数：<font color = '#FA4700'>" + response.body().data + "</font> 次"));
                            tv_left_num.setVisibility(View.VISIBLE);
                            img_can_play.setImageResource(response.body().data > 0 ? R.mipmap.img_luck_pan_bottom_ok : R.mipmap.img_luck_pan_bottom_no);
                            // This is the method parameter, which shadows the field of the same
                            // name. Draw refreshes pass false so a second hint loop is not stacked
                            // on the one already running.
                            if (needStartHandsAnim) {
                                startTipsHandsAnim();
                            }
                        } else {
                            tv_left_num.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<LuckPanLeftNumBean> response) {
                        tv_left_num.setVisibility(View.GONE);
                    }
                });
    }

    //开始抽奖
    private void playLuckPan() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (testLuckPan()) {
            return;
        }

        // The flag is only updated by getLuckPanLeftNum, so a draw is refused until a positive
        // count has been received.
        if (!hasLeftLuckPanNum) {
            return;
        }

        // Taps during a spin are ignored, so a new request cannot restart the wheel mid-rotation.
        if (luckPanLayout != null && luckPanLayout.isAnimMoving()) {
            return;
        }

        OkGo.<PlayLuckPanBean>get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/lottery")
                .params("userId", "" + SpUtil.getInstance().getLone("user_id"))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<PlayLuckPanBean>() {
                    @Override
                    public void onSuccess(Response<PlayLuckPanBean> response) {
                        if (null != response.body() && response.body().code.equals("0")) {
                            try {
                                hitLuckPanData = response.body().data;
                                // A missing or empty prize code leaves the wheel still, but the
                                // remaining count is refreshed anyway.
                                if (hitLuckPanData != null && !Apputils.isEmpty(hitLuckPanData.code)) {
                                    String hitCode = response.body().data.code;
                                    // This is a linear search for the first wheel entry whose code
                                    // equals the hit code; that entry's index becomes the stop
                                    // position. An entry code of "0" spins with false as the
                                    // second argument. If nothing matches, there is no rotation.
                                    for (int i = 0; i < MainActivity.listLuckPanData.size(); i++) {
                                        if (!Apputils.isEmpty(MainActivity.listLuckPanData.get(i).code)
                                                && MainActivity.listLuckPanData.get(i).code.equals(hitCode)) {
                                            luckPanLayout.startRotate(i, !MainActivity.listLuckPanData.get(i).code.equals("0"));
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // The count is re-read after every successful draw response so the
                            // label and the draw gate reflect the draw just spent.
                            getLuckPanLeftNum(false);
                        } else {
                            // Shows the server message when it is non-empty, and a generic
                            // data-error text otherwise.
                            ToastUtils.show(response.body() != null && !(response.body().message).equals("") ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<PlayLuckPanBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    //获取抽奖规则
    private void getLuckPanRule() {
        OkGo.<LuckPanRuleBean>get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/rule")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<LuckPanRuleBean>() {
                    @Override
                    public void onSuccess(Response<LuckPanRuleBean> response) {
                        if (response.body() != null && response.body().code.equals("0")) {
                            // The rule button checks ruleUrl for emptiness, so until this succeeds
                            // it only shows a toast.
                            ruleUrl = response.body().data;
                        }
                    }

                    @Override
                    public void onError(Response<LuckPanRuleBean> response) {

                    }
                });
    }

    //两只小手指点击的动效
    final void startTipsHandsAnim() {
        // Without draws left, the hint neither starts nor repeats.
        if (hasLeftLuckPanNum) {
        } else {
            return;
        }

        // One cycle moves the hand 40 px right and up over 800 ms with acceleration. 900 ms after
        // the start it moves back over 1000 ms with deceleration, so each round takes about 1900
        // ms.
        startXAnim = ObjectAnimator.ofFloat(img_luck_hands, "translationX", 0, 40);
        startXAnim.setInterpolator(new AccelerateInterpolator());
        startYAnim = ObjectAnimator.ofFloat(img_luck_hands, "translationY", 0, -40);
        startYAnim.setInterpolator(new AccelerateInterpolator());

        startXAnim.setDuration(800).start();
        startYAnim.setDuration(800).start();
        img_luck_hands.postDelayed(() -> {
            backXAnim = ObjectAnimator.ofFloat(img_luck_hands, "translationX", 40, 0);
            backXAnim.setInterpolator(new DecelerateInterpolator());
            backYAnim = ObjectAnimator.ofFloat(img_luck_hands, "translationY", -40, 0);
            backYAnim.setInterpolator(new DecelerateInterpolator());
            backXAnim.setDuration(1000).start();
            backYAnim.setDuration(1000).start();
            backYAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Here this is the field, not a parameter. It is false while the result pop-up
                    // is open, which stops the chain after the current cycle.
                    if (needStartHandsAnim) {
                        startTipsHandsAnim();
                    }
                }
            });
        }, 900);
    }

    //设置转盘数据，无数据时关闭页面
    private boolean canShowLuckPanData() {
        // Null means the wheel data was never loaded. An empty list still returns true, but
        // without calling setInitData.
        if (MainActivity.listLuckPanData == null) {
            ToastUtils.show("网络异常，暂未获取到活动数据");
            finish();
            return false;
        }
        if (MainActivity.listLuckPanData.size() > 0) {
            luckPanLayout.setInitData(MainActivity.listLuckPanData);
        }
        return true;
    }

    //抽奖结束后的弹窗
    private void showLuckPanEndPop(boolean hasHitLuck) {
        // Clearing the flag stops the hint loop from re-arming while the result is shown.
        needStartHandsAnim = false;
        if (hitLuckPanData != null) {
            hitLuckPanData.hasTips = true;
        }
        LuckPanHitPop pop = new LuckPanHitPop();
        // On close, any of the four animators still running is cancelled before one fresh cycle
        // starts, so the hand does not run two overlapping translations.
        pop.setHasHitLuck(hitLuckPanData, hasHitLuck, () -> {
            needStartHandsAnim = true;
            if (startXAnim != null) {
                startXAnim.cancel();
                startXAnim = null;
            }
            if (startYAnim != null) {
                startYAnim.cancel();
                startYAnim = null;
            }
            if (backXAnim != null) {
                backXAnim.cancel();
                backXAnim = null;
            }
            if (backYAnim != null) {
                backYAnim.cancel();
                backYAnim = null;
            }
            startTipsHandsAnim();
        });
        pop.show(getSupportFragmentManager(), "luckenddialog");
    }

    //true为测试模式
    private boolean testLuckPan() {
        return false;
    }
}
