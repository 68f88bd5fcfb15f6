/*
 * Hosts two order lists in a ViewPager: scheduled bus orders at position 0 and chartered-car
 * orders at position 1. Clicking a tab header moves the pager, and onPageSelected restyles the
 * headers when the page changes, including by swipe. The "index" extra picks the first page. The
 * static needRefreshCharater flag, set through setRefreshTag, lets another screen ask for one tab
 * to reload on the next onResume; onResume uses it and clears it.
 */
package com.galnero.ui.activity.scheduled.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.ui.activity.charteredcar.oldpage.HistoryOrderListActivity;
import com.galnero.ui.activity.charteredcar.orderlist.HomeTabCharterOrderFragment;
import com.galnero.ui.view.NoScollViewPager;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends FragmentActivity {
    //-1 表示不刷新，1 表示刷新班车订单，其他值表示刷新包车订单
    public static  int needRefreshCharater = -1;
    private NoScollViewPager vp;
    private OrderListFragmentStateAdapter mAdapter;
    private RelativeLayout flTab1, flTab2;
    private TextView tvTab1, tvTab2, tv_old_order;
    private ImageView backBtn;
    private View lineTab1, lineTab2;


    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * First page to show; 0 unless the launching intent has an "index" extra.
     */
    private int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops any request left over from an earlier instance before the tabs are built.
        needRefreshCharater = -1;
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        if (getIntent()!=null&&getIntent().hasExtra("index")){
            index = getIntent().getIntExtra("index",0);
        }

        // Views must be found before initClick adds listeners to them, and initDatas sets the
        // pager adapter last.
        initViews();
        initClick();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size check makes sure initDatas has built both tabs. Flag 1 reruns the bus
        // fragment's onStart, which reloads page 1; any other flag value calls refreshData on the
        // charter fragment.
        if (mFragments.size() == 2 && needRefreshCharater != -1) {
            //要刷新的是班车页面
            if (needRefreshCharater == 1) {
                ((SchedualOrderListFragment) mFragments.get(0)).onStart();
            } else {
                //要刷新的是包车页面
                ((HomeTabCharterOrderFragment) mFragments.get(1)).refreshData();
            }
            //刷新完毕，重置标记
            needRefreshCharater = -1;
        } else if (mFragments.size() == 2  && mFragments.get(0) instanceof SchedualOrderListFragment) {
            ((SchedualOrderListFragment) mFragments.get(0)).onStart();
        }

    }

    private void initViews() {
        backBtn =  findViewById(R.id.image_back);
        flTab1 =  findViewById(R.id.flTab1);
        flTab2 =  findViewById(R.id.flTab2);
        tvTab1 = findViewById(R.id.tvTab1);
        tvTab2 = findViewById(R.id.tvTab2);
        lineTab1 = findViewById(R.id.lineTab1);
        lineTab2 = findViewById(R.id.lineTab2);
        tv_old_order = findViewById(R.id.tv_old_order);

        vp = findViewById(R.id.vp);
    }

    private void initClick() {
        backBtn.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                OrderListActivity.this.finish();
            }
        });
        // The header styling is set here and the pager moved; onPageSelected then sets the header
        // colours again for the new page.
        flTab1.setOnClickListener(view -> {
            tvTab1.setTextColor(getResources().getColor(R.color.color_main_text));
            tvTab2.setTextColor(getResources().getColor(R.color.color_secondary_text));
            lineTab1.setVisibility(View.VISIBLE);
            lineTab2.setVisibility(View.GONE);
            vp.setCurrentItem(0);
        });
        flTab2.setOnClickListener(view -> {
            tvTab2.setTextColor(getResources().getColor(R.color.color_main_text));
            tvTab1.setTextColor(getResources().getColor(R.color.color_secondary_text));
            lineTab2.setVisibility(View.VISIBLE);
            lineTab1.setVisibility(View.GONE);
            vp.setCurrentItem(1);
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 is the bus tab and any other position the charter tab, matching the
                // order in initDatas.
                if (i == 0) {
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
            public void onPageScrollStateChanged(int i) {

            }
        });

        tv_old_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                startActivity(new Intent(OrderListActivity.this, HistoryOrderListActivity.class));
            }
        });
    }

    private void initDatas() {
        // The order of adding fixes the tab positions that onResume's casts and the tab clicks
        // depend on.
        mFragments.add(SchedualOrderListFragment.newInstance("我的订单-班车","1"));
        mFragments.add(HomeTabCharterOrderFragment.newInstance());
        mAdapter=new  OrderListFragmentStateAdapter(getSupportFragmentManager(),mFragments);
        vp.setAdapter(mAdapter);
        vp.setCurrentItem(index);
    }

    /**
     * Called by other screens before they return here, so the matching tab reloads in onResume.
     */
    public static void setRefreshTag(int tag){
        OrderListActivity.needRefreshCharater = tag;
    }
}
