/*
 * Lists paged park-bus entries for a logged-in user, or shows a login prompt otherwise. onCreate
 * binds views and the adapter. initListener wires the back button, login, pull-to-refresh,
 * load-more and item clicks. Each onResume reloads page 1 when the user is logged in. getParkBus
 * sends the page held in pageInfo, replaces or extends the adapter list, and picks the content,
 * empty or error view. pageInfo is advanced only after a successful response, so it holds the next
 * page to fetch.
 */
package com.galnero.ui.activity.scheduled.hometab.parkcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.ParkAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.http.api.ParkApi;

import java.util.List;

public class ParkActivity extends BaseActivity {
    private SmartRefreshLayout mSwipeLayout;

    private RecyclerView rvPark;
    private Button btConfirm;
    private ImageView image_back;
    private TextView tv_title;
    private ParkAdapter mAdapter;
    /**
     * Sent as pageSize and used as the end-of-list test: fewer rows than 10 ends load-more.
     */
    private static final int PAGE_SIZE = 10;
    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private TextView retryBtn;
    private LinearLayout ll_no_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);

        tv_title = findViewById(R.id.tv_title);
        // The title comes from the extra that startAct sets; a launch without it shows empty text.
        tv_title.setText(getIntent().getStringExtra("title"));
        image_back = findViewById(R.id.image_back);
        btConfirm = findViewById(R.id.btConfirm);
        ll_no_login = findViewById(R.id.ll_no_login);
        rvPark = findViewById(R.id.rv_park);
        noDataLayout = findViewById(R.id.noDataLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryBtn = findViewById(R.id.retryBtn);
        rvPark.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ParkAdapter();
        mAdapter.setAnimationEnable(false);
        rvPark.setAdapter(mAdapter);
        // Must run after setContentView and after mAdapter exists, because initListener looks up
        // the swipe layout and sets the adapter's item click listener.
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause that passes false, marking entry to and exit from this
        // page.
        UmengEventUp.pageAnalyse("园区巴士企业列表", true);

        // Login is checked on every resume, so coming back from LoginActivity loads the list, and
        // each resume while logged in reloads from page 1.
        if(UserInfo.hasLogin()){
            ll_no_login.setVisibility(View.GONE);
            mAdapter.getLoadMoreModule().setAutoLoadMore(true);

            refresh();
        }else{
            // When logged out, no request is sent and the list is left as it was.
            ll_no_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("园区巴士企业列表", false);
    }

    private void initListener() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        btConfirm.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent(ParkActivity.this, LoginActivity.class);
                intent.putExtra("notag", "notag");
                startActivity(intent);
            }
        });
        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setEnableRefresh(true);
        mSwipeLayout.setEnableLoadMore(true);
        // The header is closed at once; the page reset here is repeated inside getParkBus(true).
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            pageInfo.reset();
            getParkBus(true);
        });
        // Load-more leaves the page alone; getParkBus sends the index already advanced by the last
        // successful response.
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            getParkBus(false);
        });
        // The clicked row is taken from the adapter's current data by position and passed to
        // ParkLineActivity.
        mAdapter.setOnItemClickListener(( adapter,  view,  position)->
        ParkLineActivity.start(ParkActivity.this, mAdapter.getData().get(position))
        );

    }
    /**
     * Opens this screen with the given text passed as the title extra.
     */
    public static void startAct(String title, Activity activity) {
        Intent intent = new Intent(activity, ParkActivity.class);
        intent.putExtra("title",title);
        activity.startActivity(intent);
    }
    private void refresh() {  //刷新页面初始化处理
        // Load-more stays off while page 1 reloads; the success and error callbacks both turn it
        // back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        getParkBus(true);  //刷新所有园区开通企业主单
    }

    private void showContentLayout() {
        mSwipeLayout.setVisibility( View.VISIBLE);
        noDataLayout.setVisibility( View.GONE);
        errorLayout.setVisibility( View.GONE);
        retryBtn.setVisibility( View.GONE);
    }

    /**
     * Retry asks for page 1 again; the click listener is replaced each time this view is shown.
     */
    private void showNoNetLayout() {
        errorLayout.setVisibility( View.VISIBLE);
        mSwipeLayout.setVisibility( View.GONE);
        noDataLayout.setVisibility( View.GONE);
        retryBtn.setVisibility( View.VISIBLE);
        retryBtn.setOnClickListener(view -> getParkBus(true));
    }

    private void showEmptyLayout() {
        noDataLayout.setVisibility( View.VISIBLE);
        mSwipeLayout.setVisibility( View.GONE);
        errorLayout.setVisibility( View.GONE);
        retryBtn.setVisibility( View.GONE);
    }

    /**
     * Shared by getParkBus and its callbacks; page_index is 1-based and sent as pageNum.
     */
    private PageInfo pageInfo = new PageInfo();
    static class PageInfo{
        int page_index = 1;
        void nextPage() {
            page_index++;
        }
        void reset(){
            page_index = 1;
        }
    }
    private boolean isRefreshing = false;

    private void finishRefresh() {
        isRefreshing = false;
        mSwipeLayout.finishRefresh();
        mSwipeLayout.finishLoadMore();
    }

    /**
     * A refresh resets to page 1 before the request, while a load-more sends the current index
     * unchanged.
     */
    private void getParkBus(boolean isRefresh){
        isRefreshing = true;
        if (isRefresh) {
            pageInfo.reset();
        }

        OkGo.<ParkApi.ParkBean>get(HttpAddress.PARK)
                .tag(this)
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("showType", "2")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ParkApi.ParkBean>(this) {
                    @Override
                    public void onSuccess(Response<ParkApi.ParkBean> response) {

                        // Header and footer are both stopped first, whatever the response holds.
                        finishRefresh();
                        // A null body, a code other than "0" or null data all show the empty view,
                        // even when earlier pages are already in the list.
                        if (response.body() != null&&response.body().code.equals("0") && response.body().data != null ) {
                            BaseLoadMoreModule loadMoreModule = mAdapter.getLoadMoreModule();
                            loadMoreModule.setEnableLoadMore(true);
                            List<ParkApi.ParkBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                            if(isRefresh){
                                mAdapter.setList(rows);
                            }else{
                                mAdapter.addData(rows);
                            }
                            // Emptiness is judged on the whole list after merging, so an empty
                            // load-more page keeps earlier rows visible.
                            if(mAdapter.getItemCount()==0){
                                showEmptyLayout();
                            }else{
                                showContentLayout();
                            }
                            // Example: 4 rows ends load-more, while 10 rows lets the footer ask
                            // for another page.
                            if (rows.size() < PAGE_SIZE) {
                                loadMoreModule.loadMoreEnd();
                            } else {
                                loadMoreModule.loadMoreComplete();
                            }
                            // Advanced only after success: once page 1 loads the index becomes 2,
                            // which the next load-more sends.
                            pageInfo.nextPage();

                        } else {
                            showEmptyLayout();
                        }
                    }
                    @Override
                    public void onError(Response<ParkApi.ParkBean> response) {
                        // The page index is not changed, so a failed load-more repeats the same
                        // page, while the retry button starts again from page 1.
                        showNoNetLayout();
                        ToastUtils.show("网络错误");
                        finishRefresh();
                        BaseLoadMoreModule loadMoreModule = mAdapter.getLoadMoreModule();
                        loadMoreModule.setEnableLoadMore(true);
                        loadMoreModule.loadMoreFail();
                    }
                });
    }

}
