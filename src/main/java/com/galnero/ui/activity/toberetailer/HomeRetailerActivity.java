/*
 * Builds the retailer home screen: three fragments (card, distribution record, performance) are
 * paged in a ViewPager and mirrored by an XTabLayout whose tabs use a custom view with a title and
 * a hidden count badge. onCreate binds the views and then runs initClick and initTab, and initTab
 * builds the fragment list that onResume, the page listener and upDateTabNum all index into.
 * currentIndex, set by the page listener, picks what is refreshed on resume or page change: the
 * last page refreshes money data through a static call, and the first page reloads its card data.
 * A title-bar button opens a more-menu popup, and onKeyDown dismisses it on back.
 */
package com.galnero.ui.activity.toberetailer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.galnero.R;
import com.galnero.ui.activity.toberetailer.auth.AddNameAuthWayActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawDetailsActivity;
import com.galnero.ui.adapter.XtabAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.fragment.toberetailer.RetailerCardFragment;
import com.galnero.ui.fragment.toberetailer.RetailerPerformanceFragment;
import com.galnero.ui.fragment.toberetailer.RetailerRecordFragment;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyPageListener;
import com.galnero.widget.pop.MoreMenuPop;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRetailerActivity extends BaseActivity {

    private ImageView image_title_more, image_back;
    private XTabLayout tab_retailer;
    private ViewPager vp_retailer;
    private XtabAdapter homeRetailerAdapter;//首页Adapter

    /**
     * Shared by the adapter, onResume, the page listener and upDateTabNum; index 0 is cast to
     * RetailerCardFragment, so the order set in initTab matters.
     */
    private List<Fragment> fragments = new ArrayList<>();//Fragment数据
    /**
     * Indexed by tab position, so its length must match the three fragments.
     */
    private String[] titles = {"名片", "分销记录", "绩效"};

    /**
     * Set together with popMoreMenu in showMoreMenuPop and cleared together when the back key
     * dismisses the popup.
     */
    private MoreMenuPop moreMenuPop;
    private PopupWindow popMoreMenu;
    /**
     * Page index last reported by the page listener; starts at 0 to match the initial
     * setCurrentItem(0).
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_retailer);
        image_title_more = findViewById(R.id.image_title_more);
        image_back = findViewById(R.id.image_back);
        tab_retailer = findViewById(R.id.tab_retailer);
        vp_retailer = findViewById(R.id.vp_retailer);

        initClick();
        initTab();
    }

    private void initClick() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that isFastClick reports as too quick is dropped, so a double tap cannot
                // finish twice or open two popups.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        image_title_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                showMoreMenuPop();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down while the popup is showing is consumed; every other key event gets
        // the default handling, so back otherwise leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (moreMenuPop != null && popMoreMenu != null && popMoreMenu.isShowing()) {
                // Both references are nulled after dismissal, so the next back press falls through
                // to super and the next tap creates a fresh popup.
                moreMenuPop.dismissPop();
                popMoreMenu = null;
                moreMenuPop = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the list built in initTab, index 2 is the performance page and index 0 the card
        // page; the record page (index 1) is not refreshed here.
        if (fragments.size() == 3) {
            if (currentIndex == fragments.size() - 1) {
                RetailerPerformanceFragment.refreshMoneyData();
            } else if (currentIndex == 0) {
                ((RetailerCardFragment) fragments.get(0)).loadData();
            }
        }
    }

    /**
     * Copies the optional extras into an explicit intent and starts this screen from the given
     * activity; a null bundle starts it with no extras.
     */
    public static void launchHomeRetailerActivity(Bundle bundle, Activity activity) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(activity, HomeRetailerActivity.class);
        activity.startActivity(intent);
    }


    /**
     * @Description tab页部分 成为零售商页面的不同分类
     */
    private void initTab() {
        // The add order fixes tab order and the indices used elsewhere: 0 card, 1 record, 2
        // performance.
        fragments.add(RetailerCardFragment.newInstance());
        fragments.add(RetailerRecordFragment.newInstance());
        fragments.add(RetailerPerformanceFragment.newInstance());
        homeRetailerAdapter = new XtabAdapter(getSupportFragmentManager(), fragments);
        vp_retailer.setAdapter(homeRetailerAdapter);
        // Tabs are created from the adapter's pages, which the loop below relies on when it calls
        // getTabAt(i) for each fragment index.
        tab_retailer.setupWithViewPager(vp_retailer);
        // A limit equal to the page count (3) keeps every page retained while swiping, so the
        // fragments held in the list stay attached.
        vp_retailer.setOffscreenPageLimit(fragments.size());
        // Badge width and height, 15dp converted to pixels.
        int size = DensityUtil.dip2px(15);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tab_retailer.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_item_has_num);
            // The first tab starts in the selected color because page 0 is shown first; the tab
            // listener toggles colors afterwards.
            if (i == 0) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_text);
                textView.setTextColor(getResources().getColor(R.color.color_main));
                textView.setGravity(Gravity.CENTER);
            } else if (i == fragments.size() - 1) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_text);
                textView.setGravity(Gravity.CENTER);
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tv_text);
            textView.setText(titles[i]);
            TextView tabNum = tab.getCustomView().findViewById(R.id.tv_tab_num);
            tabNum.setVisibility(View.GONE);
            RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(size, size);
            if (marginLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Badge offset: 20dp from the left on the first tab, 36dp on the others, and 6dp
                // from the top; tab 1, for example, gets dip2px(36).
                marginLayoutParams.leftMargin = DensityUtil.dip2px(i == 0 ? 20 : 36);
                marginLayoutParams.topMargin = DensityUtil.dip2px(6);
            }
            tabNum.setLayoutParams(marginLayoutParams);

        }

        // Keeps title colors in step with selection and moves the pager when a tab is tapped.
        tab_retailer.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                TextView textView = tab.getCustomView().findViewById(R.id.tv_text);
                textView.setTextColor(getResources().getColor(R.color.color_main));
                vp_retailer.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_text);
                textView.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        vp_retailer.setCurrentItem(0);
        // Records the page and refreshes it the same way onResume does, so swiping or tapping to
        // page 2 refreshes money data and page 0 reloads the card.
        vp_retailer.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                currentIndex = position;
                if (currentIndex == fragments.size() - 1) {
                    RetailerPerformanceFragment.refreshMoneyData();
                } else if (currentIndex == 0) {
                    ((RetailerCardFragment) fragments.get(0)).loadData();
                }
            }
        });
    }

    /**
     * @Description 更新对应的角标的数量
     */
    public void upDateTabNum(int position, int num) {
        // Positions at or beyond the fragment count are ignored; num 0 hides the badge, and any
        // other value shows it as text, so (1, 5) shows "5" on the record tab.
        if (position < fragments.size()) {
            XTabLayout.Tab tabAt = tab_retailer.getTabAt(position);
            TextView tvTabNum = tabAt.getCustomView().findViewById(R.id.tv_tab_num);
            if (num == 0) {
                tvTabNum.setVisibility(View.GONE);
            } else {
                tvTabNum.setVisibility(View.VISIBLE);
                tvTabNum.setText(num + "");
            }
        }
    }


    /**
     * @Description 显示更多菜单
     */
    private void showMoreMenuPop() {
        // A new popup is built on each open, and both references are kept so onKeyDown can dismiss
        // it.
        moreMenuPop = new MoreMenuPop(this);
        // The callbacks open withdrawal details, name authentication or customer service, each
        // started from this activity without extras.
        popMoreMenu = moreMenuPop.showPop(new MoreMenuPop.ClickCallback() {
            @Override
            public void clickTxData() {
                WithDrawDetailsActivity.launchWithDrawDetailsActivity(null, HomeRetailerActivity.this);
            }

            @Override
            public void clickNameAuth() {
                AddNameAuthWayActivity.launchAddNameAuthWayActivity(null, HomeRetailerActivity.this);
            }

            @Override
            public void clickMyKf() {
                CustomerServiceUtil.start(HomeRetailerActivity.this);
            }
        });
    }
}
