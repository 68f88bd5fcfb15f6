/*
 * Shows the signed-in user's distributor application state and, once approved, switches to a
 * tabbed distributor dashboard. onResume calls distributor_card() to fetch the card while the
 * approved layout is hidden, and its success callback picks the pending, rejected or approved view
 * from the applyStatus and status fields. The approved branch calls initTab(), which builds three
 * fragments in a ViewPager linked to an XTabLayout. After that, onResume and page changes share
 * currentIndex to refresh the card or performance page. Back navigation goes through
 * finishActivity(), which reads the IS_FROM_SUBMIT launch extra.
 */
package com.galnero.ui.activity.toberetailer.requeststate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.DistributorCardBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.toberetailer.auth.AddNameAuthWayActivity;
import com.galnero.ui.activity.toberetailer.request.RetailerDetailsActivity;
import com.galnero.ui.activity.toberetailer.withdraw.WithDrawDetailsActivity;
import com.galnero.ui.adapter.XtabAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.fragment.toberetailer.RetailerCardFragment;
import com.galnero.ui.fragment.toberetailer.RetailerPerformanceFragment;
import com.galnero.ui.fragment.toberetailer.RetailerRecordFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.pop.MoreMenuPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.face.faceui.widget.CircleImageView;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks; the title "more" button gets a separate listener only after approval.
 */
public class RetailerRequestingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_re_submit, tv_name_request, tv_sh_content;
    private ImageView image_back, image_title_more, img_state_sh, img_state_sh_ok;
    private LinearLayout ll_name_layout, ll_ok_layout, ll_container;
    private CircleImageView img_user;
    private RelativeLayout rl_no_layout, rl_ok_state;
    private DistributorCardBean.DataBean distributorCardBean;
    private XTabLayout tab_retailer;
    private ViewPager vp_retailer;
    private MoreMenuPop moreMenuPop;
    private PopupWindow popMoreMenu;
    /**
     * Filled only by initTab(), in the order card, record, performance; the refresh code relies on
     * index 0 being a RetailerCardFragment and the last index being the performance page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels matched to fragments by index: card, distribution records, performance.
     */
    private String[] titles = new String[]{"名片", "分销记录", "绩效"};
    private XtabAdapter homeRetailerAdapter;
    /**
     * Last selected ViewPager page, written by the page listener and read by onResume to pick what
     * to refresh.
     */
    private int currentIndex = 0;
    /**
     * Passed to MainActivity.startThisActivity when leaving after a fresh submission.
     */
    public static String Refresh_Fxs_State = "refresh_fxs_state";//刷新分销商状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_requesting);
        image_title_more = findViewById(R.id.image_title_more);
        tab_retailer = findViewById(R.id.tab_retailer);
        vp_retailer = findViewById(R.id.vp_retailer);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("分销商名片");

        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        ll_name_layout = findViewById(R.id.ll_name_layout);
        ll_name_layout.setOnClickListener(this);
        rl_no_layout = findViewById(R.id.rl_no_layout);
        ll_ok_layout = findViewById(R.id.ll_ok_layout);
        tv_name_request = findViewById(R.id.tv_name_request);
        img_state_sh = findViewById(R.id.img_state_sh);
        img_state_sh_ok = findViewById(R.id.img_state_sh_ok);
        rl_ok_state = findViewById(R.id.rl_ok_state);
        img_user = findViewById(R.id.img_user);
        tv_sh_content = findViewById(R.id.tv_sh_content);
        ll_container = findViewById(R.id.ll_container);
        tv_re_submit = findViewById(R.id.tv_re_submit);
        tv_re_submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("分销商审核中页面", true);

        // Once approved the dashboard is visible, so only the current page is refreshed; this also
        // keeps initTab() from running again and appending a second set of fragments.
        if (ll_ok_layout.getVisibility() == View.VISIBLE) {
            // Guards against the approved layout being shown before the three fragments exist.
            if (fragments.size() == 3) {
                if (currentIndex == fragments.size() - 1) {
                    RetailerPerformanceFragment.refreshMoneyData();
                } else if (currentIndex == 0) {
                    ((RetailerCardFragment) fragments.get(0)).loadData();
                }
            }
        } else {
            // Not yet approved: the state is fetched again on every resume, so returning from a
            // resubmission shows the new state.
            distributor_card();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("分销商审核中页面", false);
    }

    @Override
    public void onClick(View v) {
        // Drops a click that FastClickUtils judges too close to the previous one.
        if (FastClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.image_back:
                finishActivity();
                break;
            // Tapping the name row and the resubmit button both open the details form with a null
            // argument.
            case R.id.ll_name_layout:
                RetailerDetailsActivity.launchRetailerDetailsActivity(null, this);
                break;
            case R.id.tv_re_submit:
                RetailerDetailsActivity.launchRetailerDetailsActivity(null, this);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to ACTION_DOWN of the back key and always consumes it, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // An open menu popup is closed first, and both references are cleared so the next back
            // press leaves the screen.
            if (moreMenuPop != null && popMoreMenu != null && popMoreMenu.isShowing()) {
                moreMenuPop.dismissPop();
                popMoreMenu = null;
                moreMenuPop = null;
                return true;
            }
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends a GET for the distributor card with three header name/value pairs from HttpContext
     * (indices 0 to 2), tagged with this activity, and handles the reply in a DialogCallback.
     */
    private void distributor_card() {
        ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.DISTRIBUTOR_CARD).tag(this)
                .headers(HttpContext.getHeader(true, 0)
                        , HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1)
                        , HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2)
                        , HttpContext.getHeader(false, 2))
        ).execute(new DialogCallback<DistributorCardBean>(this) {
            @Override
            public void onSuccess(Response<DistributorCardBean> response) {
                // Only code "0" counts as success; any other code or an empty body shows the
                // server message, or a generic data-error toast, and hides the container.
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    distributorCardBean = response.body().data;
                    // With both status fields empty there is nothing to show, so the views stay as
                    // they are.
                    if (Apputils.isEmpty(distributorCardBean.status) && Apputils.isEmpty(distributorCardBean.applyStatus)) {
                        return;
                    }
                    // Pending review: applyStatus "0" while status is still empty.
                    if ((!Apputils.isEmpty(distributorCardBean.applyStatus)
                            && distributorCardBean.applyStatus.equals("0")) && Apputils.isEmpty(distributorCardBean.status)) {
                        //已提交，审核中
                        ll_container.setVisibility(View.VISIBLE);
                        img_state_sh.setVisibility(View.VISIBLE);
                        rl_ok_state.setVisibility(View.GONE);
                        // Names longer than 10 characters are cut, e.g. a 12-character name shows
                        // its first 10 characters plus "...".
                        tv_name_request.setText(distributorCardBean.name.length() > 10 ? distributorCardBean.name.substring(0, 10) + "..." : distributorCardBean.name);
                        img_state_sh.setImageResource(R.mipmap.img_state_sh_ing);
                        tv_sh_content.setText("请等待审批结果...");
                    } else if (Apputils.isEmpty(distributorCardBean.status) && distributorCardBean.applyStatus.equals("2")) {
                        //审核失败页面
                        ll_container.setVisibility(View.VISIBLE);
                        img_state_sh.setVisibility(View.VISIBLE);
                        rl_ok_state.setVisibility(View.GONE);
                        tv_name_request.setText(distributorCardBean.name.length() > 10 ? distributorCardBean.name.substring(0, 10) + "..." : distributorCardBean.name);
                        img_state_sh.setImageResource(R.mipmap.img_state_sh_fail);
                        tv_sh_content.setText("抱歉，您的审批未通过");
                        // Only the rejected state reveals the resubmit button.
                        tv_re_submit.setVisibility(View.VISIBLE);
                    } else if (!Apputils.isEmpty(distributorCardBean.status) && (distributorCardBean.status.equals("0") || distributorCardBean.status.equals("2"))) {
                        //审核通过页面
                        rl_no_layout.setVisibility(View.GONE);
                        // Making this layout visible also switches onResume from re-fetching to
                        // refreshing fragments.
                        ll_ok_layout.setVisibility(View.VISIBLE);
                        tv_title.setText("我是分销商");
                        // The more-menu button is wired only here, so it does nothing before
                        // approval.
                        image_title_more.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickListener() {
                                showMoreMenuPop();
                            }
                        });
                        initTab();
                    }
                } else {
                    ToastUtils.show(response != null && response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                    ll_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<DistributorCardBean> response) {
                // On a network error only a toast is shown and the container hidden; nothing
                // retries until the next onResume.
                ToastUtils.show("网络异常，请退出重试");
                ll_container.setVisibility(View.GONE);
            }

            //加载二维码和头像
            private void loadQrCodeAndAvatar() {
                Bitmap qr_bitmap = ZxingUtils.createQRcodeImage(img_state_sh_ok, distributorCardBean.id, distributorCardBean.version);
                if (qr_bitmap != null) {
                    img_state_sh_ok.setImageBitmap(qr_bitmap);
                    Glide.with(GApp.instance())
                            .load((UserInfo.getAvatar() != null && !UserInfo.getAvatar().equals("")) ? UserInfo.getAvatar() : R.mipmap.head_image)
                            .error(R.mipmap.img_default_circle_usericon)
                            .circleCrop()
                            .into(img_user);
                }
            }
        });

    }

    /**
     * Intent extra key set by launchRetailerRequestingActivity and read by finishActivity.
     */
    private static String IS_FROM_SUBMIT = "IS_FROM_SUBMIT";

    /**
     * Entry point for other screens; pass true when arriving right after submitting an
     * application.
     */
    public static void launchRetailerRequestingActivity(boolean is_from_submit, Activity activity) {
        Intent intent = new Intent();
        intent.putExtra(IS_FROM_SUBMIT, is_from_submit);
        intent.setClass(activity, RetailerRequestingActivity.class);
        activity.startActivity(intent);
    }

    private void finishActivity() {
        boolean is_from_submit = false;
        // A missing intent or extra counts as false, so the activity simply finishes.
        if (getIntent() != null && getIntent().hasExtra(IS_FROM_SUBMIT)) {
            is_from_submit = getIntent().getBooleanExtra(IS_FROM_SUBMIT, false);
        }
        // After a submission the user goes to MainActivity with the refresh tag instead of back to
        // the submit flow.
        if (is_from_submit) {
            MainActivity.startThisActivity(this, Refresh_Fxs_State);
        } else finish();
    }

    /**
     * Must run once per activity instance, because each call appends three more fragments to the
     * shared list.
     */
    private void initTab() {
        fragments.add(RetailerCardFragment.newInstance());
        fragments.add(RetailerRecordFragment.newInstance());
        fragments.add(RetailerPerformanceFragment.newInstance());
        homeRetailerAdapter = new XtabAdapter(getSupportFragmentManager(), fragments);
        vp_retailer.setAdapter(homeRetailerAdapter);
        tab_retailer.setupWithViewPager(vp_retailer);
        // A limit equal to the page count keeps all three pages alive while switching tabs.
        vp_retailer.setOffscreenPageLimit(fragments.size());
        // Each tab's number badge is 15dp square and starts hidden.
        int size = DensityUtil.dip2px(15);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tab_retailer.getTabAt(i);
            // Each tab gets a custom view; the first starts in the main colour because it is
            // selected by default, and the first and last texts are centred.
            tab.setCustomView(R.layout.layout_tab_item_has_num);
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_main));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER);
            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
            TextView tv_num = tab.getCustomView().findViewById(R.id.tv_tab_num);
            tv_num.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = DensityUtil.dip2px(i == 0 ? 20 : 36);
                ((ViewGroup.MarginLayoutParams) params).topMargin = DensityUtil.dip2px(6);
            }
            tv_num.setLayoutParams(params);
        }
        // Selection colours the tab text in the main colour and moves the pager, unselection turns
        // it black.
        tab_retailer.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_main));
                vp_retailer.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        //默认选中第一页
        vp_retailer.setCurrentItem(0);

        // Same refresh rule as onResume: the last page reloads money data, the first reloads the
        // card, and the middle record page gets no refresh here.
        vp_retailer.addOnPageChangeListener(new MyPageListener() {

            @Override
            public void onPageSelect(int position) {
                currentIndex = position;
                if (currentIndex == fragments.size() - 1) {
                    RetailerPerformanceFragment.refreshMoneyData();
                } else if (currentIndex == 0) {
                    ((RetailerCardFragment) fragments.get(0)).loadData();
                }

            }
        });

    }

    /**
     * Keeps both the menu helper and the returned PopupWindow so onKeyDown can tell whether the
     * menu is showing and close it.
     */
    private void showMoreMenuPop() {
        moreMenuPop = new MoreMenuPop(this);
        // The three menu entries open withdrawal details, real-name authentication and customer
        // service.
        popMoreMenu = moreMenuPop.showPop(new MoreMenuPop.ClickCallback() {
            @Override
            public void clickTxData() {
                WithDrawDetailsActivity.launchWithDrawDetailsActivity(null, RetailerRequestingActivity.this);
            }

            @Override
            public void clickNameAuth() {
                AddNameAuthWayActivity.launchAddNameAuthWayActivity(null, RetailerRequestingActivity.this);
            }

            @Override
            public void clickMyKf() {
                CustomerServiceUtil.start(RetailerRequestingActivity.this);
            }
        });
    }

}
