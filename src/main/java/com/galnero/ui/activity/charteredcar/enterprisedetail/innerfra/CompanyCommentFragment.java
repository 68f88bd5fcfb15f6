/*
 * Shows a paged list of comments for the enterprise whose id is held in the static
 * CharaEnterDetailsActivity.enterpriseId, inside a pull-to-refresh layout. The inherited lazy-load
 * hook and pull-down both fetch page 1, while pull-up fetches whatever page pageInfo currently
 * holds. Each page that comes back with rows moves that counter on. Rows go to
 * EnterPriseCommentAdapter, whose load-more module is told whether more pages may follow. The
 * screen switches between the list and a no-data layout depending on what arrived.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.entity.EnterPriseCommentBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.EnterPriseCommentAdapter;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

/**
 * 类描述：包车 企业评价列表
 */
public class CompanyCommentFragment extends BaseLazyLoadFragment {

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private RecyclerView rv_data;
    private SmartRefreshLayout mSwipe;
    private LinearLayout ll_no_data_layout;
    private EnterPriseCommentAdapter mAdapter;
    /**
     * 1-based page number sent as pageNum; getCommentData sets it to 1 on refresh, and nextPage
     * moves it on after each page that had rows.
     */
    private final PageInfo pageInfo = new PageInfo();
    /**
     * Rows asked for per page, and also the threshold below which a page counts as the last one.
     */
    private int page_size = 10;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_company_comment;
    }

    /**
     * Puts param1 in the argument bundle, which the platform keeps across fragment recreation;
     * initViews reads it back into mParam1.
     */
    public static CompanyCommentFragment newInstance(String param1) {
        CompanyCommentFragment fragment = new CompanyCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootview) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        rv_data = rootview.findViewById(R.id.rv_data);
        mSwipe = rootview.findViewById(R.id.swipeLayout);
        ll_no_data_layout = rootview.findViewById(R.id.ll_no_data_layout);
        rv_data.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new EnterPriseCommentAdapter(getContext());
        rv_data.setAdapter(mAdapter);
        // Runs after the adapter is created and attached, because it reaches into the adapter's
        // load-more module.
        initLoadMore();
    }

    @Override
    public void loadData() {
        getCommentData(true);
    }

    private void initLoadMore() {
        mSwipe.setRefreshHeader(new ClassicsHeader(getContext()));
        mSwipe.setRefreshFooter(new ClassicsFooter(getContext()));
        mSwipe.setEnableRefresh(true);
        mSwipe.setEnableLoadMore(true);

        // Pull-down closes the header at once, then starts again from page 1.
        mSwipe.setOnRefreshListener(refreshLayout -> {
            mSwipe.finishRefresh(true);
            pageInfo.reset();
            getCommentData(true);
        });

        // Pull-up requests the page currently held in pageInfo without resetting it.
        mSwipe.setOnLoadMoreListener(refreshLayout -> {
            mSwipe.finishRefresh(true);
            getCommentData(false);
        });

        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Auto-loading is on, but it is not triggered while the loaded rows do not fill the
        // screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void showContentLayout() {
        mSwipe.setVisibility(View.VISIBLE);
        ll_no_data_layout.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        ll_no_data_layout.setVisibility(View.VISIBLE);
        mSwipe.setVisibility(View.GONE);

    }

    /**
     * Fetches one page of comments; isRefresh forces page 1 and is passed with the rows to the
     * adapter's refreshData.
     */
    private void getCommentData(boolean isRefresh) {
        if (isRefresh) {
            pageInfo.pageIndex = 1;
        }

        // Adds three headers, each taking its name from HttpContext.getHeader(true, n) and its
        // value from getHeader(false, n), for n from 0 to 2.
        final GetRequest<EnterPriseCommentBean> request = OkGo.<EnterPriseCommentBean>get(HttpAddress.CHARATER_ENTERPRISE_COMMENT)
                .params("ownerEnterpriseId", CharaEnterDetailsActivity.enterpriseId)
                .params("pageNum", pageInfo.pageIndex)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        request.execute(new DialogCallback<EnterPriseCommentBean>(getActivity()) {
            @Override
            public void onSuccess(Response<EnterPriseCommentBean> response) {
                // Both indicators are stopped whichever gesture started the request.
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                if (response.body() != null && response.body().code.equals("0")) {
                    if (response.body().data.rows != null && response.body().data.rows.size() > 0) {
                        showContentLayout();
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        List<EnterPriseCommentBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                        if (isRefresh) {
                            if (ListUtils.isEmpty(rows)) {
                                showEmptyLayout();
                                return;
                            } else {
                                mAdapter.refreshData(rows, isRefresh);
                            }
                        } else {
                            mAdapter.refreshData(rows, isRefresh);
                        }
                        // 刷新、更多数据加载完成调用、page_size = 请求接口的时候，每页的size
                        if (rows.size() < page_size) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // The page number only advances after a page with rows. With page_size 10,
                        // page 1 returning 10 rows leaves load-more open and sets pageIndex to 2.
                        // Page 2 returning 4 rows ends loading and sets it to 3.
                        pageInfo.nextPage();
                    } else {
                        // No rows: if the adapter is still empty, nothing was ever shown, so the
                        // no-data layout replaces the list. Otherwise the earlier pages stay and
                        // load-more is marked as ended.
                        if (mAdapter != null && mAdapter.getItemCount() == 0) showEmptyLayout();
                        else mAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    // A code other than "0" shows the server's message, or a generic network-error
                    // text when there is no body.
                    ToastUtils.show(response.body() != null ? response.body().message : "网络错误");
                }
            }

            @Override
            public void onError(Response<EnterPriseCommentBean> response) {
                ToastUtils.show("网络错误");
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                // Re-enables load-more and marks this attempt as failed; pageIndex was not
                // advanced, so the next load-more requests the same page again.
                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                mAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    /**
     * Small mutable page counter shared by the refresh and load-more paths.
     */
    class PageInfo {
        int pageIndex = 1;

        void nextPage() {
            pageIndex++;
        }

        void reset() {
            pageIndex = 1;
        }
    }
}
