/*
 * Base activity for a five-tab chartered-car screen in which each tab is a fragment kept in a
 * shared static list. Subclasses fill mFragments in initPageData; initVp then builds one pager for
 * the fragments and a second, non-swipeable pager that only feeds the sliding tab strip. Selecting
 * a tab runs changeTab, which moves both pagers, scrolls the page to the top and shows that tab's
 * guide bubble, while bannerChange fades the banner to the tab's image. EventBus events, back
 * presses and permission results are passed to the subclass hooks or to the currently selected
 * CharaterTypeFragment.
 */
package com.galnero.ui.activity.charteredcar;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.event.CharaterEnterpriseAddressBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.services.CalRouteLengthService;
import com.galnero.ui.adapter.CharaEnterpriseRecentOrderAdapter;
import com.galnero.ui.view.NoScollViewMeasurePager;
import com.galnero.ui.view.tablayout.SlidingTabLayout;
import com.galnero.ui.view.tablayout.TabViewPagerAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.MyAnimListener;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.MyTabSelectListener;
import com.galnero.utils.SpacesItemDecoration;
import com.galnero.widget.CharaterEnterpriseGuideView;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HomeCharaterEnterpriseBase extends AppCompatActivity {
    public static boolean is_wx_pay = false;//包车是否微信支付
    /**
     * Static so that the static judgeHasAddressSame can reach it. Every element is cast to
     * CharaterTypeFragment, so subclasses may add only that type.
     */
    protected static List<Fragment> mFragments = new ArrayList<>();
    /**
     * Index into both mFragments and drawBannerIds. changeTab keeps it in step with both pagers.
     */
    protected static int currentTypeIndex = 0;//当前选中类型
    protected int SDK_PAY_FLAG_ALI = 1;
    /**
     * Set to true in onResume and false in onPause.
     */
    public boolean isPageOnshow;//当前页面是否展示中
    public NoScollViewMeasurePager vp_type;//切换Tab数据用的Vp
    public NoScollViewMeasurePager vp_type_no_scroll;//不可左右滑动的Vp（与Tab联动），主要为不同Tab标题栏数据用

    protected String orderId = "";
    protected String beforeMoney = "0", afterMoney = "0";

    protected final String FROM_TYPE = "8";//页面来源
    protected CalRouteLengthService calRouteLengthService;
    protected String orderState = "state_wait_order";//订单状态
    protected boolean paySuccess = false;
    /**
     * Passed as the smooth-scroll flag only to vp_type in changeTab. The title pager always
     * scrolls smoothly.
     */
    protected boolean vpChangeNeedSmooth = false;//Vp切换类型是否需要平滑动画或者直接切换

    protected boolean hasOftenLine = false;//是否有常用线路
    protected boolean submitOrderIng = false;//正在提交订单中
    protected boolean pageHasLogin = true;//页面是否登录
    protected int page_size = 10, page_index = 1;
    /**
     * Cleared and set to null in onDestroy, so callbacks posted before that never run.
     */
    protected Handler handler = new Handler();
    protected CharaterEnterpriseGuideView auto_guide_view;//引导视图
    protected CanNotCharteredCarPop canNotCharteredCarPop;
    protected ImageView img_change_banner, img_xy;
    protected TextView tv_submit, tv_often_start_address, tv_often_end_address, tv_login, tv_xy;
    protected RelativeLayout rl_more_enterprise, rl_nologin_oftenline, title_layout;
    protected RelativeLayout rl_more_oftenline, rl_no_oftenline;
    protected LinearLayout ll_guide_rule, ll_often_line, ll_more_oftenline;//引导视图  常用线路组件  登录状态包车常用线路
    protected LinearLayout ll_null_recent_order;//最近订单为空布局
    protected SmartRefreshLayout refresh;
    protected NestedScrollView scrollview;
    protected SlidingTabLayout tab_layout;
    protected OrderChargeCharaterPop orderChargePop;
    protected CharaEnterpriseRecentOrderAdapter recentAdapter;
    protected RecyclerView rv_order;

    private AlphaAnimation alphaAnimation;
    /**
     * One banner per tab, indexed by tab position in bannerChange, so positions 0 to 4 are valid.
     */
    private int[] drawBannerIds = new int[]{R.mipmap.img_banner1, R.mipmap.img_banner2, R.mipmap.img_banner3, R.mipmap.img_banner4, R.mipmap.img_banner5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These statics outlive any single activity, so each new instance resets them before
        // initPageData refills the list.
        is_wx_pay = false;
        mFragments = new ArrayList<>();
        currentTypeIndex = 0;

        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_charater_enterprise);

        EventBus.getDefault().register(this);
        title_layout = findViewById(R.id.title_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title_layout.getLayoutParams();
        // Moves the title bar 36dp down by changing its existing margin params in place.
        layoutParams.topMargin = DensityUtil.dip2px(36);
        refresh = findViewById(R.id.refresh);
        ll_guide_rule = findViewById(R.id.ll_guide_rule);
        tv_submit = findViewById(R.id.tv_submit);
        vp_type = findViewById(R.id.vp_type);
        img_xy = findViewById(R.id.img_xy);
        tv_xy = findViewById(R.id.tv_xy);
        tv_often_start_address = findViewById(R.id.tv_often_start_address);
        tv_often_end_address = findViewById(R.id.tv_often_end_address);
        ll_often_line = findViewById(R.id.ll_often_line);
        rl_more_enterprise = findViewById(R.id.rl_more_enterprise);
        rl_nologin_oftenline = findViewById(R.id.rl_nologin_oftenline);
        rv_order = findViewById(R.id.rv_order);
        // The list sits inside the NestedScrollView. Nested scrolling is off so the outer view
        // does all the scrolling, and focus is off so the list does not grab focus and jump the
        // page.
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(12)));
        rv_order.setFocusable(false);
        rv_order.setHasFixedSize(true);
        rv_order.setNestedScrollingEnabled(false);
        scrollview = findViewById(R.id.scrollview);
        auto_guide_view = findViewById(R.id.auto_guide_view);

        ll_more_oftenline = findViewById(R.id.ll_more_oftenline);
        rl_more_oftenline = findViewById(R.id.rl_more_oftenline);
        rl_no_oftenline = findViewById(R.id.rl_no_oftenline);
        tv_login = findViewById(R.id.tv_login);

        img_change_banner = findViewById(R.id.img_change_banner);

        tab_layout = findViewById(R.id.tab_layout);
        ll_null_recent_order = findViewById(R.id.ll_null_recent_order);
        vp_type_no_scroll = findViewById(R.id.vp_type_no_scroll);

        // The tag holds a Boolean flag that starts as false.
        img_xy.setTag(false);

        // Order matters: initPageData must fill mFragments before initVp sizes the adapter and the
        // offscreen limit from it.
        initPageData();
        initVp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPageOnshow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPageOnshow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // calRouteLengthService is used with no null check, so it must have been assigned before
        // the activity is destroyed.
        calRouteLengthService.ondestory();
        EventBus.getDefault().unregister(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (alphaAnimation != null)
            alphaAnimation.cancel();
    }

    abstract void initPageData();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back press the current fragment first gets the chance to close its popup. If
        // disMissPop returns true, the key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (((CharaterTypeFragment)
                        mFragments.get(currentTypeIndex))
                        .disMissPop()
                )
                    return true;
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void charaterEnterpriseAddressEvent(CharaterEnterpriseAddressBean bean) {
        // Drops events with clickType -1, events not meant for page type 1, and events that arrive
        // while the activity is finishing or destroyed.
        if (bean == null || bean.clickType == -1 || isDestroyed() || isFinishing() || bean.type_user_page != 1)
            return;
        showSelectCenterAddress(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oftenOrderSelectEvent(OftenCharaterOrderEventBean bean) {
        // Only platform orders are handled; all other often-route events are ignored.
        if (bean == null || !bean.isPlatOrder || isDestroyed() || isFinishing())
            return;
        Log.e("测试常用线路: ", "企业详情接口到");
        oftenOrderSelect(bean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Apputils.dissMissPermissTipPop();
        // The camera permission result is forwarded to the selected fragment so it can check
        // again.
        if (requestCode == 20) {//拍照权限
            ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).judgeHasCameraPermiss();
        }
    }

    /**
     * 获取中心地址后回调
     */
    abstract void showSelectCenterAddress(CharaterEnterpriseAddressBean selectedAddressBean);

    protected void initVp() {
        //不可滑动
        vp_type.setScrollble(false);
        // The offscreen limit equals the fragment count. With five fragments it is 5, so every tab
        // stays alive and keeps its state when the user switches tabs.
        vp_type.setAdapter(new TabViewPagerAdapter(getSupportFragmentManager(), mFragments));
        vp_type.setOffscreenPageLimit(mFragments.size());
        vp_type.setCurrentItem(currentTypeIndex);
        // Both here and on every page change, the pager's height is updated for the shown page.
        vp_type.updateHeight(currentTypeIndex);

        vp_type_no_scroll.setScrollble(false);
        // This pager gets a fixed count of 5 and exists only so setupWithViewPager can drive the
        // tab strip's titles.
        vp_type_no_scroll.setAdapter(new TabViewPagerAdapter(getSupportFragmentManager(), 5));
        vp_type_no_scroll.setCurrentItem(currentTypeIndex);
        tab_layout.setupWithViewPager(vp_type_no_scroll);
        Apputils.setTabCanNotLongClick(tab_layout);

        // Shows the guide bubble for tab 0 after 200 ms, unless the activity has already begun
        // finishing.
        handler.postDelayed(() -> {
            if (isFinishing() || isDestroyed())
                return;
            showTabClickGuidePop(0);
        }, 200);

        tab_layout.setOnTabSelectedListener(new MyTabSelectListener() {
            @Override
            protected void myTabSelected(int tabPositon) {
                // Tab clicks pass needVpChange as true so that both pagers follow the strip, and
                // then the banner changes.
                changeTab(tabPositon, true);
                bannerChange(tabPositon);
            }
        });

        //设置vp切换监听
        vp_type.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                vp_type.updateHeight(position);
            }
        });
    }

    private void bannerChange(int tabPositon) {
        if (alphaAnimation != null)
            alphaAnimation.cancel();

        // Two-step fade: the banner goes from alpha 1 to 0.2 in 250 ms, and in the end callback it
        // gets the image for tabPositon and fades back to 1 in another 250 ms, 500 ms in all.
        alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new MyAnimListener() {
            @Override
            protected void onAnimationEnd() {
                img_change_banner.setImageResource(drawBannerIds[tabPositon]);
                // Replacing the field means a later cancel targets the fade-in that is currently
                // running.
                alphaAnimation = new AlphaAnimation(0.2f, 1);
                alphaAnimation.setDuration(250);
                img_change_banner.startAnimation(alphaAnimation);
            }
        });
        img_change_banner.startAnimation(alphaAnimation);
    }

    protected void changeTab(int position, boolean needVpChange) {
        // Keyboards in every tab are hidden even when the same tab is selected again.
        hideAllTabKeyBoard();
        // Selecting the already current tab stops here, with no scroll and no guide bubble.
        if (currentTypeIndex == position)
            return;
        currentTypeIndex = position;
        if (needVpChange) {
            vp_type.setCurrentItem(position, vpChangeNeedSmooth);
            vp_type_no_scroll.setCurrentItem(currentTypeIndex, true);
        }

        // The tag only labels the log line; the scroll always goes to 0,0.
        pageScrollToTop("changeTab-" + position);
        showTabClickGuidePop(position);
    }

    //显示Tab点击引导气泡
    abstract void showTabClickGuidePop(int position);

    public void pageScrollToTop(String fromTag) {
        if (scrollview != null) {
            Log.e("测试置顶: ", "fromTag=" + fromTag);
            scrollview.scrollTo(0, 0);
        }
    }

    protected void stopRefresh() {
        if (refresh != null) {
            // Ends both the pull-to-refresh state and the load-more state, whichever one is
            // active.
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }

    protected void hideAllTabKeyBoard() {
        for (int i = 0; i < mFragments.size(); i++)
            ((CharaterTypeFragment) mFragments.get(i)).hideAllKeyboard();
    }

    abstract void oftenOrderSelect(OftenCharaterOrderEventBean orderEventBean);

    /**
     * Static entry point that asks the selected fragment to compare the address. It needs
     * mFragments to be filled and currentTypeIndex to be inside it, or the get call throws.
     */
    public static String judgeHasAddressSame(AddressInfo addressInfo, int type) {
        return ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).judgeHasAddressSame(addressInfo, type);
    }
}
