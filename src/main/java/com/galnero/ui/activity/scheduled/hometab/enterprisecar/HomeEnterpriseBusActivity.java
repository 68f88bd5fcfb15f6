/*
 * Shows the signed-in user's enterprise shuttle page: a header with the company name, banner and
 * balance, then either one paged list of lines or a row of category tags tied to a pager of
 * per-category fragments. onCreate binds the views and, when logged in, asks for member info and
 * company info. The company response fills the header, stores enterpriseId, enterpriseName,
 * useNewMode and needShowLinesTitle, and on its first full load picks plain or category mode.
 * Plain mode chains a price request and a paged lines request into the RecommendAdapter, with
 * pageNum shared by refresh, load-more and error rollback. Category mode builds its tags and
 * fragments once and keeps autoTypesIndex in step between tag clicks and pager swipes.
 */
package com.galnero.ui.activity.scheduled.hometab.enterprisecar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.entity.LinesBeanSelf;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.linesubmit.SubmitLineActivity;
import com.galnero.ui.activity.scheduled.hometab.enterprisecar.businessdetail.MyBusinessInfoActivity;
import com.galnero.ui.activity.scheduled.hometab.parkcar.AutoTypeLinesFragment;
import com.galnero.ui.adapter.RecommendAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.NoScollViewPager;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.IFragmentPagerAdapter;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.GroupOneLineLayout;
import com.galnero.widget.parklinecharater.ParkLineCharaterView;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.http.api.MemberInfoApi;
import com.selrivex.passenger.http.api.MyFirmApi;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 企业班车列表
 */

public class HomeEnterpriseBusActivity extends BaseActivity {
    /**
     * Charter entry view; it is made visible and starts its animation only when the member-info
     * response sets charterEntranceShow.
     */
    private ParkLineCharaterView park_line_view;
    private View errorLayout;
    private TextView tvCompanyName, tvDesc;
    private RelativeLayout rlTopDetail;
    private ImageView my_logo;
    private NoScollViewPager viewPagerNoLogin;
    private LinearLayout ll_submit;
    private TextView tv_submit;
    private SmartRefreshLayout etp_refresh;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private LinearLayout ll_auto_type_layout;
    private ViewPager vp_type;
    private HorizontalScrollView scrollview;
    private GroupOneLineLayout group_layout;
    /**
     * Categories from the company config, set only when category mode is chosen; the tags, the
     * fragments and the tagWidth values used for scrolling all follow the order of this list.
     */
    private List<MyFirmApi.MyFirmBean.DataDTO.ConfigDTO.CommuteCategoriesBean> listAutoTypes;
    /**
     * One AutoTypeLinesFragment per category, filled once by initAutoVp; its being empty is how
     * the rest of the class tells that category mode has not been built yet.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Page states for showPageStateLayout: the not-logged-in or not-joined pager, the error
     * layout, the plain line list, and the category tags with their pager.
     */
    private static final int NO_LOGIN_NO_JOIN_ENTERPRISE = 0, API_ERROR = 1, SHOW_ALL_LINES = 2, SHOW_AUTO_LINES = 3;
    /**
     * Filled from the company response; while enterpriseId is empty the submit button refuses to
     * open the form, and the value is also part of the lines URL and of each fragment's arguments.
     */
    private String enterpriseId = "", enterpriseName = "";
    /**
     * pageNum is the page the plain list asks for next: reset to 1 on refresh, raised by load-more
     * and lowered again if that load fails. pageSize also decides whether the last page came back
     * full.
     */
    private int pageNum = 1, pageSize = 20;
    private int autoTypesIndex = 0;//当前选中的分类下标
    /**
     * True when the company config has no categories to show. It starts false, so before the first
     * company response a refresh takes the category branch and, with no fragments yet, only stops
     * the spinner.
     */
    private boolean isNormalType;
    private boolean isFirstOnResume = true;
    /**
     * Copied from config.lineNameShow and passed to each category fragment when it is created;
     * fragments already built keep the value they got.
     */
    private boolean needShowLinesTitle =true;
    /**
     * True only when styleTemplateType is exactly "1"; it selects item type 7 instead of 1 for
     * plain-list rows and is handed to each category fragment.
     */
    private boolean useNewMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_enterprise_bus);
        // Views must be bound before any request, because the callbacks write straight into them.
        // Without a login no request is made and the not-logged-in pager is shown.
        initPageView();
        if (UserInfo.hasLogin()) {
            judgeShowCharater();
            // needGetLinesType is true here because no line mode has been built yet.
            getCompanyInfo(true);
        } else {
            showPageStateLayout(NO_LOGIN_NO_JOIN_ENTERPRISE, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("我的企业班车列表", true);//友盟页面上报
        // The first onResume is skipped because onCreate has already requested company info. Later
        // resumes also build the line mode and category tabs while they have not been built yet;
        // otherwise only the header is refreshed.
        if (UserInfo.hasLogin() && !isFirstOnResume) {
            getCompanyInfo(!isNormalType && mFragments.isEmpty());
        }
        isFirstOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我的企业班车列表", false);//友盟页面上报
    }

    /**
     * 获取企业信息
     */
    private void getCompanyInfo(boolean needGetLinesType) {
        // Every request in this class sends the same three header name/value pairs from
        // HttpContext, indexed 0 to 2.
        OkGo.<MyFirmApi.MyFirmBean>get(HttpAddress.GET_COMPANY_INFO).tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<MyFirmApi.MyFirmBean>() {

                    @Override
                    public void onSuccess(Response<MyFirmApi.MyFirmBean> response) {
                        // A null body, a code other than "0", or an empty list or null first entry
                        // is treated like not belonging to an enterprise, so the not-joined pager
                        // is shown rather than the error layout; only a failed request reaches
                        // onError.
                        if (response.body() == null || !response.body().code.equals("0")
                                || response.body().data == null
                                || response.body().data.size() <= 0 || response.body().data.get(0) == null) {
                            showPageStateLayout(NO_LOGIN_NO_JOIN_ENTERPRISE, false);
                            return;
                        }
                        // Only the first company in the data list is used.
                        MyFirmApi.MyFirmBean.DataDTO dataBean = response.body().data.get(0);
                        tvCompanyName.setText(dataBean.name);
                        Glide.with(HomeEnterpriseBusActivity.this).load(dataBean.banner).error(R.mipmap.enterprise_bg).into(my_logo);
                        // Only the formatted balance is wrapped in a white font tag; Html.fromHtml
                        // turns it into styled text, while the label and the unit keep the
                        // TextView's own color.
                        String redStr = "<font color = '#FFFFFF'>" + StringUtil.getFormatCentPriceDealZero(dataBean.lastPayLimit) + "</font> 元";
                        tvDesc.setText(Html.fromHtml("可用余额:" + redStr));
                        // The click listener is replaced on each successful response, so it
                        // carries the latest company name; it checks the login at click time and
                        // sends a logged-out user to LoginActivity.
                        rlTopDetail.setOnClickListener(v -> {
                            if (UserInfo.hasLogin()) {
                                Intent intent = new Intent(HomeEnterpriseBusActivity.this, MyBusinessInfoActivity.class);
                                intent.putExtra("company_name", dataBean.name);
                                startActivity(intent);
                            } else {
                                LoginActivity.startThisActivity(HomeEnterpriseBusActivity.this);
                            }
                        });
                        enterpriseName = dataBean.name;
                        enterpriseId = dataBean.enterpriseId;
                        useNewMode = !Apputils.isEmpty(dataBean.styleTemplateType) && dataBean.styleTemplateType.equals("1");
                        // The submit-line entry is shown only when attendanceShow is 1.
                        ll_submit.setVisibility(dataBean.attendanceShow == 1 ? View.VISIBLE : View.GONE);

                        // With no config the previous needShowLinesTitle value is kept, starting
                        // from true.
                        if (dataBean.config!=null) {
                            needShowLinesTitle = dataBean.config.lineNameShow == 1;
                        }

                        // The choice between the plain list and category tabs is made only until it
                        // has been built once. After that, pull-to-refresh and resume pass false, so
                        // the earlier isNormalType and fragments stay in place even if the server's
                        // config changes.
                        if (needGetLinesType) {
                            if (dataBean.config != null) {
                                // Example: commuteCategoryShow 1 with three categories gives
                                // category mode; commuteCategoryShow 0, or a null or empty
                                // category list, gives the plain list.
                                isNormalType = dataBean.config.commuteCategoryShow == 0 || dataBean.config.commuteCategories == null
                                        || dataBean.config.commuteCategories.size() == 0;
                                if (isNormalType) {//普通模式
                                    ll_auto_type_layout.setVisibility(View.GONE);
                                    getAllLines(true);
                                } else {
                                    listAutoTypes = dataBean.config.commuteCategories;
                                    initAutoLineTypeGroup(0);
                                    initAutoVp();
                                    showPageStateLayout(SHOW_AUTO_LINES, true);
                                }
                            } else {
                                // Without a config no mode can be chosen, so the error layout is
                                // shown; isNormalType stays false and mFragments stays empty, so
                                // the next refresh asks for the line mode again.
                                showPageStateLayout(API_ERROR, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MyFirmApi.MyFirmBean> response) {
                        // A failed request shows the error layout, which keeps the refresh layout
                        // visible so pull-to-refresh can retry.
                        showPageStateLayout(API_ERROR, false);
                    }
                });
    }
    /**
     * Fetches member info with a dialog callback, stores the returned mobile through
     * UserInfo.refreshPhome, and reveals the charter entry only when charterEntranceShow is set;
     * any failure leaves the entry as it was.
     */
    private void judgeShowCharater() {
        /**
         * 是否显示包车入口
         */
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<MemberInfoApi.MemberBean>(this) {
                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {

                        if (response.body() != null && response.body().code.equals("0")
                                && response.body().data != null) {
                            UserInfo.refreshPhome(response.body().data.mobile);
                            if (response.body().data.charterEntranceShow) {
                                park_line_view.setVisibility(View.VISIBLE);
                                park_line_view.judgeShowAnim();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MemberInfoApi.MemberBean> response) {
                    }
                });
    }
    /**
     * 获取全部线路（无分类）
     */
    private void getAllLines(boolean isRefresh) {
        //判断现在是否是活动时间段
        OkGo.<ActivityShiftPriceBean>get(HttpAddress.ACTIVITY_SHIFT_PRICE).tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<ActivityShiftPriceBean>() {

                    @Override
                    public void onSuccess(Response<ActivityShiftPriceBean> response) {
                        // A bad price response is passed to this callback's own onError, so it
                        // ends in showLinesError like a network failure and the lines request is
                        // never sent.
                        if (response == null || response.body() == null
                                || !response.body().code.equals("0")) {
                            onError(response);
                            return;
                        }
                        // The price data is stored in a static field of ActivityShiftPriceUtils,
                        // and the lines request is sent only after it has been set.
                        ActivityShiftPriceUtils.activityShiftPriceBean = response.body().data;
                        // pageNum is reset here, after the price check, so a refresh always asks
                        // for page 1 while load-more keeps the value that refreshPageData already
                        // raised.
                        if (isRefresh) {
                            pageNum = 1;
                        }
                        OkGo.<LinesBeanSelf>get(HttpAddress.HOST_BASE_NEW + "/enterprise/" + enterpriseId + "/lines/separate").tag(this)
                                .params("pageNum", String.valueOf(pageNum))
                                .params("pageSize", String.valueOf(pageSize))
                                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                                .execute(new DialogCallback<LinesBeanSelf>(HomeEnterpriseBusActivity.this) {
                                    @Override
                                    public void onSuccess(Response<LinesBeanSelf> response) {
                                        // The spinners stop on every lines response, good or bad,
                                        // before the body is checked.
                                        stopRefresh();
                                        if (response.body() == null || !response.body().code.equals("0")) {
                                            showLinesError(isRefresh);
                                            return;
                                        }
                                        if (response.body().data != null && response.body().data.rows != null && response.body().data.rows.size() > 0) {
                                            for (int i = 0; i < response.body().data.rows.size(); i++) {
                                                // Each row gets the item type the adapter renders it
                                                // with: 7 in the new style, 1 otherwise.
                                                response.body().data.rows.get(i).itemType = useNewMode ? 7 : 1;
                                            }
                                        }
                                        // Null data or rows count as an empty final page.
                                        // Otherwise the third argument is true when the page came
                                        // back short: 13 rows with pageSize 20 gives true, exactly
                                        // 20 gives false.
                                        if (response.body().data == null || response.body().data.rows == null) {
                                            adapter.refreshList(isRefresh, new ArrayList<>(), true);
                                        } else {
                                            adapter.refreshList(isRefresh, response.body().data.rows, !(response.body().data.rows.size() >= pageSize));
                                        }
                                        // hasData reflects the adapter after the merge, so a
                                        // refresh that returns no rows shows the error layout in
                                        // place of the list.
                                        showPageStateLayout(SHOW_ALL_LINES, adapter.hasData());
                                    }

                                    @Override
                                    public void onError(Response<LinesBeanSelf> response) {
                                        showLinesError(isRefresh);
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<ActivityShiftPriceBean> response) {
                        showLinesError(isRefresh);
                    }
                });

    }

    /**
     * A failed price or lines load shows the error layout; a failed load-more gives its page back.
     */
    private void showLinesError(boolean isRefresh) {
        if (!isRefresh) {
            // Example: load-more raised pageNum from 2 to 3; if page 3 fails it goes back to 2, so
            // the next load-more asks for page 3 again.
            pageNum = pageNum - 1;
        }
        stopRefresh();
        showPageStateLayout(API_ERROR, false);
    }

    /**
     * Finishes both the refresh and the load-more animation, whichever one is running, so callers
     * need not track which gesture started the load.
     */
    private void stopRefresh() {
        if (etp_refresh != null) {
            etp_refresh.finishRefresh();//传入false表示刷新失败
            etp_refresh.finishLoadMore();//传入false表示加载失败
        }
    }

    private void initPageView() {
        ((TextView)(findViewById(R.id.tv_title))).setText("企业班车");
        park_line_view = findViewById(R.id.park_line_view);
        errorLayout = findViewById(R.id.errorLayout);
        rlTopDetail = findViewById(R.id.rlTopDetail);
        tvDesc = findViewById(R.id.tvDesc);
        my_logo = findViewById(R.id.my_logo);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        viewPagerNoLogin = findViewById(R.id.viewPager);
        // This pager holds the not-logged-in or not-joined content; its adapter is refreshed each
        // time that state is shown.
        viewPagerNoLogin.setOffscreenPageLimit(1);
        viewPagerNoLogin.setAdapter(new IFragmentPagerAdapter(getSupportFragmentManager()));

        ll_submit = findViewById(R.id.ll_submit);
        tv_submit = findViewById(R.id.tv_submit);
        etp_refresh = (SmartRefreshLayout) findViewById(R.id.etp_refresh);
        etp_refresh.setRefreshHeader(new ClassicsHeader(this));
        etp_refresh.setRefreshFooter(new ClassicsFooter(this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled only by getAllLines through refreshList.
        adapter = new RecommendAdapter(HomeEnterpriseBusActivity.this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        ll_auto_type_layout = (LinearLayout) findViewById(R.id.ll_auto_type_layout);
        vp_type = findViewById(R.id.vp_type);
        scrollview = findViewById(R.id.scrollview);
        group_layout = findViewById(R.id.group_layout);
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Blocks the form until a company response has set enterpriseId, since the form
                // receives it as an extra.
                if (Apputils.isEmpty(enterpriseId)) {
                    ToastUtils.show("网络异常，暂未获取到企业信息");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(HomeEnterpriseBusActivity.this, SubmitLineActivity.class);
                intent.putExtra("enterpriseId", enterpriseId);
                intent.putExtra("enterpriseName", enterpriseName);
                startActivity(intent);
            }
        });
        // Both gestures go through refreshPageData, which drives either the plain list or the
        // selected category fragment.
        etp_refresh.setOnRefreshListener(refreshLayout -> refreshPageData(true));
        etp_refresh.setOnLoadMoreListener(refreshLayout -> refreshPageData(false));
    }

    /**
     * A refresh always re-fetches the header, and also the line mode while it has not been built
     * yet. In category mode, this
     * layout's own spinner stops at once and the selected fragment does the actual refresh or
     * load-more.
     */
    private void refreshPageData(boolean isRefresh) {
        if (isRefresh) {
            getCompanyInfo(!isNormalType && mFragments.isEmpty());
        }
        if (isNormalType) {//全部线路
            if (!isRefresh) {
                // Load-more raises pageNum before the request; showLinesError lowers it again if
                // the request fails.
                pageNum = pageNum + 1;
            }
            getAllLines(isRefresh);
        } else {//自助分类线路
            stopRefresh();
            // The bound check covers category mode not yet built; the selected fragment is driven
            // with its own refreshLayout.
            if (autoTypesIndex < mFragments.size()) {
                if (isRefresh) {
                    ((AutoTypeLinesFragment) mFragments.get(autoTypesIndex)).onRefresh(((AutoTypeLinesFragment) mFragments.get(autoTypesIndex)).refreshLayout);
                } else {
                    ((AutoTypeLinesFragment) mFragments.get(autoTypesIndex)).onLoadMore(((AutoTypeLinesFragment) mFragments.get(autoTypesIndex)).refreshLayout);
                }
            }
        }
    }

    /**
     * hasData matters only for SHOW_ALL_LINES, where it chooses between the list and the error
     * layout. The not-joined state hides the whole refresh layout instead of setting its children.
     */
    public void showPageStateLayout(int type, boolean hasData) {
        if (type == NO_LOGIN_NO_JOIN_ENTERPRISE) {
            viewPagerNoLogin.setVisibility(View.VISIBLE);
            if (viewPagerNoLogin.getAdapter() != null) {
                ((IFragmentPagerAdapter) viewPagerNoLogin.getAdapter()).refreshPage();
            }
            etp_refresh.setVisibility(View.GONE);
        } else if (type == API_ERROR) {
            viewPagerNoLogin.setVisibility(View.GONE);
            etp_refresh.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ll_auto_type_layout.setVisibility(View.GONE);
        } else if (type == SHOW_ALL_LINES) {
            viewPagerNoLogin.setVisibility(View.GONE);
            etp_refresh.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            ll_auto_type_layout.setVisibility(View.GONE);
        } else if (type == SHOW_AUTO_LINES) {
            viewPagerNoLogin.setVisibility(View.GONE);
            etp_refresh.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ll_auto_type_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initAutoLineTypeGroup(int clickTagWidth) {
        // All tags are removed and rebuilt on every call, so only the tag at autoTypesIndex gets
        // the bold green selected look.
        if (group_layout.getChildCount() > 0) {//当重新选择自助分类时，我们需要移除已经选择的父类
            group_layout.removeAllViews();
        }
        TextView tagButton = null;
        ViewGroup.LayoutParams layoutParams;
        for (int i = 0; i < listAutoTypes.size(); i++) {
            tagButton = new TextView(this);
            tagButton.setText(listAutoTypes.get(i).categoryName);
            tagButton.setGravity(Gravity.CENTER);
            boolean isCheck = autoTypesIndex == i;
            tagButton.getPaint().setFakeBoldText(isCheck);//设置是否加粗立体
            tagButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tagButton.setTextColor(Color.parseColor(isCheck ? "#25B94A" : "#000000"));
            tagButton.setBackground(getResources().getDrawable(isCheck ? R.drawable.shape_8_stroke_25b94a_solid_ffffff : R.drawable.shape_8_conrner_ffffff));
            tagButton.setPadding(DensityUtil.dip2px(14f), 0, DensityUtil.dip2px(14f), 0);
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(33f));
            group_layout.addView(tagButton, layoutParams);
            // tagWidth is the measured text width plus 28dp, matching the 14dp padding on each
            // side; the click and page-change handlers sum these widths to find the scroll offset.
            listAutoTypes.get(i).tagWidth = tagButton.getPaint().measureText((listAutoTypes.get(i).categoryName))
                    + DensityUtil.dip2px(28f);
            int finalI = i;
            tagButton.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    autoTypesIndex = finalI;
                    float width = 0;
                    // Example on a 3x screen, where 10dp is 30px: with tag widths of 120 and
                    // 150px, choosing the third tag sums (120+30)+(150+30) = 330, so the rebuilt
                    // row is scrolled 330px to bring that tag to the left edge.
                    for (int j = 0; j < finalI; j++) {
                        width += (listAutoTypes.get(j).tagWidth + DensityUtil.dip2px(10f));
                    }
                    initAutoLineTypeGroup((int) width);
                    // When this changes the page, the pager's listener selects the same index
                    // again, rebuilds the tags and loads that category's lines.
                    vp_type.setCurrentItem(autoTypesIndex);
                }
            });
        }
        // The offset is in px and is applied after the row has been rebuilt; the first build
        // passes 0.
        scrollview.scrollTo(clickTagWidth, 0);
    }


    private void initAutoVp() {
        // Runs only while no fragments exist, so the pager and its listener are set up once and
        // each category keeps a single fragment.
        if (mFragments.size() == 0) {
            for (int i = 0; i < listAutoTypes.size(); i++) {
                // Each fragment gets its category id and the current enterpriseId,
                // needShowLinesTitle and useNewMode; later header refreshes do not reach fragments
                // already made.
                mFragments.add(AutoTypeLinesFragment.newInstance(listAutoTypes.get(i).categoryId, false,enterpriseId,needShowLinesTitle,useNewMode));
            }
            OrderListFragmentStateAdapter listFragmentStateAdapter = new OrderListFragmentStateAdapter(getSupportFragmentManager(), mFragments);
            vp_type.setAdapter(listFragmentStateAdapter);
            vp_type.setCurrentItem(autoTypesIndex);
            // The offscreen limit equals the category count, so every category fragment is kept
            // once it has been created.
            vp_type.setOffscreenPageLimit(mFragments.size());
            vp_type.setOnPageChangeListener(new MyPageListener() {
                @Override
                public void onPageSelect(int position) {
                    autoTypesIndex = position;
                    float width = 0;
                    for (int j = 0; j < autoTypesIndex; j++) {
                        // Same offset sum as a tag click, but with 9.7dp instead of 10dp added per
                        // tag.
                        width += (listAutoTypes.get(j).tagWidth + DensityUtil.dip2px(9.7f));
                    }
                    initAutoLineTypeGroup((int) width);
                    if (mFragments != null && mFragments.size() > 0 && autoTypesIndex < mFragments.size()) {
                        ((AutoTypeLinesFragment)mFragments.get(autoTypesIndex)).getAutoTypeLines(true);
                    }
                }
            });
            // The listener is attached after setCurrentItem, so the starting page is not reported
            // to it; the first category's lines are requested directly here instead.
            if (mFragments != null && mFragments.size() > 0) {
                ((AutoTypeLinesFragment)mFragments.get(0)).getAutoTypeLines(true);
            }
        }
    }

}
