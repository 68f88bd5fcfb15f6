/*
 * Base screen for a scheduled line's detail page, which subclasses extend with their own data
 * loading and retry logic. initView binds the shared views, sizes the horizontal stop list from
 * the screen height and wires both stop adapters. initScroll places the page in a bottom sheet and
 * swaps the pull hint as the sheet settles; it relies on the indicator views from initView. A
 * short tip banner fades in and out through handler posts tagged with one token. On exit, the
 * socket is closed, every pending post is dropped and EventBus is unregistered.
 */
package com.galnero.ui.activity.scheduled.linedetails;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.galnero.R;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.overlay.carmove.SocketUtil;
import com.galnero.ui.adapter.LineDetailSiteAdapter;
import com.galnero.ui.adapter.LineDetailSiteLineAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.fragment.OnAndOffSiteFragment;
import com.galnero.utils.Apputils;
import com.galnero.widget.FaceCheckGuideMarginPop;
import com.galnero.widget.GaoDeBottomSheetBehavior;
import com.galnero.widget.StickyScrollView;
import com.galnero.widget.buytickets.TicketsBuyDetailDatePop;

import org.greenrobot.eventbus.EventBus;

/**
 * 班次详情界面基类
 */


public abstract class LineDetailBaseActivity extends SecondaryActivity {
    protected static final String TAG = "测试班次详情";

    protected static final String LINE_SINGLE_TICKETS_MONEY = "line_single_tickets_money";
    protected static final String BUY_PAGE_NEWSTYLE = "buyPageNewStyle";

    //总布局====================
    protected StickyScrollView bottom_sheet;
    protected RelativeLayout container;

    //头部====================
    protected LinearLayout ll_details_face;
    protected TextView tvTime;

    //中间===================
    protected LinearLayout ll_sc_layout;
    protected TextView tv_left_tickets_num, tv_tickets_left_buy_time;
    protected TextView tv_zone;
    protected TextView tvMoney;

    protected RelativeLayout rl_long_site_layout;
    protected TextView tv_site_tips;
    protected LinearLayout ll_select_time;
    protected TextView tv_select_time, tvDayTicketBtn;

    //当前票数 & 日票===================
    protected TextView tv_all_day_num;
    protected ImageView ivDayTicketFlag;
    protected View flDayTicketLayout;

    //中间滚动部分===================
    protected TextView tv_after;
    protected ImageView img_after;
    protected LinearLayout indictor_after;
    protected ImageView indictor_before;
    protected TextView tv_site, tv_angel;

    //通用===================
    protected LinearLayout ll_award;
    protected GaoDeBottomSheetBehavior behavior;
    protected OnAndOffSiteFragment onAndOffSiteFragment;

    //上下站点
    protected TextView tvOnSite, tvOnSiteTime;
    protected TextView tvOffSite, tvOffSiteTime;

    protected RecyclerView rv_site, rv_site_line;
    protected LineDetailSiteAdapter siteListAdapter;
    protected LineDetailSiteLineAdapter siteListLineAdapter;

    /**
     * Two heights in pixels for the stop list: the one applied in initView when tickets cannot be
     * bought, and a shorter one kept for the ticket-buying layout, which takes a further 72dp off.
     */
    public int rvSiteHeightBuyTicketsCan, rvSiteHeightBuyTicketsCanNot;

    protected TextView tvMoneyUnit;
    protected SocketUtil socketUtil;

    protected FaceCheckGuideMarginPop faceCheckGuidePop;
    protected PopupWindow popFaceCheckGuide;
    protected ImageView details_face, img_share;
    protected CheckBox isFavorites;
    /**
     * Not read or written by any method of this class.
     */
    protected float saveLeftMargin = 0;
    /**
     * Runs the delayed loading-dialog dismiss and the tip banner posts; onDestroy sets it to null.
     */
    protected Handler handler = new Handler();
    /**
     * When set, showStartAnim and showEndAnim do nothing, so no animation starts and nothing is
     * scheduled.
     */
    protected boolean hasDestoryWindow = false;
    protected boolean hasShowLoadingDialog = false;
    /**
     * Identity tag for the tip banner's handler posts, so they can be cancelled as a group without
     * touching other queued work.
     */
    private final Object tipAnimToken = new Object();
    //支持购票的布局
    protected RelativeLayout ll_buy_tickets_layout;
    protected ImageView img_buy_tickets_shadow;
    protected TicketsBuyDetailDatePop ticketsBuyDetailDatePop;


    protected static final String LINE_START_DATE = "start_date";


    protected static final String LINE_CODE = "line_code";
    protected static final String LINE_DEFAULT_TIME = "line_default_time";
    protected static final String LINE_IS_OPEN_MENU = "is_open_menu";

    protected static final String SHIFT_ID = "shift_id";

    //单程票价
    protected static final String SINGLE_MONEY = "single_money";

    /**
     * Left empty here; subclasses override it to handle their own request results.
     */
    @Override
    public void onSuccess(ResultData data, int requestTye, int update) {

    }

    @Override
    public void onFailure(int errorNo, String strMsg, int retryCount, int type, BaseError error) {

    }

    @Override
    public void onRetryClick() {
        // Retry handling is delegated to the subclass, which knows which requests to resend.
        onRetryClickListener();
    }

    protected abstract void onRetryClickListener();

    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("班次详情页面", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("班次详情页面", false);
    }

    @Override
    protected void onDestroy() {
        // Closing the socket is best-effort: any exception is swallowed so the rest of the cleanup
        // still runs.
        try {
            if (socketUtil != null) {
                socketUtil.onOffSocket();
            }
        } catch (Exception e) {
        }
        if (handler != null) {
            // A null token removes every pending post, including a queued showEndAnim or dialog
            // dismiss, so none of them touch views after the activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled in priority order: the activity's guide popup, then the stop
        // adapter's guide popup, then leaving the page. Each branch consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (faceCheckGuidePop != null || ticketsBuyDetailDatePop != null) && popFaceCheckGuide != null && popFaceCheckGuide.isShowing()) {
                faceCheckGuidePop.dismissPop();
                // Clearing both references means the next back press no longer matches this branch
                // and falls through to the next check.
                popFaceCheckGuide = null;
                faceCheckGuidePop = null;
                return true;
            } else if (siteListAdapter != null && siteListAdapter.popFaceCheckGuide != null && siteListAdapter.popFaceCheckGuide.isShowing()) {
                siteListAdapter.faceCheckGuidePop.dismissPop();
                siteListAdapter.popFaceCheckGuide = null;
                siteListAdapter.faceCheckGuidePop = null;
                return true;
            } else if (event.getRepeatCount() == 0) {
                pageFinish();
                return true;
            }
        }
        // Keys other than back, and repeated back presses, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    protected void initView() {
        // The shared title bar is hidden on this page.
        findViewById(R.id.titleLayout).setVisibility(View.GONE);

        ll_details_face = findViewById(R.id.ll_details_face);
        tvTime = findViewById(R.id.tvTime);

        ll_sc_layout = findViewById(R.id.ll_sc_layout);
        tv_left_tickets_num = findViewById(R.id.tv_left_tickets_num);
        tv_tickets_left_buy_time = findViewById(R.id.tv_tickets_left_buy_time);
        tv_zone = findViewById(R.id.tv_zone);
        tvMoney = findViewById(R.id.tvMoney);


        tvOnSite = findViewById(R.id.tvOnSite);

        ll_award = findViewById(R.id.ll_award);
        tv_after = findViewById(R.id.tv_after);

        container = findViewById(R.id.container);
        tvOffSite = findViewById(R.id.tvOffSite);
        img_after = findViewById(R.id.img_after);
        img_share = findViewById(R.id.img_share);
        isFavorites = (CheckBox) findViewById(R.id.isFavorites);

        tv_site = findViewById(R.id.tv_site);
        tv_angel = findViewById(R.id.tv_angel);
        rl_long_site_layout = findViewById(R.id.rl_long_site_layout);
        tv_site_tips = findViewById(R.id.tv_site_tips);

        details_face = findViewById(R.id.details_face);
        indictor_after = findViewById(R.id.indictor_after);
        indictor_before = findViewById(R.id.indictor_before);

        tvMoneyUnit = findViewById(R.id.tvMoneyUnit);

        tvOnSiteTime = findViewById(R.id.tvOnSiteTime);
        tvOffSiteTime = findViewById(R.id.tvOffSiteTime);


        ll_select_time = findViewById(R.id.ll_select_time);
        tv_select_time = findViewById(R.id.tv_select_time);

        tvDayTicketBtn = findViewById(R.id.tvDayTicketBtn);

        tv_all_day_num = findViewById(R.id.tv_all_day_num);
        ivDayTicketFlag = findViewById(R.id.ivDayTicketFlag);
        flDayTicketLayout = findViewById(R.id.flDayTicketLayout);

        ll_buy_tickets_layout = findViewById(R.id.ll_buy_tickets_layout);
        img_buy_tickets_shadow = findViewById(R.id.img_buy_tickets_shadow);

        // Sharing is always offered on this page, whatever the layout's default visibility is.
        img_share.setVisibility(View.VISIBLE);
        tvMoney.getPaint().setFakeBoldText(true);

        // The cast assumes the layout contains this fragment; findFragmentById returns null
        // otherwise, and the next call would then throw.
        onAndOffSiteFragment = (OnAndOffSiteFragment) getSupportFragmentManager().findFragmentById(R.id.onAndOffSiteFragment);
        onAndOffSiteFragment.setTag("linedetail");
        onAndOffSiteFragment.setBuyTickets(true);
        onAndOffSiteFragment.setUpdateLocation(false);

        rv_site = (RecyclerView) findViewById(R.id.siteListView);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rv_site.getLayoutParams();
        // The list takes the screen height minus a fixed 311dp. For example, on a 2000px screen at
        // density 3, 311dp is about 933px, which leaves about 1067px.
        linearParams.height = Apputils.getScreenHeight(this) - DensityUtils.dip2px(this, 311); //设置当前控件布局的高度
        rvSiteHeightBuyTicketsCanNot = linearParams.height;
        // Computed and stored only. With the same numbers, 383dp is about 1149px, which leaves
        // about 851px.
        rvSiteHeightBuyTicketsCan = Apputils.getScreenHeight(this) - DensityUtils.dip2px(this, 383); //可购票时控件布局的高度
        rv_site.setLayoutParams(linearParams);

        // Nested scrolling is disabled, so this list's scrolling is not passed on to the scroll
        // view that contains it.
        rv_site.setNestedScrollingEnabled(false);
        rv_site.setFocusable(false);
        // Both stop lists are laid out horizontally in forward order.
        rv_site.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the RecyclerView as well as the activity. It also owns a guide
        // popup, which onKeyDown closes.
        siteListAdapter = new LineDetailSiteAdapter(this, rv_site);
        rv_site.setAdapter(siteListAdapter);
        rv_site.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rv_site_line = (RecyclerView) findViewById(R.id.rv_site_line);
        rv_site_line.setFocusable(false);
        rv_site_line.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        siteListLineAdapter = new LineDetailSiteLineAdapter(this);
        rv_site_line.setAdapter(siteListLineAdapter);
        rv_site_line.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }


    /********************************    滑动布局-通用******************************************/
    public void pageFinish() {
        // The socket is closed before finish(). onDestroy checks socketUtil again when it runs.
        if (socketUtil != null) {
            socketUtil.onOffSocket();
        }
        finish();
    }

    /**
     * Distance in pixels that the tip banner slides vertically. At its default of 0, the banner
     * only fades and does not move.
     */
    protected int dpTipTextsMoveX = 0;

    // 初始化底部可滑动面板
    protected void initScroll() {
        bottom_sheet = findViewById(R.id.bottom_sheet);
        // The bottom sheet behaviour is taken from the scroll view, so that view must be a child
        // of a CoordinatorLayout that uses this behaviour.
        behavior = GaoDeBottomSheetBehavior.from(bottom_sheet);
        // The page opens in the half-open position.
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED); //初始为半展开状态（中间）
        behavior.setBottomSheetCallback(new GaoDeBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the settled states change the UI. The half-open state shows one indicator;
                // the bottom and top states show the other indicator with a hint text and arrow
                // that point the opposite way. Hidden, dragging and settling states are only
                // logged.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN: //隐藏
                        Log.e(TAG, "====下滑动完全隐藏");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED: //底部
                        Log.e(TAG, "====底部");
                        indictor_before.setVisibility(View.GONE);
                        indictor_after.setVisibility(View.VISIBLE);
                        tv_after.setText("上拉查看站点");
                        img_after.setImageResource(R.mipmap.img_two_up);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: //顶部
                        Log.e(TAG, "====顶部");
                        indictor_before.setVisibility(View.GONE);
                        indictor_after.setVisibility(View.VISIBLE);
                        tv_after.setText("下拉查看地图");
                        img_after.setImageResource(R.mipmap.img_two_down);
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED: //中间态
                        Log.e(TAG, "====中间");
                        indictor_before.setVisibility(View.VISIBLE);
                        indictor_after.setVisibility(View.GONE);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING: //正在拖动
                        Log.e(TAG, "====用户正在向上或者向下拖动");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING: //松手后自由滑动中
                        Log.e(TAG, "====视图从脱离手指自由滑动到最终停下的这一小段时间");
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Called on every frame of a drag, so this logs continuously while the sheet
                // moves.
                Log.e(TAG, "====slideOffset=" + slideOffset);
            }
        });

    }

    protected void showLoadDialog() {
        try {
            // The wait dialog is shown for a fixed 500ms through the handler, not tied to any
            // request finishing. If showing it throws, it is dismissed straight away.
            WaitDialog.show("请稍等");
            handler.postDelayed(() -> {
                WaitDialog.dismiss();
            }, 500);
        } catch (Exception e) {
            WaitDialog.dismiss();
        }
    }

    /********************************动画效果******************************************/
    //出现动画
    protected void showStartAnim() {
        // The banner is made visible before animating. It slides from -dpTipTextsMoveX down to 0
        // and fades from 0 to 1 over 300ms. The X animator runs from 0 to 0 and changes nothing.
        if (!hasDestoryWindow) {
            AnimatorSet animatorSet = new AnimatorSet();
            rl_long_site_layout.setVisibility(View.VISIBLE);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(rl_long_site_layout, "translationY", -dpTipTextsMoveX, 0),    //y正前移动
                    ObjectAnimator.ofFloat(rl_long_site_layout, "translationX", 0, 0),    //x不变

                    ObjectAnimator.ofFloat(rl_long_site_layout, "alpha", 0, 1) //渐显
            );
            animatorSet.setDuration(300).start();
            // This clears only the tip animation's pending posts, leaving a loading dismiss
            // queued by showLoadDialog in place.
            handler.removeCallbacksAndMessages(tipAnimToken);
            // Hiding is scheduled 3000ms later. Because older posts are removed first, calling
            // this again restarts the 3s countdown and cancels a hide that is still waiting.
            handler.postAtTime(() -> showEndAnim(), tipAnimToken, SystemClock.uptimeMillis() + 3000);
        }
    }

    //消失动画
    protected void showEndAnim() {
        if (!hasDestoryWindow) {
            AnimatorSet animatorSet = new AnimatorSet();
            // This reverses the entry animation: the banner slides back to -dpTipTextsMoveX and
            // fades to 0 over the same 300ms.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(rl_long_site_layout, "translationY", 0, -dpTipTextsMoveX),   //y后退移动
                    ObjectAnimator.ofFloat(rl_long_site_layout, "translationX", 0, 0),    //x不变
                    ObjectAnimator.ofFloat(rl_long_site_layout, "alpha", 1, 0)

            );
            animatorSet.setDuration(300).start();
            // Any earlier GONE post is cancelled. Equally, a showStartAnim call within the next
            // 500ms removes this GONE post, so a banner that has just reappeared is not hidden.
            handler.removeCallbacksAndMessages(tipAnimToken);
            // The view is set to GONE 500ms later, after the 300ms fade has finished, so it stops
            // taking layout space only once it is invisible.
            handler.postAtTime(() -> {
                rl_long_site_layout.setVisibility(View.GONE);
            }, tipAnimToken, SystemClock.uptimeMillis() + 500);
        }
    }

}
