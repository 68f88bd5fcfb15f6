/*
 * Shows a paged list of lines that comes either from the full-list endpoint or from a search
 * between a chosen on-site and off-site address. onCreate sets up the views and then the adapter,
 * and setting up the adapter already starts the first refresh. After that come the header,
 * swipe-to-refresh and load-more. The flag isShowQueryResult decides which of the two requests
 * loadMore repeats. Both requests share pageInfo, which is reset before a first page and advanced
 * after each successful response. Addresses come back from QueryAddressActivity through
 * onActivityResult and are stored by setters that also fill the address text views, which the
 * query validation reads.
 */
package com.selrivex.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.utils.EasyAnimation;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.CompanyListAdapter;
import com.selrivex.passenger.bean.CompanyListBean;
import com.selrivex.passenger.http.api.GetCompanyListApi;
import com.selrivex.passenger.http.api.SearchCompanyListApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CompanyListActivity extends AppCompatActivity implements View.OnClickListener {


    private RecyclerView company_rv;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private CompanyListAdapter companyAdapter;
    private ImageView ivBack;


    /**
     * Shared by the full-list and the search requests, so each switch between the two modes resets
     * it before asking for page 1.
     */
    private PageInfo pageInfo = new PageInfo();
    private TextView tvTitle;

    private ImageView ivQuerySwitch;
    private AppCompatActivity act;

    private TextView ivQuery;
    private TextView tvQueryOnSite;
    private TextView tvQueryOffSite;

    private static final int REQUEST_CODE_ON_SITE = 0;
    private static final int REQUEST_CODE_OFF_SITE = 1;

    private AddressInfo offSiteInfo;
    private AddressInfo onSiteInfo;

    /**
     * True while search results are shown. It picks the endpoint for loadMore, decides whether
     * ivQuery starts a search or returns to the full list, and decides whether a swap or a new
     * on-site address drops back to the full list.
     */
    private boolean isShowQueryResult = false;

    /**
     * Sent with every request and also used as the end test: a page with fewer rows than this is
     * treated as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private LinearLayout noDataLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        StatusBarUtils.setBlackStateMode(this);
        act = this;
        initView();
        initListener();
        initAdapter();
        addHeadView();
        initRefreshLayout();
        initLoadMore();
        companyAdapter.getLoadMoreModule().setAutoLoadMore(true);

    }

    private void initView() {
        ivBack = findViewById(R.id.iv_company_back);
        ivQuerySwitch = findViewById(R.id.ivQuerySwitch);
        tvQueryOnSite = findViewById(R.id.tvQueryOnSite);
        tvQueryOffSite = findViewById(R.id.tvQueryOffSite);
        ivQuery = findViewById(R.id.ivQuery);
        noDataLayout = findViewById(R.id.noDataLayout);

        ivQuerySwitch.setOnClickListener(this);
        tvQueryOnSite.setOnClickListener(this);
        tvQueryOffSite.setOnClickListener(this);
        ivQuery.setOnClickListener(this);

        mSwipeRefreshLayout = findViewById(R.id.company_swipeLayout);
        company_rv = findViewById(R.id.company_rv);
        company_rv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> {
            finish();
        });
    }

    private void initAdapter() {
        companyAdapter = new CompanyListAdapter();
        companyAdapter.setAnimationEnable(true);
        company_rv.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener((adapter, view, position) -> {
            String line_code = companyAdapter.getData().get(position).getLine_code();
            LineDetailActivity.startThisActivity(act, line_code, null, true);
        });
        // The spinner is shown by hand because no swipe started this load; both request callbacks
        // turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }


    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(0xff00c483);
        mSwipeRefreshLayout.setOnRefreshListener(() -> refresh());
    }

    private void initLoadMore() {
        companyAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMore());
        companyAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this off, load-more is not offered when the first page does not fill the screen.
        companyAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }


    private void refresh() {
        // Load-more is turned off while page 1 is fetched, so scrolling cannot fire loadMore
        // alongside this request; the success and fail callbacks turn it back on.
        companyAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        CompanyList();
    }

    /**
     * This requests the search or the full list at the current page_index, which was advanced by
     * the last successful response.
     */
    private void loadMore() {
        if (isShowQueryResult) {
            SearchCompanyList(onSiteInfo, offSiteInfo);
        } else {
            CompanyList();
        }
    }

    private void addHeadView() {
        // Inflated against the list's parent without attaching, so its layout params resolve. Only
        // its title text stays in use, and each response sets it to say which list is shown.
        final View headView = getLayoutInflater().inflate(R.layout.item_recommend_title, (ViewGroup) company_rv.getParent(), false);
        ImageView ivTitle = headView.findViewById(R.id.ivTitle);
        ivTitle.setVisibility(View.GONE);
        tvTitle = headView.findViewById(R.id.tvTitle);
        TextView tvSearch = headView.findViewById(R.id.tvSearch);
        tvSearch.setVisibility(View.GONE);
        companyAdapter.addHeaderView(headView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_company_back) {
            finish();
        } else if (view.getId() == R.id.ivQuerySwitch) {
            EasyAnimation.switchStart(ivQuerySwitch);
            // Both values are read into locals first, because setOnSiteInfo overwrites onSiteInfo,
            // which the second setter still needs.
            AddressInfo newOnSite = offSiteInfo;
            AddressInfo newOffSite = onSiteInfo;
            setOnSiteInfo(newOnSite);
            setOffSiteInfo(newOffSite);
            // Swapping while results are shown leaves search mode and reloads the full list.
            if (isShowQueryResult)queryToRecommend();
        }else if (view.getId() == R.id.tvQueryOnSite) {
            QueryAddressActivity.startFromThisActivity(this, "您的出发地", true, REQUEST_CODE_ON_SITE);
        }else if (view.getId() == R.id.tvQueryOffSite) {
            QueryAddressActivity.startFromThisActivity(this, "您的目的地", true, REQUEST_CODE_OFF_SITE);
        }else if (view.getId() == R.id.ivOnSiteClear) {
            setOnSiteInfo(null);
        }else if (view.getId() == R.id.ivOffSiteClear) {
            setOffSiteInfo(null);
        }else if (view.getId() == R.id.ivQuery) {
            if (!isShowQueryResult) {
                // The trimmed text views are checked first, and the both-empty case comes before
                // the single cases so that only one prompt appears. After that the stored
                // AddressInfo objects are checked for null.
                if (TextUtils.isEmpty(tvQueryOnSite.getText().toString().trim())&& TextUtils.isEmpty(tvQueryOffSite.getText().toString().trim())) {
                    ToastUtils.show("请输入出发地和目的地");
                }else if (TextUtils.isEmpty(tvQueryOnSite.getText().toString().trim())) {
                    ToastUtils.show("请输入出发地");
                }else if (TextUtils.isEmpty(tvQueryOffSite.getText().toString().trim())) {
                    ToastUtils.show("请输入目的地");
                }else {
                    if (onSiteInfo == null || offSiteInfo == null) {
                        ToastUtils.show("输入的地点出错,请重新输入");
                        return;
                    }
                    // Compares the two points at four decimal places. For example, latitudes
                    // 31.23451 and 31.23449 both format to 31.2345, so if the longitudes also
                    // match this way the search is refused as the same place.
                    DecimalFormat df = new DecimalFormat(".0000");
                    boolean sameLatitude = df.format(onSiteInfo.latitude).equals(df.format(offSiteInfo.latitude));
                    boolean sameLongitude = df.format(onSiteInfo.longitude).equals(df.format(offSiteInfo.longitude));
                    if (!sameLatitude || !sameLongitude) {
                        // Search mode is entered and the page index reset before the request, so
                        // the callback treats the response as a first page and replaces the full
                        // list.
                        isShowQueryResult = !isShowQueryResult;
                        pageInfo.reset();
                        SearchCompanyList(onSiteInfo, offSiteInfo);
                    }else {
                        ToastUtils.show("您输入的出发地和目的地相同，请重新输入");
                    }
                }
            }else {
                queryToRecommend();
            }
        }

    }

    private void SearchCompanyList(AddressInfo onSiteInfo, AddressInfo offSiteInfo) {
        // The page index is reset by the caller when a new search starts.
        PHttp.get(act).api(new SearchCompanyListApi()
                .setPageSize("" + PAGE_SIZE)
                .setPageIndex("" + pageInfo.page_index)
                .setDates("" + onSiteInfo.latitude, ""+onSiteInfo.longitude, ""+offSiteInfo.latitude,""+offSiteInfo.longitude,onSiteInfo.cityCode,offSiteInfo.cityCode)
        ).request(new OnHttpListener<CompanyListBean>() {
            @Override
            public void onSucceed(CompanyListBean result) {

                if (result != null && result.getRet() == 0 && result.getData() != null) {
                    company_rv.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    tvTitle.setText("企业专线搜索");
                    if (pageInfo.isFirstPage()) companyAdapter.getData().clear();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Pull-to-refresh is turned off in search mode because refresh always reloads
                    // the full list; queryToRecommend turns it back on.
                    mSwipeRefreshLayout.setEnabled(false);
                    companyAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    List<CompanyListBean.DataBean.LineListBean> listBeanList = result.getData().getLine_list();
                    if (listBeanList == null) listBeanList = new ArrayList<>();
                    // The empty view appears only for an empty first page; an empty later page
                    // just ends loading.
                    if (ListUtils.isEmpty(listBeanList) && pageInfo.isFirstPage()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        company_rv.setVisibility(View.GONE);
                    }
                    if (pageInfo.isFirstPage()) {
                        companyAdapter.setList(listBeanList);
                    } else {
                        companyAdapter.addData(listBeanList);
                    }
                    // For example, with 45 results, pages 1 and 2 each return 20 rows and call
                    // loadMoreComplete. Page 3 returns 5 rows and calls loadMoreEnd, so page 4 is
                    // never requested.
                    if (listBeanList.size() < PAGE_SIZE) {
                        companyAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        companyAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    // The index advances only after the rows are added, so the next loadMore asks
                    // for the following page. A failed request leaves the index alone, and
                    // loadMoreFail lets the same page be requested again.
                    pageInfo.nextPage();
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("网络错误");
                mSwipeRefreshLayout.setRefreshing(false);
                companyAdapter.getLoadMoreModule().setEnableLoadMore(true);
                companyAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    private void CompanyList() {
        PHttp.get(act).api(new GetCompanyListApi()
                .setPageSize("" + PAGE_SIZE)
                .setPageIndex("" + pageInfo.page_index)
        ).request(new OnHttpListener<CompanyListBean>() {
            @Override
            public void onSucceed(CompanyListBean result) {

                if (result != null && result.getRet() == 0 && result.getData() != null) {
                    company_rv.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Unlike the search callback, this one leaves pull-to-refresh enabled and
                    // shows the server message when the response is rejected.
                    tvTitle.setText("企业所有专线");
                    mSwipeRefreshLayout.setRefreshing(false);
                    companyAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    List<CompanyListBean.DataBean.LineListBean> listBeanList = result.getData().getLine_list();
                    if (listBeanList == null) listBeanList = new ArrayList<>();
                    if (ListUtils.isEmpty(listBeanList)) {
                        if (pageInfo.isFirstPage()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            company_rv.setVisibility(View.GONE);
                        }
                    }
                    if (pageInfo.isFirstPage()) {
                        companyAdapter.setList(listBeanList);
                    } else {
                        companyAdapter.addData(listBeanList);
                    }
                    if (listBeanList.size() < PAGE_SIZE) {
                        companyAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        companyAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    pageInfo.nextPage();
                }else ToastUtils.show(""+(result!=null ? result.getMsg():null));
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("网络错误");
                mSwipeRefreshLayout.setRefreshing(false);
                companyAdapter.getLoadMoreModule().setEnableLoadMore(true);
                companyAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without returned data, neither address changes.
        if (data != null){
            switch (requestCode) {
                case REQUEST_CODE_ON_SITE:
                    AddressInfo newOnSite = (AddressInfo) data.getSerializableExtra("address");
                    // Picking an on-site address with a different mainAddress while results are
                    // shown first returns to the full list. A new off-site address keeps the
                    // current results.
                    if (isShowQueryResult && onSiteInfo != null && newOnSite != null) {
                        if (!onSiteInfo.mainAddress.equals(newOnSite.mainAddress)) {
                            queryToRecommend();
                        }
                    }
                    setOnSiteInfo(newOnSite);
                    break;
                case REQUEST_CODE_OFF_SITE:
                    setOffSiteInfo((AddressInfo) data.getSerializableExtra("address"));
                    break;

            }
        }
    }

    /**
     * Keeps the field and its text view in step. A null clears the text, so the next query asks
     * for this address again.
     */
    private void setOnSiteInfo(AddressInfo newOnSite) {
        onSiteInfo = newOnSite;
        if (newOnSite != null) {
            tvQueryOnSite.setText(onSiteInfo.mainAddress);
        }else {
            tvQueryOnSite.setText("");
        }
    }

    private void setOffSiteInfo(AddressInfo newOffSite) {
        offSiteInfo = newOffSite;
        if (newOffSite != null) {
            tvQueryOffSite.setText(offSiteInfo.mainAddress);
        }else {
            tvQueryOffSite.setText("");
        }
    }

    /**
     * This is only called while isShowQueryResult is true, so it always switches back to the
     * non-search state and reloads the full list.
     */
    private void queryToRecommend() {
        isShowQueryResult = !isShowQueryResult;
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }


    /**
     * Page counter that starts at 1. The callbacks use isFirstPage to choose between replacing and
     * appending rows and to decide whether to show the empty view.
     */
    static class PageInfo {
        int page_index = 1;

        //加载下一页
        void nextPage() {
            page_index++;
        }

        //刷新
        void reset() {
            page_index = 1;
        }

        //是否是第一页
        boolean isFirstPage() {
            return page_index == 1;
        }
    }

}
