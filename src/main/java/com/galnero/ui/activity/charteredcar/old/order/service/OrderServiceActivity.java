/*
 * Shows the after-sale order list as a tab strip over a ViewPager, with one
 * OrderServiceInnerFragment page per entry of OrderServiceInnerFragment.stringState. onCreate only
 * binds views and the back button. The pages are built on the first onResume, when the fragment
 * list is still empty. Each later onResume instead asks every existing page to loadData again.
 * initVp links the adapter, pager and tabs, puts a custom view on each tab and attaches a listener
 * that restyles tabs and reloads the chosen page.
 */
package com.galnero.ui.activity.charteredcar.old.order.service;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.galnero.R;
import com.galnero.ui.adapter.XtabAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyPageListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后订单
 */
public class OrderServiceActivity extends BaseActivity {
    private TextView      tv_title;
    private ImageView     image_back;
    private XTabLayout    tab_order;
    private ViewPager     vp_order;
    /**
     * Filled once by initVp; its emptiness is the only sign that the pages have not been built
     * yet.
     */
    private List<Fragment> fragments     = new ArrayList<>();
    /**
     * Read by page position in initVp, so stringState must have no more entries than this array's
     * two titles.
     */
    private String[]      titles        = {"全部", "待处理"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("售后订单");
        image_back = findViewById(R.id.image_back);
        tab_order = findViewById(R.id.tab_order);
        vp_order = findViewById(R.id.vp_order);

        initClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Building here rather than in onCreate means the first resume creates the pages. Every
        // later resume reloads them instead of appending a second set of fragments.
        if(fragments.size() == 0){
            initVp();
        }else{
            // The cast holds because initVp fills the list only with
            // OrderServiceInnerFragment.newInstance results.
            for (int i = 0; i < fragments.size(); i++) {
                ((OrderServiceInnerFragment)(fragments.get(i))).loadData();
            }
        }

    }

    private void initClick() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that comes too soon after the previous one is dropped, so repeated taps
                // cannot call finish more than once.
                if (FastClickUtils.isFastClick()) return;
                finish();
            }
        });
    }

    private void initVp() {
        // Page i is created for stringState[i], so page order follows that array's order.
        for (int i = 0; i < OrderServiceInnerFragment.stringState.length; i++) {
            fragments.add(OrderServiceInnerFragment.newInstance(OrderServiceInnerFragment.stringState[i]));
        }
        XtabAdapter xtabAdapter = new XtabAdapter(getSupportFragmentManager(), fragments);
        vp_order.setAdapter(xtabAdapter);
        // setupWithViewPager creates the tabs from the adapter, so it must run before the
        // getTabAt(i) calls below.
        tab_order.setupWithViewPager(vp_order);
        //为了viewpager缓存XTabLayout页面  设置缓存页数
        vp_order.setOffscreenPageLimit(fragments.size());
        // A 15dp square is reused as the size of every tab's count badge.
        int size = DensityUtil.dip2px(15);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tab_order.getTabAt(i);
            // The custom layout replaces the default tab view; every later lookup of R.id.tv_text
            // depends on it.
            tab.setCustomView(R.layout.layout_tab_item_has_num);
            // Page 0 is shown first, and the selection listener is attached only after this loop,
            // so the first tab's selected look is set here by hand. With two pages, index 1 is the
            // last tab and gets the unselected 14sp size.
            if(i == 0){
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(getResources().getColor(R.color.color_main));
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setGravity(Gravity.CENTER);
            }else if(i == fragments.size() - 1){
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setGravity(Gravity.CENTER);
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
            ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setText(titles[i]);
            TextView tv_tab_num = tab.getCustomView().findViewById(R.id.tv_tab_num);
            // The badge is hidden, but the loop still sizes and positions it.
            tv_tab_num.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            // RelativeLayout.LayoutParams is a MarginLayoutParams, so this branch always runs.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int  start = 0;
                if(i == 0){
                    // The left margin is 20dp for the first tab and 36dp for every other tab.
                    start = 20;
                }else{
                    start = 36;
                }
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DensityUtil.dip2px(start);
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DensityUtil.dip2px(6);
            }
            tv_tab_num.setLayoutParams(layoutParams);
        }


        // On selection, the tab's page is reloaded, the tab gets the bold 16sp main-colour style,
        // and the pager moves to the same position.
        tab_order.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                //刷新tab的fragment
                if(tab.getPosition() < fragments.size()){
                    ((OrderServiceInnerFragment) (fragments.get(tab.getPosition()))).loadData();
                }
                //这里可以控制tablayout 选中和未选中的样式
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(getResources().getColor(R.color.color_main));
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                vp_order.setCurrentItem(tab.getPosition());
            }

            // Reverts a tab to the black, normal, 14sp look that the else-if branch in the setup
            // loop gives non-first tabs.
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                //这里可以控制tablayout 选中和未选中的样式
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(getResources().getColor(R.color.black));
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((TextView)(tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // Starts on page 0, which matches the tab that was styled as selected by hand above.
        vp_order.setCurrentItem(0);
        vp_order.addOnPageChangeListener(new MyPageListener(){
            @Override
            public void onPageSelect(int position) {

            }
        });


    }


}
