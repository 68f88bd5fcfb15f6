/*
 * Shows a charter-order list split into tabs: a horizontal tab strip (rv_date inside scroll_date)
 * over a ViewPager of MoreStateCharterInnerFragment pages, plus a month picker. initViews wires
 * the views and then requests the tab names. Only when that request succeeds does initVp build the
 * pages and adapters, so until then the pager and listFragment stay empty. A tab click
 * (dateItemClick) and a page swipe (onPageSelect) both set currentIndex, move the highlight and
 * call loadData on the page at that index, which keeps the strip, the pager and the index in step.
 * A month chosen in the picker is stored in the static monthSelect and reloads the current page.
 */
package com.galnero.ui.activity.charteredcar.orderlist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.MoreStateCharaterTimePicker;
import com.galnero.entity.CharaterOrderTabNameBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.CharaterItemScrollAdapter;
import com.galnero.ui.adapter.TabFragmentAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;
import com.galnero.widget.movelocation.TouchLimitRecyclerView;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeTabCharterOrderFragment extends BaseLazyLoadFragment implements CharaterItemScrollAdapter.ClickItemCallback {
    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    private ViewPager vp;
    private CharaterItemScrollAdapter charaterItemScrollAdapter;
    /**
     * Pages in tab order, so index i matches tab i of the strip. Only initVp fills it, and it only
     * appends, so pages from an earlier call are kept and reused.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    /**
     * Position of the selected tab, shared by the click handler, the page listener, the month
     * picker and refreshData. It starts at 0, the leading entry added in getTabNameList.
     */
    private int currentIndex = 0;
    /**
     * These views and monthSelect are public static, so they can be reached without an instance;
     * each initViews call replaces them.
     */
    public static LinearLayout ll_select_time;
    public static TextView tv_time;
    public static String monthSelect="";

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // Clears a month left in the static field by an earlier view, so a new view starts with no
        // month chosen.
        monthSelect="";
        vp = rootView.findViewById(R.id.vp);
        scroll_date = rootView.findViewById(R.id.scroll_date);
        scroll_date.setHomeData(Apputils.getCharaterItemWidth(getActivity(), false), Apputils.
                getSearchSchedualItemWidth(getActivity(), true));

        rv_date = rootView.findViewById(R.id.rv_date);
        rv_date.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The tab strip neither takes focus nor joins nested scrolling, which leaves horizontal
        // movement to the enclosing scroll_date.
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_time.setText(TimePickUtils.getTimeTodayYM_());
        ll_select_time=rootView.findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                MoreStateCharaterTimePicker instance = MoreStateCharaterTimePicker.getInstance();
                // The picker comes from getInstance; it is given tv_time and reports the chosen
                // value through selectTime.
                instance.initCustomTimePicker(getContext(), tv_time, new MoreStateCharaterTimePicker.SelectTimeCallback() {
                    @Override
                    public void selectTime(String select) {
                        monthSelect=select;
                        // Guards against a pick made before the tab request succeeds: listFragment
                        // is then empty, so with currentIndex 0 the test 0 < 0 fails and nothing
                        // reloads.
                        if (currentIndex< listFragment.size())
                        ((MoreStateCharterInnerFragment)listFragment.get(currentIndex)).
                                charter_orders(true,false);
                    }
                });
                instance.Show();
            }
        });
        getTabNameList();
    }

    @Override
    public void loadData() {
        // Does nothing in either case; pages load through dateItemClick, onPageSelect and
        // refreshData instead.
        if (isLoadDataCompleted) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics are sent with true on resume and with false on pause, marking the time
        // the list is visible.
        UmengEventUp.pageAnalyse("我的包车订单列表", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我的包车订单列表", false);
    }

    @Override
    public void dateItemClick(int pos) {
        // Called by the strip adapter when a tab is clicked. currentIndex is set first so that
        // later month picks and refreshData act on this page; then the tab's child view is
        // highlighted, the pager is switched and the page loads.
        currentIndex = pos;
        scroll_date.selectCharaterItemView(rv_date.getChildAt(pos));
        vp.setCurrentItem(pos);
        ((MoreStateCharterInnerFragment)listFragment.get(pos)).loadData();
    }

    private void getTabNameList() {
        String url = HttpAddress.CHARATER_ORDER_TAB_NAME_LIST;
        // Each .headers call sets one header, taking the name from getHeader(true, i) and the
        // value from getHeader(false, i), for i from 0 to 2.
        OkGo.<CharaterOrderTabNameBean>get(url).tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharaterOrderTabNameBean>() {
                    @Override
                    public void onSuccess(Response<CharaterOrderTabNameBean> response) {
                        // Only a body with code "0" builds the pages. Any other code, a null body
                        // or onError leaves the pager empty.
                        if (response.body() != null && response.body().code.equals("0")) {
                            // Prepends an entry with an empty value and the text 全部, so position 0
                            // is that entry and the server's tabs start at 1. For example, three
                            // server tabs give four pages.
                            response.body().data.add(0,new CharaterOrderTabNameBean.DataDTO("","全部"));
                            initVp(response.body().data);
                        }
                    }

                    @Override
                    public void onError(Response<CharaterOrderTabNameBean> response) {

                    }
                });
    }

    public static HomeTabCharterOrderFragment newInstance(String title) {
        return new HomeTabCharterOrderFragment();
    }

    /**
     * Rebuilds the strip and pager adapters from the tab list. Titles are rebuilt from scratch,
     * but a page is created only for an index not yet in listFragment, using that entry's val and
     * false.
     */
    private void initVp(List<CharaterOrderTabNameBean.DataDTO> datas) {
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            titleList.add(datas.get(i).text);
            if (i >= listFragment.size())
            listFragment.add(MoreStateCharterInnerFragment.newInstance(datas.get(i).val, false));
        }
        charaterItemScrollAdapter = new CharaterItemScrollAdapter(titleList, getContext());
        charaterItemScrollAdapter.setClickItemCallback(this);
        rv_date.setAdapter(charaterItemScrollAdapter);
        // The offscreen limit equals the page count, so every page stays alive and switching tabs
        // does not recreate one.
        vp.setOffscreenPageLimit(listFragment.size());
        vp.setAdapter(new TabFragmentAdapter(listFragment, titleList, getChildFragmentManager(), getContext()));
        // A swipe runs the same steps as dateItemClick and also calls setSelectpo, so the strip
        // adapter's own selection follows the pager.
        vp.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int pos) {
                currentIndex = pos;
                if (charaterItemScrollAdapter!=null)
                charaterItemScrollAdapter.setSelectpo(pos);
                scroll_date.selectCharaterItemView(rv_date.getChildAt(pos));
                ((MoreStateCharterInnerFragment)listFragment.get(pos)).loadData();
            }
        });
        // Restores the page selected before, which is 0 on the first load.
        vp.setCurrentItem(currentIndex);
    }

    /**
     * Reloads only the visible page. It does nothing before the tab list has loaded or when
     * currentIndex is past the end.
     */
    public void refreshData() {
        if (listFragment != null && listFragment.size() > 0 && currentIndex < listFragment.size()) {
            ((MoreStateCharterInnerFragment) listFragment.get(currentIndex)).loadData();

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charter_order;
    }
}
