/*
 * Shows one commute bus shift: its times, price and stops on a map and in a sliding stop list, and
 * the path from choosing stops and dates to payment. Loading runs as a chain: initData calls
 * commute_line_code, whose success fills the header through set_commute_line_code and only then
 * calls commute_line_route, which draws the stops and either fixes both stops (two or fewer stops)
 * or wires the stop-picking listeners. Buying goes from onClick to orderPreCheck, then
 * requestUnPayOrder, then PayBusLineActivity. The selection state (chosen stops, flags, shift id)
 * lives in public static fields that onCreate resets, so any other class can read them. Vehicle
 * status arrives through EventBus from a socket that getCarSet starts only for GPS-equipped cars.
 */
package com.galnero.ui.activity.scheduled.buybusline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CarSetBean;
import com.galnero.entity.ComOrderPreCheckBean;
import com.galnero.entity.CommuteLineRouteBean;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.entity.NotifyJumpAwardBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.entity.UpPayOrderBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.event.TicketsPayTimeFixNotify;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.overlay.carmove.SocketStatusBean;
import com.galnero.overlay.carmove.SocketUtil;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.other.WebAwardActivity;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.adapter.SiteLineDetailAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CustomDialog;
import com.galnero.ui.fragment.OnAndOffSiteFragment;
import com.galnero.ui.view.SlidingDrawer;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.TimePickUtils;
import com.galnero.utils.share.ShareUtils;
import com.galnero.widget.FaceCheckGuideMarginPop;
import com.galnero.widget.SchemeIntent;
import com.galnero.widget.buytickets.TicketsBuyDetailDatePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CollectionLineBean;
import com.selrivex.passenger.bean.RealLineDetailBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班线详情
 */
@Tag(getTagName = "LineDetailActivity")
public class LineDetailActivity extends SecondaryActivity implements View.OnClickListener {
    /**
     * Bottom buy bar; set_commute_line_code shows it only when the shift's needTicket flag is
     * true.
     */
    private RelativeLayout ll_buy_tickets_layout;//确认按钮布局
    /**
     * The drawer's open and close listeners both call slidingDrawerIsOpen, so every state change
     * also rewrites the header stop labels and markers.
     */
    private SlidingDrawer slidingDrawer;//上下选择布局
    private ImageView iv_switch;
    private RecyclerView siteListView;
    /**
     * The adapter receives the content layout and the drawer in initView and holds the highlighted
     * boarding and alighting ids, which change through setOnSiteId and setOffSiteId.
     */
    private SiteLineDetailAdapter siteListAdapter;//经停站列表的适配器
    private View siteContentLayout;//经停站列表的布局--内容部分--底部的按钮布局

    private LinearLayout ll_select_time;//选择时间
    private TextView tv_select_time;
    /**
     * Replaced only when the daily schedule request returns a non-empty list, and read when
     * setHasSelectTimeData sums the price for the picked dates.
     */
    private List<CommuteTicketDailyBean.DataDTO> scheduleList;
    /**
     * Taken from the LINE_START_DATE extra, with today's date from TimePickUtils when the extra is
     * absent, and sent as startDate in the detail request.
     */
    private String areaLineStartDate = "";//查询班次的日期

    private LinearLayout ll_end_select_bg, ll_endaddress_bg;
    private LinearLayout ll_start_address_layout, ll_start_select_bg;
    private TextView tv_zone;
    private ImageView img_start_doll, img_onsite, img_end_doll, img_offsite;
    private TextView tvTime, tvMoneyUnit, tvMoney;
    private TextView tvOnSite, tvOnSiteTime;//上车点和上车点 时间
    private TextView tvOffSite, tvOffSiteTime;//下车点和下车点的时间
    private TextView tv_on_off_tip;
    private CheckBox isFavorites;//是否收藏
    private FrameLayout flShare;

    private FrameLayout fl_details_face;
    private ImageView details_face;

    private OnAndOffSiteFragment onAndOffSiteFragment;

    //红包活动
    private LinearLayout ll_award;
    private TextView tv_all_day_num;

    /**
     * Becomes true when the boarding row is tapped, when a type 0 stop is picked from the list, or
     * automatically for a route of two or fewer stops; onClick refuses to buy while either flag is
     * false.
     */
    public static boolean hasSelectStartAddress;
    public static boolean hasSelectEndAddress;
    /**
     * Read from the LINE_IS_OPEN_MENU extra; when true, initView closes the drawer before the
     * first data arrives.
     */
    private boolean isOpenMenu;//是否展开

    /**
     * Route stops in travel order, so index 0 is the first stop and the last index is the
     * terminal; it stays null until the route request succeeds.
     */
    private List<CommuteLineRouteBean.DataDTO> siteList;
    /**
     * Set after each list pick. The next changeOnOffSiteId call uses it to focus the map on that
     * stop and then sets it back to null, so each pick is consumed once.
     */
    private OnAndOffSiteInfo lastSiteInfo;//最后一个配置的上下车点信息
    /**
     * Null until the detail request succeeds; requestLineScheduleData checks for this and shows a
     * toast instead of querying.
     */
    private RealLineDetailBean.DataDTO lineDetailsInfo;
    /**
     * Public static like the flags. It is filled from a list pick, from the first route stop, or
     * from the line's own boarding stop through Apputils.getOnOffSiteInfo; its id goes into the
     * composite code sent with the schedule and pre-check requests.
     */
    public static OnAndOffSiteInfo startSiteInfo;
    public static OnAndOffSiteInfo endSiteInfo;
    /**
     * True only when the route has more than two stops; commute_line_route uses it to choose
     * between fixed terminals and free stop picking.
     */
    public static boolean passSiteHas;//是否支持选择上下车点
    /**
     * True when the shift's verifyType is 1; set_commute_line_route_click then returns early, so
     * no stop-picking listener is installed.
     */
    public static boolean isCharater = false;
    /**
     * Mirrors the shift's needTicket flag and controls whether the buy bar and date selector are
     * visible.
     */
    public static boolean isCanBuyTickets;

    /**
     * Starts as the SHIFT_ID extra and is replaced by the loaded shift's id. It is used for the
     * favourite requests, the device URL, and to match incoming socket status events.
     */
    public static String shift_id = "";//班次ID
    /**
     * Must be non-empty or initData closes the screen; changeOnOffSiteId overwrites it with
     * lineDetailsInfo.lineCode once a list pick has been recorded.
     */
    private String lineCode;

    // 车辆位置推送
    private SocketUtil socketUtil;

    // 车辆标记的起始经纬度
    private double startLa = 0;
    /**
     * Set to the boarding stop's coordinates only when GPS is available. MessageCarEvent treats a
     * zero in either value as unset and falls back to the line detail coordinates.
     */
    private double startln = 0;

    /**
     * 查票买票  需要传入上车时间
     *
     * @param context
     * @param line_code
     * @param is_open_menu
     */
    public static void startThisActivity(Context context, String line_code, String start_date, boolean is_open_menu) {
        // No SHIFT_ID extra is added here, so the shift id comes only from the detail response
        // that set_commute_line_code stores.
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra(LINE_CODE, line_code);
        intent.putExtra(LINE_START_DATE, start_date);
        intent.putExtra(LINE_IS_OPEN_MENU, is_open_menu);
        context.startActivity(intent);
    }

    /**
     * 查票买票  需要传入上车时间
     *
     * @param context
     * @param line_code
     * @param is_open_menu
     */
    public static void startThisActivity(Context context, String line_code, String start_date, boolean is_open_menu, boolean isReBuy) {
        // Same extras as the four-argument form plus a boolean under IS_RE_BUY.
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra(LINE_CODE, line_code);
        intent.putExtra(LINE_START_DATE, start_date);
        intent.putExtra(LINE_IS_OPEN_MENU, is_open_menu);
        intent.putExtra(IS_RE_BUY, isReBuy);
        context.startActivity(intent);
    }

    /**
     * Extra keys shared by every launcher. LINE_DEFAULT_TIME and LINE_SINGLE_TICKETS_MONEY must
     * both be present for initView to preload dates and price.
     */
    private static final String LINE_CODE = "line_code";
    private static final String SHIFT_ID = "shift_id";
    private static final String LINE_START_DATE = "start_date";
    private static final String LINE_IS_OPEN_MENU = "is_open_menu";
    private static final String LINE_DEFAULT_TIME = "line_default_time";
    private static final String LINE_SINGLE_TICKETS_MONEY = "line_single_tickets_money";
    private static final String SINGLE_MONEY = "single_money";

    private static final String IS_RE_BUY = "isReBuy";

    /**
     * Launcher that also passes a shift id; the loaded shift's id later replaces it.
     */
    public static void startActivity(Context context, String line_code, String shift_id, String start_date, boolean is_open_menu) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra(LINE_CODE, line_code);
        intent.putExtra(SHIFT_ID, shift_id);
        intent.putExtra(LINE_START_DATE, start_date);
        intent.putExtra(LINE_IS_OPEN_MENU, is_open_menu);
        context.startActivity(intent);
    }

    /**
     * Launcher with preselected dates. defaultTime is the comma-separated date string copied into
     * ticketsDayAppend, LineTicketsMoney is the total shown, and singleMoney is the one-ticket
     * price.
     */
    public static void startActivity(Context context, String line_code, String shift_id, String start_date, boolean is_open_menu, String defaultTime, double LineTicketsMoney, double singleMoney) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra(LINE_CODE, line_code);
        intent.putExtra(SHIFT_ID, shift_id);
        intent.putExtra(LINE_START_DATE, start_date);
        intent.putExtra(LINE_IS_OPEN_MENU, is_open_menu);
        intent.putExtra(LINE_DEFAULT_TIME, defaultTime);
        intent.putExtra(LINE_SINGLE_TICKETS_MONEY, LineTicketsMoney);
        intent.putExtra(SINGLE_MONEY, singleMoney);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static selection state is cleared before anything else. Because these fields are
        // static, a new instance of this screen also resets the values any earlier instance was
        // using.
        shift_id = "";
        isCharater = false;
        passSiteHas = false;
        isCanBuyTickets = false;
        hasSelectStartAddress = false;
        hasSelectEndAddress = false;
        startSiteInfo = null;
        endSiteInfo = null;

        super.onCreate(savedInstanceState);
        Log.e("onNewIntent: ", "onCreate");
        // Every extra is read through SchemeIntent wrapping the launch intent, not directly from
        // getIntent.
        SchemeIntent schemeIntent = new SchemeIntent(getIntent());
        lineCode = schemeIntent.getStringExtra(LINE_CODE);
        shift_id = schemeIntent.getStringExtra(SHIFT_ID);
        areaLineStartDate = schemeIntent.getStringExtra(LINE_START_DATE);
        areaLineStartDate = areaLineStartDate == null ? TimePickUtils.getTimeToday_() : areaLineStartDate;
        isOpenMenu = schemeIntent.getBooleanExtra(LINE_IS_OPEN_MENU, false);

        // The layout must be set before initView binds views; initView must run before initClick
        // and initData, which use the drawer and the map fragment it assigns.
        setContentView(R.layout.activity_line_class_detail);
        initView();
        initClick();
        initData();

        // 注册
        EventBus.getDefault().register(this);

        // 实例化轮询socket
        socketUtil = new SocketUtil("linedetail");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Hides the shared title bar; the screen's own tv_back view handles going back, wired in
        // initClick.
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        fl_details_face = (FrameLayout) findViewById(R.id.fl_details_face);
        details_face = (ImageView) findViewById(R.id.details_face);

        isFavorites = findViewById(R.id.isFavorites);
        flShare = (FrameLayout) findViewById(R.id.flShare);
        flShare.setVisibility(View.VISIBLE);
        flShare.setOnClickListener(this);
        isFavorites.setOnClickListener(this);

        tvTime = findViewById(R.id.tvTime);
        tvMoneyUnit = findViewById(R.id.tvMoneyUnit);
        tvMoney = findViewById(R.id.tvMoney);

        // Renders the price in fake bold through the text paint, with no bold font needed.
        tvMoney.getPaint().setFakeBoldText(true);

        ll_select_time = findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(this);

        tv_select_time = findViewById(R.id.tv_select_time);

        ll_start_address_layout = findViewById(R.id.ll_start_address_layout);
        ll_start_select_bg = findViewById(R.id.ll_start_select_bg);
        tvOnSite = findViewById(R.id.tvOnSite);
        tvOnSiteTime = findViewById(R.id.tvOnSiteTime);
        tv_zone = findViewById(R.id.tv_zone);
        img_onsite = findViewById(R.id.img_onsite);
        img_start_doll = findViewById(R.id.img_start_doll);
        img_offsite = findViewById(R.id.img_offsite);
        img_end_doll = findViewById(R.id.img_end_doll);
        ll_endaddress_bg = findViewById(R.id.ll_endaddress_bg);
        ll_award = findViewById(R.id.ll_award);
        ll_end_select_bg = findViewById(R.id.ll_end_select_bg);

        tvOffSite = findViewById(R.id.tvOffSite);
        tvOffSiteTime = findViewById(R.id.tvOffSiteTime);
        tv_on_off_tip = findViewById(R.id.tv_on_off_tip);

        siteContentLayout = findViewById(R.id.siteContentLayout);
        slidingDrawer = findViewById(R.id.slidingDrawer);
        iv_switch = findViewById(R.id.iv_switch);

        siteListView = findViewById(R.id.siteListView);
        siteListView.setLayoutManager(new LinearLayoutManager(this));

        ll_buy_tickets_layout = findViewById(R.id.ll_buy_tickets_layout);

        flDayTicketLayout = findViewById(R.id.flDayTicketLayout);
        flDayTicketLayout.setOnClickListener(this);
        tvDayTicketBtn    = (TextView) findViewById(R.id.tvDayTicketBtn);
        ivDayTicketFlag    = (ImageView) findViewById(R.id.ivDayTicketFlag);
        tv_all_day_num = findViewById(R.id.tv_all_day_num);

        //获取班次保存的时间
        if (getIntent().hasExtra(LINE_DEFAULT_TIME) && getIntent().hasExtra(LINE_SINGLE_TICKETS_MONEY)) {
            // Preloads the dates and price passed by the six-extra launcher so the screen opens
            // with a date range and total already shown.
            ticketsDayAppend = getIntent().getStringExtra(LINE_DEFAULT_TIME);
            // The double extra is formatted by StringUtil and parsed back, so singleTicketsMoney
            // holds the formatted value rather than the raw one.
            singleTicketsMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(getIntent().getDoubleExtra(SINGLE_MONEY, 0)));
            // Passing true makes setHasSelectTimeData show this total as given instead of summing
            // schedule prices, which are not loaded yet.
            setHasSelectTimeData(true, Double.parseDouble(StringUtil.getFormatCentPriceDealZero(getIntent().getDoubleExtra(LINE_SINGLE_TICKETS_MONEY, 0))));
        }

        // The map fragment is declared in the layout and is set up here for ticket buying without
        // location updates.
        onAndOffSiteFragment = (OnAndOffSiteFragment) getSupportFragmentManager().findFragmentById(R.id.onAndOffSiteFragment);
        onAndOffSiteFragment.setTag("linedetail");
        onAndOffSiteFragment.setBuyTickets(true);
        onAndOffSiteFragment.setUpdateLocation(false);
        if (isOpenMenu) {
            // Starting with the menu open means the drawer is closed here, before any data
            // arrives.
            slidingDrawer.close();
        }

        // The adapter is created before any route data exists; commute_line_route fills it later
        // through refreshList.
        siteListAdapter = new SiteLineDetailAdapter(this, siteContentLayout, slidingDrawer);
        siteListView.setAdapter(siteListAdapter);
        siteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initClick() {
        // Back goes through Finishes so the vehicle socket is closed before the activity ends.
        findViewById(R.id.tv_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Finishes();
            }
        });

        // Both drawer transitions end in slidingDrawerIsOpen, which re-enables map gestures and
        // refreshes the header rows.
        slidingDrawer.setOnDrawerCloseListener(() -> slidingDrawerIsOpen(false));

        slidingDrawer.setOnDrawerOpenListener(() -> slidingDrawerIsOpen(true));


        fl_details_face.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickListener() {

                // 面部核对学生须知
                fl_details_face.post(() -> {
                    // Posted to the view queue so the icon's screen position is measured after
                    // layout. The popup is placed 53 dp left of and 7 dp above the icon's top-left
                    // corner, converted to pixels.
                    int location[] = new int[2];
                    details_face.getLocationOnScreen(location);
                    // Both the popup helper and the returned PopupWindow are kept so the back key
                    // can dismiss the popup.
                    faceCheckGuidePop = new FaceCheckGuideMarginPop(LineDetailActivity.this);
                    popFaceCheckGuide = faceCheckGuidePop.showPop(location[0] - (int) DensityUtils.dip2px(LineDetailActivity.this, 53), location[1] - (int) DensityUtils.dip2px(LineDetailActivity.this, 7));
                });
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without a line code there is nothing to query, so the screen shows a toast and closes.
        if (StringUtil.isEmptyString(lineCode)) {
            ToastUtils.show("线路获取失败,请重新选择");
            Finishes();
            return;
        }
        // The loading views on the activity and on the map fragment stay up until
        // set_commute_line_code shows the content, or an error code swaps in the error view.
        showLoadingLayout();
        onAndOffSiteFragment.showLoadingLayout();
        commute_line_code();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, so the two calls always come in pairs.
        UmengEventUp.pageAnalyse("班次详情页面", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("班次详情页面", false);
    }

    @Override
    protected void onDestroy() {
        // Any exception while closing the socket is swallowed so that the EventBus unregister and
        // super.onDestroy still run.
        try {
            if (socketUtil != null) socketUtil.onOffSocket();
        } catch (Exception e) {
        }

        // 解注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press: while the face-check guide popup is showing, the first press only dismisses
        // it. Otherwise a press with repeat count 0 closes the screen through Finishes, and
        // held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The date popup reference only gates entry to this block; only the face-check
                // guide is dismissed inside it.
                if (faceCheckGuidePop != null || ticketsBuyDetailDatePop != null) {
                    if (popFaceCheckGuide != null && popFaceCheckGuide.isShowing()) {
                        faceCheckGuidePop.dismissPop();
                        popFaceCheckGuide = null;
                        faceCheckGuidePop = null;
                        return true;
                    }
                }
            }
            if (event.getRepeatCount() == 0) {
                Finishes();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetryClick() {
        // Retrying from the error layout runs the whole load chain again, starting with the detail
        // request.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that FastClickUtils counts as too quick, before any branch runs.
        if (FastClickUtils.isFastClick()) {
            return;//防止快速点击
        }
        // Buying checks, in order: login, then both stops, then at least one date. Only then is
        // the event logged and the pre-check request started.
        if (v.getId() == R.id.flDayTicketLayout) {
            if (!UserInfo.hasLogin()) {
                // The login screen gets an extra that the login screen reads; this activity stays
                // underneath.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("loginandfinishselef", "loginandfinishselef");
                startActivity(intent);
                return;
            }
            if (!hasSelectStartAddress && !hasSelectEndAddress) {
                ToastUtils.show("请选择上下车站点");
                return;
            }
            if (!hasSelectStartAddress) {
                ToastUtils.show("请选择上车站点");
                return;
            }
            if (!hasSelectEndAddress) {
                ToastUtils.show("请选择下车站点");
                return;
            }
            // An empty date string means no date has been picked, because dates are stored
            // comma-joined in ticketsDayAppend.
            if (ticketsDayAppend.equals("")) {
                ToastUtils.show("请选择购票日期");
                return;
            }
            UmengEventUp.objectUpEvent(this, "buy_commute", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));
            // 购票需要校验是否有未支付的订单
            orderPreCheck();
        } else if (v.getId() == R.id.isFavorites) {//收藏或取消收藏
            // By the time onClick runs, the click has already toggled the checkbox, so isChecked
            // is the requested new state; the request callbacks set the state back if the server
            // refuses.
            if (isFavorites.isChecked()) {
                UmengEventUp.objectUpEvent(this, "collect", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));
                add_collection_real_lines();
            } else {
                del_collection_real_lines();
            }
        } else if (v.getId() == R.id.ll_select_time) {//选择时间
            // The date picker is not opened directly; it appears only after the daily schedule
            // request returns.
            requestLineScheduleData();
        } else if (v.getId() == R.id.flShare) {//点击分享
            UmengEventUp.objectUpEvent(this, "share", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));
            // Shares the line code, the picked dates and the shift name saved from the detail
            // response.
            ShareUtils.shareLineDetails(this, lineCode, ticketsDayAppend, shiftName);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="============选择上下车点-=================">

    public FaceCheckGuideMarginPop faceCheckGuidePop;
    /**
     * Returned by showPop and cleared, together with its helper, after the back key dismisses it.
     */
    public PopupWindow popFaceCheckGuide;

    /**
     * Buy button container; its click runs the checks in onClick.
     */
    private View flDayTicketLayout;
    private TextView tvDayTicketBtn;
    private ImageView ivDayTicketFlag;

    /**
     * 班次名称
     */
    private String shiftName = "";

    // 地图配置
    private void slidingDrawerIsOpen(boolean isOpen) {
        // 打开地图滑动
        onAndOffSiteFragment.setGesturesEnabled(true);

        //设置图片的状态
        int imgResour = isOpen ? R.mipmap.icon_sliding_drawer_up : R.mipmap.icon_sliding_drawer_btn;
        // The arrow icon follows the drawer state: the up icon when open, the button icon when
        // closed.
        iv_switch.setImageResource(imgResour);

        // The drawer can fire its listener before the adapter exists; in that case only the map
        // gestures and icon are updated.
        if (siteListAdapter == null) return;

        if (isOpen) {

            // With an empty stop list the header rows keep their current text.
            if (siteListAdapter.getItemCount() == 0) return;//站点列表为空时不处理

            // When open, the header rows show the route's first and last stops rather than the
            // user's picks. Without route data they fall back to the line detail, with the arrival
            // time estimated from startTime plus takeTime.
            if (siteList != null) {
                tvOnSite.setText(siteList.get(0).siteName);
                tvOffSite.setText(siteList.get(siteList.size() - 1).siteName);
                tvOnSiteTime.setText(siteList.get(0).siteTime);
                tvOffSiteTime.setText("预计 " + siteList.get(siteList.size() - 1).siteTime);
            } else {
                tvOnSite.setText(lineDetailsInfo.onSiteName);
                tvOffSite.setText(lineDetailsInfo.offSiteName);
                tvOnSiteTime.setText(lineDetailsInfo.startTime);
                tvOffSiteTime.setText("预计 " + Apputils.getCalEndTime(lineDetailsInfo.startTime, lineDetailsInfo.takeTime));
            }

            // A terminal row is highlighted only when the picked stop is that terminal. For
            // example, a picked boarding id equal to the first route stop's siteId shows the green
            // marker and green background; any other id hides the marker and uses a white
            // background.
            if (hasSelectStartAddress) {
                //上车点标记及背景
                boolean isStart = siteList.get(0).siteId == startSiteInfo.id;
                img_onsite.setVisibility(isStart ? View.VISIBLE : View.GONE);

                ll_start_select_bg.setBackground(getResources().getDrawable(isStart ? R.mipmap.img_green_alpha_bg : R.drawable.white_bg_no_corner));
            }
            if (hasSelectEndAddress) {
                //下车点标记及背景
                boolean isEnd = siteList.get(siteList.size() - 1).siteId == endSiteInfo.id;

                // The alighting marker uses INVISIBLE rather than GONE, so its space in the row is
                // kept while hidden.
                img_offsite.setVisibility(isEnd ? View.VISIBLE : View.INVISIBLE);
                ll_end_select_bg.setBackground(getResources().getDrawable(isEnd ? R.mipmap.img_fen_alpha_bg : R.drawable.white_bg_no_corner));
            }
        } else {
            // When closed, the rows show the picked stops, or the line's default stops if none are
            // picked. The estimate prefix is added only when an alighting stop has been picked.
            tvOnSite.setText(startSiteInfo != null ? startSiteInfo.name : lineDetailsInfo.onSiteName);
            tvOffSite.setText(endSiteInfo != null ? endSiteInfo.name : lineDetailsInfo.offSiteName);
            tvOnSiteTime.setText(startSiteInfo != null ? startSiteInfo.siteTimeStr : lineDetailsInfo.startTime);
            tvOffSiteTime.setText(endSiteInfo != null ? "预计 " + endSiteInfo.siteTimeStr : Apputils.getCalEndTime(lineDetailsInfo.startTime, lineDetailsInfo.takeTime));

            // Backgrounds go back to white when closed, and the markers simply follow the two
            // selection flags.
            ll_start_select_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));
            ll_end_select_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));

            img_onsite.setVisibility(hasSelectStartAddress ? View.VISIBLE : View.GONE);
            img_offsite.setVisibility(hasSelectEndAddress ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置站点选择的点击事件
     */
    public void set_commute_line_route_click() {
        // On verifyType 1 shifts no click listeners are installed, so the rows and list items stay
        // inert.
        if (isCharater) {
            return;
        }
        //设置点击事件
        siteListAdapter.setOnItemClickListener(new SiteLineDetailAdapter.OnItemClickListener() {
            @Override
            public void clickItem(OnAndOffSiteInfo onAndOffSiteInfo) {
                if (onAndOffSiteInfo != null) {
                    if (onAndOffSiteInfo.type == 0) {
                        //已选了上车点
                        img_start_doll.setImageResource(R.mipmap.tjd);
                        img_onsite.setVisibility(View.GONE);

                        ll_start_select_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));

                        hasSelectStartAddress = true;

                        // Runs before startSiteInfo is assigned; changeOnOffSiteId uses only the
                        // id passed to it.
                        changeOnOffSiteId(true, onAndOffSiteInfo.id);

                        startSiteInfo = onAndOffSiteInfo;
                    } else {
                        // 已选了下车点
                        img_end_doll.setImageResource(R.mipmap.tjd);
                        img_offsite.setVisibility(View.INVISIBLE);

                        ll_end_select_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));

                        hasSelectEndAddress = true;

                        changeOnOffSiteId(false, onAndOffSiteInfo.id);

                        endSiteInfo = onAndOffSiteInfo;
                    }
                    // Recorded after changeOnOffSiteId has run, so this pick is consumed by the
                    // next changeOnOffSiteId call.
                    lastSiteInfo = onAndOffSiteInfo;
                    // The tip text is built from both flags, so it changes as each side is chosen.
                    tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
                    // Once both sides are chosen the drawer animates closed, and its close
                    // listener rewrites the header rows with the picks.
                    if (hasSelectStartAddress && hasSelectEndAddress) {
                        slidingDrawer.animateClose();
                    }
                }
            }
        });

        //点击了上车点
        ll_start_address_layout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {

                // Tapping the boarding row always counts as choosing it. With the drawer open it
                // takes the first route stop. With the drawer closed it fills in the line's
                // default boarding stop only if nothing was picked before, so an earlier list pick
                // is kept.
                hasSelectStartAddress = true;
                if (slidingDrawer.isOpened()) {
                    startSiteInfo = Apputils.getOnOffSiteInfoWithSiteData(siteList.get(0));
                    changeOnOffSiteId(true, siteList.get(0).siteId);
                } else {
                    if (startSiteInfo == null) {
                        startSiteInfo = Apputils.getOnOffSiteInfo(lineDetailsInfo, true);
                        changeOnOffSiteId(true, lineDetailsInfo.onSiteId);
                    }
                }

                // With both sides chosen the marker is shown and an open drawer animates closed;
                // with only the boarding side chosen the marker is shown, plus the green
                // background when the drawer is open.
                if (hasSelectStartAddress && hasSelectEndAddress) {
                    img_start_doll.setImageResource(R.mipmap.tjd);
                    img_onsite.setVisibility(View.VISIBLE);

                    tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
                    if (slidingDrawer.isOpened()) {
                        slidingDrawer.animateClose();
                    }
                } else {
                    img_start_doll.setImageResource(R.mipmap.tjd);
                    if (slidingDrawer.isOpened()) {
                        img_onsite.setVisibility(View.VISIBLE);
                        ll_start_select_bg.setBackground(getResources().getDrawable(R.mipmap.img_green_alpha_bg));
                    } else {
                        img_onsite.setVisibility(View.VISIBLE);
                    }
                    tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
                }
            }
        });

        //点击了下车点
        slidingDrawer.setEndAddressClickListener(new SlidingDrawer.EndAddressClickListener() {
            @Override
            public void clickLeft() {
            }

            @Override
            public void clickRight() {
            }

            @Override
            public void clickEndAddress() {
                // A tap on an already chosen alighting row while the drawer is closed only resets
                // the drawer through dealMapCanNotMove; it changes no selection.
                if (hasSelectEndAddress && !slidingDrawer.isOpened()) {
                    dealMapCanNotMove();
                    return;
                }
                hasSelectEndAddress = true;
                // Computed after the alighting flag is set to true, so this equals whether a
                // boarding stop is chosen too.
                boolean hasSelectAddress = hasSelectStartAddress && hasSelectEndAddress ? true : false;
                // Mirrors the boarding row: the last route stop when the drawer is open, otherwise
                // the line's default alighting stop only if none is stored yet.
                if (slidingDrawer.isOpened()) {
                    endSiteInfo = Apputils.getOnOffSiteInfoWithSiteData(siteList.get(siteList.size() - 1));
                    changeOnOffSiteId(false, siteList.get(siteList.size() - 1).siteId);
                } else {
                    if (endSiteInfo == null) {
                        endSiteInfo = Apputils.getOnOffSiteInfo(lineDetailsInfo, false);
                        changeOnOffSiteId(false, lineDetailsInfo.offSiteId);
                    }
                }

                // With both sides chosen, an open drawer animates closed and a closed drawer is
                // reset through dealMapCanNotMove; then the marker and tip are updated.
                if (hasSelectStartAddress && hasSelectEndAddress) {

                    if (slidingDrawer.isOpened()) {
                        slidingDrawer.animateClose();
                    } else {
                        if ((!slidingDrawer.isOpened()) && hasSelectAddress) {
                            dealMapCanNotMove();
                        }
                    }

                    img_end_doll.setImageResource(R.mipmap.tjd);
                    img_offsite.setVisibility(View.VISIBLE);
                    tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
                } else {
                    // With only the alighting side chosen, an open drawer gets the pink highlight
                    // and is told to open, while a closed drawer is reset.
                    img_end_doll.setImageResource(R.mipmap.tjd);
                    if (slidingDrawer.isOpened()) {
                        img_offsite.setVisibility(View.VISIBLE);

                        ll_end_select_bg.setBackground(getResources().getDrawable(R.mipmap.img_fen_alpha_bg));
                        slidingDrawer.open();
                    } else {
                        dealMapCanNotMove();
                        img_offsite.setVisibility(View.VISIBLE);
                    }
                    tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
                }
            }
        });
    }

    /**
     * 将抽屉布局重置为关闭状态
     */
    private void dealMapCanNotMove() {
        // The expanded flag is set to true around the refresh and close calls and then set to
        // false, so the drawer ends up recorded as collapsed.
        slidingDrawer.mExpanded = true;
        slidingDrawer.refreshLayout();
        slidingDrawer.close();
        slidingDrawer.mExpanded = false;
    }

    /**
     * 改变站点选择
     *
     * @param onSite
     * @param siteId
     */
    private void changeOnOffSiteId(boolean onSite, long siteId) {
        // The adapter moves its highlight for the chosen side only; the other side keeps its id.
        if (onSite) {
            siteListAdapter.setOnSiteId(siteId);
        } else {
            siteListAdapter.setOffSiteId(siteId);
        }

        // The map fragment gets the same id, and drawer tracking is switched off.
        onAndOffSiteFragment.setOnOffSiteId(onSite, siteId);
        slidingDrawer.setmTracking(false);
        // With no recorded pick, only boarding ids move the map. With a recorded pick, the
        // matching go-to button is focused and that stored site is shown, not the siteId passed
        // in. For example, picking boarding stop 5 and then alighting stop 9 from the list shows 5
        // first, and then focuses the boarding button and shows 5 again.
        if (lastSiteInfo == null) {
            if (onSite) {
                onAndOffSiteFragment.showSite(siteId);
            }
        } else {
            lineCode = lineDetailsInfo.lineCode;
            if (lastSiteInfo.type == 0) {
                onAndOffSiteFragment.focusGotoOnSiteBtn();
            } else if (lastSiteInfo.type == 1) {
                onAndOffSiteFragment.focusGotoOffSiteBtn();
            }
            onAndOffSiteFragment.showSite(lastSiteInfo.id);
            lastSiteInfo = null;
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="============选择时间-=================">

    /**
     * 已选的购票日期，逗号分隔
     */
    private String ticketsDayAppend = "";
    /**
     * Comes from the SINGLE_MONEY extra or from the first schedule entry's price, and is passed to
     * the payment screen with the dates.
     */
    private double singleTicketsMoney = 0;//本线路单张车票价格


    /**
     * 设置日期显示内容
     *
     * @param isHasSelectTime
     * @param money
     */
    private void setHasSelectTimeData(boolean isHasSelectTime, double money) {
        // Date label: an empty string shows the prompt in blue with a zero-day count. Otherwise it
        // shows the min–max range in black and counts the comma-separated parts; three picked
        // dates give three days.
        if (Apputils.isEmpty(ticketsDayAppend)) {
            tv_select_time.setText("请选择购票日期");
            tv_select_time.setTextColor(Color.parseColor("#648DFF"));
            tv_all_day_num.setText("共0天");
        } else {
            tv_select_time.setText(Apputils.getMinMaxTime(ticketsDayAppend));
            tv_select_time.setTextColor(Color.parseColor("#000000"));
            String[] days = ticketsDayAppend.split(",");
            tv_all_day_num.setText("共" + days.length + "天");
        }

        // True shows the given total: zero becomes "--", and any other value is multiplied by 100
        // before formatting, whereas the computed branch below formats its sum directly.
        if (isHasSelectTime) {

            if (money == 0) {
                tvMoney.setText("--");
            } else {
                tvMoney.setText(StringUtil.getFormatCentPriceDealZero(money * 100));
            }
        } else {
            // 选择的时候计算价格
            String[] days = ticketsDayAppend.split(",");
            tv_all_day_num.setText("共" + days.length + "天");

            double dayLineMoney = money;

            for (int i = 0; i < days.length; i++) {
                for (int j = 0; j < scheduleList.size(); j++) {
                    if (days[i].equals(scheduleList.get(j).startDate)) {
                        dayLineMoney += scheduleList.get(j).price;
                    }
                }
            }

            // The one-ticket price is taken from the first schedule entry, whichever date it
            // belongs to.
            if (scheduleList.size() > 0)
                singleTicketsMoney = Double.parseDouble(StringUtil.getFormatCentPriceDealZero(scheduleList.get(0).price));
            tvMoney.setText(StringUtil.getFormatCentPriceDealZero(dayLineMoney));
        }
    }

    /**
     * 查询班线每日车次列表
     */
    private void requestLineScheduleData() {
        // The request needs the loaded shift for its id and line code.
        if (lineDetailsInfo == null) {
            ToastUtils.show("网络异常，暂未获取到班次数据");
            return;
        }
        String line_code = lineDetailsInfo.lineCode;
        // With both stops chosen the code is the shift id, boarding id and alighting id joined by
        // hyphens (for example shift 88, stops 3 and 7 give "88-3-7"); otherwise it is the plain
        // line code.
        String codeItem = (startSiteInfo != null && endSiteInfo != null) ? lineDetailsInfo.id + "-" + startSiteInfo.id + "-" + endSiteInfo.id : line_code;
        // Tagged with this activity, like every OkGo request here. The same three header pairs
        // from HttpContext, indices 0 to 2, are attached to each call.
        GetRequest request = OkGo.get(HttpAddress.COMMUTE_TICKET_DAILY).tag(this);
        request.params("code", codeItem)

                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CommuteTicketDailyBean>() {
                    @Override
                    public void onSuccess(Response<CommuteTicketDailyBean> response) {
                        // Any code other than "0" shows the server message or a generic toast, and
                        // no popup is shown.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                            return;
                        }
                        // A non-empty list replaces scheduleList. An empty list still opens the
                        // popup in its no-schedule mode, and scheduleList keeps whatever it held
                        // before.
                        if (response.body().data != null && response.body().data.size() > 0) {
                            scheduleList = response.body().data;
                            showDatePop(true);
                        } else {
                            showDatePop(false);
                        }
                    }

                    @Override
                    public void onError(Response<CommuteTicketDailyBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 选择购票时间
     */
    public TicketsBuyDetailDatePop ticketsBuyDetailDatePop;

    private void showDatePop(boolean hasScheduleList) {
        // A new popup is built on every open and is given the current date string so earlier picks
        // show as selected.
        ticketsBuyDetailDatePop = new TicketsBuyDetailDatePop();
        ticketsBuyDetailDatePop.setData(hasScheduleList, scheduleList, ticketsDayAppend, new TicketsBuyDetailDatePop.ClickCallback() {
            @Override
            public void selectTimeAppend(String selectTime) {
                // The popup returns the picked dates as one joined string; the price is then
                // recomputed from the schedule with a base of 0.
                ticketsDayAppend = selectTime;
                setHasSelectTimeData(false, 0);
            }
        });
        ticketsBuyDetailDatePop.show(getSupportFragmentManager(), "");
    }

    private void orderPreCheck() {
        // onClick calls this only after both selection flags are true. The date string and the
        // hyphen-joined shift-stop code go to the pre-check endpoint.
        GetRequest request = OkGo.get(HttpAddress.ORDER_PRECHECK).tag(this);
        request.params("dateStr", ticketsDayAppend)
                .params("lineCode", lineDetailsInfo.id + "-" + startSiteInfo.id + "-" + endSiteInfo.id)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<ComOrderPreCheckBean>() {
                    @Override
                    public void onSuccess(Response<ComOrderPreCheckBean> response) {
                        if (response == null || response.body() == null) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                            return;
                        }
                        // Only code "0" proceeds: a progress dialog is shown and the unpaid-order
                        // query starts. Codes 10001, 10002 and all others just show the server
                        // message.
                        if (response.body().code.equals("0")) {
                            showProgressDialog("努力加载中..");
                            requestUnPayOrder();
                            return;
                        }
                        if (response.body().code.equals("10001") || response.body().code.equals("10002")) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                            return;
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
     * 查询是否有未支付订单
     */
    private void requestUnPayOrder() {
        // The unpaid-order query uses the plain line code, not the hyphen-joined stop code.
        String line_code = lineDetailsInfo.lineCode;
        GetRequest request = OkGo.get(HttpAddress.URL_GET_UNPAY_ORDERS).tag(this);
        request.params("lineCode", line_code)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<UpPayOrderBean>() {
                    @Override
                    public void onSuccess(Response<UpPayOrderBean> response) {
                        // Dismissed first, so the progress dialog opened in orderPreCheck closes
                        // on every success path.
                        dismissDialog();

                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                            return;
                        }

                        // If any unpaid order exists, the dialog offers to open the first one's
                        // detail; with none, the flow goes straight to payment.
                        if (response.body().data.size() > 0) {
                            CustomDialog.showDialog(LineDetailActivity.this, "购票提醒", "本班次有未支付的订单，请先支付或取消", "去支付", "稍后再说", (dialog, which) -> {
                                MyOrderDetailActivity.startThisActivity(LineDetailActivity.this, response.body().data.get(0).orderNumber);
                                dialog.dismiss();
                            }, (dialog, which) -> {
                                dialog.dismiss();
                            });
                        } else {
                            // The payable total is read back from the text in tvMoney, where the
                            // "--" placeholder stands for a zero total.
                            String moneyText = tvMoney.getText().toString();
                            double priceMoney = moneyText.equals("--") ? 0 : Double.parseDouble(moneyText);
                            // The payment screen gets the line detail, the total shown on screen,
                            // the fixed value "1", the one-ticket price and the comma-joined
                            // dates.
                            PayBusLineActivity.startThisActivity(LineDetailActivity.this, lineDetailsInfo, priceMoney, "1", singleTicketsMoney, ticketsDayAppend);
                        }
                    }

                    @Override
                    public void onError(Response<UpPayOrderBean> response) {
                        dismissDialog();
                        // Besides closing the dialog, the error path also stops any pull-down
                        // refresh indicator.
                        onStopPullDownRefresh();
                        ToastUtils.show("未能获取订单信息,请重试");
                    }
                });
    }

    // </editor-fold>

    @Override
    public void onSuccess(ResultData response, int requestCode, int requesType) {
    }

    @Override
    public void onFailure(int errorCode, String message, int requestCode, int requesType, BaseError error) {
    }

    // <editor-fold defaultstate="collapsed" desc="============班次字段信息-=================">

    /**
     * 获取班线详情
     * 包括信息或公告、有面部核对、地点的显示
     */
    private void commute_line_code() {
        // Entry of the load chain: the shift detail is fetched by line code, with startDate set to
        // today when no date is stored.
        GetRequest request = OkGo.get(HttpAddress.COMMUTE_LINE_CODE).tag(this);
        request.params("code", lineCode)
                .params("startDate", (areaLineStartDate == null || areaLineStartDate.equals("")) ? TimePickUtils.getTimeToday_() : areaLineStartDate)

                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<RealLineDetailBean>() {
                    @Override
                    public void onSuccess(Response<RealLineDetailBean> response) {
                        // A missing response returns without a toast, leaving the loading layout
                        // in place.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        // The shift name is saved for sharing. The route request is sent only
                        // after set_commute_line_code stores lineDetailsInfo, which the route
                        // handling reads for fixed-stop routes.
                        if (response.body().data != null && response.body().code.equals("0")) {
                            shiftName = response.body().data.shiftName;
                            set_commute_line_code(response.body().data);
                            commute_line_route();
                        } else {
                            // Codes 7001, 7002, 1501 and 1502 show the message and close the
                            // screen; any other failure shows the error layout, whose retry calls
                            // initData.
                            if (response.body().code.equals("7001") || response.body().code.equals("7002")) {
                                ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                Finishes();
                            } else if (response.body().code.equals("1501") || response.body().code.equals("1502")) {
                                ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                Finishes();
                            } else {
                                setErrorLayoutTextView(response.body().message);
                                showErrorLayout();
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        // A payment state change reloads everything through initData; the check skips screens that
        // are closing.
        if (isFinishing() || isDestroyed()) return;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TicketsPayTimeFixNotify event) {
        if (isFinishing() || isDestroyed()) return;
        if (event == null) return;

        // Dates and total come from the payment screen's event and are shown as given, without
        // summing schedule prices.
        ticketsDayAppend = event.selectTime;
        setHasSelectTimeData(true, event.allMoney);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MessageCarEvent(SocketStatusBean message) {
        if (isFinishing() || isDestroyed()) return;

        boolean hasContaines = message != null && message.getShiftId().equals(shift_id);
        Log.e("SocketEventgps: ", "hasContaines=" + hasContaines);
        if (hasContaines && message.getStatus() != null && !message.getStatus().equals("")) {
            if (message.getStatus().equals("2")) {
                Log.e("SocketEventgps: ", "2222222");
                onAndOffSiteFragment.setIsRunning(true);
            } else if (message.getStatus().equals("3")) {
                Log.e("SocketEventgps: ", "3333333");
                onAndOffSiteFragment.setIsRunning(false);

                // 车辆标记移回起点
                if (startLa != 0 && startln != 0) {
                    onAndOffSiteFragment.moveCarMarkerToStart(startLa, startln);
                } else if (lineDetailsInfo != null) {
                    onAndOffSiteFragment.moveCarMarkerToStart(lineDetailsInfo.onSiteLat, lineDetailsInfo.onSiteLng);
                }
            }
        }
    }


    /**
     * 红包活动-登录后跳转
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(NotifyJumpAwardBean event) {
        // Opens the award page with the loaded shift's jump location and company fields when the
        // event arrives.
        if (isFinishing() || isDestroyed()) return;
        if (event != null) {
            WebAwardActivity.toWebActivity(this, lineDetailsInfo.jumpLocation, "0", lineDetailsInfo.entActivityBanner, lineDetailsInfo.companyName, lineDetailsInfo.companyId);
        }
    }


    /**
     * 设置班次详情
     *
     * @param data
     */
    private void set_commute_line_code(RealLineDetailBean.DataDTO data) {
        // Swaps the loading view for content and stores the detail that the route handling, the
        // date query and the payment step all read.
        showContentLayout();
        lineDetailsInfo = data;
        // verifyType 1 hides the stop tip and gives the alighting row the rounded bottom shape.
        isCharater = data.verifyType == 1 ? true : false;

        tv_on_off_tip.setVisibility(isCharater ? View.GONE : View.VISIBLE);
        if (isCharater) {
            ll_endaddress_bg.setBackground(getResources().getDrawable(R.drawable.shape_10_bottom_conrner_ffffff));
        }

        // From here on, shift_id is the loaded shift's id, used for favourites, the device URL and
        // socket matching.
        shift_id = data.id;
        isFavorites.setChecked(data.followed);
        boolean canFaceCheck = data.canFaceCheck;
        // 面部核对
        fl_details_face.setVisibility(canFaceCheck ? View.VISIBLE : View.GONE);

        // Header rows start from the line's default stops; the arrival time is estimated from
        // startTime plus takeTime.
        tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
        tvTime.setText(String.valueOf(data.startTime));
        tvOnSite.setText(data.onSiteName);
        tvOffSite.setText(data.offSiteName);
        tvOnSiteTime.setText(data.startTime);
        tvOffSiteTime.setText("预计 " + Apputils.getCalEndTime(data.startTime, data.takeTime));


        // Shifts that need no ticket hide both the buy bar and the date selector.
        isCanBuyTickets = data.needTicket;
        ll_buy_tickets_layout.setVisibility(isCanBuyTickets ? View.VISIBLE : View.GONE);
        if (!isCanBuyTickets) {
            ll_select_time.setVisibility(View.GONE);
        }

        // Only shifts with a car number query the device configuration, which may start live
        // vehicle tracking.
        if ((data.carNo != null && !data.carNo.equals(""))) {
            getCarSet(data.carNo);

        }

        // 红包活动
        ll_award.setVisibility(data.redEnvelopeActivity ? View.VISIBLE : View.GONE);

        // The banner click is wired only when a jump location exists. Without login it opens the
        // login screen with an extra, and onLoginEvent opens the award page when a
        // NotifyJumpAwardBean arrives.
        String url = data.jumpLocation;
        if (url != null && !url.equals("")) {

            ll_award.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (UserInfo.hasLogin()) {
                        WebAwardActivity.toWebActivity(LineDetailActivity.this, url, "0", data.entActivityBanner, data.companyName, data.companyId);
                    } else {
                        Intent intent = new Intent(LineDetailActivity.this, LoginActivity.class);
                        intent.putExtra("notifyjumpaward", "notifyjumpaward");
                        startActivity(intent);
                    }
                }
            });
        }


        // Closing the banner only hides it on this screen; nothing is sent to the server.
        findViewById(R.id.img_award_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                ll_award.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取班次经停站
     * <p>
     * 需要判断该班次是否支持单独选择站点上下车，
     * 不支持则一共只有2个经停站，展示来源于班次主信息，不显示去选择站点
     * 支持则展示多个经停点，需选择站点上下车
     */
    private void commute_line_route() {
        // The stop list is fetched by line code.
        GetRequest request = OkGo.get(HttpAddress.COMMUTE_LINE_ROUTE).tag(this);
        request.params("code", lineCode)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CommuteLineRouteBean>() {
                    @Override
                    public void onSuccess(Response<CommuteLineRouteBean> response) {
                        // A missing response or a non-"0" code returns silently, leaving the route
                        // area empty.
                        if (response == null || response.body() == null || !response.body().code.equals("0"))
                            return;

                        if (response.body().data != null) {
                            siteList = response.body().data;

                            if (siteList.size() > 0) {
                                // More than two stops allows choosing stops; for example, two
                                // stops give false and five give true. An empty list leaves
                                // passSiteHas at its previous value.
                                passSiteHas = siteList.size() > 2 ? true : false;

                                // The map fragment and the adapter both default to the first and
                                // last stops; the adapter's rows come from path data built by the
                                // fragment.
                                onAndOffSiteFragment.setOnOffSiteId(siteList.get(0).siteId, siteList.get(siteList.size() - 1).siteId, false);
                                onAndOffSiteFragment.setPathData(siteList, false);
                                onAndOffSiteFragment.showFullRouteView();

                                siteListAdapter.setOnOffSiteId(siteList.get(0).siteId, siteList.get(siteList.size() - 1).siteId);

                                siteListAdapter.refreshList(onAndOffSiteFragment.getOnOffPathData(siteList));

                                addAllDollMarker(siteList);
                            }
                            // For fixed routes both stops are set from the line detail and both
                            // flags become true, so buying needs only a date.
                            if (!passSiteHas) {
                                tv_zone.setVisibility(View.VISIBLE);

                                ll_endaddress_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));

                                startSiteInfo = Apputils.getOnOffSiteInfo(lineDetailsInfo, true);
                                endSiteInfo = Apputils.getOnOffSiteInfo(lineDetailsInfo, false);
                                img_start_doll.setImageResource(R.mipmap.tjd);
                                img_end_doll.setImageResource(R.mipmap.tjd);

                                img_onsite.setVisibility(View.VISIBLE);
                                img_offsite.setVisibility(View.VISIBLE);

                                hasSelectStartAddress = true;
                                hasSelectEndAddress = true;

                                tv_on_off_tip.setText(Apputils.getOnOffViewContent(hasSelectStartAddress, hasSelectEndAddress));
                            } else {
                                // For routes with intermediate stops, the switch icon and the
                                // picking listeners are enabled; shifts that are not verifyType 1
                                // also show the tip.
                                ll_endaddress_bg.setBackground(getResources().getDrawable(R.drawable.shape_10_bottom_conrner_ffffff));
                                tv_zone.setVisibility(View.GONE);
                                if (!isCharater) {
                                    tv_on_off_tip.setVisibility(View.VISIBLE);
                                    ll_endaddress_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));
                                }

                                iv_switch.setVisibility(View.VISIBLE);
                                //初始化点击事件
                                set_commute_line_route_click();
                            }
                        } else {
                            // 针对7001异常做特殊处理
                            if (response.body().code.equals("7001") || response.body().code.equals("7002")) {
                                ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                Finishes();
                            } else if (response.body().code.equals("1501") || response.body().code.equals("1502")) {
                                ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                                Finishes();
                            } else {
                                setErrorLayoutTextView(response.body().message);
                                showErrorLayout();
                            }
                        }
                    }
                });
    }

    /**
     * 收藏
     */
    public void add_collection_real_lines() {
        // Favourite request: a JSON body built from shift_id, with isSpliceUrl(true) so any params
        // go on the URL. Success leaves the box checked, and failure unchecks it.
        PostRequest request = OkGo.post(HttpAddress.ADD_COLLECTION_REAL_LINES).tag(this);
        request.isSpliceUrl(true)
                .upJson(CollectionLineBean.getApiJson(shift_id))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
        .execute(new JsonCallback<CollectionLineBean>() {
            @Override
            public void onSuccess(Response<CollectionLineBean> response) {
                if (response == null || response.body() == null || !response.body().code.equals("0")) {
                    ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                    isFavorites.setChecked(false);
                } else {
                    TipDialog.show("收藏成功", WaitDialog.TYPE.SUCCESS);
                    isFavorites.setChecked(true);
                }
            }

            @Override
            public void onError(Response<CollectionLineBean> response) {
                TipDialog.show("收藏失败", WaitDialog.TYPE.ERROR);
                isFavorites.setChecked(false);
            }
        });
    }

    /**
     * 取消收藏
     */
    public void del_collection_real_lines() {
        // Mirror of the add request: success unchecks the box, and any failure checks it again.
        PostRequest request = OkGo.post(HttpAddress.DEL_COLLECTION_REAL_LINES).tag(this);
        request.isSpliceUrl(true)
                .upJson(CollectionLineBean.getApiJson(shift_id))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CollectionLineBean>() {
                    @Override
                    public void onSuccess(Response<CollectionLineBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                            isFavorites.setChecked(true);
                        } else {
                            TipDialog.show("取消收藏", WaitDialog.TYPE.SUCCESS);
                            isFavorites.setChecked(false);
                        }
                    }

                    @Override
                    public void onError(Response<CollectionLineBean> response) {
                        TipDialog.show("取消收藏失败", WaitDialog.TYPE.ERROR);
                        isFavorites.setChecked(true);
                    }
                });
    }


    /**
     * 查询车辆设备配置
     */
    public void getCarSet(String carAtToday) {
        // The request uses shift_id and today's date; the car number argument is used only when
        // emitting to the socket.
        String Today = TimeUtil.getTimeToday_();
        // The device endpoint path is built from the base address, the shift id and "/device".
        GetRequest request = OkGo.get(HttpAddress.CHARTER_CAR_VIDEO + shift_id + "/device").tag(this);
        request.params("id", shift_id)
                .params("date", Today)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CarSetBean>() {
                    @Override
                    public void onSuccess(Response<CarSetBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0"))
                            return;
                        // Configures the map fragment: useBusType 1 marks a charter, then GPS and
                        // camera availability and the running state are set, and finally all
                        // configuration is marked ready.
                        onAndOffSiteFragment.setIsCharter(response.body().data.useBusType == 1);
                        onAndOffSiteFragment.setCanGps(response.body().data.hasGps, response.body().data.hasCamera);
                        onAndOffSiteFragment.setIsRunning(response.body().data.tripIsRunning);
                        onAndOffSiteFragment.setAllConfigOk(true);


                        // With GPS, the car marker starts at the boarding stop and those
                        // coordinates are remembered. The socket is then initialised, given this
                        // activity as listener, and sent the car number, in that order.
                        if (onAndOffSiteFragment.isHasGps()) {
                            startLa = lineDetailsInfo.onSiteLat;
                            startln = lineDetailsInfo.onSiteLng;
                            onAndOffSiteFragment.addCarMarker(startLa, startln);

                            // 启动轮询
                            socketUtil.initSocket();
                            socketUtil.initOn(LineDetailActivity.this);
                            socketUtil.SocketEmit(carAtToday);
                        }
                    }

                    @Override
                    public void onError(Response<CarSetBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Every closing path goes through here (back, missing line code, blocking error codes), so the
     * socket is closed before finish.
     */
    public void Finishes() {
        if (socketUtil != null) socketUtil.onOffSocket();
        finish();
    }

    /**
     * Adds one marker per stop in route order; nothing is added when the fragment is missing.
     */
    private void addAllDollMarker(List<CommuteLineRouteBean.DataDTO> siteList) {
        if (onAndOffSiteFragment != null) {
            for (int i = 0; i < siteList.size(); i++) {
                onAndOffSiteFragment.addDollMarker(siteList.get(i));
            }
        }
    }
    // </editor-fold>

}
