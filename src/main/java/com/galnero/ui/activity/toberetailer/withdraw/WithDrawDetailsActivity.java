/*
 * Shows a paged list of withdrawal records for one chosen year and month. onCreate binds the
 * views, seeds the year and month labels, sets up pull-to-refresh and the click handlers, then
 * loads page 1. Every load goes through distributor_withdrawMonthPage, which builds its yearMonth
 * parameter from the two labels, so the month picker only has to update the labels and call it
 * again. page_index is shared between the load-more listener, which advances it, and the request
 * callbacks, which roll it back when a load-more fails.
 */
package com.galnero.ui.activity.toberetailer.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.MonthYearPicker;
import com.galnero.entity.DistributorWithdrawMonthPageBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.TxRecordAdapter;
import com.galnero.ui.base.BaseActivity;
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

public class WithDrawDetailsActivity extends BaseActivity {

    private ImageView image_back;
    private TextView tv_title;
    private RelativeLayout rl_select_month;
    private TextView tv_month;
    private RecyclerView rv_tx_data;
    private SmartRefreshLayout refresh;
    private LinearLayout noDataLayout;
    private TxRecordAdapter txRecordAdapter;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    private int page_size = 10;
    /**
     * 1-based page number sent as pageNum; reset to 1 for a fresh load, raised by one before each
     * load-more, and lowered again when that load fails.
     */
    private int page_index = 1;
    private TextView tv_year;
    private TextView noDataTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_details);

        noDataTextView = findViewById(R.id.noDataTextView);
        noDataTextView.setText("暂无提现记录");
        image_back = (ImageView) findViewById(R.id.image_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现记录");
        rl_select_month = (RelativeLayout) findViewById(R.id.rl_select_month);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        rv_tx_data = (RecyclerView) findViewById(R.id.rv_tx_data);
        rv_tx_data.setHasFixedSize(true);
        rv_tx_data.setLayoutManager(new LinearLayoutManager(this));
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_year = findViewById(R.id.tv_year);
        // Both labels must hold a value before the first request, because the request reads its
        // yearMonth value back out of these two views.
        tv_year.setText(Apputils.getYearMoney(true));
        tv_month.setText(Apputils.getYearMoney(false));
        initRefresh();
        initClick();
        // The first load is not a load-more, so page_index is forced to 1 before the request.
        distributor_withdrawMonthPage(false);
    }

    private void initClick() {

        image_back.setOnClickListener(v -> {
            // Taps that FastClickUtils flags as too quick are dropped, so one gesture cannot close
            // the screen or open the picker twice.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            finish();
        });
        rl_select_month.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }

            MonthYearPicker monthYearPicker = MonthYearPicker.getInstance();
            // The picker writes the chosen year and month straight into tv_year and tv_month;
            // selectTime then reloads from page 1 so the list matches the new labels.
            monthYearPicker.initCustomTimePicker(WithDrawDetailsActivity.this, tv_year, tv_month, new MonthYearPicker.SelectTimeCallback() {
                @Override
                public void selectTime() {
                    distributor_withdrawMonthPage(false);
                }

                @Override
                public void toastMsg(String msg) {
                    ToastUtils.show(msg);
                }
            });
            monthYearPicker.Show();
        });

    }

    /**
     * Requests one page for the month shown in the labels. A fresh load (false) restarts at page
     * 1, while a load-more (true) uses the page_index that onLoadMore has already advanced. Three
     * header name/value pairs are read from HttpContext by index 0 to 2.
     */
    final void distributor_withdrawMonthPage(boolean isLoadMoreData) {

        if (!isLoadMoreData) {
            page_index = 1;
        }

        OkGo.<DistributorWithdrawMonthPageBean>get(HttpAddress.DISTRIBUTOR_WITHDRAWMONTHPAGE)
                .tag(this)
                .params("yearMonth", Apputils.getFormatApiTime(tv_year, tv_month))
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorWithdrawMonthPageBean>(this) {

                    @Override
                    public void onSuccess(Response<DistributorWithdrawMonthPageBean> response) {
                        // Only a body whose code is "0" counts as success; any other code takes
                        // the toast-and-rollback branch.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            stopRefresh();
                            // The adapter is created on the first successful response and reused
                            // afterwards, so the RecyclerView has no adapter before then.
                            if (txRecordAdapter == null) {
                                txRecordAdapter = new TxRecordAdapter(WithDrawDetailsActivity.this, new ArrayList<>());
                                rv_tx_data.setAdapter(txRecordAdapter);
                            }
                            // isLoadMoreData goes to the adapter along with the rows, so it can
                            // tell a continuation page from a fresh page.
                            txRecordAdapter.refreshData(isLoadMoreData, response.body().data.rows);
                            // Visibility is judged from the adapter's count after the update: zero
                            // items shows noDataLayout in place of the list.
                            rv_tx_data.setVisibility(txRecordAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            noDataLayout.setVisibility(txRecordAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                            if (isLoadMoreData) {
                                // Undo the increment from onLoadMore so the next pull asks for the
                                // same page again. For example, a failed page 3 leaves page_index
                                // at 2, and the retry sends 3 once more.
                                page_index--;
                            }
                            stopRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<DistributorWithdrawMonthPageBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        if (isLoadMoreData) {
                            page_index--;
                        }
                        stopRefresh();
                    }
                });

    }

    /**
     * A non-null bundle is copied into the intent as extras; null starts the screen with no
     * extras.
     */
    public static void launchWithDrawDetailsActivity(Bundle bundle, Activity activity) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, WithDrawDetailsActivity.class);
        activity.startActivity(intent);
    }

    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Advanced before the request so distributor_withdrawMonthPage(true) sends the
                // next page number; the callbacks roll it back on failure.
                page_index++;
                distributor_withdrawMonthPage(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-down reloads the current month from page 1.
                distributor_withdrawMonthPage(false);
            }
        });
    }

    private void stopRefresh() {
        // Both indicators are finished because callers do not track whether a refresh or a
        // load-more started the request.
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }
}
