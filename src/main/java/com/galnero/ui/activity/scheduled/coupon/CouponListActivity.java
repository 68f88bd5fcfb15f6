/*
 * Shows the signed-in user's coupons in a paged list and, when started for an order, lets the user
 * pick one and returns it. onCreate reads the order extras, builds the views, then either sends
 * the user to login or fetches page one; a successful login comes back through onActivityResult
 * and triggers the fetch. Every fetch goes through requestGetCouponList, and each response arrives
 * in onSuccess or onFailure, told apart by token. Paging state (page index, backing list, footer,
 * pull mode) is shared by these callbacks and reset only in pageInit, which must run before any
 * reload from page one.
 */
package com.galnero.ui.activity.scheduled.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CouponInfo;
import com.galnero.entity.UserInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.error.NetworkError;
import com.galnero.network.parser.AddCouponParser;
import com.galnero.network.parser.CouponListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.adapter.CouponListAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.galnero.utils.IntentUtils;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.selrivex.passenger.bean.RealLineDetailBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表
 */
@Tag(getTagName = "CouponListActivity")
public class CouponListActivity extends SecondaryActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener , AdapterView.OnItemClickListener, PullDownRefreshLayout.OnPullDownListener, CouponListAdapter.OnItemEvent {
    /**
     * Request code for the login screen. It shares the value 1 with GET_COUPON_LIST_TOKEN, but the
     * two are compared in different callbacks.
     */
    private final static int RESULT_CODE_LOGIN = 0x1 ;

    /**
     * Next page to request, starting at 1. It moves on only after a non-empty page is appended, so
     * a failed response leaves it in place for a retry.
     */
    private int currentPageIndex = 1;
    /**
     * Page size sent with each request, and also the last-page test: fewer items than this means
     * no more pages.
     */
    private int currentPageSize = 20;
    private PullToRefreshListView listView;
    private CouponListAdapter adapter;
    private PullDownRefreshLayout pullDownRefreshLayout;
    private Dialog currentShowDialog;
    /**
     * Set once from the intent. It selects the request variant, the title, the use buttons and the
     * no-coupon row.
     */
    private boolean isCanBuy = false;// 是否显示购票使用按钮
    private long orderLineId = 0;// 当前线路ID
    private String orderLineCode = "";// 当前线路code
    private double orderPrice = 0 ;// 当前订单价格
    private String dateStrs;
    private String ticketModel;
    public int buyNumber;
    private View footView;

    /**
     * 网络请求标记
     */
    private final int GET_COUPON_LIST_TOKEN = 0x1;
    /**
     * 添加优惠卷网络请求标记
     */
    private final int ADD_COUPON_TOKEN = 0x0;
    /**
     * Backing list shared with the adapter. Pages are appended to it and only pageInit clears it.
     */
    private ArrayList<CouponInfo> couponInfoArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        Intent intent = getIntent();
        isCanBuy = intent.getBooleanExtra("isCanBuy",false);// 是否显示购票使用按钮
        orderLineId = intent.getLongExtra("orderLineId",0);// 当前线路ID
        // getStringExtra returns null when the extra is absent, replacing the empty initial value.
        orderLineCode = intent.getStringExtra("orderLineCode");// 当前线路code
        orderPrice = intent.getDoubleExtra("orderPrice",0);// 当前订单价格
        dateStrs = intent.getStringExtra("dateStrs");
        ticketModel = intent.getStringExtra("ticketModel");
        // Defaults to one ticket when the caller passes no count.
        buyNumber = intent.getIntExtra("buyNumber",1);

        if (isCanBuy){
            setTitleView("选择优惠券",null);
        }else {
            setTitleView("优惠券",null);
        }
        initView();
        initData();
    }

    private void initView() {
        pullDownRefreshLayout = (PullDownRefreshLayout) findViewById(R.id.pullDownRefreshLayout);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        pullDownRefreshLayout.setContentLayout(listView);
        pullDownRefreshLayout.setOnPullDownListener(this);
        // Only pull-up loading is enabled on the list. Pull-down reloads come from the enclosing
        // PullDownRefreshLayout through pullDownRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new CouponListAdapter(CouponListActivity.this,couponInfoArrayList);

        adapter.setBuyBtnVisible(isCanBuy);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The no-coupon row appears only in selection mode, where tapping it returns a null
        // coupon.
        findViewById(R.id.rlNoUseCouponLayout).setVisibility(isCanBuy?View.VISIBLE:View.GONE);
        findViewById(R.id.tvNoUseCoupon).setOnClickListener(this);
        adapter.setOnItemEventListener(this);
    }

    private void initData() {
        // Without a login no request is sent here. The list loads only if LoginActivity returns
        // RESULT_OK, so a cancelled login leaves the screen without data.
        if (!UserInfo.hasLogin()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent,RESULT_CODE_LOGIN);
        } else {
            showLoadingLayout();
            requestGetCouponList();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvNoUseCoupon:
                Intent intent = new Intent();
                // The Serializable cast picks one putExtra overload, so the caller receives an
                // explicit null coupon, meaning none is used.
                intent.putExtra("coupon",(Serializable)null);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void onUseBtnClick(int postion, CouponInfo couponInfo) {
        // Types other than 2, 3 and 4, such as 1, pass with no check. Example for type 3: with
        // minOrderPrice 30, an orderPrice of 25 shows the toast and returns, while 30 passes
        // because the test is strict less-than.
        if (couponInfo.useType ==2){//1 通用，2 线路可用，3 金额可用，4 指定线路满金额可用
            if (orderLineId != couponInfo.lineId){
                ToastUtils.show("该优惠券不适用于当前线路");
                return;
            }
        }else   if(couponInfo.useType ==3){
            if (orderPrice<couponInfo.minOrderPrice){
                ToastUtils.show("您的订单金额未达到"+couponInfo.minOrderPrice+"元,不能使用该优惠券");
                return;
            }
        }else if(couponInfo.useType ==4){
            // Type 4 needs both a matching line and a price at or above the minimum; failing
            // either one blocks the coupon.
            if (orderLineId != couponInfo.lineId || orderPrice<couponInfo.minOrderPrice){
                ToastUtils.show("你所选的线路和订单金额,未达到该优惠券使用条件");
                return;
            }
        }
        // The chosen coupon goes back to the starting activity as the coupon extra with RESULT_OK,
        // and this screen closes.
        Intent intent = new Intent();
        intent.putExtra("coupon",couponInfo);
        setResult(RESULT_OK,intent);
        finish();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRetryClick() {
        // Retries without pageInit, so earlier pages and the page index are kept.
        showLoadingLayout();
        requestGetCouponList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests currentPageIndex, which onSuccess has already moved past the last appended
        // page.
        requestGetCouponList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void pullDownRefresh() {
        // Resetting first matters: without it, the new page one would be appended after the old
        // items and the index would keep counting from later pages.
        pageInit();
        requestGetCouponList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == RESULT_CODE_LOGIN){
                // 登录后继续获取优惠券数据
                showLoadingLayout();
                requestGetCouponList();
            }


        }
    }

    /**
     * 获取优惠券列表
     */
    private void requestGetCouponList() {
        // Selection mode asks only for coupons valid for this order. Browsing lists all of the
        // user's coupons.
        if (isCanBuy){
            // Selection mode also sends the line code, dates, ticket model and ticket count. Both
            // variants use the same token, so onSuccess handles them alike.
            UrlHttpManager.getInstance().getValidCouponList(CouponListActivity.this,orderLineCode,dateStrs,ticketModel, currentPageIndex,
                    currentPageSize, buyNumber,GET_COUPON_LIST_TOKEN);
        } else {
            UrlHttpManager.getInstance().getCouponList(CouponListActivity.this, currentPageIndex, currentPageSize, GET_COUPON_LIST_TOKEN);
        }
    }


    @Override
    public void onSuccess(ResultData result, int requestCode, int token) {
        // Runs for every token, before the branch on token.
        showContentLayout();
        onStopPullDownRefresh();
        switch (token){
            // Reply to an add-coupon request. On a non-empty result it closes the shown dialog and
            // reloads from page one so the new coupon appears.
            case ADD_COUPON_TOKEN:
                dismissDialog();
                if (result.isSuccess()){
                    AddCouponParser parser =(AddCouponParser) result.inflater();
                    if (parser.couponList!=null&&parser.couponList.size()>0){
                        ToastUtils.show("成功添加优惠券~");
                        if (currentShowDialog!=null && currentShowDialog.isShowing()){
                            currentShowDialog.dismiss();
                        }
                        pageInit();
                        requestGetCouponList();
                    }
                }else {
                    ToastUtils.show(result.getMsg());
                }
                break;
            case GET_COUPON_LIST_TOKEN:
                dismissDialog();
                listView.onRefreshComplete();
                pullDownRefreshLayout.onStopPullDownRefresh();
                if (result.isSuccess()) {
                    // Unlike the add branch, this reads mParser directly, and the cast assumes
                    // this token's response was parsed by CouponListParser.
                    CouponListParser couponListParser = (CouponListParser)result.mParser;
                   ArrayList<CouponInfo>  mListInfo= couponListParser.list;
                    if (mListInfo != null && mListInfo.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        couponInfoArrayList.addAll(mListInfo);
                        adapter.refreshList(couponInfoArrayList);
                        // Advancing only after appending keeps the index on the next unseen page.
                        currentPageIndex += 1;
                        // A short page ends paging. Example with page size 20: a page of 7 items
                        // is appended, the index advances, the expired-coupon footer is added if
                        // the server reports any, and pull-up is disabled. A page of exactly 20
                        // keeps paging on, and an empty next page is handled in the branch below.
                        if (mListInfo.size() < currentPageSize) {
                            if (couponListParser.hasUnvalidCouponsCount){
                                addFootView();
                            }
                            // 无更多数据
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // An empty first page means there is nothing to show, so the list is
                        // hidden and the no-coupon layout shown. An empty later page only ends
                        // paging.
                        if (currentPageIndex == 1) {
                            listView.setVisibility(View.GONE);
                            setNoDataLayoutTextView(getResources().getString(R.string.default_nocoupon_str));
                            showNoCouponLayout();
                        } else {
                            if (couponListParser.hasUnvalidCouponsCount){
                                addFootView();
                            }
                            // 无更多数据
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                }else {
                    // The server's message is shown when present; otherwise the default error text
                    // is used.
                    if (!TextUtils.isEmpty(result.getMsg())){
                        setErrorLayoutTextView(result.getMsg());
                    }else {
                        setErrorLayoutTextView(getResources().getString(R.string.default_error_str));
                    }
                    showErrorLayout();
                }
                break;
        }
    }

    @Override
    public void onFailure(int code, String errView, int requestCode, int token, BaseError error) {
        dismissDialog();
        // A failed list request replaces the screen with a no-network or error layout. Any other
        // token only shows a toast and leaves the current list visible.
        if (token == GET_COUPON_LIST_TOKEN) {
            onStopPullDownRefresh();
            if (error instanceof NetworkError) {
                setErrorLayoutTextView(getResources().getString(R.string.default_nonetwork_str));
                showNoNetworkLayout();
            }else {
                setErrorLayoutTextView(getResources().getString(R.string.default_error_str));
                showErrorLayout();
            }
        }else {
            ToastUtils.show("网络错误，请稍候再试");
        }
    }

    public static void startThisActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CouponListActivity.class));
    }
    /**
     * Selection-mode entry. The caller gets the chosen coupon, or null when no coupon is picked,
     * in its onActivityResult under REQUEST_CODE.
     */
    public static void startThisActivity(Activity activity,RealLineDetailBean.DataDTO lineDTO,double orderPrice,String dateStrs,String ticketModel,int buyNumber,int REQUEST_CODE) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("isCanBuy",true);
        intent.putExtra("orderLineId",lineDTO.id);
        intent.putExtra("orderLineCode",lineDTO.lineCode);
        intent.putExtra("orderPrice",orderPrice);
        intent.putExtra("ticketModel",ticketModel);
        intent.putExtra("dateStrs",dateStrs);
        intent.putExtra("buyNumber",buyNumber);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    public void addFootView() {
        // footView keeps the latest footer, so pageInit can remove it before a reload.
        footView = View.inflate(this,R.layout.view_coupon_list_foot, null);
        listView.getRefreshableView().addFooterView(footView);
        TextView tvPastDue = footView.findViewById(R.id.tvPastDue);
        tvPastDue.setOnClickListener(view->{
            IntentUtils.startActivity(this,CouponUnvalidListActivity.class);
        });
    }
    private void pageInit() {
        currentPageIndex = 1;
        couponInfoArrayList.clear();
        // Removes the expired-coupon footer and turns pull-up back on, so the reloaded list can
        // page again.
        listView.getRefreshableView().removeFooterView(footView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void showContentLayout() {
        super.showContentLayout();
        // Pull-down reloading is re-enabled whenever content is shown.
        pullDownRefreshLayout.setPullDownRefresh(true);
    }

}
