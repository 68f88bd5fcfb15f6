/*
 * Shows the user's expired coupons in a paged pull-to-refresh list, reusing the coupon-list layout
 * and adapter and the same coupon selection checks. onCreate reads the same order extras, keeps
 * the UrlHttpManager instance and builds the views, then either opens login or loads page one.
 * requestGetCouponList asks for valid coupons when isCanBuy is set and for the expired list
 * otherwise. onSuccess appends non-empty pages and advances currentPageIndex, and pull-down
 * refresh resets paging through pageInit first. Paging here never switches the list to
 * Mode.DISABLED: an empty later page only shows a toast.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.CouponInfo;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.CouponListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.CouponInfoListAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshBase.Mode;
import com.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描    述:我的优惠券过期列表
 */
@Tag(getTagName = "CouponUnvalidListActivity")
public class CouponUnvalidListActivity extends SecondaryActivity implements
        OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener, PullDownRefreshLayout.OnPullDownListener {

    /**
     * onSuccess and onFailure compare requestType against this value; it is the only request type
     * this screen handles.
     */
    private final int GET_COUPON_LIST_TOKEN = 1;
    /**
     * Login request code; onActivityResult reloads once user info exists, whatever the result
     * code.
     */
    private static final int RESULT_LOGIN = 1;
    private PullToRefreshListView listView;
    private CouponInfoListAdapter adapter;

    /**
     * The page index starts at 1, grows after each non-empty page, and goes back to 1 in pageInit.
     */
    private int currentPageIndex = 1;
    private int currentPageSize = 20;
    private Dialog currentShowDialog;
    /**
     * When true, the title becomes the selection title, the valid-coupon endpoint is used and the
     * "no coupon" row is shown.
     */
    private boolean isCanBuy = false;
    private long orderLineId = 0;
    private String orderLineCode = "";
    private String dateStrs;
    private String ticketModel;
    private double orderPrice = 0;
    public int buyNumber;
    private View footView;
    private PullDownRefreshLayout pullDownRefreshLayout;
    /**
     * The manager instance is stored once in onCreate and used for every list request.
     */
    private UrlHttpManager httpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list_v1);
        Intent intent = getIntent();
        isCanBuy = intent.getBooleanExtra("isCanBuy", false);
        orderLineId = intent.getLongExtra("orderLineId", 0);
        orderLineCode = intent.getStringExtra("orderLineCode");
        orderPrice = intent.getDoubleExtra("orderPrice", 0);
        dateStrs = intent.getStringExtra("dateStrs");
        ticketModel = intent.getStringExtra("ticketModel");
        buyNumber = intent.getIntExtra("buyNumber", 1);
        // The expired-coupon title is set first and replaced after findView when isCanBuy is true.
        setTitleView("过期优惠券", null);
        httpManager = UrlHttpManager.getInstance();
        findView();
        if (isCanBuy) {
            setTitleView("选择优惠券", null);
        }

        // Without user info the list is not requested; login opens first.
        if (GApp.instance().getUserInfo() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), RESULT_LOGIN);
        } else {
            showLoadingLayout();
            requestGetCouponList();
        }
    }

    /**
     * 加载过期优惠券列表
     */
    private void requestGetCouponList() {
        // Both branches use the same page index and size, so pull-down and pull-up behave the same
        // whichever endpoint is chosen.
        if (isCanBuy) {
            httpManager.getValidCouponList(this, orderLineCode, dateStrs, ticketModel, currentPageIndex, currentPageSize, buyNumber, GET_COUPON_LIST_TOKEN);
        } else {
            httpManager.getCouponUnlalidList(this, currentPageIndex, currentPageSize, GET_COUPON_LIST_TOKEN);
        }
    }

    private void findView() {
        pullDownRefreshLayout = (PullDownRefreshLayout) findViewById(R.id.pullDownRefreshLayout);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        pullDownRefreshLayout.setContentLayout(listView);
        pullDownRefreshLayout.setOnPullDownListener(this);
        listView.setMode(Mode.PULL_FROM_END);
        // couponInfoArrayList is set by its field initializer when the object is built, so it is
        // non-null here.
        adapter = new CouponInfoListAdapter(this, couponInfoArrayList);
        adapter.setBuyBtnVisible(isCanBuy);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        findViewById(R.id.rlNoUseCouponLayout).setVisibility(isCanBuy ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvNoUseCoupon).setOnClickListener(this);
        // Same useType checks as the coupon list: 2 needs the same line, 3 needs a minimum order
        // amount, 4 needs both, and any other type is accepted.
        adapter.setOnItemEventListener((position, info) -> {
            if (info.useType == 2 && orderLineId != info.lineId){
                ToastUtils.show("该优惠券不适用于当前线路");
                return;
            }
            if (info.useType == 3 && orderPrice < info.minOrderPrice){
                ToastUtils.show("您的订单金额未达到" + info.minOrderPrice + "元,不能使用该优惠券");
                return;
            }
            if (info.useType == 4){
                if (orderLineId != info.lineId ||  orderPrice<info.minOrderPrice) {
                    ToastUtils.show("你所选的线路和订单金额,未达到优惠券使用条件");
                    return;
                }
            }
            // Hands the chosen coupon back under "coupon" with RESULT_OK and closes this screen.
            Intent intent = new Intent();
            intent.putExtra("coupon", info);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void showContentLayout() {
        // Pull-down is allowed again whenever content is shown.
        super.showContentLayout();
        pullDownRefreshLayout.setPullDownRefresh(true);
    }

    /**
     * 成功方法
     *
     * @param result      服务器返回结果
     * @param token       网络请求标志
     * @param requestType 请求类型，控制onSuccess()和onFailure()对应
     */
    @Override
    public void onSuccess(ResultData result, int token, int requestType) {
        // The dialog is dismissed before branching, so it closes even for a requestType that is
        // not handled below.
        dismissDialog();
        showContentLayout();
        onStopPullDownRefresh();
        switch (requestType) {
            case GET_COUPON_LIST_TOKEN://获取优惠券列表
                listView.onRefreshComplete();
                pullDownRefreshLayout.onStopPullDownRefresh();
                if (result.isSuccess()) {
                    CouponListParser mParser = (CouponListParser) result.mParser;
                    ArrayList<CouponInfo> list = mParser.list;
                    // Pages are only appended; a short page does not end paging. With 25 expired
                    // coupons, pages of 20 and 5 load, and one more pull-up gets an empty page and
                    // the "no more" toast.
                    if (list != null && list.size() > 0) {
                        couponInfoArrayList.addAll(list);
                        adapter.refreshList(couponInfoArrayList);
                        currentPageIndex++;
                    } else if (currentPageIndex == 1) {
                        listView.setVisibility(View.GONE);
                        setNoDataLayoutTextView("您暂无优惠券");
                        showNoDataLayout();
                    } else {
                        ToastUtils.show("没有更多优惠券");
                    }
                } else {
                    // The server message is shown with its code, with no fallback text when the
                    // message is empty.
                    setErrorLayoutTextView(result.getMsg() + "[" + result.code + "]");
                    showErrorLayout();
                }
                break;
        }
    }

    /**
     * 失败方法
     *
     * @param errorCode   错误码
     * @param msg         错误信息
     * @param token       网络请求标志
     * @param requestType 请求类型，控制onSuccess()和onFailure()对应
     */
    @Override
    public void onFailure(int errorCode, String msg, int token, int requestType, BaseError error) {
        dismissDialog();
        // Every failed list load shows the same error layout, whether or not the network is down;
        // the toast is added only when there is no connection.
        if (requestType == GET_COUPON_LIST_TOKEN) {
            if (!Utils.isNetworkConnected(this)) {
                ToastUtils.show("网络异常请重试");
            }
            onStopPullDownRefresh();
            setErrorLayoutTextView("网络加载失败[" + errorCode + "]");
            showErrorLayout();
        } else {
            ToastUtils.show("网络错误，请稍候再试");
        }
    }

    @Override
    public void onRetryClick() {
        showLoadingLayout();
        requestGetCouponList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever login left user info behind, rather than checking resultCode.
        if (requestCode == RESULT_LOGIN && GApp.instance().getUserInfo() != null) {
            showLoadingLayout();
            requestGetCouponList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNoUseCoupon://不使用优惠券
                Intent intent = new Intent();
                // The cast makes Java pick the Serializable overload of putExtra, so the caller
                // receives a null "coupon", meaning no coupon was chosen.
                intent.putExtra("coupon", (Serializable) null);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    ArrayList<CouponInfo> couponInfoArrayList = new ArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page in currentPageIndex, which onSuccess has already advanced.
        requestGetCouponList();
    }

    @Override
    public void pullDownRefresh() {
        pageInit();
        requestGetCouponList();
    }

    /**
     * Resets paging and clears the shared list before a pull-down reload, and restores
     * pull-from-end mode.
     */
    private void pageInit() {
        currentPageIndex = 1;
        couponInfoArrayList.clear();
        listView.getRefreshableView().removeFooterView(footView);
        listView.setMode(Mode.PULL_FROM_END);
    }

    /**
     * Purchase entry point: sets isCanBuy and the order context and waits for the chosen coupon
     * under requestCode.
     */
    public static void startThisActivity(Activity context, LineDetailBaseInfo lineDetailInfo, double orderPrice, String csTransportDate, String ticketModel, int buyNumber, int requestCode) {
        Intent intent = new Intent(context, CouponUnvalidListActivity.class);
        intent.putExtra("isCanBuy", true);
        intent.putExtra("orderLineId", lineDetailInfo.lineId);
        intent.putExtra("orderLineCode", lineDetailInfo.lineCode);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("ticketModel", ticketModel);
        intent.putExtra("dateStrs", csTransportDate);
        intent.putExtra("buyNumber", buyNumber);
        context.startActivityForResult(intent, requestCode);
    }
}
