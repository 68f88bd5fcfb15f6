/*
 * Abstract base for the bus-ticket payment screen. onCreate reads the line passed in the intent,
 * binds the payment-detail views and then hands control to the subclass through initPageData,
 * while onResume re-checks coupons each time the screen comes back. The network helpers share
 * state through fields. refreshCalNeedPay posts the date, the line code and any chosen coupon to
 * get the total. It stores that total in the static currentPayMoney and then calls getPayType,
 * which sends the same total in fen and rebuilds payTypeInfoList before addPayItem.
 * requestLineScheduleData fills scheduleList before showDateSelectPop. All five requests are
 * tagged with this activity and carry the same three HttpContext header pairs.
 */
package com.galnero.ui.activity.scheduled.buybusline;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.galnero.R;
import com.galnero.common.ArithUtil;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.entity.CalSchedualPayBean;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.entity.GetPayTypeBean;
import com.galnero.entity.MyCouponListBean;
import com.galnero.entity.PayTypeInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.event.TicketsPayTimeFixNotify;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.buytickets.TicketsPayDetailDatePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.RealLineDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购票流程页
 */
public abstract class BaseBusLineActivity extends SecondaryActivity {
    protected View rlCouponLayout;
    protected TextView tvCouponMoney;
    protected ImageView imgCouponMoney;
    protected TextView tvHowToUsePay;
    protected Button btConfirm;
    protected static final int REQUEST_CODE_COUPON_CODE=6;
    /**
     * Sent as ticketModel in the price calculation request regardless of the ticketModel field
     * read from the intent.
     */
    public static final String TICKET_MODEL_DAY = "1";
    /*查询购票实际需支付*/
    protected static double currentPayMoney=0;
    /**
     * Required for the page to work: onCreate finishes when it is missing, and its companyId,
     * lineCode and id feed every request below.
     */
    protected RealLineDetailBean.DataDTO lineInfo;
    protected int payResult = -1;
    protected int currentCheckPayment = -1;
    protected String orderNumberWx=null;
    protected String enterpriseId = null;/*企业的companyId*/
    protected boolean hasChangePayType = false;/*是否修改支付方式*/
    protected boolean hasJumpWxPay=false;/*是否跳转过微信*/
    protected String dateStr;
    /**日期-班次-购票信息list*/
    protected List<CommuteTicketDailyBean.DataDTO> scheduleList;
    /**
     * Kept in step with ticketsBuyDetailDatePop. The back-key handler dismisses through the helper
     * and then nulls both, so a later check of the window sees null rather than a stale dismissed
     * popup.
     */
    protected PopupWindow popTicketsBuyDetailDate;
    protected TicketsPayDetailDatePop ticketsBuyDetailDatePop;

    protected TextView tv_all_money;
    protected TextView tv_day;
    protected TextView tv_tickets_money;
    protected LinearLayout ll_select_time;
    protected TextView tv_tickets_time;
    protected TextView btCancel;
    protected TextView tv_start_time;
    protected TextView tv_start_address;
    protected TextView tv_end_address;
    protected TextView tv_end_time;
    protected LinearLayout llPay;

    protected ImageView ivRead;
    protected LinearLayout llRead;
    protected TextView tvRule;
    protected TextView tvTKpi;
    protected String ticketModel;
    /**
     * When non-null, its userCouponId is added to the price calculation request. It is reset to
     * null when an activity price applies or when the coupon lookup fails, but a successful lookup
     * leaves it unchanged.
     */
    protected MyCouponListBean.DataDTO.RowsDTO couponInfo;
    /**
     * Set only by judgeHasCoupons: true when the first page of usable coupons has at least one
     * row, false on any error or when an activity price replaces coupons.
     */
    protected boolean hasCouponsCanUse=false;
    protected long onSiteId;
    protected long offSiteId;
    /**
     * Cleared and refilled only when the server returns a non-empty list. An empty list leaves the
     * previous entries and the rendered items as they were.
     */
    protected List<PayTypeInfo> payTypeInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*修改状态栏文字为黑色*/
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        setTitleView("购票支付",null);

        // A missing lineInfo shows an error toast and returns before any view is bound or
        // initPageData runs, because everything below dereferences lineInfo.
        Intent intent = getIntent();
        lineInfo = (RealLineDetailBean.DataDTO) intent.getSerializableExtra("lineInfo");
        if (lineInfo == null) {
            ToastUtils.show("数据异常");
            finish();
            return;
        }
        enterpriseId = lineInfo.companyId;
        // Either extra may be null when the caller did not supply it. dateStr goes straight into
        // the price and pay-type requests.
        dateStr=intent.getStringExtra("dateStr");
        ticketModel=intent.getStringExtra("ticketModel");
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_day = findViewById(R.id.tv_day);
        tv_tickets_money = findViewById(R.id.tv_tickets_money);
        ll_select_time = findViewById(R.id.ll_select_time);
        tv_tickets_time = findViewById(R.id.tv_tickets_time);
        btCancel = findViewById(R.id.btCancel);
        rlCouponLayout = findViewById(R.id.rlCouponLayout);
        tvCouponMoney = findViewById(R.id.tvCouponMoney);
        imgCouponMoney = findViewById(R.id.imgCouponMoney);
        tvHowToUsePay = findViewById(R.id.tvHowToUsePay);
        btConfirm = findViewById(R.id.btConfirm);

        tv_start_time = findViewById(R.id.tv_start_time);
        tv_start_address = findViewById(R.id.tv_start_address);
        tv_end_address = findViewById(R.id.tv_end_address);
        tv_end_time = findViewById(R.id.tv_end_time);
        llPay = findViewById(R.id.llPay);

        ivRead = findViewById(R.id.ivRead);
        llRead = findViewById(R.id.llRead);
        tvRule = findViewById(R.id.tvRule);
        tvTKpi = findViewById(R.id.tvTKpi);

        // The agreement check starts selected, so tipNoSelectHasReadRule is only reached after the
        // user unticks it.
        ivRead.setSelected(true);
        tvRule.setText(tvRule.getText().toString());
        tvTKpi.setText(tvTKpi.getText().toString());
        // Called last so the subclass can rely on lineInfo, dateStr, ticketModel and every bound
        // view being set.
        initPageData();
    }
    /**页面数据初始化*/
    abstract void initPageData();
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so coupon availability and the
        // money view are refreshed whenever the page returns to the foreground.
        judgeHasCoupons();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the date popup is showing, the back press only closes it and returns true, so the
        // activity is not finished. Otherwise the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popTicketsBuyDetailDate != null && popTicketsBuyDetailDate.isShowing()) {
                ticketsBuyDetailDatePop.dismissPop();
                popTicketsBuyDetailDate = null;
                ticketsBuyDetailDatePop = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; the requests in this class report through their own OkGo callbacks instead of
     * these hooks.
     */
    @Override
    public void onSuccess(ResultData resultData, int method, int resultCode) {

    }

    @Override
    public void onFailure(int statusCode,String headers, int method, int resultCode, BaseError baseError) {

    }

    @Override
    public void onRetryClick() {

    }


    /**提示未勾选阅读规则*/
    protected void tipNoSelectHasReadRule(){
        // Shakes the agreement row 30 px sideways for 100 ms. With three reversed repeats it makes
        // four passes (out, back, out, back) and so ends at its starting position.
        TranslateAnimation animation = new TranslateAnimation(0,30,0,0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        llRead.startAnimation(animation);
        ToastUtils.show("请勾选协议");
        ToastUtils.setView(R.layout.item_tick_toast);
        ToastUtils.setGravity(Gravity.CENTER);
    }
    /**
     * 通知支付状态改变
     * */
    protected void notificationPayUpdates(){
        // Subscribers to RefreshPayStateChangeEvent on the default EventBus react to this. The
        // method itself changes no state here.
        EventBus.getDefault().post(new RefreshPayStateChangeEvent());
    }

    abstract void refreshMoneyView();

    /**
     * 请求获取支付方式
     */
    protected void getPayType() {

        // Depends on currentPayMoney already holding the calculated total, which is why
        // refreshCalNeedPay calls this only after storing it. The yuan amount is multiplied by 100
        // for fen, e.g. 12.5 becomes 1250.
        GetRequest<GetPayTypeBean> stringGetRequest = OkGo.<GetPayTypeBean>get(HttpAddress.URL_GET_PAY_TPYE)
                .tag(this)
                .params("dateStr", dateStr)            /*查询日期*/
                .params("lineCode", lineInfo.lineCode)    /*线路code*/
                .params("totalPriceFen", (String.valueOf(ArithUtil.mul(currentPayMoney,100))))    /*总金额*/
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        stringGetRequest.execute(new JsonCallback<GetPayTypeBean>() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<GetPayTypeBean> response) {
                // A code of "0" marks success. Each entry of data is copied field by field into a
                // PayTypeInfo.
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    if (response.body().data.size()>0){
                        payTypeInfoList.clear();
                        for (int i = 0; i < response.body().data.size(); i++) {
                            payTypeInfoList.add(new PayTypeInfo(
                                    response.body().data.get(i).payType
                                    ,response.body().data.get(i).name
                                    ,response.body().data.get(i).recommend
                                    ,response.body().data.get(i).status
                                    ,response.body().data.get(i).selected
                                    ,response.body().data.get(i).desc
                            ));
                        }
                        // Called only after the list has been fully rebuilt, so the subclass
                        // renders the new set of pay types.
                        addPayItem();
                    }
                } else {
                    // Shows the server's message when one is present and otherwise falls back to a
                    // generic data error.
                    ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<com.galnero.entity.GetPayTypeBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    abstract void addPayItem();
    /**判断是否有可用优惠卷*/
    protected void judgeHasCoupons(){
        // When an activity price applies to this shift, coupons are skipped without a request. The
        // coupon is cleared so it is not sent with the price calculation, and the view is
        // refreshed at once.
        if (ActivityShiftPriceUtils.showActivityPrice(lineInfo.id)) {/*直接隐藏优惠券选择*/
            couponInfo=null;
            hasCouponsCanUse=false;
            refreshMoneyView();
            return;
        }
        // Asks only for the first page of up to 10 usable coupons, because the result is used just
        // to know whether any exist.
        GetRequest<MyCouponListBean> stringGetRequest = OkGo.<MyCouponListBean>get(HttpAddress.MY_COUPON_LIST_CAN_USE)
                .tag(this)
                .params("shiftId", lineInfo.id)            /*车票id*/
                .params("lineCode", lineInfo.lineCode)            /*线路code*/
                .params("pageSize", "10")            /*分页大小10*/
                .params("pageNum", "1")            /*当前页*/
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        stringGetRequest.execute(new DialogCallback<MyCouponListBean>(this) {
            @Override
            public void onSuccess(Response<MyCouponListBean> response) {
                if (response.body() != null && response.body().code.equals("0")
                        && response.body().data != null) {
                    // Only the availability flag changes here. A coupon the user has already
                    // chosen stays selected.
                    hasCouponsCanUse =(response.body().data.rows!=null && response.body().data.rows.size()>0);
                } else {
                    couponInfo=null;
                    hasCouponsCanUse=false;
                }
                // The money view is refreshed on success, on a failed code and on a network error,
                // so the coupon row always matches hasCouponsCanUse.
                refreshMoneyView();
            }
            @Override
            public void onError(Response<MyCouponListBean> response) {
                couponInfo=null;
                hasCouponsCanUse=false;
                refreshMoneyView();
            }
        });

    }

    protected void requestLineScheduleData() {
        // When both stations were picked on the line detail page (static fields there), the code
        // becomes "lineId-startId-endId", e.g. id 12 with stations 3 and 7 gives "12-3-7".
        // Otherwise the plain lineCode is used.
        String code = lineInfo.lineCode;
        if (LineDetailActivity.siteStartInfo != null && LineDetailActivity.siteEndInfo != null) {
            code = lineInfo.id + "-" + LineDetailActivity.siteStartInfo.id + "-" + LineDetailActivity.siteEndInfo.id;
        }
        GetRequest<CommuteTicketDailyBean> stringGetRequest = OkGo.<CommuteTicketDailyBean>get(HttpAddress.COMMUTE_TICKET_DAILY)
                .tag(this)
                .params("code", code)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        stringGetRequest.execute(new JsonCallback<CommuteTicketDailyBean>() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommuteTicketDailyBean> response) {
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    if (response.body().data != null && response.body().data.size() > 0) {
                        // The list is stored before the popup is built so showDateSelectPop can
                        // read it.
                        scheduleList =response.body().data;
                        showDateSelectPop();
                    } else {
                        // An empty or missing date list shows a warning and no popup.
                        ToastWarning.newInstance().show("暂无可乘车日期");
                    }
                } else {
                    ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<CommuteTicketDailyBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    abstract void showDateSelectPop();
    /**刷新当前需支付的金额<mul(元)>*/
    protected void refreshCalNeedPay() {
        // Builds the same segment code as requestLineScheduleData so price and schedule refer to
        // the same stations.
        String code = lineInfo.lineCode;
        if (LineDetailActivity.siteStartInfo != null && LineDetailActivity.siteEndInfo != null) {
            code = lineInfo.id + "-" + LineDetailActivity.siteStartInfo.id + "-" + LineDetailActivity.siteEndInfo.id;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dateStr", dateStr);
            jsonObject.put("lineCode", code);
            jsonObject.put("source", "1");
            jsonObject.put("status", "0");
            jsonObject.put("ticketModel", TICKET_MODEL_DAY);
            // userCouponId is added only when a coupon is chosen. Without it the server prices the
            // ticket without a discount.
            if (couponInfo!=null)jsonObject.put("userCouponId", couponInfo.userCouponId);
            Log.e("测试okgo: ", jsonObject.toString());
        } catch (JSONException e) {
            // JSONObject.put throws only for invalid values such as NaN, and here any such failure
            // is rethrown unchecked rather than sending a partial body.
            throw new RuntimeException(e);
        }
        PostRequest<CalSchedualPayBean> post = OkGo.<CalSchedualPayBean>post(HttpAddress.CAL_ORDER_MONEY)
                .tag(this)
                .upJson(jsonObject.toString())
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        post.execute(new JsonCallback<CalSchedualPayBean>() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CalSchedualPayBean> response) {
                if (response != null && response.body() != null && response.body().code.equals("0")
                        && response.body().data != null) {
                    // totalFee is stored in yuan in the shared static field. For display it is
                    // multiplied by 100 into cents before formatting, e.g. 8.5 becomes 850, and
                    // unitPrice goes through the same conversion.
                    currentPayMoney=response.body().data.totalFee;
                    String showPriceStr = StringUtil.getFormatCentPriceDealZero(currentPayMoney * 100);
                    btConfirm.setText("确认支付 ￥" + showPriceStr);
                    tv_all_money.setText(showPriceStr);
                    tv_tickets_money.setText(StringUtil.getFormatCentPriceDealZero(response.body().data.unitPrice * 100));
                    // Tells date listeners to refresh after the price is known. A null or empty
                    // dateStr is sent as an empty string.
                    EventBus.getDefault().post(new TicketsPayTimeFixNotify((!Apputils.isEmpty(dateStr)?dateStr:"")));/*核算价格后，通知日期处刷新*/
                    // Chained here so the pay-type request sends the total that has just been
                    // stored rather than an older one.
                    getPayType();
                } else {
                    ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<CalSchedualPayBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    /**查询活动价*/
    protected void getActivityShiftPrice(){
        GetRequest<ActivityShiftPriceBean> stringGetRequest = OkGo.<ActivityShiftPriceBean>get(HttpAddress.ACTIVITY_SHIFT_PRICE)
                .tag(this)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        stringGetRequest.execute(new JsonCallback<ActivityShiftPriceBean>() {
            @Override
            public void onSuccess(Response<ActivityShiftPriceBean> response) {
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    // Stored in the static field that ActivityShiftPriceUtils.showActivityPrice
                    // reads, so this data decides whether judgeHasCoupons skips coupons. A failed
                    // code or a network error keeps the previous value.
                    ActivityShiftPriceUtils.activityShiftPriceBean=response.body().data;
                }
            }
            @Override
            public void onError(Response<ActivityShiftPriceBean> response) {
            }
        });
    }

}
