/*
 * Shows one commute shift and lets a logged-in user pick boarding and alighting stops and travel
 * days, prices that choice and moves on to payment. Loading is chained: getLineDetailsData fills
 * lineDetailsInfo and the buy flags, then judgeIsScLine decides whether suchaoDTO applies, and
 * only then getLineAllSiteData draws the route and may preselect stops. The selection lives in
 * saveList, siteStartInfo, siteEndInfo and ticketsDayAppend, and refreshPageAfterSelectTicketDate
 * recomputes the total from them after every change. When suchaoDTO applies, two handler chains
 * run alongside: a one-second countdown to ticketDeadline and a five-second remaining-ticket poll,
 * and both feed outScTimeOrTicketsIsZero. EventBus events reload the page, replace the chosen days
 * or move the car marker from socket status.
 */
package com.galnero.ui.activity.scheduled.linedetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.entity.CarSetBean;
import com.galnero.entity.ComOrderPreCheckBean;
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.CommuteLineRouteBean;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.entity.NotifyJumpAwardBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.entity.SingleSiteData;
import com.galnero.entity.SocketStatusBean;
import com.galnero.entity.UpPayOrderBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.event.TicketsPayTimeFixNotify;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.overlay.carmove.SocketUtil;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.activity.other.WebAwardActivity;
import com.galnero.ui.activity.scheduled.buybusline.PayBusLineActivity;
import com.galnero.ui.adapter.LineDetailSiteAdapter;
import com.galnero.ui.dialog.CustomDialog;
import com.galnero.ui.view.SharePermissTipsPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.TimePickUtils;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.utils.share.ShareUtils;
import com.galnero.widget.SchemeIntent;
import com.galnero.widget.buytickets.TicketsBuyDetailDatePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CollectionLineBean;
import com.selrivex.passenger.bean.RealLineDetailBean;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several selection flags are public static, so they outlive any one instance; onCreate resets
 * them on every creation so one visit's choice does not carry into the next.
 */
@Tag(getTagName = "LineDetailActivity")
public class LineDetailActivity extends LineDetailBaseActivity {
    /**
     * Shift returned by getLineDetailsData. It stays null until that call succeeds, so
     * orderPreCheck, the poll runnable and onLoginEvent depend on the load having finished.
     */
    private RealLineDetailBean.DataDTO lineDetailsInfo;
    /**
     * Code sent to the detail and route requests; changeOnOffSiteId later overwrites it with
     * lineDetailsInfo.lineCode.
     */
    private String lineCode;
    /**
     * Chosen travel days as one comma-separated string; empty means none chosen, and the day count
     * is the number of comma-separated parts.
     */
    private String ticketsDayAppend = "";
    /**
     * Taken from the launch intent, then replaced by the loaded shift's id; it keys the socket
     * status match, the collect requests and activity pricing.
     */
    public static String shift_id = "";
    private String shiftName = "";
    /**
     * Stops in route order from getLineAllSiteData; per-stop prices are read from it when
     * linePriceType is 2.
     */
    private List<CommuteLineRouteBean.DataDTO> siteList;
    /**
     * Chosen boarding and alighting stops. Both must be non-null before per-stop prices or the
     * combined id-start-end code are used.
     */
    public static OnAndOffSiteInfo siteStartInfo;
    public static OnAndOffSiteInfo siteEndInfo;
    /**
     * Price of one day's ticket, passed to the payment screen alongside the total read from
     * tvMoney.
     */
    private double singleTicketsMoney;
    /**
     * Purchasable days from the ticket-daily endpoint; entry 0 becomes the default day when
     * suchaoDTO applies.
     */
    private List<CommuteTicketDailyBean.DataDTO> scheduleList;
    /**
     * Stop tapped last; changeOnOffSiteId centres the map on it once and then clears it.
     */
    private OnAndOffSiteInfo lastSiteInfo;
    /**
     * Stop selections kept by SingleSiteData.addSiteData; the buy button needs both a boarding and
     * an alighting entry here.
     */
    public static List<SingleSiteData> saveList;
    public static boolean isCanBuyTickets = false;//是否可以购票
    public static boolean passSiteHas = false;//是否存在经停站（等于2不存在)
    public static boolean isCharater = false;//是否是包车班次
    /**
     * Non-null only when the app config's enterprise id matches this line's company; it turns on
     * the countdown, the default day and the ticket poll.
     */
    private CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO suchaoDTO;//速超
    /**
     * Deadline string parsed with sdf, so it must follow the yyyy-MM-dd HH:mm:ss pattern or each
     * countdown tick skips its text update.
     */
    private String ticketDeadline;
    private String companyId = "";
    /**
     * Set once the deadline has passed; together with isBuyScTickets and isNoTickets it picks the
     * disabled state and keeps onResume from restarting the chains.
     */
    public static boolean isScOutTime = false;
    /**
     * Copied from hasBought for the chosen day; once true the countdown stops posting and the buy
     * button is disabled.
     */
    public static boolean isBuyScTickets = false;
    /**
     * Set when a schedule response is empty; it stops the countdown and shows the not-started
     * state.
     */
    public static boolean isNoTickets = false;
    /**
     * Used both by Apputils.isScOutTime and by each countdown tick to parse ticketDeadline.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Resets the static state, reads line_code, shift_id and start_date, and builds the views
     * before any request starts, because every callback writes straight into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("onSucces123s: ", "onCreate");
        shift_id = "";
        siteStartInfo = null;
        siteEndInfo = null;
        isCanBuyTickets = false;
        passSiteHas = false;
        isCharater = false;
        isScOutTime = false;
        isBuyScTickets = false;
        isNoTickets = false;
        saveList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        StatusBarUtils.setImmersionStateMode(this);
        SchemeIntent intent = new SchemeIntent(getIntent());
        lineCode = intent.getStringExtra("line_code");
        shift_id = intent.getStringExtra("shift_id");
        areaLineStartDate = intent.getStringExtra("start_date");

        // A missing start_date becomes today's date, so the detail request always sends a
        // startDate.
        areaLineStartDate = areaLineStartDate == null ? TimePickUtils.getTimeToday_() : areaLineStartDate;
        // Because MessageCarEvent is sticky, registering here delivers any SocketStatusBean that
        // was posted before this page opened.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_line_class_detail);
        initView();
        // Only a launch through the eight-argument startActivity carries both extras. The caller's
        // days and price are then shown before the line loads, through the selectNotSet branch of
        // refreshPageAfterSelectTicketDate.
        if (getIntent().hasExtra("line_default_time") && getIntent().hasExtra("line_single_tickets_money")){
            ticketsDayAppend = getIntent().getStringExtra("line_default_time");
            // The per-day price comes from the separate single_money extra, while the shown total
            // comes from line_single_tickets_money.
            singleTicketsMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(getIntent().getDoubleExtra("single_money", 0)));
            refreshPageAfterSelectTicketDate(true,Double.parseDouble(StringUtil.getFormatCentPriceDealZero(getIntent().getDoubleExtra("line_single_tickets_money", 0.00))));
        }
        initClick();
        initScroll();
        initData();
        // The socket is created up front but is only connected in getCarSetData when the car
        // reports GPS.
        socketUtil =new SocketUtil("linedetail");
        // Runs in parallel with the page load; any price refresh that runs before it returns sees
        // whatever ActivityShiftPriceUtils already held.
        getActivityShiftPrice();
    }

    /**
     * Clears every pending handler message and restarts the countdown and the ticket poll at once,
     * so coming back to this page refreshes remaining tickets without stacking a second chain.
     * Skipped once the deadline has passed or the user has bought.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null && suchaoDTO != null && !isScOutTime && !isBuyScTickets){
            handler.removeCallbacksAndMessages(null);
            showScLeftTimer(false);
            getLineDataTicketsLeft(false);
        }
    }

    /**
     * Wires the back, face, buy, favourite, date and share controls, plus the horizontal scroll
     * link between the stop list and its line track.
     */
    private void initClick() {
        findViewById(R.id.img_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                pageFinish();
            }
        });
        // The face-check row is shown or hidden in showPageData, but a tap on it does nothing.
        ll_details_face.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
            }
        });
        // Checks run in order: login, any selection, boarding stop, alighting stop, days. The
        // first check that fails shows its toast and stops, and only a full pass reaches
        // orderPreCheck, which needs siteStartInfo and siteEndInfo set.
        flDayTicketLayout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Guests are sent to LoginActivity and the buy flow stops there; they have to tap
                // again after logging in.
                if (!UserInfo.hasLogin()) {
                    Intent mIntent = new Intent(LineDetailActivity.this, LoginActivity.class);
                    mIntent.putExtra("loginandfinishselef", "loginandfinishselef");
                    startActivity(mIntent);
                    return;
                }

                if (saveList == null || saveList.size() == 0) {
                    ToastUtils.show("请选择上下车站点");
                } else {
                    if (!SingleSiteData.judgeHasOnSite(saveList)) {
                        ToastUtils.show("请选择上车站点");
                    } else {
                        if (!SingleSiteData.judgeHasOffSite(saveList)) {
                            ToastUtils.show("请选择下车站点");
                        } else {
                            if (ticketsDayAppend.equals("")) {
                                ToastUtils.show("请选择乘车日期");
                            } else {
                                UmengEventUp.objectUpEvent(LineDetailActivity.this, "buy_commute",
                                        UserInfo.getMobile(),
                                        UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(LineDetailActivity.this));
                                orderPreCheck();
                            }

                        }

                    }
                }


            }
        });
        // The checkbox has already toggled when this runs, so its new state picks add or delete;
        // the request callbacks set it back if the server refuses.
        isFavorites.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (isFavorites.isChecked()) {
                    UmengEventUp.objectUpEvent(LineDetailActivity.this, "collect",
                            UserInfo.getMobile(),
                            UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(LineDetailActivity.this));
                    add_collection_real_lines();
                } else {
                    del_collection_real_lines();
                }

            }
        });
        // Fetches purchasable days and then opens the picker; scSelectDefaultTime replaces this
        // listener with a no-op when suchaoDTO applies.
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                getLineCanBuyDate(true);
            }
        });
        // Shows a permission tips pop first; sharing runs only from its confirm callback, and only
        // when Util.isWXAppInstalledAndSupported passes.
        img_share.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                SharePermissTipsPop orderDetailPop =new SharePermissTipsPop();
                orderDetailPop.showPop(() -> {
                    if (!Util.isWXAppInstalledAndSupported(LineDetailActivity.this)) {
                        ToastUtils.show("您的设备当前未安装微信");
                    } else {
                        UmengEventUp.objectUpEvent(LineDetailActivity.this, "share",
                                UserInfo.getMobile(),
                                UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(LineDetailActivity.this));
                        // Shares the line code, the chosen days and the shift name; an empty
                        // ticketsDayAppend is shared as it is.
                        ShareUtils.shareLineDetails(LineDetailActivity.this, lineCode, ticketsDayAppend,shiftName);
                    }
                },"班次线路购票");
                orderDetailPop.show(getSupportFragmentManager(), "showshare");

            }
        });
        // Keeps the line track and the long-name bubble in step with the stop list while it
        // scrolls sideways.
        rv_site.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The same dx is applied to rv_site_line so both lists move together.
                rv_site_line.scrollBy(dx, 0);
                Log.e("onScrolled: ", "dx=" + dx);
                // The bubble moves by dx plus saveLeftMargin, which longClickItem resets to 0 when
                // it opens the bubble.
                rl_long_site_layout.scrollBy((int) (saveLeftMargin + dx), 0);
            }
        });
    }

    /**
     * Entry point for the first load, for retry and for pay-state refresh. Without a line code
     * nothing can be fetched, so the page closes.
     */
    private void initData() {
        if (StringUtil.isEmptyString(lineCode)) {
            ToastUtils.show("线路获取失败,请重新选择");
            pageFinish();
            return;
        }
        // The page and the map fragment both show loading until the chained requests replace it
        // with content or the error layout.
        showLoadingLayout();
        onAndOffSiteFragment.showLoadingLayout();
        getLineDetailsData();
    }

    /**
     * Departure date sent as startDate; set in onCreate and never cleared.
     */
    private String areaLineStartDate = "";

    /**
     * Loads the shift for lineCode and startDate. Code 0 fills the page and passes the company id
     * to judgeIsScLine. Codes 7001, 7002, 1501 and 1502 close the page with the server message or
     * a fallback text. Any other code shows the error layout, whose retry calls initData.
     */
    private void getLineDetailsData() {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.COMMUTE_LINE_CODE)
                .tag(this)).params("code", lineCode))
                .params("startDate", (areaLineStartDate != null && !areaLineStartDate.equals("")) ? areaLineStartDate : TimePickUtils.getTimeToday_()))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<RealLineDetailBean>() {
                    @Override
                    public void onSuccess(Response<RealLineDetailBean> response) {
                        // A null response or body does nothing, which leaves the loading layout in
                        // place.
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0") && response.body().data != null) {
                                    // companyId goes to the date pop and shiftName to the share
                                    // text.
                                    companyId = response.body().data.companyId;
                                    shiftName = response.body().data.shiftName;
                                    // showPageData has to run first: it sets lineDetailsInfo,
                                    // isCanBuyTickets and isCharater, which the route callback
                                    // reads later.
                                    showPageData(response.body().data);

                                    // The sites load only after the config check in judgeIsScLine,
                                    // because getLineAllSiteData branches on suchaoDTO. If that
                                    // config request fails, the error layout offers a retry.
                                    judgeIsScLine(response.body().data.companyId);

                                } else {
                                    // Both pairs of codes end the page the same way; only the
                                    // remaining codes leave it open on the error layout.
                                    if (response.body().code.equals("7001") || response.body().code.equals("7002")) {
                                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                        pageFinish();
                                        return;
                                    }
                                    if (response.body().code.equals("1501") || response.body().code.equals("1502")) {
                                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                        pageFinish();
                                        return;
                                    }
                                    setErrorLayoutTextView(response.body().message);
                                    showErrorLayout();
                                }
                        }
                    }
                });

    }

    /**
     * Loads the ordered stops, indexes them with saveDataIndex and draws the full route, stop
     * markers and both list adapters. It then picks the default selection. With suchaoDTO and a
     * line that is not isCharater, a two-stop route is preselected and the buy dates load.
     * Otherwise a two-stop route is preselected only for a line that is not isCharater. Lines that
     * cannot be bought, or are isCharater, get a swipe hint instead of tap-to-select.
     */
    private void getLineAllSiteData() {
        ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.COMMUTE_LINE_ROUTE)
                .tag(this)).params("code", lineCode))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CommuteLineRouteBean>() {
                    @Override
                    public void onSuccess(Response<CommuteLineRouteBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0") && response.body().data != null) {
                                    siteList = CommuteLineRouteBean.saveDataIndex(response.body().data);
                                    if (siteList.size() > 0) {
                                        // passSiteHas is true only for three or more stops; two
                                        // stops leave no intermediate choice.
                                        passSiteHas =siteList.size()>2;
                                        // The fragment starts with the first and last stop as its
                                        // on and off ids.
                                        onAndOffSiteFragment.setOnOffSiteId(siteList.get(0).siteId, siteList.get(siteList.size() - 1).siteId, false);
                                        onAndOffSiteFragment.setPathData(siteList, false);
                                        onAndOffSiteFragment.showFullRouteView();
                                        ArrayList<OnAndOffSiteInfo> dataIndex = onAndOffSiteFragment.getAllSiteData(siteList);
                                        // The adapter gets the buy and isCharater flags set
                                        // earlier by showPageData, plus the two list heights for
                                        // buyable and non-buyable layouts.
                                        siteListAdapter.refreshList(dataIndex, isCanBuyTickets, isCharater, rvSiteHeightBuyTicketsCan, rvSiteHeightBuyTicketsCanNot);
                                        // The track adapter is given one slot more than the stop
                                        // count.
                                        siteListLineAdapter.refreshList(siteList.size() + 1, dataIndex);
                                        addEverySiteMarker(siteList);
                                        // suchaoDTO path: with two stops, index is 1, so stops 0
                                        // and 1 become start and end and are written into saveList
                                        // and both adapters.
                                        if (suchaoDTO!=null&&!isCharater){
                                            if (siteList!=null&&siteList.size()==2){
                                                int index =siteList.size()-1;
                                                siteStartInfo=Apputils.getOnOffSiteInfo(lineDetailsInfo,true,0);
                                                siteEndInfo=Apputils.getOnOffSiteInfo(lineDetailsInfo,false,index);
                                                saveList.add(new SingleSiteData(0, siteList.get(0).type, siteList.get(0).siteId, 0));
                                                saveList.add(new SingleSiteData(index, siteList.get(index).type, siteList.get(index).siteId, index));
                                                siteListAdapter.setOnSiteId(siteList.get(0).siteId);
                                                siteListAdapter.setOffSiteId(siteList.get(index).siteId);
                                                siteListLineAdapter.refreshSelectSiteName(true, siteStartInfo.dataIndex);
                                                siteListLineAdapter.refreshSelectSiteName(false, siteEndInfo.dataIndex);
                                            }
                                            refreshTipsContent();
                                            refreshPageAfterSelectTicketDate(false, 0);
                                            // Loads purchasable days without the pop; its callback
                                            // picks the first day and starts the ticket poll.
                                            getLineCanBuyDate(false);
                                        }else {
                                            // An isCharater line hides the suchaoDTO panel even
                                            // when the company matched.
                                            if (suchaoDTO!=null&&isCharater){
                                                ll_sc_layout.setVisibility(View.GONE);
                                            }
                                            // Without intermediate stops the only pair is stop 0
                                            // to stop 1, so it is selected without a tap and the
                                            // price refreshes.
                                            if (!passSiteHas&&!isCharater) {
                                                siteStartInfo=Apputils.getOnOffSiteInfo(lineDetailsInfo,true,0);
                                                siteEndInfo=Apputils.getOnOffSiteInfo(lineDetailsInfo,false,1);
                                                saveList.add(new SingleSiteData(0, siteList.get(0).type, siteList.get(0).siteId, 0));
                                                saveList.add(new SingleSiteData(1, siteList.get(1).type, siteList.get(1).siteId, 1));
                                                siteListAdapter.setOnSiteId(siteList.get(0).siteId);
                                                siteListAdapter.setOffSiteId(siteList.get(1).siteId);
                                                refreshTipsContent();
                                                siteListLineAdapter.refreshSelectSiteName(true, siteStartInfo.dataIndex);
                                                siteListLineAdapter.refreshSelectSiteName(false, siteEndInfo.dataIndex);
                                                refreshPageAfterSelectTicketDate(false, 0);
                                            }
                                        }
                                        // Car setup and live position are fetched only when the
                                        // shift has a car number.
                                        if (lineDetailsInfo.carNo!=null&&!lineDetailsInfo.carNo.equals("")) {
                                            getCarSetData(lineDetailsInfo.carNo);
                                        }
                                    }
                                    // Tap handling is installed only when tickets can be bought
                                    // and the line is not isCharater; otherwise the list is
                                    // view-only.
                                    if (isCharater || !isCanBuyTickets) {
                                        tv_site_tips.setText("（左右滑动查看)");
                                    } else {
                                        refreshTipsContent();
                                        siteAdapterItemClick();
                                    }


                                } else {
                                    if (response.body().code.equals("7001") || response.body().code.equals("7002")) {
                                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                        pageFinish();
                                        return;
                                    }
                                    if (response.body().code.equals("1501") || response.body().code.equals("1502")) {
                                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                        pageFinish();
                                        return;
                                    }
                                    setErrorLayoutTextView(response.body().message);
                                    showErrorLayout();
                                }
                        }
                    }
                });

    }

    /**
     * Fetches today's device setup for shift_id and passes bus type, GPS, camera, running state
     * and plate to the map fragment. Only when the fragment then reports GPS does it put the car
     * at the boarding stop and open the socket, emitting the car number passed in.
     */
    public void getCarSetData(String car_at_today) {
        String date = TimeUtil.getTimeToday_();
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.CHARTER_CAR_VIDEO + shift_id + "/device")
                .tag(this)).params("id", shift_id)).
                params("date", date)).
                headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CarSetBean>() {
                    @Override
                    public void onSuccess(Response<CarSetBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                if (response.body().data != null) {
                                    onAndOffSiteFragment.setIsCharter(response.body().data.useBusType == 1);
                                    onAndOffSiteFragment.setCanGps(response.body().data.hasGps, response.body().data.hasCamera);
                                    onAndOffSiteFragment.setIsRunning(response.body().data.tripIsRunning);
                                    onAndOffSiteFragment.setAllConfigOk(true);
                                    onAndOffSiteFragment.setCarInfo(response.body().data.carNo, response.body().data.plateColor);
                                    if (onAndOffSiteFragment.isHasGps()) {
                                        // The start coordinates are saved so a later status 3
                                        // event can send the marker back here.
                                        startLa = lineDetailsInfo.onSiteLat;
                                        startln = lineDetailsInfo.onSiteLng;
                                        onAndOffSiteFragment.addCarMarker(startLa, startln);
                                        // The socket is initialised, given this activity for its
                                        // listeners, and then sent the car number.
                                        socketUtil.initSocket();
                                        socketUtil.initOn(LineDetailActivity.this);
                                        socketUtil.SocketEmit(car_at_today);

                                    }


                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CarSetBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Asks the server whether the chosen days and stops can be ordered, using the code
     * shiftId-startStopId-endStopId; for example shift 88 with stops 3 and 7 gives 88-3-7. Code 0
     * moves on to the unpaid-order check behind a progress dialog; any other code shows the server
     * message or a fallback text.
     */
    private void orderPreCheck() {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.ORDER_PRECHECK)
                .tag(this)).params("dateStr", ticketsDayAppend))
                .params("lineCode", lineDetailsInfo.id + "-" + siteStartInfo.id + "-" + siteEndInfo.id))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<ComOrderPreCheckBean>() {
                    @Override
                    public void onSuccess(Response<ComOrderPreCheckBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                // Either requestUnPayOrder callback dismisses this dialog.
                                showProgressDialog("努力加载中..");
                                requestUnPayOrder();

                                return;
                            }
                            if (response.body().code.equals("10001") || response.body().code.equals("10002")) {//提示信息
                                ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                return;
                            }
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");

                    }

                    @Override
                    public void onError(Response<ComOrderPreCheckBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });

    }

    /**
     * Looks for unpaid orders on this line. If any exist, the user is offered the first order's
     * detail page instead of a new purchase; otherwise the text in tvMoney becomes the pay amount
     * for PayBusLineActivity.
     */
    private void requestUnPayOrder() {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.URL_GET_UNPAY_ORDERS)
                .tag(this)).params("lineCode", lineDetailsInfo.lineCode))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<UpPayOrderBean>() {
                    @Override
                    public void onSuccess(Response<UpPayOrderBean> response) {
                        // Dismissed before any branch so the dialog opened by orderPreCheck never
                        // stays up.
                        dismissDialog();
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                if (response.body().data.size() > 0) {
                                    CustomDialog.showDialog(LineDetailActivity.this, "购票提醒", "本班次有未支付的订单，请先支付或取消",
                                            "去支付", "稍后再说", (dialog, which) -> {
                                                MyOrderDetailActivity.startThisActivity(LineDetailActivity.this, response.body().data.get(0).orderNumber);
                                                dialog.dismiss();
                                            }, (dialog, which) -> dialog.dismiss());
                                    return;
                                } else {
                                    // tvMoney is only ever set to a bare number by the price code,
                                    // which is why it can be parsed back here; adding a symbol or
                                    // text to it would make this parse throw.
                                    double payMoney = Double.parseDouble(tvMoney.getText().toString());
                                    PayBusLineActivity.startThisActivity(LineDetailActivity.this,
                                            lineDetailsInfo, payMoney, "1", singleTicketsMoney, ticketsDayAppend);
                                    return;
                                }
                            }
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                    }

                    @Override
                    public void onError(Response<UpPayOrderBean> response) {
                        dismissDialog();
                        onStopPullDownRefresh();
                        ToastUtils.show("未能获取订单信息,请重试");
                    }
                });
    }

    //收藏该班次
    public void add_collection_real_lines() {
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(HttpAddress.ADD_COLLECTION_REAL_LINES)
                .tag(this)).isSpliceUrl(true))
                .upJson(CollectionLineBean.getApiJson(shift_id)))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CollectionLineBean>() {
                    // Adds shift_id to favourites. On success the box stays checked; on a refusal
                    // or a network error it is unchecked again so it matches the server.
                    @Override
                    public void onSuccess(Response<CollectionLineBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                TipDialog.show("收藏成功", WaitDialog.TYPE.SUCCESS);
                                isFavorites.setChecked(true);
                                return;
                            }
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        isFavorites.setChecked(false);


                    }

                    @Override
                    public void onError(Response<CollectionLineBean> response) {
                        TipDialog.show("收藏失败", WaitDialog.TYPE.ERROR);
                        isFavorites.setChecked(false);
                    }
                });
    }


    //取消收藏该班次
    public void del_collection_real_lines() {
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(HttpAddress.DEL_COLLECTION_REAL_LINES)
                .tag(this)).isSpliceUrl(true))
                .upJson(CollectionLineBean.getApiJson(shift_id)))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CollectionLineBean>() {
                    // Removes shift_id from favourites. Success leaves the box unchecked; a
                    // refusal or an error checks it again.
                    @Override
                    public void onSuccess(Response<CollectionLineBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                TipDialog.show("取消收藏", WaitDialog.TYPE.SUCCESS);
                                isFavorites.setChecked(false);
                                return;
                            }
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        isFavorites.setChecked(true);

                    }

                    @Override
                    public void onError(Response<CollectionLineBean> response) {
                        TipDialog.show("取消收藏失败", WaitDialog.TYPE.ERROR);
                        isFavorites.setChecked(true);
                    }
                });
    }

    /**
     * Retry from the error layout restarts the whole chain from the detail request.
     */
    @Override
    public void onRetryClickListener() {
        initData();
    }

    /**
     * Launch without a shift id; shift_id is then null until the detail load sets it.
     */
    public static void startThisActivity(Context mContext, String lineCode, String start_date, boolean isOpenMenu) {
        Intent mIntent = new Intent(mContext, LineDetailActivity.class);
        mIntent.putExtra("line_code", lineCode);
        mIntent.putExtra("start_date", start_date);
        mIntent.putExtra("is_open_menu", isOpenMenu);
        mContext.startActivity(mIntent);
    }

    /**
     * Launch with a known shift id, so shift_id is set before the detail request returns.
     */
    public static void startActivity(Context mContext, String lineCode, String shiftId, String start_date, boolean isOpenMenu) {
        Intent mIntent = new Intent(mContext, LineDetailActivity.class);
        mIntent.putExtra("line_code", lineCode);
        mIntent.putExtra("shift_id", shiftId);
        mIntent.putExtra("start_date", start_date);
        mIntent.putExtra("is_open_menu", isOpenMenu);
        mContext.startActivity(mIntent);
    }

    /**
     * Variant that adds the buyPageNewStyle flag to the same extras.
     */
    public static void startActivity(Context mContext, String lineCode, String shiftId, String start_date, boolean isOpenMenu,boolean buyPageNewStyle) {
        Intent mIntent = new Intent(mContext, LineDetailActivity.class);
        mIntent.putExtra("line_code",  buyPageNewStyle);
        mIntent.putExtra("line_code", lineCode);
        mIntent.putExtra("shift_id", shiftId);
        mIntent.putExtra("start_date", start_date);
        mIntent.putExtra("is_open_menu", isOpenMenu);
        mIntent.putExtra("buyPageNewStyle", buyPageNewStyle);

        mContext.startActivity(mIntent);
    }

    /**
     * Launch that prefills days and price. onCreate uses defaultTime and lineSingleTicketsMoney
     * only when both are present, and singleMoney becomes singleTicketsMoney.
     */
    public static void startActivity(Context mContext, String lineCode, String shiftId, String start_date, boolean isOpenMenu,String defaultTime,double lineSingleTicketsMoney,double singleMoney) {
        Intent mIntent = new Intent(mContext, LineDetailActivity.class);
        mIntent.putExtra("line_code", lineCode);
        mIntent.putExtra("shift_id", shiftId);
        mIntent.putExtra("start_date", start_date);
        mIntent.putExtra("is_open_menu", isOpenMenu);
        mIntent.putExtra("line_default_time", defaultTime);
        mIntent.putExtra("line_single_tickets_money", lineSingleTicketsMoney);
        mIntent.putExtra("single_money", singleMoney);
        mContext.startActivity(mIntent);

    }


    /**
     * Copies the shift into the page and derives the flags the rest of the flow reads: isCharater
     * from verifyType 1, isCanBuyTickets from needTicket, and shift_id from the shift's id.
     */
    private void showPageData(RealLineDetailBean.DataDTO dataDTO) {
        showContentLayout();
        lineDetailsInfo = dataDTO;
        isCharater = dataDTO.verifyType==1;
        shift_id = lineDetailsInfo.id;
        isFavorites.setChecked(dataDTO.followed);
        ll_details_face.setVisibility(dataDTO.canFaceCheck ? View.VISIBLE : View.GONE);
        tvTime.setText(String.valueOf(dataDTO.startTime));//出发时间
        tvOnSite.setText(dataDTO.onSiteName);
        tvOffSite.setText(dataDTO.offSiteName);
        tvOnSiteTime.setText(dataDTO.startTime);
        tvOffSiteTime.setText("预计 " + Apputils.getCalEndTime(dataDTO.startTime, dataDTO.takeTime));//预计终点站到达时间,出发时间+时长
        isCanBuyTickets = dataDTO.needTicket ? true : false;

        // The sheet peek height and the tv_zone height both drop by 72 dp when tickets cannot be
        // bought (333 to 261 and 264 to 192), in step with hiding the buy panel.
        behavior.setPeekHeight(DensityUtils.dip2px(this, isCanBuyTickets ? 333 : 261));
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tv_zone.getLayoutParams();
        layoutParam.height = DensityUtils.dip2px(this, isCanBuyTickets ? 264 : 192);
        ll_buy_tickets_layout.setVisibility(isCanBuyTickets ? View.VISIBLE : View.GONE);

        img_buy_tickets_shadow.setVisibility(isCanBuyTickets ? View.VISIBLE : View.GONE);
        if (!isCanBuyTickets) {
            ll_select_time.setVisibility(View.GONE);
        }


        // The banner's tap is wired only when jumpLocation is non-empty; otherwise the banner can
        // show but a tap does nothing.
        ll_award.setVisibility(dataDTO.redEnvelopeActivity ? View.VISIBLE : View.GONE);
        String url = dataDTO.jumpLocation;
        if (url != null && !url.equals("")) {
            ll_award.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Guests go to login first; onLoginEvent opens the award page when a
                    // NotifyJumpAwardBean arrives.
                    if (!UserInfo.hasLogin()) {
                        Intent mIntent = new Intent(LineDetailActivity.this, LoginActivity.class);
                        mIntent.putExtra("notifyjumpaward", "notifyjumpaward");
                        startActivity(mIntent);
                        return;
                    }
                    WebAwardActivity.toWebActivity(LineDetailActivity.this,
                            url,
                            "0",
                            dataDTO.entActivityBanner, dataDTO.companyName,dataDTO.companyId);
                }
            });
        }

        // Closing only hides the banner until showPageData runs again, which shows it once more if
        // redEnvelopeActivity is set.
        findViewById(R.id.img_award_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                ll_award.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Installs the stop list's tap and long-press handlers. A tap updates saveList, recomputes
     * siteStartInfo and siteEndInfo from it, updates the map and both adapters, rewrites the
     * header stops and times, and reprices. A long press shows a bubble with the full stop name
     * above the pressed item.
     */
    public void siteAdapterItemClick() {
        siteListAdapter.setOnItemClickListener(new LineDetailSiteAdapter.OnItemClickListener() {
            @Override
            public void clickItem(OnAndOffSiteInfo info) {
                if (info != null) {
                    // addSiteData decides how the tapped stop changes saveList; the code below
                    // reads the boarding entry from index 0.
                    SingleSiteData.addSiteData(saveList, new SingleSiteData(info.dataIndex, info.type, info.id, info.dataIndex));
                    if (SingleSiteData.judgeHasOnSite(saveList)) {
                        siteStartInfo = Apputils.getStartEndSiteInfo(siteList, saveList.get(0).siteId);
                        changeOnOffSiteId(true, siteStartInfo.id);
                        siteListAdapter.refreshSelectSiteName(true, siteStartInfo.dataIndex);
                        siteListLineAdapter.refreshSelectSiteName(true, siteStartInfo.dataIndex);
                    }
                    if (SingleSiteData.judgeHasOffSite(saveList)) {
                        // With one entry, the alighting stop is that entry; with two, it is index
                        // 1.
                        if (saveList.size() == 1) siteEndInfo = Apputils.getStartEndSiteInfo(siteList, saveList.get(0).siteId);
                        else siteEndInfo = Apputils.getStartEndSiteInfo(siteList, saveList.get(1).siteId);
                        changeOnOffSiteId(false, siteEndInfo.id);
                        siteListAdapter.refreshSelectSiteName(false, siteEndInfo.dataIndex);

                        siteListLineAdapter.refreshSelectSiteName(false, siteEndInfo.dataIndex);
                    }

                    // An end that has not been chosen falls back to the shift's own boarding or
                    // alighting name and time.
                    tvOnSite.setText(siteStartInfo != null ? siteStartInfo.name : lineDetailsInfo.onSiteName);
                    tvOnSiteTime.setText(siteStartInfo != null ? siteStartInfo.siteTimeStr : lineDetailsInfo.startTime);
                    tvOffSite.setText(siteEndInfo != null ? siteEndInfo.name : lineDetailsInfo.offSiteName);
                    tvOffSiteTime.setText(siteEndInfo != null ? "预计 " + siteEndInfo.siteTimeStr : Apputils.getCalEndTime(lineDetailsInfo.startTime, lineDetailsInfo.takeTime));

                    // With only a boarding stop chosen, the arrival line shows the estimate from
                    // start time plus trip time, with the prefix.
                    if (SingleSiteData.judgeHasOnSite(saveList) && siteEndInfo == null) {
                        tvOffSiteTime.setText( "预计 "+Apputils.getCalEndTime(lineDetailsInfo.startTime, lineDetailsInfo.takeTime));
                    }
                    refreshTipsContent();
                    // Stored after changeOnOffSiteId has run, so the next tap's changeOnOffSiteId
                    // centres on this stop.
                    lastSiteInfo = info;
                    refreshPageAfterSelectTicketDate(false, 0);

                }
            }

            // Puts the arrow at left_margin and raises it 114 dp, or 42 dp for a long name. The
            // label is pinned to the left edge when its width is at least the arrow margin plus 16
            // dp; otherwise it sits at margin minus width plus 25 dp. Example at 3x density:
            // margin 300 px and width 200 px, 200 < 348, so the label margin is 100 + 75 = 175 px.
            @Override
            public void longClickItem(String mName, boolean is_long_name, int left_margin) {
                // A running animation is cancelled and the bubble made visible, so the new name
                // shows at once.
                if (rl_long_site_layout.getAnimation() != null) {
                    rl_long_site_layout.getAnimation().cancel();
                    rl_long_site_layout.setVisibility(View.VISIBLE);
                }
                // Scroll offset left over from earlier list scrolling is cleared so the margins
                // below are measured from the bubble's origin.
                rl_long_site_layout.scrollTo(0, 0);
                tv_site.setText(mName);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_angel.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    layoutParams.bottomMargin = DensityUtil.dip2px(114 - (is_long_name ? 72 : 0));

                    layoutParams.leftMargin = left_margin;

                    // Label width is the measured text width plus 12 dp of padding.
                    float textLength = tv_site.getPaint().measureText(mName) + DensityUtil.dip2px(12);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_site.getLayoutParams();
                    if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                        if (textLength >= layoutParams.leftMargin + DensityUtil.dip2px(16)) {
                            layoutParams1.leftMargin = 0;
                        } else {
                            layoutParams1.leftMargin = (int) (layoutParams.leftMargin - textLength) + DensityUtil.dip2px(25);
                        }
                        saveLeftMargin = 0;
                    }
                }
                // No animation is started once onDestroy has set hasDestoryWindow.
                if (!hasDestoryWindow) {
                    showStartAnim();
                }
            }
        });
    }

    /**
     * Picks the hint from what saveList holds: neither end gives the general prompt, both ends
     * give the swipe hint, only an alighting stop asks for boarding, and only a boarding stop asks
     * for alighting.
     */
    private void refreshTipsContent() {
        tv_site_tips.setText("点击选择上下车站点（左右滑动查看)");
        boolean hasOnSite = SingleSiteData.judgeHasOnSite(saveList);
        boolean hasOffSite = SingleSiteData.judgeHasOffSite(saveList);
        if (hasOnSite && hasOffSite) {
            tv_site_tips.setText("左右滑动查看上下车站点");
        } else if (!hasOnSite && hasOffSite) {
            tv_site_tips.setText("点击选择上车站点（左右滑动查看)");
        } else if (hasOnSite && !hasOffSite) {
            tv_site_tips.setText("点击选择下车站点（左右滑动查看)");
        }
    }

    /**
     * Opens the day picker with the current stops, price type and schedule; hasCanBuy false means
     * no purchasable day was returned. The chosen days replace ticketsDayAppend and reprice the
     * page.
     */
    private void showDatePop(boolean hasCanBuy) {
        ticketsBuyDetailDatePop = new TicketsBuyDetailDatePop();
        ticketsBuyDetailDatePop.setData(shift_id, companyId, siteStartInfo, siteEndInfo, lineDetailsInfo.linePriceType, hasCanBuy, scheduleList, ticketsDayAppend, (ticketsDayAppend) -> {
            this.ticketsDayAppend = ticketsDayAppend;
            refreshPageAfterSelectTicketDate(false, 0);
        });
        ticketsBuyDetailDatePop.show(getSupportFragmentManager(), "");
    }

    /**
     * Pushes one end's id to the adapter and the map. With no earlier tap pending, only a boarding
     * change centres the map on that stop. Otherwise the map centres on the previously tapped
     * stop, lineCode becomes the shift's lineCode and the pending tap is cleared, so a second call
     * during the same tap takes the first branch.
     */
    private void changeOnOffSiteId(boolean isOnsite, long siteId) {
        if (isOnsite) {
            siteListAdapter.setOnSiteId(siteId);
        } else {
            siteListAdapter.setOffSiteId(siteId);
        }
        onAndOffSiteFragment.setOnOffSiteId(isOnsite, siteId);
        if (lastSiteInfo == null) {
            if (isOnsite) {
                onAndOffSiteFragment.showSiteNoMove(siteId);
            }
        } else {
            lineCode = lineDetailsInfo.lineCode;
            onAndOffSiteFragment.showSiteNoMove(lastSiteInfo.id);
            lastSiteInfo = null;
        }
    }


    /**
     * Adds one marker per stop; nothing is added while the fragment is null.
     */
    private void addEverySiteMarker(List<CommuteLineRouteBean.DataDTO> siteList) {
        if (onAndOffSiteFragment != null) {
            for (int i = 0; i < siteList.size(); i++) {
                onAndOffSiteFragment.addEverySiteMarker(siteList.get(i));
            }
        }
    }

    /**
     * Raises the flag that stops longClickItem from starting its animation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasDestoryWindow = true;
    }

    /**
     * Car start position saved in getCarSetData; 0 means no GPS setup has been received.
     */
    private double startLa = 0;
    private double startln = 0;

    /**
     * Recomputes the date label, the day count and the total. An activity price for shift_id wins
     * and returns. With days chosen but no stops, a flat-priced line shows its total. selectNotSet
     * shows the caller's single price. Otherwise both stops and days are needed, and the price
     * type picks the per-day price. Example: days a,b,c give a count of 3 and three days' worth of
     * the per-day price.
     */
    private void refreshPageAfterSelectTicketDate(boolean selectNotSet, double selectSingleTickets) {
        if (Apputils.isEmpty(ticketsDayAppend)) {
            tv_select_time.setText("请选择乘车日期");
            tv_all_day_num.setText("已选0天");
        } else {
            // The label shows the span from the earliest to the latest chosen day, as computed by
            // Apputils.getMinMaxTime.
            tv_select_time.setText(Apputils.getMinMaxTime(ticketsDayAppend));
            String[] ticketsDayArray = ticketsDayAppend.split(",");
            tv_all_day_num.setText("已选" + ticketsDayArray.length + "天");
        }

        // This branch returns even when no days are chosen or the line has not loaded yet, leaving
        // tvMoney unchanged.
        if (ActivityShiftPriceUtils.showActivityPrice(shift_id)){
            if (!Apputils.isEmpty(ticketsDayAppend)&&lineDetailsInfo!=null){
                singleTicketsMoney=Double.parseDouble(StringUtil.getFormatCentPriceDealZero(lineDetailsInfo.price));
                String[] ticketsDayArray = ticketsDayAppend.split(",");
                double totalMo=ActivityShiftPriceUtils.calActivitySelectDateMoney(shift_id,ticketsDayArray,singleTicketsMoney);

                tvMoney.setText(Apputils.doubleNumDelectZero(String.valueOf(totalMo)));
            }
            return;
        }


        // With dates chosen but no sites, a flat-priced line (linePriceType 1) can already show
        // the total once the line has loaded (a launch with the caller's day and price comes first).
        if (siteStartInfo == null && siteEndInfo == null && !Apputils.isEmpty(ticketsDayAppend)
                && lineDetailsInfo != null && lineDetailsInfo.linePriceType == 1) {//查询只计算价格
            singleTicketsMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(lineDetailsInfo.price));
            String[] ticketsDayArray = ticketsDayAppend.split(",");
            double money = Apputils.multiplyOrDivide(String.valueOf(singleTicketsMoney), String.valueOf(ticketsDayArray.length), true);
            tvMoney.setText(Apputils.doubleNumDelectZero(String.valueOf(money)));
            return;
        }

        if (selectNotSet) {
            // selectSingleTickets is multiplied by 100 because the same formatter reads
            // lineDetailsInfo.price, so callers pass it in units a hundred times larger than that
            // field; 0 shows a bare 0.
            tvMoney.setText(selectSingleTickets == 0 ? "0" : StringUtil.getFormatCentPriceDealZero(selectSingleTickets * 100));
        } else {
            if (siteStartInfo != null && siteEndInfo != null && !Apputils.isEmpty(ticketsDayAppend)) {

                // Type 1 uses one price for any stop pair.
                if (lineDetailsInfo.linePriceType == 1) {
                    singleTicketsMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(lineDetailsInfo.price));
                } else {
                    // Type 2 gives each stop its own price: lineType 0 bills the boarding stop's
                    // price and any other lineType the alighting stop's. Other price types keep
                    // the previous singleTicketsMoney.
                    if (lineDetailsInfo.linePriceType == 2) {
                        for (int i = 0; i < siteList.size(); i++) {
                            if (siteList.get(i).siteId == siteStartInfo.id) {
                                siteStartInfo.siteMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(siteList.get(i).price));
                            } else if (siteList.get(i).siteId == siteEndInfo.id) {
                                siteEndInfo.siteMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(siteList.get(i).price));
                            }

                        }
                        singleTicketsMoney = lineDetailsInfo.lineType == 0 ? siteStartInfo.siteMoney : siteEndInfo.siteMoney;
                    }
                }
                String[] ticketsDayArray = ticketsDayAppend.split(",");
                // The per-day price and the day count go through multiplyOrDivide in its true
                // mode, and the result is shown without trailing zeros.
                double money = Apputils.multiplyOrDivide(String.valueOf(singleTicketsMoney), String.valueOf(ticketsDayArray.length), true);
                tvMoney.setText(Apputils.doubleNumDelectZero(String.valueOf(money)));
            }
        }
    }

    /**
     * A payment-state change reloads everything from initData; the finishing check keeps a closing
     * page from starting requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
       if (!isFinishing()&&!isDestroyed()){
           initData();
       }
    }


    /**
     * Replaces the chosen days with the event's selectTime and reprices without refetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TicketsPayTimeFixNotify updateOrderNotify) {
        if (!isFinishing()&&!isDestroyed()){
            if (updateOrderNotify != null) {
                ticketsDayAppend = updateOrderNotify.selectTime;
                refreshPageAfterSelectTicketDate(false, 0);
            }
        }
    }
    /**
     * Only events for the current shift_id act. Status 2 marks the trip running. Status 3 marks it
     * not running and moves the car back to the saved start, or to the shift's boarding
     * coordinates when none was saved.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MessageCarEvent(SocketStatusBean messageEvent) {

        Log.e("SocketEventgps: ", "收到socketEvent");
        if (!isFinishing()&&!isDestroyed()){
            boolean hasContaines = messageEvent != null && messageEvent.getShiftId().equals(shift_id);
            Log.e("SocketEventgps: ", "hasContaines=" + hasContaines);
            if (hasContaines) {
                if (messageEvent.getStatus() != null && !messageEvent.getStatus().equals("")) {
                    if (messageEvent.getStatus().equals("2")) {//运行中
                        Log.e("SocketEventgps: ", "2222222");
                        onAndOffSiteFragment.setIsRunning(true);
                    } else if (messageEvent.getStatus().equals("3")) {//未发车
                        Log.e("SocketEventgps: ", "3333333");

                        onAndOffSiteFragment.setIsRunning(false);
                        if (startLa != 0 && startln != 0) {//定位点移动到起点
                            onAndOffSiteFragment.moveCarMarkerToStart(startLa, startln);

                        } else if (lineDetailsInfo != null) {
                            onAndOffSiteFragment.moveCarMarkerToStart(lineDetailsInfo.onSiteLat, lineDetailsInfo.onSiteLng);

                        }

                    }
                }
            }
        }

    }

    /**
     * Opens the award page once login completes; it reads lineDetailsInfo, so the shift must
     * already be loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(NotifyJumpAwardBean notifyJumpAwardBean){
        if (!isFinishing()&&!isDestroyed()){
            if (notifyJumpAwardBean!=null){
                WebAwardActivity.toWebActivity(LineDetailActivity.this,lineDetailsInfo.jumpLocation, "0", lineDetailsInfo.entActivityBanner,lineDetailsInfo.companyName,lineDetailsInfo.companyId);
            }
        }
    }

    /**
     * Shows the load dialog on the first focus gain only; hasShowLoadingDialog keeps later focus
     * changes from reopening it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!hasShowLoadingDialog) {
                hasShowLoadingDialog = true;
                showLoadDialog();
            }
        }
    }

    /**
     * Reads the app-wide config and compares its suchao enterpriseId with this line's companyId
     * after trimming both. On a match it stores suchaoDTO and ticketDeadline, shows the panel, and
     * then shows either the expired state or the countdown. Any code-0 response goes on to load
     * the stops; any failure shows the error layout.
     */
    private void judgeIsScLine(String companyId) {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/common/app")
                .tag(this)).headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CommonSetBean>() {
                    @Override
                    public void onSuccess(Response<CommonSetBean> response) {
                        if (response.body() != null && response.body().data != null) {
                            if (response.body().code.equals("0")) {//接口通用设置
                                CommonSetBean.DataDTO.CompetitionConfigBean competitionConfigBean = response.body().data.competitionConfig;
                                if (competitionConfigBean != null) {
                                    if (competitionConfigBean.suchao != null && !Apputils.isEmpty(competitionConfigBean.suchao.enterpriseId)
                                            && (competitionConfigBean.suchao.enterpriseId.trim()).equals(companyId.trim())) {//是该企业id

                                        suchaoDTO = response.body().data.competitionConfig.suchao;
                                        ticketDeadline = suchaoDTO.ticketDeadline;
                                        ll_sc_layout.setVisibility(View.VISIBLE);


                                        isScOutTime = Apputils.isScOutTime(ticketDeadline, sdf);

                                        if (isScOutTime) {
                                            outScTimeOrTicketsIsZero(0);
                                        } else {
                                            showScLeftTimer(false);
                                        }
                                    }
                                }
                                // Reached for every code-0 config, matched or not, so the route
                                // loads only after suchaoDTO has been decided.
                                getLineAllSiteData();
                                return;
                            }
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        showErrorLayout();
                    }

                    @Override
                    public void onError(Response<CommonSetBean> response) {
                        ToastUtils.show("网络异常");
                        showErrorLayout();
                    }
                });
    }

    /**
     * Fetches purchasable days for the whole line, or for the chosen stop pair as id-start-end
     * once both ends exist. With showPop false it is the first suchaoDTO load; with true it opens
     * the picker.
     */
    private void getLineCanBuyDate(boolean showPop) {
        if (lineDetailsInfo == null) {
            ToastUtils.show("网络异常，暂未获取到班次数据");
            return;
        }
        String code = lineDetailsInfo.lineCode;
        if (siteStartInfo != null && siteEndInfo != null) {
            code = lineDetailsInfo.id + "-" + siteStartInfo.id + "-" + siteEndInfo.id;
        }
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.COMMUTE_TICKET_DAILY)
                .tag(this)).params("code", code))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CommuteTicketDailyBean>() {
                    @Override
                    public void onSuccess(Response<CommuteTicketDailyBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                if (!showPop) {
                                    scheduleList = response.body().data;
                                    //默认选择一天
                                    if (scheduleList != null && scheduleList.size() > 0) {
                                        scSelectDefaultTime();

                                        // scSelectDefaultTime has just set ticketsDayAppend to
                                        // entry 0's date, so the loop stops at the first entry
                                        // with that date. Remaining tickets are seatNumber minus
                                        // buyNumber; for example 40 - 38 = 2 keeps the buy button
                                        // enabled.
                                        for (int i = 0; i < scheduleList.size(); i++) {
                                            if (scheduleList.get(i).startDate.equals(ticketsDayAppend)) {
                                                isBuyScTickets = scheduleList.get(i).hasBought;
                                                Log.e("onSucces123s: ", "快速isBuyScTickets=" + isBuyScTickets);
                                                int left = scheduleList.get(i).seatNumber - scheduleList.get(i).buyNumber;
                                                tv_left_tickets_num.setText("余票：" + left + " 张");
                                                outScTimeOrTicketsIsZero(left);
                                                break;
                                            }
                                        }


                                    } else {
                                        // An empty schedule means no sale yet;
                                        // outScTimeOrTicketsIsZero then shows the not-started
                                        // state.
                                        isNoTickets = true;
                                        outScTimeOrTicketsIsZero(0);
                                    }
                                    // Starts the poll with its 5 s delay after this first load.
                                    getLineDataTicketsLeft(true);
                                } else {


                                    // With no days returned, scheduleList keeps its earlier value
                                    // and the picker opens in its no-purchase mode.
                                    if (response.body().data != null && response.body().data.size() > 0) {
                                        scheduleList = response.body().data;
                                        showDatePop(true);
                                    } else {//无可购买日期
                                        showDatePop(false);
                                    }
                                }

                                return;
                            }
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");

                    }

                    @Override
                    public void onError(Response<CommuteTicketDailyBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }



    // 轮询余票，每次请求结束后 5 秒再次查询
    private void getLineDataTicketsLeft(boolean delayLoad) {
        // Does nothing without a handler. Each run refetches the same schedule as
        // getLineCanBuyDate. onError posts nothing, so after a network error the chain stops until
        // onResume starts it again.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The code is built when the runnable runs, so a stop change made since the
                    // last poll is used.
                    String code = lineDetailsInfo.lineCode;
                    if (siteStartInfo != null && siteEndInfo != null) {
                        code = lineDetailsInfo.id + "-" + siteStartInfo.id + "-" + siteEndInfo.id;
                    }

                    ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.COMMUTE_TICKET_DAILY)
                            .tag(this)).params("code", code))
                            .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                            .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                            .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                            .execute(new JsonCallback<CommuteTicketDailyBean>() {
                                @Override
                                public void onSuccess(Response<CommuteTicketDailyBean> response) {
                                    if (response != null && response.body() != null) {
                                        if (response.body().code.equals("0")) {
                                            scheduleList = response.body().data;
                                            //默认选择一天
                                            if (scheduleList != null && scheduleList.size() > 0) {
                                                // A non-empty schedule clears the isNoTickets flag
                                                // left by an earlier empty response.
                                                isNoTickets = false;
                                                scSelectDefaultTime();

                                                for (int i = 0; i < scheduleList.size(); i++) {
                                                    if (scheduleList.get(i).startDate.equals(ticketsDayAppend)) {
                                                        // Ticket state changes only while the suchaoDTO
                                                        // panel is visible.
                                                        if (ll_sc_layout != null && ll_sc_layout.getVisibility() == View.VISIBLE) {
                                                            isBuyScTickets = scheduleList.get(i).hasBought;
                                                            int left = scheduleList.get(i).seatNumber - scheduleList.get(i).buyNumber;
                                                            tv_left_tickets_num.setText("余票：" + left + " 张");
                                                            outScTimeOrTicketsIsZero(left);
                                                            break;
                                                        }

                                                    }
                                                }


                                            } else {
                                                isNoTickets = true;
                                                outScTimeOrTicketsIsZero(0);
                                            }
                                        }
                                    }
                                    // Runs after any response, including a non-zero code, so the
                                    // poll continues.
                                    getLineDataTicketsLeft(true);
                                }

                                @Override
                                public void onError(Response<CommuteTicketDailyBean> response) {
                                }
                            });
                }
            }, delayLoad ? 5000 : 0);
        }


    }

    /**
     * Ticks once a second and writes the remaining time as hours:minutes:seconds. Example:
     * 3,725,000 ms left gives 01:02:05; hours do not wrap, so 26 hours shows as 26. At zero it
     * sets isScOutTime, shows the expired state and stops. A parse failure skips the text but
     * keeps ticking.
     */
    private void showScLeftTimer(boolean delayLoad) {
        if (!Apputils.isEmpty(ticketDeadline) && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once either flag is true, the runnable returns without posting again, which
                    // ends the chain.
                    if (!isBuyScTickets && !isNoTickets) {
                        try {
                            Date messageTime = sdf.parse(ticketDeadline);
                            Date nowTime = new Date();
                            long time = messageTime.getTime() - nowTime.getTime();

                            if (time <= 0) {//过期
                                isScOutTime = true;
                                outScTimeOrTicketsIsZero(0);
                                handler.removeCallbacks(this);
                                return;
                            }
                            String hour = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time), (TimeUnit.MILLISECONDS.toMinutes(time) % 60), (TimeUnit.MILLISECONDS.toSeconds(time) % 60));
                            tv_tickets_left_buy_time.setText("购票倒计时 " + hour);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showScLeftTimer(true);
                    }
                }


            }, delayLoad ? 1000 : 0);
        }
    }

    /**
     * Sets the ticket panel and the buy button from the flags in order: already bought, then
     * expired, then no tickets. Only when none of them holds is ticketsLeft used: the button is
     * enabled and green above 0 and disabled and grey at 0.
     */
    private void outScTimeOrTicketsIsZero(int ticketsLeft) {
        if (isBuyScTickets) {
            tv_left_tickets_num.setVisibility(View.GONE);
            tv_tickets_left_buy_time.setText("您已购买车票，请及时乘车");
            flDayTicketLayout.setEnabled(false);
            flDayTicketLayout.setBackgroundColor(Color.parseColor("#E9E9E9"));
        } else {
            if (isScOutTime) {
                tv_left_tickets_num.setVisibility(View.GONE);
                tv_tickets_left_buy_time.setText("活动已过期");
                flDayTicketLayout.setEnabled(false);
                flDayTicketLayout.setBackgroundColor(Color.parseColor("#E9E9E9"));
            } else {
                if (isNoTickets) {
                    tv_left_tickets_num.setVisibility(View.GONE);
                    tv_tickets_left_buy_time.setText("活动尚未开始");
                    flDayTicketLayout.setEnabled(false);
                    flDayTicketLayout.setBackgroundColor(Color.parseColor("#E9E9E9"));
                } else {
                    tv_left_tickets_num.setVisibility(View.VISIBLE);
                    flDayTicketLayout.setEnabled(ticketsLeft > 0);
                    flDayTicketLayout.setBackgroundColor(Color.parseColor(ticketsLeft > 0 ? "#25b94a" : "#E9E9E9"));
                }

            }
        }
    }

    /**
     * Picks the first scheduled day, reprices, and locks the day choice by replacing the picker
     * listener with a no-op and changing the end icon. Any exception is swallowed and leaves the
     * state reached so far.
     */
    private void scSelectDefaultTime() {
        try {
            ticketsDayAppend = scheduleList.get(0).startDate;
            refreshPageAfterSelectTicketDate(false, 0);

            ll_select_time.setOnClickListener(v -> {
            });
            Drawable setDrawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.img_white);
            // The relative variant needs API 17; older devices use the left/right variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_select_time.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setDrawable, null);
            } else {
                tv_select_time.setCompoundDrawablesWithIntrinsicBounds(null, null, setDrawable, null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads activity prices into the static field of ActivityShiftPriceUtils, which
     * refreshPageAfterSelectTicketDate checks through showActivityPrice; a failed or non-zero
     * response leaves that field unchanged.
     */
    private void getActivityShiftPrice(){
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.ACTIVITY_SHIFT_PRICE)
                .tag(this))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<ActivityShiftPriceBean>() {
                    @Override
                    public void onSuccess(Response<ActivityShiftPriceBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                ActivityShiftPriceUtils.activityShiftPriceBean=response.body().data;
                            }
                        }
                    }
                    @Override
                    public void onError(Response<ActivityShiftPriceBean> response) {
                    }
                });
    }

}
