/*
 * Lists the user's frequent charter lines page by page and turns a tapped line into an
 * OftenCharaterOrderEventBean. onCreate binds the views, creates the adapter, wires the refresh
 * layout and then requests page 1; this order matters because the response handler uses both
 * mAdapter and mSwipeLayout. Pull-to-refresh resets PageInfo and replaces the list, load-more
 * appends to it, and each successful reply advances the page number. A tapped line either posts
 * the event and closes this screen or opens CharaEnterDetailsActivity with it, depending on the
 * line's orderChannel.
 */
package com.galnero.ui.activity.charteredcar.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.OftenCharaterLineBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OftenChataterOrderAdapter;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OftenCharaterActivity extends BaseActivity {

    private ImageView image_back;
    private OftenChataterOrderAdapter mAdapter;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Rows requested per page; a reply shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 10;
    private PageInfo pageInfo = new PageInfo();
    private RecyclerView rv_data;
    private LinearLayout noDataLayout;
    /**
     * Public static, so the last event built stays reachable after this activity finishes. Each
     * accepted tap overwrites it.
     */
    public static OftenCharaterOrderEventBean eventBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_charater);
        image_back = findViewById(R.id.image_back);
        rv_data = findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        noDataLayout = findViewById(R.id.noDataLayout);
        initAdapter();
        initCallback();
        getCharaterOrderData(true);
    }

    /**
     * With isRefresh true the request starts again at page 1 and replaces the list. With false it
     * fetches pageInfo.page_index and appends the rows.
     */
    private void getCharaterOrderData(boolean isRefresh) {
        if (isRefresh) {
            pageInfo.reset();
        }
        String url = HttpAddress.CHARTER_ORDEROFTEN_LINE;
        // pageNum is the 1-based index from PageInfo. The three header pairs take their name from
        // HttpContext.getHeader(true, i) and their value from getHeader(false, i).
        OkGo.<OftenCharaterLineBean>get(url).tag(this)
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<OftenCharaterLineBean>(this) {
                    @Override
                    public void onSuccess(Response<OftenCharaterLineBean> response) {
                        // Both the refresh and the load-more indicators are stopped first,
                        // whichever gesture started the request.
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();
                        // Success needs a body, code "0" and non-null data. Otherwise the empty
                        // layout is shown and the page index is left as it was.
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            showContentLayout(true);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            List<OftenCharaterLineBean.DataDTO.RowsDTO> datas = response.body().data.
                                    rows;
                            if (isRefresh) {
                                mAdapter.setList(datas);
                            } else {
                                mAdapter.addData(datas);
                            }
                            // The adapter is checked after the update, so a refresh that returns
                            // no rows shows the empty layout, while an empty later page keeps the
                            // rows already loaded.
                            if (mAdapter.getItemCount()==0) {
                                showContentLayout(false);
                            }
                            // Worked case with 23 lines: pages 1 and 2 return 10 rows each and
                            // call loadMoreComplete, and page 3 returns 3 rows and calls
                            // loadMoreEnd.
                            if (datas.size() < PAGE_SIZE) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // Advanced after every successful reply, including the last short
                            // page.
                            pageInfo.nextPage();
                        } else {
                            showContentLayout(false);
                        }
                    }

                    @Override
                    public void onError(Response<OftenCharaterLineBean> response) {
                        // On error nothing is added and page_index is not advanced, so the next
                        // load-more asks for the same page again.
                        ToastUtils.show("网络错误");
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });

    }

    /**
     * Switches between the list and the empty layout so that exactly one of them is visible.
     */
    private void showContentLayout(boolean hasData) {
        mSwipeLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        noDataLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private void initAdapter() {
        mAdapter = new OftenChataterOrderAdapter(this
                , new OftenChataterOrderAdapter.ClickItemCallBack() {
            @Override
            public void clickItem(OftenCharaterLineBean.DataDTO.RowsDTO data) {
                dealEventBeanData(data);
            }
        });
        mAdapter.setAnimationEnable(false);
        rv_data.setAdapter(mAdapter);
    }

    private void initCallback() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        // Assigned here rather than in onCreate, so initCallback must run before the first request
        // reaches onSuccess.
        mSwipeLayout = findViewById(R.id.swipeLayout);
        //设置 Header 为 ClassicsHeader
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置 Footer 为 ClassicsFooter
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        //是否启用下拉刷新功能
        mSwipeLayout.setEnableRefresh(true);
        //是否启用上拉加载功能
        mSwipeLayout.setEnableLoadMore(true);
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            pageInfo.reset();
            getCharaterOrderData(true);
        });
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getCharaterOrderData(false);
        });
    }

    /**
     * A line with orderChannel 3 is refused with a toast. orderChannel 1 marks the line as the
     * user's own, and any other value sends it to the enterprise detail screen.
     */
    private void dealEventBeanData(OftenCharaterLineBean.DataDTO.RowsDTO data) {
        if (data.orderChannel == 3) {
            ToastUtils.show("暂不支持使用签约线路类型的常用订单");
        } else {
            boolean isOwn = false;
            if (data.orderChannel == 1) {
                isOwn = true;
            }
            eventBean = new OftenCharaterOrderEventBean(data.charterType, isOwn);
            // startPlaceDetail, and endPlaceDetail below, are each passed twice and fill both of
            // the first two address arguments.
            eventBean.saveStartAddress(data.startPlaceDetail, data.startPlaceDetail, data.startLng, data.startLat
                    , data.startCityCode, data.startAreaCode);
            eventBean.saveCenterAddress(data.viaPointAry);
            eventBean.saveEndAddress(data.endPlaceDetail, data.endPlaceDetail, data.endLng, data.endLat,
                    data.endCityCode, data.endAreaCode);
            // An own line goes back through EventBus and this screen closes. Any other line opens
            // the enterprise detail screen for ownerEnterpriseId and passes the event bean.
            if (isOwn) {
                EventBus.getDefault().post(eventBean);
                finish();
            } else {
                CharaEnterDetailsActivity.startAct(this, data.ownerEnterpriseId, true, eventBean);
            }
        }
    }

    /**
     * Holds the next page number to request, starting at 1. Refresh resets it and each successful
     * reply advances it.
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
