/*
 * Shows a paged list of week-car orders with pull-to-refresh, load-more, an empty state and an
 * error state with a retry button. initViews wires the views and listeners and then requests page
 * 1, and loadData requests page 1 again once those views exist. Every load goes through
 * getCouponList. On success it hands the rows to the adapter with the refresh flag, picks the
 * visible state through showLayoutType and moves pageInfo one page ahead. pageInfo is the shared
 * paging state: a refresh sets it back to 1, and only a successful response moves it forward.
 */
package com.galnero.ui.activity.weekcar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.WeekCarOrderListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.WeekCarListAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.base.net.DialogCallback;

public class WeekCarFragment extends BaseLazyLoadFragment {
    private RecyclerView rv_coupon;
    private LinearLayout noDataLayout;
    private LinearLayout errorLayout;
    private TextView retryBtn;
    private SmartRefreshLayout mSwipeLayout;
    private WeekCarListAdapter mAdapter;

    /**
     * Holds the page number the next load-more will request. It starts at 1.
     */
    private PageInfo pageInfo = new PageInfo();
    private static final int PAGE_SIZE = 10;

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        retryBtn = rootView.findViewById(R.id.retryBtn);

        mAdapter = new WeekCarListAdapter(getActivity());
        rv_coupon = rootView.findViewById(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_coupon.setAdapter(mAdapter);

        mSwipeLayout = rootView.findViewById(R.id.swipeLayout);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSwipeLayout.setEnableRefresh(true);
        mSwipeLayout.setEnableLoadMore(true);

        initListener();
        // The first load starts during view setup, without waiting for loadData.
        getCouponList(true);
    }

    @Override
    public void loadData() {
        // loadData can run before initViews has built the views and adapter; this check skips the
        // request until they exist.
        if (mSwipeLayout != null && mAdapter != null) {
            getCouponList(true);
        }
    }

    private void getCouponList(boolean isRefresh) {
        if (isRefresh) {
            // A refresh always starts again from page 1, whatever page was loaded last.
            pageInfo.reset();
        }
        // The page number is captured when the request is sent. The success path writes it back
        // before advancing, so a request for page 2 always leaves page_index at 3.
        final int requestedPage = pageInfo.page_index;
        // The request is tagged with this fragment so OkGo can cancel it by tag. It carries three
        // headers, indexes 0 to 2; for each one, getHeader(true, i) supplies the name and
        // getHeader(false, i) the value.
        GetRequest<WeekCarOrderListBean> request = OkGo
                .<WeekCarOrderListBean>get(HttpAddress.WEEK_CAR_LIST)
                .tag(this)
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        request.execute((new DialogCallback<WeekCarOrderListBean>(getActivity()) {
            @Override
            public void onSuccess(Response<WeekCarOrderListBean> response) {
                // One callback serves both refresh and load-more, so both indicators are stopped
                // whichever one started the request.
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                // A body whose code is not "0" is shown as the empty state (2), not the error
                // state, and so is a missing body or missing data.
                if (response.body() != null && !response.body().code.equals("0")) {
                    showLayoutType(2);
                    return;
                }
                if (response.body() == null || response.body().data == null) {
                    showLayoutType(2);
                    return;
                }
                mAdapter.refreshList(isRefresh, response.body().data.rows);
                // The choice uses the adapter's total count, not this page's rows. A load-more
                // that returns no rows after earlier pages still shows the list.
                showLayoutType(mAdapter.getItemCount() != 0 ? 0 : 2);
                pageInfo.page_index = requestedPage;
                // The page advances only on success, so a failed load-more asks for the same page
                // next time.
                pageInfo.nextPage();
            }

            @Override
            public void onError(Response<WeekCarOrderListBean> response) {
                // A network failure shows the error layout with the retry button (type 1).
                showLayoutType(1);
                ToastUtils.show("网络异常");
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
            }
        }));
    }

    public static WeekCarFragment newInstance(String cardType) {
        return new WeekCarFragment();
    }

    private void initListener() {
        // Pull-down reloads from page 1 and drops the paging progress.
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getCouponList(true);
        });
        // Load-more requests the current page_index without resetting it.
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getCouponList(false);
        });
    }

    /**
     * Switches the page between three states. Type 0 shows the list, type 1 shows the error layout
     * with retry, and any other value shows the empty layout.
     */
    private void showLayoutType(int type) {
        if (type == 0) {
            rv_coupon.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        } else if (type == 1) {
            rv_coupon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryBtn.setVisibility(View.VISIBLE);
            // The retry listener is set again each time the error state appears, replacing the
            // previous one; a tap reloads page 1.
            retryBtn.setOnClickListener(v -> getCouponList(true));
        } else {
            rv_coupon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_week_car;
    }

    /**
     * Page counter shared by the request and the success callback. It is 1-based and only reset or
     * incremented by one.
     */
    static class PageInfo {
        int page_index = 1;

        void nextPage() {
            page_index += 1;
        }

        void reset() {
            page_index = 1;
        }
    }
}
