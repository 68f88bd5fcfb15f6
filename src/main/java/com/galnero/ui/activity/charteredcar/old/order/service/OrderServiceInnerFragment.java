/*
 * Shows a paged, pull-to-refresh list of after-sale orders for one status filter and lets the user
 * cancel an order from that list. newInstance stores the filter in the arguments, and initViews
 * reads it back and wires the list and refresh layout. The lazy-load hook, pull-to-refresh and
 * load-more all go through charter_orders, which shares page_index with them. Each successful
 * response goes to an adapter that is created on first use. A cancel tap from the adapter sends a
 * PUT request and, if it succeeds, reloads from page one.
 */
package com.galnero.ui.activity.charteredcar.old.order.service;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.BackMoneyListBean;
import com.galnero.entity.CancelOrder;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.OrderServiceAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.SpacesItemDecoration;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

/**
 * The fragment is its own adapter callback; it registers itself only when the adapter is first
 * built in the list request.
 */
public class OrderServiceInnerFragment extends BaseLazyLoadFragment implements OrderServiceAdapter.ClickItemCallBack {
	//订单状态
	private static final String STATE = "state";
	public static final String[] stringState = {"0,1,2,3,4,5", "0,1"};
	private String state;
	private RecyclerView rv_order;
	private LinearLayout ll_no_data;
	private SmartRefreshLayout refresh_order;
	//size
	private int page_size = 10;
	//index
	private int page_index = 1;
	private OrderServiceAdapter orderServiceAdapter;

	/**
	 * The filter string is stored under STATE; initViews reads it into state, which is sent
	 * unchanged as the status query parameter.
	 */
	public static OrderServiceInnerFragment newInstance(String state) {
		OrderServiceInnerFragment fragment = new OrderServiceInnerFragment();
		Bundle args = new Bundle();
		args.putString(STATE, state);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_service_inner;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View rootView) {
		if (getArguments() != null) {
			state = getArguments().getString(STATE);
		}
		refresh_order = rootView.findViewById(R.id.refresh_order);
		rv_order = rootView.findViewById(R.id.rv_order);
		// The item spacing is 10dp, converted to pixels for the current screen density.
		rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(10.0f)));
		rv_order.setLayoutManager(new LinearLayoutManager(getContext()));
		ll_no_data = rootView.findViewById(R.id.ll_no_data);
		initRefresh();
	}

	@Override
	public void loadData() {
		// A fetch happens here only when the base class flag isLoadDataCompleted is set; the
		// request always starts again from page one.
		if (isLoadDataCompleted) {
			charter_orders(false);
		}
	}

	private void initRefresh() {
		refresh_order.setRefreshHeader(new ClassicsHeader(getContext()));
		refresh_order.setRefreshFooter(new ClassicsFooter(getContext()));
		refresh_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// The page number is raised before the request; if the request fails, onError
				// lowers it again, so a failed load-more from page 2 goes to 3 and then back to 2.
				page_index++;
				charter_orders(true);
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Passing false makes charter_orders reset page_index to 1, which discards any
				// load-more progress.
				charter_orders(false);
			}
		});
	}

	/**
	 * Both the header and the footer are finished because either one may be running; the null
	 * check covers calls made before initViews.
	 */
	private void stopRefresh() {
		if (refresh_order != null) {
			refresh_order.finishRefresh();
			refresh_order.finishLoadMore();
		}
	}

	private void charter_orders(boolean isLoadMoreData) {
		// Only a refresh resets the page; a load-more keeps the page_index that onLoadMore already
		// raised.
		if (!isLoadMoreData) {
			page_index = 1;
		}
		// Three header pairs are taken from HttpContext at indices 0 to 2. The tag groups this
		// request under the fragment.
		OkGo.<BackMoneyListBean>get(HttpAddress.CHARTER_ORDER_AFTERSALEORDERS).tag(this)
				.params("status", state)
				.params("pageNum", page_index)
				.params("pageSize", page_size)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<BackMoneyListBean>(getActivity()) {
					@Override
					public void onSuccess(Response<BackMoneyListBean> response) {
						// The refresh indicators stop before the result code is checked, so they
						// also stop when the code is not "0", which shows no message.
						stopRefresh();
						if (response != null && response.body() != null && response.body().code.equals("0")) {
							// The adapter is created on the first successful response and reused
							// after that, so the callback is registered only once.
							if (orderServiceAdapter == null) {
								orderServiceAdapter = new OrderServiceAdapter(getContext(), new ArrayList<>());
								orderServiceAdapter.setClickItemCallBack(OrderServiceInnerFragment.this);
								rv_order.setAdapter(orderServiceAdapter);
							}
							// The load-more flag is passed along with the rows so the adapter can
							// tell an appended page from a fresh list.
							orderServiceAdapter.refreshData(isLoadMoreData, response.body().data.rows);
							// The empty view depends on the adapter's total item count after the
							// update. An empty load-more page therefore leaves earlier rows
							// visible.
							rv_order.setVisibility(orderServiceAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
							ll_no_data.setVisibility(orderServiceAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
						}
					}

					@Override
					public void onError(Response<BackMoneyListBean> response) {
						ToastUtils.show("网络异常，请重试");
						// Only a failed load-more above page 1 rolls the page back; a failed
						// refresh leaves it at 1.
						if (isLoadMoreData && page_index > 1) {
							page_index--;
						}
						stopRefresh();
					}
				});
	}

	private void cancel_orders(String afterSaleOrderId) {
		// The order id goes into the URL path before "/cancel" and is also sent as a parameter.
		OkGo.<CancelOrder>put(HttpAddress.CHARTER_ORDER_AFTERSALEORDER + afterSaleOrderId + "/cancel").tag(this)
				.params("afterSaleOrderId", afterSaleOrderId)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<CancelOrder>(getActivity()) {
					@Override
					public void onSuccess(Response<CancelOrder> response) {
						if (response != null && response.body() != null && response.body().code.equals("0")) {
							ToastUtils.show("售后订单取消成功");
							// A successful cancel reloads from page one, so the list is rebuilt
							// and paging starts again.
							charter_orders(false);
						}
					}

					@Override
					public void onError(Response<CancelOrder> response) {
						ToastUtils.show("网络异常，请重试");
					}
				});
	}

	@Override
	public void clickItem(String afterSaleOrderId) { }

	@Override
	public void cancel(String afterSaleOrderId) {//取消售后
		// The cancel request is sent right away, with no confirmation step.
		cancel_orders(afterSaleOrderId);
	}
}
