/*
 * Hosts the chartered-order lists as a ViewPager of MoreStateCharterInnerFragment pages, one for
 * each entry of stringState, with XTabLayout tabs. The pages are built on the first onResume.
 * Later resumes reload every page only after the user opened search or picked a filter, which
 * needRefreshAllTypeData records. Sticky RefreshListDataBean events from EventBus arrive while the
 * activity is registered, between onCreate and onDestroy, and are forwarded to every page. Back
 * presses close an open page popup first, then the filter popup.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.galnero.R;
import com.galnero.entity.RefreshListDataBean;
import com.galnero.ui.activity.charteredcar.old.order.search.CharterSearchActivity;
import com.galnero.ui.adapter.XtabAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyPageListener;
import com.galnero.widget.pop.ScreenOrderPop;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多状态
 */
public class MoreStateCharterActivity extends BaseActivity {

    /**
     * Stays empty until initVp runs, and onResume treats size 0 as "pages not built"; every
     * element is cast to MoreStateCharterInnerFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private XTabLayout tab_order;
    private ViewPager vp_order;
    /**
     * Indexed by tab position in initVp, so it needs at least as many entries as stringState.
     */
    private String[] titles = new String[]{"全部","待接单","待付款","行程中","评价"};

    private LinearLayout ll_screen;
    private PopupWindow popScreenOrder;
    private ScreenOrderPop screenOrderPop;
    private LinearLayout ll_search;
    private ImageView image_back;
    private static final String INDEX = "index";
    /**
     * Starts as the intent's tab index (default 0) and then follows the page the pager shows.
     */
    private int currentIndex = 0;
    /**
     * Set when leaving for search or filter results, and cleared in onResume when the pages
     * reload.
     */
    private boolean needRefreshAllTypeData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_state_charter);
        // Registration is paired with unregister in onDestroy, so sticky events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        currentIndex = getIntent().getIntExtra(INDEX, 0);
        ll_screen = findViewById(R.id.ll_screen);
        image_back = findViewById(R.id.image_back);
        tab_order = findViewById(R.id.tab_order);
        vp_order = findViewById(R.id.vp_order);
        ll_search = findViewById(R.id.ll_search);
        initClick();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshListDataEvent(RefreshListDataBean dataBean) {

        // A comment event takes precedence and returns early; i == 0 tells the first page that it
        // is the first one.
        if (dataBean != null && dataBean.isHasComment()) {
            for (int i = 0; i < fragments.size(); i++) {
                ((MoreStateCharterInnerFragment) fragments.get(i)).dataHasComment(i == 0, dataBean.getOrderId());
            }
            return;
        }

        if (dataBean != null && dataBean.getFromType() != null) {
            // This is a substring test, so fromType values such as "1" and "21" both trigger the
            // item refresh.
            if (dataBean.getFromType().contains("1")) {
                for (int i = 0; i < fragments.size(); i++) {
                    ((MoreStateCharterInnerFragment) fragments.get(i)).refreshItemData(i == 0, dataBean.getOrderId(), dataBean.getOrderState());
                }
            }
        }
    }

    private void initClick() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                finish();
            }
        });

        ll_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                showScreenPop();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // The flag is set before leaving, so the onResume that runs on return reloads
                // every page.
                needRefreshAllTypeData = true;
                startActivity(new Intent(MoreStateCharterActivity.this, CharterSearchActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is intercepted; other keys and actions go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            for (int i = 0; i < fragments.size(); i++) {
                // The first page that reports a dismissed popup consumes the key, and the pages
                // after it are not asked.
                if (((MoreStateCharterInnerFragment) fragments.get(i)).dismissPop()) {
                    return true;
                }
            }


            if (screenOrderPop != null && popScreenOrder != null && popScreenOrder.isShowing()) {
                screenOrderPop.dismissPop();
                // Clearing both references makes the next back press skip this branch, and
                // showScreenPop creates a fresh popup next time.
                popScreenOrder = null;
        screenOrderPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the views from onCreate exist but no pages do yet, so the pager is
        // built here.
        if (fragments.size() == 0) {
            initVp();
        } else {
            if (needRefreshAllTypeData) {
                // The flag is cleared before reloading, so each return from search or filter
                // triggers a single reload.
                needRefreshAllTypeData = false;
                // The size check keeps the casts and the loop in step with the pages initVp
                // created.
                if (fragments.size() == MoreStateCharterInnerFragment.stringState.length) {
                    for (int i = 0; i < fragments.size(); i++) {
                        ((MoreStateCharterInnerFragment) fragments.get(i)).loadData();
                    }
                }
            }
        }
    }

    /**
     * index selects the tab shown first and is stored under INDEX for onCreate.
     */
    public static void toAllStateCharterActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, MoreStateCharterActivity.class);
        intent.putExtra(INDEX, index);
        activity.startActivity(intent);
    }

    private void initVp() {
        for (int i = 0; i < MoreStateCharterInnerFragment.stringState.length; i++) {
            MoreStateCharterInnerFragment fragment = MoreStateCharterInnerFragment.newInstance(MoreStateCharterInnerFragment.stringState[i]);
            fragments.add(fragment);
        }
        XtabAdapter adapter = new XtabAdapter(getSupportFragmentManager(), fragments);
        vp_order.setAdapter(adapter);
        tab_order.setupWithViewPager(vp_order);
        // The limit equals the page count so every page stays alive, and the refresh loops in this
        // class reach them all.
        vp_order.setOffscreenPageLimit(fragments.size());

        int itemHeight = DensityUtil.dip2px(15);
        int itemWidth = DensityUtil.dip2px(15);

        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tab_order.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_item_has_num);
            // The first tab is styled as selected up front (main colour, bold, 16sp), and the last
            // tab gets centred 14sp text; the middle tabs keep the layout's styling.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_main));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER);
            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);


            TextView tvNum = tab.getCustomView().findViewById(R.id.tv_tab_num);
            // The count badge is hidden and sized 15×15 dp; its left margin is 20 dp for tab 0 and
            // 36 dp for every other tab, with a top margin of 6 dp.
            tvNum.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int marginLeft = i == 0 ? 20 : 36;
                int marginTop = 6;
                layoutParams.leftMargin = DensityUtil.dip2px(marginLeft);
                layoutParams.topMargin = DensityUtil.dip2px(marginTop);
            }
            tvNum.setLayoutParams(layoutParams);
        }

        tab_order.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_main));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Each tab selection reloads that page's data before the pager switches to it.
                if (fragments.size() == MoreStateCharterInnerFragment.stringState.length) {
                    ((MoreStateCharterInnerFragment) fragments.get(tab.getPosition())).loadData();
                }
                vp_order.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        vp_order.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                currentIndex = position;
            }
        });

        // This is applied after both listeners are attached, so the starting tab from the intent
        // goes through the same selection path.
        vp_order.setCurrentItem(currentIndex);
    }

    private void showScreenPop() {
        // A new popup object is made on every tap; both references are kept so onKeyDown can close
        // it.
        screenOrderPop = new ScreenOrderPop(MoreStateCharterActivity.this);
        popScreenOrder = screenOrderPop.showPop(new ScreenOrderPop.ClickCallback() {
            @Override
            public void clickItem(String value, String type) {
                // The flag is set so returning from the filtered screen reloads all pages; type
                // and value are passed on unchanged.
                needRefreshAllTypeData = true;
                SingleStateCharterActivity.toScreenEndActivity(MoreStateCharterActivity.this, type, value);
            }
        });
    }
}
