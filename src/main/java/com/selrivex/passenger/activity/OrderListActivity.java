/*
 * Shows the user's orders in two tabs over a ViewPager. Page 0 is an OrderListOneFragment and page
 * 1 is a HomeCharterOrderFragment; both are built once in initDatas and handed to a state adapter.
 * The tab headers and the pager stay in step both ways: tapping a header sets the pager item, and
 * swiping fires onPageSelected, which restyles the headers. mFragments is shared state. onResume
 * and onKeyDown reach the second page through it, to reload its data and to close its popup before
 * the back key leaves the screen.
 */
package com.selrivex.passenger.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.ui.activity.charteredcar.order.HomeCharterOrderFragment;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;
import com.selrivex.passenger.fragment.OrderListOneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */

public class OrderListActivity extends FragmentActivity {

    ImageView backBtn;
    TextView titleTextView;
    RelativeLayout flTab1;
    RelativeLayout flTab2;
    TextView tvTab1;
    TextView tvTab2;
    View lineTab1;
    View lineTab2;
    ViewPager vp;

    /**
     * List order fixes page index: index 0 belongs to flTab1 and index 1 to flTab2. onResume and
     * onKeyDown assume exactly two entries with the charter fragment at index 1.
     */
    List<Fragment> mFragments = new ArrayList<>();
    OrderListFragmentStateAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // initViews must run before initEvents and initDatas, because both use the view fields it
        // fills; in another order the listeners and setAdapter would hit null views.
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size and type check lets this run only once initDatas has filled the list. onResume
        // fires on every return to this screen, so the charter list reloads each time the user
        // comes back.
        if (mFragments.size() == 2 && mFragments.get(1) instanceof HomeCharterOrderFragment) {
            HomeCharterOrderFragment homeChartOrder = (HomeCharterOrderFragment) mFragments.get(1);
            homeChartOrder.loadData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back press the charter fragment gets the first chance. If dismissPop returns true,
        // a popup was closed and the key is consumed, so the activity stays open. Otherwise
        // default handling runs, which normally finishes the activity. Other keys and actions fall
        // straight through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mFragments.size() == 2 && mFragments.get(1) instanceof HomeCharterOrderFragment) {
                HomeCharterOrderFragment homeChartOrder = (HomeCharterOrderFragment) mFragments.get(1);
                if (homeChartOrder.dismissPop()) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.image_back);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        flTab1 = (RelativeLayout) findViewById(R.id.flTab1);
        flTab2 = (RelativeLayout) findViewById(R.id.flTab2);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        lineTab1 = findViewById(R.id.lineTab1);
        lineTab2 = findViewById(R.id.lineTab2);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void initEvents() {
        backBtn.setOnClickListener(view -> {
            finish();
        });
        // The header is restyled at once and then the pager moves. setCurrentItem also fires
        // onPageSelected when the page actually changes, which restyles the headers a second time.
        flTab1.setOnClickListener(v -> {
            tvTab1.setTextColor(getResources().getColor(R.color.color_main_text));
            tvTab2.setTextColor(getResources().getColor(R.color.color_secondary_text));
            lineTab1.setVisibility(View.VISIBLE);
            lineTab2.setVisibility(View.GONE);
            vp.setCurrentItem(0);
        });
        flTab2.setOnClickListener(v -> {
            tvTab2.setTextColor(getResources().getColor(R.color.color_main_text));
            tvTab1.setTextColor(getResources().getColor(R.color.color_secondary_text));
            lineTab2.setVisibility(View.VISIBLE);
            lineTab1.setVisibility(View.GONE);
            vp.setCurrentItem(1);
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the second tab; with two pages that can
                // only be 1.
                if (position == 0) {
                    tvTab1.setTextColor(getResources().getColor(R.color.color_main));
                    tvTab2.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    lineTab1.setVisibility(View.VISIBLE);
                    lineTab2.setVisibility(View.GONE);
                } else {
                    tvTab1.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    tvTab2.setTextColor(getResources().getColor(R.color.color_main));
                    lineTab2.setVisibility(View.VISIBLE);
                    lineTab1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages are added in tab order, so the list index equals the pager position.
     */
    private void initDatas() {
        mFragments.add(OrderListOneFragment.newInstance("我的订单-班车", "1"));
        mFragments.add(HomeCharterOrderFragment.newInstance());

        // The adapter receives this same list instance, so the indices used in onResume and
        // onKeyDown match the pages shown.
        mAdapter = new OrderListFragmentStateAdapter(getSupportFragmentManager(), mFragments);
        vp.setAdapter(mAdapter);
    }
}
