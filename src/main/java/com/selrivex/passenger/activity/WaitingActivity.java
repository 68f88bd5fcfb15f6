/*
 * Shows the passenger's pending rides as a paged list, and a ride can only be opened on its own
 * day. onCreate builds the views, wires pull-to-refresh and load-more, then fetches page 1. Each
 * fetch sends pageNum and pageSize from the shared PageInfo; a refresh resets it, and each
 * response with code "0" advances it. Successful pages replace or extend the WaitListAdapter,
 * while empty results or failures hide the refresh layout and show the no-data or error layout
 * instead.
 */
package com.selrivex.passenger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.NewWaitBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.TimePickUtils;
import com.galnero.utils.ToastWarning;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.selrivex.passenger.adapter.WaitListAdapter;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

public class WaitingActivity extends BaseActivity {

    private RecyclerView WaitRv;
    private TextView backBtn, titleTextView;
    private WaitListAdapter waitListAdapter;
    private SmartRefreshLayout face_srf;
    private LinearLayout noTripLayout, noDataLayout, errorLayout;
    private TextView tvBuyTicket, noDataTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        initView();
        initListener();
        get_wait_common_list(true);
    }

    private void initView() {
        WaitRv = findViewById(R.id.Wait_Rv);
        backBtn = findViewById(R.id.backBtn);
        face_srf = findViewById(R.id.face_srf);
        noTripLayout = findViewById(R.id.noTripLayout);
        tvBuyTicket = findViewById(R.id.tvBuyTicket);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataTextView = findViewById(R.id.noDataTextView);
        errorLayout = findViewById(R.id.errorLayout);
        backBtn.setOnClickListener(v -> finish());
        tvBuyTicket.setOnClickListener(v -> finish());
        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText("待乘车");
        WaitRv.setLayoutManager(new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL));
        waitListAdapter = new WaitListAdapter(this);
        WaitRv.setAdapter(waitListAdapter);
        waitListAdapter.setOnItemClickListener(position -> {
            // The code reads the first "-"-separated part of getTimeMonthDay() as today's month
            // and the second as the day; parseInt throws if either is not a plain number.
            String[] split = TimePickUtils.getTimeMonthDay().split("-");
            int monthNow = Integer.parseInt(split[0]);
            int dayNow = Integer.parseInt(split[1]);
            List<NewWaitBean.DataDTO.RowsDTO> list = waitListAdapter.getList();
            // startDate must have at least 10 characters, with the month at indices 5-6 and the
            // day at 8-9, as in a yyyy-MM-dd prefix. Only month and day are compared, not the
            // year.
            int monthTimestamp = Integer.parseInt(list.get(position).startDate.substring(5, 7));
            int dayTimestamp = Integer.parseInt(list.get(position).startDate.substring(8, 10));
            if (monthNow == monthTimestamp && dayNow == dayTimestamp) {     //为当天才跳转页面
                MainActivity.getInstance().showBusLine();
                finish();
            } else {
                ToastWarning.newInstance().show("请在当天乘车哦");
            }
        });
    }

    /**
     * Paging cursor shared by every fetch: pageNum is 1-based and pageSize stays 10. For example,
     * the first load requests page 1 and moves to 2, a load-more then requests page 2 and moves to
     * 3, and a pull-to-refresh goes back to 1.
     */
    static class PageInfo {
        int pageSize = 10;
        int pageNum = 1;

        void nextPage() {
            pageNum++;
        }

        void reset() {
            pageNum = 1;
        }
    }

    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("待乘车页面", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("待乘车页面", false);
    }

    private void initListener() {
        face_srf.setRefreshHeader(new ClassicsHeader(this));
        face_srf.setRefreshFooter(new ClassicsFooter(this));
        face_srf.setOnRefreshListener(refreshLayout -> {
            // The refresh header closes straight away rather than waiting for the response. The
            // reset is repeated inside get_wait_common_list because isRefresh is true.
            refreshLayout.finishRefresh(true);
            pageInfo.reset();
            get_wait_common_list(true);
        });
        face_srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more does not reset the page, so it asks for the pageNum left by the last
                // successful response; the footer animation is ended in onSuccess or onError.
                face_srf.finishRefresh(true);
                get_wait_common_list(false);
            }
        });
    }

    private void get_wait_common_list(boolean isRefresh) {
        if (isRefresh) {
            pageInfo.reset();
        }
        // The request is tagged with this activity so OkGo can cancel it by tag. Three header
        // name/value pairs come from HttpContext.getHeader, called with true and then false for
        // each index from 0 to 2.
        OkGo.<NewWaitBean>get(HttpAddress.WAIT_GET_BUS)
                .tag(this)
                .params("pageNum", pageInfo.pageNum)
                .params("pageSize", pageInfo.pageSize)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<NewWaitBean>(WaitingActivity.this) {
                    @Override
                    public void onSuccess(Response<NewWaitBean> response) {
                        face_srf.finishRefresh();
                        face_srf.finishLoadMore();
                        // Only code "0" counts as success; a null body or any other code hides the
                        // list and shows the error layout.
                        if (response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                List<NewWaitBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                                if (isRefresh) {
                                    waitListAdapter.refreshData(rows);

                                    // An empty first page shows the no-data layout, while an empty
                                    // later page just appends nothing.
                                    if (response.body().data.rows.size() == 0) {
                                        nodateShow();
                                    }
                                } else {
                                    waitListAdapter.addData(rows);
                                }
                            } else {
                                // A null data object only shows the no-data message when nothing
                                // is listed yet, so earlier pages stay visible.
                                if (waitListAdapter.getItemCount() == 0) {
                                    face_srf.setVisibility(View.GONE);
                                    noDataTextView.setText("暂无乘车数据");
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // The page advances after every code "0" response, including one with
                            // null data.
                            pageInfo.nextPage();
                        } else {
                            face_srf.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<NewWaitBean> response) {
                        face_srf.finishRefresh();
                        face_srf.finishLoadMore();
                        // Any request failure replaces the list with the error layout, whether it
                        // came from a refresh or a load-more.
                        face_srf.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void nodateShow() {
        face_srf.finishRefresh();
        face_srf.finishLoadMore();
        face_srf.setVisibility(View.GONE);
        noDataTextView.setText("暂无乘车数据");
        noDataLayout.setVisibility(View.VISIBLE);
    }

}
