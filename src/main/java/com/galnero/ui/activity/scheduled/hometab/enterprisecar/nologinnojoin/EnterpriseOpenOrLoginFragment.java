/*
 * Shows the enterprise shuttle tab to users who are not logged in or have not joined a company.
 * Each resume checks login state and then either shows a login prompt or loads a paged list of
 * park shuttles. refreshLayout picks the layout and button text, getParkBus fetches pages into
 * ParkAdapter, and PageInfo holds the next page number shared by pull-to-refresh and load-more. A
 * refresh resets paging to page 1 and replaces the list, while load-more appends the next page.
 */
package com.galnero.ui.activity.scheduled.hometab.enterprisecar.nologinnojoin;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.base.BaseFragment;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.selrivex.passenger.adapter.ParkAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.http.api.ParkApi;

import java.util.List;

/**
 * 企业开通
 */
public class EnterpriseOpenOrLoginFragment extends BaseFragment {
    private TextView tishi;
    private Button btConfirm;
    private LinearLayout ll_no_login;
    private SmartRefreshLayout swipeLayout;
    private ImageView img_state;
    private LinearLayout ll_no_business_data;
    private RecyclerView rv_park;
    private ParkAdapter mAdapter;


    /**
     * Next page to request. It is reset to 1 by every refresh and advanced by one after each
     * successful response; a failed request leaves it unchanged, so the next load-more asks for
     * the same page again.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Rows requested per page; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;
    private boolean mIsRefreshing = false;//是否正在刷新

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_enterprise4, null);
        tishi = (TextView) view.findViewById(R.id.tishi);
        img_state = (ImageView) view.findViewById(R.id.img_state);
        btConfirm = (Button) view.findViewById(R.id.btConfirm);
        ll_no_login = (LinearLayout) view.findViewById(R.id.ll_no_login);
        swipeLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeLayout);
        ll_no_business_data = (LinearLayout) view.findViewById(R.id.ll_no_business_data);
        rv_park = (RecyclerView) view.findViewById(R.id.rv_park);

        rv_park.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ParkAdapter();
        mAdapter.setAnimationEnable(false);
        rv_park.setAdapter(mAdapter);
        // initLoadMore must run after swipeLayout has been found, since it installs the header,
        // footer and both listeners on it.
        initLoadMore();
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLayout();
    }

    /**
     * Public entry that re-runs refreshLayout, ignored while the inherited hasResume flag is
     * false.
     */
    public void refreshData(){
        if (hasResume){
            refreshLayout();
        }
    }

    /**
     * Chooses between the logged-out prompt and the shuttle list using UserInfo.hasLogin(); only
     * the logged-in branch requests data, and always as a refresh from page 1.
     */
    private void refreshLayout() {
        //如果没有登录
        if (!UserInfo.hasLogin()) {
            btConfirm.setText("立即登录");
            tishi.setText("暂无班次数据");
            img_state.setImageResource(R.mipmap.img_no_login_bg);
            ll_no_login.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        } else {
            btConfirm.setText("开通企业班车");
            tishi.setText("您还未加入企业班车");
            img_state.setImageResource(R.mipmap.img_null_data);
            ll_no_login.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            getParkBus(true);
        }

        // The listener re-checks login when clicked, so it follows the current login state even if
        // the layout was drawn for the other state.
        btConfirm.setOnClickListener(view -> {
            if (!UserInfo.hasLogin()) {
                //去登录
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("notag", "notag");
                startActivity(intent);
            } else {
                //开通企业班车
                OpenEnterpriseActivity.start(getActivity());
            }
        });
    }

    private void initLoadMore() {
        swipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        swipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-down reloads from page 1; pull-up fetches the page held in pageInfo and appends it.
        swipeLayout.setOnRefreshListener(refreshLayout -> {
            if (mIsRefreshing) {
                return;
            }
            getParkBus(true);
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getParkBus(false);
            }
        });
    }

    /**
     * Called from both the success and error callbacks to close whichever indicator, refresh or
     * load-more, is running.
     */
    private void stopRefresh() {
        mIsRefreshing = false;
        if (swipeLayout != null) {
            swipeLayout.finishRefresh();
            swipeLayout.finishLoadMore();
        }
    }

    private void initListener() {
        // Every row tap only shows a toast saying the user is not an employee of that company; no
        // row is opened.
        mAdapter.setOnItemClickListener((adapter, view, position) -> ToastUtils.show("您不是该企业员工，无法查看班次"));
    }

    /**
     * Switches between the list and the empty-state view so that exactly one of the two is
     * visible.
     */
    private void showHasDataLayout(boolean hasData) {
        swipeLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        ll_no_business_data.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }


    /**
     * 请求园区班车信息
     */
    private void getParkBus(boolean isRefresh) {
        if (isRefresh) {
            //刷新数据 重置为第一页
            pageInfo.reset();
        }
        // Sends pageNum, pageSize and showType as query parameters, plus three header pairs from
        // HttpContext; tagging with this ties the request to the fragment in OkGo.
        OkGo.<ParkApi.ParkBean>get(HttpAddress.PARK)
                .tag(this)
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("showType", "1")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ParkApi.ParkBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ParkApi.ParkBean> response) {
                        stopRefresh();
                        // Only a body with code "0" and non-null data counts as success; anything
                        // else shows the empty-state view.
                        if (response.body() != null && response.body().code.equals("0") &&
                                response.body().data != null) {
                            showHasDataLayout(true);//强制刷新到有数据布局
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            List<ParkApi.ParkBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                            // A refresh replaces the list and load-more appends to it; an adapter
                            // left empty afterwards, e.g. a first page with zero rows, falls back
                            // to the empty-state view.
                            if (isRefresh) {
                                mAdapter.setList(rows);
                            } else {
                                mAdapter.addData(rows);
                            }

                            if (mAdapter.getItemCount() == 0) showHasDataLayout(false);

                            // With PAGE_SIZE 10, a page of 7 rows ends load-more, while a full
                            // page of 10 allows another request.
                            if (rows.size() < PAGE_SIZE) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // E.g. a refresh resets to page 1, fetches it and advances to 2, so
                            // the next load-more asks for page 2.
                            pageInfo.nextPage();


                            initListener();
                        } else {
                            showHasDataLayout(false);
                        }

                    }

                    @Override
                    public void onError(Response<ParkApi.ParkBean> response) {
                        ToastUtils.show("网络错误");
                        stopRefresh();
                        // Load-more is re-enabled and marked as failed so the user can pull again
                        // to retry.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * Holds the 1-based page number for the park shuttle query.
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
