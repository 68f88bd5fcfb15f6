/*
 * Shows the user's collected lines in a pull-to-refresh list and opens a line's details when an
 * item is tapped. Every onStart and every pull-down calls get_collection_real_lines, which sends
 * one GET for page 1 with up to 100 rows. The response either feeds the adapter and rebinds the
 * click handler, or switches the screen to the empty layout. The refresh layout, adapter and
 * empty-state views are assigned in initView and then used by the asynchronous callbacks, so
 * initView has to run before any request is made.
 */
package com.selrivex.passenger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.HomeOrderListBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.IntentUtils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.CollectedAdapter;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

public class CollectedActivity extends FragmentActivity {

    private RecyclerView rv;
    private CollectedAdapter collectedAdapter;
    /**
     * Neither paging value is changed anywhere in this class, so every request asks for page 1
     * with 100 rows.
     */
    private int page_size = 100;
    private int page_index = 1;
    private SmartRefreshLayout face_srf_collected;
    private LinearLayout noTripLayout, noDataLayout, errorLayout;
    private TextView noDataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected);
        // initView must come before initListener, which uses face_srf_collected, the field that
        // initView assigns.
        initView();
        initListener();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching in onStart rather than onCreate reloads the list each time the screen becomes
        // visible again, for example after returning from LineDetailActivity or LoginActivity.
        get_collection_real_lines();//收藏线路
    }

    /**
     * 初始化
     */
    private void initView() {
        TextView back = findViewById(R.id.backBtn);
        back.setOnClickListener(view -> finish());
        TextView title = findViewById(R.id.titleTextView);
        face_srf_collected = findViewById(R.id.face_srf_collected);
        title.setText("线路收藏");
        noTripLayout = findViewById(R.id.noTripLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataTextView = findViewById(R.id.noDataTextView);
        errorLayout = findViewById(R.id.errorLayout);
        rv = findViewById(R.id.Rv_LineCollection);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        collectedAdapter = new CollectedAdapter(this);
        rv.setAdapter(collectedAdapter);
        // A logged-out user is sent to LoginActivity, but this screen is not finished, so onStart
        // still issues the request.
        if (!UserInfo.hasLogin()) {
            IntentUtils.startActivity(this, LoginActivity.class);
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        face_srf_collected.setRefreshHeader(new ClassicsHeader(this));
        face_srf_collected.setRefreshFooter(new ClassicsFooter(this));
        face_srf_collected.setOnRefreshListener(refreshLayout -> {
            // The refresh animation ends at once rather than when the response arrives. Because
            // the request is asynchronous, notifyDataSetChanged runs before the new rows reach the
            // adapter.
            refreshLayout.finishRefresh(true);
            get_collection_real_lines();
            collectedAdapter.notifyDataSetChanged();
        });
    }


    /**
     * 获取收藏线路
     */
    private void get_collection_real_lines() {

        // HttpContext fills the common parameters into a RequestParams, which are copied into
        // HttpParams; the paging values are then added on top of them in the request.
        HttpParams httpParams = new HttpParams();
        RequestParams params = new RequestParams();
        HttpContext.setFormatParams(params);
        httpParams.put(params.getParams());


        OkGo.<HomeOrderListBean>get(HttpAddress.LINE_FOLLOW)
                .tag(this)
                .params(httpParams)
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<HomeOrderListBean>(CollectedActivity.this) {
                    @Override
                    public void onSuccess(Response<HomeOrderListBean> response) {
                        // A load counts as successful only when the code is "0" and data holds a
                        // non-empty rows list. Null data or an empty list shows the empty layout
                        // with the same text as a failed code.
                        if (response != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                List<HomeOrderListBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                                if (rows != null && rows.size() > 0) {
                                    collectedAdapter.addItems(rows);
                                    face_srf_collected.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    // The listener is replaced on each successful load and
                                    // captures that load's rows. A tapped position is therefore
                                    // looked up in the most recent response's list: tapping
                                    // position 2 opens the lineCode of rows.get(2).
                                    collectedAdapter.setOnItemClickListener(position -> {
                                        HomeOrderListBean.DataDTO.RowsDTO rowsDTO = rows.get(position);
                                        LineDetailActivity.startThisActivity(CollectedActivity.this, rowsDTO.lineCode, null,true);
                                    });
                                } else {

                                    // Every empty or failed path ends both refresh and load-more
                                    // before hiding the list, so the layout is never left in a
                                    // loading state.
                                    face_srf_collected.finishRefresh();
                                    face_srf_collected.finishLoadMore();
                                    face_srf_collected.setVisibility(View.GONE);
                                    noDataTextView.setText("暂无班次数据");
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                face_srf_collected.finishRefresh();
                                face_srf_collected.finishLoadMore();
                                face_srf_collected.setVisibility(View.GONE);
                                noDataTextView.setText("暂无班次数据");
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            face_srf_collected.finishRefresh();
                            face_srf_collected.finishLoadMore();
                            face_srf_collected.setVisibility(View.GONE);
                            noDataTextView.setText("暂无班次数据");
                            noDataLayout.setVisibility(View.VISIBLE);
                            // Only a non-"0" code also shows a toast: the server message if
                            // present, otherwise a generic fallback.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<HomeOrderListBean> response) {
                        // A request error shows the same empty layout but with its own message and
                        // no toast.
                        face_srf_collected.finishRefresh();
                        face_srf_collected.finishLoadMore();
                        face_srf_collected.setVisibility(View.GONE);
                        noDataTextView.setText("无收藏信息");
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

}
