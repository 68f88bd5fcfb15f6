/*
 * Shows one charter enterprise's detail page: a header with name, address, contact, phone and tag
 * chips, above a tab strip and a ViewPager of info fragments. onCreate starts two GET requests at
 * once. The enterprise-detail response fills the header, and the signed-line response decides
 * which tabs and fragments exist. The tab strip (rv_date inside scroll_date) and the pager are
 * kept in step through currentIndex, which tab clicks, page changes and the optional auto-jump all
 * update. The submit overlay view_submit runs order submission, and this activity forwards screen
 * results, permission results and bus events to it.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CharaterSignLineBean;
import com.galnero.entity.EnterPriseDetailsBean;
import com.galnero.entity.EnterpriseInfoTabBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.CharaterEnterpriseAddressBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra.CarSelectFragment;
import com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra.CompanyCommentFragment;
import com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra.CompanyIntroduceFragment;
import com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra.CompanyPicFragment;
import com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra.SignLineHomeFragment;
import com.galnero.ui.adapter.EnterpriseInfoTabAdapter;
import com.galnero.ui.adapter.TabFragmentAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyPageListener;
import com.galnero.widget.GroupLayout;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;
import com.galnero.widget.movelocation.TouchLimitRecyclerView;
import com.galnero.widget.pop.SubmitCharaterOrderAnimView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc： 包车公司详情页
 */
public class CharaEnterDetailsActivity extends AppCompatActivity implements EnterpriseInfoTabAdapter.ClickItemCallback {
    /**
     * Pages are exactly the fragments in listFragment, so a pager position is used directly as an
     * index into that list.
     */
    private ViewPager vp;
    private GroupLayout group;
    private TextView tv_line, tv_address, tv_phone, tv_line_person, tv_company_name;

    /**
     * Receives the tab's child view from rv_date on every tab click and page change, so its
     * highlight follows currentIndex.
     */
    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    /**
     * Horizontal padding in pixels for every tag chip, converted once from 6dp in onCreate.
     */
    private int viewTextPadd;
    /**
     * One params object shared by all tag chips: wrap-content width and a fixed 20dp height.
     */
    private ViewGroup.LayoutParams vpText;

    /**
     * Static and read from the intent in onCreate; used as the URL suffix and query parameter of
     * both requests and handed to view_submit.
     */
    public static String enterpriseId;
    /**
     * Index into listFragment of the page on screen. It starts at 0 and is read by back-key
     * handling and the submit methods to find the car-select fragment.
     */
    private int currentIndex = 0;
    /**
     * Null until the detail request succeeds; showEnterpriseInfo reads it without checks, so it
     * must only run after assignment.
     */
    public EnterPriseDetailsBean.DataDTO enterpriseApiBean;

    /**
     * Stays empty until the signed-line request succeeds and initTab fills it, which is why
     * onKeyDown bounds-checks currentIndex against its size.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    private EnterpriseInfoTabAdapter enterpriseInfoTabAdapter;//详情里的Tab adapter
    private boolean needJumpCarSelect;//是否需要进入详情页面自动跳转向车型选择

    private SubmitCharaterOrderAnimView view_submit;//提交包车订单动画视图

    /**
     * Set only by startAct and cleared in onDestroy. It is passed into view_submit when the submit
     * view is shown.
     */
    public static OftenCharaterOrderEventBean eventBean;//进入页面时携带的下单信息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        StatusBarUtils.setImmersionStateMode(this);
        StatusBarUtil.setLightMode(this);

        // Registration is paired with the unregister in onDestroy and lets
        // charaterEnterpriseAddressEvent receive address events on the main thread.
        EventBus.getDefault().register(this);
        enterpriseId = getIntent().getStringExtra("enterpriseid");
        // Defaults to false when the extra is absent, leaving the pager on its first page.
        needJumpCarSelect = getIntent().getBooleanExtra("needJumpCarSelect", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charater_enterprise_details);
        Apputils.setPageTopPadding(this, (RelativeLayout) findViewById(R.id.title_layout));

        // Chip padding and height are converted to pixels here once, rather than for each chip in
        // showEnterpriseInfo.
        viewTextPadd = DensityUtils.dip2px(this, 6);
        vpText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this, 20));
        ((TextView) findViewById(R.id.tv_title)).setText("客运公司详情");
        vp = findViewById(R.id.vp);
        group = findViewById(R.id.group);
        tv_line = findViewById(R.id.tv_line);
        view_submit = findViewById(R.id.view_submit);
        // The submit view gets the enterprise id before any order flow can start.
        view_submit.setEnterpriseId(enterpriseId);
        scroll_date = findViewById(R.id.scroll_date);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_line_person = findViewById(R.id.tv_line_person);
        tv_company_name = findViewById(R.id.tv_company_name);
        rv_date = findViewById(R.id.rv_date);


        // The tab strip scrolls horizontally. Nested scrolling and focus are switched off on it.
        rv_date.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);


        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                CharaEnterDetailsActivity.this.finish();
            }
        });

        // Both requests run independently and may finish in either order. The header does not
        // depend on the tabs. Tabs and pages stay empty until the signed-line request succeeds
        // with code "0".
        getEnterpriseData();
        judgeHasSignLineAndInitTab();//如果有签约线路，则多展示一个 签约线路板块
    }

    @Override
    protected void onDestroy() {
        // startAct only overwrites eventBean when a non-null bean is given, so clearing it here
        // keeps a later launch without one from reusing stale order data.
        eventBean = null;
        super.onDestroy();
        if (view_submit != null)
            view_submit.destoryMap();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void tabItemClick(int po) {
        // currentIndex is updated before the pager moves, so later back-key or submit calls target
        // the tapped page.
        currentIndex = po;
        scroll_date.selectCharaterItemView(rv_date.getChildAt(po));
        vp.setCurrentItem(po);
    }

    /*防止 为选择车辆 页面  在选择车辆弹窗未消失的时候，不能退出此页面*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: the car-select popup, then the submit view's inner
        // popup (both only on the car-select page), then collapsing a visible submit view on any
        // page. Each returns true to consume the key. Otherwise the default behaviour runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //退出该界面
            if (listFragment != null && currentIndex < listFragment.size() && listFragment.get(currentIndex) instanceof CarSelectFragment) {//车辆选择页面
                if (((CarSelectFragment) listFragment.get(currentIndex)).actControlDismissPop()) {//关闭了弹窗则消费返回键
                    return true;
                }
                if (view_submit != null && view_submit.disPopInnerPop()) {//若提交页面存在内部弹窗
                    return true;
                }
            }
            if (view_submit.getVisibility() == View.VISIBLE) {//动画View存在的状态下。则收起submitView
                view_submit.showSubmitCharaterOrderView(false, true);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored entirely, whatever the request code.
        if (data != null) {
            Log.e("测试二维码: ", "onActivityResult,requestCode=" + requestCode);
            // Dispatch order: a QR scan result wins regardless of request code, then request code
            // 306 carries the chosen company. Any other code is treated as an address pick, and
            // the request code is forwarded so the submit view knows which address it belongs to.
            if (data.getExtras() != null && data.getExtras().containsKey("qr_scan_result")) {
                String code = data.getExtras().getString("qr_scan_result");//获取到二维码操作，进行绑定分销商
                // A missing scan string is passed on as an empty string rather than null.
                if (code == null)
                    code = "";
                if (view_submit != null)
                    view_submit.bindDistributor(code);
            } else if (requestCode == 306) {//选择的公司信息
                Bundle ex = data.getExtras();
                if (view_submit != null)
                    view_submit.fixCompanyInfo(ex.getString("companyName"), ex.getString("linkMan"), ex.getString("companyIdSelect"), ex.getString("mobile"));
            } else {
                // If the "address" extra is absent, null is forwarded to saveBeanAddressInfo.
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                if (view_submit != null)
                    view_submit.saveBeanAddressInfo(addressInfo, requestCode);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void charaterEnterpriseAddressEvent(CharaterEnterpriseAddressBean bean) {
        // A clickType of -1 is ignored, and only events with type_user_page 2 are applied to the
        // submit view here.
        if (bean != null && bean.clickType != -1) {
            //如果当前Activity已经被销毁，则不再执行下面的initTypeAddressClick回调
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (bean.type_user_page == 2 && view_submit != null)
                view_submit.initTypeAddressClick(bean.clickType, bean.centerAddressIndex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission tip popup is dismissed for every permission result, before the request
        // code is checked.
        Apputils.dissMissPermissTipPop();
        // For request code 20, the submit view re-checks camera permission itself; grantResults is
        // not read here.
        if (requestCode == 20) {//表示开启相机权限
            if (view_submit != null)
                view_submit.judgeHasCameraPermiss();
        }
    }

    /*1.判断是否有签约线路，有则初始化时增加一个tab item 且再初始化adapter和tab时要动态调整("rows"为空表示没有)*/
    private void judgeHasSignLineAndInitTab() {
        GetRequest getRequest = OkGo.<CharaterSignLineBean>get(HttpAddress.CHARTER_SIGN_LINE_LIST).tag(this);
        getRequest.params("ownerEnterpriseId", enterpriseId, new boolean[0]);
        getRequest.params("charterType", null, new boolean[0]);
        // Only whether at least one row exists matters, so the first page of 10 rows is enough.
        getRequest.params("pageNum", 1, new boolean[0]);
        getRequest.params("pageSize", 10, new boolean[0]);
        getRequest.params("orderRule", "", new boolean[0]);
        // The same three header name/value pairs, indexes 0 to 2, are attached as in
        // getEnterpriseData.
        getRequest.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0));
        getRequest.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1));
        getRequest.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest.execute(new JsonCallback<CharaterSignLineBean>() {
            @Override
            public void onSuccess(Response<CharaterSignLineBean> response) {
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    boolean has_sign_line = false;
                    CharaterSignLineBean signLineBean = response.body();
                    // The flag becomes true when the first page has one or more rows, and it
                    // drives tab widths, tab labels, pager titles and the extra fragment.
                    if (signLineBean.data.rows.size() > 0) {
                        has_sign_line = true;
                    }
                    scroll_date.setHomeData(Apputils.getCharaterSignItemWidth(false, has_sign_line), Apputils.getCharaterSignItemWidth(true, has_sign_line));
                    // Tab labels come from getTagList and pager titles from getTitleList, both
                    // built from the same has_sign_line flag.
                    enterpriseInfoTabAdapter = new EnterpriseInfoTabAdapter(EnterpriseInfoTabBean.getTagList(has_sign_line), CharaEnterDetailsActivity.this);
                    enterpriseInfoTabAdapter.setClickItemCallback(CharaEnterDetailsActivity.this);
                    rv_date.setAdapter(enterpriseInfoTabAdapter);
                    initTab(has_sign_line);
                } else {
                    // Used when the code is not "0". The server message is shown when present,
                    // otherwise the generic "数据异常" text.
                    ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                }
            }

            @Override
            public void onError(Response<CharaterSignLineBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    /*请求服务端的包车公司详情接口*/
    private void getEnterpriseData() {
        // The enterprise id is sent twice: appended to the URL and as the "id" query parameter.
        GetRequest getRequest = OkGo.<EnterPriseDetailsBean>get(HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + enterpriseId).tag(this);
        getRequest.params("id", enterpriseId, new boolean[0]);
        getRequest.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0));
        getRequest.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1));
        getRequest.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest.execute(new DialogCallback<EnterPriseDetailsBean>(this) {

            @Override
            public void onSuccess(Response<EnterPriseDetailsBean> response) {
                // A non-"0" code is dropped without a toast, leaving the header fields empty.
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    enterpriseApiBean = response.body().data;
                    showEnterpriseInfo();
                }
            }

            @Override
            public void onError(Response<EnterPriseDetailsBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    //展示企业 详情 字段 (公司名称/公司地址/标签/联系人/电话)
    private void showEnterpriseInfo() {
        tv_company_name.setText(enterpriseApiBean.name);
        tv_address.setText(enterpriseApiBean.address);
        tv_line_person.setText("联系人：" + enterpriseApiBean.primaryContact);
        tv_phone.setText("电话：" + enterpriseApiBean.primaryPhone);
        // Old chips are removed first so a repeated call does not duplicate tags.
        if (group.getChildCount() > 0)
            group.removeAllViews();
        // The chip container is hidden when the tag list is empty, so the loop below adds nothing.
        group.setVisibility(enterpriseApiBean.tag.size() == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < enterpriseApiBean.tag.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(enterpriseApiBean.tag.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv.setTextColor(Color.parseColor("#F69423"));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(viewTextPadd, 0, viewTextPadd, 0);
            tv.setBackground(getResources().getDrawable(R.drawable.shape_4_stroke_f69423));
            group.addView(tv, vpText);
        }
    }

    /*2.初始化tab*/
    private void initTab(boolean hasSignLine) {
        // The signed-line page goes first only when the user is logged in and lines exist. Car
        // selection therefore sits at index 1 in that case and at index 0 otherwise.
        if (hasSignLine && UserInfo.hasLogin()) {//当已登录且有签约线路时在最前面添加签约线路的Fragment
            listFragment.add(SignLineHomeFragment.newInstance("签约线路"));
        }
        listFragment.add(CarSelectFragment.newInstance("可选车型"));
        listFragment.add(CompanyIntroduceFragment.newInstance("企业简介"));
        listFragment.add(CompanyPicFragment.newInstance("企业资质"));
        listFragment.add(CompanyCommentFragment.newInstance("评价"));
        // The limit equals the page count, so every fragment stays attached once created, and
        // get(currentIndex) always finds a live fragment.
        vp.setOffscreenPageLimit(listFragment.size());
        vp.setAdapter(new TabFragmentAdapter(listFragment, EnterpriseInfoTabBean.getTitleList(hasSignLine), getSupportFragmentManager(), this));
        // This first listener keeps currentIndex, the tab adapter selection and the scroll
        // highlight in step when the user swipes pages.
        vp.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int po) {
                currentIndex = po;
                if(enterpriseInfoTabAdapter!=null){
                    enterpriseInfoTabAdapter.setSelectpo(po);
                }
                scroll_date.selectCharaterItemView(rv_date.getChildAt(po));
            }
        });
        // Finds the car-select page's index. For example, with a signed-line page first, the loop
        // stops at i = 1.
        if (needJumpCarSelect) {//需要进入页面后自动跳到选择车型页面
            for (int i = 0; i < listFragment.size(); i++) {
                if (listFragment.get(i) instanceof CarSelectFragment) {
                    currentIndex = i;
                    break;
                }
            }
        }
        // Without an auto-jump, currentIndex is still 0 here, so the first page opens.
        vp.setCurrentItem(currentIndex);
        // This listener is added after setCurrentItem, so it loads data only for pages selected
        // later. Signed-line and comment pages get no loadData call here. Every page change makes
        // tv_line visible again.
        vp.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                tv_line.setVisibility(View.VISIBLE);
                if (listFragment.get(position) instanceof CarSelectFragment) {
                    ((CarSelectFragment) listFragment.get(position)).loadData();
                } else if (listFragment.get(position) instanceof CompanyIntroduceFragment) {
                    ((CompanyIntroduceFragment) listFragment.get(position)).loadData();
                } else if (listFragment.get(position) instanceof CompanyPicFragment) {
                    ((CompanyPicFragment) listFragment.get(position)).loadData();
                }
            }
        });
    }

    public void showCarSelectTabLine(boolean show) {//在车辆选择页面打开或者关闭选车弹窗时，通知UI
        // The divider is hidden only while the car-select page is current. On other pages nothing
        // changes.
        if (listFragment.get(currentIndex) instanceof CarSelectFragment) {//车辆选择
            tv_line.setVisibility(View.GONE);
        }
    }

    /******
     * 在提交订单成功后，将车型选择页里相关信息置空
     **********/
    public void clearPageInfoAfterSubmit() {
        if (listFragment == null)
            return;
        // Acts only when the current page is the car-select fragment. Otherwise the call does
        // nothing.
        if (listFragment.get(currentIndex) instanceof CarSelectFragment) {
            ((CarSelectFragment) listFragment.get(currentIndex)).clearPageInfoAfterSubmit();
        }
    }

    /*展示包车提交订单动画View*/
    public void showSubmitCharaterOrderView() {
        if (listFragment == null)
            return;
        if (listFragment.get(currentIndex) instanceof CarSelectFragment) {
            // Gives view_submit the launch order data and the car-select fragment's submit bean.
            // Callbacks let it close the fragment's selected-car popup on hide, decide whether to
            // close after submit, and finish this page.
            view_submit.setClickCallback(eventBean, ((CarSelectFragment) listFragment.get(currentIndex)).charaterEnterpriseSumbitBean, new SubmitCharaterOrderAnimView.HideViewCallBack() {
                @Override
                public void viewHide() {
                    if (listFragment != null && listFragment.get(currentIndex) instanceof CarSelectFragment) {
                        ((CarSelectFragment) listFragment.get(currentIndex)).showHasSelectCarPop(false);
                    }
                }

                @Override
                public boolean finishPageAfterSubmit() {//提交成功后，是否关闭页面
                    // Pages opened with the auto-jump to car selection close after a successful
                    // submit; others stay open.
                    return needJumpCarSelect;
                }

                @Override
                public void finishEnterPriseDetailsPage() {
                    finish();
                }
            });
            // Shows the submit view; the same method is called with false, true from onKeyDown to
            // collapse it.
            view_submit.showSubmitCharaterOrderView(true, false);
        }
    }


    /**
     * Sets the static eventBean before starting the activity, because the bean travels through
     * that field instead of the intent. A null orderEventBean leaves the field unchanged.
     */
    public static void startAct(Activity activity, String enterpriseid, boolean needJumpCarSelect, OftenCharaterOrderEventBean orderEventBean) {
        Intent intent = new Intent(activity, CharaEnterDetailsActivity.class);
        intent.putExtra("enterpriseid", enterpriseid);
        intent.putExtra("needJumpCarSelect", needJumpCarSelect);
        if (orderEventBean != null)
            eventBean = orderEventBean;
        activity.startActivity(intent);
    }

}
