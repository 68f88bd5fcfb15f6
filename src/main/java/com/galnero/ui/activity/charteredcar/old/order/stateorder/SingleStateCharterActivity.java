/*
 * Shows one status-filtered, paged list of charter orders under a title taken from the launching
 * intent, and keeps that list in step with order changes made elsewhere. onCreate reads the state
 * and title extras, wires the views and requests page 1. Pull-down reloads page 1 and pull-up
 * appends the next page through charter_orders, which builds the adapter on the first successful
 * reply. RefreshListDataBean events from EventBus remove or mark single rows without a reload.
 * Adapter callbacks open order details or the comment screen, or show a reason popup whose submit
 * cancels the order and reloads page 1.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.CharterOrdersBean;
import com.galnero.entity.CloseOrderBean;
import com.galnero.entity.RefreshListDataBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.OrderCommentActivity;
import com.galnero.ui.adapter.CharterOrderAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.SpacesItemDecoration;
import com.galnero.widget.pop.CloseOrderReasonPop;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleStateCharterActivity extends BaseActivity implements CharterOrderAdapter.ClickItemCallBack {

    /**
     * Intent extra keys written by toScreenEndActivity and read back in onCreate.
     */
    private static final String STATE = "state";
    private static final String TITLE = "title";

    private ImageView image_back;
    private TextView tv_title;
    private SmartRefreshLayout refresh_order;
    private RecyclerView rv_order;
    private LinearLayout ll_no_data;

    private CharterOrderAdapter charterOrderAdapter;
    /**
     * Status value sent as the "status" query parameter on every list request.
     */
    private String state = "";
    /**
     * Shown as the screen title; its text also picks request parameters and decides how
     * RefreshListDataBean events are applied.
     */
    private String title = "";
    /**
     * Rows requested per page; passed both to the server and to the adapter's refreshData.
     */
    private int page_size = 10;
    /**
     * 1-based number of the most recently requested page: reset to 1 for a full reload, raised
     * before a load-more request, and lowered again when that request does not succeed.
     */
    private int page_index = 1;

    //关闭按钮
    private PopupWindow popCloseOrderReason;
    /**
     * The popup helper and the window it returns are kept together so the back key can dismiss an
     * open reason popup; both are set in showCloseOrderPop and cleared in onKeyDown.
     */
    private CloseOrderReasonPop closeOrderReasonPop;

    /**
     * Matched against RefreshListDataBean.getFromType() with contains, so an event whose fromType
     * is "2" removes its row here while one with "1" is ignored; the same literal is passed as the
     * third argument when opening DetailsOrderActivity.
     */
    private final String FROM_TYPE="2";//列表来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber is sticky, so registering delivers any pending RefreshListDataBean at
        // once; at that point charterOrderAdapter is still null, and the handler leaves such an
        // event without effect.
        setContentView(R.layout.activity_screen_end);
        //注册EventBus
        EventBus.getDefault().register(this);

        state = getIntent().getStringExtra(STATE);
        title = getIntent().getStringExtra(TITLE);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        image_back = findViewById(R.id.image_back);
        refresh_order = findViewById(R.id.refresh_order);

        rv_order = findViewById(R.id.rv_order);
        // 10dp of item spacing, converted to pixels for the current screen density.
        rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(10)));
        rv_order.setLayoutManager(new LinearLayoutManager(this));

        ll_no_data = findViewById(R.id.ll_no_data);

        initClick();
        initRefresh();
        // First load: passing false resets page_index to 1 and replaces the list.
        charter_orders(false);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep this finished
        // activity as a subscriber.
        super.onDestroy();
        //注销订阅者
        EventBus.getDefault().unregister(this);
    }

    private void initClick() {
        image_back.setOnClickListener(view -> {
            // Taps that isFastClick reports as too rapid are ignored.
            if (FastClickUtils.isFastClick())
                return;
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first closes an open cancel-reason popup and consumes the key; the fields
        // are then nulled, so the next back press reaches super and leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按返回键
            if (closeOrderReasonPop != null && popCloseOrderReason != null && popCloseOrderReason.isShowing()) {
                closeOrderReasonPop.dismissPop();
                popCloseOrderReason = null;
                closeOrderReasonPop = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消订单刷新数据监听
     * 改单刷新数据监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshListDataEvent(RefreshListDataBean bean){
        //刷新当前待评价的列表
        if (bean != null && bean.isHasComment()){
            // With hasComment set, the row change depends on the screen title: the "待评价" list
            // removes the order, and the "订单完成" list keeps it but marks it as commented. Any other
            // title only refreshes the empty-state views. Events that arrive before the first
            // successful load find no adapter and change nothing.
            if (charterOrderAdapter != null){
                //待评价
                if (tv_title.getText().toString().equals("待评价")){
                    charterOrderAdapter.delectSingleOrderData(bean.getOrderId());
                }else
                //订单完成
                if (tv_title.getText().toString().equals("订单完成")){
                    charterOrderAdapter.updateSingleOrderDataHasCommtent(bean.getOrderId());
                }
                // Recomputed after every row change, so removing the last row swaps the list for
                // the no-data view.
                rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
        //刷新列表
        else {
            //刷新取消订单列表数据
            if (bean != null && bean.getFromType()!=null && bean.getFromType().contains(FROM_TYPE) && charterOrderAdapter != null){
                // Events without hasComment only act when fromType contains FROM_TYPE; the order
                // is dropped locally instead of the page being reloaded.
                charterOrderAdapter.delectSingleOrderData(bean.getOrderId());
                rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Entry point for this screen: state becomes the status filter, and title becomes both the
     * heading and the switch for the evaluation-specific behaviour.
     */
    public static void toScreenEndActivity(Activity activity, String state, String title) {
        Intent intent = new Intent(activity, SingleStateCharterActivity.class);
        intent.putExtra(STATE, state);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }
    /**
     * Both references are stored for onKeyDown; submitting a reason in the popup calls
     * closeOrderApi with this order id and the entered remark.
     */
    private void showCloseOrderPop(final String orderid) {
        closeOrderReasonPop = new CloseOrderReasonPop(this);
        popCloseOrderReason = closeOrderReasonPop.showPop(new CloseOrderReasonPop.ClickCallback() {
            @Override
            public void trueSubmit(String remark) {
                closeOrderApi(orderid,remark);
            }
        },orderid);
    }

    private void initRefresh() {
        refresh_order.setRefreshHeader(new ClassicsHeader(this));
        refresh_order.setRefreshFooter(new ClassicsFooter(this));
        refresh_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number moves forward before the request so that charter_orders asks for
                // the next page; a failed request steps it back.
                page_index++;
                charter_orders(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                charter_orders(false);
            }
        });
    }

    /**
     * Ends whichever indicator is running, pull-down or load-more; called first in both the
     * success and the error path.
     */
    private void stopRefresh() {
        if (refresh_order != null) {
            refresh_order.finishRefresh();
            refresh_order.finishLoadMore();
        }
    }

    /**
     * 包车订单列表
     */
    private void charter_orders(final boolean isLoadMoreData) {
        // A fresh load always starts at page 1. For example, after three load-mores page_index 4
        // drops back to 1, and refreshData replaces the rows instead of appending them.
        if (!isLoadMoreData) {
            page_index = 1;
        }
        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());

        // The "待评价" list adds userEvaluateFlag=false on top of the status filter.
        if (title.equals("待评价")){
            params.put("userEvaluateFlag", false);
        }
        // The query carries the common parameters from RequestParams plus status, paging and two
        // empty filters; the three header pairs come from HttpContext, name then value, for
        // indexes 0 to 2.
        OkGo.<CharterOrdersBean>get(HttpAddress.CHARTER_ORDER_LIST)
                .tag(this)
                .params(params)
                .params("status", state)
                //订单分类列表传""
                .params("placeDetail", "")
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .params("orderRule","")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterOrdersBean>(this) {
                    @Override
                    public void onSuccess(Response<CharterOrdersBean> response) {
                        stopRefresh();
                        if (response != null
                                && response.body() != null
                                && response.body().code.equals("0")) {
                            // The adapter is created once, on the first successful reply, and
                            // reused, so later pages go to the same instance.
                            if (charterOrderAdapter == null) {
                                charterOrderAdapter = new CharterOrderAdapter(SingleStateCharterActivity.this, new ArrayList<>(), false);
                                charterOrderAdapter.setClickItemCallBack(SingleStateCharterActivity.this);
                                rv_order.setAdapter(charterOrderAdapter);
                            }
                            // isLoadMoreData, the page index and the page size let the adapter
                            // choose between replacing and appending the rows.
                            charterOrderAdapter.refreshData(isLoadMoreData, response.body().data.rows, page_index, page_size);

                            rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        } else if (isLoadMoreData) {
                            // A reply whose code is not "0" undoes the load-more bump. For
                            // example, if page 3 is requested and rejected, page_index returns to
                            // 2, so the next pull-up asks for page 3 again.
                            page_index--;
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersBean> response) {
                        // Failure shows a toast, stops the spinner and steps a load-more back to
                        // the previous page; rows already shown stay as they are.
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                        if (isLoadMoreData) {
                            page_index--;
                        }
                    }
                });
    }

    /**
     * PUT：取消订单
     */
    private void closeOrderApi(String orderid, String remark){
        // The body is a JSON object holding the entered reason under "reason".
        JSONObject param = new JSONObject();
        try {
            param.put("reason",remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order id goes into the path, which ends in "/cancel"; the request sends the same
        // three header pairs as the list request.
        OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + orderid + "/cancel")
                .tag(this)
                .isSpliceUrl(true)
                .upJson(param)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(this) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        if (response != null
                                && response.body().code.equals("0")) {
                            // On code "0" the whole list is reloaded from page 1, so it reflects
                            // the cancellation as the server now reports it.
                            ToastUtils.show("已取消");
                            //刷新数据
                            charter_orders(false);
                        }
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {
                    }
                });
    }

    /**
     * 查看详情
     */
    @Override
    public void clickItem(String orderId, boolean isNew) {
        // Opens the detail screen with the literal "2", the same value as FROM_TYPE; charge opens
        // the same screen for the row's orderId.
        DetailsOrderActivity.toDetailsOrderActivity(this,orderId,"2");
    }

    @Override
    public void charge(CharterOrdersBean.DataDTO.RowsDTO data) {
        DetailsOrderActivity.toDetailsOrderActivity(this,data.orderId,"2");
    }

    /**
     * 确定取消订单
     */
    @Override
    public void closeOrder(String orderId) {
        // Cancelling goes through the reason popup; nothing is sent until the user submits a
        // reason.
        showCloseOrderPop(orderId);
    }

    /**
     * 订单评价
     */
    @Override
    public void comment(String orderId, String otherEnterpriseId) {
        // Opens the comment screen for this order; the final true argument is the same for every
        // row of this list.
        OrderCommentActivity.toOrderCommentActivity(this, orderId, otherEnterpriseId, true);
    }

    @Override
    public void fix(String orderId) {

    }
}
