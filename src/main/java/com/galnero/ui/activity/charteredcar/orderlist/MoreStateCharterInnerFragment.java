/*
 * Shows one tab of the charter-order list, filtered by a status value, as a paged RecyclerView
 * with pull-to-refresh and load-more. Rows come from either the current or the old-order endpoint
 * and are merged into a CharterOrderAdapter. Scrolling keeps a date label up to date; that label
 * and its bar are static views of HistoryOrderListActivity or HomeTabCharterOrderFragment, chosen
 * by needShowOldOrder. The adapter calls back here for details, comment, edit, cancel and pay.
 * Paying runs charge, then payTypes, the channel pop, payApi, then the Alipay thread or a WeChat
 * PayEvent, and ends in paySuccess, which reloads the list and opens the success screen.
 */
package com.galnero.ui.activity.charteredcar.orderlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CharterOrdersBean;
import com.galnero.entity.CloseOrderBean;
import com.galnero.entity.PayBean;
import com.galnero.entity.PayEvent;
import com.galnero.entity.PayTypesBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.alipay.PayResult;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.activity.charteredcar.OrderCommentActivity;
import com.galnero.ui.activity.charteredcar.oldpage.CharaterOrderDetailsOldActivity;
import com.galnero.ui.activity.charteredcar.oldpage.HistoryOrderListActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.FixCharaterOrderActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;
import com.galnero.ui.adapter.CharterOrderAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.SpacesItemDecoration;
import com.galnero.widget.HomeCloseOrderPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callback, so each row button in the list calls straight into the
 * methods at the end of this class.
 */
public class MoreStateCharterInnerFragment extends BaseLazyLoadFragment implements CharterOrderAdapter.ClickItemCallBack {

    /**
     * Passed as the source marker to both detail activities opened from clickItem.
     */
    public static final String FROM_TYPE = "1";
    /**
     * The status of each tab of the fixed charter-order tab list (Apputils.getCharaterTagList),
     * in tab order.
     */
    public static final String[] stringState = new String[]{"", "0", "1", "2", "3", "4", "6", "10"};
    /**
     * Bundle key for the status filter; newInstance writes it and initViews reads it into
     * currentState.
     */
    private static final String PARAM_ORDER = "param_order";
    /**
     * Sent as the "status" query parameter on every list request; "0" applies only when the
     * fragment has no arguments.
     */
    private String currentState = "0";
    private LinearLayout ll_no_data;
    private SmartRefreshLayout refresh_order;
    private RecyclerView rv_order;
    /**
     * Set by payTypes from the tapped row's status. payApi reads it to choose the stage, and the
     * list callback reads it to pick the amount shown after payment.
     */
    public String orderState = "state_wait_order";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter position of the top visible row, used to ask the adapter for the date to show in the
     * time label.
     */
    private int firstIndex = 0;
    private CharterOrderAdapter charterOrderAdapter;
    /**
     * Page number and size sent as pageNum/pageSize; pages start at 1, so after two load-mores
     * pageNum is 3 and asks for rows 21 to 30.
     */
    private int page_size = 10;
    private int page_index = 1;
    private OrderChargeCharaterPop orderChargePop;
    /**
     * Message code that marks Alipay results, so mHandler can tell them apart from other messages.
     */
    private int SDK_PAY_FLAG_ALI = 1;
    /**
     * True from the start of a WeChat payment until its PayEvent arrives or the next charge() call.
     */
    public boolean is_wx_pay = false;
    /**
     * Bundle key for the old-order flag. When true, requests go to the old-order endpoint and the
     * static views and month of HistoryOrderListActivity are used.
     */
    private static final String NEED_SHOW_OLD_ORDER = "need_show_old_order";
    public boolean needShowOldOrder = false;
    /**
     * Makes paySuccess act once per charge: set on the first call, cleared when charge starts a
     * new payment.
     */
    private boolean dealChargeSuccess = false;
    /**
     * Only the first successful load decides whether the time bar shows and fills it with the
     * first row's date; after that, only refreshes change it.
     */
    private boolean isFirstShowTime = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charter_state_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // The check keeps a second register call from happening, which EventBus rejects with an
        // exception when this subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without arguments the fragment keeps status "0" and the current-order list.
        if (getArguments() != null) {
            currentState = getArguments().getString(PARAM_ORDER);
            needShowOldOrder = getArguments().getBoolean(NEED_SHOW_OLD_ORDER);
        }
        {
            ll_no_data = rootView.findViewById(R.id.ll_no_data);
            refresh_order = rootView.findViewById(R.id.refresh_order);
            rv_order = rootView.findViewById(R.id.rv_order);
            // Adds 10dp of spacing, converted to pixels, between order cards.
            rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(10)));
            linearLayoutManager = new LinearLayoutManager(getContext());
            rv_order.setLayoutManager(linearLayoutManager);
            initRefresh();
        }
    }

    @Override
    public void loadData() {
        // Fetches nothing until the base class has set isLoadDataCompleted; the first fetch then
        // loads page 1 as a refresh.
        if (isLoadDataCompleted) {
            charter_orders(true,false);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initViews, so PayEvents stop reaching a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initRefresh() {
        refresh_order.setRefreshHeader(new ClassicsHeader(getContext()));// 设置刷新头部
        refresh_order.setRefreshFooter(new ClassicsFooter(getContext()));// 设置加载尾部
        refresh_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The index has already advanced when the request goes out. It is rolled back on
                // a network error.
                page_index++;
                charter_orders(false,false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull to refresh clears the selected month in whichever screen owns the filter,
                // because charter_orders reads the month from that same owner.
                if (needShowOldOrder) {
                    HistoryOrderListActivity.monthSelect = "";
                } else {
                    HomeTabCharterOrderFragment.monthSelect = "";
                }
                charter_orders(true,false);
            }
        });
        rv_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the top row as the user scrolls, so the label always shows the date of
                // the order now at the top.
                firstIndex = linearLayoutManager.findFirstVisibleItemPosition();

                // The adapter is null until the first successful response, so scrolling before
                // then leaves the label alone.
                if (charterOrderAdapter != null) {
                    if (needShowOldOrder) {
                        HistoryOrderListActivity.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
                    } else {
                        HomeTabCharterOrderFragment.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
                    }
                }
            }
        });

    }

    /**
     * Ends both indicators, because the same callbacks serve refresh and load-more and do not
     * record which one started the request.
     */
    private void stopRefresh() {
        if (refresh_order != null) {
            refresh_order.finishRefresh();
            refresh_order.finishLoadMore();
        }
    }

    /**
     * Stores the status and old-order flag as arguments; initViews reads them back when the view
     * is built.
     */
    public static MoreStateCharterInnerFragment newInstance(String state, boolean showOldOrder) {

        Bundle args = new Bundle();
        MoreStateCharterInnerFragment fragment = new MoreStateCharterInnerFragment();
        args.putString(PARAM_ORDER, state);
        args.putBoolean(NEED_SHOW_OLD_ORDER, showOldOrder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancels nothing directly: closeOrderApi runs only when the user confirms through the
     * dialog's callback.
     */
    private void showCloseOrderPop(String orderId) {
        HomeCloseOrderPop homeCloseOrderPop = new HomeCloseOrderPop();
        homeCloseOrderPop.setData(() -> closeOrderApi(orderId));
        homeCloseOrderPop.show(getChildFragmentManager(), "homecloseorder");
    }

    /****************************************** 接口数据  *************************************/
    public String beforeBusFareClick = "";
    /**
     * These two fields and beforeBusFareClick are copied from the tapped row in charge(); the list
     * callback uses them to fill the success screen after payment.
     */
    public String afterBusFareClick = "";
    public String orderIdClick = "";

    /**
     * showRefreshView true resets to page 1 and replaces the list; false fetches the current
     * page_index and appends it. paySuccess true also opens the payment success screen once this
     * request succeeds.
     */
    public void charter_orders(boolean showRefreshView,boolean paySuccess) {

        if (showRefreshView) {
            page_index = 1;
        }
        // The endpoint and the month filter both follow needShowOldOrder, so one fragment class
        // serves both order histories.
        OkGo.<CharterOrdersBean>get(needShowOldOrder ? HttpAddress.CHARTER_ORDER_LIST_OLD : HttpAddress.CHARTER_ORDER_LIST)
                .tag(this)
                .params("status", currentState)
                .params("placeDetail", "")//地点搜索
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .params("orderRule", "")
                .params("month", needShowOldOrder ? HistoryOrderListActivity.monthSelect : HomeTabCharterOrderFragment.monthSelect)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersBean> response) {
                        stopRefresh();
                        // The success screen opens before the result code is checked, so it
                        // appears even if the reload reports a failed code; a network error in
                        // onError does not open it.
                        if(paySuccess) {
                            try {
                                Log.e("测试数据金额: ", beforeBusFareClick);
                                Log.e("测试数据金额: ", afterBusFareClick);
                                Log.e("测试数据订单: ", orderIdClick);
                            }catch (Exception e){

                            }
                            // Only "state_wait_pay" shows the before-payment amount. Any other
                            // state, such as "state_pay_end_money", shows afterBusFareClick.
                            if (orderState.equals("state_wait_pay")) {
                                OrderPaySuccessActivity.changeAct(getActivity(), beforeBusFareClick, orderIdClick, false, true, false);
                            } else {
                                OrderPaySuccessActivity.changeAct(getActivity(), afterBusFareClick, orderIdClick, false, true, false);
                            }
                        }
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // The adapter is made lazily on the first successful load, and this
                            // fragment is registered as its click callback.
                            if (charterOrderAdapter == null) {
                                charterOrderAdapter = new CharterOrderAdapter(getContext(), new ArrayList<>(), needShowOldOrder);
                                charterOrderAdapter.setClickItemCallBack(MoreStateCharterInnerFragment.this);
                                rv_order.setAdapter(charterOrderAdapter);
                            }
                            // Passes the refresh flag and the paging numbers to the adapter, which
                            // merges the new rows into its list.
                            charterOrderAdapter.refreshData(showRefreshView, response.body().data.rows, page_index, page_size);
                            // The empty view depends on the total item count after merging, so an
                            // empty later page keeps earlier rows visible.
                            rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            if (isFirstShowTime) {
                                isFirstShowTime = false;
                                if (charterOrderAdapter.getItemCount() > 0) {
                                    if (needShowOldOrder) {
                                        HistoryOrderListActivity.ll_select_time.setVisibility(View.VISIBLE);
                                        HistoryOrderListActivity.tv_time.setText(charterOrderAdapter.getFirstDate());
                                    } else {
                                        HomeTabCharterOrderFragment.ll_select_time.setVisibility(View.VISIBLE);
                                        HomeTabCharterOrderFragment.tv_time.setText(charterOrderAdapter.getFirstDate());
                                    }
                                }else{
                                    if (needShowOldOrder) {
                                        HistoryOrderListActivity.ll_select_time.setVisibility(View.GONE);
                                    } else {
                                        HomeTabCharterOrderFragment.ll_select_time.setVisibility(View.GONE);
                                    }
                                }
                            } else if (showRefreshView) {
                                if (charterOrderAdapter.getItemCount() > 0) {
                                    rv_order.scrollToPosition(0);
                                    firstIndex = 0;
                                    if (needShowOldOrder) {
                                        HistoryOrderListActivity.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
                                    } else {
                                        HomeTabCharterOrderFragment.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
                                    }
                                }
                                if (needShowOldOrder) {
                                    HistoryOrderListActivity.ll_select_time.setVisibility(charterOrderAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                } else {
                                    HomeTabCharterOrderFragment.ll_select_time.setVisibility(charterOrderAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                }
                            }
                        } else {
                            // A failed result code shows the server's message, or a fixed fallback
                            // text when the message is empty.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersBean> response) {
                        // Takes back the page step made in onLoadMore. For example, if page 3
                        // fails, page_index goes back to 2 and the next load-more asks for 3
                        // again; the guard keeps it at 1 or above.
                        if (!showRefreshView && page_index > 1) page_index--;
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                    }
                });
    }

    private void closeOrderApi(String orderId) {
        // PUT to a path built from the order id plus "/cancel"; isSpliceUrl(true) makes OkGo put
        // the id parameter on the URL as well.
        OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + orderId + "/cancel")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        // A successful cancel reloads page 1, so the cancelled order shows its new
                        // state.
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("取消成功");
                            charter_orders(true,false);

                        }
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {

                    }
                });
    }

    private void payTypes(CharterOrdersBean.DataDTO.RowsDTO bean) {
        // Clears any earlier WeChat attempt, so a late PayEvent from it cannot count as success
        // for this order.
        is_wx_pay = false;
        // Maps the row's numeric status to an orderState name. A status with no branch, such as 7,
        // leaves the previous orderState in place.
        String state = String.valueOf(bean.status);
        if (state.equals("0")) {
            orderState = "state_wait_order";
        } else if (state.equals("1")) {
            orderState = "state_wait_pay";
        } else if (state.equals("2")) {
            orderState = "state_wait_run";
        } else if (state.equals("3")) {
            orderState = "state_driving";
        } else if (state.equals("4")) {
            orderState = "state_pay_end_money";
        } else if (state.equals("6")) {
            orderState = "state_finish";
        } else if (state.equals("5")) {
            orderState = "state_wait_money_end";
        } else if (state.equals("10")) {
            orderState = "state_close";
        } else if (state.equals("11")) {
            orderState = "state_back_money_success";
        }

        // Asks for the payment channels of this order; stage is "before" only for
        // "state_wait_pay", and every other orderState sends "after".
        OkGo.<PayTypesBean>get(HttpAddress.CHARTER_ORDER_PAYTYPES + bean.id + "/channel")
                .tag(this)
                .params("orderId", bean.id)
                .params("sourceType", 1)
                .params("stage", orderState.equals("state_wait_pay") ? "before" : "after")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayTypesBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<PayTypesBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            orderChargePop = new OrderChargeCharaterPop();
                            // The pop shows the channels and both amounts, and calls payApi with
                            // the channel the user picks.
                            orderChargePop.showPop(payType -> {
                                payApi(payType, bean.id);
                            }, response.body(), orderState, bean.beforePayAmountYuan, bean.afterPayAmountYuan);
                            orderChargePop.show(getChildFragmentManager(), "paycharateradapter");
                        }
                    }

                    @Override
                    public void onError(Response<PayTypesBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void payApi(String payType, String orderId) {

        JSONObject object = new JSONObject();
        try {
            // Only the two payable states set a stage. Any other orderState leaves stage as the
            // empty initial value.
            String stage = "";
            if (orderState.equals("state_wait_pay")) {
                stage = "before";
            } else if (orderState.equals("state_pay_end_money")) {
                stage = "after";
            }
            object.put("payChannel", payType);
            object.put("stage", stage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<PayBean>post(HttpAddress.CHARTER_ORDER_PAY + orderId)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(object)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<PayBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // Closes the channel pop before handing off to a payment app.
                            if (orderChargePop != null) {
                                orderChargePop.dissmissPop();
                            }
                            // Channel "2" with Alipay data starts Alipay, and "1" with WeChat data
                            // starts WeChat. Channel "5" counts as paid at once with no SDK step;
                            // any other combination does nothing more.
                            if (payType.equals("2") && response.body().data.aliPayPreparation != null) {
                                startAliPay(response.body().data.aliPayPreparation);
                            } else if (payType.equals("1") && response.body().data.wxPayPreparation != null) {
                                startWxPay(response.body().data.wxPayPreparation);
                            } else if (payType.equals("5")){
                                paySuccess();
                            }
                        } else if (response.body().code.equals("110007")) {
                            ToastMake.showDealTips(getActivity(), response.body().message);
                        } else {
                            ToastUtils.show(!Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the fragment. Alipay results from the worker thread therefore reach paySuccess and
     * the UI on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG_ALI) {
                // Parses the raw string returned by PayTask into a result status.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else {
                    ToastUtils.show("您已取消支付");
                }
                LogUtils.e("测试支付宝支付: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread each time and
     * sends its result back through mHandler.
     */
    private void startAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startWxPay(PayBean.DataBean.WxPayPreparationBean orderInfo) {
        // Set before launching WeChat so onEvent accepts the next PayEvent; the outcome comes
        // later as that event, not from sendReq.
        is_wx_pay = true;
        // Builds the WeChat pay request field by field from the preparation data the server
        // returned.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constants.NEW_APP_ID);
        PayReq req = new PayReq();
        req.appId = orderInfo.appId;
        req.partnerId = orderInfo.partnerId;
        req.prepayId = orderInfo.prepayId;
        req.nonceStr = orderInfo.noncestr;
        req.timeStamp = orderInfo.timestamp;
        req.packageValue = orderInfo.packageValue;
        req.sign = orderInfo.sign;
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        if (event != null) {
            // Reads and clears the flag in one step, so only the first PayEvent after a WeChat
            // launch can count. Events that arrive with no WeChat payment in progress are ignored,
            // and success needs the string "true".
            boolean wasWxPay = is_wx_pay;
            is_wx_pay = false;
            if (wasWxPay && event.getPaySuccess() != null && event.getPaySuccess().equals("true")) {
                paySuccess();
            }
        }
    }


    private void paySuccess() {
        // Alipay, WeChat and channel "5" all end here; the guard keeps it to one analytics event
        // and one success screen per charge.
        if (dealChargeSuccess) {
            return;
        }
        dealChargeSuccess = true;
        // Reports the payment as an analytics event tagged with the user's mobile, id, name and
        // the app version.
        UmengEventUp.objectUpEvent(getContext(), "charter_pay",
                UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(),
                Apputils.getVersionName(getContext()));
        // Reloads page 1 with paySuccess true; the list callback then opens the success screen.
        charter_orders(true,true);
    }

    /***************************************************************************/

    /**
     * 点击item
     */
    @Override
    public void clickItem(String orderId, boolean hasComment) {
        // hasComment true opens CharaterOrderDetailsActivity; false opens the old details
        // activity.
        if (hasComment) {
            CharaterOrderDetailsActivity.toDetailsOrderActivity(getActivity(), orderId, FROM_TYPE);
        } else {
            CharaterOrderDetailsOldActivity.toCharaterOrderDetailsOldActivity(getActivity(), orderId, FROM_TYPE);
        }

    }

    /**
     * 去支付
     */
    @Override
    public void charge(CharterOrdersBean.DataDTO.RowsDTO bean) {
        // Clears the once-only guard so this new payment can reach paySuccess.
        dealChargeSuccess = false;

        // Copies the id and amounts now, because the reload after payment may replace the row this
        // bean came from.
        orderIdClick = bean.id;
        beforeBusFareClick = bean.beforePayAmountYuan;
        afterBusFareClick = bean.afterPayAmountYuan;

        payTypes(bean);
    }

    /**
     * 关闭订单
     */
    @Override
    public void closeOrder(String orderId) {
        // Cancelling always goes through the confirmation dialog first.
        showCloseOrderPop(orderId);
    }

    /**
     * 评论
     */
    @Override
    public void comment(String orderId, String orderCode) {
        OrderCommentActivity.toOrderCommentActivity(getActivity(), orderId, orderCode, true);
    }

    /**
     * 修改
     */
    @Override
    public void fix(String orderId) {
        FixCharaterOrderActivity.toDetailsOrderActivity(getActivity(), orderId, "0");
    }

}
