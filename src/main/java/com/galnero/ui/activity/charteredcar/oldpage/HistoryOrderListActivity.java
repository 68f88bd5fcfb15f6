/*
 * Shows historical chartered-car orders as a ViewPager of MoreStateCharterInnerFragment pages, one
 * per tag from Apputils.getCharaterTagList(), with a horizontal RecyclerView tab strip above it. A
 * tab click (dateItemClick) and a page swipe (onPageSelect) both set currentIndex, highlight the
 * strip item and call loadData on the matching fragment, so currentIndex tracks the page that
 * later reloads target. A month picker writes the chosen month into the static monthSelect and
 * asks the current fragment to re-query, and refreshData lets outside callers reload that same
 * page.
 */
package com.galnero.ui.activity.charteredcar.oldpage;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.common.utils.MoreStateCharaterTimePicker;
import com.galnero.ui.activity.charteredcar.orderlist.MoreStateCharterInnerFragment;
import com.galnero.ui.adapter.CharaterItemScrollAdapter;
import com.galnero.ui.adapter.TabFragmentAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;
import com.galnero.widget.movelocation.TouchLimitRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单
 */
public class HistoryOrderListActivity extends BaseActivity implements CharaterItemScrollAdapter.ClickItemCallback {

    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    private CharaterItemScrollAdapter charaterItemScrollAdapter;
    private ViewPager vp;
    /**
     * Index of the page treated as current; the month picker callback and refreshData read it to
     * pick which fragment to reload.
     */
    private int currentIndex = 0;
    /**
     * Fragment instances in tab order; position i here matches position i in the tag list and in
     * both adapters.
     */
    private List<Fragment> listFragment = new ArrayList<>();

    //筛选条件按月份筛选
    public static LinearLayout ll_select_time;
    public static TextView tv_time;
    public static String monthSelect = "";
    /**
     * State code handed to each page by position: page i gets stringState[i], so the first page
     * gets the empty string.
     */
    public static final String[] stringState = new String[]{"", "0", "1", "2", "3", "4", "6", "10"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_list);
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        // monthSelect is static and outlives this activity, so it is cleared here to stop a month
        // picked on an earlier visit from carrying over.
        monthSelect = "";
        vp = findViewById(R.id.vp);
        scroll_date = findViewById(R.id.scroll_date);
        scroll_date.setHomeData(Apputils.getCharaterItemWidth(this, false), Apputils.getSearchSchedualItemWidth(this, true));
        rv_date = findViewById(R.id.rv_date);

        rv_date.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling and focus are turned off so the strip does not take scroll or focus
        // from the surrounding scroll view.
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);

        tv_time = findViewById(R.id.tv_time);
        // Starts with the current year and month from TimePickUtils until the picker replaces it.
        tv_time.setText(TimePickUtils.getTimeTodayYM_());

        ll_select_time = findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                MoreStateCharaterTimePicker instance = MoreStateCharaterTimePicker.getInstance();
                // The callback stores the chosen month, then re-queries only the current page with
                // charter_orders(true, false); the bounds check skips the call when currentIndex
                // has no fragment.
                instance.initCustomTimePicker(HistoryOrderListActivity.this, tv_time, monthSelect1 -> {
                    monthSelect = monthSelect1;
                    if(currentIndex < listFragment.size()) {
                        MoreStateCharterInnerFragment moreStateCharterInnerFragment = (MoreStateCharterInnerFragment) listFragment.get(currentIndex);
                        moreStateCharterInnerFragment.charter_orders(true, false);
                    }

                });
                instance.Show();
            }
        });

        initVp();
    }

    @Override
    public void dateItemClick(int position) {
        // Sets the index first so later refreshes target this page, then scrolls the strip to the
        // item, switches the pager and reloads that page.
        currentIndex = position;
        scroll_date.selectCharaterItemView(rv_date.getChildAt(position));
        vp.setCurrentItem(position);
        MoreStateCharterInnerFragment moreStateCharterInnerFragment = (MoreStateCharterInnerFragment) listFragment.get(position);
        moreStateCharterInnerFragment.loadData();
    }

    private void initVp() {
        List<String> charaterTagList = Apputils.getCharaterTagList();
        for (int i = 0; i < charaterTagList.size(); i++) {
            listFragment.add(MoreStateCharterInnerFragment.newInstance(stringState[i], true));
        }

        charaterItemScrollAdapter = new CharaterItemScrollAdapter(charaterTagList, this);
        charaterItemScrollAdapter.setClickItemCallback(this);
        rv_date.setAdapter(charaterItemScrollAdapter);

        // The offscreen limit equals the page count, so the pager keeps every page's fragment
        // alive instead of destroying distant ones, and the instances in listFragment stay the
        // attached ones that loadData runs on.
        vp.setOffscreenPageLimit(listFragment.size());
        vp.setAdapter(new TabFragmentAdapter(listFragment, charaterTagList, getSupportFragmentManager(), this));

        // Swipes land here; besides what dateItemClick does, this also moves the adapter's
        // selected position so the strip highlight follows the pager.
        vp.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                currentIndex = position;
                if (charaterItemScrollAdapter != null)
                    charaterItemScrollAdapter.setSelectpo(position);
                scroll_date.selectCharaterItemView(rv_date.getChildAt(position));
                MoreStateCharterInnerFragment moreStateCharterInnerFragment = (MoreStateCharterInnerFragment) listFragment.get(position);
                moreStateCharterInnerFragment.loadData();
            }
        });
        vp.setCurrentItem(currentIndex);
    }

    /**
     * No-op when the list is null, empty or currentIndex is past its end; otherwise reloads the
     * current page.
     */
    public void refreshData(){
        if(listFragment != null && listFragment.size()>0 && currentIndex<listFragment.size()){
            MoreStateCharterInnerFragment moreStateCharterInnerFragment = (MoreStateCharterInnerFragment) listFragment.get(currentIndex);
            moreStateCharterInnerFragment.loadData();
        }
    }
}
