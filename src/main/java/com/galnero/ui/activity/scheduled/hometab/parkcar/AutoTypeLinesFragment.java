/*
 * Shows a paged list of lines for one category inside an enterprise, with empty and error states.
 * initView reads the arguments that newInstance packed and inflates a layout with or without a
 * pull-to-refresh wrapper. It then wires the adapter. Each load comes from pull-to-refresh,
 * load-more, retry or an outside call to getAutoTypeLines. It first fetches shift price data into
 * a static holder and only then requests a page of lines, whose rows replace or extend the adapter
 * list. PageInfo holds the shared 1-based page number: load-more advances it before the request,
 * and a failed load-more steps it back.
 */
package com.galnero.ui.activity.scheduled.hometab.parkcar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.entity.LinesBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selrivex.passenger.adapter.ParkLineAutoAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.List;

/**
 * The refresh-layout listener methods fire only when needInnerRefresh built the layout with a
 * SmartRefreshLayout, since only initRefresh registers this fragment as the listener.
 */
public class AutoTypeLinesFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * These bundle keys are written by newInstance and read back by initView; renaming a key on
     * one side only makes initView read null or false.
     */
    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String ENTERPRISE_ID = "ENTERPRISE_ID";
    private static final String NEED_INNER_REFRESH = "needInnerRefresh";
    private static final String USE_NEW_ITEM_UI = "useNewItemUi";
    private static final String NEEDSHOW_LINESTITLE = "needShowLinesTitle";
    private String categoryId;
    private String enterpriseId;

    private RecyclerView rvParkLin;

    /**
     * Stays null when needInnerRefresh is false, because the no-refresh layout skips initRefresh;
     * each use below checks it for null first.
     */
    public SmartRefreshLayout refreshLayout;

    private ParkLineAutoAdapter mAdapter;

    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private TextView retryBtn;
    /**
     * Sent as pageSize and also used as the end-of-list test: a page that returns fewer rows than
     * this, e.g. 7 of 10, ends load-more.
     */
    private int PAGE_SIZE = 10;
    /**
     * Final, so one counter is shared by every request and callback for the fragment's whole life.
     */
    private final PageInfo pageInfo = new PageInfo();
    /**
     * Chooses which layout is inflated and whether the adapter's load-more module is configured.
     */
    private boolean needInnerRefresh = false;
    private boolean useNewItemUi = false;//使用新的UI
    /**
     * The true default holds only when the fragment has no arguments at all; with arguments, a
     * missing key reads back as false.
     */
    private boolean needShowLinesTitle = true;//是否需要展示当前时间段内的班次的文案

    @Override
    protected void initData() {
    }

    @Override
    protected View initView(LayoutInflater mInflater) {
        // The arguments must be set before the view is built, which newInstance does; without
        // arguments every field keeps its default.
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID);
            enterpriseId = getArguments().getString(ENTERPRISE_ID);
            needInnerRefresh = getArguments().getBoolean(NEED_INNER_REFRESH);
            needShowLinesTitle = getArguments().getBoolean(NEEDSHOW_LINESTITLE);
            useNewItemUi = getArguments().getBoolean(USE_NEW_ITEM_UI);
        }

        View view = null;
        if (needInnerRefresh) {
            // Inflated with no parent, so the root view's XML layout params are not applied by the
            // inflater.
            view = mInflater.inflate(R.layout.fragment_auto_type_lines, null, false);
            initRefresh(view);
        } else {
            view = mInflater.inflate(R.layout.fragment_auto_type_lines_no_refresh, null, false);
        }
        // These ids must exist in both layouts, since either one may be inflated here.
        retryBtn = view.findViewById(R.id.retryBtn);
        rvParkLin = view.findViewById(R.id.rv_parklin);
        rvParkLin.setLayoutManager(new LinearLayoutManager(getContext()));
        errorLayout = view.findViewById(R.id.errorLayout);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        mAdapter = new ParkLineAutoAdapter(needShowLinesTitle,useNewItemUi);
        mAdapter.setAnimationEnable(false);
        rvParkLin.setAdapter(mAdapter);
        // With the inner refresh layout, the adapter's load-more module loads automatically at the
        // end of the list and stays off while the first page does not fill the screen.
        if (needInnerRefresh) {
            mAdapter.getLoadMoreModule().setAutoLoadMore(true);
            mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        }
        ImageView noDataImageView = view.findViewById(R.id.noDataImageView);
        noDataImageView.setImageResource(R.mipmap.img_no_login_bg);
        ((TextView) view.findViewById(R.id.noDataTextView)).setText("暂无班次数据");
        return view;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageInfo.nextPage();
        getAutoTypeLines(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getAutoTypeLines(true);
    }

    /**
     * Step order matters. The price data goes into the static field on ActivityShiftPriceUtils
     * before any line rows reach the adapter. If the price call errors or its code is not "0", the
     * line list is not requested and the error view is shown.
     */
    public void getAutoTypeLines(boolean isRefresh) {
        OkGo.<ActivityShiftPriceBean>get(HttpAddress.ACTIVITY_SHIFT_PRICE)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<ActivityShiftPriceBean>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ActivityShiftPriceBean> response) {
                        // Only a non-null body with code "0" continues to the lines request.
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                //初始化价格信息
                                ActivityShiftPriceUtils.activityShiftPriceBean = response.body().data;
                                //请求线路列表
                                if (isRefresh) {
                                    // The reset runs after the price call succeeds and just before
                                    // pageNum is read, so a refresh asks for page 1.
                                    pageInfo.reset();
                                }
                                // The enterprise id is concatenated into the path and categoryId
                                // is sent as a query parameter; a null enterpriseId becomes the
                                // text "null" in the path.
                                OkGo.<LinesBean>get(HttpAddress.HOST_BASE_NEW+"/enterprise/"+enterpriseId + "/lines/separate")
                                        .tag(this)
                                        .params("pageNum", String.valueOf(pageInfo.pageIndex))
                                        .params("pageSize", String.valueOf(PAGE_SIZE))
                                        .params("categoryId", categoryId)
                                        .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                                        .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                                        .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                                        .execute(new DialogCallback<LinesBean>(getActivity()) {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<LinesBean> response) {
                                                // This is the field, not a listener argument; both
                                                // finish calls run on each success so whichever
                                                // gesture started the load stops its spinner.
                                                if (refreshLayout != null) {
                                                    refreshLayout.finishRefresh();
                                                    refreshLayout.finishLoadMore();
                                                }
                                                // Any other code goes to the else branch, which
                                                // gives back a load-more page and shows the server
                                                // message.
                                                if (response.body() != null && response.body().code.equals("0")) {
                                                    // There are three outcomes: rows present update the
                                                    // list; no rows with an empty adapter show the empty
                                                    // view; no rows with earlier items ends load-more
                                                    // and keeps the list.
                                                    if (response.body().data.rows != null && response.body().data.rows.size() > 0) {
                                                        normalLinesLayout(0);
                                                        BaseLoadMoreModule loadMoreModule = mAdapter.getLoadMoreModule();
                                                        loadMoreModule.setEnableLoadMore(true);
                                                        final List<LinesBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                                                        if (isRefresh) {
                                                            if(ListUtils.isEmpty(rows)){
                                                                normalLinesLayout(2);
                                                                return;
                                                            }
                                                            // A refresh replaces the whole list so rows from
                                                            // earlier pages are dropped; a load-more appends
                                                            // after the current items.
                                                            mAdapter.setList(rows);
                                                        } else {
                                                            mAdapter.addData(rows);
                                                        }
                                                        // Example: 7 rows with a page size of 10 ends
                                                        // load-more; exactly 10 rows marks the load complete
                                                        // so another page can be asked for.
                                                        if (rows.size() < PAGE_SIZE) {
                                                            loadMoreModule.loadMoreEnd();
                                                        } else {
                                                            loadMoreModule.loadMoreComplete();
                                                        }

                                                        // Set again on each successful load; it reads the
                                                        // adapter's current data at click time, so appended
                                                        // or replaced rows open the right line by position.
                                                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                                                            LineDetailActivity.startActivity(getActivity(),mAdapter.getData().get(position).lineCode,mAdapter.getData().get(position).id,null,true);
                                                        });
                                                    } else if (mAdapter != null && mAdapter.getItemCount() == 0) {
                                                        normalLinesLayout(2);
                                                    } else {
                                                        mAdapter.getLoadMoreModule().loadMoreEnd();
                                                    }
                                                    // Posted so the scroll runs after the new rows are
                                                    // laid out, and only on refresh, so load-more keeps
                                                    // the user's place.
                                                    if (isRefresh && mAdapter.getItemCount() > 0) {
                                                        rvParkLin.post(() -> {
                                                            ((LinearLayoutManager) rvParkLin.getLayoutManager()).scrollToPosition(0);

                                                        });
                                                    }
                                                } else {
                                                    // A load-more with a failing code gives its page
                                                    // back, so the next load-more asks for that same
                                                    // page again.
                                                    if (!isRefresh) {
                                                        pageInfo.pageIndex--;
                                                    }
                                                    if (response.body() != null) {
                                                        ToastUtils.show(response.body().message);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Response<LinesBean> response) {
                                                showLoadError(isRefresh);
                                            }
                                        });
                                // Returns so the success path does not fall through to the onError
                                // call below.
                                return;
                            }
                        }
                        // A null body or a non-"0" code is handled exactly like a network failure
                        // on the price request.
                        onError(response);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ActivityShiftPriceBean> response) {
                        showLoadError(isRefresh);
                    }
                });
    }

    /**
     * Shows the error view after a failed price or lines load; a failed load-more gives its page
     * back. The error view's retry button reloads from page 1.
     */
    private void showLoadError(boolean isRefresh) {
        if (!isRefresh) {
            pageInfo.pageIndex--;
        }
        normalLinesLayout(1);
        ToastUtils.show("网络错误");
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        // Keeps load-more enabled but marks it failed, so the adapter's footer shows a failed
        // state rather than the end of the list.
        BaseLoadMoreModule loadMoreModule = mAdapter.getLoadMoreModule();
        loadMoreModule.setEnableLoadMore(true);
        loadMoreModule.loadMoreFail();
    }


    /**
     * Packs the five settings into the arguments bundle that initView reads back by the same keys;
     * categoryId and enterpriseId later shape the lines request.
     */
    public static AutoTypeLinesFragment newInstance(String categoryId, boolean needInnerRefresh, String enterpriseId, boolean needShowLinesTitle, boolean useNewItemUi) {
        Bundle bundle = new Bundle();
        AutoTypeLinesFragment fragment = new AutoTypeLinesFragment();
        bundle.putString(CATEGORY_ID, categoryId);
        bundle.putString(ENTERPRISE_ID, enterpriseId);
        bundle.putBoolean(NEED_INNER_REFRESH, needInnerRefresh);
        bundle.putBoolean(NEEDSHOW_LINESTITLE, needShowLinesTitle);
        bundle.putBoolean(USE_NEW_ITEM_UI, useNewItemUi);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Finds the SmartRefreshLayout and, with needInnerRefresh on, gives it a header and footer and
     * makes this fragment its refresh and load-more listener; if swipeLayout is missing,
     * refreshLayout stays null.
     */
    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.swipeLayout);
        if (refreshLayout != null) {
            if (!needInnerRefresh) {
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableAutoLoadMore(false);
            } else {
                refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
                refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setOnRefreshListener(this);
                refreshLayout.setOnLoadMoreListener(this);
            }
        }
    }

    /**
     * State 0 shows the list, 1 shows the error view with retry, and any other value shows the
     * empty view; the refresh wrapper, when present, is hidden in both non-content states.
     */
    private void normalLinesLayout(int state) {
        if (state == 0) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        } else if (state == 1) {  //网络错误
            errorLayout.setVisibility(View.VISIBLE);
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
            noDataLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
            // Setting a click listener replaces the previous one, so repeated errors do not stack
            // retry handlers.
            retryBtn.setOnClickListener(view -> {
                getAutoTypeLines(true);
            });
        } else {   //为空
            noDataLayout.setVisibility(View.VISIBLE);
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A 1-based counter sent as pageNum; nextPage runs before a load-more request, and reset runs
     * before a refreshed lines request.
     */
    class PageInfo {
        int pageIndex = 1;

        void nextPage() {
            pageIndex++;
        }

        void reset() {
            pageIndex = 1;
        }
    }
}
