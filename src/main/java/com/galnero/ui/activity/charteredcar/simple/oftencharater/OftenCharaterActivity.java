/*
 * Loads a paged list of charter orders (showType "2") and, when one is picked, posts its charter
 * type, channel flag and addresses as a sticky EventBus event, then closes. Paging state lives in
 * PageInfo. A refresh resets it to page 1, and only a successful response advances it, so a failed
 * load-more asks for the same page again. Each response finishes the SmartRefreshLayout animations
 * and updates the adapter's load-more module: end, complete or fail.
 */
package com.galnero.ui.activity.charteredcar.simple.oftencharater;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OftenChataterOrderAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.http.api.OftenCharaterOrderApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OftenCharaterActivity extends BaseActivity {
    private ImageView                 image_back;
    private RecyclerView              rv_data;
    private SmartRefreshLayout        mSwipeLayout;
    private OftenChataterOrderAdapter mAdapter;
    private LinearLayout              noDataLayout;

    /**
     * Rows per page; a page returning fewer rows than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Holds the number of the next page to request.
     */
    private PageInfo        pageInfo   = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_charater);

        image_back = (ImageView) findViewById(R.id.image_back);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_data.setLayoutManager(linearLayoutManager);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);

        initAdapter();
        // initCallback binds mSwipeLayout, which the response handlers of the request below use.
        initCallback();

        getCharaterOrderData(true);
    }

    private void initAdapter() {
        mAdapter = new OftenChataterOrderAdapter(orderDTO -> {
            // The event carries the chosen order's charter type and addresses. Posted sticky, so a
            // subscriber that registers after this activity finishes still receives it.
            OftenCharaterOrderEventBean eventBean = new OftenCharaterOrderEventBean(orderDTO.charterType, orderDTO.orderChannel == 1);
            // startPlaceDetail fills both of the first two address arguments, and endPlaceDetail
            // does the same for the end address below.
            eventBean.saveStartAddress(orderDTO.startPlaceDetail, orderDTO.startPlaceDetail, orderDTO.startLng, orderDTO.startLat
                    , orderDTO.startCityCode, orderDTO.startAreaCode);
            eventBean.saveCenterAddress(orderDTO.viaPointAry);
            eventBean.saveEndAddress(orderDTO.endPlaceDetail, orderDTO.endPlaceDetail, orderDTO.endLng, orderDTO.endLat,
                    orderDTO.endCityCode, orderDTO.endAreaCode);
            EventBus.getDefault().postSticky(eventBean);
            finish();
        });
        mAdapter.setAnimationEnable(true);
        rv_data.setAdapter(mAdapter);
    }

    private void initCallback() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(OftenCharaterActivity.this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(OftenCharaterActivity.this));
        mSwipeLayout.setEnableRefresh(true);
        mSwipeLayout.setEnableLoadMore(true);
        // A pull-down ends the header animation right away, then reloads from page 1.
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            pageInfo.reset();
            getCharaterOrderData(true);
        });
        // A load-more does not raise the page here, because page_index already names the next page
        // after the last successful response.
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getCharaterOrderData(false);
        });
    }

    private void getCharaterOrderData(boolean isRefresh) {
        // A refresh always requests page 1 and replaces the list when the response arrives.
        if (isRefresh) {
            pageInfo.reset();
        }
        OkGo.<OftenCharaterOrderApi.OftenOrderBean>get(HttpAddress.PARK)
                .tag(this)
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("showType", "2")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<OftenCharaterOrderApi.OftenOrderBean>(this) {
                    @Override
                    public void onSuccess(Response<OftenCharaterOrderApi.OftenOrderBean> response) {
                        // Both animations are finished because either gesture may have started
                        // this request.
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();

                        // Success needs code "0" and non-null data. Anything else shows the
                        // no-data view on a refresh and keeps the loaded rows on a load-more.
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            showContentLayout(true);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            List<OftenCharaterOrderApi.OftenOrderBean.DataDTO.RowsDTO> data = response.body().data.rows;
                            if (isRefresh) {
                                // A refresh replaces the rows, while a load-more appends them.
                                mAdapter.setList(data);
                            } else {
                                mAdapter.addData(data);
                            }
                            // Example: a refresh that returns 0 rows leaves the list empty, so the
                            // no-data view shows, and because 0 < 10 load-more is marked ended.
                            if (mAdapter.getItemCount() == 0) {
                                showContentLayout(false);
                            }
                            // Example: a page of 7 rows ends paging, while a page of exactly 10
                            // marks this load as complete so another page can be asked for.
                            if (data.size() < PAGE_SIZE) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // Advanced after every successful page, including a short last page.
                            pageInfo.nextPage();
                        } else if (isRefresh) {
                            showContentLayout(false);
                        } else {
                            // A failed load-more keeps the loaded rows and leaves page_index
                            // unchanged, so a retry requests the same page.
                            mAdapter.getLoadMoreModule().loadMoreFail();
                        }

                    }

                    @Override
                    public void onError(Response<OftenCharaterOrderApi.OftenOrderBean> response) {
                        ToastUtils.show("网络错误");
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();

                        // Load-more is re-enabled before it is marked as failed, so the footer can
                        // offer a retry after a network error.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * Shows either the refresh layout or the no-data layout, never both.
     */
    private void showContentLayout(boolean containData) {
        mSwipeLayout.setVisibility(containData ? View.VISIBLE : View.GONE);
        noDataLayout.setVisibility(containData ? View.GONE : View.VISIBLE);
    }

    /**
     * Page counter starting at 1, advanced by nextPage and set back to 1 by reset.
     */
    static class PageInfo {
        int page_index = 1;

        void nextPage() {
            page_index++;
        }

        void reset() {
            page_index = 1;
        }
    }


}
