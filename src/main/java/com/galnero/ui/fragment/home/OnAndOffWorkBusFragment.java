/*
 * Shows one ListView in two modes: recommended nearby bus lines plus activity items, or paged
 * bus-line search results between a chosen origin and destination. A header row holds the origin
 * and destination fields, the swap button and the query button. Recommendations come from two
 * requests sent together (line recommend and activity flow); the combined list is built only after
 * both report back through onSuccess or onFailure. A cached line response is parsed first so the
 * list is not empty while they run. isShowQueryResult picks which list the adapter holds. EventBus
 * events fill the origin from location, drive the notice bar, or queue a reload for the next
 * onResume.
 */
package com.galnero.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.amap.api.location.AMapLocation;
import com.lzy.okgo.model.HttpParams;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.data.UserCacheFromSDUtil;
import com.galnero.common.network.RequestParams;
import com.galnero.common.widget.MarqueeTextView;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.NoticeMsgInfo;
import com.galnero.entity.RecommendInfo;
import com.galnero.event.CurrentCityInfoChangedEvent;
import com.galnero.event.GetLocationSucceedEvent;
import com.galnero.event.GetNewCommonDataEvent;
import com.galnero.event.LoginEvent;
import com.galnero.event.NetStateEvent;
import com.galnero.event.NoticeMsgEvent;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.NoticeMsgManager;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.error.NetworkError;
import com.galnero.network.parser.ActivityFlowParser;
import com.galnero.network.parser.LineRecommendParser;
import com.galnero.network.parser.QueryLineListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.activity.WebViewActivity;
import com.galnero.ui.adapter.RecommendListAdapter;
import com.galnero.ui.base.BaseFragment_v2;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class OnAndOffWorkBusFragment extends BaseFragment_v2 implements UrlHttpListener<String>, View.OnClickListener {

    private View headerView;//listView头
    /**
     * Set up in initView with pattern ".0000" and used only to compare coordinates to four
     * decimals; for example 31.23456 and 31.23459 both format as "31.2346", so the two places
     * count as the same.
     */
    private DecimalFormat decimalFormat;

    private ImageView ivQuerySwitch;//交换
    private TextView tvQueryOnSite, tvQueryOffSite, ivQuery;

    private LinearLayout llNotice;
    private MarqueeTextView tvNotice;
    private ImageView ivNoticeClose;

    private View noDataLayout, errorLayout;
    private ImageView ivIcon;
    private TextView errorTextView;

    private ListView listView;

    /**
     * A page shorter than this ends paging; a full page of 20 keeps the load-more flag set.
     */
    private static final int QUERY_PAGE_SIZE = 20;
    /**
     * Next page to request; onClick and retry reset it to 1, and onSuccess increments it only
     * after a successful page.
     */
    private int queryPageIndex = 1;
    /**
     * These three are never reassigned in this class, so every line query sends them as empty
     * strings.
     */
    private String startTime = "";
    private String selectMaxTime = "";
    private String selectMinTime = "";
    /**
     * Origin and destination; either may be null. The setters keep the header text in step, but
     * setCurrentAddressInfo writes onSiteInfo directly.
     */
    private AddressInfo onSiteInfo, offSiteInfo;

    /**
     * When false and there are five or more recommended lines, only the first four are listed.
     */
    private boolean isOpenRecommend = true;
    /**
     * True while the adapter shows search results; flipped with XOR in onClick and
     * queryToRecommend.
     */
    private boolean isShowQueryResult = false;
    /**
     * Set by login, network and pay events and consumed once in onResume.
     */
    private boolean isNeedToUpdateRecommendLines = false;
    private boolean isLoadingMoreByRecommend = false;
    /**
     * In query mode this means another page may exist: onSuccess sets it from the page size, and
     * the scroll listener clears it before requesting the next page.
     */
    private boolean isLoadingMoreByQuery = false;

    private NoticeMsgInfo noticeMsgInfo;

    /**
     * Tokens passed with each request and switched on in onSuccess and onFailure to tell the three
     * responses apart.
     */
    private static final int TOKEN_GET_REAL_LINES = 2;
    private static final int TOKEN_GET_LINE_RECOMMEND = 4;
    private static final int TOKEN_GET_ACTIVITY_FLOW = 6;
    /**
     * Completion flags for the two recommendation requests; requestAllRecommend clears both, and
     * each callback sets its own.
     */
    private boolean isQuestFinishByLine = false;
    private boolean isQuestFinishByActivity = false;

    /**
     * Raw line and activity lists from the parsers, combined into recommendResultList by
     * processRecommendList.
     */
    private List<RecommendInfo> recommendLineList;
    private List<RecommendInfo> recommendActivityList;
    private List<RecommendInfo> recommendResultList;
    /**
     * queryLineList holds only the latest page; queryResultList accumulates pages for the adapter.
     */
    private List<RecommendInfo> queryLineList;
    private List<RecommendInfo> queryResultList;

    private RecommendListAdapter adapter;

    /**
     * Request codes for QueryAddressActivity, matched in onActivityResult to decide which field
     * receives the address.
     */
    private static final int REQUEST_CODE_ON_SITE = 0;
    private static final int REQUEST_CODE_OFF_SITE = 1;
    private SmartRefreshLayout oan_refresh;

    private View view;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        decimalFormat = new DecimalFormat(".0000");
        view = inflater.inflate(R.layout.fragment_on_and_off_work_bus, container, false);
        // Must follow the inflate because initHeaderView looks up the refresh layout in view, and
        // must precede findView, which attaches headerView to the list.
        initHeaderView();
        findView();
        return view;
    }

    private void initHeaderView() {
        headerView = View.inflate(mContext, R.layout.include_query_text_top, null);
        ivQuerySwitch = (ImageView) headerView.findViewById(R.id.ivQuerySwitch);
        tvQueryOnSite = (TextView) headerView.findViewById(R.id.tvQueryOnSite);
        tvQueryOffSite = (TextView) headerView.findViewById(R.id.tvQueryOffSite);
        ivQuery = (TextView) headerView.findViewById(R.id.ivQuery);
        oan_refresh = (SmartRefreshLayout) view.findViewById(R.id.oan_refresh);
        ivQuerySwitch.setOnClickListener(this);
        tvQueryOnSite.setOnClickListener(this);
        tvQueryOffSite.setOnClickListener(this);
        ivQuery.setOnClickListener(this);
    }

    private  void findView() {
        llNotice = (LinearLayout) view.findViewById(R.id.llNotice);
        tvNotice = (MarqueeTextView) view.findViewById(R.id.tvNotice);
        ivNoticeClose = (ImageView) view.findViewById(R.id.ivNoticeClose);

        noDataLayout = view.findViewById(R.id.noDataLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        ivIcon = (ImageView) errorLayout.findViewById(R.id.ivIcon);
        errorTextView = (TextView) errorLayout.findViewById(R.id.errorTextView);

        ivNoticeClose.setOnClickListener(this);
        errorLayout.findViewById(R.id.retryBtn).setOnClickListener(this);

        // The adapter starts empty; every later screen change goes through adapter.refreshList.
        adapter = new RecommendListAdapter(mContext, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Position 0 is the header row. Subtracting the header count gives the adapter index, so
        // with one header a tap on position 3 reads adapter item 2.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                return;
            }
            position = position - listView.getHeaderViewsCount();
            // Ignores taps past the last adapter item.
            if (position + 1 > adapter.getCount()) {
                return;
            }
            RecommendInfo info = adapter.getItem(position);
            if (info == null) {
                return;
            }
            // Dispatches on itemType: 1 opens line details, 2 is a "more" row, 5 is the
            // empty-result row, and 7 opens targetUrl in a web view.
            if (info.itemType == 1) {//点击条目
                LineDetailActivity.startThisActivity(mContext, info.lineCode, null, true);
            } else if (info.itemType == 2) {
                if (info.moreType == 1) {
                    // moreType 1 flips the collapsed or expanded state and rebuilds and shows the
                    // recommendation list.
                    setIsOpenRecommend(!info.isOpen);
                    processAndRefreshRecommend();
                } else if (info.moreType == 2) {
                    startNewLine();
                }
            } else if (info.itemType == 5) {
                startNewLine();
            } else if (info.itemType == 7) {
                WebViewActivity.startThisActivity(getActivity(), "", info.targetUrl);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only in query mode, only when another page may exist, and
                // only after scrolling stops at the bottom. Clearing the flag first blocks a
                // second request until onSuccess sets it again.
                if (isShowQueryResult && isLoadingMoreByQuery && scrollState == SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(listView, 1)) {
                        isLoadingMoreByQuery = false;
                        requestGetRealLines(onSiteInfo, offSiteInfo, "" + QUERY_PAGE_SIZE, "" + queryPageIndex, startTime, selectMaxTime, selectMinTime);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        oan_refresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Pull-to-refresh reloads both recommendation requests; finishRefresh is called at once
        // rather than when the responses arrive.
        oan_refresh.setOnRefreshListener(refreshLayout -> {
            requestAllRecommend();

            refreshLayout.finishRefresh(true);
        });
    }


    @Override
    protected void initData() {
        //初始化无数据界面
        showNoDataLayout();

        // Uses the same key that onSuccess saves the line response under, so a cached list appears
        // collapsed before requestAllRecommend below returns fresh data.
        UserCacheFromSDUtil.getCache("pref.key.cache.recommend.lines.lines", cache -> {
            if (!TextUtils.isEmpty(cache)) {
                LineRecommendParser parser = new LineRecommendParser();
                parser.parser(cache);
                recommendLineList = parser.lineList;
                setIsOpenRecommend(false);
                processAndRefreshRecommend();
            }
        });
        requestAllRecommend();
    }


    @Override
    public void onSuccess(ResultData resultInfo, int requestId, int tokenId) {
        switch (tokenId) {
            case TOKEN_GET_REAL_LINES:
                // For a successful page this flag is then recomputed from the page size: an empty
                // page or fewer than 20 items means no more, for example 13 items stops paging
                // while 20 keeps it on.
                isLoadingMoreByQuery = true;
                if (resultInfo.isSuccess()) {
                    QueryLineListParser p =  (QueryLineListParser)resultInfo.inflater();
                    if (p.list == null || p.list.size() <= 0) {
                        isLoadingMoreByQuery = false;
                    } else {
                        if (p.list.size() < QUERY_PAGE_SIZE) {
                            isLoadingMoreByQuery = false;
                        } else {
                            isLoadingMoreByQuery = true;
                        }
                    }
                    queryLineList = p.list;
                    // The page number reported by the parser decides whether the result list is
                    // rebuilt or appended to.
                    if (p.curPageIndex == 1) {//第一页
                        processAndRefreshQuery(true, isLoadingMoreByQuery);
                    } else {
                        processAndRefreshQuery(false, isLoadingMoreByQuery);
                    }
                    queryPageIndex++;
                } else {
                    processErrorAndRefreshUI(resultInfo);
                }
                dismissDialog();
                // Re-enables the query button that onClick disabled before sending.
                ivQuery.setClickable(true);
                break;
            case TOKEN_GET_LINE_RECOMMEND:
                // The dialog closes only once both recommendation requests have finished,
                // whichever comes back last.
                isQuestFinishByLine = true;
                if (checkQuestFinish()) {
                    dismissDialog();
                }
                if (resultInfo.isSuccess()) {
                    LineRecommendParser lrp = (LineRecommendParser)resultInfo.inflater();
                    recommendLineList = lrp.lineList;
                    // Fresh server data always starts collapsed.
                    setIsOpenRecommend(false);
                    syncProcessLineAndActivity();
                    // Saved for the next initData to show before the network answers.
                    UserCacheFromSDUtil.saveCache("pref.key.cache.recommend.lines.lines", resultInfo.getDataStr());
                } else {
                    // The failure toast appears only if the activity request has already finished.
                    if (checkQuestFinish()) {
                        ToastUtils.show("数据获取失败[" + resultInfo.code + "]");
                    }
                }
                break;
            case TOKEN_GET_ACTIVITY_FLOW:
                // Unlike the line branch, a failed activity result switches to the error layout
                // straight away.
                isQuestFinishByActivity = true;
                if (checkQuestFinish()) {
                    dismissDialog();
                }
                if (resultInfo.isSuccess()) {
                    ActivityFlowParser afp = (ActivityFlowParser)resultInfo.inflater();
                    recommendActivityList = afp.activityList;
                    // Built only once both requests have finished; see syncProcessLineAndActivity.
                    syncProcessLineAndActivity();
                } else {
                    processErrorAndRefreshUI(resultInfo);
                }
                break;
        }
    }

    @Override
    public void onFailure(int error, String errorMsg, int requestId, int tokenId, BaseError baseError) {
        // Failures mirror onSuccess: a failed query always re-enables the button and shows the
        // error layout; a failed line request shows it only once both requests are done; a failed
        // activity request always shows it.
        switch (tokenId) {
            case TOKEN_GET_REAL_LINES:
                dismissDialog();
                ivQuery.setClickable(true);
                processErrorAndRefreshUI(baseError, error);
                break;
            case TOKEN_GET_LINE_RECOMMEND:
                isQuestFinishByLine = true;
                if (checkQuestFinish()) {
                    dismissDialog();
                    processErrorAndRefreshUI(baseError, error);
                }
                break;
            case TOKEN_GET_ACTIVITY_FLOW:
                isQuestFinishByActivity = true;
                if (checkQuestFinish()) {
                    dismissDialog();
                }
                processErrorAndRefreshUI(baseError, error);
                break;
        }
    }

    /**
     * Flips the query button label on every tap, whether or not the query then runs.
     */
    private boolean status = false;

    private void setIsOpenRecommend(boolean isOpen) {
        this.isOpenRecommend = isOpen;
    }

    /**
     * True only when both recommendation callbacks have run since the last requestAllRecommend,
     * whether they succeeded or failed.
     */
    private boolean checkQuestFinish() {
        return isQuestFinishByActivity && isQuestFinishByLine;
    }

    /**
     * Called after each successful recommendation response. A failed partner still counts as
     * finished, so the list is built from whatever data exists. In query mode the list is rebuilt
     * without touching the adapter, so the search results stay on screen until queryToRecommend
     * shows it.
     */
    private void syncProcessLineAndActivity() {
        isLoadingMoreByRecommend = true;
        if (checkQuestFinish()) {
            if (isShowQueryResult) {
                processRecommendList();
            } else {
                processAndRefreshRecommend();
            }
        }
    }

    /**
     * Builds a new list: a header row and the lines, then a "more" row (moreType 1) when there are
     * more than two lines, then an activity header and the activities. For example, six collapsed
     * lines give the header, four lines and the "more" row; two lines give the header and both
     * lines with no "more" row.
     */
    private void processRecommendList() {
        recommendResultList = new ArrayList<>();
        List<RecommendInfo> result = recommendResultList;
        // set only when there are at most two lines (no "more" footer) and activities follow
        boolean isHideLineMargin = false;
        //附近的线路推荐
        if (recommendLineList != null && recommendLineList.size() > 0) {
            RecommendInfo info = new RecommendInfo();
            info.itemType = 0;
            info.content = "附近班车推荐";
            // Side effect: any rebuild with lines also resets the query button label.
            ivQuery.setText("查询班车");
            result.add(info);
            // Collapsing trims only when there are at least five lines; with three or four lines
            // all are shown, along with the "more" row.
            if (!isOpenRecommend) {
                if (recommendLineList.size() >= 5) {
                    result.add(recommendLineList.get(0));
                    result.add(recommendLineList.get(1));
                    result.add(recommendLineList.get(2));
                    result.add(recommendLineList.get(3));
                } else {
                    result.addAll(recommendLineList);
                }
            } else {
                result.addAll(recommendLineList);
            }

            if (recommendLineList.size() <= 2) {
                isHideLineMargin = true;
            } else {
                info = new RecommendInfo();
                info.itemType = 2;
                info.moreType = 1;
                info.isOpen = isOpenRecommend;
                result.add(info);
            }
        }

        //活动推荐
        if (recommendActivityList != null && recommendActivityList.size() > 0) {
            RecommendInfo info = new RecommendInfo();
            info.itemType = 0;
            info.content = "推荐看看";
            info.imgId = R.drawable.icon_recommend_activity;
            result.add(info);
            result.addAll(recommendActivityList);
        } else {
            // Without activities there is nothing below the lines, so the margin is kept.
            isHideLineMargin = false;
        }
        // Finds the activity header and marks the row just above it, the last line row, to drop
        // its bottom margin. The line header always sits at index 0, so i - 1 is in range.
        if (isHideLineMargin) {
            for (int i = 0; i < result.size(); i++) {
                RecommendInfo item = result.get(i);
                if (!TextUtils.isEmpty(item.content)) {
                    if ("推荐看看".equals(item.content)) {
                        RecommendInfo preInfo = result.get(i - 1);
                        preInfo.isHideBottomMargin = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The first page starts a new list with a header. If more may follow, only the lines are
     * added. If not, the lines are followed by a moreType 2 row, or, when the page is empty, by a
     * single itemType 5 row naming both places.
     */
    private void processQueryList(boolean isFirstPage, boolean isHasMore) {
        if (isFirstPage) {
            queryResultList = new ArrayList<>();
            List<RecommendInfo> result = queryResultList;
            RecommendInfo info = new RecommendInfo();
            info.itemType = 0;
            info.content = "班车搜索结果";
            result.add(0, info);
            if (isHasMore) {
                if (queryLineList != null && queryLineList.size() > 0) {
                    result.addAll(queryLineList);
                }
            } else {
                if (queryLineList != null && queryLineList.size() > 0) {
                    result.addAll(queryLineList);
                    info = new RecommendInfo();
                    info.itemType = 2;
                    info.moreType = 2;
                    result.add(info);
                } else {
                    info = new RecommendInfo();
                    info.itemType = 5;
                    String onSiteName = "";
                    String offSiteName = "";
                    // For a location-based place labelled "我的位置", the AOI name from
                    // setCurrentAddressInfo is shown when present; otherwise mainAddress is used
                    // as is.
                    if ("我的位置".equals(onSiteInfo.mainAddress) && !TextUtils.isEmpty(onSiteInfo.definiteAddress)) {
                        onSiteName = onSiteInfo.definiteAddress;
                    } else {
                        onSiteName = onSiteInfo.mainAddress;
                    }
                    if ("我的位置".equals(offSiteInfo.mainAddress) && !TextUtils.isEmpty(offSiteInfo.definiteAddress)) {
                        offSiteName = offSiteInfo.definiteAddress;
                    } else {
                        offSiteName = offSiteInfo.mainAddress;
                    }
                    info.onSiteName = onSiteName;
                    info.offSiteName = offSiteName;
                    result.add(info);
                }
            }
        } else {
            // Later pages append to the list built by the first page. When no more pages follow, a
            // moreType 2 row is appended, after a toast if this page was empty.
            List<RecommendInfo> result = queryResultList;
            if (isHasMore) {
                result.addAll(queryLineList);
            } else {
                if (queryLineList != null && queryLineList.size() > 0) {
                    result.addAll(queryLineList);
                } else {
                    ToastUtils.show("没有更多数据...");
                }
                RecommendInfo info = new RecommendInfo();
                info.itemType = 2;
                info.moreType = 2;
                result.add(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivQuerySwitch) {
            // Swapping origin and destination invalidates shown search results, so query mode
            // falls back to recommendations.
            switchStartAnimation();
            AddressInfo siteInfo = onSiteInfo;
            setOnSiteInfo(offSiteInfo);
            setOffSiteInfo(siteInfo);

            if (isShowQueryResult) {
                queryToRecommend();
            }
        } else if (v.getId() == R.id.tvQueryOnSite) {
            QueryAddressActivity.startFromThisActivity(this, "您的出发地", true, REQUEST_CODE_ON_SITE);
        } else if (v.getId() == R.id.tvQueryOffSite) {
            QueryAddressActivity.startFromThisActivity(this, "您的目的地", true, REQUEST_CODE_OFF_SITE);
        } else if (v.getId() == R.id.ivOnSiteClear) {
            setOnSiteInfo(null);
        } else if (v.getId() == R.id.ivOffSiteClear) {
            setOffSiteInfo(null);
        } else if (v.getId() == R.id.ivQuery) {
            if (!status) {
                ivQuery.setText("推荐班车");
                status = true;
            }else {
                ivQuery.setText("查询班车");
                status = false;
            }
            if (!isShowQueryResult) {
                // Checks the visible text first, then the stored AddressInfo objects, which can
                // differ when text was set without an object.
                if (TextUtils.isEmpty(tvQueryOnSite.getText().toString().trim()) && TextUtils.isEmpty(tvQueryOffSite.getText().toString().trim())) {
                    ToastUtils.show("请输入出发地和目的地");
                } else if (TextUtils.isEmpty(tvQueryOnSite.getText().toString().trim())) {
                    ToastUtils.show("请输入出发地");
                } else if (TextUtils.isEmpty(tvQueryOffSite.getText().toString().trim())) {
                    ToastUtils.show("请输入目的地");
                } else {
                    if (onSiteInfo == null || offSiteInfo == null) {
                        ToastUtils.show("输入的地点出错,请重新输入");
                        return;
                    }
                    // Rejects a query whose two points match to four decimals in both latitude and
                    // longitude.
                    if (decimalFormat.format(onSiteInfo.latitude).equals(decimalFormat.format(offSiteInfo.latitude)) &&
                            decimalFormat.format(onSiteInfo.longitude).equals(decimalFormat.format(offSiteInfo.longitude))) {
                        ToastUtils.show("您输入的出发地和目的地相同，请重新输入");
                        return;
                    }
                    // In this branch isShowQueryResult is false, so the XOR sets it to true before
                    // the first page is requested.
                    isShowQueryResult ^= true;
                    ivQuery.setClickable(false);

                    showProgressDialog("查询中...");
                    queryPageIndex = 1;
                    requestGetRealLines(onSiteInfo, offSiteInfo, "" + QUERY_PAGE_SIZE, "" + queryPageIndex, startTime, selectMaxTime, selectMinTime);
                }
            } else {
                // Tapping while results are shown returns to the recommendation list.
                queryToRecommend();
            }
        } else if (v.getId() == R.id.ivNoticeClose) {
            if (noticeMsgInfo != null) {
                // Recording the id makes setNoticeMsgView keep this notice hidden when it arrives
                // again.
                NoticeMsgManager.setClose(noticeMsgInfo.id);
            }
            closeNoticeLayout();
        } else if (v.getId() == R.id.retryBtn) {
            // Retry repeats whatever the current mode last requested, after a 500 ms delay; in
            // query mode it restarts at page 1.
            if (!isShowQueryResult) {
                showProgressDialog("推荐加载中...");

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestAllRecommend();
                    }
                }, 500L);

            } else {
                showProgressDialog("搜索中...");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        queryPageIndex = 1;
                        requestGetRealLines(onSiteInfo, offSiteInfo, "" + QUERY_PAGE_SIZE, "" + queryPageIndex, startTime, selectMaxTime, selectMinTime);
                    }
                }, 500L);
            }
        }
    }


    /**
     * Spins the swap icon a full turn around its centre over 300 ms, keeping it unclickable until
     * the animation ends so swaps cannot overlap.
     */
    private void switchStartAnimation() {
        RotateAnimation ra = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivQuerySwitch.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivQuerySwitch.clearAnimation();
                ivQuerySwitch.setClickable(true);
            }
        });
        ivQuerySwitch.startAnimation(ra);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. A returned null address clears the field through the
        // setter.
        if (data != null) {
            AddressInfo info;
            switch (requestCode) {
                case REQUEST_CODE_ON_SITE:
                    info = (AddressInfo) data.getSerializableExtra("address");

                    // In query mode, picking a place whose mainAddress differs from the current
                    // one drops back to recommendations before the new address is applied.
                    if (isShowQueryResult) {
                        if (onSiteInfo != null && info != null) {
                            if (!onSiteInfo.mainAddress.equals(info.mainAddress)) {
                                queryToRecommend();
                            }
                        }
                    }

                    setOnSiteInfo(info);
                    break;
                case REQUEST_CODE_OFF_SITE:
                    info = (AddressInfo) data.getSerializableExtra("address");

                    if (isShowQueryResult) {
                        if (offSiteInfo != null && info != null) {
                            if (!offSiteInfo.mainAddress.equals(info.mainAddress)) {
                                queryToRecommend();
                            }
                        }
                    }

                    setOffSiteInfo(info);
                    break;
            }
        }
    }

    private void setOnSiteInfo(AddressInfo info) {
        this.onSiteInfo = info;
        if (info != null) {
            tvQueryOnSite.setText(info.mainAddress);
        } else {
            tvQueryOnSite.setText("");
        }
    }

    private void setOffSiteInfo(AddressInfo info) {
        this.offSiteInfo = info;
        if (info != null) {
            tvQueryOffSite.setText(info.mainAddress);
        } else {
            tvQueryOffSite.setText("");
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetLocationSucceedEvent event) {
        setCurrentAddressInfo(event.aMapLocation);
    }

    /**
     * Builds an address labelled "我的位置" from the location fix, with the AOI name, when present, as
     * definiteAddress for processQueryList to display.
     */
    private void setCurrentAddressInfo(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }

        AddressInfo info = new AddressInfo();
        if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
            info.definiteAddress = aMapLocation.getAoiName();
        }
        info.mainAddress = "我的位置";
        info.descAddress = aMapLocation.getAddress();
        info.latitude = aMapLocation.getLatitude();
        info.longitude = aMapLocation.getLongitude();
        info.cityCode = aMapLocation.getCityCode();

        // Only fills the origin when the origin field's hint is "出发地" and no other origin has been
        // picked. In that case, the text and onSiteInfo are replaced on each location event.
        if (tvQueryOnSite != null && tvQueryOnSite.getHint().toString().equals("出发地")
                && (onSiteInfo == null || "我的位置".equals(onSiteInfo.mainAddress))) {
            tvQueryOnSite.setText("我的位置");
            onSiteInfo = info;
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Flattens both places into the line-query call; its result returns through onSuccess or
     * onFailure under TOKEN_GET_REAL_LINES.
     */
    private void requestGetRealLines(String startCityCode, Double startLongitude, Double startLatitude, String destCityCode, Double destLongitude, Double destLatitude, String pageSize, String pageIndex, String startTime, String selectMaxTime, String selectMinTime) {
        UrlHttpManager.getInstance().getRealLines(this, startCityCode, startLongitude, startLatitude, destCityCode, destLongitude, destLatitude, pageSize, pageIndex, startTime, selectMaxTime, selectMinTime, TOKEN_GET_REAL_LINES);
    }

    /**
     * Both AddressInfo values must be non-null; onClick checks this before the first page, and
     * later pages reuse the same fields.
     */
    private void requestGetRealLines(AddressInfo onSiteInfo, AddressInfo offSiteInfo, String pageSize, String pageIndex, String startTime, String selectMaxTime, String selectMinTime) {
        requestGetRealLines(onSiteInfo.cityCode, onSiteInfo.longitude, onSiteInfo.latitude,
                offSiteInfo.cityCode, offSiteInfo.longitude, offSiteInfo.latitude,
                pageSize, pageIndex, startTime, selectMaxTime, selectMinTime);
    }


    /**
     * 显示无数据界面
     */
    private void showNoDataLayout(){
        // Clearing both flags stops the scroll listener from asking for more pages while no list
        // is shown.
        isLoadingMoreByRecommend = false;
        isLoadingMoreByQuery = false;

        noDataLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        adapter.refreshList(null);
    }

    /**
     * 显示内容界面
     */
    private void showContentLayout(){
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示错误界面
     */
    private void showErrorLayout(){
        // Leaves the message text to setErrorLayoutTextView, which the processErrorAndRefreshUI
        // methods call first.
        isLoadingMoreByRecommend = false;
        isLoadingMoreByQuery = false;

        noDataLayout.setVisibility(View.GONE);
        ivIcon.setImageResource(R.drawable.icon_common_error);
        errorLayout.setVisibility(View.VISIBLE);
        adapter.refreshList(null);
    }

    /**
     * 显示无网络界面
     */
    private void showNoNetworkLayout(){
        // Same as showErrorLayout but with the no-network icon.
        isLoadingMoreByRecommend = false;
        isLoadingMoreByQuery = false;

        noDataLayout.setVisibility(View.GONE);
        ivIcon.setImageResource(R.drawable.icon_common_no_net);
        errorLayout.setVisibility(View.VISIBLE);
        adapter.refreshList(null);
    }



    /**
     * 设置异常界面文字
     */
    public void setErrorLayoutTextView(String msg){
        errorTextView.setText(msg);
    }

    /**
     * 显示公告栏
     */
    private void showNoticeLayout(String message){
        llNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(message);
    }

    /**
     * 关闭公告栏
     */
    private void closeNoticeLayout(){
        llNotice.setVisibility(View.GONE);
    }

    /**
     * 设置公告view显示
     */
    private void setNoticeMsgView(NoticeMsgInfo newNoticeMsgInfo){
        // Shows the notice only inside its display window and if it was not closed before. The
        // info is stored even when hidden or null, so the close button can record the right id.
        if(newNoticeMsgInfo != null){
            if(NoticeMsgManager.isInShowTime(newNoticeMsgInfo) && !NoticeMsgManager.isClosed(newNoticeMsgInfo.id)){
                showNoticeLayout(newNoticeMsgInfo.content);
            }else{
                closeNoticeLayout();
            }
            
        }else{
            closeNoticeLayout();
        }

        noticeMsgInfo = newNoticeMsgInfo;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetNewCommonDataEvent event) {
        // Notice data carried by the common-data refresh.
        setNoticeMsgView(event.commonDataInfo.noticeMsgInfo);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeMsgEvent event) {
        NoticeMsgInfo info = event.noticeMsgInfo;
        if(info == null){
            return;
        }
        // Only announcement type 1 is shown in this bar.
        if(info.announceType == 1){
            setNoticeMsgView(info);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Login, network and pay events only set a flag, so the reload happens once in onResume.
        isNeedToUpdateRecommendLines = true;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetStateEvent event) {
        // Only network events that carry info queue a reload.
        if (event.info != null) {
            isNeedToUpdateRecommendLines = true;
        }
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        isNeedToUpdateRecommendLines = true;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentCityInfoChangedEvent event) {
        // A city change reloads recommendations immediately rather than waiting for onResume.
        requestAllRecommend();
    }

    private void processAndRefreshRecommend(){
        processRecommendList();
        refreshRecommendUI();
    }

    private void processAndRefreshQuery(boolean isFirstPage, boolean isHasMore){
        processQueryList(isFirstPage, isHasMore);
        // Shows the accumulated results even when processQueryList added only a header or the
        // empty-result row.
        adapter.refreshList(queryResultList);
        showContentLayout();
    }

    private void refreshRecommendUI(){
        // A null or empty recommendation list falls back to the no-data layout, which also empties
        // the adapter.
        if(recommendResultList != null && recommendResultList.size() > 0){
            adapter.refreshList(recommendResultList);
            showContentLayout();
        }else{
            showNoDataLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first means one resume triggers one reload.
        if(isNeedToUpdateRecommendLines){
            isNeedToUpdateRecommendLines = false;
            requestAllRecommend();
        }
    }


    public void startNewLine(){
        // Without a logged-in user this opens login instead; otherwise it builds the common
        // request parameters, strips the "[" and "]" characters from their string form, and
        // appends the result as the query string of the SCHEDULED_BUS page.
        if (GApp.instance().getUserInfo() == null) {
            LoginActivity.startThisActivity((Activity) mContext);
        } else {
            HttpParams httpParams = new HttpParams();
            RequestParams params = new RequestParams();
            HttpContext.setFormatParams(params);

            httpParams.put(params.getParams());
            String paramss = httpParams.toString().replace("[","").replace("]","");
            WebViewActivity.startThisActivity(getActivity(),"班车定制",HttpAddress.SCHEDULED_BUS+"?"+paramss,true);
        }
    }

    private void requestAllRecommend() {
        // Both flags are cleared before sending, so checkQuestFinish turns true only after both
        // new callbacks arrive.
        isQuestFinishByLine = false;
        isQuestFinishByActivity = false;
        requestLineRecommend();
        requestActivityFlow();
    }

    /**
     * 请求附近班车推荐
     */
    private void requestLineRecommend() {
        UrlHttpManager.getInstance().getLineRecommend(this, TOKEN_GET_LINE_RECOMMEND);
    }

    /**
     * 请求活动列表
     */
    private void requestActivityFlow() {
        UrlHttpManager.getInstance().getActivityFlow(this, TOKEN_GET_ACTIVITY_FLOW);
    }


    private void queryToRecommend() {
        // Flips back to recommendation mode and shows the last built recommendResultList; it does
        // not send a request.
        isShowQueryResult ^= true;
        refreshRecommendUI();
    }


    /**
     * 处理错误信息
     */
    private void processErrorAndRefreshUI(BaseError baseError, int errorCode){
        // A NetworkError gets the no-network icon and message; anything else gets the generic
        // error. Both append the error code in brackets.
        if(baseError instanceof NetworkError){
            setErrorLayoutTextView(getResources().getString(R.string.default_nonetwork_str) + "[" + errorCode + "]");
            showNoNetworkLayout();
        } else{
            setErrorLayoutTextView(getResources().getString(R.string.default_error_str) + "[" + errorCode + "]");
            showErrorLayout();
        }

    }

    /**
     * 处理错误信息
     */
    private void processErrorAndRefreshUI(ResultData resultData){
        // Uses the server message when present, else the default error text, with the result code
        // in brackets in both cases.
        if(TextUtils.isEmpty(resultData.getMsg())){
            setErrorLayoutTextView(getResources().getString(R.string.default_error_str) + "[" + resultData.code + "]");
        } else{
            setErrorLayoutTextView(resultData.getMsg() + "[" + resultData.code + "]");
        }
        showErrorLayout();
    }

}
