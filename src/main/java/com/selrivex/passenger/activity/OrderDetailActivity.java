/*
 * Shows one chartered-trip order. It reads order_id from the launching intent, loads the order
 * detail over HTTP, fills the text views and chooses a layout by status code, and lets the user
 * cancel, pay or contact customer service. Data flows from set_inquiry_order into initPageData,
 * which stores status and order_info; getPrams later reads those fields plus pay_type to build the
 * pay requests, so a detail load must succeed before any payment. Paying takes two taps on the
 * confirm button: the first shows the pay list and fetches pay types, and success swaps in a
 * listener that dispatches by pay_type. States awaiting payment start a one-second countdown
 * posted on handler, and onDestroy cancels the requests tagged with this activity.
 */
package com.selrivex.passenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.WXParams;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.PayContext;
import com.galnero.third.pay.paychannel.AliPayStrategy;
import com.galnero.third.pay.paychannel.PayResultListener;
import com.galnero.third.pay.paychannel.WXPayStrategy;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.view.AuditProgressView;
import com.galnero.utils.CustomerServiceUtil;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.PaymentListAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.ResponseDataModel;
import com.selrivex.passenger.bean.AliBean;
import com.selrivex.passenger.bean.CharteredCancelBean;
import com.selrivex.passenger.bean.CharteredOrderDetailInfo;
import com.selrivex.passenger.bean.CharteredOrderInfo;
import com.selrivex.passenger.bean.PayList;
import com.selrivex.passenger.bean.WxPayBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 包车订单详情
 */
public class OrderDetailActivity extends FragmentActivity {

    /**
     * status1 to status4 are the four status text views; only status2 receives text, in
     * initPageData.
     */
    private TextView backBtn, status1, status2, status3, status4;
    private TextView titleTextView;

    private ImageView iv_csd;//客服
    private RecyclerView rv_pay;//支付方式
    private TextView tv_ok, tv_cancel;//按钮
    private PaymentListAdapter paymentListAdapter;//适配器

    private LinearLayout noDataLayout;//无数据
    private LinearLayout errorLayout; // 没有网络
    private TextView retryBtn;        // 重试
    private LinearLayout loadingLayout;//进度条

    private RelativeLayout rl_state;//状态
    private TextView tv_title_time;//日期
    private TextView tv_advance_amount;//金额或者取消时间
    private TextView tv_on_site_msg;//上车地点
    private TextView tv_off_site_msg;//下车地点
    private RelativeLayout rl_order;//下单人信息
    private TextView tv_types;//出行类型
    private TextView tv_down_num;//下单人数
    private TextView tv_down_bus_num;//下单车数
    private TextView tv_down_bus_type;//下单车型
    private TextView tv_phone_user;//姓名
    private TextView tv_phone_num;//联系方式
    private TextView tv_on_site_time;//上车时间
    private TextView tv_up_num_title;//下车时间标题
    private TextView tv_on_end_time;//下车时间
    private TextView tv_txt;//使用说明
    private TextView paylists;
    private RelativeLayout rl_order_pay_time;//支付截止时间
    private TextView tv_down_order_time;//下单时间
    private TextView tv_order_num;//订单号

    private LinearLayout ll_event;//事件
    /**
     * Status code from the last successful detail load; initPageData switches on it, and getPrams
     * reads it to choose the final amount (status 8) or the advance amount.
     */
    private int status;
    private LinearLayout content;

    /**
     * Main-thread handler that drives the countdown; onDestroy sets it to null, which stops
     * MsgCountTimeTask from reposting itself.
     */
    private Handler handler = new Handler();
    /**
     * Current countdown task; it is replaced on every load into status 2 or 8, after its pending
     * callbacks are removed, so only one countdown writes the amount view.
     */
    private MsgCountTimeTask msgCountTimeTask;

    private String order_id; // 订单id
    /**
     * Order from the last successful detail load, read by getPrams for the amount; it stays null
     * until such a load succeeds.
     */
    private CharteredOrderInfo order_info;
    /**
     * Pay type of the tapped payment item; it starts at 0 and keeps its last value, so tapping
     * confirm without picking an item takes the branch for 0.
     */
    private int pay_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setBlackStateMode(this);
        setContentView(R.layout.activity_order);
        // The order matters: initEvents uses the views found by initViews and starts the detail
        // request, and initDatas fills the progress container that initViews found.
        initViews();    // 初始化视图
        initEvents();   // 初始化事件
        initDatas();    // 初始化数据
    }

    // 初始化视图
    private void initViews() {
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> finish());
        titleTextView = findViewById(R.id.titleTextView);
        iv_csd = findViewById(R.id.iv_csd);
        titleTextView.setText("包车订单");

        noDataLayout = findViewById(R.id.noDataLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryBtn = findViewById(R.id.retryBtn);
        loadingLayout = findViewById(R.id.loadingLayout);
        // Loading is shown before any request so the page does not show unfilled fields while the
        // detail loads.
        loadingLayout.setVisibility(View.VISIBLE);

        status1 = findViewById(R.id.order_ytj);
        status2 = findViewById(R.id.order_yzf);
        status3 = findViewById(R.id.order_ycc);
        status4 = findViewById(R.id.order_dzf);

        rl_state = findViewById(R.id.rl_state);
        tv_title_time = findViewById(R.id.tv_title_time);
        tv_advance_amount = findViewById(R.id.tv_advance_amount);
        tv_on_site_msg = findViewById(R.id.tv_on_site_msg);
        tv_off_site_msg = findViewById(R.id.tv_off_site_msg);

        rl_order = findViewById(R.id.rl_order);
        tv_types = findViewById(R.id.tv_types);
        tv_down_num = findViewById(R.id.tv_down_num);
        tv_down_bus_num = findViewById(R.id.tv_down_bus_num);
        tv_down_bus_type = findViewById(R.id.tv_down_bus_type);
        tv_phone_user = findViewById(R.id.tv_phone_user);
        tv_phone_num = findViewById(R.id.tv_phone_num);
        tv_on_site_time = findViewById(R.id.tv_on_site_time);
        tv_up_num_title = findViewById(R.id.tv_up_num_title);
        tv_on_end_time = findViewById(R.id.tv_on_end_time);
        tv_txt = findViewById(R.id.tv_txt);

        rv_pay = findViewById(R.id.rv_pay);
        paylists = findViewById(R.id.paylists);
        rl_order_pay_time = findViewById(R.id.rl_order_pay_time);
        tv_down_order_time = findViewById(R.id.tv_down_order_time);
        tv_order_num = findViewById(R.id.tv_order_num);
        ll_event = findViewById(R.id.ll_event);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);

        content = (LinearLayout) findViewById(R.id.ll_audit_content);
    }

    // 初始化事件
    private void initEvents() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_pay.setLayoutManager(linearLayoutManager);
        paymentListAdapter = new PaymentListAdapter(this);
        rv_pay.setAdapter(paymentListAdapter);

        // Retry re-runs the whole detail request, which first resets the page to the loading
        // state.
        retryBtn.setOnClickListener(v -> set_inquiry_order());
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // The id comes from the intent extra "order_id" and is sent with the detail, pay-type, pay
        // and cancel requests.
        order_id = getIntent().getStringExtra("order_id");

        if (TextUtils.isEmpty(order_id)) {
            finish();
            ToastUtils.show("order_id为空");
        }
        set_inquiry_order();
        // Cancel sends the cancel request; on success the order is reloaded and redrawn for its
        // new status.
        tv_cancel.setOnClickListener(v -> {
            cancel_order();
        });

        // First tap: toPay switches to the payment layout and get_pay_type fetches the choices;
        // when that succeeds this listener is replaced, so later taps submit the payment instead.
        tv_ok.setOnClickListener(v -> {
            toPay();
            get_pay_type(order_id);
        });
    }

    //进度步骤
    private void initDatas() {
        // Builds the four-step progress row; only the first step passes true for current and next
        // complete, and all four pass false for first and last step.
        content.addView(createView(4, true, true, false, false, "提交行程"));
        content.addView(createView(4, false, false, false, false, "支付费用"));
        content.addView(createView(4, false, false, false, false, "乘车出行"));
        content.addView(createView(4, false, false, false, false, "支付尾款 "));
    }

    /**
     * Creates one progress step and copies each argument into the AuditProgressView setter of the
     * same name; initDatas passes 4 as stepCount for every step.
     */
    public AuditProgressView createView(int stepCount, boolean isCurrentComplete, boolean isNextComplete, boolean isFirstStep, boolean isLastStep, String text) {
        AuditProgressView auditProgressView = new AuditProgressView(this);
        auditProgressView.setStepCount(stepCount);
        auditProgressView.setIsCurrentComplete(isCurrentComplete);
        auditProgressView.setIsNextComplete(isNextComplete);
        auditProgressView.setIsFirstStep(isFirstStep);
        auditProgressView.setIsLastStep(isLastStep);
        auditProgressView.setText(text);

        return auditProgressView;
    }

    //订单待支付状态
    public void waitPay() {
        // Layout for awaiting payment: order sections, the deadline row and both buttons are
        // shown. It leaves paylists and rv_pay as they were, so the pay list appears only after
        // toPay.
        rl_state.setVisibility(View.VISIBLE);
        rl_order.setVisibility(View.VISIBLE);
        rl_order_pay_time.setVisibility(View.VISIBLE);
        ll_event.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_ok.setVisibility(View.VISIBLE);

    }

    //订单待支付状态
    public void toPay() {

        // Payment-choice layout: the deadline row and the cancel button hide and the pay list
        // shows, leaving confirm as the only action.
        rl_state.setVisibility(View.VISIBLE);
        rl_order.setVisibility(View.VISIBLE);
        rl_order_pay_time.setVisibility(View.GONE);
        paylists.setVisibility(View.VISIBLE);
        rv_pay.setVisibility(View.VISIBLE);
        ll_event.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.VISIBLE);

    }

    //订单支付状态
    public void waitOut() {
        // Layout for status 5: details and the deadline row stay visible while the whole action
        // bar ll_event hides.
        rl_state.setVisibility(View.VISIBLE);
        rl_order.setVisibility(View.VISIBLE);
        rl_order_pay_time.setVisibility(View.VISIBLE);
        ll_event.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
    }

    //订单取消
    public void cancel() {
        // Read-only layout used for the cancel-type status codes and when the countdown reaches
        // zero; it hides the pay list and every action button.
        rl_state.setVisibility(View.VISIBLE);
        rl_order.setVisibility(View.VISIBLE);
        rl_order_pay_time.setVisibility(View.VISIBLE);
        paylists.setVisibility(View.GONE);
        rv_pay.setVisibility(View.GONE);
        ll_event.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
    }

    //订单完成
    public void OrderOk() {
        // Layout for status 12; it sets exactly the same visibilities as cancel().
        rl_state.setVisibility(View.VISIBLE);
        rl_order.setVisibility(View.VISIBLE);
        rl_order_pay_time.setVisibility(View.VISIBLE);
        paylists.setVisibility(View.GONE);
        rv_pay.setVisibility(View.GONE);
        ll_event.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
    }


    //订单详情
    public void set_inquiry_order() {
        // Resets to the loading state before each request; tv_ok is made visible here, and the
        // layout chosen in initPageData then keeps or hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        tv_ok.setVisibility(View.VISIBLE);

        HttpParams httpParams = new HttpParams();
        RequestParams rp = new RequestParams();
        // HttpContext.setFormatParams fills rp with the shared request parameters, which are
        // merged into httpParams and sent next to order_id.
        HttpContext.setFormatParams(rp);
        httpParams.put(rp.getParams());

        // tag(this) links the request to this activity so onDestroy can cancel it.
        OkGo.<ResponseDataModel<CharteredOrderDetailInfo>>get(HttpAddress.GET_ORDER_DETAIL)
                .tag(this)
                .params("order_id", order_id)
                .params(httpParams)
                .execute(new DialogCallback<ResponseDataModel<CharteredOrderDetailInfo>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<CharteredOrderDetailInfo>> response) {
                        // A missing response or body counts as a failure and shows the error
                        // layout with its retry button.
                        if (null == response || null == response.body()) {
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // ret 0 is success; any other code shows the same error layout as a
                        // network failure.
                        if (0 == response.body().ret) {
                            CharteredOrderDetailInfo charteredOrderDetailInfo = response.body().data;
                            // Stored in the field before initPageData so the pay requests built
                            // later by getPrams use this order.
                            order_info = charteredOrderDetailInfo.getOrder_info();
                            initPageData(order_info);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<CharteredOrderDetailInfo>> response) {
                        loadingLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });

    }


    //设置参数
    private void initPageData(CharteredOrderInfo charteredOrderInfo) {
        // Fills every text view from the loaded order and then picks a layout by status; it runs
        // again after each reload, such as after a cancel or a zero-type payment.
        status = charteredOrderInfo.getStatus();  //状态
        String statuses = charteredOrderInfo.getStatus_name(); //状态名字
        charteredOrderInfo.getFinal_pay_end_time();
        // getStart_time must hold at least 16 characters; for a yyyy-MM-dd HH:mm:ss value,
        // characters 5 through 15 give MM-dd HH:mm for the header.
        String start_time = charteredOrderInfo.getStart_time().substring(5, 16);//出发时间
        charteredOrderInfo.getStart_city_code();
        String start_place_detail = charteredOrderInfo.getStart_place_detail();//出发地点
        String end_place_detail = charteredOrderInfo.getEnd_place_detail();//结束地点
        charteredOrderInfo.getEnd_city_code();
        charteredOrderInfo.getAmount();//总金额
        String advance_amount = charteredOrderInfo.getAdvance_amount();//定金
        String final_amount = charteredOrderInfo.getFinal_amount();//尾款
        String passenger_count = charteredOrderInfo.getPassenger_count();//乘客人数
        String car_count = charteredOrderInfo.getCar_count();//车数量
        String car_type_name = charteredOrderInfo.getCar_type_name();//车型
        String contact_name = charteredOrderInfo.getContact_name();//姓名
        String contact_mobile = charteredOrderInfo.getContact_mobile();//手机号
        String start_time1 = charteredOrderInfo.getStart_time();//起始时间
        String end_time = charteredOrderInfo.getEnd_time();//结束时间
        String user_comments = charteredOrderInfo.getUser_comments();//备注
        String trip_type = charteredOrderInfo.getTrip_type();//行程类型1单程2往返3包天
        charteredOrderInfo.getOrder_type();//订单类型
        charteredOrderInfo.getPay_type();//支付类型
        String create_time = charteredOrderInfo.getCreate_time();//创建时间
        // This local order_id shadows the field; the customer-service click below captures it
        // together with the other locals of this load.
        String order_id = charteredOrderInfo.getOrder_id();//订单id
        String car_img_url = charteredOrderInfo.getCar_img_url();//图片

        // Placeholders hide before the views are filled, so a status that falls to default shows
        // only the no-data layout.
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        tv_title_time.setText(start_time);
        tv_on_site_msg.setText(start_place_detail);
        tv_off_site_msg.setText(end_place_detail);
        tv_down_num.setText(passenger_count);
        tv_down_bus_num.setText(car_count);
        tv_down_bus_type.setText(car_type_name);
        tv_phone_user.setText(contact_name);
        tv_phone_num.setText(contact_mobile);
        tv_on_site_time.setText(start_time1);
        tv_on_end_time.setText(end_time);
        tv_txt.setText(user_comments);
        tv_down_order_time.setText(create_time);
        tv_order_num.setText(order_id);

        // Rebound on every load, so customer service always receives the values of the latest
        // order detail.
        iv_csd.setOnClickListener(v -> {
            CustomerServiceUtil.OrderStart(OrderDetailActivity.this, order_id, start_place_detail, end_place_detail, car_img_url, start_time1);
        });

        // Each branch calls a layout method first and then sets texts; any code not listed falls
        // to the no-data layout without changing the section or button visibility.
        switch (status) {
            case 2:
                waitPay();
                // The amount string is parsed as a double and divided by 100, so 150000 shows as
                // ￥1500.0; a non-numeric string throws NumberFormatException. When a pay end time
                // exists, the countdown posted below replaces this text on its first run.
                tv_advance_amount.setText("￥" + Double.parseDouble(advance_amount) / 100);
                // Removes the previous countdown before posting a new one, so a reload does not
                // leave two tasks writing the amount view.
                handler.removeCallbacks(msgCountTimeTask);
                msgCountTimeTask = new MsgCountTimeTask(charteredOrderInfo);
                handler.post(msgCountTimeTask);
                tv_cancel.setText("取消订单");
                tv_ok.setText("确认支付");
                tv_types.setText(Types(trip_type));
                status2.setText(!TextUtils.isEmpty(statuses) ? statuses : "没有数据");
                break;
            // These nine codes share the cancel() layout and show the advance amount.
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
                cancel();
                tv_advance_amount.setText("￥" + Double.parseDouble(advance_amount) / 100);
                tv_types.setText(Types(trip_type));
                status2.setText(!TextUtils.isEmpty(statuses) ? statuses : "没有数据");
                break;
            case 5:
                waitOut();
                tv_advance_amount.setText("￥" + Double.parseDouble(advance_amount) / 100);
                tv_types.setText(Types(trip_type));
                status2.setText(!TextUtils.isEmpty(statuses) ? statuses : "没有数据");
                break;
            // Status 8 shows the final amount and runs the countdown too, but hides the cancel
            // button that waitPay just showed; getPrams then sends the final amount.
            case 8:
                waitPay();
                tv_advance_amount.setText("￥" + Double.parseDouble(final_amount) / 100);
                handler.removeCallbacks(msgCountTimeTask);
                msgCountTimeTask = new MsgCountTimeTask(charteredOrderInfo);
                handler.post(msgCountTimeTask);
                tv_cancel.setVisibility(View.GONE);
                tv_ok.setText("确认支付");
                tv_types.setText(Types(trip_type));
                status2.setText(!TextUtils.isEmpty(statuses) ? statuses : "没有数据");
                break;
            case 12:
                OrderOk();
                tv_advance_amount.setText("￥" + Double.parseDouble(advance_amount) / 100);
                tv_types.setText(Types(trip_type));
                status2.setText(!TextUtils.isEmpty(statuses) ? statuses : "没有数据");
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps the trip-type code to its label and, as a side effect, shows the drop-off time row only
     * for codes 2 and 3 and hides it for 1. trip_types must not be null since equals is called on
     * it; unknown codes return a fallback label and leave the row as it was.
     */
    private String Types(String trip_types) {
        if (trip_types.equals("1")) {
            tv_up_num_title.setVisibility(View.GONE);
            tv_on_end_time.setVisibility(View.GONE);
            return "单程";
        } else if (trip_types.equals("2")) {
            tv_up_num_title.setVisibility(View.VISIBLE);
            tv_on_end_time.setVisibility(View.VISIBLE);
            return "往返";
        } else if (trip_types.equals("3")) {
            tv_up_num_title.setVisibility(View.VISIBLE);
            tv_on_end_time.setVisibility(View.VISIBLE);
            return "包天";
        } else {
            return "无类型";
        }
    }


    /**
     * Fetches the pay methods for the order; on success it adds them to the adapter, records the
     * tapped item's pay type and rebinds tv_ok to submit with that type.
     */
    private void get_pay_type(String order_id) {
        HttpParams httpParams = new HttpParams();
        RequestParams rp = new RequestParams();
        HttpContext.setFormatParams(rp);
        httpParams.put(rp.getParams());

        OkGo.<ResponseDataModel<PayList>>get(HttpAddress.GET_PAY_TYPE)
                .tag(this)
                .params("order_id", order_id)
                .params(httpParams)
                .execute(new DialogCallback<ResponseDataModel<PayList>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<PayList>> response) {
                        if (null != response && null != response.body() && 0 == response.body().ret) {
                            if (null != response.body().data) {
                                List<PayList.PayTypeListBean> see_list = response.body().data.getPay_type_list();
                                paymentListAdapter.addItems(see_list);
                                // The tap looks up see_list by position, so the adapter's
                                // positions must match this list's order.
                                paymentListAdapter.setOnItemClickListener(position -> {
                                    pay_type = see_list.get(position).getPay_type();//支付类型
                                });

                                // Replaces the first-tap listener from initEvents: type 1 goes to
                                // the WeChat flow, 2 to Alipay, 0 to Preferential_pay_order, and
                                // any other value does nothing.
                                tv_ok.setOnClickListener(v -> {
                                    if (pay_type == 1) {
                                        wx_chartered_pay_order();
                                    } else if (pay_type == 2) {
                                        ali_chartered_pay_order();
                                    } else if (pay_type == 0) {
                                        Preferential_pay_order();
                                    }
                                });

                            } else {
                                // The trailing digits 1, 2 and 3 in these toasts tell apart the
                                // missing-data, bad-response and request-error paths.
                                ToastUtils.show("获取支付列表-网络异常，请重试1");
                            }
                        } else {
                            ToastUtils.show("获取支付列表-网络异常，请重试2");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<PayList>> response) {
                        ToastUtils.show("获取支付列表-网络异常，请重试3");
                    }
                });

    }

    /**
     * Builds the form shared by all three pay requests: the common parameters, order id, chosen
     * pay type, fixed fields and amount. It reads status and order_info from the last detail load,
     * so it must run only after that load succeeds.
     */
    public HttpParams getPrams() {
        HttpParams httpParams = new HttpParams();
        RequestParams rp = new RequestParams();
        HttpContext.setFormatParams(rp);
        httpParams.put(rp.getParams());
        httpParams.put("order_id", order_id);//订单id
        httpParams.put("pay_type", pay_type);//支付类型
        httpParams.put("wx_open_id", Constants.NEW_APP_ID);//appid
        httpParams.put("return_url", "");//返回页面
        httpParams.put("coupon_id", 0);//优惠券
        // Status 8 pays the final amount and every other status the advance; the raw amount string
        // is sent as received, not the value divided for display.
        if (status == 8) {
            httpParams.put("total_amount", order_info.getFinal_amount());//总金额（尾款）
        } else {
            httpParams.put("total_amount", order_info.getAdvance_amount());//总金额（定金）
        }
        return httpParams;
    }


    /**
     * Creates a pay order on the server and hands the returned WeChat parameters to initWxPay.
     */
    private void wx_chartered_pay_order() {
        OkGo.<WxPayBean>post(HttpAddress.CHARTERED_PAY_ORDER)
                .tag(this)
                .params(getPrams())
                .execute(new DialogCallback<WxPayBean>(OrderDetailActivity.this) {
                    public void onSuccess(Response<WxPayBean> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            WxPayBean.DataBean.PayOrderInfoBean wxParams = response.body().getData().getPay_order_info();
                            // pay_type is checked again because the user may tap another pay item
                            // while the request is running.
                            if (pay_type == 1) {
                                initWxPay(wxParams);
                            }
                        } else {
                            ToastUtils.show("获取微信支付订单错误，请重试1");
                        }
                    }

                    public void onError(Response<WxPayBean> response) {
                        ToastUtils.show("获取微信支付订单错误，请重试2");
                    }
                });
    }

    /**
     * Creates a pay order on the server through the same endpoint and hands the Alipay data to
     * initAlPay.
     */
    private void ali_chartered_pay_order() {
        OkGo.<AliBean>post(HttpAddress.CHARTERED_PAY_ORDER)
                .tag(this)
                .params(getPrams())
                .execute(new DialogCallback<AliBean>(OrderDetailActivity.this) {
                    public void onSuccess(Response<AliBean> response) {
                        if (response != null && response.body() != null && response.body().getData() != null) {
                            AliBean.DataBean data = response.body().getData();
                            if (pay_type == 2) {
                                initAlPay(data);
                            }

                        } else {
                            ToastUtils.show("获取支付宝订单错误，请重试1");
                        }
                    }

                    public void onError(Response<AliBean> response) {
                        ToastUtils.show("获取支付宝订单错误，请重试2");
                    }
                });
    }

    //wx支付调用方法
    public void initWxPay(WxPayBean.DataBean.PayOrderInfoBean wxParams) {
        // Copies each field of the server's wx_params into a WXParams, turning the numeric
        // timestamp into a string, then runs the WeChat strategy through PayContext.
        WXParams wx = new WXParams();
        WxPayBean.DataBean.PayOrderInfoBean.WxParamsBean params = wxParams.getWx_params();
        wx.prepayId = params.getPrepayid();
        wx.appId = params.getAppid();
        wx.partnerId = params.getPartnerid();
        wx.packageValue = params.getPackageX();
        wx.noncestr = params.getNoncestr();
        wx.sign = params.getSign();
        wx.timestamp = String.valueOf(params.getTimestamp());

        // Success does nothing here, so the page keeps its current status until it is reloaded;
        // any failure code is shown as a cancelled payment.
        PayContext payContext = new PayContext(new WXPayStrategy(this, wx, new PayResultListener() {
            @Override
            public void payResultSuccess() {
            }

            @Override
            public void payResultFailure(String errCode) {
                ToastUtils.show("您已取消支付");
            }
        }));
        payContext.pay();
    }

    //支付宝支付
    public void initAlPay(AliBean.DataBean wxParams) {
        // Passes the server's alipay_params unchanged to AliPayStrategy; success does nothing and
        // failure shows the cancelled toast.
        AliBean.DataBean.PayOrderInfoBean alipayParams = wxParams.getPay_order_info();
        PayContext payContext1 = new PayContext(new AliPayStrategy(this, alipayParams.getAlipay_params(), new PayResultListener() {
            @Override
            public void payResultSuccess() {
            }

            @Override
            public void payResultFailure(String errCode) {
                ToastUtils.show("您已取消支付");
            }
        }));
        payContext1.pay();
    }


    /**
     * Posts the pay request with pay_type 0; on ret 0 it reloads the order and hides the pay list
     * instead of starting a pay SDK, while a non-zero ret shows no message.
     */
    private void Preferential_pay_order() {
        OkGo.<AliBean>post(HttpAddress.CHARTERED_PAY_ORDER)
                .tag(this)
                .params(getPrams())
                .execute(new DialogCallback<AliBean>(OrderDetailActivity.this) {
                    public void onSuccess(Response<AliBean> response) {
                        if (response != null && response.body().getRet() == 0) {
                            set_inquiry_order();
                            paylists.setVisibility(View.GONE);
                            rv_pay.setVisibility(View.GONE);
                        }
                    }

                    public void onError(Response<AliBean> response) {
                        ToastUtils.show("获取支付宝订单错误，请重试2");
                    }
                });
    }


    //订单取消
    public void cancel_order() {

        // Shows loading while the cancel request runs; success reloads the order so the new status
        // picks the layout, and failures show the error layout.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        HttpParams httpParams = new HttpParams();
        RequestParams rp = new RequestParams();
        HttpContext.setFormatParams(rp);
        httpParams.put(rp.getParams());
        // The items value is a fixed comma-separated list sent with every cancel request alongside
        // the order id and common parameters.
        OkGo.<CharteredCancelBean>get(HttpAddress.CANCEL_ORDER)
                .tag(this)
                .params("order_id", order_id)
                .params("items", "road_toll,room,park")
                .params(httpParams)
                .execute(new DialogCallback<CharteredCancelBean>(this) {
                    @Override
                    public void onSuccess(Response<CharteredCancelBean> response) {
                        if (null == response || null == response.body()) {
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (0 == response.body().getRet()) {
                            // The reload runs before the toast so the page moves to the layout for
                            // the new status.
                            set_inquiry_order();
                            ToastUtils.show("您已取消订单");
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<CharteredCancelBean> response) {
                        loadingLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Counts down to the order's final pay end time, one second per run, writing the remaining
     * time into tv_advance_amount and switching to the cancel() layout at zero.
     */
    class MsgCountTimeTask implements Runnable {


        CharteredOrderInfo order_info;
        /**
         * Remaining milliseconds; -1 marks a finished countdown so run() stops reposting.
         */
        long i = 0;

        public MsgCountTimeTask(CharteredOrderInfo order_info) {
            this.order_info = order_info;
            // With no end time, i stays 0 and run() does nothing, so the amount text set by
            // initPageData remains.
            if (order_info != null && !TextUtils.isEmpty(order_info.getFinal_pay_end_time())) {
                String final_pay_end_time = this.order_info.getFinal_pay_end_time();//支付结束时间
                SimpleDateFormat sdl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dat = null;
                try {
                    dat = sdl.parse(final_pay_end_time);
                    // Remaining time by the device clock; an end time already past gives a
                    // negative value, which the first run treats as expired.
                    i = dat.getTime() - System.currentTimeMillis();
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparsable end time falls back to 100000 ms, which shows as 00:01:40.
                    i = 100000;
                }
            }
        }

        @Override
        public void run() {
            if (order_info != null && !TextUtils.isEmpty(order_info.getFinal_pay_end_time())) {
                Log.e("msgCountTimeTask", i + "");
                String time;
                // At zero or below it calls the activity's cancel() layout, shows the cancelled
                // text and sets i to -1 so no further run is posted.
                if (i <= 0) {
                    cancel();
                    time = "订单取消";
                    i = -1;
                } else {
                    // Milliseconds become whole seconds, e.g. 3725400 ms gives 3725 s and
                    // 01:02:05; each run takes 1000 ms off, floored at 0 so a later run reaches
                    // the expired branch.
                    long hou = i / 1000;
                    time = "待支付 (剩余时间 " + secondToTime(hou) + ")";
                    i = Math.max(i - 1000, 0);
                }

                tv_advance_amount.setText(time);
                // Reposts the task held in the field one second later; this stops once i is -1 or
                // onDestroy has cleared handler.
                if (handler != null && i >= 0) {
                    handler.postDelayed(msgCountTimeTask, 1000);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Formats seconds as HH:mm:ss with each part zero-padded to two digits; 3725 gives 1 hour, 125
     * s left, then 2 minutes and 5 s, so 01:02:05. Hours above 99 print all their digits, and a
     * zero or negative part prints 00.
     */
    private String secondToTime(long second) {
        long hours = second / 3600; // 转换小时
        second = second % 3600;// 剩余秒数
        long minutes = second / 60; // 转换分钟
        second = second % 60;// 剩余秒数
        String timeStr;
        String hourStr;
        String minuteStr;
        String secondStr;
        if (hours <= 0) {
            hourStr = "00";
        } else if (hours <= 9) {
            hourStr = "0" + hours;
        } else {
            hourStr = "" + hours;
        }
        if (minutes <= 0) {
            minuteStr = "00";
        } else if (minutes <= 9) {
            minuteStr = "0" + minutes;
        } else {
            minuteStr = "" + minutes;
        }
        if (second <= 0) {
            secondStr = "00";
        } else if (second <= 9) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }
        timeStr = hourStr + ":" + minuteStr + ":" + secondStr;
        return timeStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests tagged with this activity so pending detail, pay-type, pay and
        // cancel requests stop with the page.
        OkGo.getInstance().cancelTag(this);
        if (msgCountTimeTask != null) {
            msgCountTimeTask = null;
        }
        // Clearing handler ends the countdown loop, since MsgCountTimeTask reposts only while
        // handler is non-null.
        if (handler != null) {
            handler = null;
        }
    }
}
