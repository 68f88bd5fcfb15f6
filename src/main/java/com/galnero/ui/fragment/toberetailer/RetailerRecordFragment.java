/*
 * Lists a distributor's records for one month, filtered by a status tab and paged ten at a time
 * with pull-to-refresh and load-more. The month queried is whatever tv_year and tv_month currently
 * show: they start from Apputils.getYearMoney, and the month picker is handed these same views.
 * Changing the month or tab, or pulling down, restarts at page 1, while load-more advances
 * page_index. One request method serves every case: it creates the adapter on its first success
 * and switches between the list and the empty view by item count.
 */
package com.galnero.ui.fragment.toberetailer;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.MonthYearPicker;
import com.galnero.entity.DistributorLogMonthPageBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.toberetailer.analyse.MonthAnalyseActivity;
import com.galnero.ui.adapter.RetailerRecordAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.ArrayList;

public class RetailerRecordFragment extends BaseLazyLoadFragment {
    private LinearLayout noDataLayout;
    private TextView noDataTextView;
    private RecyclerView rv_record;
    private RetailerRecordAdapter retailerRecordAdapter;
    private RelativeLayout rl_select_month;
    private LinearLayout ll_month_analyse;
    private TextView tv_year, tv_month;
    private SmartRefreshLayout refresh;
    /**
     * tvViews, tvViewIds and status are parallel arrays: the tab at tvViewIds[i] filters by
     * status[i]. Index 0 sends an empty status, which queries all records.
     */
    private TextView[] tvViews = new TextView[4];
    private int[] tvViewIds = {R.id.tv_all, R.id.tv_finish, R.id.tv_wait_pay, R.id.tv_no_finish};
    //1：已完成；2：待支付；3：未完成
    private String[] status = {"", "1", "2", "3"};
    /**
     * This is the current status filter. It is kept across refresh and load-more so later pages
     * use the same filter, and it stays empty until a tab is tapped.
     */
    private String currentStates = "";
    /**
     * pageNum is 1-based: page_index goes back to 1 for every fresh query and grows by one per
     * load-more.
     */
    private int page_size = 10, page_index = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_retailer_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        noDataTextView = view.findViewById(R.id.noDataTextView);
        noDataTextView.setText("暂无分销记录");
        rl_select_month = view.findViewById(R.id.rl_select_month);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        ll_month_analyse = view.findViewById(R.id.ll_month_analyse);
        tv_year = view.findViewById(R.id.tv_year);
        tv_month = view.findViewById(R.id.tv_month);
        rv_record = view.findViewById(R.id.rv_record);
        rv_record.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh = view.findViewById(R.id.refresh);
        // These two views are the only store of the selected month, since the request reads
        // yearMonth from them through getFormatApiTime.
        tv_year.setText(Apputils.getYearMoney(true));
        tv_month.setText(Apputils.getYearMoney(false));
        initRefresh();
        onClick(view);
    }

    public void onClick(View view) {
        rl_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                MonthYearPicker instance = MonthYearPicker.getInstance();
                instance.initCustomTimePicker(getContext(), tv_year, tv_month, new MonthYearPicker.SelectTimeCallback() {
                    @Override
                    public void selectTime() {
                        // The callback only reloads; the chosen month reaches the request through
                        // tv_year and tv_month, which were passed to the picker.
                        distributor_logMonthPage(false);
                    }

                    @Override
                    public void toastMsg(String mse) {
                        ToastUtils.show(mse);
                    }
                });
                instance.Show();
            }
        });
        for (int i = 0; i < tvViews.length; i++) {
            tvViews[i] = view.findViewById(tvViewIds[i]);
            // The anonymous listener can only capture an effectively final variable, so the loop
            // index is copied first.
            final int finalI = i;
            tvViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four tabs are greyed before the tapped one is highlighted, so exactly
                    // one shows the main color. For example, tapping index 2 sets currentStates to
                    // "2" and reloads page 1 with that status.
                    for (int j = 0; j < tvViews.length; j++) {
                        tvViews[j].setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                    tvViews[finalI].setTextColor(context.getResources().getColor(R.color.color_main));
                    currentStates = status[finalI];
                    distributor_logMonthPage(false);
                }
            });
        }
        ll_month_analyse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                MonthAnalyseActivity.launchMonthAnalyseActivity(null, getActivity());
            }
        });
    }

    @Override
    public void loadData() {
        distributor_logMonthPage(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("分销商分销记录页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("分销商分销记录页面", false);
    }

    //分销记录
    private void distributor_logMonthPage(boolean isLoadMoreData) {
        // Any request that is not load-more starts over from the first page. This keeps a new
        // month or status from continuing the old page count.
        if (!isLoadMoreData) {
            page_index = 1;
        }
        OkGo.<DistributorLogMonthPageBean>get(HttpAddress.DISTRIBUTOR_LOGMONTHPAGE)
                .tag(this)
                .params("yearMonth", Apputils.getFormatApiTime(tv_year, tv_month))
                .params("status", currentStates)
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorLogMonthPageBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<DistributorLogMonthPageBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            stopRefresh();
                            // The adapter is created once, on the first successful response, and
                            // reused for every later page and filter.
                            if (retailerRecordAdapter == null) {
                                retailerRecordAdapter = new RetailerRecordAdapter(getContext(), new ArrayList<>());
                                // 条目点击不做处理
                                retailerRecordAdapter.setClickItemCallBack((type, rowsBean) -> {});
                                rv_record.setAdapter(retailerRecordAdapter);
                            }
                            // The load-more flag travels with the rows, and visibility is
                            // recomputed from the adapter's total count. An empty appended page
                            // therefore keeps a non-empty list visible, while an empty first page
                            // shows noDataLayout.
                            retailerRecordAdapter.refreshData(isLoadMoreData, response.body().data.rows);
                            rv_record.setVisibility(retailerRecordAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            noDataLayout.setVisibility(retailerRecordAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                            stopRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<DistributorLogMonthPageBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                    }
                });
    }

    public static Fragment newInstance() {
        return new RetailerRecordFragment();
    }

    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh.setRefreshFooter(new ClassicsFooter(getContext()));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is incremented before requesting so the call asks for the next
                // page; onRefresh instead lets the request reset to page 1.
                page_index++;
                distributor_logMonthPage(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                distributor_logMonthPage(false);
            }
        });
    }

    /**
     * The shared callbacks don't record which gesture started the request, so both the refresh and
     * the load-more indicator are finished. The null check covers calls made before initViews has
     * assigned refresh.
     */
    private void stopRefresh() {
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }
}
