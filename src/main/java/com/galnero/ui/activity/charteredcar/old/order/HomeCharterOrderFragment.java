/*
 * Builds a paged list of charter orders: one MoreStateCharterInnerFragment per tag from
 * Apputils.getCharaterTagList, shown in a ViewPager, with a horizontal tag strip (rv_date inside
 * scroll_date) kept in step with it. Swiping a page and tapping a tag both set currentIndex, move
 * the strip highlight and ask that page to load. The month picker behind ll_select_time stores its
 * choice in the static monthSelect and reloads only the visible page. initViews must run before
 * refreshData or the callbacks, since it creates the views and pages they use.
 */
package com.galnero.ui.activity.charteredcar.old.order;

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
import com.galnero.ui.activity.charteredcar.old.order.stateorder.MoreStateCharterInnerFragment;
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

public class HomeCharterOrderFragment extends BaseLazyLoadFragment implements CharaterItemScrollAdapter.ClickItemCallback {
    private ViewPager vp;
    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    private CharaterItemScrollAdapter charaterItemScrollAdapter;
    /**
     * Pages in tag order; only MoreStateCharterInnerFragment objects are added, which is why the
     * casts below hold.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    public static TextView tv_time;
    public static LinearLayout ll_select_time;
    /**
     * Month last chosen in the picker; public static, so it outlives this fragment and other
     * classes can read it.
     */
    public static String monthSelect = "";

    /**
     * Index of the visible page, used for both listFragment and the tag strip.
     */
    private int currentIndex = 0;
    /**
     * Reset to true in initViews; this class never reads it.
     */
    public static boolean needHideMonth = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charter_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // Static values persist across instances, so they are cleared here or a month picked on an
        // earlier screen would carry over.
        monthSelect = "";
        needHideMonth = true;
        vp = rootView.findViewById(R.id.vp);
        scroll_date = rootView.findViewById(R.id.scroll_date);
        scroll_date.setHomeData(Apputils.getCharaterItemWidth(getActivity(), false), Apputils.getSearchSchedualItemWidth(getActivity(), true));
        rv_date = rootView.findViewById(R.id.rv_date);
        rv_date.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);
        // Uses the same tag list as initVp, so tag i and page i line up; taps come back through
        // dateItemClick.
        charaterItemScrollAdapter = new CharaterItemScrollAdapter(Apputils.getCharaterTagList(), getContext());
        charaterItemScrollAdapter.setClickItemCallback(HomeCharterOrderFragment.this);
        rv_date.setAdapter(charaterItemScrollAdapter);

        tv_time = rootView.findViewById(R.id.tv_time);
        ll_select_time = rootView.findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                MoreStateCharaterTimePicker moreStateCharaterTimePicker = MoreStateCharaterTimePicker.getInstance();
                moreStateCharaterTimePicker.initCustomTimePicker(getContext(), tv_time, new MoreStateCharaterTimePicker.SelectTimeCallback() {
                    @Override
                    public void selectTime(String selectMonth) {
                        monthSelect = selectMonth;
                        // Only the visible page reloads with the new month; the bound check keeps
                        // an out-of-range currentIndex from throwing.
                        if (currentIndex < listFragment.size()) {
                            MoreStateCharterInnerFragment fragment = ((MoreStateCharterInnerFragment) listFragment.get(currentIndex));
                            fragment.charter_orders(false, false);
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
        if (isLoadDataCompleted) return;
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("我的包车订单列表", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我的包车订单列表", false);
    }

    public void refreshData() {
        // Does nothing when no pages exist yet or currentIndex is out of range.
        if (listFragment != null && listFragment.size() > 0 && currentIndex < listFragment.size()) {
            MoreStateCharterInnerFragment fragment = ((MoreStateCharterInnerFragment) listFragment.get(currentIndex));
            fragment.loadData();
        }
    }

    public static HomeCharterOrderFragment newInstance() {
        return new HomeCharterOrderFragment();
    }

    private void initVp() {
        List<String> listTitle = Apputils.getCharaterTagList();
        // Starts at the current size, so a repeated call keeps existing pages and only adds
        // missing ones; tag i uses stringState[i], so stringState needs at least as many entries
        // as there are tags.
        for (int i = listFragment.size(); i < listTitle.size(); i++) {
            MoreStateCharterInnerFragment f = MoreStateCharterInnerFragment.newInstance(MoreStateCharterInnerFragment.stringState[i]);
            listFragment.add(f);
        }
        // With 4 tags the limit is 4, so every page stays alive off screen and swiping never
        // destroys one.
        vp.setOffscreenPageLimit(listFragment.size());
        vp.setAdapter(new TabFragmentAdapter(listFragment, listTitle, getChildFragmentManager(), getContext()));
        vp.addOnPageChangeListener(new MyPageListener(){
            @Override
            public void onPageSelect(int pos) {
                // Each selection keeps currentIndex, the strip highlight and the loaded page in
                // step.
                currentIndex = pos;
                if (charaterItemScrollAdapter != null) {
                    charaterItemScrollAdapter.setSelectpo(pos);
                }
                scroll_date.selectCharaterItemView(rv_date.getChildAt(pos));
                MoreStateCharterInnerFragment fragment = ((MoreStateCharterInnerFragment) listFragment.get(pos));
                fragment.loadData();
            }
        });
        // Reopens the last shown page; on first build currentIndex is 0, so the first tag opens.
        vp.setCurrentItem(currentIndex);
    }

    @Override
    public void dateItemClick(int pos) {
        currentIndex = pos;
        scroll_date.selectCharaterItemView(rv_date.getChildAt(pos));
        vp.setCurrentItem(pos);
        MoreStateCharterInnerFragment fragment = ((MoreStateCharterInnerFragment) listFragment.get(pos));
        fragment.loadData();
    }
}
