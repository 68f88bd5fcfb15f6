/*
 * Loads the user's feedback records page by page, 10 per page, into a list that supports pull-down
 * refresh and pull-up load-more. Pull-down resets the paging and reloads; pull-up advances
 * PageInfo. Both go through getFeedData, which passes the rows to the adapter's refreshData with a
 * flag saying whether this is a refresh. Its callbacks end the animations and then either update
 * the list and empty view, or step the page number back.
 */
package com.selrivex.passenger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.FeedListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.Apputils;
import com.galnero.utils.SpacesItemDecoration;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.FeedListAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

/**
 * 反馈记录
 *
 */
public class FeedListActivity extends AppCompatActivity {

    private SmartRefreshLayout refresh;
    private RecyclerView rv_feed_list ;
    private FeedListAdapter feedListAdapter ;
    /**
     * The one paging state shared by the listeners and the request callbacks. pageNum is read when
     * the request is built, so it must be updated before getFeedData is called.
     */
    private PageInfo pageInfo = new PageInfo();
    private LinearLayout noDataLayout ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("反馈记录");
        refresh = findViewById(R.id.refresh) ;
        refresh.setRefreshHeader(new ClassicsHeader(FeedListActivity.this));
        refresh.setRefreshFooter(new ClassicsFooter(FeedListActivity.this));

        noDataLayout = findViewById(R.id.noDataLayout) ;
        rv_feed_list = findViewById(R.id.rv_feed_list);
        rv_feed_list.setLayoutManager(new LinearLayoutManager(this));

        // Adds 12 dp of spacing between items, converted to pixels.
        rv_feed_list.addItemDecoration(new SpacesItemDecoration (DensityUtil.dip2px(12.0F)));
        feedListAdapter = new FeedListAdapter(this);
        rv_feed_list.setAdapter(feedListAdapter);
        initListener();
        // The first load is treated as a refresh, so it starts at page 1.
        getFeedData(true);
    }

    private void initListener() {
        findViewById(R.id.backBtn).setOnClickListener(view -> finish());
        refresh.setOnRefreshListener(refreshLayout -> {
            pageInfo.reset();
            getFeedData(true);
        });
        // The page number is advanced before the request. If the request fails, getFeedData steps
        // it back, so the next load-more asks for the same page again.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            pageInfo.nextPage();
            getFeedData(false);
        });
    }

    /**
     * The refresh parameter shadows the SmartRefreshLayout field of the same name, which is why
     * the callbacks reach the layout through FeedListActivity.this.refresh. A refresh resets to
     * page 1 here even when the caller has already done so.
     */
    private void getFeedData(boolean refresh) {
        if (refresh) {
            pageInfo.reset();
        }
        OkGo.<FeedListBean>get(HttpAddress.FEEDBACK_INDEX)
                .tag(this)
                .params("pageNum", pageInfo.pageNum)
                .params("pageSize", pageInfo.pageSize)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<FeedListBean>(FeedListActivity.this) {
                    @Override
                    public void onSuccess(Response<FeedListBean> response) {
                        // Both animations are ended on every outcome, because the same callback
                        // serves both pull-down and load-more.
                        FeedListActivity.this.refresh.finishRefresh();
                        FeedListActivity.this.refresh.finishLoadMore();
                        // A non-"0" code or null data is treated like onError and takes the same
                        // rollback path for load-more.
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            feedListAdapter.refreshData(refresh, response.body().data.rows);
                            // Visibility is decided from the adapter's total item count after
                            // refreshData, not from the size of the page just received.
                            rv_feed_list.setVisibility(feedListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            noDataLayout.setVisibility(feedListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            if (!refresh) {
                                pageInfo.pageNum--;
                            }
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "网络异常");
                        }
                    }

                    @Override
                    public void onError(Response<FeedListBean> response) {
                        FeedListActivity.this.refresh.finishRefresh();
                        FeedListActivity.this.refresh.finishLoadMore();
                        if (!refresh) {
                            pageInfo.pageNum--;
                        }
                        ToastUtils.show("网络异常");
                    }
                });
    }



    /**
     * 分页信息
     */
    static class PageInfo {
        /**
         * pageNum is 1-based. For example, after a refresh it is 1; two successful load-mores
         * request pages 2 and 3; a failed third load-more moves it to 4 and then back to 3.
         */
        int pageSize = 10;
        int pageNum = 1;

        void nextPage() {
            pageNum++;
        }

        void reset() {
            pageNum = 1;
        }
    }
}
