/*
 * Shows one bus line's detail screen: the route map and stop list, the ticket buttons, the price,
 * the labels and a favorite toggle, and then tracks the line's vehicle live. onCreate reads the
 * line code, start date and drawer flag from the launch intent, then runs findView before
 * initData, because initData uses the fragment and adapter that findView sets up. initData draws
 * cached stop and path JSON first, then starts UrlHttpManager requests whose results return
 * through onSuccess and onFailure, told apart by token. A successful line-base response leads to
 * real_line_detail, which can chain into getCarSet, then getCarDriverState, then a socket
 * connection whose status events come back through the sticky EventBus subscriber MessageCarEvent.
 * lineBaseInfo, lineCode and the static apiLineId and apiTogId are the state that these steps
 * share.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CarSetBean;
import com.galnero.entity.Labels;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.entity.TripRunningBean;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.LineBaseParser;
import com.galnero.network.parser.OnAndOffSiteListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.ShareDataParser;
import com.galnero.overlay.carmove.SocketStatusBean;
import com.galnero.overlay.carmove.SocketUtil;
import com.galnero.ui.adapter.SiteListAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.ShareDialog;
import com.galnero.ui.fragment.OnAndOffSiteFragment;
import com.galnero.ui.view.SlidingDrawer;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.galnero.widget.SchemeIntent;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.base.net.ResponseDataModel;
import com.selrivex.passenger.bean.CollectionLineBean;
import com.selrivex.passenger.bean.RealLineDetailBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable header or ticket view registers this activity as its listener, so onClick tells
 * them apart by view id.
 */
@Tag(getTagName = "LineDetailActivity")
public class LineDetailActivity extends SecondaryActivity implements View.OnClickListener {

    /**
     * Extra keys written by startThisActivity and read back in onCreate through SchemeIntent; both
     * sides must use the same strings.
     */
    private static final String LINE_CODE = "line_code";
    private static final String LINE_START_DATE = "start_date";
    private static final String LINE_IS_OPEN_MENU = "is_open_menu";

    /**
     * Used in every request and both cache keys; a stop-change response can replace it with the
     * line code that the server returns.
     */
    private String lineCode;
    /**
     * onCreate overwrites this default with whatever the intent holds, so it can be null; setData
     * copies it into lineBaseInfo only when it is non-empty.
     */
    private String areaLineStartDate = "";

    /**
     * Null until either the cached on/off-site JSON or a line-base response fills it; onClick and
     * the stop-list handler check for null, but the car-state and socket callbacks read it
     * directly.
     */
    private LineDetailBaseInfo lineBaseInfo;
    /**
     * When true, findView closes the sliding drawer right after its listeners are set.
     */
    private boolean isOpenMenu;

    /**
     * title右侧view
     */
    private FrameLayout flShare;
    /**
     * Set from the server in real_line_detail; a click toggles it first and the add/delete
     * callbacks then confirm it or revert it.
     */
    private CheckBox isFavorites;
    private ImageView details_face;
    private FrameLayout fl_details_face;
    private ImageView ivDayTicketFlag;
    private ImageView ivMonthTicketFlag;
    private RelativeLayout rlLineDetail;

    private SiteListAdapter siteListAdapter;

    private View topRightView;
    private View flMonthTicketLayout;
    private TextView tvMonthTicketBtn;
    private View siteContentLayout;
    private ListView siteListView;
    private SlidingDrawer slidingDrawer;
    private ImageView iv_switch;
    private TextView tvOnSite;
    private TextView tvOffSite;
    private TextView tvDesc;
    private TextView tvTime;
    private TextView tvMoney;
    private TextView tvMoneyUnit;
    private TextView tvCarNumber;
    private LinearLayout llLabelLayout;
    private TextView tvMoneyLeft;
    private TextView tvMoneyDivider;

    /**
     * Tokens passed to UrlHttpManager and matched in onSuccess/onFailure; each must stay distinct
     * from the other tokens.
     */
    private static final int LINE_DETAIL_TOKEN = 0x01;
    private static final int GET_SHARE_TOKEN = 0x02;
    private static final int REQUEST_GET_LINE_PATH = 0x05;
    private static final int REQUEST_GET_LINE_BASE_BY_SITE_ID = 0x06;
    /**
     * Request codes for startActivityForResult live apart from the network tokens, so sharing the
     * value 0x01 with LINE_DETAIL_TOKEN causes no clash.
     */
    private final int RESULT_PAY = 0x01;
    private static final int RESULT_LOGIN = 0x01;

    /**
     * When an activity started with this request code returns, onActivityResult closes this
     * screen.
     */
    private final int FINISH_UI_CODE = 0x02;
    private View flDayTicketLayout;
    private TextView tvDayTicketBtn;
    private OnAndOffSiteFragment onAndOffSiteFragment;
    /**
     * Non-null only between a stop-list click and the matching REQUEST_GET_LINE_BASE_BY_SITE_ID
     * response; that response uses it to decide whether to open the day-ticket screen.
     */
    private OnAndOffSiteInfo lastSiteInfo;
    /**
     * Static, so shared by every instance; onCreate clears both, a successful line-detail response
     * fills them, getCarSet builds its URL from apiLineId, and MessageCarEvent filters socket
     * events by apiTogId.
     */
    public static String apiLineId = "";
    public static String apiTogId = "";

    /**
     * Created at the end of onCreate, connected only once getCarDriverState finds GPS, and closed
     * in Finishes and onDestroy.
     */
    private SocketUtil socketUtil;
    private static LineDetailActivity app;
    /**
     * Boarding-stop coordinates saved when the car marker is placed; 0 means not yet set, and
     * MessageCarEvent then falls back to lineBaseInfo.
     */
    private double startLa = 0;  //起点经纬度
    private double startln = 0;

    /**
     * Each construction overwrites the static reference, so getInstance returns the instance
     * created last.
     */
    public LineDetailActivity() {
        // 记录最近创建的实例
        app = this;
    }

    /**
     * Returns the recorded instance and constructs one, inside the class-locked double check, only
     * when none has been created yet.
     */
    public static LineDetailActivity getInstance() {

       if(app==null){
           synchronized (LineDetailActivity.class) {
               if (app == null) {
                   app = new LineDetailActivity();
               }
           }
       }
        return app;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate so the window picks it up from the
        // start.
        StatusBarUtils.setBlackStateMode(this);
        // Clears static ids left by an earlier instance, so getCarSet and the socket filter cannot
        // use another line's ids before this line's response arrives.
        apiLineId="";
        apiTogId="";
        super.onCreate(savedInstanceState);
        SchemeIntent schemeIntent = new SchemeIntent(getIntent());
        lineCode = schemeIntent.getStringExtra(LINE_CODE);
        Log.e("http: ","-----------------------start，原始linecode="+lineCode);
        areaLineStartDate = schemeIntent.getStringExtra(LINE_START_DATE);
        isOpenMenu = schemeIntent.getBooleanExtra(LINE_IS_OPEN_MENU, false);
        // findView must run first: it sets the content view and creates the fragment and adapter
        // that initData uses.
        findView();
        // If lineCode is empty, initData calls finish and returns, but onCreate still carries on
        // and registers with EventBus and creates socketUtil.
        initData();
        // Registering delivers any sticky SocketStatusBean at once; MessageCarEvent checks it
        // against the just-cleared apiTogId.
        EventBus.getDefault().register(this);

        socketUtil= new SocketUtil("linedetail");
    }

    /**
     * Closes the socket before finishing; onDestroy also closes it, guarded by a null check.
     */
    public void Finishes(){
        if(socketUtil!=null) {
            socketUtil.onOffSocket();
        }

        finish();
    }

    private void findView() {
        // The header action view is inflated apart from the layout and only attached when
        // real_line_detail calls setTitleView.
        topRightView = View.inflate(this, R.layout.include_top_right_view, null);
        flShare = topRightView.findViewById(R.id.flShare);
        isFavorites = topRightView.findViewById(R.id.isFavorites);
        details_face = topRightView.findViewById(R.id.details_face);
        fl_details_face = topRightView.findViewById(R.id.fl_details_face);
        flShare.setOnClickListener(this);
        // Share stays hidden here; its result is still handled under GET_SHARE_TOKEN in onSuccess.
        flShare.setVisibility(View.GONE);
        isFavorites.setOnClickListener(this);
        // setContentView must come before every findViewById below and before the fragment lookup.
        setContentView(R.layout.activity_line_class_detail);
        // The cast assumes the layout declares this fragment; if the lookup returned null, the
        // setTag call would throw.
        onAndOffSiteFragment = (OnAndOffSiteFragment) getSupportFragmentManager().findFragmentById(R.id.onAndOffSiteFragment);
        onAndOffSiteFragment.setTag("linedetail");
        onAndOffSiteFragment.setBuyTickets(true);
        flDayTicketLayout = findViewById(R.id.flDayTicketLayout);
        tvDayTicketBtn = (TextView) findViewById(R.id.tvDayTicketBtn);
        ivDayTicketFlag = (ImageView) findViewById(R.id.ivDayTicketFlag);
        tvMonthTicketBtn = (TextView) findViewById(R.id.tvMonthTicketBtn);
        flMonthTicketLayout = findViewById(R.id.flMonthTicketLayout);
        ivMonthTicketFlag = (ImageView) findViewById(R.id.ivMonthTicketFlag);

        siteContentLayout = findViewById(R.id.siteContentLayout);
        siteListView =  findViewById(R.id.siteListView);
        slidingDrawer =  findViewById(R.id.slidingDrawer);
        iv_switch = findViewById(R.id.iv_switch);

        tvOnSite = (TextView) findViewById(R.id.tvOnSite);
        tvOffSite = (TextView) findViewById(R.id.tvOffSite);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMoney.getPaint().setFakeBoldText(true);
        tvMoneyLeft = (TextView) findViewById(R.id.tvMoneyLeft);
        llLabelLayout= (LinearLayout) findViewById(R.id.llLabelLayout);
        tvMoneyUnit = (TextView) findViewById(R.id.tvMoneyUnit);
        tvMoneyDivider = (TextView) findViewById(R.id.tvMoneyDivider);
        tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);
        rlLineDetail = findViewById(R.id.rl_line_detail);

        // Both drawer listeners re-enable map gestures; only the handle icon differs between open
        // and closed.
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                onAndOffSiteFragment.setGesturesEnabled(true);
                iv_switch.setImageResource(R.mipmap.icon_sliding_drawer_btn);
            }
        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                onAndOffSiteFragment.setGesturesEnabled(true);
                iv_switch.setImageResource(R.mipmap.icon_sliding_drawer_up);
            }
        });
        if(isOpenMenu) {
            slidingDrawer.close();
        }
        // Turns off the fragment's location updates for this screen.
        onAndOffSiteFragment.setUpdateLocation(false);

        // The adapter gets the content layout and the drawer, so it can work with both views.
        siteListAdapter = new SiteListAdapter(this, siteContentLayout,slidingDrawer);

        siteListView.setAdapter(siteListAdapter);

        flDayTicketLayout.setOnClickListener(this);
        flMonthTicketLayout.setOnClickListener(this);
    }

    /**
     * 展示票务信息
     */
    private void isTickets(RealLineDetailBean RealLineDetailBean) {
        // "0" hides the day-ticket button and "1" shows it and installs the stop-list click
        // handler; empty or other values leave both unchanged, so list clicks do nothing until a
        // "1" arrives. getLine() must be non-null here.
        String order_button = RealLineDetailBean.getLine().getOrder_button(); //0 => 不显示购票按钮   1 => 显示购票按钮）
        if (!TextUtils.isEmpty(order_button)) {
            if (order_button.equals("0")) {
                flDayTicketLayout.setVisibility(View.GONE);
            } else if (order_button.equals("1")) {
                flDayTicketLayout.setVisibility(View.VISIBLE);
                siteListView.setOnItemClickListener(siteListOnItemEvent);
            }
        }

    }

    /**
     * Checks the network, checks lineCode, shows both loading layouts, then for on/off sites and
     * for the path draws the cached copy and requests fresh data; the network results later
     * overwrite what the cache set.
     */
    private void initData() {
        if (Utils.isNetworkConnected(this)) {

            // With no line code nothing can be requested, so the user is told to reselect and the
            // screen closes.
            if (StringUtil.isEmptyString(lineCode)) {
                ToastUtils.show("线路获取失败,请重新选择");
                finish();
                return;
            }

            showLoadingLayout();
            onAndOffSiteFragment.showLoadingLayout();
            // 路线上下车站点
            CacheFromSDUtil.getCache("pref.line.on.and.off.site.id.json" + lineCode, data -> {
                if (!StringUtil.isEmptyString(data)) {
                    LineBaseParser lineParser = new LineBaseParser();
                    lineParser.parser(data);
                    if (lineParser.lineInfo != null) {
                        lineBaseInfo = lineParser.lineInfo;
                        // Handing the cached on/off ids to both adapter and map lets them
                        // highlight stops before the network answers.
                        siteListAdapter.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                        onAndOffSiteFragment.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                    }
                }
            });

            requestLineBase();

            // The third setPathData argument is true for cached data and false for live data from
            // REQUEST_GET_LINE_PATH.
            CacheFromSDUtil.getCache("pref.line.path.json" + lineCode, data -> {
                if (!StringUtil.isEmptyString(data)) {
                    OnAndOffSiteListParser siteParser = new OnAndOffSiteListParser();
                    siteParser.parser(data);
                    siteListAdapter.refreshList(siteParser.onAndOffList);//获取全部站点
                    onAndOffSiteFragment.setPathData(siteParser.onAndOffList,siteParser.pathList, true);
                    onAndOffSiteFragment.showFullRouteView();
                }
            });
            requestLinePathData();
        } else {
            // Offline, only the error layout shows; onRetryClick runs initData again.
            showErrorLayout();
            ToastUtils.show("网络错误请重试");
        }
    }

    /**
     * 获取线路基本信息
     */

    private void requestLineBase() {
        // Answered in onSuccess under LINE_DETAIL_TOKEN; failures go to the generic error branch
        // of onFailure.
        UrlHttpManager.getInstance().getLineBaseInfo(this, lineCode, areaLineStartDate, LINE_DETAIL_TOKEN);
    }

    /**
     * 获取所有站点
     */

    private void requestLinePathData() {
        // On failure, onFailure schedules this same request again after 5 seconds.
        UrlHttpManager.getInstance().getLinePath(this, lineCode, null, REQUEST_GET_LINE_PATH);
    }


    /**
     * 根据站点获取线路详情
     */
    private void requestLineBaseBySiteId(long onSiteId,long offSiteId) {
        // Needs a loaded lineBaseInfo for lineId; for example, picking boarding stop 12 while the
        // alighting stop is 30 sends (12, 30).
        UrlHttpManager.getInstance().getLineBaseInfo(this,""+lineBaseInfo.lineId, onSiteId,offSiteId, areaLineStartDate, REQUEST_GET_LINE_BASE_BY_SITE_ID);
    }

    /**
     * Null is ignored; otherwise the info replaces lineBaseInfo and drives the drawer, ticket
     * buttons, time, stop names, labels and price.
     */
    private void setData(LineDetailBaseInfo baseInfo) {
        if (baseInfo == null) {
            return;
        }
        lineBaseInfo = baseInfo;

        // For mainLineType 2 the drawer is forced open so the stop list is visible.
        if (lineBaseInfo.mainLineType == 2 && !slidingDrawer.isOpened()) {
            slidingDrawer.open();
        }

        List<LineDetailBaseInfo.TicketInfo> ticketInfoList = baseInfo.ticketInfoList;
        // ticketType "1" is a day ticket and "2" a month ticket, and ticketDiscount "1" shows its
        // flag; both fields must be non-null, and a later ticket of the same type overrides the
        // earlier flag. Example: [day "0", month "1"] hides the day flag, shows the month flag and
        // calls showDayAndMonthTicket.
        if (ticketInfoList != null && ticketInfoList.size() > 0) {
            // 判断是否有日票和月票
            boolean hasDayTicket = false;
            boolean hasMonthTicket = false;

            int size = ticketInfoList.size();
            for (int i = 0; i < size; i++) {//先循环获取各个类型的票,在显示相应按钮
                LineDetailBaseInfo.TicketInfo ticketInfo = ticketInfoList.get(i);
                if (ticketInfo.ticketType.equals("1")) {
                    boolean hasShowFlag = ticketInfo.ticketDiscount.equals("1") ? true : false;
                    hasShowDayTicketFlag(hasShowFlag);
                    hasDayTicket = true;

                } else if (ticketInfo.ticketType.equals("2")) {
                    boolean hasShowFlag = ticketInfo.ticketDiscount.equals("1") ? true : false;
                    hasShowMonthTicketFlag(hasShowFlag);
                    hasMonthTicket = true;
                }
            }

            // With neither type found, the single day-ticket layout is the fallback.
            if (hasDayTicket && hasMonthTicket) {// 都有
                showDayAndMonthTicket();
            } else if (hasDayTicket) {
                showSingleDayTicket();
            } else if (hasMonthTicket) {
                showSingleMonthTicket();
            } else {
                showSingleDayTicket();// 默认方式
            }

        } else { //默认方式
            showSingleDayTicket();
        }

        // Only lineType 8 shows a range, and only when an end time exists: start "07:30" and end
        // "08:10" give "07:30-08:10".
        if (baseInfo.lineType == 8) {
            if (!TextUtils.isEmpty(lineBaseInfo.endTimeStr)) {
                String timeSection = lineBaseInfo.startTimeStr + "-" + lineBaseInfo.endTimeStr;
                tvTime.setText(timeSection);
            } else {
                tvTime.setText(String.valueOf(lineBaseInfo.startTimeStr));
            }
        } else {
            tvTime.setText(String.valueOf(lineBaseInfo.startTimeStr));
        }

        tvOnSite.setText(lineBaseInfo.onSiteName);
        tvOffSite.setText(lineBaseInfo.offSiteName);
        // The travel time goes through StringUtil.getFormatTime with the "about" prefix in front.
        tvDesc.setText("约" + StringUtil.getFormatTime(String.valueOf(lineBaseInfo.takeTime)));

        // Copied into the info object so the ticket screens that receive lineBaseInfo also get the
        // start date.
        if (!TextUtils.isEmpty(areaLineStartDate)) {
            lineBaseInfo.setAreaLineStartDate(areaLineStartDate);
        }

        if (lineBaseInfo.mainLineType == 2) {
            tvDayTicketBtn.setText("购买");
        }

        // Labels are rebuilt from scratch each call, so repeated setData calls do not stack them;
        // labelType "1" gets the warning style, any other value the assist style, and each has a
        // 5dp right margin.
        if (lineBaseInfo.labelsList != null && lineBaseInfo.labelsList.size() > 0) {
            llLabelLayout.removeAllViews();
            for (int i = 0; i < lineBaseInfo.labelsList.size(); i++) {
                Labels label = lineBaseInfo.labelsList.get(i);
                TextView view = (TextView) View.inflate(this, R.layout.item_label, null);

                if ("1".equals(label.labelType)) {
                    view.setBackgroundResource(R.drawable.shape_recommend_tab1_bg);
                    view.setTextColor(getResources().getColor(R.color.color_warn_text));

                } else {
                    view.setBackgroundResource(R.drawable.shape_recommend_tab2_bg);
                    view.setTextColor(getResources().getColor(R.color.color_assist));
                }

                view.setText(label.labelContent);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, Utils.dipToPx(this, 5f), 0);
                view.setLayoutParams(layoutParams);
                llLabelLayout.addView(view);
            }

        } else {
            llLabelLayout.removeAllViews();
        }

        String originFrom = StringUtil.getFormatPriceString(baseInfo.price);

        if (baseInfo.price != 0 && !TextUtils.isEmpty(originFrom)) {
            tvMoney.setText(originFrom);

        } else {
            tvMoney.setText("0");
        }

        tvMoney.setVisibility(View.VISIBLE);
        tvMoneyUnit.setVisibility(View.VISIBLE);

        // The discount is shown only when it is non-zero and below the parsed original; e.g.
        // original 12 with discount 9.5 shows the formatted 9.5 and a struck-through "￥" original,
        // while a discount of 0 or 12 shows only the original.
        if (baseInfo.discountPrice != 0 && baseInfo.discountPrice < DoubleAgent.parseDouble(originFrom)) {
            String discountFrom = StringUtil.getFormatPriceString(baseInfo.discountPrice);
            tvMoney.setText(discountFrom);
            // setFlags replaces all of the paint's flags with strike-through only.
            tvMoneyLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvMoneyLeft.setText("￥" + originFrom);
            tvMoneyLeft.setVisibility(View.VISIBLE);
            tvMoneyDivider.setVisibility(View.VISIBLE);

        } else {
            tvMoney.setText(originFrom);
            tvMoneyLeft.setVisibility(View.GONE);
            tvMoneyDivider.setVisibility(View.GONE);
        }
    }


    /**
     * 只有日票
     */
    private void showSingleDayTicket() {
        // Only toggles month visibility; neither single-ticket helper restores the day button's
        // background or text color once showDayAndMonthTicket has changed them.
        flMonthTicketLayout.setVisibility(View.GONE);
    }

    /**
     * 只有月票
     */
    private void showSingleMonthTicket() {
        flMonthTicketLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 有日票和月票
     */
    private void showDayAndMonthTicket() {
        // With both tickets offered, the day button switches to a hollow style so the month button
        // stands out.
        flDayTicketLayout.setBackgroundResource(R.drawable.selector_ticket_btn_write);
        tvDayTicketBtn.setTextColor(getResources().getColor(R.color.selector_hollow_btn_text));
        flMonthTicketLayout.setVisibility(View.VISIBLE);
    }


    private void hasShowDayTicketFlag(boolean hasFlag) {
        ivDayTicketFlag.setVisibility(hasFlag ? View.VISIBLE : View.GONE);
    }

    private void hasShowMonthTicketFlag(boolean hasFlag) {
        ivMonthTicketFlag.setVisibility(hasFlag ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Retry reruns the whole load, including the cache reads.
     */
    @Override
    public void onRetryClick() {
        initData();
    }


    @Override
    public void onClick(View v) {
        // The day button needs a login. mainLineType 1 with at most 2 adapter rows opens
        // DayTicketActivity directly; with more rows it asks the user to pick a stop and opens the
        // drawer. mainLineType 2 only warns when no seats remain, and other types do nothing.
        if (v.getId() == R.id.flDayTicketLayout) {
            if (GApp.instance().getUserInfo() == null) {
                IntentUtils.startActivity(this, LoginActivity.class);
            } else if (lineBaseInfo != null) {
                if (lineBaseInfo.mainLineType != 2) {
                    if (lineBaseInfo.mainLineType == 1) {
                        if (siteListAdapter.getCount() <= 2) {
                            DayTicketActivity.startThisActivity(LineDetailActivity.this, lineCode, lineBaseInfo, lineBaseInfo.preSaleFlag == 1 ? true : false, areaLineStartDate);
                        } else {
                            ToastUtils.show("请点击线路购买车票");
                            if (!slidingDrawer.isOpened()) {
                                slidingDrawer.open();
                            }
                        }
                    }
                } else {
                    if (lineBaseInfo.seatNumber.validSeat <= 0) {
                        ToastUtils.show("该班次已售完");
                    }
                }
            }
        }
        // The login check comes first; after it, lineBaseInfo.preSaleFlag is read, so the
        // month-ticket path relies on line info having loaded.
        if (v.getId() == R.id.flMonthTicketLayout) {
            if (GApp.instance().getUserInfo() == null) {
                IntentUtils.startActivity(this, LoginActivity.class);
            } else {
                MonthTicketActivity.startThisActivity(LineDetailActivity.this, lineCode, lineBaseInfo, lineBaseInfo.preSaleFlag == 1 ? true : false);
            }
        }
        // The click has already flipped the checkbox, so checked means the user wants to add the
        // favorite.
        if (v.getId() == R.id.isFavorites) {//收藏或者取消收藏
            // 是否收藏
            if (isFavorites.isChecked()) {
                add_collection_real_lines();
            } else {
                del_collection_real_lines();
            }
        }

    }

    @Override
    public void onSuccess(ResultData data, int type, int token) {
        // Line-detail response: fill the statics, render, sync both stop views and cache the raw
        // body.
        if (token == LINE_DETAIL_TOKEN) {
            if (data.isSuccess()) {
                showContentLayout();
                LineBaseParser lineParser = (LineBaseParser) data.inflater();
                if (lineParser.lineInfo != null) {
                    // The statics are set before setData, so the car-config and socket steps that
                    // follow see this line's ids.
                    apiLineId = lineParser.lineInfo.lineId + "";
                    apiTogId = lineParser.lineInfo.togid + "";
                    setData(lineParser.lineInfo);
                    // setData has already replaced lineBaseInfo, so these ids come from the new
                    // response.
                    siteListAdapter.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                    siteListAdapter.notifyDataSetChanged();
                    onAndOffSiteFragment.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                    onAndOffSiteFragment.setNaviEnable(true, lineBaseInfo.onSiteLat, lineBaseInfo.onSiteLng);
                }
                // 缓存
                CacheFromSDUtil.saveCache("pref.line.on.and.off.site.id.json" + lineCode, data.getDataStr());
            } else if (data.code == 7001 || data.code == 7002) {
                ToastUtils.show(data.getMsg() + "[" + data.code + "]");
                finish();
            } else if (data.code == 1501 || data.code == 1502) {
                ToastUtils.show(data.getMsg() + "[" + data.code + "]");
                finish();
            } else if(data.code == 8001 || data.code == 8002) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, RESULT_LOGIN);
                ToastUtils.show(data.getMsg() + "[" + data.code + "]");
            }else {
                setErrorLayoutTextView(data.getMsg() + "[" + data.code + "]");
                showErrorLayout();
            }
            // Runs after every line-detail outcome, including the ones that just called finish.
            real_line_detail();
        }else if (token == GET_SHARE_TOKEN) {
            // The share dialog's channel callback is empty, so picking a channel here triggers
            // nothing in this class.
            dismissDialog();
            ShareDataParser parser = (ShareDataParser) data.inflater();
            if (parser != null) {
                new ShareDialog(this, parser.shareUrl, parser.shareTitle, parser.shareDetail,
                        parser.shareChannelList, (item, position, channel) -> {
                });
            } else {
                ToastUtils.show("获取不到分享数据,暂时无法分享");
            }
        } else if (token == REQUEST_GET_LINE_PATH) {
            OnAndOffSiteListParser siteParser = (OnAndOffSiteListParser) data.inflater();
            if (data.isSuccess()) {
                // The path can arrive before line info, so the ids are passed only when they
                // exist.
                if(lineBaseInfo!=null) {
                    onAndOffSiteFragment.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                }
                onAndOffSiteFragment.setPathData(siteParser.onAndOffList,siteParser.pathList, false);
                siteListAdapter.refreshList(siteParser.onAndOffList);//获取全部站点
                onAndOffSiteFragment.showFullRouteView();
                // 缓存
                CacheFromSDUtil.saveCache("pref.line.path.json" + lineCode, data.getDataStr());
            }
        } else if (token == REQUEST_GET_LINE_BASE_BY_SITE_ID) {
            // Ends the progress dialog that the stop-list click started.
            dismissDialog();
            showContentLayout();
            LineBaseParser lineParser = (LineBaseParser) data.inflater();
            if (lineParser.lineInfo != null) {
                setData(lineParser.lineInfo);
                siteListAdapter.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                siteListAdapter.notifyDataSetChanged();
                onAndOffSiteFragment.setOnOffSiteId(lineBaseInfo.onSiteId, lineBaseInfo.offSiteId);
                onAndOffSiteFragment.changeOnAndOffSiteInfo();
                onAndOffSiteFragment.setNaviEnable(true, lineBaseInfo.onSiteLat, lineBaseInfo.onSiteLng);
                // No pending pick means only the boarding stop is shown; a pending pick opens the
                // day-ticket screen, focuses the boarding (type 0) or alighting (type 1) button,
                // centers that stop and is then cleared so later responses are not treated as
                // picks.
                if (lastSiteInfo == null) {
                    onAndOffSiteFragment.showSite(lineBaseInfo.onSiteId);
                } else {
                    // Keeps the old code when the response carries none, so the ticket screen
                    // always gets one.
                    lineCode = lineParser.getLine_code() != null ? lineParser.getLine_code() : lineCode;
                    DayTicketActivity.startThisActivity(this, lineCode, lineBaseInfo, lineBaseInfo.preSaleFlag == 1 ? true : false, areaLineStartDate);
                    // 选中的是上车
                    if (lastSiteInfo.type == 0) {
                        onAndOffSiteFragment.focusGotoOnSiteBtn();
                    }// 选中的是下车
                    else if (lastSiteInfo.type == 1) {
                        onAndOffSiteFragment.focusGotoOffSiteBtn();
                    }
                    onAndOffSiteFragment.showSite(lastSiteInfo.id);
                    lastSiteInfo = null;
                }
            }
        }

    }

    @Override
    public void onFailure(int statusCode, String responseString, int flag, int token, BaseError error) {
        // Any failure ends a pull-down refresh before the token-specific handling.
        onStopPullDownRefresh();
        if (token == GET_SHARE_TOKEN) {
            dismissDialog();
            ToastUtils.show("网络错误");
        } else if (token == REQUEST_GET_LINE_PATH) {// 获取站点信息失败，5秒后重试
            // Each failure schedules another try, so the path keeps retrying every 5 seconds until
            // it succeeds or the activity is destroyed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isDestroyed()) {
                        requestLinePathData();
                    }
                }
            }, 5000);
        } else if (token == REQUEST_GET_LINE_BASE_BY_SITE_ID) {
            dismissDialog();
            ToastUtils.show("切换失败，请重试");
        } else {
            // LINE_DETAIL_TOKEN failures land here and show the HTTP status code.
            setErrorLayoutTextView("网络加载失败[" + statusCode + "]");
            showErrorLayout();
        }
    }

    /**
     * GET with line_code and start_date plus the common params that HttpContext fills; tag(this)
     * ties the request to this activity. Only ret 0 with data is handled, and other replies are
     * ignored without a message.
     */
    private void real_line_detail() {
        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        HttpContext.setFormatParams(requestParams);
        params.put(requestParams.getParams());
        OkGo.<ResponseDataModel<RealLineDetailBean>>get(HttpAddress.REAL_LINE_DETAIL)
                .tag(this)
                .params("line_code", lineCode, new boolean[0])
                .params("start_date", areaLineStartDate, new boolean[0])
                .params(params)
                .execute(new JsonCallback<ResponseDataModel<RealLineDetailBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<RealLineDetailBean>> response) {
                        if (response != null && response.body() != null && response.body().ret == 0 && response.body().data != null) {
                            RealLineDetailBean data = response.body().data;
                            //是否是收藏的线路
                            boolean is_collection = data.isIs_collection();
                            // The server's favorite state is applied first; later clicks change it
                            // through add/del.
                            isFavorites.setChecked(is_collection);//首先,根据接口决定显示状态

                            String car_at_today = data.getCar_at_today();
                            // An empty car number hides the field and also skips the whole
                            // car-tracking chain below.
                            if (!TextUtils.isEmpty(car_at_today)) {
                                tvCarNumber.setText(car_at_today);
                                tvCarNumber.setVisibility(View.VISIBLE);
                            } else {
                                tvCarNumber.setVisibility(View.GONE);
                            }
                            String line_id = data.getLine().getLine_id();
                            if (!TextUtils.isEmpty(line_id)) {
                                // The header actions appear only here, so the favorite and
                                // face-check views stay hidden until this request succeeds.
                                setTitleView(line_id + "次详情", topRightView);
                            } else {
                                setTitleView("班次详情", topRightView);
                            }

                            // "0" or empty hides the face-check entry, "1" shows it, and other
                            // values leave it unchanged.
                            String can_face_check = data.getLine().getCan_face_check();
                            if (!TextUtils.isEmpty(can_face_check)) {
                                if (can_face_check.equals("0")) {
                                    fl_details_face.setVisibility(View.GONE);
                                } else if (can_face_check.equals("1")) {
                                    fl_details_face.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fl_details_face.setVisibility(View.GONE);
                            }


                            RealLineDetailBean RealLineDetailBean = data;
                            //有关订票信息
                            isTickets(RealLineDetailBean);
                            //获取车辆配置,判断是否能定位
                            if(!TextUtils.isEmpty(car_at_today)) {
                                // isCharter is true only when order_button is "0"; "1" or null
                                // gives false. tog_line_id is passed on as the shift id for
                                // getCarDriverState.
                                getCarSet(car_at_today, data.getLine().getTog_line_id(), data.getLine().getOrder_button() != null && data.getLine().getOrder_button().equals("0") ? true : false);
                            }

                        }
                    }

                });

    }


    //接口
    public void getCarSet(String carNo,String shiftId,boolean isCharter) {
        String carId_ = LineDetailActivity.apiLineId;
        String date = TimeUtil.getTimeToday_();
        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        params.put(requestParams.getParams());
        OkGo.<CarSetBean>get(HttpAddress.CHARTER_CAR_VIDEO + carId_ + "/device")
                .tag(this)
                .params(params)

                .params("id", carId_, new boolean[0])
                .params("date", date, new boolean[0])

                .headers(HttpContext.getHeaderKeyValue(true, 0), HttpContext.getHeaderKeyValue(false, 0))
                .headers(HttpContext.getHeaderKeyValue(true, 1), HttpContext.getHeaderKeyValue(false, 1))

                .execute(new JsonCallback<CarSetBean>() {
                    @Override
                    public void onSuccess(Response<CarSetBean> response) {
                        if (response != null && response.body() != null) {
                            // code must be non-null, since equals is called on it.
                            if (response.body().code.equals("0")) {
                                //更新定位
                                onAndOffSiteFragment.setIsCharter(isCharter);
                                // Missing data turns off both GPS and camera.
                                if ( response.body().data != null) {
                                    onAndOffSiteFragment.setCanGps(  response.body().data.hasGps , response.body().data.hasCamera);
                                } else {
                                    onAndOffSiteFragment.setCanGps(false, false);
                                }

                                getCarDriverState(carNo,shiftId);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CarSetBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    //接口
    public void getCarDriverState(String carNo,String shiftId ) {

        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        params.put(requestParams.getParams());
        OkGo.<TripRunningBean>get(HttpAddress.CHARTER_TRIP_RUNNING)
                .tag(this)
                .params(params)

                .params("shiftId", shiftId, new boolean[0])

                .headers(HttpContext.getHeaderKeyValue(true, 0), HttpContext.getHeaderKeyValue(false, 0))
                .headers(HttpContext.getHeaderKeyValue(true, 1), HttpContext.getHeaderKeyValue(false, 1))


                .execute(new JsonCallback<TripRunningBean>() {
                    @Override
                    public void onSuccess(Response<TripRunningBean> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().code.equals("0")) {
                                onAndOffSiteFragment.setIsRunning(response.body().data);
                                onAndOffSiteFragment.setAllConfigOk(true);//设置可以相互切换
                                if (onAndOffSiteFragment.isHasGps()) {
                                    // Saved so that a later "stopped" socket event can return the
                                    // marker here.
                                    startLa = lineBaseInfo.onSiteLat;  //起点经纬度
                                    startln = lineBaseInfo.onSiteLng;
                                    onAndOffSiteFragment.addCarMarker(startLa, startln);
                                    //开启socket连接
                                    socketUtil.initSocket();
                                    socketUtil.initOn(LineDetailActivity.this);
                                    socketUtil.SocketEmit(carNo);

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<TripRunningBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Any reply other than ret 0 shows the server message, or a fallback when there is no body,
     * and unchecks the box, as does a transport error, so the checkbox matches the server.
     */
    public void add_collection_real_lines() {
        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        HttpContext.setFormatParams(requestParams);
        params.put(requestParams.getParams());
        OkGo.<CollectionLineBean>get(HttpAddress.ADD_COLLECTION_REAL_LINES)
                .tag(this)
                .params("line_code", lineCode, new boolean[0])
                .params(params)
                .execute(new JsonCallback<CollectionLineBean>() {
                    @Override
                    public void onSuccess(Response<CollectionLineBean> response) {
                        if (response != null && response.body() != null && response.body().getRet() == 0) {
                            TipDialog.show("收藏成功", WaitDialog.TYPE.SUCCESS);
                            isFavorites.setChecked(true);
                        } else {
                            ToastUtils.show(response != null && response.body() != null ? "" + response.body().getMsg() : "收藏失败");
                            isFavorites.setChecked(false);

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
     * Mirror of the add call: on any failure the box is re-checked, because removal did not
     * happen.
     */
    public void del_collection_real_lines() {
        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        HttpContext.setFormatParams(requestParams);
        params.put(requestParams.getParams());
        OkGo.<CollectionLineBean>get(HttpAddress.DEL_COLLECTION_REAL_LINES)
                .tag(this)
                .params("line_code", lineCode, new boolean[0])
                .params(params)
                .execute(new JsonCallback<CollectionLineBean>() {
                    @Override
                    public void onSuccess(Response<CollectionLineBean> response) {
                        if (response != null && response.body() != null && response.body().getRet() == 0) {
                            TipDialog.show("已取消收藏", WaitDialog.TYPE.SUCCESS);
                            isFavorites.setChecked(false);
                        } else {
                            ToastUtils.show(response != null && response.body() != null ? "" + response.body().getMsg() : "取消收藏失败");
                            isFavorites.setChecked(true);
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
     * Payment-state changes reload the whole screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login takes no action here; only FINISH_UI_CODE closes the screen.
        if (requestCode == RESULT_LOGIN) {
        } else if (requestCode == FINISH_UI_CODE) {
            finish();
        }
    }

    // 点击站点列表 item 切换上下车站点
    private final AdapterView.OnItemClickListener siteListOnItemEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (GApp.instance().getUserInfo() != null) {
                OnAndOffSiteInfo siteInfo = siteListAdapter.getItem(position);
                if (siteInfo != null && lineBaseInfo != null) {
                    showProgressDialog("正在为您更换站点...");
                    if (siteInfo.type == 0) {
                        requestLineBaseBySiteId(siteInfo.id, lineBaseInfo.offSiteId);
                    } else {
                        requestLineBaseBySiteId(lineBaseInfo.onSiteId, siteInfo.id);
                    }
                    // Remembered so the REQUEST_GET_LINE_BASE_BY_SITE_ID response treats its
                    // result as a user pick.
                    lastSiteInfo = siteInfo;
                }

                if (slidingDrawer.isOpened()) {
                    slidingDrawer.close();
                }
            } else {
                ToastUtils.show("未登录,请先登录后再选择站点");
            }
        }
    };

    /**
     * Sends no extras, so lineCode is null and initData shows a toast and closes the screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Writes exactly the three keys that onCreate reads.
     */
    public static void startThisActivity(Context context, String lineCode, String lineStartDate, boolean isOpenMenu) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra(LINE_CODE, lineCode);
        intent.putExtra(LINE_START_DATE, lineStartDate);
        intent.putExtra(LINE_IS_OPEN_MENU, isOpenMenu);
        context.startActivity(intent);
    }



    @Override
    protected void onDestroy() {
        // An exception while closing the socket is caught, so the EventBus unregister and
        // super.onDestroy still run.
        try {
            if (socketUtil != null) {
                socketUtil.onOffSocket();
            }
        }catch (Exception E){

        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes at once without Finishes; the socket is still closed in
        // onDestroy. Held-key repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MessageCarEvent(SocketStatusBean bean) {
        // Only events whose shiftId equals apiTogId apply; a non-null bean must have a non-null
        // shiftId.
        boolean hasContaines = bean != null && bean.getShiftId().equals(apiTogId);
        Log.e("SocketEventgps: ","hasContaines="+hasContaines);

        if (hasContaines) {
            // Null or empty status is dropped, and only "2" (running) and "3" (stopped) change
            // anything.
            if (bean.getStatus() == null || bean.getStatus().equals("")) {
                return;
            }
            if (bean.getStatus().equals("2")) {
                Log.e("SocketEventgps: ","2222222");
                onAndOffSiteFragment.setIsRunning(true);
            } else if (bean.getStatus().equals("3")) {
                Log.e("SocketEventgps: ","3333333");
                onAndOffSiteFragment.setIsRunning(false);
                // If either saved coordinate is still 0, the marker goes back to lineBaseInfo's
                // boarding stop instead.
                if (startLa != 0 && startln != 0) {
                    onAndOffSiteFragment.moveCarMarkerToStart(startLa, startln);
                }else{
                    onAndOffSiteFragment.moveCarMarkerToStart(lineBaseInfo.onSiteLat, lineBaseInfo.onSiteLng);
                }
            }


        }
    }


}
