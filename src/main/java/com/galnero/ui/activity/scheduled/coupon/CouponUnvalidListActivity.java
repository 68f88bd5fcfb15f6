/*
 * Shows a paged list of coupons, either the coupons usable for a pending order or the expired
 * ones, and asks for login before loading. The mode comes from the "isCanBuy" extra, which only
 * startThisActivity sets to true; it picks the title, the request endpoint, the use button and the
 * "no coupon" bar. Each request goes through requestGetCouponList and the shared
 * onSuccess/onFailure callbacks: results are appended to couponInfoArrayList and the page index
 * moves forward. Pulling up loads the next page, while pulling down calls pageInit and starts
 * again from page 1. Picking a coupon, or choosing none, returns it to the caller in the "coupon"
 * extra with RESULT_OK.
 */
package com.galnero.ui.activity.scheduled.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnero.R;
import com.galnero.entity.CouponInfo;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.entity.UserInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.CouponListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.adapter.CouponListAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表，进入时检查是否已登录
 */
@Tag(getTagName = "CouponUnvalidListActivity")
public class CouponUnvalidListActivity extends SecondaryActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, AdapterView.OnItemClickListener, PullDownRefreshLayout.OnPullDownListener, CouponListAdapter.OnItemEvent{

	/**
	 * Request code for the login screen; onActivityResult loads the list only for this code.
	 */
	private final static int RESULT_LOGIN = 1;

	/**
	 * Page number starting at 1; it goes up only when a page returns rows, and pageInit sets it
	 * back to 1.
	 */
	private int currentPageIndex = 1;
	private int currentPageSize = 20;
	/**
	 * True only when launched through startThisActivity; when false, the screen lists expired
	 * coupons and hides the buy button and the "no coupon" bar.
	 */
	private boolean isCanBuy = false;
	/**
	 * Order context that onUseBtnClick checks coupons against; it stays 0 when the screen is
	 * opened without these extras.
	 */
	private long orderLineId = 0;
	private String orderLineCode = "";
	private double orderPrice = 0;
	public int buyNumber; // 购票人数

	private String ticketModel,dateStrs; //约票模式 1：抢票 2：预约

	private PullToRefreshListView listView;
	private CouponListAdapter adapter;
	private PullDownRefreshLayout pullDownRefreshLayout;

	private Dialog currentShowDialog;
	private UrlHttpManager httpManager;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		final Intent intent = getIntent();
		isCanBuy = intent.getBooleanExtra("isCanBuy", false);
		orderLineId = intent.getLongExtra("orderLineId", 0);
		orderLineCode = intent.getStringExtra("orderLineCode");
		orderPrice = intent.getDoubleExtra("orderPrice", 0);
		dateStrs = (intent.getStringExtra("dateStrs"));
		ticketModel = (intent.getStringExtra("ticketModel"));
		// Defaults to 1 when the caller passes no buyer count; it is sent unchanged with the
		// valid-coupon request.
		buyNumber = intent.getIntExtra("buyNumber",1);
		httpManager = UrlHttpManager.getInstance();
		initView();
		setTitleView(isCanBuy ? "选择优惠券" : "过期优惠券", null);
		// Without login the first load waits until LoginActivity returns; with login the loading
		// layout shows and page 1 is requested now.
		if (!UserInfo.hasLogin()) {
			startActivityForResult(new Intent(this, LoginActivity.class),RESULT_LOGIN);
		} else {
			showLoadingLayout();
			requestGetCouponList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is requested only if the user is really logged in on return, so an abandoned
		// login makes no request.
		if (requestCode == RESULT_LOGIN && UserInfo.hasLogin()) {
			showLoadingLayout();
			requestGetCouponList();
		}
	}

	private void initView() {
		pullDownRefreshLayout = (PullDownRefreshLayout) findViewById(R.id.pullDownRefreshLayout);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		pullDownRefreshLayout.setContentLayout(listView);
		pullDownRefreshLayout.setOnPullDownListener(this);
		// The list itself only pulls from the end for paging; pull-down refresh is handled by the
		// PullDownRefreshLayout around it.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The adapter gets the same list instance that later pages are appended to; the field
		// initializer has already run by onCreate.
		adapter = new CouponListAdapter(this, couponInfoArrayList);
		adapter.setBuyBtnVisible(isCanBuy);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		findViewById(R.id.rlNoUseCouponLayout).setVisibility(isCanBuy ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvNoUseCoupon).setOnClickListener(this);
		adapter.setOnItemEventListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvNoUseCoupon: //不使用优惠券
			final Intent backIntent = new Intent();
			// A null coupon tells the caller that the user chose to use no coupon.
			backIntent.putExtra("coupon", (Serializable) null);
			setResult(RESULT_OK, backIntent);
			this.finish();
			break;
		}
	}
	/**
	 * Holds every page loaded so far; pageInit clears it before a refresh.
	 */
	ArrayList<CouponInfo> couponInfoArrayList = new ArrayList<>();

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	@Override
	public void onUseBtnClick(int position, CouponInfo item) {
		// Eligibility by useType: 2 needs the same line, 3 needs a minimum order price, 4 needs
		// both, and any other type passes. For example, useType 3 with minOrderPrice 50 and
		// orderPrice 30 shows a toast and keeps the screen open.
		if (item.useType == 2 && orderLineId != item.lineId) {
			ToastUtils.show("该优惠券不适用于当前线路");
			return;
		}
		if (item.useType == 3 && orderPrice < item.minOrderPrice) {
			ToastUtils.show("您的订单金额未达到" + item.minOrderPrice + "元,不能使用该优惠券");
			return;
		}
		if (item.useType == 4 && (orderLineId != item.lineId || orderPrice < item.minOrderPrice)) {
			ToastUtils.show("你所选的线路和订单金额,未达到优惠券使用条件");
			return;
		}
		final Intent backIntent = new Intent();
		backIntent.putExtra("coupon", item);
		setResult(RESULT_OK, backIntent);
		this.finish();
	}

	@Override
	public void onRetryClick() {
		showLoadingLayout();
		requestGetCouponList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses currentPageIndex as already advanced by the last non-empty page, so this fetches
		// the following page.
		requestGetCouponList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void pullDownRefresh() {
		// Resetting to page 1 and clearing the list first makes the new rows replace the old ones
		// instead of being appended to them.
		pageInit();
		requestGetCouponList();
	}

	/** 获取优惠券列表 */
	private final int GET_COUPON_LIST_TOKEN = 1;
	private void requestGetCouponList() {
		// Selection mode sends the order's line code, dates, ticket model and buyer count; expired
		// mode sends only paging.
		if (isCanBuy) {
			httpManager.getValidCouponList(this,
				orderLineCode, dateStrs,ticketModel,currentPageIndex, currentPageSize,buyNumber,GET_COUPON_LIST_TOKEN);
		} else {
			httpManager.getCouponUnlalidList(
					this, currentPageIndex, currentPageSize, GET_COUPON_LIST_TOKEN);
		}
	}

	@Override
	public void onSuccess(ResultData resultData, int requestCode, int token) {
		dismissDialog();
		showContentLayout();
		onStopPullDownRefresh();
		if (token == GET_COUPON_LIST_TOKEN) {
			listView.onRefreshComplete();
			pullDownRefreshLayout.onStopPullDownRefresh();
			if (resultData.isSuccess()) {
				final ArrayList<CouponInfo> resultList = ((CouponListParser) (resultData.mParser)).list;
				if (resultList != null && resultList.size() > 0) {
					// Rows are appended and the page advances only when data came back. For
					// example, page 1 with 20 rows moves the index to 2; an empty page 2 then
					// shows "no more" and leaves it at 2.
					couponInfoArrayList.addAll(resultList);
					adapter.refreshList(couponInfoArrayList);
					currentPageIndex++;
				}else {
					// An empty first page means there are no coupons at all, so the list is hidden
					// and the no-data layout is shown.
					if (currentPageIndex == 1) {
						listView.setVisibility(View.GONE);
						setNoDataLayoutTextView("您暂无优惠券");
						showNoDataLayout();
					} else {
						ToastUtils.show("没有更多优惠券");
					}
				}
			} else {
				// The server reported failure; onRetryClick asks again for the same page index.
				setErrorLayoutTextView("加载失败");
				showErrorLayout();
			}

		}
	}

	@Override
	public void onFailure(int errorNo, String strMsg, int rspCode, int token, BaseError resultData) {
		dismissDialog();
		// A network failure of the list request shows the error layout with the error number.
		if (token == GET_COUPON_LIST_TOKEN) {
			onStopPullDownRefresh();
			setErrorLayoutTextView("网络加载失败[" + errorNo + "]");
			showErrorLayout();
		} else{
			ToastUtils.show("网络错误，请稍候再试");
		}
	}

	/**
	 * Opens the screen in selection mode, taking the line id and code from detailBaseInfo; the
	 * chosen coupon reaches the caller's onActivityResult under requestCode.
	 */
	public static void startThisActivity(Activity activity, LineDetailBaseInfo detailBaseInfo,
										 double orderPrice, String dates,String ticketModel,int buyNumer, int requestCode) {
		final Intent intent = new Intent(activity, CouponUnvalidListActivity.class);
		intent.putExtra("isCanBuy", true);
		intent.putExtra("orderLineId", detailBaseInfo.lineId);
		intent.putExtra("orderLineCode", detailBaseInfo.lineCode);
		intent.putExtra("orderPrice", orderPrice);
		intent.putExtra("ticketModel", ticketModel);
		intent.putExtra("dateStrs", dates);
		intent.putExtra("buyNumber", buyNumer);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void showContentLayout() {
		super.showContentLayout();
		// Pull-down refresh is turned back on whenever content becomes visible.
		pullDownRefreshLayout.setPullDownRefresh(true);
	}

	private void pageInit() {
		currentPageIndex = 1;
		couponInfoArrayList.clear();
		listView.getRefreshableView().removeFooterView(footView);
		// Restores pull-from-end paging so the list can load again after a reset.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
}
