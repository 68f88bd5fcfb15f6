/*
 * Loads and shows the bus shifts of one enterprise, which the caller passes as a serializable row
 * through start. onCreate binds the views and starts two requests: enterprise details and member
 * info. The details response sets the header texts, the banner and the list style, and chooses
 * between one paged RecyclerView list and category tabs backed by a ViewPager of
 * AutoTypeLinesFragment pages. In list mode each load first fetches shift prices and only then the
 * page of shifts; pageInfo and isRefreshing are shared by pull-to-refresh, load-more and those
 * callbacks. showPageStateLayout switches between the list, the empty/error layout and the tab
 * layout.
 */
package com.galnero.ui.activity.scheduled.hometab.parkcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.EnterPriseLinesDetailsBean;
import com.galnero.entity.LinesBean;
import com.galnero.entity.ParkLineTopInfo;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.other.WebAwardActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.view.SharePermissTipsPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.utils.share.ShareUtils;
import com.galnero.widget.GroupOneLineLayout;
import com.galnero.widget.luckpan.LuckPanView;
import com.galnero.widget.parklinecharater.ParkLineCharaterView;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;
import com.selrivex.passenger.adapter.ParkLinAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.http.api.MemberInfoApi;
import com.selrivex.passenger.http.api.ParkApi;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 企业专线（园区巴士）页面：下拉刷新巴士信息
 */
public class ParkLineActivity extends AppCompatActivity {

    /**
     * Pull-to-refresh container used only by list mode; SHOW_AUTO_LINES hides it.
     */
    private SmartRefreshLayout mSwipe;
    /**
     * Bound to the same view id as noDataTextView, so error paths write the server message or the
     * default string into the empty-state text.
     */
    private TextView errorTextView;
    /**
     * Created only in the enterprise-details success path, so it stays null until that response
     * arrives; getAllLines is first called from that same path.
     */
    private ParkLinAdapter mAdapter;
    RecyclerView rvParkLin;
    LinearLayout noDataLayout;
    ImageView ivBanner;
    /**
     * Enterprise row read from the intent extra "bean"; its id builds request URLs and is compared
     * with the member and lucky-wheel enterprise ids.
     */
    private ParkApi.ParkBean.DataDTO.RowsDTO dataBean;
    /**
     * Page size sent to the server; a page shorter than this ends load-more.
     */
    private int PAGE_SIZE = 10;
    /**
     * Header texts and banner URL from the details config; while null, showPageData falls back to
     * dataBean fields.
     */
    private ParkLineTopInfo parkLineTopInfo;

    TextView tvTitle, tvParkName, tvAddress;

    private LinearLayout ll_auto_type_layout;
    private GroupOneLineLayout group_layout;
    private HorizontalScrollView scrollview;
    private ViewPager vp_type;
    /**
     * Commute categories from the details config; the tab at index i and mFragments entry i both
     * belong to category i.
     */
    private List<EnterPriseLinesDetailsBean.DataDTO.ConfigDTO.CommuteCategoriesBean> listAutoTypes;
    /**
     * Selected category, kept in step by tab clicks and ViewPager page changes.
     */
    private int autoTypesIndex = 0;
    private AppCompatActivity activity;
    private FrameLayout flShare;
    private ParkLineCharaterView park_line_view;
    private LuckPanView luck_pan_view;
    private String activityId = "";
    private String activityEndTime = "";
    /**
     * Page-state codes read by showPageStateLayout.
     */
    private static final int API_ERROR = 1;
    /**
     * One-based page counter for list mode only.
     */
    private final PageInfo pageInfo = new PageInfo();
    private static final int SHOW_ALL_LINES = 2;
    private static final int SHOW_AUTO_LINES = 3;
    /**
     * True when the config hides categories or gives none; refreshPageData then reloads the plain
     * list instead of a fragment.
     */
    private boolean isNormalType;
    /**
     * One AutoTypeLinesFragment per category, filled once by initAutoVp.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * needShowLinesTitle comes from lineNameShow == 1 and is passed to each fragment; useNewMode
     * comes from styleTemplateType "1" and is passed to both the list adapter and the fragments.
     */
    private boolean needShowLinesTitle = true, useNewMode = false;
    private RelativeLayout enterprise_layout;
    /**
     * Set once the price request succeeds and cleared by finishRefresh; while it is set,
     * refreshPageData ignores list-mode requests.
     */
    private boolean isRefreshing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Kept for the list click listener, the layout manager and Glide calls made from
        // callbacks.
        activity = this;
        // The status bar mode is set before super.onCreate and setContentView.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_bus);

        ImageView noDataImageView = findViewById(R.id.noDataImageView);
        noDataImageView.setImageResource(R.mipmap.img_no_login_bg);
        TextView noDataTextView = findViewById(R.id.noDataTextView);
        noDataTextView.setText("暂无班次数据");

        // getExtras() is dereferenced directly, so the activity must be launched with a bundle
        // that holds "bean", as start does.
        dataBean = (ParkApi.ParkBean.DataDTO.RowsDTO) getIntent().getExtras().getSerializable("bean");
        vp_type = findViewById(R.id.vp_type);
        group_layout = findViewById(R.id.group_layout);
        scrollview = findViewById(R.id.scrollview);
        ll_auto_type_layout = findViewById(R.id.ll_auto_type_layout);
        flShare = findViewById(R.id.flShare);
        enterprise_layout = findViewById(R.id.enterprise_layout);
        mSwipe = findViewById(R.id.swipeLayout);
        rvParkLin = findViewById(R.id.rv_parklin);
        noDataLayout = findViewById(R.id.noDataLayout);
        park_line_view = findViewById(R.id.park_line_view);
        errorTextView = findViewById(R.id.noDataTextView);
        luck_pan_view = findViewById(R.id.luck_pan_view);
        // The list adapter is not set here; it is attached only after the details response picks
        // the list style.
        rvParkLin.setLayoutManager(new LinearLayoutManager(activity));
        mSwipe.setRefreshHeader(new ClassicsHeader(this));
        mSwipe.setRefreshFooter(new ClassicsFooter(this));
        mSwipe.setEnableRefresh(true);
        mSwipe.setEnableLoadMore(true);

        tvTitle=findViewById(R.id.tv_title);
        tvParkName = findViewById(R.id.tv_parkName);
        tvAddress = findViewById(R.id.tv_address);
        ivBanner = findViewById(R.id.iv_parkBanner);

        // Listeners need mSwipe, flShare and ivBanner, so this runs after all findViewById calls.
        initClick();

        // Both requests run at once and may finish in either order; neither callback depends on
        // the other's result.
        getEnterPriseInfo();
        judgeShowCharater();
    }

    @Override
    protected void onResume() {
        // Repeated on every resume, but the lucky-wheel callback only ever makes the view visible
        // and never hides it.
        super.onResume();
        //查询专线活动相关信息
        getEnterPriseActivity();
        // Paired with the false call in onPause so the analytics page span opens and closes with
        // visibility.
        UmengEventUp.pageAnalyse("园区巴士企业下班次列表",true);

    }
    @Override
    protected void onPause()
    {
        super.onPause();
        UmengEventUp.pageAnalyse("园区巴士企业下班次列表",false);

    }
    @Override
    protected void onNewIntent(Intent intent) {
        // dataBean is not read again from the new intent, so the same enterprise's header is
        // redrawn and its list reloaded from page one.
        super.onNewIntent(intent);
        showPageData();
        refreshPageData(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first closes the face-check guide popup held in ParkLinAdapter's static
        // fields, clearing both so the next press leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK

            if (ParkLinAdapter.faceCheckGuidePop != null && ParkLinAdapter.popFaceCheckGuide != null && ParkLinAdapter.popFaceCheckGuide.isShowing()) {
                ParkLinAdapter.faceCheckGuidePop.dismissPop();
                ParkLinAdapter.popFaceCheckGuide = null;
                ParkLinAdapter.faceCheckGuidePop = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * GET enterprise details by appending the enterprise id; the three header pairs come from
     * HttpContext indexes 0 to 2, the same as every request here.
     */
    private void getEnterPriseInfo() {
        OkGo.<EnterPriseLinesDetailsBean>get(HttpAddress.GET_ENTERPRISE_DETAILS_INFO + dataBean.id)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<EnterPriseLinesDetailsBean>() {
                    @Override
                    public void onSuccess(Response<EnterPriseLinesDetailsBean> response) {
                        // Each failed check (no body, non-"0" code, no data, no config) falls
                        // through to the API_ERROR layout.
                        if (response.body() != null) {
                            if (response.body().code.equals("0")) {
                                if (response.body().data != null) {
                                    activityId = response.body().data.activityId;
                                    activityEndTime = response.body().data.activityEndTime;

                                    if(dataBean != null) {
                                        dataBean.companyName = response.body().data.name;
                                    }

                                    // A non-empty activityBanner replaces the enterprise header
                                    // with that image; a click handler is attached only when
                                    // jumpLocation is non-empty.
                                    if (!Apputils.isEmpty(dataBean.activityBanner)) {
                                        enterprise_layout.setVisibility(View.GONE);
                                        ImageView img_award = (ImageView) findViewById(R.id.img_award);
                                        img_award.setVisibility(View.VISIBLE);
                                        Glide.with(ParkLineActivity.this).load(dataBean.activityBanner).into(img_award);
                                        String url = dataBean.jumpLocation;
                                        if (url != null && !url.equals("")) {
                                            img_award.setOnClickListener(new DoubleClickListener() {
                                                @Override
                                                public void clickListener() {
                                                    WebAwardActivity.toWebActivity(ParkLineActivity.this, url, "1", dataBean.banner, dataBean.name, dataBean.id, dataBean);
                                                }
                                            });
                                        }
                                    }else {
                                        enterprise_layout.setVisibility(View.VISIBLE);
                                    }

                                    // Example: styleTemplateType "1" gives useNewMode true; null,
                                    // empty or any other value gives false.
                                    useNewMode = !Apputils.isEmpty(response.body().data.styleTemplateType) && response.body().data.styleTemplateType.equals("1");
                                    mAdapter = new ParkLinAdapter(useNewMode);
                                    mAdapter.setAnimationEnable(false);
                                    rvParkLin.setAdapter(mAdapter);
                                    // Auto load-more fires when the list end is reached, but not
                                    // when the first page does not fill the screen.
                                    mAdapter.getLoadMoreModule().setAutoLoadMore(true);
                                    mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

                                    if (response.body().data.config != null) {
                                        // Each display flag shows its view only when it equals 1;
                                        // other values use INVISIBLE, which keeps the layout
                                        // space.
                                        tvTitle.setVisibility(response.body().data.config.headerTitleShow == 1 ? View.VISIBLE : View.INVISIBLE);
                                        tvParkName.setVisibility(response.body().data.config.bannerNameShow == 1 ? View.VISIBLE : View.INVISIBLE);
                                        tvAddress.setVisibility(response.body().data.config.bannerAddressShow == 1 ? View.VISIBLE : View.INVISIBLE);

                                        needShowLinesTitle = response.body().data.config.lineNameShow == 1;

                                        //加载数据
                                        parkLineTopInfo = new ParkLineTopInfo(response.body().data.config.headerTitle, response.body().data.config.bannerName, response.body().data.config.bannerAddress, response.body().data.banner);
                                        // Called after parkLineTopInfo is set, so the header uses
                                        // the config values instead of the passed row.
                                        showPageData();

                                        // Example: commuteCategoryShow 1 with three categories
                                        // gives tab mode; commuteCategoryShow 0, or a null or
                                        // empty list, gives list mode.
                                        isNormalType = response.body().data.config.commuteCategoryShow == 0 || response.body().data.config.commuteCategories == null || response.body().data.config.commuteCategories.size() == 0;
                                        if (isNormalType) {
                                            ll_auto_type_layout.setVisibility(View.GONE);

                                            //加载第一页班次数据
                                            getAllLines(true);
                                        } else {
                                            listAutoTypes = response.body().data.config.commuteCategories;
                                            // 0 is the scroll offset, so the tab strip starts at
                                            // its left edge with the first tab selected.
                                            initAutoLineTypeGroup(0);
                                            initAutoVp();

                                            showPageStateLayout(SHOW_AUTO_LINES, true);
                                        }
                                    } else {
                                        // The error text is not changed here, so the default
                                        // empty-state text stays.
                                        showPageStateLayout(API_ERROR, false);
                                    }
                                } else {
                                    showPageStateLayout(API_ERROR, false);
                                    // Set after showPageStateLayout because that method resets the
                                    // same text view to the default message.
                                    errorTextView.setText(!TextUtils.isEmpty(response.body().message) ? response.body().message : getResources().getString(R.string.default_error_str));
                                }
                            } else {
                                showPageStateLayout(API_ERROR, false);
                                errorTextView.setText(!TextUtils.isEmpty(response.body().message) ? response.body().message : getResources().getString(R.string.default_error_str));
                            }
                        } else {
                            showPageStateLayout(API_ERROR, false);
                            errorTextView.setText(getResources().getString(R.string.default_error_str));
                        }
                    }

                    @Override
                    public void onError(Response<EnterPriseLinesDetailsBean> response) {
                        showPageStateLayout(API_ERROR, false);
                        errorTextView.setText(getResources().getString(R.string.default_error_str));
                    }
                });
    }

    /**
     * Fetches member info, stores the mobile number through UserInfo.refreshPhome, and shows the
     * charter entrance only when charterEntranceShow is true and the member's enterprise id equals
     * this enterprise's id.
     */
    private void judgeShowCharater() {
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<MemberInfoApi.MemberBean>(ParkLineActivity.this) {
                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
                        if (response.body() != null) {
                            if (response.body().code.equals("0")) {
                                if (response.body().data != null) {

                                    UserInfo.refreshPhome(response.body().data.mobile);

                                    if (response.body().data.enterprise != null && response.body().data.charterEntranceShow) {
                                        if (response.body().data.enterprise.id.equals(dataBean.id)) {
                                            park_line_view.setVisibility(View.VISIBLE);
                                            park_line_view.judgeShowAnim();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A failure leaves the charter entrance as the layout defines it.
                    @Override
                    public void onError(Response<MemberInfoApi.MemberBean> response) {
                    }
                });
    }

    /**
     * Chains two requests: shift prices first, then one page of shifts. With the flag true the
     * counter resets to page 1; with it false, refreshPageData has already advanced it, and both
     * failure paths step it back.
     */
    private void getAllLines(boolean loadMore) {
        OkGo.<ActivityShiftPriceBean>get(HttpAddress.ACTIVITY_SHIFT_PRICE)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<ActivityShiftPriceBean>() {
                    @Override
                    public void onSuccess(Response<ActivityShiftPriceBean> response) {
                        if (response != null) {
                            if (response.body() != null) {
                                if (response.body().code.equals("0")) {
                                    // Price data is stored in a shared static field before the
                                    // shift page is requested, so it is in place when the rows
                                    // reach the adapter.
                                    ActivityShiftPriceUtils.activityShiftPriceBean = response.body().data;
                                    isRefreshing = true;

                                    // Page 1 is used for the flag-true path (first load and
                                    // pull-to-refresh).
                                    if (loadMore)
                                        pageInfo.reset();
                                    //查询所有班次

                                    OkGo.<LinesBean>get(HttpAddress.HOST_BASE_NEW + "/enterprise/" + dataBean.id + "/lines/separate")
                                            .tag(this)
                                            .params("pageNum", String.valueOf(pageInfo.pageIndex), new boolean[0])
                                            .params("pageSize", String.valueOf(PAGE_SIZE), new boolean[0])
                                            .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                                            .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                                            .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                                            .execute(new DialogCallback<LinesBean>(ParkLineActivity.this) {
                                                @Override
                                                public void onSuccess(Response<LinesBean> response) {
                                                    // Runs first so the header and footer animations
                                                    // stop on every successful reply, whatever the body
                                                    // holds.
                                                    finishRefresh();
                                                    if (response.body() != null) {
                                                        if (response.body().code.equals("0")) {
                                                            boolean show = false;
                                                            if (response.body().data.rows != null && response.body().data.rows.size() > 0) {
                                                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                                                List<LinesBean.DataDTO.RowsDTO> rows = response.body().data.rows;
                                                                if (loadMore && ListUtils.isEmpty(rows)) {
                                                                    showPageStateLayout(SHOW_ALL_LINES, false);
                                                                    return;
                                                                } else {
                                                                    // The flag is passed on to addDate together with the
                                                                    // rows of this page.
                                                                    mAdapter.addDate(loadMore, rows);
                                                                    // Example with PAGE_SIZE 10: 7 rows call loadMoreEnd
                                                                    // and stop further paging; 10 rows call
                                                                    // loadMoreComplete so the next page can load.
                                                                    if (rows.size() < PAGE_SIZE) {
                                                                        mAdapter.getLoadMoreModule().loadMoreEnd();
                                                                    } else {
                                                                        mAdapter.getLoadMoreModule().loadMoreComplete();
                                                                    }

                                                                    // Set again on every page; the listener reads the
                                                                    // item at the clicked position from the adapter's
                                                                    // full data and opens its detail by lineCode and id.
                                                                    mAdapter.setOnItemClickListener((adapter, view, position) -> LineDetailActivity.startActivity(activity,
                                                                            mAdapter.getData().get(position).lineCode, mAdapter.getData().get(position).id, null, true));
                                                                }
                                                            } else {
                                                                // An empty page ends load-more when the list already
                                                                // holds items.
                                                                if (mAdapter == null || mAdapter.getItemCount() > 0) {
                                                                    mAdapter.getLoadMoreModule().loadMoreEnd();
                                                                }
                                                            }

                                                            // Visibility depends on the adapter's total, so an
                                                            // empty later page still keeps earlier rows on
                                                            // screen.
                                                            if (mAdapter != null && mAdapter.getData().size() > 0) {
                                                                show = true;
                                                            }
                                                            showPageStateLayout(SHOW_ALL_LINES, show);

                                                        } else {
                                                            // Steps the page counter back so a retry asks for
                                                            // the same page. Example: viewing page 2, nextPage
                                                            // makes it 3, and this failure returns it to 2.
                                                            if (!loadMore)
                                                                pageInfo.pageIndex--;
                                                            ToastUtils.show(response.body().message);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Response<LinesBean> response) {
                                                    if (!loadMore)
                                                        pageInfo.pageIndex--;
                                                    // Any network error replaces the list with the error
                                                    // layout, even when earlier pages were loaded.
                                                    showPageStateLayout(API_ERROR, false);
                                                    ToastUtils.show("网络错误");
                                                    finishRefresh();
                                                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                                    // loadMoreFail shows the retry state in the adapter
                                                    // footer; load-more is enabled again first so that
                                                    // state can appear.
                                                    mAdapter.getLoadMoreModule().loadMoreFail();
                                                }
                                            });
                                    // Returning here keeps the success path from reaching the
                                    // onError call below.
                                    return;
                                }
                            }
                        }
                        // A missing response or body, or a non-"0" code on the price request, is
                        // handled the same way as a network error.
                        onError(response);
                    }

                    @Override
                    public void onError(Response<ActivityShiftPriceBean> response) {
                        // Undoes the page step, stops both refresh animations, and re-enables
                        // load-more only if the adapter exists yet.
                        if (!loadMore)
                            pageInfo.pageIndex--;
                        finishRefresh();
                        if (mAdapter != null) {
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        }
                        showPageStateLayout(API_ERROR, false);
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * 查询企业活动相关信息
     */
    public void getEnterPriseActivity() {
        // Shows the lucky wheel only when its status is "ONLINE" and the expand block's
        // usedEnterpriseId, trimmed, equals this enterprise's id; every failed check returns
        // silently.
        String url = HttpAddress.HOST_BASE_CHARTERED_BUS + "/common/app";
        OkGo.<CommonSetBean>get(url)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CommonSetBean>() {
                    @Override
                    public void onSuccess(Response<CommonSetBean> response) {
                        if (response.body() != null && response.body().data != null) {
                            if (response.body().code.equals("0")) {
                                if (response.body().data.activityStatus != null) {
                                    if (response.body().data.activityStatus.luckyWheel != null) {
                                        if (!response.body().data.activityStatus.luckyWheel.equals("ONLINE")) {
                                            return;
                                        }

                                        if (response.body().data.activityStatus.luckyWheelExpand == null) {
                                            return;
                                        }
                                        if (response.body().data.activityStatus.luckyWheelExpand.usedEnterpriseId == null) {
                                            return;
                                        }

                                        if (!response.body().data.activityStatus.luckyWheelExpand.usedEnterpriseId.trim().equals(dataBean.id)) {
                                            return;
                                        }

                                        luck_pan_view.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    // Errors are ignored, so the wheel keeps its current visibility.
                    @Override
                    public void onError(Response<CommonSetBean> response) {

                    }
                });
    }

    /**
     * Stores the row as a Serializable under "bean", the key onCreate reads.
     */
    public static void start(Context activity, ParkApi.ParkBean.DataDTO.RowsDTO bean) {
        Intent intent = new Intent(activity, ParkLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void initClick() {

        // DoubleClickListener wraps the click; finishing the activity is the only action.
        findViewById(R.id.iv_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        // The tips popup runs the callback when confirmed; the callback checks that the share app
        // is installed, logs a share event with the user's fields, then shares dataBean.
        flShare.setOnClickListener(v -> {
            SharePermissTipsPop pop = new SharePermissTipsPop();
            pop.showPop(() -> {
                if (!Util.isWXAppInstalledAndSupported(ParkLineActivity.this)) {
                    ToastUtils.show("您的设备当前未安装微信");
                } else {
                    UmengEventUp.objectUpEvent(ParkLineActivity.this, "share", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(ParkLineActivity.this));

                    ShareUtils.shareParkLineDetails(ParkLineActivity.this, dataBean);
                }
            }, "企业线路");
            pop.show(getSupportFragmentManager(), "showshare");
        });

        // Pull-to-refresh passes true (back to page 1); the footer passes false (next page).
        mSwipe.setOnRefreshListener(refreshLayout -> refreshPageData(true));
        mSwipe.setOnLoadMoreListener(refreshLayout -> refreshPageData(false));

        ivBanner.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {

            }
        });
    }

    /**
     * Clears the busy flag and stops both header and footer animations, whichever one is running.
     */
    private void finishRefresh() {
        isRefreshing = false;
        mSwipe.finishRefresh();
        mSwipe.finishLoadMore();
    }

    /**
     * Prefers config values; otherwise uses the row, with parkName falling back to name when
     * nameTitle is empty. Example: nameTitle "" and name "A" shows "A" in both the title and the
     * park name.
     */
    private void showPageData() {
        if (parkLineTopInfo != null) {
            tvTitle.setText(parkLineTopInfo.title);
            tvParkName.setText(parkLineTopInfo.name);
            tvAddress.setText(parkLineTopInfo.address);
            // Memory and disk caching are both off, so the banner is fetched again on every call;
            // enterprise_bg is shown if loading fails.
            Glide.with(activity).load(parkLineTopInfo.bannerUrl).error(R.mipmap.enterprise_bg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivBanner);
        } else {
            tvTitle.setText(dataBean.name);
            tvParkName.setText(!Apputils.isEmpty(dataBean.nameTitle) ? dataBean.nameTitle : dataBean.name);
            tvAddress.setText(dataBean.address);
            Glide.with(activity).load(dataBean.banner).error(R.mipmap.enterprise_bg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivBanner);
        }
    }

    /**
     * In list mode a busy request blocks new ones; false advances the page and load-more is
     * disabled until the reply. In tab mode the current fragment is driven instead.
     */
    private void refreshPageData(boolean loadMore) {
        if (isNormalType) {
            if (isRefreshing) {
                return;
            }

            if (!loadMore)
                pageInfo.nextPage();

            if (mAdapter != null) {
                mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            }
            getAllLines(loadMore);
        } else {
            // The bounds check covers the case where the fragments are not built yet; true calls
            // the fragment's onRefresh and false its onLoadMore, each with that fragment's own
            // refreshLayout.
            if (autoTypesIndex < mFragments.size()) {
                if (loadMore)
                    ((AutoTypeLinesFragment) (mFragments.get(autoTypesIndex))).onRefresh(((AutoTypeLinesFragment) (mFragments.get(autoTypesIndex))).refreshLayout);
                else
                    ((AutoTypeLinesFragment) (mFragments.get(autoTypesIndex))).onLoadMore(((AutoTypeLinesFragment) (mFragments.get(autoTypesIndex))).refreshLayout);
            }
        }
    }

    /**
     * Always resets the empty-state text first, so callers that want a custom message must set it
     * afterwards.
     */
    private void showPageStateLayout(int type, boolean show) {
        TextView noDataTextView = findViewById(R.id.noDataTextView);
        noDataTextView.setText("暂无班次数据");

        // API_ERROR shows only the empty layout, SHOW_ALL_LINES shows the list or the empty layout
        // by show, and SHOW_AUTO_LINES shows only the tab area.
        if (type == API_ERROR) {
            mSwipe.setVisibility(View.VISIBLE);
            rvParkLin.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            ll_auto_type_layout.setVisibility(View.GONE);
        } else if (type == SHOW_ALL_LINES) {
            mSwipe.setVisibility(View.VISIBLE);
            rvParkLin.setVisibility(show ? View.VISIBLE : View.GONE);
            noDataLayout.setVisibility(show ? View.GONE : View.VISIBLE);
            ll_auto_type_layout.setVisibility(View.GONE);
        } else if (type == SHOW_AUTO_LINES) {
            mSwipe.setVisibility(View.GONE);
            rvParkLin.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            ll_auto_type_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 班次分类
     */
    private void initAutoLineTypeGroup(int tagNamesLen) {
        // Rebuilds every tab on each selection; the parameter is the horizontal scroll offset in
        // pixels applied after the rebuild.
        if (group_layout.getChildCount() > 0) {
            group_layout.removeAllViews();
        }
        for (int i = 0; i < listAutoTypes.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(listAutoTypes.get(i).categoryName);
            textView.setGravity(Gravity.CENTER);

            // The selected tab gets bold text, the highlight color and the stroked background; the
            // others get the plain style.
            boolean checked = autoTypesIndex == i;
            textView.getPaint().setFakeBoldText(checked);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(Color.parseColor(checked ? "#25B94A" : "#000000"));
            textView.setBackground(getResources().getDrawable(checked ? R.drawable.shape_8_stroke_25b94a_solid_ffffff : R.drawable.shape_8_conrner_ffffff));
            textView.setPadding(DensityUtil.dip2px(14), 0, DensityUtil.dip2px(14), 0);

            int textHeight = DensityUtil.dip2px(33);
            group_layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textHeight));
            // Stored width is the text width plus 28dp, which matches the 14dp padding on each
            // side, and it is used later for scroll offsets.
            listAutoTypes.get(i).tagWidth = textView.getPaint().measureText(listAutoTypes.get(i).categoryName) + DensityUtil.dip2px(28);

            int finalI = i;
            textView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Offset = sum over earlier tabs of width plus a 10dp gap. Example: widths
                    // 60px and 80px with a 30px gap put the third tab at 60+30+80+30 = 200px.
                    autoTypesIndex = finalI;
                    float tagNamesLen = 0;
                    for (int j = 0; j < finalI; j++) {
                        tagNamesLen += listAutoTypes.get(j).tagWidth + DensityUtil.dip2px(10);
                    }
                    initAutoLineTypeGroup((int) tagNamesLen);
                    // Runs after the rebuild so the ViewPager page matches the highlighted tab.
                    vp_type.setCurrentItem(autoTypesIndex);
                }
            });
        }

        // scrollTo moves the strip right away without animation.
        scrollview.scrollTo(tagNamesLen, 0);
    }

    private void initAutoVp() {
        // Built only once; later calls do nothing even if listAutoTypes has changed.
        if (mFragments.size() == 0) {
            for (int i = 0; i < listAutoTypes.size(); i++) {
                // Each fragment gets its category id, the enterprise id and the two display flags
                // decided by the details response.
                mFragments.add(AutoTypeLinesFragment.newInstance(listAutoTypes.get(i).categoryId, true, dataBean.id, needShowLinesTitle, useNewMode));
            }

            // This local adapter shares its name with the field but does not replace the list
            // adapter.
            OrderListFragmentStateAdapter mAdapter = new OrderListFragmentStateAdapter(getSupportFragmentManager(), mFragments);
            vp_type.setAdapter(mAdapter);
            vp_type.setCurrentItem(autoTypesIndex);

            //保留全部viewpager页面
            vp_type.setOffscreenPageLimit(mFragments.size());
            // Swiping updates the index, rebuilds the tabs with 9.7dp gaps, and asks the new
            // page's fragment to load with true.
            vp_type.setOnPageChangeListener(new MyPageListener() {
                @Override
                public void onPageSelect(int position) {
                    autoTypesIndex = position;
                    float tagNamesLen = 0;
                    for (int j = 0; j < autoTypesIndex; j++) {
                        tagNamesLen += listAutoTypes.get(j).tagWidth + DensityUtil.dip2px(9.7f);
                    }
                    initAutoLineTypeGroup((int) tagNamesLen);

                    if (mFragments != null && mFragments.size() > 0) {
                        if (autoTypesIndex < mFragments.size()) {
                            ((AutoTypeLinesFragment) (mFragments.get(autoTypesIndex))).getAutoTypeLines(true);
                        }
                    }
                }
            });

            // The first page is loaded directly because no page-change event fires for the
            // starting page.
            if (mFragments != null && mFragments.size() > 0) {
                ((AutoTypeLinesFragment) (mFragments.get(0))).getAutoTypeLines(true);
            }
        }
    }

    /**
     * One-based page counter: nextPage runs before a load-more, reset on refresh, and failure
     * callbacks decrement pageIndex directly.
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
