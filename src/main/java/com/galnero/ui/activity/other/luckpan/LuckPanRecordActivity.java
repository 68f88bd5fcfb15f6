/*
 * Shows the user's lottery records as a paged list. onCreate binds the views, gives the
 * SmartRefreshLayout a header and footer, and loads the first page. getLuckRecordData sends
 * pageSize 10 and pageNum from PageInfo; the adapter replaces or appends rows depending on the
 * refresh flag. The page index only advances after a successful response. Pull-to-refresh goes
 * back to page 1, and load-more asks for the current index. showLayoutType switches among the
 * list, the error view and the empty view.
 */
package com.galnero.ui.activity.other.luckpan;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.LuckRecordListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.LuckRecordListAdapter;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.base.net.DialogCallback;

/**
 * description 抽奖记录
 */
public class LuckPanRecordActivity extends AppCompatActivity {

    /**
     * Sent as the pageSize query parameter on every request.
     */
    private static final int PAGE_SIZE = 10;

    private RelativeLayout noDataLayout, errorLayout, has_data_layout;
    private TextView retryBtn;
    private RecyclerView rv_coupon;
    private SmartRefreshLayout mSwipeLayout;
    private LuckRecordListAdapter mAdapter;

    private PageInfo pageInfo = new PageInfo();

    /**
     * Holds a 1-based page number. After page 1 loads, page_index is 2, so the next load-more asks
     * for page 2.
     */
    static class PageInfo {
        int page_index = 1;

        void reset() {
            page_index = 1;
        }

        void nextPage() {
            ++page_index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This status bar setup runs before super.onCreate.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_pan_record);

        noDataLayout = findViewById(R.id.noDataLayout);
        errorLayout = findViewById(R.id.errorLayout);
        has_data_layout = findViewById(R.id.has_data_layout);
        retryBtn = findViewById(R.id.retryBtn);

        mAdapter = new LuckRecordListAdapter(this);
        rv_coupon = findViewById(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(this));
        rv_coupon.setAdapter(mAdapter);

        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setEnableRefresh(true);
        mSwipeLayout.setEnableLoadMore(true);
        initListener();

        getLuckRecordData(true);
    }

    //获取抽奖记录
    private void getLuckRecordData(final boolean refresh) {
        if (refresh) {
            // The reset happens before the request is built, so a refresh always sends pageNum 1.
            pageInfo.reset();
        }
        OkGo.<LuckRecordListBean>get(HttpAddress.LUCK_PAN_RECORD)
                .tag(this)
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<LuckRecordListBean>(this) {
                    @Override
                    public void onSuccess(Response<LuckRecordListBean> response) {
                        // Both indicators are stopped whichever gesture triggered the load.
                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();

                        if (null != response.body() && response.body().code.equals("0") && response.body().data != null) {
                            mAdapter.refreshList(refresh, response.body().data.rows);
                            // Only an adapter that is empty after the update shows the empty view.
                            // A load-more that returns no rows keeps the existing list visible.
                            showLayoutType(mAdapter.getItemCount() == 0 ? 2 : 0);
                            // The index advances even when the page came back empty, so a second
                            // empty load-more asks for the page after it.
                            pageInfo.nextPage();
                        } else {
                            // A non-"0" code or missing data counts as no data rather than a
                            // network error.
                            showLayoutType(2);
                        }
                    }

                    @Override
                    public void onError(Response<LuckRecordListBean> response) {
                        // The error view's retry button reloads from page 1.
                        showLayoutType(1);
                        ToastUtils.show("网络异常");

                        mSwipeLayout.finishRefresh();
                        mSwipeLayout.finishLoadMore();
                    }
                });
    }

    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            // The header is closed at once, before the request starts.
            mSwipeLayout.finishRefresh(true);
            getLuckRecordData(true);
        });
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more also calls finishRefresh, and the footer is only stopped when the response
            // arrives.
            mSwipeLayout.finishRefresh(true);
            getLuckRecordData(false);
        });
    }

    /**
     * 显示布局类型
     *
     * @param type 0 正常：显示列表     1 网络异常     2 无数据
     */
    private void showLayoutType(int type) {
        if (type == 0) {
            has_data_layout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            has_data_layout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            // This listener is reassigned each time the error view is shown, which replaces the
            // previous one.
            retryBtn.setOnClickListener(view -> getLuckRecordData(true));
        } else {
            has_data_layout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }
}
