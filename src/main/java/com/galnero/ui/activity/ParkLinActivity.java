/*
 * Shows the bus lines of one park as a paged, pull-to-refresh list, using the id, name, address
 * and banner passed in by start. Refresh resets PageInfo to page 1, while load-more asks for the
 * current page. Both go through getParkBusLin, which requests PAGE_SIZE rows, then either replaces
 * or appends the list data and advances the page. The show methods switch between the swipe list,
 * the empty layout and the error layout with its retry button, so only one is visible at a time.
 * Tapping a row opens that line's detail screen by its lineCode.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.LinesBean;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.ParkLinAdapter;
import com.selrivex.passenger.http.api.ParkLinApi;

import java.util.List;

public class ParkLinActivity extends AppCompatActivity {
    /**
     * Intent extra keys, written by start and read back in initView.
     */
    private static final String PARK_ID = "parkId";
    private static final String PARK_NAME = "parkName";
    private static final String PARK_ADDRESS = "parkAddress";
    private static final String PARK_BANNER = "parkBanner";
    private LinearLayout noDataLayout, errorLayout;
    private RecyclerView rvParkLin;
    private TextView retryBtn, tvTitle, tvParkName, tvAddress;
    private SwipeRefreshLayout mSwipe;
    private ParkLinAdapter mAdapter;
    private AppCompatActivity activity;
    /**
     * Rows asked for per page. A reply with fewer rows marks the list as fully loaded.
     */
    private final int PAGE_SIZE = 10;
    private ImageView ivBack, ivBanner;
    private final PageInfo pageInfo = new PageInfo();
    private String parkId,parkName,parkAddress,parkBanner;

    //储存分页信息
    class PageInfo {
        /**
         * Page to request next, counted from 1. It advances only after a successful reply with
         * rows, so a failed page is requested again on retry or load-more.
         */
        int pageIndex = 1;

        void nextPage() {
            pageIndex += 1;
        }

        void reset() {
            pageIndex = 1;
        }

        boolean isFirstPage() {
            return pageIndex == 1;
        }
    }

    public static void start(Context context, String parkId,String parkName,String parkAddress,String parkBanner) {
        Intent starter = new Intent(context, ParkLinActivity.class);
        starter.putExtra(PARK_ID, parkId);
        starter.putExtra(PARK_NAME, parkName);
        starter.putExtra(PARK_ADDRESS, parkAddress);
        starter.putExtra(PARK_BANNER, parkBanner);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_bus);
        StatusBarUtils.setBlackStateMode(this);
        activity = this;
        initView();

    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivBanner = findViewById(R.id.iv_parkBanner);
        tvParkName = findViewById(R.id.tv_parkName);
        tvAddress = findViewById(R.id.tv_address);
        mSwipe = findViewById(R.id.swipeLayout);
        rvParkLin = findViewById(R.id.rv_parklin);
        noDataLayout = findViewById(R.id.noDataLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryBtn = findViewById(R.id.retryBtn);
        rvParkLin.setLayoutManager(new LinearLayoutManager(activity));
        // The extras are read before refresh starts the first request, which needs parkId.
        parkId = getIntent().getStringExtra(PARK_ID);
        parkName = getIntent().getStringExtra(PARK_NAME);
        parkAddress = getIntent().getStringExtra(PARK_ADDRESS);
        parkBanner = getIntent().getStringExtra(PARK_BANNER);
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Calling refresh directly does not start the swipe indicator, so the spinner is shown by
        // hand for the initial load.
        mSwipe.setRefreshing(true);
        refresh();
        initListener();
        initDate();
    }

    private void initListener() {
        ivBack.setOnClickListener(v-> finish());
    }
    private void initDate() {
        tvTitle.setText(parkName);
        tvParkName.setText(parkName);
        tvAddress.setText(parkAddress);
        Glide.with(activity).load(parkBanner).into(ivBanner);
    }

    private void initAdapter() {
        mAdapter = new ParkLinAdapter(false);
        mAdapter.setAnimationEnable(true);
        rvParkLin.setAdapter(mAdapter);
    }

    /**
     * 初始化下拉刷新布局
     */
    private void initRefreshLayout() {
        mSwipe.setColorSchemeColors(0xFF00C483);
        mSwipe.setOnRefreshListener(this::refresh);
    }

    /**
     * 初始化加载布局
     */
    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当数据不满一屏时是否继续自动加载
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is disabled while a refresh is in flight so a later-page request cannot run
        // against a list about to be replaced. Every reply path enables it again.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        getParkBusLin();
    }

    private void loadMore() {
        getParkBusLin();
    }

    private void getParkBusLin() {
        // Page size and index are sent as strings, and the request is bound to this activity.
        PHttp.get(ParkLinActivity.this)
                .api(new ParkLinApi()
                        .setPageSize(PAGE_SIZE+"")
                        .setPageIndex(pageInfo.pageIndex+"")
                        .setId(parkId)
                )
                .request(new OnHttpListener<LinesBean>() {
                    @Override
                    public void onSucceed(LinesBean parkLinBean) {
                        // A null body, a code other than "0" and null data are handled like a failed
                        // request with the retry layout, and pageIndex is not advanced.
                        if (parkLinBean==null || !"0".equals(parkLinBean.code) || parkLinBean.data==null){
                            showNoNetLayout();
                            mSwipe.setRefreshing(false);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            mAdapter.getLoadMoreModule().loadMoreFail();
                            return;
                        }

                        showContentLayout();
                        mSwipe.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        List<LinesBean.DataDTO.RowsDTO> rows = parkLinBean.data.rows;

                        // On page 1 the reply replaces the list, which drops stale rows from
                        // before a refresh. On later pages the rows are appended.
                        if (pageInfo.isFirstPage()) {
                            // An empty first page switches to the empty layout and returns before
                            // the page is advanced or the load-more state is finished.
                            if (ListUtils.isEmpty(rows)) {
                                showEmptyLayout();
                                return;
                            }
                            mAdapter.setList(rows);
                        } else {
                            mAdapter.addData(rows);
                        }

                        // With PAGE_SIZE 10, a reply of 10 rows keeps load-more open, while 7 rows
                        // ends it so no further page is requested.
                        if (rows.size() < PAGE_SIZE) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        pageInfo.nextPage();
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // Reads the row from the adapter's current data by position, so it
                            // stays correct after rows are appended.
                            LineDetailActivity.startThisActivity(activity,mAdapter.getData().get(position).lineCode,null,true);
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Same recovery as the bad-reply path above, plus a toast. loadMoreFail
                        // marks the load-more footer as failed.
                        showNoNetLayout();
                        ToastUtils.show("网络错误");
                        mSwipe.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * 展示有数据的布局
     */
    private void showContentLayout() {
        mSwipe.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }

    /**
     * 展示缺省图页面
     */
    private void showNoNetLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        mSwipe.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.VISIBLE);
        // Retry reuses the current pageIndex. After a failed refresh it asks for page 1 again, and
        // after a failed load-more it asks for that same later page.
        retryBtn.setOnClickListener(v -> {
            getParkBusLin();
        });
    }
    /**
     * 展示空数据布局
     */
    private void showEmptyLayout() {
        // Hides the swipe list along with the error views, so only the empty layout shows.
        noDataLayout.setVisibility(View.VISIBLE);
        mSwipe.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }
}
