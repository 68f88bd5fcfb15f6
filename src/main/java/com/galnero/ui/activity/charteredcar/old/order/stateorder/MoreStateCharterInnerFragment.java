/*
 * Shows one tab of chartered-car orders filtered by a status value. It loads pages from the order
 * list endpoint into a RecyclerView with pull-to-refresh and load-more, and keeps the parent
 * fragment's shared date label and month selector in step with the list. Item callbacks from the
 * adapter open the detail, comment or edit screens, cancel an order through a reason popup, or
 * start payment. Payment goes from payTypes to payApi for the chosen channel. Alipay runs on a
 * worker thread and reports through mHandler, and WeChat reports through an EventBus PayEvent.
 * Both end in paySuccess, which reloads the list and opens the success screen, with the fields set
 * in charge and orderState carrying the order context across these asynchronous steps.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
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
import com.galnero.ui.activity.charteredcar.old.order.HomeCharterOrderFragment;
import com.galnero.ui.activity.charteredcar.old.order.pay.OrderPaySuccessActivity;
import com.galnero.ui.adapter.CharterOrderAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.SpacesItemDecoration;
import com.galnero.widget.pop.CloseOrderReasonPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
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
 * Acts as the adapter's item callback, so every button on an order row ends up in one of the
 * overridden methods at the bottom of this class.
 */
public class MoreStateCharterInnerFragment extends BaseLazyLoadFragment
        implements CharterOrderAdapter.ClickItemCallBack {

    /**
     * Bundle key under which newInstance stores the status filter that initViews reads back into
     * currentState.
     */
    private static final String PARAM_ORDER = "param_order";
    /**
     * Sent as the "status" query parameter. "0" stays only when the fragment has no arguments, and
     * an empty string is treated as the all-orders tab in charter_orders.
     */
    private String currentState = "0";
    private RecyclerView rv_order;
    private LinearLayoutManager linearLayoutManager;
    private CharterOrderAdapter charterOrderAdapter;
    /**
     * Adapter position of the top visible row, used to look up the date shown in the parent's
     * tv_time label.
     */
    private int firstIndex = 0; //头一个显示item
    private LinearLayout ll_no_data;
    private int page_size = 10;
    /**
     * Pages are 1-based: reset to 1 on every full reload, incremented before load-more, and
     * stepped back if that request fails.
     */
    private int page_index = 1;
    private SmartRefreshLayout refresh_order;
    /**
     * Derived from the clicked order's status in payTypes; it picks the "before" or "after"
     * payment stage and which fare the success screen shows.
     */
    public String orderState = "state_wait_order";
    private PopupWindow popCloseOrderReason;
    private CloseOrderReasonPop closeOrderReasonPop;

    /**
     * Message.what value that marks Alipay results posted to mHandler.
     */
    private int SDK_PAY_FLAG_ALI = 1;
    /**
     * True only between startWxPay and the next PayEvent, so onEvent reacts only in the fragment
     * that launched WeChat Pay.
     */
    public boolean is_wx_pay = false;
    public static final String FROM_TYPE = "1";
    /**
     * The fares and order id are copied from the row in charge so the success screen can still be
     * opened after the list reload replaces the rows.
     */
    public String beforeBusFareClick = "";
    public String afterBusFareClick = "";
    public String orderIdClick = "";
    /**
     * Guard that lets paySuccess run once per charge click; charge clears it again.
     */
    private boolean dealChargeSuccess = false;

    /**
     * The first load with rows only sets the date label, and later full reloads also scroll back
     * to the top.
     */
    private boolean isFirstShowTime = true;

    public static final String[] stringState = new String[]{"", "0", "1", "2", "3", "4", "6", "10"};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charter_state_order;
    }

    /**
     * Registers with EventBus once, reads the status filter and sets up the list with 10dp
     * spacing; the adapter itself is only created by the first successful response.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        //EventBus注册部分
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() != null) {
            currentState = getArguments().getString(PARAM_ORDER);
        }

        ll_no_data = view.findViewById(R.id.ll_no_data);
        refresh_order = view.findViewById(R.id.refresh_order);

        rv_order = view.findViewById(R.id.rv_order);
        rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(10.0F)));
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_order.setLayoutManager(linearLayoutManager);

        initRefresh();
    }

    @Override
    public void loadData() {
        // Does nothing while the inherited isLoadDataCompleted flag is false; otherwise fetches
        // page 1 as a full reload.
        if (!isLoadDataCompleted)
            return;
        charter_orders(false, false);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops EventBus from delivering PayEvent to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    private void initRefresh() {
        refresh_order.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh_order.setRefreshFooter(new ClassicsFooter(getContext()));

        refresh_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError in charter_orders undoes this.
                page_index++;
                charter_orders(true, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新要将月份重置
                HomeCharterOrderFragment.monthSelect = "";
                // The cleared month is sent as the "month" parameter by charter_orders, so the
                // pull reloads page 1 without a month filter.
                charter_orders(false, false);
            }
        });

        rv_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll updates the parent's shared label to the top row's date, e.g. when
                // row 7 becomes first it shows getCurrentDate(7).
                firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                if (charterOrderAdapter != null) {
                    HomeCharterOrderFragment.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
                }
            }
        });
    }

    /**
     * Ends both animations because the caller doesn't know whether a refresh or a load-more
     * started the request.
     */
    private void stopRefresh() {
        if (refresh_order != null) {
            refresh_order.finishRefresh();
            refresh_order.finishLoadMore();
        }
    }

    /**
     * Stores the status in the arguments rather than a field, so initViews can read it back
     * through getArguments.
     */
    public static MoreStateCharterInnerFragment newInstance(String state) {
        MoreStateCharterInnerFragment fragment = new MoreStateCharterInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORDER, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    //刷新某个订单数据
    public void refreshItemData(boolean isUpdate, String orderId, int status) {
        // Applies a change to one order without a network reload: updates its status in place or
        // removes it, then toggles the empty view and resyncs the date label. It is ignored before
        // the first load completes or before the adapter exists.
        if (!isLoadDataCompleted)
            return;
        if (charterOrderAdapter == null) return;
        if (isUpdate) {
            charterOrderAdapter.updateSingleOrderData(orderId, status);
        } else {
            charterOrderAdapter.delectSingleOrderData(orderId);
        }

        // An empty list hides the RecyclerView and shows the no-data layout, and vice versa.
        rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);


        // The label is only updated when rows remain, because there is no date to show for an
        // empty list.
        if (charterOrderAdapter.getItemCount() > 0) {
            firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
            HomeCharterOrderFragment.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
        }
    }

    /**
     * Same flow as refreshItemData, but the in-place update marks the order as commented instead
     * of changing its status.
     */
    public void dataHasComment(boolean isUpdate, String orderId) {
        if (!isLoadDataCompleted)
            return;
        if (charterOrderAdapter == null) return;
        if (isUpdate) {
            charterOrderAdapter.updateSingleOrderDataHasCommtent(orderId);
        } else {
            charterOrderAdapter.delectSingleOrderData(orderId);
        }

        rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);


        if (charterOrderAdapter.getItemCount() > 0) {
            firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
            HomeCharterOrderFragment.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
        }
    }

    public boolean dismissPop() {
        // Returns true only when the reason popup was showing and has been closed, so a caller can
        // tell that a back action was consumed. Both references are dropped so the next cancel
        // builds a fresh popup.
        if (closeOrderReasonPop != null && popCloseOrderReason != null && popCloseOrderReason.isShowing()) {
            closeOrderReasonPop.dismissPop();
            popCloseOrderReason = null;
            closeOrderReasonPop = null;
            return true;
        }
        return false;
    }


    private void showCloseOrderPop(String orderid) {
        closeOrderReasonPop = new CloseOrderReasonPop(getActivity());
        // The submit callback captures orderid, so the reason goes to closeOrderApi for the same
        // order the popup was opened for.
        popCloseOrderReason = closeOrderReasonPop.showPop(new CloseOrderReasonPop.ClickCallback() {
            @Override
            public void trueSubmit(String reason) {
                closeOrderApi(orderid, reason);
            }
        }, orderid);
    }

    /**
     * 包车订单列表
     */
    public void charter_orders(boolean isLoadMoreData, boolean isPayEnd) {
        // Any call that is not load-more resets to page 1, so refresh, cancel and payment success
        // all reload from the start.
        if (!isLoadMoreData) page_index = 1;
        HttpParams httpParams = new HttpParams();
        // Common request parameters are merged first, and the list-specific parameters are added
        // after them.
        httpParams.put(new RequestParams().getParams());
        if (currentState.equals("6")) {
        }

        // The month comes from the parent's shared monthSelect, so a month picked there filters
        // this tab too.
        OkGo.<CharterOrdersBean>get(HttpAddress.CHARTER_ORDER_LIST)
                .tag(this)
                .params(httpParams)
                .params("status", currentState)
                .params("placeDetail", "")
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .params("orderRule", "")
                .params("month", HomeCharterOrderFragment.monthSelect)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrdersBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrdersBean> response) {
                        stopRefresh();
                        // isPayEnd is true only when paySuccess made the call. The success screen
                        // is then opened before the list result is examined, whatever that result
                        // is.
                        if (isPayEnd) {
                            try {
                                Log.e("测试数据金额: ", beforeBusFareClick);
                                Log.e("测试数据金额: ", afterBusFareClick);
                                Log.e("测试数据订单: ", orderIdClick);
                            } catch (Exception e) {

                            }
                            // An order that was waiting for prepayment shows beforeBusFare, and
                            // every other state shows afterBusFare.
                            if (orderState.equals("state_wait_pay")) {
                                OrderPaySuccessActivity.changeAct(getActivity(),
                                        beforeBusFareClick, orderIdClick, false, "jumpmy", true, false);
                            } else {
                                OrderPaySuccessActivity.changeAct(getActivity(),
                                        afterBusFareClick, orderIdClick, false, "jumpmy", true, false);
                            }
                        }
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // On the all-orders tab, any rows make the month selector visible;
                            // this code only ever clears needHideMonth and never sets it back.
                            if (currentState.equals("") && response.body().data.rows.size() > 0) //全部
                                HomeCharterOrderFragment.needHideMonth = false;
                            HomeCharterOrderFragment.ll_select_time.setVisibility(HomeCharterOrderFragment.needHideMonth ? View.GONE : View.VISIBLE);
                            // The adapter is created once on the first success and reused, with
                            // this fragment registered as its click callback.
                            if (charterOrderAdapter == null) {
                                charterOrderAdapter = new CharterOrderAdapter(getContext(), new ArrayList<>());
                                charterOrderAdapter.setClickItemCallBack(MoreStateCharterInnerFragment.this);
                                rv_order.setAdapter(charterOrderAdapter);
                            }
                            // The adapter gets the load-more flag and paging values and decides
                            // from them whether to append or replace.
                            charterOrderAdapter.refreshData(isLoadMoreData, response.body().data.rows,
                                    page_index, page_size);

                            rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                            // The first load with rows shows the first date. Later full reloads
                            // scroll to the top and reset firstIndex to 0 so the label matches row
                            // 0, and load-more leaves the position alone.
                            if (isFirstShowTime && charterOrderAdapter.getItemCount() > 0) { //第一次展示加载
                                isFirstShowTime = false;
                                HomeCharterOrderFragment.tv_time.setText(charterOrderAdapter.getFirstDate());
                            } else if (!isLoadMoreData && charterOrderAdapter.getItemCount() > 0) {
                                rv_order.scrollToPosition(0);
                                firstIndex = 0;
                                HomeCharterOrderFragment.tv_time.setText(charterOrderAdapter.getCurrentDate(firstIndex));
                            }
                        } else {
                            // Shows the server's message when it has one, otherwise a generic
                            // data-error toast.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersBean> response) {
                        // Rolling back keeps paging consistent: if page 3 fails, page_index
                        // returns to 2 and the next load-more asks for page 3 again.
                        if (isLoadMoreData) page_index--;
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                    }
                });
    }

    private void closeOrderApi(String id, String reason) {
        JSONObject object = new JSONObject();
        try {
            object.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order id is put into the path as base address + id + "/cancel", with the reason sent
        // as a JSON body; on code "0" the list reloads from page 1.
        OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + id + "/cancel")
                .tag(this)
                .isSpliceUrl(true)
                .upJson(object)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("已取消");
                            charter_orders(false, false);
                        }
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {
                    }
                });
    }

    //获取包车支付方式
    private void payTypes(final CharterOrdersBean.DataBean.RowsBean bean) {
        // The WeChat flag is cleared first so a stale PayEvent that arrives before a new WeChat
        // payment starts is ignored.
        is_wx_pay = false;
        String status = String.valueOf(bean.status);
        // Maps the numeric status to orderState; a status not listed here, such as 7, leaves
        // orderState at its previous value.
        if (status.equals("0")) {
            orderState = "state_wait_order";
        } else if (status.equals("1")) {
            orderState = "state_wait_pay";
        } else if (status.equals("2")) {
            orderState = "state_wait_run";
        } else if (status.equals("3")) {
            orderState = "state_driving";
        } else if (status.equals("4")) {     //等待结算
            orderState = "state_pay_end_money";
        } else if (status.equals("6")) { //已完成
            orderState = "state_finish";
        } else if (status.equals("5")) {
            orderState = "state_wait_money_end";
        } else if (status.equals("10")) { //已取消
            orderState = "state_close";
        } else if (status.equals("11")) {
            orderState = "state_back_money_success";
        }
        // Only "state_wait_pay" asks for the "before" stage; every other state asks for "after".
        OkGo.<PayTypesBean>get(HttpAddress.CHARTER_ORDER_PAYTYPES)
                .tag(this)
                .params("orderId", bean.orderId)
                .params("sourceType", 1)
                .params("stage", orderState.equals("state_wait_pay") ? "before" : "after")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayTypesBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<PayTypesBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // The popup shows the server's payment types and both fares, and it
                            // hands the chosen channel code to payApi together with this order's
                            // id.
                            OrderChargeCharaterPop orderChargeCharaterPop = new OrderChargeCharaterPop();
                            orderChargeCharaterPop.showPop(new OrderChargeCharaterPop.ClickCallback() {
                                @Override
                                public void pay(String payType) {
                                    payApi(payType, bean.orderId);
                                }
                            }, response.body(), orderState, bean.beforeBusFare, bean.afterBusFare);
                            orderChargeCharaterPop.show(getChildFragmentManager(), "paycharateradapter");
                        }
                    }

                    @Override
                    public void onError(Response<PayTypesBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void payApi(final String payType, final String orderid) {
        JSONObject object = new JSONObject();
        try {
            String stage = "";
            // Unlike payTypes, only the two payable states map to a stage here; any other state
            // sends an empty stage.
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
        // The order id is put into the path as base address + orderid + "/pay", with the channel
        // and stage sent as JSON.
        OkGo.<PayBean>put(HttpAddress.CHARTER_ORDER_PAY + orderid + "/pay")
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
                            // Channel "2" starts Alipay and "1" starts WeChat when the server sent
                            // the matching preparation data. "5" needs no third-party step and
                            // counts as paid at once, and any other case does nothing further.
                            if (payType.equals("2") && response.body().data.aliPayPreparation != null) {
                                startAliPay(response.body().data.aliPayPreparation);
                            } else if (payType.equals("1") && response.body().data.wxPayPreparation != null) {
                                startWxPay(response.body().data.wxPayPreparation);
                            } else if (payType.equals("5")) {
                                paySuccess();
                            }
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 启动支付宝支付
     */
    private void startAliPay(final String orderInfo) {
        // PayTask.pay blocks until the user finishes, so it runs off the main thread and its
        // result string is posted to mHandler.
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
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void startWxPay(PayBean.DataBean.WxPayPreparationBean wxPayPreparationBean) {
        // Set before sending the request so onEvent will accept the result this payment produces.
        is_wx_pay = true;
        // The API uses the app id from Constants, while every PayReq field comes from the server's
        // preparation data.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), Constants.NEW_APP_ID);
        PayReq req = new PayReq();
        req.appId = wxPayPreparationBean.appId;
        req.partnerId = wxPayPreparationBean.partnerId;
        req.prepayId = wxPayPreparationBean.prepayId;
        req.nonceStr = wxPayPreparationBean.noncestr;
        req.timeStamp = wxPayPreparationBean.timestamp;
        req.packageValue = wxPayPreparationBean.packageValue;
        req.sign = wxPayPreparationBean.sign;
        wxapi.sendReq(req);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG_ALI) {
                PayResult result = new PayResult((String) msg.obj);
                result.getResult();
                String resultStatus = result.getResultStatus();
                // Only result status "9000" counts as success; any other status shows a
                // payment-failed toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else {
                    ToastUtils.show("支付失败");
                }
                LogUtils.e("测试支付宝支付: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * 微信支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // EventBus delivers PayEvent to every registered instance. The is_wx_pay check limits
        // handling to the fragment that started the WeChat payment. payTypes and each handled
        // event clear the flag, and startWxPay sets it.
        if (event != null && is_wx_pay) {
            is_wx_pay = false;
            // Success requires getPaySuccess to equal the string "true"; any other value ends
            // quietly with the flag already cleared.
            if (event.getPaySuccess() != null && event.getPaySuccess().equals("true")) {
                paySuccess();
            }
        }
    }

    private void paySuccess() {
        // Alipay, WeChat and the direct channel all end here, and the guard keeps one charge click
        // from reloading and opening the success screen twice.
        if (dealChargeSuccess)
            return;
        dealChargeSuccess = true;
        //添加埋点事件
        UmengEventUp.objectUpEvent(getContext(), "charter_pay", UserInfo.getMobile(), UserInfo.getUserId(),
                UserInfo.getName(), Apputils.getVersionName(getContext()));
        // isPayEnd true makes the list callback open the success screen with the stored fares and
        // order id.
        charter_orders(false, true);
    }

    @Override
    public void clickItem(String orderid) {
        // Row taps open the order detail screen with the fixed type "1".
        DetailsOrderActivity.toDetailsOrderActivity(getActivity(), orderid, "1");
    }

    @Override
    public void charge(CharterOrdersBean.DataBean.RowsBean rowsBean) {
        // Clears the success guard and saves the row's id and fares before the payment flow
        // starts, because the asynchronous steps that follow read these fields.
        dealChargeSuccess = false;
        orderIdClick = rowsBean.orderId;
        afterBusFareClick = rowsBean.afterBusFare;
        beforeBusFareClick = rowsBean.beforeBusFare;
        payTypes(rowsBean);
    }

    @Override
    public void closeOrder(String orderid) {
        //取消订单
        showCloseOrderPop(orderid);
    }

    @Override
    public void comment(String orderid) {
        //评论
        OrderCommentActivity.toOrderCommentActivity(getActivity(), orderid);
    }

    @Override
    public void fix(String orderid) {
        //修改订单
        FixCharaterOrderActivity.toDetailsOrderActivity(getActivity(), orderid, "0");
    }
}
