/*
 * Shows a paged list of parks fetched over HTTP in a RecyclerView, with pull-to-refresh and
 * automatic load-more. onActivityCreated wires the adapter, refresh and load-more listeners, then
 * starts the first refresh; it relies on initView having already filled the view fields. refresh
 * resets PageInfo to page 1, while loadMore keeps the current index, and both go through
 * getParkBus. The response handler either replaces or appends rows depending on the page, then
 * advances the page. The show* helpers switch between the content, empty and error layouts.
 */
package com.galnero.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.ui.activity.ParkLinActivity;
import com.galnero.ui.base.BaseFragment_v2;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.ParkAdapter;
import com.selrivex.passenger.http.api.ParkApi;

import java.util.List;

public class ParkFragment extends BaseFragment_v2 {
    /**
     * Rows requested per page; a response with fewer rows than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 10;

    private ParkAdapter mAdapter;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView rvPark;
    private LinearLayout noDataLayout;
    private LinearLayout errorLayout;
    private TextView retryBtn;
    /**
     * 1-based index of the next page to request, shared by refresh, loadMore, the retry button and
     * the response handler.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View mRootView = inflater.inflate(R.layout.fragment_parkbus, container, false);
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeLayout);
        rvPark = (RecyclerView) mRootView.findViewById(R.id.rv_park);
        noDataLayout = (LinearLayout) mRootView.findViewById(R.id.noDataLayout);
        errorLayout = (LinearLayout) mRootView.findViewById(R.id.errorLayout);
        retryBtn = (TextView) mRootView.findViewById(R.id.retryBtn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvPark.setLayoutManager(layoutManager);

        return mRootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        initRefreshLayout();
        initLoadMore();

        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Setting the spinner in code does not fire the refresh listener, so refresh is called
        // explicitly right after.
        mSwipeLayout.setRefreshing(true);
        refresh();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The click position indexes the adapter's current data, so the opened screen gets
            // that row's id, name, address and banner.
            ParkApi.ParkBean.DataDTO.RowsDTO item = mAdapter.getData().get(position);
            ParkLinActivity.start(getActivity(), item.id, item.name, item.address, item.banner);
        });
    }

    private void initAdapter() {
        mAdapter = new ParkAdapter();
        mAdapter.setAnimationEnable(true);
        rvPark.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mSwipeLayout.setColorSchemeColors(0xFF00C483);
        mSwipeLayout.setOnRefreshListener(this::refresh);
    }

    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this off, load-more does not trigger while the first page is too short to fill the
        // list.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more stays off while the index is reset and page 1 is requested; every response
        // path turns it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        getParkBus();
    }

    private void loadMore() {
        // Does not reset the index, so it requests the page after the last successful one.
        getParkBus();
    }

    private void getParkBus() {
        // Page values are sent as strings; the first request after a refresh sends pageSize "10"
        // and pageIndex "1".
        PHttp.get(this).server("").api(new ParkApi().setPageSize(PAGE_SIZE+"").setPageIndex(pageInfo.page_index+"")).request(new OnHttpListener<ParkApi.ParkBean>() {
            @Override
            public void onSucceed(ParkApi.ParkBean bean) {
                // A response counts as success only when code is "0" and data is present. Anything
                // else shows the empty layout.
                if (bean != null && "0".equals(bean.code) && bean.data != null) {
                    showContentLayout();
                    mSwipeLayout.setRefreshing(false);
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    List<ParkApi.ParkBean.DataDTO.RowsDTO> list = bean.data.rows;

                    // The first page replaces the adapter contents and later pages append, so a
                    // refresh drops all earlier rows.
                    if (pageInfo.isFirstPage()) {
                        if (ListUtils.isEmpty(list)) {
                            showEmptyLayout();
                            // Returning here skips nextPage, so the index stays at 1 and the next
                            // request asks for page 1 again.
                            return;
                        } else {
                            mAdapter.setList(list);
                        }
                    } else {
                        mAdapter.addData(list);
                    }
                    // For example, 7 rows (fewer than 10) ends loading for good, while a full 10
                    // rows lets the next scroll request another page.
                    if (list.size() < PAGE_SIZE) {
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    // The index advances only after rows are applied, so a failed request is
                    // retried with the same page.
                    pageInfo.nextPage();
                    initListener();
                } else {
                    // 数据为空
                    showEmptyLayout();
                    mSwipeLayout.setRefreshing(false);
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    // Marks the load-more footer as failed so the user can tap it to retry.
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onFail(Exception e) {
                showNoNetLayout();
                ToastUtils.show("网络错误");
                mSwipeLayout.setRefreshing(false);
                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                mAdapter.getLoadMoreModule().loadMoreFail();
            }
        });

    }

    private void showContentLayout() {
        mSwipeLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }

    private void showNoNetLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.VISIBLE);
        // Retry reuses the current page_index without resetting it.
        retryBtn.setOnClickListener(view-> getParkBus());
    }

    private void showEmptyLayout() {
        noDataLayout.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }

    /**
     * Page counter that starts at 1; isFirstPage holds only until the first successful non-empty
     * response after a reset.
     */
    static class PageInfo {
        int page_index = 1;

        void nextPage() {
            page_index += 1;
        }

        void reset() {
            page_index = 1;
        }

        boolean isFirstPage() {
            return page_index == 1;
        }
    }
}
