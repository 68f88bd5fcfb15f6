/*
 * Shows charter orders as a ViewPager of MoreStateCharterInnerFragment pages, one for each tag
 * from Apputils.getCharaterTagList(), with a horizontal tab strip in rv_date kept in step with the
 * pager. Tapping a tab or swiping sets currentIndex, highlights the tab and reloads that page, and
 * onResume and refreshData reload the current page. A month picked in the time picker is stored in
 * the static monthSelect here and in HomeTabCharterOrderFragment, and then the current page is
 * queried again. initViews resets those statics and hands its time views to
 * HomeTabCharterOrderFragment.
 */
package com.galnero.ui.activity.charteredcar.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.utils.UmengEventUp;
import com.galnero.R;
import com.galnero.common.utils.MoreStateCharaterTimePicker;
import com.galnero.ui.activity.charteredcar.orderlist.HomeTabCharterOrderFragment;
import com.galnero.ui.activity.charteredcar.orderlist.MoreStateCharterInnerFragment;
import com.galnero.ui.adapter.CharaterItemScrollAdapter;
import com.galnero.ui.adapter.TabFragmentAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;
import com.galnero.widget.movelocation.TouchLimitRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-包车订单
 */
public class HomeCharterOrderFragment extends BaseLazyLoadFragment implements CharaterItemScrollAdapter.ClickItemCallback {

    private ViewPager vp;
    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    private CharaterItemScrollAdapter charaterItemScrollAdapter;
    /**
     * Pages in tab order: index i matches tag i and MoreStateCharterInnerFragment.stringState[i].
     * Each element is cast to MoreStateCharterInnerFragment when used.
     */
    private List<Fragment> listFragment = new ArrayList();
    /**
     * Index of the shown page and highlighted tab; it starts at the first tab and is written by
     * both the page listener and dateItemClick.
     */
    private int currentIndex = 0;
    /**
     * Static, so other classes reach the current view; initViews reassigns it each time it runs.
     */
    public static TextView tv_time;
    public static LinearLayout ll_select_time;
    /**
     * Holds the month last chosen in the picker; empty means no month filter.
     */
    public static String monthSelect = "";  //初始“条件筛选支持按月份或按时间段” 是否选择出发日期
    public static boolean needHideMonth = true; //是否隐藏日历

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charter_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View parentView) {
        // Statics outlive the fragment, so a recreated screen starts with no month filter and the
        // calendar hidden.
        monthSelect = "";
        needHideMonth = true;
        vp = parentView.findViewById(R.id.vp);
        scroll_date = parentView.findViewById(R.id.scroll_date);
        scroll_date.setHomeData(Apputils.getCharaterItemWidth(getActivity(), false),
                Apputils.getSearchSchedualItemWidth(getActivity(), true));
        rv_date = parentView.findViewById(R.id.rv_date);
        rv_date.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);
        charaterItemScrollAdapter = new CharaterItemScrollAdapter(Apputils.getCharaterTagList(), getContext());
        // The tab adapter calls back dateItemClick when a tab is tapped.
        charaterItemScrollAdapter.setClickItemCallback(this);
        rv_date.setAdapter(charaterItemScrollAdapter);
        tv_time = parentView.findViewById(R.id.tv_time);
        ll_select_time = parentView.findViewById(R.id.ll_select_time);
        // The order pages show their first date in, and filter by the month of, the charter tab's
        // shared views, so this screen hands them its own.
        HomeTabCharterOrderFragment.tv_time = tv_time;
        HomeTabCharterOrderFragment.ll_select_time = ll_select_time;
        HomeTabCharterOrderFragment.monthSelect = "";
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                MoreStateCharaterTimePicker moreStateCharaterTimePicker = MoreStateCharaterTimePicker.getInstance();
                moreStateCharaterTimePicker.initCustomTimePicker(getContext(), tv_time, new MoreStateCharaterTimePicker.SelectTimeCallback() {
                    @Override
                    public void selectTime(String selectMonth) {
                        monthSelect = selectMonth;
                        HomeTabCharterOrderFragment.monthSelect = selectMonth;
                        // The index check keeps get and the cast in range; only the page now shown
                        // is queried again with the new month.
                        if (currentIndex < listFragment.size()) {
                            MoreStateCharterInnerFragment fragment = (MoreStateCharterInnerFragment) listFragment.get(currentIndex);
                            fragment.charter_orders(false,false);
                        }
                    }
                });
                moreStateCharaterTimePicker.Show();
            }
        });
        initVp();
    }

    @Override
    public void loadData() {
        boolean dataCompleted = isLoadDataCompleted;
    }

    @Override
    public void onResume() {
        super.onResume();
        //第一个参数是统计的页面名字，true统计的是页面进入，false统计的是页面退出。
        UmengEventUp.pageAnalyse("我的包车订单列表", true);

        // 刷新数据
        if (listFragment != null && listFragment.size() > 0&&currentIndex < listFragment.size()) {
            // Reloads only the visible page on each resume; the size and index checks cover an
            // empty list or an index past its end.
            MoreStateCharterInnerFragment fragment = (MoreStateCharterInnerFragment) listFragment.get(currentIndex);
            fragment.loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我的包车订单列表", false);
    }

    /**
     * Does the same reload as onResume, without the analytics call.
     */
    public void refreshData(){
        if (listFragment != null && listFragment.size() > 0&&currentIndex < listFragment.size()) {
            MoreStateCharterInnerFragment fragment = (MoreStateCharterInnerFragment) listFragment.get(currentIndex);
            fragment.loadData();
        }
    }

    public static HomeCharterOrderFragment newInstance() {
        return new HomeCharterOrderFragment();
    }

    private void initVp() {
        List<String> charaterTagList = Apputils.getCharaterTagList();
        // Starts at the current size, so a second call adds only pages still missing; with 4 tags
        // and 4 pages already built, nothing is added.
        for (int i = listFragment.size(); i < charaterTagList.size(); i++) {
            // stringState must hold at least as many entries as there are tags, or this index
            // throws.
            listFragment.add(MoreStateCharterInnerFragment.newInstance(MoreStateCharterInnerFragment.stringState[i], false));
        }
        // Keeps every page alive off screen, so switching tabs reuses fragments already built.
        vp.setOffscreenPageLimit(listFragment.size());
        vp.setAdapter(new TabFragmentAdapter(listFragment, charaterTagList, getChildFragmentManager(), getContext()));
        vp.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int pos) {
                currentIndex = pos;
                if (charaterItemScrollAdapter != null) {
                    charaterItemScrollAdapter.setSelectpo(pos);
                }
                scroll_date.selectCharaterItemView(rv_date.getChildAt(pos));

                MoreStateCharterInnerFragment fragment = (MoreStateCharterInnerFragment) listFragment.get(pos);
                fragment.loadData();
            }
        });
        // Restores currentIndex, which is 0 on a fresh fragment.
        vp.setCurrentItem(currentIndex);
    }

    @Override
    public void dateItemClick(int pos) {
        // Matches the swipe handler: sets currentIndex, highlights the tab, moves the pager and
        // reloads the tapped page; pos is not range-checked, so it must be a valid tab index.
        currentIndex = pos;
        scroll_date.selectCharaterItemView(rv_date.getChildAt(pos));
        vp.setCurrentItem(pos);

        MoreStateCharterInnerFragment fragment = (MoreStateCharterInnerFragment) listFragment.get(pos);
            fragment.loadData();
    }
}
