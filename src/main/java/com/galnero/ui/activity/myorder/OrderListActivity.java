/*
 * Shows the user's orders on three pages, in a pager that the tab headers drive. onCreate binds
 * the views and the click handlers. The first onResume builds the three fragments and their
 * adapter and opens the page taken from the "index" extra. Each later resume either refreshes the
 * one page named by the static needRefreshCharater flag and clears the flag, or reloads the first
 * page when no flag is set. The flag is shared by every instance and is set from outside through
 * setRefreshTag.
 */
package com.galnero.ui.activity.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.charteredcar.oldpage.HistoryOrderListActivity;
import com.galnero.ui.activity.charteredcar.orderlist.HomeTabCharterOrderFragment;
import com.galnero.ui.activity.weekcar.WeekCarFragment;
import com.galnero.ui.view.NoScollViewPager;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends FragmentActivity {
    private NoScollViewPager vp;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private RelativeLayout flTab1;
    private RelativeLayout flTab2;
    private RelativeLayout flTab3;
    private View lineTab1;
    private View lineTab2;
    private View lineTab3;
    private ImageView backBtn;
    /**
     * Read from the "index" intent extra, but it only takes effect when the pager first gets its
     * adapter, so its value must match a position in mFragments.
     */
    private int index = 0;//当前显示第几个tab，0为班车，1为包车，2为周卡
    private List<Fragment> mFragments =new ArrayList<>();
    private OrderListFragmentStateAdapter mAdapter;
    private TextView tv_old_order;

    /**
     * Static, so a value set before this screen exists is still there when it resumes. The values
     * 1, 2 and 3 map to the fragment positions 0, 1 and 2, and -1 means that no targeted refresh
     * is pending.
     */
    public static int needRefreshCharater = -1;// 1,班车；2、包车；3、周卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears any value left by an earlier instance before the first resume checks it.
        needRefreshCharater = -1;
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        if(getIntent() != null && getIntent().hasExtra("index")){
            index = getIntent().getIntExtra("index",0);
        }

        vp = findViewById(R.id.vp);
        tvTab1 = findViewById(R.id.tvTab1);
        tvTab2 = findViewById(R.id.tvTab2);
        tvTab3 = findViewById(R.id.tvTab3);
        flTab1 = findViewById(R.id.flTab1);
        flTab2 = findViewById(R.id.flTab2);
        flTab3 = findViewById(R.id.flTab3);
        lineTab1 = findViewById(R.id.lineTab1);
        lineTab2 = findViewById(R.id.lineTab2);
        lineTab3 = findViewById(R.id.lineTab3);
        backBtn = findViewById(R.id.image_back);
        tv_old_order = findViewById(R.id.tv_old_order);

        // Must run after every findViewById above, because the listeners capture these view
        // fields.
        initClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, and the first call also builds the pages.
        judgeNeedShowWeekCar();
    }

    private void initClick(){
        backBtn.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                OrderListActivity.this.finish();
            }
        });

        // The tab headers only move the pager; the page listener below does all the highlighting,
        // so a tap and a programmatic page change are styled the same way.
        flTab1.setOnClickListener(v -> vp.setCurrentItem(0));

        flTab2.setOnClickListener(v -> vp.setCurrentItem(1));

        flTab3.setOnClickListener(v -> vp.setCurrentItem(2));

        vp.addOnPageChangeListener(new MyPageListener(){
            @Override
            public void onPageSelect(int position) {
                // Any position other than 0 or 1 falls to the else branch and highlights the third
                // tab.
                if(position == 0){
                    tvTab1.setTextColor(getResources().getColor(R.color.color_main));
                    tvTab2.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    tvTab3.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    lineTab1.setVisibility(View.VISIBLE);
                    lineTab2.setVisibility(View.GONE);
                    lineTab3.setVisibility(View.GONE);
                }else if(position == 1){
                    tvTab1.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    tvTab2.setTextColor(getResources().getColor(R.color.color_main));
                    tvTab3.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    lineTab1.setVisibility(View.GONE);
                    lineTab2.setVisibility(View.VISIBLE);
                    lineTab3.setVisibility(View.GONE);
                }else{
                    tvTab1.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    tvTab2.setTextColor(getResources().getColor(R.color.color_secondary_text));
                    tvTab3.setTextColor(getResources().getColor(R.color.color_main));
                    lineTab1.setVisibility(View.GONE);
                    lineTab2.setVisibility(View.GONE);
                    lineTab3.setVisibility(View.VISIBLE);
                }

            }
        });

        tv_old_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                startActivity(new Intent(OrderListActivity.this, HistoryOrderListActivity.class));
            }
        });
    }

    /**
     * 首次创建三个tab页面，之后按刷新标记刷新对应页面
     */
    private void judgeNeedShowWeekCar(){
        // The third tab is made visible on every resume.
        flTab3.setVisibility(View.VISIBLE);

        // Only the first call finds the list empty and builds the pages; later resumes reuse the
        // same fragment instances.
        if(mFragments == null || mFragments.size() == 0){
            mFragments.add(SchedualOrderListFragment.newInstance("我的订单-班车", "1"));
            mFragments.add(HomeTabCharterOrderFragment.newInstance("包车"));
            mFragments.add(WeekCarFragment.newInstance("周卡"));
            mAdapter = new OrderListFragmentStateAdapter(getSupportFragmentManager(), mFragments);
            // A limit equal to the page count (3) keeps every page retained by the pager instead
            // of destroyed when it goes off screen.
            vp.setOffscreenPageLimit(mFragments.size());
            vp.setAdapter(mAdapter);
            vp.setCurrentItem(index);
        }

        if(mFragments != null && mFragments.size() > 0){
            // For example, a flag of 2 casts the second fragment and calls refreshData; the flag
            // is then reset, so each flag triggers exactly one refresh.
            if(needRefreshCharater != -1){
                if(needRefreshCharater == 1){
                    // Calls onStart directly; in SchedualOrderListFragment this resets to page 1
                    // and reloads the list.
                    mFragments.get(0).onStart();
                }else if(needRefreshCharater == 2){
                    HomeTabCharterOrderFragment fragment = (HomeTabCharterOrderFragment)mFragments.get(1);
                    fragment.refreshData();
                }else if(needRefreshCharater == 3){
                    WeekCarFragment fragment = (WeekCarFragment) mFragments.get(2);
                    fragment.loadData();
                }
                needRefreshCharater = -1;
            }else{
                // With no flag set, the first page reloads on every resume, including the first
                // one right after the pages are built.
                if(mFragments.get(0) instanceof SchedualOrderListFragment){
                    mFragments.get(0).onStart();
                }
            }
        }


    }

    /**
     * 先打开主页，再打开订单列表并定位到指定tab
     *
     * @param mActivity
     * @param dataType
     */
    public static void jumpAct(final Activity mActivity, final int dataType) {

        // Starts MainActivity with the "jumpmy" extra first and this activity second, so the order
        // list ends up on top; dataType becomes the "index" extra and should be 0 to 2.
        Intent mainIntent = new Intent();
        mainIntent.putExtra("jumpmy", "jumpmy");
        mainIntent.setClass(mActivity, MainActivity.class);
        mActivity.startActivity(mainIntent);

        Intent listIntent = new Intent(mActivity, OrderListActivity.class);
        listIntent.putExtra("index", dataType);
        mActivity.startActivity(listIntent);
    }

    /**
     * The tag is read and cleared on the next onResume of this activity, so it has to be set
     * before returning here.
     */
    public static void setRefreshTag(int needRefreshCharater) {
        OrderListActivity.needRefreshCharater = needRefreshCharater;
    }
}
