/*
 * Shows the signed-in user's coupons in a paged pull-to-refresh list and, when opened for an
 * order, lets the user pick a coupon that fits that order and returns it to the caller. onCreate
 * reads the order context from the intent extras and builds the views, then either opens login or
 * loads page one. requestGetCouponList picks the endpoint from isCanBuy, and onSuccess and
 * onFailure branch on requestType to append pages, advance currentPageIndex, or show the empty or
 * error layouts. Pull-down refresh and a successful coupon add both call pageInit to reset paging
 * before requesting again, while pull-up only asks for the next page. Choosing a coupon or "no
 * coupon" ends with setResult(RESULT_OK) and a "coupon" extra.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.CouponInfo;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.error.NetworkError;
import com.galnero.network.parser.AddCouponParser;
import com.galnero.network.parser.CouponListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.CouponInfoListAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshBase.Mode;
import com.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描    述:我的优惠券
 */
@Tag(getTagName = "CouponListActivity")
public class CouponListActivity extends SecondaryActivity implements
        OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener, PullDownRefreshLayout.OnPullDownListener {

    /**
     * onSuccess and onFailure compare requestType against these values to tell the add request
     * from the list request, so the two values must stay distinct.
     */
    private final int ADD_COUPON_TOKEN = 0;
    private final int GET_COUPON_LIST_TOKEN = 1;
    /**
     * Request code for the login screen; onActivityResult starts loading only when this code comes
     * back with RESULT_OK.
     */
    private static final int RESULT_CODE_LOGIN = 1;
    private PullToRefreshListView listView;
    private CouponInfoListAdapter adapter;

    /**
     * The page index starts at 1, grows only after a non-empty page arrives, and goes back to 1 in
     * pageInit; after two full pages of 20 it is 3.
     */
    private int currentPageIndex = 1;
    private int currentPageSize = 20;
    private Dialog currentShowDialog;
    /**
     * When true, the screen is choosing a coupon for an order: this flag switches the title, the
     * endpoint, the buy button and the "no coupon" row.
     */
    private boolean isCanBuy = false;
    /**
     * Order context from the intent; orderLineId and orderPrice feed the eligibility checks in the
     * item listener, and the line code, dates, ticket model and quantity go to the valid-coupon
     * query.
     */
    private long orderLineId = 0;
    private String orderLineCode = "";
    private String dateStrs;
    private String ticketModel;
    private double orderPrice = 0;
    public int buyNumber;
    private View footView;
    private PullDownRefreshLayout pullDownRefreshLayout;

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
        if (isCanBuy) {
            setTitleView("选择优惠券", null);
        } else {
            setTitleView("优惠券", null);
        }
        findView();

        initData();
    }

    private void initData() {
        // With no user info the list is not requested; login opens first and onActivityResult
        // starts the load.
        if (GApp.instance().getUserInfo() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), RESULT_CODE_LOGIN);
        } else {
            showLoadingLayout();
            requestGetCouponList();
        }

    }

    /**
     * 添加优惠券
     */
    private void requestAddCoupon(String couponCode) {
        UrlHttpManager.getInstance().addCoupon(this, couponCode, ADD_COUPON_TOKEN);
    }

    /**
     * 加载优惠券列表
     */
    private void requestGetCouponList() {
        // In purchase mode the server is asked only for coupons valid for this line, date, ticket
        // model and quantity; otherwise it returns the full list. Both calls use the same page
        // index and size.
        if (isCanBuy) {
            UrlHttpManager.getInstance().getValidCouponList(this, orderLineCode, dateStrs, ticketModel, currentPageIndex, currentPageSize, buyNumber, GET_COUPON_LIST_TOKEN);
        } else {
            UrlHttpManager.getInstance().getCouponList(this, currentPageIndex, currentPageSize, GET_COUPON_LIST_TOKEN);
        }
    }

    private void findView() {
        pullDownRefreshLayout = (PullDownRefreshLayout) findViewById(R.id.pullDownRefreshLayout);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // The outer layout handles pull-down refresh, and the list itself only pulls from the end,
        // so the two gestures reach separate listeners: pullDownRefresh and onPullUpToRefresh.
        pullDownRefreshLayout.setContentLayout(listView);
        pullDownRefreshLayout.setOnPullDownListener(this);
        listView.setMode(Mode.PULL_FROM_END);
        // couponInfoArrayList is set by its field initializer when the object is built, so it is
        // already non-null here even though it is declared further down.
        adapter = new CouponInfoListAdapter(this, couponInfoArrayList);
        adapter.setBuyBtnVisible(isCanBuy);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        findViewById(R.id.rlNoUseCouponLayout).setVisibility(isCanBuy ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvNoUseCoupon).setOnClickListener(this);
        // Checks by useType: 2 needs the same line, 3 needs a minimum order amount, 4 needs both,
        // and any other type is accepted. For example, with useType 3, minOrderPrice 50 and
        // orderPrice 40, a toast is shown and the screen stays open.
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
                    ToastUtils.show("你所选的线路和订单金额,未达到该优惠券使用条件");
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
        // Runs for both request types, so the content layout is shown and pull-down is stopped
        // before the type-specific handling.
        showContentLayout();
        onStopPullDownRefresh();
        switch (requestType) {
            case ADD_COUPON_TOKEN://添加优惠券
                dismissDialog();
                if (result.isSuccess()) {
                    AddCouponParser addCouponResult = (AddCouponParser) result.inflater();
                    // The add only counts as done when the parsed couponList has entries; a
                    // success with an empty list leaves the dialog and the list as they were.
                    if (addCouponResult.couponList != null && addCouponResult.couponList.size() > 0) {
                        ToastUtils.show("成功添加优惠券~");
                        if (currentShowDialog != null && currentShowDialog.isShowing()) {
                            currentShowDialog.dismiss();
                        }
                        // Paging is reset before reloading so the list is rebuilt from page one
                        // instead of being appended after the pages already shown.
                        pageInit();
                        requestGetCouponList();
                    }
                } else {
                    ToastUtils.show(result.getMsg() + "[" + result.code + "]");
                }
                break;
            case GET_COUPON_LIST_TOKEN://获取优惠券列表
                dismissDialog();
                listView.onRefreshComplete();
                pullDownRefreshLayout.onStopPullDownRefresh();
                if (result.isSuccess()) {
                    CouponListParser mParser = (CouponListParser) result.mParser;
                    ArrayList<CouponInfo> list = mParser.list;
                    if (list != null && list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        couponInfoArrayList.addAll(list);
                        adapter.refreshList(couponInfoArrayList);
                        currentPageIndex++;
                        // A page shorter than currentPageSize is the last one. With 13 items and a
                        // size of 20, pull-up is disabled, and the expired-coupon footer is added
                        // only if the server reports such coupons.
                        if (list.size() < currentPageSize) {
                            if (mParser.hasUnvalidCouponsCount) {
                                addFootView();
                            }
                            listView.setMode(Mode.DISABLED);
                        }
                    } else if (currentPageIndex == 1) {
                        listView.setVisibility(View.GONE);
                        setNoDataLayoutTextView(getResources().getString(R.string.default_nocoupon_str));
                        showNoCouponLayout();
                    } else {
                        if (mParser.hasUnvalidCouponsCount) {
                            addFootView();
                        }
                        listView.setMode(Mode.DISABLED);
                    }
                } else {
                    // Falls back to the default error text when the server sends no message, and
                    // the code is shown in either case.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        setErrorLayoutTextView(result.getMsg() + "[" + result.code + "]");
                    } else {
                        setErrorLayoutTextView(getResources().getString(R.string.default_error_str) + "[" + result.code + "]");
                    }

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
        // Only a failed list load changes the layout; a failed add only shows a toast.
        if (requestType == GET_COUPON_LIST_TOKEN) {
            if (!Utils.isNetworkConnected(this)) {
                ToastUtils.show("网络异常,请检查网络设置是否正常");
            }
            onStopPullDownRefresh();
            // Transport errors get the no-network layout, and every other error gets the general
            // error layout.
            if (error instanceof NetworkError) {
                setErrorLayoutTextView(getResources().getString(R.string.default_nonetwork_str) + "[" + errorCode + "]");
                showNoNetworkLayout();
            } else {
                setErrorLayoutTextView(getResources().getString(R.string.default_error_str) + "[" + errorCode + "]");
                showErrorLayout();
            }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNoUseCoupon://不使用优惠券
                Intent intent = new Intent();
                // The cast makes Java pick the Serializable overload of putExtra, so the caller
                // receives a "coupon" extra that is null, meaning no coupon was chosen.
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

    /**
     * Asks for the page in currentPageIndex, which onSuccess has already moved past the last page
     * loaded.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestGetCouponList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login returns without RESULT_OK, so nothing is loaded and the screen stays
        // as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_CODE_LOGIN) {
                showLoadingLayout();
                requestGetCouponList();
            }
        }
    }

    @Override
    public void pullDownRefresh() {
        pageInit();
        requestGetCouponList();
    }

    /**
     * The footer is removed so a later addFootView does not stack a second one, and the mode is
     * restored because reaching the last page set it to DISABLED.
     */
    private void pageInit() {
        currentPageIndex = 1;
        couponInfoArrayList.clear();
        listView.getRefreshableView().removeFooterView(footView);
        listView.setMode(Mode.PULL_FROM_END);
    }

    /**
     * Purchase entry point: sets isCanBuy and the order context and waits for the picked coupon
     * under requestCode.
     */
    public static void startThisActivity(Activity context, LineDetailBaseInfo lineDetailInfo, double orderPrice, String csTransportDate, String ticketModel, int buyNumber, int requestCode) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("isCanBuy", true);
        intent.putExtra("orderLineId", lineDetailInfo.lineId);
        intent.putExtra("orderLineCode", lineDetailInfo.lineCode);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("ticketModel", ticketModel);
        intent.putExtra("dateStrs", csTransportDate);
        intent.putExtra("buyNumber", buyNumber);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Browsing entry point: no extras are set, so isCanBuy is false and the other fields keep
     * their defaults.
     */
    public static void startThisActivity(Activity context) {
        Intent intent = new Intent(context, CouponListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 添加底部
     */
    public void addFootView() {
        // Inflates a new footer on each call and keeps it in footView so pageInit can remove it;
        // tapping its text opens the expired-coupon list.
        footView = View.inflate(this, R.layout.view_coupon_list_foot, null);
        listView.getRefreshableView().addFooterView(footView);
        TextView tvPastDue = footView.findViewById(R.id.tvPastDue);
        tvPastDue.setOnClickListener(v -> {
            IntentUtils.startActivity(this, CouponUnvalidListActivity.class);
        });
    }
}
