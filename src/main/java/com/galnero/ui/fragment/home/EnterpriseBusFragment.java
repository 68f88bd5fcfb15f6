package com.galnero.ui.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.galnero.GApp;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.entity.RecommendInfo;
import com.galnero.event.LoginEvent;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.error.NetworkError;
import com.galnero.network.parser.CompanyLinesParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.adapter.RecommendListAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.base.BaseFragment_v2;
import com.galnero.ui.fragment.HomeFragment;
import com.galnero.ui.fragment.enterprise.EnterpriseFragment4;
import com.galnero.ui.view.VerticalViewPager;
import com.galnero.utils.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.activity.CompanyListActivity;
import com.selrivex.passenger.activity.MyFirmActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterpriseBusFragment extends BaseFragment_v2 implements UrlHttpListener<String>, View.OnClickListener {

    private static final int TOKEN_GET_COMPANY_LINES_INFO = 1;
    private View view;
    private SmartRefreshLayout etp_refresh;
    private ListView listView;
    private View loadingLayout;
    private View errorLayout;
    private VerticalViewPager viewPager;
    private View noTripLayout;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private RecommendListAdapter adapter;
    private AnimationDrawable loadingAnim;
    private View footerView;
    private EnterpriseReceiver enterpriseReceiver;
    private boolean isNeedToUpdateRecommendLines = false;
    private List<RecommendInfo> resultList;
    private boolean isGetData = false;
    private LinearLayout llDetail;
    private RelativeLayout rlTopDetail;
    private TextView tvCompanyName;
    private ImageView myLogo;
    private TextView tvDesc;
    private ImageView ivIcon;
    private TextView errorTextView;
    private TextView tvNoTripDesc;
    private ImageView ivNoTripIcon;
    private ImageView loadingImageView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        EventBus.getDefault().register(this);
        enterpriseReceiver = new EnterpriseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Global.RECEIVER_ACTION_NOTIFY_ENTERPRISE_BUS);
        mContext.registerReceiver(enterpriseReceiver, filter);
        view = inflater.inflate(R.layout.fragment_enterprise_bus, container, false);
        initFooterView();
        findView();
        return view;
    }

    private void initFooterView() {
        footerView = View.inflate(mContext, R.layout.include_recommend_footer_view, null);
    }

    private void findView() {
        etp_refresh = (SmartRefreshLayout) view.findViewById(R.id.etp_refresh);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        noTripLayout = view.findViewById(R.id.noTripLayout);
        viewPager = view.findViewById(R.id.viewPager);
        llDetail = view.findViewById(R.id.llDetail);
        rlTopDetail = view.findViewById(R.id.rlTopDetail);
        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        myLogo = view.findViewById(R.id.my_logo);
        tvDesc = view.findViewById(R.id.tvDesc);
        listView = view.findViewById(R.id.listView);
        tvNoTripDesc = noTripLayout.findViewById(R.id.tvNoTripDesc);
        ivNoTripIcon = noTripLayout.findViewById(R.id.ivNoTripIcon);
        loadingImageView = loadingLayout.findViewById(R.id.loadingImageView);
        loadingAnim = (AnimationDrawable) loadingImageView.getDrawable();
        ivIcon = errorLayout.findViewById(R.id.ivIcon);
        errorTextView = errorLayout.findViewById(R.id.errorTextView);
        errorLayout.findViewById(R.id.retryBtn).setOnClickListener(this);
        noTripLayout.findViewById(R.id.tvBuyTicket).setOnClickListener(this);
        initFragmentList();
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

        });
        adapter = new RecommendListAdapter(mContext, null);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position + 1 > adapter.getCount()) {
                return;
            }
            RecommendInfo item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (item.itemType == 1) {// 普通线路
                LineDetailActivity.startThisActivity(mContext, item.lineCode, null, true);
            } else if (item.itemType == 0) {// 列名(常用专线)
            } else if (item.itemType == 6) {// 查看更多企业
                if (item.isHasMoreEnterprise) {
                    startActivity(new Intent(getActivity(), CompanyListActivity.class));
                }
            }
        });

        /**
         * 刷新
         * */
        etp_refresh.setRefreshHeader(new ClassicsHeader(requireActivity()));
        etp_refresh.setOnRefreshListener(refreshLayout -> {
            requestGetCompanyLinesInfo();
            refreshLayout.finishRefresh(true);
        });
    }

    private void initFragmentList() {
        EnterpriseFragment4 fragment4 = new EnterpriseFragment4();
        fragmentList.add(fragment4);
    }

    @Override
    protected void initData() {
        tvNoTripDesc.setText(getResources().getString(R.string.enterprise_no_trip_desc));
        if (GApp.instance().getUserInfo() == null) {
            showPublicity();
        } else {
            requestGetCompanyLinesInfo();
        }
    }

    @Override
    public void onSuccess(ResultData resultData, int requestCode, int tokenId) {
        switch (tokenId) {
            case TOKEN_GET_COMPANY_LINES_INFO:
                if (resultData.isSuccess()) {
                    CompanyLinesParser parser = (CompanyLinesParser) resultData.inflater();
                    if (parser.isCompanyEmployee == 1) {
                        refreshMyselfDetailUI(parser);
                        showEnterpriseDetail();
                        processAndRefreshUI(parser);
                    } else {
                        showPublicity();
                    }
                } else {
                    if (!TextUtils.isEmpty(resultData.getMsg()))
                        setErrorLayoutTextView(resultData.getMsg() + "[" + resultData.code + "]");
                    else
                        setErrorLayoutTextView(getResources().getString(R.string.default_error_str) + "[" + resultData.code + "]");
                    showErrorLayout();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(int status, String string, int requestCode, int tokenId, BaseError error) {
        switch (tokenId) {
            case TOKEN_GET_COMPANY_LINES_INFO:
                if (error instanceof NetworkError) {
                    setErrorLayoutTextView(getResources().getString(R.string.default_nonetwork_str) + "[" + status + "]");
                    showNoNetworkLayout();
                } else {
                    setErrorLayoutTextView(getResources().getString(R.string.default_error_str) + "[" + status + "]");
                    showErrorLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示企业详情
     */
    private void showEnterpriseDetail() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        llDetail.setVisibility(View.VISIBLE);
        if (loadingAnim != null)
            loadingAnim.stop();
    }

    /**
     * 显示宣传页
     */
    private void showPublicity() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        llDetail.setVisibility(View.GONE);
        if (loadingAnim != null)
            loadingAnim.stop();
    }

    /**
     * 显示loading
     */
    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        llDetail.setVisibility(View.GONE);
        if (loadingAnim != null)
            loadingAnim.start();
    }

    public void setErrorLayoutTextView(String errorTextViewStr) {
        errorTextView.setText(errorTextViewStr);
    }

    /**
     * 显示错误
     */
    private void showErrorLayout() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.icon_common_error);
        viewPager.setVisibility(View.GONE);
        llDetail.setVisibility(View.GONE);
        if (loadingAnim != null)
            loadingAnim.stop();
    }

    /**
     * 显示无网络
     */
    private void showNoNetworkLayout() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.mipmap.page_no_net);
        viewPager.setVisibility(View.GONE);
        llDetail.setVisibility(View.GONE);
        if (loadingAnim != null)
            loadingAnim.stop();
    }

    /**
     * 获取企业线路信息forUser
     */
    private void requestGetCompanyLinesInfo() {
        UrlHttpManager.getInstance().getCompanyLinesInfo(this, TOKEN_GET_COMPANY_LINES_INFO);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && !isGetData) {
            isGetData = true;
        } else {
            isGetData = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }

    @Override
    public void onResume() {
        if (!isGetData) {
            if (GApp.instance().getUserInfo() != null) {
                isNeedToUpdateRecommendLines = false;
                requestGetCompanyLinesInfo();
            } else {
                showPublicity();
            }
            isGetData = true;
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        isNeedToUpdateRecommendLines = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent refreshPayStateChangeEvent) {
        isNeedToUpdateRecommendLines = true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(enterpriseReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retryBtn) {
            if (GApp.instance().getUserInfo() != null)
                requestGetCompanyLinesInfo();
            else
                showPublicity();
        }
        if (v.getId() == R.id.tvBuyTicket) {
            if (mContext == null)
                return;
            MainActivity activity = (MainActivity) mContext;
            // The live buy-ticket tab is the commute page.
            if (activity.homeFragment != null)
                activity.showBuyTicket();
            else {
                if (activity.fragmentHashMap != null && activity.fragmentHashMap.containsKey("tabBuyTicket")) {
                    HomeFragment homeFragment = (HomeFragment) activity.fragmentHashMap.get("tabBuyTicket");
                    if (homeFragment != null)
                        homeFragment.showOnAndOffWork();
                }
            }
        }
    }

    private void processList(CompanyLinesParser parser) {
        resultList = new ArrayList<>();
        if (parser.lineList != null && parser.lineList.size() > 0) {
            RecommendInfo headerInfo = new RecommendInfo();
            headerInfo.itemType = 0;
            headerInfo.content = "常用专线";
            resultList.add(0, headerInfo);
            resultList.addAll(parser.lineList);
            if (parser.totalStatus == 0) {
                RecommendInfo lastInfo = new RecommendInfo();
                lastInfo.itemType = 6;
                lastInfo.isHasMoreEnterprise = false;
                resultList.add(lastInfo);
            } else if (parser.totalStatus == 1) {
                RecommendInfo lastInfo = new RecommendInfo();
                lastInfo.itemType = 6;
                lastInfo.isHasMoreEnterprise = true;
                resultList.add(lastInfo);
            }
        }
    }

    private void refreshListUI() {
        if (resultList != null && resultList.size() > 0) {
            adapter.refreshList(resultList);
            showEnterpriseContentLayout();
        } else {
            adapter.refreshList(null);
            showEnterpriseEmptyLayout();
        }
    }

    private void processAndRefreshUI(CompanyLinesParser parser) {
        processList(parser);
        refreshListUI();
    }

    private void refreshMyselfDetailUI(CompanyLinesParser parser) {
        Glide.with(this).load(parser.company_banner).placeholder(R.mipmap.enterprise_bg).into(myLogo);
        tvCompanyName.setText(parser.companyName);
        tvDesc.setText(Html.fromHtml("可用余额:<font color = '#FFFFFF'>" + StringUtil.getFormatCentPrice(parser.personBalance) + "</font> 元"));
        rlTopDetail.setOnClickListener(v -> {
            if (GApp.instance().getUserInfo() != null) {
                Intent intent = new Intent(getContext(), MyFirmActivity.class);
                intent.putExtra("company_name", parser.companyName);
                startActivity(intent);
            } else
                LoginActivity.startThisActivity(mContext);
        });

    }

    private void showEnterpriseContentLayout() {
        noTripLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEnterpriseEmptyLayout() {
        noTripLayout.setVisibility(View.VISIBLE);
        ivNoTripIcon.setImageResource(R.drawable.icon_common_no_login);
        listView.setVisibility(View.GONE);
    }

    // 收到企业班车通知广播时标记需要刷新
    class EnterpriseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Global.RECEIVER_ACTION_NOTIFY_ENTERPRISE_BUS.equals(intent.getAction())) {
                    isNeedToUpdateRecommendLines = true;
                }
            }
        }
    }
}
