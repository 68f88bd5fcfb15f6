/*
 * Shows a company's shuttle timetable for the competition entry passed in the launching intent.
 * onCreate reads that entry and binds the views, then getEnterPriseInfo fetches the company's
 * config and picks one of two modes. In the flat mode getAllLines pages rows into a ParkLinAdapter
 * under a SmartRefreshLayout. In the category mode a tab strip and a ViewPager of
 * AutoTypeLinesFragment pages are built. refreshPageData sends pull-to-refresh and load-more to
 * whichever mode is active, showPageStateLayout switches the visible layouts, and a rule dialog
 * pops up by itself only the first time while the class stays loaded.
 */
package com.galnero.ui.activity.competition;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.EnterPriseLinesDetailsBean;
import com.galnero.entity.LinesBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.hometab.parkcar.AutoTypeLinesFragment;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.dialog.ScRuleDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.widget.GroupOneLineLayout;
import com.galnero.widget.floaticon.FloatRuleView;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;
import com.selrivex.passenger.adapter.ParkLinAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：赛超线路时刻表
 */
public class CompetitionLineActivity extends AppCompatActivity {
    /**
     * State codes passed to showPageStateLayout; each one selects which of the list, empty view
     * and category layout are visible.
     */
    private static final int API_ERROR = 0x01;
    private static final int SHOW_ALL_LINES = 0x2;
    private static final int SHOW_AUTO_LINES = 0x03;
    /**
     * Static, so once set by onWindowFocusChanged it stays true for later instances of this
     * activity and the rule dialog no longer auto-opens.
     */
    private static boolean hasAutoShowRule;
    /**
     * Kept as a Context for the lambdas and callbacks below, where this would refer to the inner
     * object.
     */
    private AppCompatActivity activity;
    /**
     * Sent as pageSize and also compared with the returned row count to detect the last page.
     */
    private int PAGE_SIZE = 10;
    private FloatRuleView float_rule;
    private TextView errorTextView;
    private LinearLayout noDataLayout;
    private SmartRefreshLayout mSwipe;
    private ParkLinAdapter mAdapter;
    /**
     * Read from the intent extras in onCreate; its enterpriseId is built into every request URL,
     * and its banner and rule URLs drive the optional views.
     */
    private CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO dataBean;
    private ImageView img_banner;
    private RecyclerView rvParkLin;
    private FrameLayout flShare;
    private TextView tvTitle;
    private ViewPager vp_type;
    private HorizontalScrollView scrollview;
    private GroupOneLineLayout group_layout;
    /**
     * Selected category position, shared by the tab strip, the ViewPager and refreshPageData so
     * that all three act on the same category.
     */
    private int autoTypesIndex = 0;
    /**
     * Categories from the config response; each item's tagWidth is filled in while the tabs are
     * built and later summed to compute scroll offsets.
     */
    private List<EnterPriseLinesDetailsBean.DataDTO.ConfigDTO.CommuteCategoriesBean> listAutoTypes;
    private LinearLayout ll_auto_type_layout;
    private final PageInfo pageInfo = new PageInfo();
    /**
     * One fragment per category, created only once by initAutoVp.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * False until the config arrives, so a refresh before then takes the category branch of
     * refreshPageData and does nothing, because mFragments is still empty.
     */
    private boolean isNormalType;
    /**
     * Taken from config.lineNameShow and passed to each category fragment.
     */
    private boolean needShowLinesTitle = true;
    /**
     * Set from styleTemplateType and passed to both the adapter and the category fragments.
     */
    private boolean useNewMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_competition_line);


        // Expects the extras bundle that start() builds under the key "bean"; the later requests
        // dereference this bean without a null check.
        dataBean = (CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO) getIntent().getExtras().getSerializable("bean");

        ((ImageView) findViewById(R.id.noDataImageView)).setImageResource(R.mipmap.img_no_login_bg);
        ((TextView) findViewById(R.id.noDataTextView)).setText("暂无班次数据");
        tvTitle = findViewById(R.id.tv_title);
        vp_type = findViewById(R.id.vp_type);
        img_banner = findViewById(R.id.img_banner);
        group_layout = findViewById(R.id.group_layout);
        scrollview = findViewById(R.id.scrollview);
        ll_auto_type_layout = findViewById(R.id.ll_auto_type_layout);
        mSwipe = findViewById(R.id.swipeLayout);
        rvParkLin = findViewById(R.id.rv_parklin);
        noDataLayout = findViewById(R.id.noDataLayout);
        // This is the same view as noDataTextView above, so error messages and the "no data" text
        // share one label.
        errorTextView = findViewById(R.id.noDataTextView);
        float_rule = findViewById(R.id.float_rule);


        // Both refresh and load-more are enabled; their listeners are attached in initClick and
        // routed through refreshPageData.
        rvParkLin.setLayoutManager(new LinearLayoutManager(activity));
        mSwipe.setRefreshHeader(new ClassicsHeader(this));
        mSwipe.setRefreshFooter(new ClassicsFooter(this));
        mSwipe.setEnableRefresh(true);
        mSwipe.setEnableLoadMore(true);


        flShare = findViewById(R.id.flShare);
        // The share frame is hidden but keeps its space in the layout.
        flShare.setVisibility(View.INVISIBLE);

        // The banner is made visible only when a banner URL is present; otherwise it keeps the
        // visibility set in the layout.
        if (dataBean != null && !Apputils.isEmpty(dataBean.banner)) {
            img_banner.setVisibility(VISIBLE);
            Glide.with(getApplicationContext()).load(dataBean.banner).into(img_banner);
        }

        // Listeners are attached before the config request, but mAdapter stays null until
        // getEnterPriseInfo succeeds.
        initClick();
        getEnterPriseInfo();
    }


    private void initClick() {
        findViewById(R.id.iv_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        // Pull-down passes true, which resets paging; pull-up passes false, which advances to the
        // next page.
        mSwipe.setOnRefreshListener(refreshLayout -> {
            refreshPageData(true);
        });

        mSwipe.setOnLoadMoreListener(refreshLayout -> {
            refreshPageData(false);
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the current mode with the existing dataBean; the new intent's extras are not
        // read.
        refreshPageData(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed only while the face-registration guide popup is showing; dismissing
            // it also clears the adapter's static references, so the next back press falls through
            // to the default handling.
            if (ParkLinAdapter.faceCheckGuidePop != null && ParkLinAdapter.popFaceCheckGuide != null && ParkLinAdapter.popFaceCheckGuide.isShowing()) {
                //点击物理返回，消失人脸注册引导页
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


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the floating rule icon and its click callback are set again
        // each time, while the automatic dialog is guarded by the static flag.
        if (hasFocus) {
            if (dataBean != null && !Apputils.isEmpty(dataBean.ruleIconUrl, dataBean.ruleContentUrl)) {
                if (!hasAutoShowRule) {
                    hasAutoShowRule = true;
                    // 自动弹出规则弹窗
                    new Handler().postDelayed(() -> {
                        if (isFinishing() || isDestroyed()) {
                            // 界面销毁时不弹窗
                        } else {
                            showRulePop(dataBean.ruleContentUrl);
                        }
                    }, 500);
                }
                float_rule.showFloatView(dataBean.ruleIconUrl);
                float_rule.setClickCallBack(() -> {
                    showRulePop(dataBean.ruleContentUrl);
                });
            }
        }
    }


    /**
     * 规则弹窗
     */
    private void showRulePop(String ruleContentUrl) {
        // The dialog is shown before its window attributes are changed; then the width is set to
        // match parent and 50 px of padding is added on each side.
        ScRuleDialog dialog = new ScRuleDialog(this);
        dialog.show();
        dialog.setRuleContentUrl(ruleContentUrl);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(50, 0, 50, 0);
        window.setAttributes(lp);
    }


    /**
     * 【赛超】根据企业ID 查询配置信息和班次信息
     */
    private void getEnterPriseInfo() {
        // Fetches the company config by appending enterpriseId to the address; the same three
        // header name/value pairs are added to every request in this class.
        OkGo.<EnterPriseLinesDetailsBean>get(HttpAddress.GET_ENTERPRISE_DETAILS_INFO + dataBean.enterpriseId)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<EnterPriseLinesDetailsBean>() {
                    @Override
                    public void onSuccess(Response<EnterPriseLinesDetailsBean> response) {
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            //根据样式模板类型判断是否使用新样式
                            useNewMode = !Apputils.isEmpty(response.body().data.styleTemplateType) && response.body().data.styleTemplateType.equals("1");
                            // The adapter is created only here, so getAllLines and refreshPageData
                            // depend on this response having succeeded first.
                            mAdapter = new ParkLinAdapter(useNewMode);
                            mAdapter.setAnimationEnable(false);
                            rvParkLin.setAdapter(mAdapter);
                            //滑到底部时自动加载更多
                            mAdapter.getLoadMoreModule().setAutoLoadMore(true);
                            //数据不足一屏时不加载更多
                            mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

                            if (response.body().data.config != null) {
                                tvTitle.setText(response.body().data.config.headerTitle);

                                // INVISIBLE rather than GONE keeps the title's space when
                                // headerTitleShow is not 1.
                                tvTitle.setVisibility(response.body().data.config.headerTitleShow == 1 ? View.VISIBLE : View.INVISIBLE);

                                needShowLinesTitle = response.body().data.config.lineNameShow == 1;

                                //未开启分类或无分类时按常规班次展示
                                isNormalType = response.body().data.config.commuteCategoryShow == 0
                                        || response.body().data.config.commuteCategories == null
                                        || response.body().data.config.commuteCategories.size() == 0;

                                if (isNormalType) {
                                    ll_auto_type_layout.setVisibility(GONE);
                                    getAllLines(true);
                                } else {
                                    listAutoTypes = response.body().data.config.commuteCategories;
                                    // Starts the tab strip scrolled to 0, with tab autoTypesIndex
                                    // (initially 0) highlighted.
                                    initAutoLineTypeGroup(0);
                                    initAutoVp();
                                    showPageStateLayout(SHOW_AUTO_LINES, true);
                                }
                            } else {
                                showPageStateLayout(API_ERROR, false);
                            }
                        } else {
                            showPageStateLayout(API_ERROR, false);
                            // The message is set after showPageStateLayout, because that method
                            // resets this label to the default "no data" text.
                            errorTextView.setText(!TextUtils.isEmpty(response.body().message) ?
                                    response.body().message : getResources().getString(R.string.default_error_str));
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
     * 获取所有班次数据
     */
    private void getAllLines(boolean isRefresh) {
        // A refresh restarts at page 1; a load-more relies on refreshPageData having already
        // advanced pageIndex.
        if (isRefresh) {
            pageInfo.reset();
        }
        OkGo.<LinesBean>get(HttpAddress.HOST_BASE_NEW + "/enterprise/" + dataBean.enterpriseId + "/lines/separate")
                .tag(this)
                .params("pageNum", String.valueOf(pageInfo.pageIndex))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<LinesBean>(this) {
                    @Override
                    public void onSuccess(Response<LinesBean> response) {
                        // Both spinners are stopped regardless of the result, so whichever gesture
                        // started the request ends.
                        mSwipe.finishRefresh();
                        mSwipe.finishLoadMore();
                        if (response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data.rows != null && response.body().data.rows.size() > 0) {
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                List<LinesBean.DataDTO.RowsDTO> newRows = response.body().data.rows;

                                if (isRefresh && ListUtils.isEmpty(newRows)) {
                                    showPageStateLayout(SHOW_ALL_LINES, false);
                                    return;
                                }

                                // isRefresh is passed through so the adapter receives both the
                                // rows and whether this call was a refresh.
                                mAdapter.addDate(isRefresh, newRows);

                                // With PAGE_SIZE 10, a page of 7 rows marks the end of the list; a
                                // full page of 10 leaves load-more open for page pageIndex+1.
                                if (newRows.size() < PAGE_SIZE) {
                                    mAdapter.getLoadMoreModule().loadMoreEnd();
                                } else {
                                    mAdapter.getLoadMoreModule().loadMoreComplete();
                                }

                                //item 的点击事件
                                mAdapter.setOnItemClickListener((adapter, view, position) -> {
                                    LineDetailActivity.startActivity(activity,
                                            mAdapter.getData().get(position).lineCode,
                                            mAdapter.getData().get(position).id,
                                            null,
                                            true,
                                            dataBean.buyPageNewStyle);
                                });

                            } else {
                                // An empty first page clears any rows left from earlier, so the
                                // empty view can be shown.
                                if (isRefresh && mAdapter != null) {
                                    mAdapter.getData().clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                //本页无数据且列表已有数据时，显示无更多数据
                                if (mAdapter == null || mAdapter.getItemCount() > 0) {
                                    mAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            }
                            // The list is shown only when the adapter holds at least one row;
                            // otherwise the empty view is shown.
                            showPageStateLayout(SHOW_ALL_LINES, mAdapter != null && mAdapter.getData().size() > 0);
                        } else {
                            ToastUtils.show(response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<LinesBean> response) {
                        // Load-more is re-enabled before being marked failed, because
                        // refreshPageData turned it off before the request.
                        showPageStateLayout(API_ERROR, false);
                        ToastUtils.show("网络错误");
                        mSwipe.finishRefresh();
                        mSwipe.finishLoadMore();
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }


    /**
     * 启动线路页面
     */
    public static void start(Context context, CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO dataBean) {
        // Packs the config bean as a Serializable under "bean", the key that onCreate reads back.
        Intent intent = new Intent(context, CompetitionLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", dataBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void refreshPageData(boolean isRefresh) {
        if (isNormalType) {//常规班次
            // Load-more moves from page 1 to 2 before the request; pull-to-refresh leaves the
            // index for getAllLines to reset.
            if (!isRefresh) {
                pageInfo.nextPage();
            }
            if (mAdapter != null) {
                // Adapter load-more is disabled while a request is in flight; the getAllLines
                // callbacks turn it back on.
                mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            }
            getAllLines(isRefresh);
        } else {//按类别划分班次
            // Category mode forwards the gesture to the selected fragment, handing it that
            // fragment's own refreshLayout.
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
     * 列表页面状态展示
     */
    private void showPageStateLayout(int state, boolean hasLines) {
        ((TextView) findViewById(R.id.noDataTextView)).setText("暂无班次数据");
        // An API error keeps the refresh container visible with the empty view, so the user can
        // pull down to retry.
        if (state == API_ERROR) {
            mSwipe.setVisibility(VISIBLE);
            rvParkLin.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
            ll_auto_type_layout.setVisibility(GONE);
        } else if (state == SHOW_ALL_LINES) {
            mSwipe.setVisibility(VISIBLE);
            rvParkLin.setVisibility(hasLines ? VISIBLE : GONE);
            noDataLayout.setVisibility(hasLines ? GONE : VISIBLE);
            ll_auto_type_layout.setVisibility(GONE);
        } else if (state == SHOW_AUTO_LINES) {
            // Category mode hides the whole flat-list container; the fragments show their own
            // lists.
            mSwipe.setVisibility(GONE);
            rvParkLin.setVisibility(GONE);
            noDataLayout.setVisibility(GONE);
            ll_auto_type_layout.setVisibility(VISIBLE);
        }
    }

    /**
     * 电子班次按类别分类-左右滑动tab按钮
     */
    private void initAutoLineTypeGroup(int distance) {
        // The tabs are rebuilt from scratch on every selection so that only the tab at
        // autoTypesIndex is bold, green and outlined.
        if (group_layout.getChildCount() > 0) {
            group_layout.removeAllViews();
        }

        for (int i = 0; i < listAutoTypes.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(listAutoTypes.get(i).categoryName);
            textView.setGravity(Gravity.CENTER);
            boolean isSelected = autoTypesIndex == i;
            textView.getPaint().setFakeBoldText(isSelected);//加粗
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);//设置dp字体大小
            textView.setTextColor(Color.parseColor(isSelected ? "#25B94A" : "#000000"));//设置字体颜色
            textView.setBackground(getResources().getDrawable(isSelected ? R.drawable.shape_8_stroke_25b94a_solid_ffffff : R.drawable.shape_8_conrner_ffffff));
            textView.setPadding(DensityUtil.dip2px(14), 0, DensityUtil.dip2px(14), 0);
            group_layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(33)));
            // The width is cached as text width plus 28 dp, which covers the 14 dp padding on each
            // side, for the offset sums below.
            listAutoTypes.get(i).tagWidth = textView.getPaint().measureText(listAutoTypes.get(i).categoryName) + DensityUtil.dip2px(28);
            int finalI = i;
            textView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    autoTypesIndex = finalI;
                    float margin = 0;
                    for (int j = 0; j < finalI; j++) {
                        // The scroll offset is the sum of the widths of the preceding tabs plus a
                        // 10 dp gap after each one; for example, with widths of 80 and 60 px and a
                        // 30 px gap, tapping the third tab gives 80+30+60+30 = 170.
                        margin = margin + listAutoTypes.get(j).tagWidth + DensityUtil.dip2px(10);
                    }
                    initAutoLineTypeGroup((int) margin);
                    // Keeps the pager in step with the tab that was tapped.
                    vp_type.setCurrentItem(autoTypesIndex);
                }
            });
        }
        // Runs after all tabs are added, so the requested offset scrolls to the selected tab.
        scrollview.scrollTo(distance, 0);
    }


    /**
     * 初始化viewPager
     */
    private void initAutoVp() {
        // Builds the fragments and the pager only once; later calls leave the existing pages in
        // place.
        if (mFragments.size() == 0) {
            for (int i = 0; i < listAutoTypes.size(); i++) {
                mFragments.add(AutoTypeLinesFragment.newInstance(listAutoTypes.get(i).categoryId, true, dataBean.enterpriseId, needShowLinesTitle, useNewMode));
            }
            OrderListFragmentStateAdapter mAdapter = new OrderListFragmentStateAdapter(getSupportFragmentManager(), mFragments);
            vp_type.setAdapter(mAdapter);
            vp_type.setCurrentItem(autoTypesIndex);
            // The offscreen limit equals the page count, so every category fragment is kept alive
            // as the user swipes.
            vp_type.setOffscreenPageLimit(mFragments.size());
            vp_type.setOnPageChangeListener(new MyPageListener() {
                @Override
                public void onPageSelect(int position) {
                    autoTypesIndex = position;
                    float margin = 0;
                    for (int j = 0; j < autoTypesIndex; j++) {
                        // The gap added here is 9.7 dp, where the tab click uses 10 dp.
                        margin = margin + listAutoTypes.get(j).tagWidth + DensityUtil.dip2px(9.7f);
                    }
                    initAutoLineTypeGroup((int) margin);

                    // Every page selection reloads the chosen category from its first page.
                    if (mFragments != null && mFragments.size() > 0 && autoTypesIndex < mFragments.size()) {
                        ((AutoTypeLinesFragment) mFragments.get(autoTypesIndex)).getAutoTypeLines(true);
                    }
                }
            });
            // The listener is attached after setCurrentItem, so the first category's data is
            // requested here directly.
            if (mFragments != null && mFragments.size() > 0) {
                ((AutoTypeLinesFragment) mFragments.get(0)).getAutoTypeLines(true);
            }
        }
    }

    /**
     * Holds the 1-based page number for the flat list; it is reset on refresh and advanced on
     * load-more.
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
