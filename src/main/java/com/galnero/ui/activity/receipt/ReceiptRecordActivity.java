/*
 * Shows the user's invoice records as a paged list with pull-to-refresh and load-more.
 * getReceiptList fetches one page of PAGE_SIZE rows using the page number kept in PageInfo. That
 * number is reset to 1 on refresh and advanced only after a successful response. The adapter
 * receives the rows together with the refresh flag, and showLayoutType then switches between the
 * list, empty and error views. Tapping a record's file comes back through the adapter callback to
 * loadFile, which opens the file viewer.
 */
package com.galnero.ui.activity.receipt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.MyReceiptListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.fileload.FileOnlineLoadActivity;
import com.galnero.ui.adapter.ReceiptListAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.base.net.DialogCallback;

/**
 * 发票开票记录
 */
public class ReceiptRecordActivity extends BaseActivity implements ReceiptListAdapter.ClickCallback {
    private RecyclerView rv_coupon;
    private LinearLayout noDataLayout;
    private LinearLayout errorLayout;
    private TextView retryBtn;
    private ReceiptListAdapter mAdapter;
    private static final int PAGE_SIZE = 10;
    /**
     * Holds the next page to request, counting from 1. It is shared by refresh, load-more and
     * retry.
     */
    private PageInfo pageInfo = new PageInfo();

    private ImageView image_back;
    private SmartRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_record);
        image_back = findViewById(R.id.image_back);
        noDataLayout = findViewById(R.id.noDataLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryBtn = findViewById(R.id.retryBtn);
        mAdapter = new ReceiptListAdapter(this, this);
        rv_coupon = findViewById(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(this));
        rv_coupon.setAdapter(mAdapter);
        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setEnableRefresh(true);
        mSwipeLayout.setEnableLoadMore(true);
        initListener();
        // The first load is a refresh, so the first request asks for page 1.
        getReceiptList(true);
    }


    private void initListener() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        // Pull-to-refresh restarts from page 1. Load-more asks for the page after the last
        // successful one.
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getReceiptList(true);
        });
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getReceiptList(false);
        });
    }

    @Override
    public void loadFile(String fileUrl) {
        // Adapter callback for a record's file; the URL is passed unchanged to the viewer.
        FileOnlineLoadActivity.startAct(this, fileUrl);
    }


    private void getReceiptList(boolean isRefresh) {
        // The reset happens before the request is built, so pageNum below reads 1. For example,
        // the first load asks for page 1 and success moves the counter to 2. A load-more then asks
        // for 2 and moves it to 3, and a refresh goes back to 1.
        if (isRefresh) pageInfo.reset();
        OkGo.<MyReceiptListBean>get(HttpAddress.INVOICE_LIST)
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<MyReceiptListBean>(this) {
                    @Override
                    public void onSuccess(Response<MyReceiptListBean> response) {
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();
                        // A missing body, a code other than "0" or null data all show the empty
                        // layout (type 2), not the error layout. In these cases the page number
                        // does not change.
                        if (response.body() == null || !response.body().code.equals("0") || response.body().data == null) {
                            showLayoutType(2);
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "网络异常" : response.body().message);
                            return;
                        }
                        // isRefresh is the value captured from this call of getReceiptList. It
                        // tells the adapter whether this page starts a new list.
                        mAdapter.refreshList(isRefresh, response.body().data.rows);
                        // The view is chosen from the adapter's item count after the update, not
                        // from the size of this page.
                        showLayoutType(mAdapter.getItemCount() != 0 ? 0 : 2);

                        // The counter advances only here, so after any failure the next load-more
                        // asks for the same page again.
                        pageInfo.nextPage();
                    }

                    @Override
                    public void onError(Response<MyReceiptListBean> response) {
                        // Transport failures show the error layout with its retry button, and the
                        // page number stays as it was.
                        showLayoutType(1);
                        ToastUtils.show("网络异常");
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();
                    }
                });
    }

    /**
     * 0 正常显示
     * 1 显示网络异常
     * 2 没数据状态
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
            // The retry listener is attached again each time this state is shown. A retry always
            // reloads from page 1.
            retryBtn.setOnClickListener(v -> getReceiptList(true));
        } else {
            rv_coupon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Page counter that starts at 1. In this file only nextPage and reset change it.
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
