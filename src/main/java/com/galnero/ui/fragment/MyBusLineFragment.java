/*
 * Shows the signed-in user's current bus trip. The screen switches among loading, error, no-login,
 * no-trip and content layouts, fills ticket, date and stop details from a ValidLineInfo, and
 * drives an embedded OnAndOffSiteFragment map and a sliding stop list. MyBusLinePresenter does the
 * requests and calls back through the MyBusLineView methods here, and setData is the main entry
 * that stores the shown trip and the trip list. A Netty TCP client created in onCreate receives
 * bus GPS packets, converts them to GCJ-02 and moves the bus on the map; each trip switch sends
 * "gp" plus the trip's gps number. EventBus events and the resume, pause and hide callbacks mark
 * data stale, update the notice and error views, and start or stop the presenter's bus-location
 * handling.
 */
package com.galnero.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.lzy.okgo.model.HttpParams;
import com.galnero.GApp;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.common.data.PrefManager;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.NetUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CurrentGPSInfo;
import com.galnero.entity.GetLineTodayListBean;
import com.galnero.entity.LineTripInfo;
import com.galnero.entity.NoticeMsgInfo;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.entity.ValidLineInfo;
import com.galnero.event.LoginEvent;
import com.galnero.event.NetStateEvent;
import com.galnero.event.NoticeMsgEvent;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.NoticeMsgManager;
import com.galnero.mvp.MyBusLinePresenter;
import com.galnero.mvp.MyBusLineView;
import com.galnero.network.HttpContext;
import com.galnero.network.netty.MessageStateListener;
import com.galnero.network.netty.NettyClientListener;
import com.galnero.network.netty.NettyTcpClient;
import com.galnero.network.netty.utils.GPS;
import com.galnero.network.netty.utils.GPSConverterUtils;
import com.galnero.network.parser.OnAndOffSiteListParser;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.MyMessageListActivity;
import com.galnero.ui.activity.WebViewActivity;
import com.galnero.ui.adapter.MyBusValidListAdapter;
import com.galnero.ui.adapter.SiteListAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.dialog.CustomDialog;
import com.galnero.ui.view.SlidingDrawer;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastUtil;
import com.galnero.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBusLineFragment extends BaseFragment implements View.OnClickListener, MyBusLineView {

    /**
     * Checked in onActivityResult: a RESULT_OK result carrying this code reloads the trip list
     * through the presenter.
     */
    private static final int REQUEST_CODE_ETICKET = 2;
    /**
     * 内容layout
     */
    private View contentLayout;
    /**
     * 电子票
     */
    private Button btnTicket;
    /**
     * 错误layout
     */
    private View errorLayout;
    /**
     * Handed with the sliding drawer to SiteListAdapter in initView.
     */
    private View siteContentLayout;
    /**
     * 无行程layout
     */
    private View noTripLayout;
    /**
     * 加载中layout
     */
    private View loadingLayout;
    /**
     * 未登录layout
     */
    private View noLoginLayout;
    /**
     * Frame animation taken from the loading image's drawable. showLoadingLayout starts it;
     * showContentLayout, showNoDataLayout and showErrorLayout stop it.
     */
    private AnimationDrawable loadingAnim;
    /**
     * 错误文本
     */
    private TextView errorTextView;
    /**
     * title2 layout
     */
    private View titleLayout;
    /**
     * title2 text
     */
    private TextView title2TextView;
    /**
     * validlist dialog
     */
    private Dialog validListDialog;
    /**
     * Position in validLineList of the trip picked in the trip dialog. It stays -1 until a row is
     * clicked, and it is given to the dialog adapter as the selected row when the dialog is built.
     */
    private int currentLineIndex = -1;
    /**
     * Trip now on screen, assigned only in setData. Several click handlers return early while it
     * is null, and mapInit, siteListAdapteInit and mapMoveToOnSite read it directly, so they rely
     * on setData having run.
     */
    private ValidLineInfo validLineInfo;
    /**
     * All of the user's trips. refreshUIByData and showHintDialog read its size without a null
     * check, so setData must have stored a list before either one runs.
     */
    private ArrayList<ValidLineInfo> validLineList;
    /**
     * slidingdrawer
     */
    private SlidingDrawer slidingDrawer;
    private ListView siteListView;
    private SiteListAdapter siteListAdapter;
    /**
     * Set by the login and payment-state events. checkIsNeedUpdate reloads on the next resume and
     * then clears it, so several events before a resume cause only one reload.
     */
    private boolean isNeedUpdate;
    /**
     * 日历
     */
    private View tvCalendar;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvLineCard;
    private ImageView iv1;
    private OnAndOffSiteFragment onAndOffSiteFragment;
    private TextView tvOnSite;
    private TextView tvOffSite;
    private TextView tvError;
    private TextView tvErrorCode;
    private ImageView ivRefresh;
    private View errorTitleLayout;
    private View tvTitleMore;
    /**
     * initData sets it to true and hiding the fragment sets it to false. onResume requests the
     * trip list only while it is false and a saved line code exists, then flips it to true, so
     * this happens once per showing.
     */
    private boolean isReExecute = false;
    private ImageView ivBusSite;
    private ImageView ivOnSite;
    public MyBusLinePresenter presenter;
    /**
     * Time in epoch milliseconds of the last hint-dialog attempt. It drives the one-minute
     * throttle in showHintDialog.
     */
    private long lastShowHintDialogTime;
    private Dialog hintDialog = null;
    private View rlLineDetail;
    private View llNotice;
    private TextView tvNotice;
    /**
     * Last notice passed to setNoticeMsgView, null included. The notice close button reads its id
     * to remember the dismissal.
     */
    private NoticeMsgInfo noticeMsgInfo;
    /**
     * TCP客户端
     */
    private NettyTcpClient mNettyTcpClient;
    /**
     * Only one message is held. Each send made while disconnected overwrites the earlier one. The
     * connect callback resends it, and NettySocketSend clears it once a send goes through on a
     * live connection.
     */
    private String nettyPendingMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建tcpsocket连接
        NettySocketInit();
        // NettySocketInit has just built mNettyTcpClient, so this only calls connect when the
        // client reports no connection.
        NettySocketConnect();
        // The presenter is created after the socket, so the presenter check inside NettySocketInit
        // finds null during onCreate. The setF calls here are what link the presenter to this
        // fragment.
        presenter = initPresenter();
        if (presenter != null) {
            presenter.setF(this);
        }
        presenter.attach(this);

        if (presenter != null) {
            presenter.setF(this);
        }
    }

    private MyBusLinePresenter initPresenter() {
        return new MyBusLinePresenter();
    }


    /**
     * Inflates the map layout, caches every view and wires the click listeners. The
     * OnAndOffSiteFragment comes from the child fragment manager, so the inflated layout must
     * declare it, or the later calls on onAndOffSiteFragment throw.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main_map, null);
        contentLayout = view.findViewById(R.id.contentLayout);

        noTripLayout = view.findViewById(R.id.noTripLayout);
        TextView tvBuyTicket = ((TextView) view.findViewById(R.id.tvBuyTicket));
        tvBuyTicket.setOnClickListener(MyBusLineFragment.this);
        loadingLayout = view.findViewById(R.id.contentLoadingLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        errorTextView = ((TextView) view.findViewById(R.id.errorTextView));
        errorTitleLayout = view.findViewById(R.id.errorTitleLayout);
        tvError = ((TextView) view.findViewById(R.id.tvError));
        tvErrorCode = ((TextView) view.findViewById(R.id.tvErrorCode));
        ivRefresh = ((ImageView) view.findViewById(R.id.ivRefresh));

        ImageView animImageView = ((ImageView) loadingLayout.findViewById(R.id.loadingImageView));
        loadingAnim = (AnimationDrawable) animImageView.getDrawable();
        noLoginLayout = view.findViewById(R.id.noLoginLayout);
        tvCalendar = view.findViewById(R.id.tvCalendar);

        titleLayout = view.findViewById(R.id.titleLayout);
        title2TextView = ((TextView) view.findViewById(R.id.title2TextView));
        siteContentLayout = view.findViewById(R.id.siteContentLayout);
        slidingDrawer = ((SlidingDrawer) view.findViewById(R.id.slidingDrawer));
        siteListView = ((ListView) view.findViewById(R.id.siteListView));
        onAndOffSiteFragment = (OnAndOffSiteFragment) getChildFragmentManager().findFragmentById(R.id.onAndOffSiteFragment);

        btnTicket = ((Button) view.findViewById(R.id.btnTicket));
        tvDate = ((TextView) view.findViewById(R.id.tvDate));
        tvTime = ((TextView) view.findViewById(R.id.tvTime));
        tvLineCard = ((TextView) view.findViewById(R.id.tvLineCard));
        tvOnSite = ((TextView) view.findViewById(R.id.tvOnSite));
        tvOffSite = ((TextView) view.findViewById(R.id.tvOffSite));
        iv1 = ((ImageView) view.findViewById(R.id.iv1));
        llNotice = view.findViewById(R.id.llNotice);
        tvNotice = ((TextView) view.findViewById(R.id.tvNotice));
        tvTitleMore = view.findViewById(R.id.tvTitleMore);
        ivBusSite = ((ImageView) view.findViewById(R.id.ivBusSite));
        ivOnSite = ((ImageView) view.findViewById(R.id.ivOnSite));

        rlLineDetail = view.findViewById(R.id.rl_line_detail);

        // The adapter receives the content layout and the drawer along with the context, so that
        // the list can work with both.
        siteListAdapter = new SiteListAdapter(getActivity(), siteContentLayout, slidingDrawer);
        siteListView.setAdapter(siteListAdapter);

        onAndOffSiteFragment.setUpdateLocation(true);

        setSlidingDrawerListener();

        noLoginLayout.findViewById(R.id.tvLogin).setOnClickListener(this);
        btnTicket.setOnClickListener(this);
        errorTitleLayout.setOnClickListener(this);
        tvTitleMore.setOnClickListener(this);
        errorLayout.findViewById(R.id.retryBtn).setOnClickListener(this);
        tvCalendar.setOnClickListener(this);

        ivBusSite.setOnClickListener(this);
        ivOnSite.setOnClickListener(this);
        view.findViewById(R.id.ivNoticeClose).setOnClickListener(this);

        // Registers the onEvent methods below as subscribers. onDestroy unregisters them, which
        // pairs each initView with one onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * After the presenter loads its data, isReExecute is set so that onResume does not request the
     * trip list again until the fragment has been hidden once.
     */
    @Override
    protected void initData() {
        presenter.initData();
        isReExecute = true;
    }

    @Override
    public void setTitle2Gone() {
        title2TextView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle2Visible() {
        title2TextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle2Text(String letter) {
        title2TextView.setText(letter);
    }

    /**
     * Returns whatever location the map fragment holds. It can be null, which is why
     * mapSetTargetLatLngList checks it.
     */
    @Override
    public AMapLocation mapGetLocation() {
        return onAndOffSiteFragment.getMyLocation();
    }

    /**
     * Fills the trip card. The day offset comes from TimeUtil.howManyDays(server now, start): 0
     * means today and enables the e-ticket button, a positive value is labelled as that many days
     * ago and disables it, and a negative value, for example -2 for a trip two days ahead, is
     * shown as 2 days later and also disables it.
     */
    private void refreshUIByData(ValidLineInfo validLineInfo2) {
        setTopButton(true);
        // setTopButton(true) has just shown the calendar icon, and it is hidden again here when
        // there is only one trip to choose from.
        if (validLineList.size() > 1) {
            tvCalendar.setVisibility(View.VISIBLE);
        } else {
            tvCalendar.setVisibility(View.GONE);
        }

        title2TextView.setVisibility(View.GONE);
        tvOnSite.setText(validLineInfo2.onSiteName);
        tvOffSite.setText(validLineInfo2.offSiteName);

        // Line type 8 shows a start-end time range when an end time exists, a month/day date and
        // no plate. Other types show the start time, a full date, and the car number or a
        // scheduling placeholder when the plate is empty.
        if (validLineInfo2.lineType == 8 && !TextUtils.isEmpty(validLineInfo2.endTimeStr)) {
            String time = validLineInfo2.startTimeStr + "-" + validLineInfo2.endTimeStr;
            tvTime.setText(time);
        } else {
            tvTime.setText(validLineInfo2.startTimeStr);
        }

        String dateString;
        if (validLineInfo2.lineType == 8) {
            dateString = TimeUtil.dateFormatToString(validLineInfo2.startTime, "MM/dd");
        } else {
            dateString = TimeUtil.dateFormatToString(validLineInfo2.startTime, "yyyy/MM/dd");
        }

        Date startTime = validLineInfo2.startTime;
        // Uses server time rather than the device clock, so a wrong phone date does not change
        // which ticket state is shown.
        int days = TimeUtil.howManyDays(new Date(TimeUtil.getServerTime()), startTime);
        if (days == 0) {
            dateString += "(今天)";
            btnTicket.setEnabled(true);
            btnTicket.setText("出示电子票");
        } else if (days > 0) {
            dateString += "(" + days + "天前)";
            btnTicket.setEnabled(false);
            btnTicket.setText("电子票已过期");
        } else if (days < 0) {
            dateString += "(" + Math.abs(days) + "天后)";
            btnTicket.setEnabled(false);
            btnTicket.setText("请在乘车当天查看电子票");
        }
        tvDate.setText(dateString);
        tvDate.setVisibility(View.VISIBLE);

        if (validLineInfo2.lineType == 8) {
            tvLineCard.setVisibility(View.GONE);
        } else {
            tvLineCard.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(validLineInfo2.carNumber)) {
                tvLineCard.setText(validLineInfo2.carNumber);
            } else {
                tvLineCard.setText("正在排班");
            }
        }

        // The map and path reload is skipped inside when this line is already loaded, as described
        // in setOnAndOffSiteMapInfo.
        setOnAndOffSiteMapInfo(validLineInfo2);

        setNoticeMsgView(validLineInfo2.noticeMsgInfo);
    }

    /**
     * Appends the user's own position to the caller's list when a location with non-zero latitude
     * and longitude exists, so the map receives the stops plus the user's point. The list passed
     * in is changed in place.
     */
    @Override
    public void mapSetTargetLatLngList(List<LatLng> targetLatLngList) {
        if (onAndOffSiteFragment.getMyLocation() != null && onAndOffSiteFragment.getMyLocation().getLatitude() != 0 && onAndOffSiteFragment.getMyLocation().getLongitude() != 0) {
            targetLatLngList.add(new LatLng(onAndOffSiteFragment.getMyLocation().getLatitude(), onAndOffSiteFragment.getMyLocation().getLongitude()));
        }
        onAndOffSiteFragment.setTargetLatLngList(targetLatLngList);
    }

    /**
     * The map fragment's tag holds the line code last loaded. An equal code, or an empty one,
     * returns at once. Otherwise the map shows its loading view, any cached path JSON stored under
     * the prefix plus line code is parsed, and the presenter is still asked for fresh path data
     * whether or not the cache had something.
     */
    private void setOnAndOffSiteMapInfo(final ValidLineInfo validLineInfo2) {
        if (StringUtil.isEmptyString(validLineInfo2.lineCode) || validLineInfo2.lineCode.equals(onAndOffSiteFragment.getMyTag())) {
            return;
        }

        onAndOffSiteFragment.showLoadingLayout();
        CacheFromSDUtil.getCache("pref.line.path.json" + validLineInfo2.lineCode, new CacheFromSDUtil.CacheListener() {
            @Override
            public void onGetCache(String json) {
                if (!StringUtil.isEmptyString(json)) {
                    parserJsonAndRefreshUI(json, validLineInfo2);
                }
            }
        });

        presenter.requestLinePathData();
    }

    /**
     * Parses the cached JSON into stops and path points. It draws them with the flag true, where
     * mapInit passes false, tags the map with the line code that setOnAndOffSiteMapInfo checks,
     * and gives the same stops to the drawer list.
     */
    private void parserJsonAndRefreshUI(String json, ValidLineInfo validLineInfo2) {
        OnAndOffSiteListParser onAndOffSiteListParser = new OnAndOffSiteListParser();
        onAndOffSiteListParser.parser(json);

        onAndOffSiteFragment.setPathData(onAndOffSiteListParser.onAndOffList, onAndOffSiteListParser.pathList, true);
        onAndOffSiteFragment.setOnOffSiteId(validLineInfo2.onSiteId, validLineInfo2.offSiteId);
        onAndOffSiteFragment.setMyTag(validLineInfo2.lineCode);
        onAndOffSiteFragment.setNaviEnable(true, validLineInfo.onSiteLat, validLineInfo.onSiteLng);
        onAndOffSiteFragment.showFullRouteView();

        siteListAdapter.setOnOffSiteId(validLineInfo2.onSiteId, validLineInfo2.offSiteId);
        siteListAdapter.refreshList(onAndOffSiteListParser.onAndOffList);
        // Asks the content layout to measure again after the list contents change.
        contentLayout.requestLayout();
    }

    @Override
    public void mapMoveCamereToBusAndOnSite() {
        onAndOffSiteFragment.moveCamereToBusAndOnSite();
    }

    @Override
    public void mapShowFullRouteView() {
        onAndOffSiteFragment.showFullRouteView();
    }

    @Override
    public void setTopButton(boolean visible) {
        if (visible) {
            tvTitleMore.setVisibility(View.VISIBLE);
            tvCalendar.setVisibility(View.VISIBLE);
        } else {
            tvTitleMore.setVisibility(View.GONE);
            tvCalendar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the refresh spin and re-enables the icon before showing the bar. A non-empty code such
     * as "E01" is shown as "(E01)", and an empty code clears the field.
     */
    @Override
    public void setErrorTitleLayout(String msg, String error) {
        endErrorTitleLoading();
        ivRefresh.setEnabled(true);
        errorTitleLayout.setVisibility(View.VISIBLE);
        tvError.setText(msg);
        if (!StringUtil.isEmptyString(error)) {
            tvErrorCode.setText("(" + error + ")");
        } else {
            tvErrorCode.setText("");
        }
    }

    /**
     * Disables the refresh icon so that taps during a reload are ignored. It then rotates the icon
     * from 360 to 0 degrees around its centre, 800 ms per turn, with no limit until
     * endErrorTitleLoading clears the animation.
     */
    private void startErrorTitleLoading() {
        ivRefresh.setEnabled(false);
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        ivRefresh.startAnimation(rotateAnimation);
    }

    private void endErrorTitleLoading() {
        ivRefresh.clearAnimation();
    }

    @Override
    public void hideErrorTitleLayout() {
        endErrorTitleLoading();
        errorTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Each show*Layout method makes one of the five state layouts visible and hides the other
     * four, so exactly one of them is visible after any of these calls.
     */
    @Override
    public void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingAnim.stop();
    }

    @Override
    public void showNoDataLayout() {
        noTripLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingAnim.stop();
    }

    @Override
    public void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Starting the animation is posted to the view's message queue, so it runs after the
        // visibility change has been handled.
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim.start();
            }
        });
    }

    @Override
    public void showErrorLayout(String msg) {
        errorTextView.setText(msg);
        errorLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        loadingAnim.stop();
    }

    @Override
    public void showNoLoginLayout() {
        // Unlike the other state switches, this one leaves loadingAnim alone.
        noLoginLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Both the open and the close callbacks turn map gestures back on.
     */
    private void setSlidingDrawerListener() {
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                onAndOffSiteFragment.setGesturesEnabled(true);
            }
        });

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                onAndOffSiteFragment.setGesturesEnabled(true);
            }
        });
    }

    private void closeNoticeLayout() {
        llNotice.setVisibility(View.GONE);
    }

    private void showNoticeLayout(String text) {
        llNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(text);
    }

    /**
     * 设置公告消息内容
     *
     * @param noticeMsgInfo
     */
    private void setNoticeMsgView(NoticeMsgInfo noticeMsgInfo) {
        // The notice is shown only when NoticeMsgManager says it is inside its display window and
        // its id has not been closed. Any other case, null included, hides the bar.
        if (noticeMsgInfo != null) {
            if (NoticeMsgManager.isInShowTime(noticeMsgInfo)
                    && !NoticeMsgManager.isClosed(noticeMsgInfo.id)) {
                showNoticeLayout(noticeMsgInfo.content);
            } else {
                closeNoticeLayout();
            }
        } else {
            closeNoticeLayout();
        }

        this.noticeMsgInfo = noticeMsgInfo;
    }

    /**
     * show hint dialog
     */
    @Override
    public void showHintDialog() {
        // Returns unless attached, unless there are at least two trips, and unless more than a
        // minute has passed since the last attempt. The attempt time is recorded before the count
        // check, so a throttled-out count still starts a new minute.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (validLineList.size() <= 1) {
            return;
        }

        if (System.currentTimeMillis() - lastShowHintDialogTime <= 60 * 1000) {
            return;
        }
        lastShowHintDialogTime = System.currentTimeMillis();

        // The count is kept in preferences across launches, and the dialog is shown while it is 0
        // through 4. At count 4 it shows and stores 5, and from 5 onward it never shows again.
        int hitCount = PrefManager.getPrefInt("pref_key_show_hint_dialog_count", 0);
        if (hitCount <= 4) {
            PrefManager.setPrefInt("pref_key_show_hint_dialog_count", hitCount + 1);

            hintDialog = new Dialog(getActivity(), R.style.bgNoTranslucentDialog);
            View layout = View.inflate(getActivity(), R.layout.dialog_my_bus_hint, null);
            hintDialog.setCanceledOnTouchOutside(true);
            hintDialog.setContentView(layout);
            // Anchors the dialog at the top-left and moves it down by the title height, so it sits
            // just below the title bar.
            hintDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams params = hintDialog.getWindow().getAttributes();
            params.y = getResources().getDimensionPixelOffset(R.dimen.titleHeight);
            hintDialog.getWindow().setAttributes(params);
            hintDialog.show();
        }
    }

    /**
     * dismiss hint dialog
     */
    public void dismissHitDialog() {
        // Dismisses only the most recent hint dialog, and only while it is showing.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
    }

    @Override
    public void mapInit(OnAndOffSiteListParser onAndOffSiteListParser) {
        // Draws the presenter's parsed path with the flag false, where the cache path passes true.
        // The stop ids, tag and navigation point come from validLineInfo, so setData must have
        // stored it.
        onAndOffSiteFragment.setPathData(onAndOffSiteListParser.onAndOffList, onAndOffSiteListParser.pathList, false);
        onAndOffSiteFragment.setOnOffSiteId(validLineInfo.onSiteId, validLineInfo.offSiteId);
        onAndOffSiteFragment.setMyTag(validLineInfo.lineCode);
        onAndOffSiteFragment.setNaviEnable(true, validLineInfo.onSiteLat, validLineInfo.onSiteLng);
        onAndOffSiteFragment.showFullRouteView();
    }

    @Override
    public void siteListAdapteInit(OnAndOffSiteListParser onAndOffSiteListParser) {
        // Marks the current trip's stops in the drawer list and then replaces its rows with the
        // parsed stops.
        siteListAdapter.setOnOffSiteId(validLineInfo.onSiteId, validLineInfo.offSiteId);
        siteListAdapter.refreshList(onAndOffSiteListParser.onAndOffList);
    }

    @Override
    public void busSelectFalse() {
        ivBusSite.setSelected(false);
    }

    @Override
    public void openMyMessageList() {
        MyMessageListActivity.startThisActivity(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving after the fragment is detached are dropped, since most cases below need
        // getActivity().
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivNoticeClose:
                if (noticeMsgInfo != null) {
                    // Records the notice id as closed, so that setNoticeMsgView keeps this notice
                    // hidden on later refreshes.
                    NoticeMsgManager.setClose(noticeMsgInfo.id);
                }
                closeNoticeLayout();
                break;
            case R.id.tvTitleMore:
                showConfirmCallDialog();
                break;
            case R.id.btnTicket: // 查看电子票
                toETicketActivity();
                break;
            case R.id.retryBtn:
                showLoadingLayout();
                presenter.requestMyValidLineList();
                break;
            case R.id.tvLogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tvCalendar:
                if (validLineList != null) {
                    showValidListDialog();
                }
                break;
            case R.id.tvInsurance:
                // Only a stored URL that starts with "http:" opens the web page; an empty value,
                // or one starting "https:", does nothing.
                String url = PrefManager.getPrefString("pref.key.page.jump.url2", "");
                if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
                    WebViewActivity.startThisActivity(getActivity(), "乘车百万保险", url);
                }

                break;
            case R.id.tvBuyTicket:   // 去购票界面
                // The host activity is cast to MainActivity, so this case only works inside that
                // activity.
                MainActivity activity = (MainActivity) getActivity();
                activity.showBuyTicket();
                break;
            case R.id.errorTitleLayout:
                // Spins the refresh icon, then waits 500 ms before asking for the trip list.
                // setErrorTitleLayout or hideErrorTitleLayout stops the spin afterwards.
                startErrorTitleLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.requestMyValidLineList();
                    }
                }, 500);
                break;
            case R.id.ivBusSite:   // bus
                if (validLineInfo == null) {
                    return;
                }
                // The bus icon's selected state is set by the presenter through busSelectTrue and
                // busSelectFalse. For line type 8, a selected icon always shows the full route and
                // only adds a toast when there is no GPS data yet.
                if (validLineInfo.lineType == 8) {
                    if (ivBusSite.isSelected()) {
                        ArrayList<CurrentGPSInfo> currentGPSInfoList = presenter.getCurrentGPSInfoList();
                        if (currentGPSInfoList == null || currentGPSInfoList.size() <= 0) {
                            ToastUtil.show(getActivity(), "暂无巴士GPS信息,司机发车后可见");
                        }
                        mapShowFullRouteView();
                    } else {
                        ToastUtil.show(getActivity(), "班车运行时间段内可查看车辆位置");
                    }
                    return;
                }

                // For other lines, a selected icon with GPS data moves the camera to frame the bus
                // and the boarding stop. With no GPS data it shows a toast and falls back to the
                // full route. An unselected icon only shows a toast.
                if (ivBusSite.isSelected()) {
                    ArrayList<CurrentGPSInfo> currentGPSInfoList = presenter.getCurrentGPSInfoList();
                    if (currentGPSInfoList != null && currentGPSInfoList.size() > 0) {
                        mapMoveCamereToBusAndOnSite();
                    } else {
                        ToastUtil.show(getActivity(), "暂无巴士GPS信息,司机发车后可见");
                        mapShowFullRouteView();
                    }
                } else {
                    ToastUtil.show(getActivity(), "班车运行时间段内可查看车辆位置");
                }
                break;
            case R.id.ivOnSite:   // 上车点
                if (validLineInfo == null) {
                    return;
                }

                // Moves the camera to the first stop on the map whose id equals the trip's
                // boarding stop id. Nothing happens if the map has no stop list or no matching
                // stop.
                ArrayList<OnAndOffSiteInfo> onAndOffList = onAndOffSiteFragment.getSiteList();
                if (onAndOffList != null) {
                    for (OnAndOffSiteInfo onAndOffSiteInfo : onAndOffList) {
                        if (onAndOffSiteInfo.id == validLineInfo.onSiteId) {
                            onAndOffSiteFragment.moveCameraToSite(onAndOffSiteInfo);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void busSetGone() {
        ivBusSite.setVisibility(View.GONE);
    }


    /**
     * Needs a connection. The shared request parameters are written by HttpContext into a
     * RequestParams, copied into HttpParams and turned into a string. Square brackets are then
     * removed from that string before the line code, the yyyy-MM-dd start date and the order
     * number are appended as further query fields.
     */
    public void toETicketActivity() {
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtil.show(getActivity(), "请保持网络连接通畅");
            return;
        }

        if (validLineInfo != null) {
            // This date format uses the device's default locale and time zone.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            HttpParams params = new HttpParams();
            RequestParams requestParams = new RequestParams();
            HttpContext.setFormatParams(requestParams);
            params.put(requestParams.getParams());
            String URLParams = params.toString();
            URLParams = URLParams.replace("[", "").replace("]", "");
            WebViewActivity.startThisActivity(getActivity(), "", "https://h5.example/page/check-ticket.html?"
                    + URLParams + "&line_code=" + validLineInfo.lineCode
                    + "&start_date=" + f.format(validLineInfo.startTime)
                    + "&order_number=" + validLineInfo.orderNumber);
            Log.d("replace1", URLParams);

        }
    }


    /**
     * 弹出"行程列表"对话框
     */
    private void showValidListDialog() {
        // The dialog is built once and reused. Later shows only refresh its rows through the
        // OnShowListener.
        if (validListDialog == null) {
            initDialog();
        }
        validListDialog.show();
    }

    private void initDialog() {
        // When detached, this returns without building anything, so validListDialog stays null.
        if (getActivity() == null) {
            return;
        }

        validListDialog = new Dialog(getActivity(), R.style.customDialog);
        View layout = View.inflate(getActivity(), R.layout.dialog_valid_list, null);

        TextView tvTitle = ((TextView) layout.findViewById(R.id.tvTitle));
        // The title date comes from the trip shown when the dialog is first built.
        tvTitle.setText(TimeUtil.dateFormatToString(validLineInfo.startTime, "yyyy年MM月dd日") + "的行程");

        ListView listView = ((ListView) layout.findViewById(R.id.listView));
        MyBusValidListAdapter adapter = new MyBusValidListAdapter(getActivity(), toTodayList(validLineList));

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Fixes the list height at half of Global.screenHeight, so long trip lists scroll inside
        // the dialog.
        layoutParams.height = Global.screenHeight / 2;
        listView.setLayoutParams(layoutParams);


        adapter.setSelectedPosition(currentLineIndex);
        listView.setAdapter(adapter);

        validListDialog.setContentView(layout);
        layout.findViewById(R.id.llClose).setOnClickListener(view -> {
            if (validListDialog != null && validListDialog.isShowing()) {
                validListDialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                validListDialog.dismiss();
                // Subtracts any list headers to get an index into validLineList. toTodayList keeps
                // the same order, so row n is trip n.
                currentLineIndex = position - listView.getHeaderViewsCount();
                ValidLineInfo validLineInfo2 = validLineList.get(currentLineIndex);
                if (validLineInfo2 == null) {
                    return;
                }

                // Picking the trip already shown, judged by lineId, only closes the dialog.
                if (validLineInfo != null && validLineInfo.lineId == validLineInfo2.lineId) {
                    return;
                }
                // The order matters here: the old path loop is stopped and the map is cleared
                // before the presenter gets the new trip. Then setData refreshes the screen and
                // the tracked vehicle for that trip.
                presenter.removeLastLoopGetPathList();
                onAndOffSiteFragment.removeAllFromMap();
                presenter.setValidLineInfo(validLineInfo2);

                setData(validLineInfo2, validLineList, false);
                //车辆切换
                if (validLineInfo2 != null) {
                    NettySocketSend("gp" + validLineInfo2.gps_no);
                }
            }
        });

        validListDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Rebuilds the rows from the current validLineList each time the dialog opens, so
                // a list replaced by setData is shown.
                adapter.refreshList(toTodayList(validLineList));
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Sets the dialog width to four fifths of the screen width, for example 864 px on a 1080
        // px wide display.
        validListDialog.getWindow().setLayout(4 * screenWidth / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 检测是否需要更新
     */
    private void checkIsNeedUpdate() {
        // Runs a full reload only when an event flagged one, and clears the flag at once.
        // handleToSetTime runs on every call.
        if (isNeedUpdate) {
            title2TextView.setVisibility(View.VISIBLE);
            showLoadingLayout();
            presenter.requestMyValidLineList();
            isNeedUpdate = false;
            presenter.requestUserGuide();
        }
        presenter.handleToSetTime();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears isReExecute and pauses the bus-location work. Showing calls onResume
        // directly, because a hide/show switch does not run the lifecycle resume.
        if (hidden) {
            isReExecute = false;
            pauseEvent();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing while hidden. With no user info it shows the login prompt and hides the top
        // buttons. Otherwise it reloads if flagged, restarts bus-location handling, requests bus
        // info and, once per showing, reloads the trip list when a saved line code exists.
        if (!isHidden()) {

            setUserVisibleHint(true);
            if (GApp.instance().getUserInfo() == null) {
                setTopButton(false);
                title2TextView.setVisibility(View.GONE);
                showNoLoginLayout();
            } else {
                checkIsNeedUpdate();
                presenter.handleToRemoveBusLocation();
                presenter.handleToGetBusLocation();
                presenter.requestLineBusInfo();
                if (!isReExecute && !TextUtils.isEmpty(PrefManager.getPrefString("pref_key_valid_line_info_line_code", ""))) {
                    isReExecute = !isReExecute;
                    presenter.requestMyValidLineList();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When hidden, onHiddenChanged has already paused, so this is skipped.
        if (!isHidden()) {
            pauseEvent();
        }
    }

    /**
     * 暂停事件，例如timer
     */
    private void pauseEvent() {
        // Stops the presenter's bus-location handling and clears the user-visible hint. onResume
        // restores both.
        setUserVisibleHint(false);
        presenter.handleToRemoveBusLocation();
    }


    @Override
    public void onDestroy() {
        // Tears down the presenter, closes the socket and drops the client before the fragment is
        // destroyed. The EventBus subscription registered in initView is removed last.
        presenter.onDestroy();
        presenter.dettach();
        NettySocketDisconnect();
        mNettyTcpClient = null;
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void busVisible() {
        ivBusSite.getVisibility();
    }

    @Override
    public void busSelectTrue() {
        ivBusSite.setSelected(true);
    }


    @Override
    public void mapMoveToOnSite() {
        // Same stop search as the boarding-stop button, but it reads validLineInfo without a null
        // check, so a trip must be set first.
        ArrayList<OnAndOffSiteInfo> onAndOffList = onAndOffSiteFragment.getSiteList();
        if (onAndOffList != null) {
            for (OnAndOffSiteInfo onAndOffSiteInfo : onAndOffList) {
                if (onAndOffSiteInfo.id == validLineInfo.onSiteId) {
                    onAndOffSiteFragment.moveCameraToSite(onAndOffSiteInfo);
                    break;
                }
            }
        }
    }

    /**
     * 刷新支付状态改变
     *
     * @param refreshPayStateChangeEvent
     */
    public void onEvent(RefreshPayStateChangeEvent refreshPayStateChangeEvent) {
        // Only flags a reload. The reload itself runs in checkIsNeedUpdate on the next resume.
        isNeedUpdate = true;
    }

    /**
     * 登录成功
     *
     * @param loginEvent
     */
    public void onEvent(LoginEvent loginEvent) {
        // Same as the payment event: the trip list is reloaded on the next resume rather than
        // here.
        isNeedUpdate = true;
    }

    /**
     * 推送事件
     *
     * @param noticeMsgEvent
     */
    public void onEvent(NoticeMsgEvent noticeMsgEvent) {
        NoticeMsgInfo noticeMsgInfo = noticeMsgEvent.noticeMsgInfo;
        if (noticeMsgInfo == null) {
            return;
        }
        // Only type-2 notices whose lineId matches the trip now shown replace the notice bar.
        // Every other notice is ignored here.
        if (noticeMsgInfo.announceType == 2) { // 指定路线
            if (validLineInfo != null && noticeMsgInfo.lineId == validLineInfo.lineId) {
                setNoticeMsgView(noticeMsgInfo);
            }
        }
    }

    /**
     * 连接网络
     *
     * @param netStateEvent
     */
    public void onEvent(NetStateEvent netStateEvent) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Hides the error bar once the network is back. No data is reloaded by this event.
        if (Utils.isNetworkConnected(getActivity())) {
            hideErrorTitleLayout();
        }
    }

    @Override
    public void setData(ValidLineInfo validLineInfo, ArrayList<ValidLineInfo> validLineList, boolean isFirstTime) {
        // Returns early when detached or given a null trip. Otherwise it shows the content layout
        // and keeps both the trip and the list for later handlers.
        if (getActivity() == null || !isAdded() || validLineInfo == null) {
            return;
        }

        showContentLayout();
        this.validLineInfo = validLineInfo;
        this.validLineList = validLineList;

        ArrayList<CurrentGPSInfo> currentGPSInfoList = presenter.getCurrentGPSInfoList();
        LineTripInfo lineTripInfo = presenter.getLineTripInfo();
        // Without bus GPS points or trip status, both presenter time flags are reset to false
        // before the bus-visibility decision below.
        if (currentGPSInfoList == null || currentGPSInfoList.size() == 0 || lineTripInfo == null) {
            presenter.beforeStartTimeOneHour = false;
            presenter.timeToSeeBusAndOnsite = false;
        }

        if (validLineInfo != null) {
            //车辆切换
            NettySocketSend("gp" + validLineInfo.gps_no);
        }

        //班车如果结束,上车点和巴士都要显示(地图要处于全览位置)
        if (lineTripInfo != null && (lineTripInfo.carStatus == 3 || lineTripInfo.carStatus == 4)) {
            mapShowFullRouteView();
            busVisible();
            busSelectFalse();
        } else {
            presenter.timeToShowBus(new Date(TimeUtil.getServerTime()));
        }

        // Line type 8 always starts on the full-route view.
        if (validLineInfo.lineType == 8) {
            mapShowFullRouteView();
        }
        // The card is refreshed first, then bus-location handling is restarted for the new trip
        // and bus info is requested.
        refreshUIByData(validLineInfo);
        presenter.handleToRemoveBusLocation();
        presenter.handleToGetBusLocation();

        presenter.requestLineBusInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. A RESULT_OK with the e-ticket code reloads the trip
        // list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_ETICKET) {
            presenter.requestMyValidLineList();
        }
    }

    @Override
    public void mapUpdateBusMarker(ArrayList<CurrentGPSInfo> currentGPSInfoList) {
    }

    private void showConfirmCallDialog() {
        // The stored customer-service number is used, with a string resource as the fallback.
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        String phone = PrefManager.getPrefString(Global.PREF_KEY_CUSTOMER_SERVICE_PHONE,
                getActivity().getString(R.string.customer_service_num));
        CustomDialog.showDialog(getActivity(), "联系客服", phone, "呼叫", "取消", (dialog, which) -> {
            // 调用系统的拨号服务实现电话拨打功能
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            getActivity().startActivity(intent);
            dialog.dismiss();
        }, (dialog, which) -> dialog.dismiss());
    }


    /**
     * The trip dialog's adapter lists today's-trip beans: each trip here becomes one row.
     */
    private List<GetLineTodayListBean.DataDTO> toTodayList(ArrayList<ValidLineInfo> lines) {
        // Copies only the stop names, car number and start time into each row, keeping list order
        // so dialog positions match validLineList indices. An empty list gives an empty row list.
        List<GetLineTodayListBean.DataDTO> rows = new ArrayList<>();
        for (ValidLineInfo line : lines) {
            GetLineTodayListBean.DataDTO row = new GetLineTodayListBean.DataDTO();
            row.onSite = new GetLineTodayListBean.DataDTO.OnSiteDTO();
            row.onSite.siteName = line.onSiteName;
            row.offSite = new GetLineTodayListBean.DataDTO.OffSiteDTO();
            row.offSite.siteName = line.offSiteName;
            row.carNo = line.carNumber;
            row.startTime = line.startTimeStr;
            rows.add(row);
        }
        return rows;
    }

    //socket监听
    private NettyClientListener<String> nettyClientListener = new NettyClientListener<String>() {
        @Override
        public void onMessageResponseClient(String s, int i) {
            // Logs each received packet with a closing brace added.
            Log.d("CustomNetty", "msg:" + s + "}");
            // The client is configured with "}" as its packet separator, and the listener appends
            // a "}" to each received string before parsing it as a CurrentGPSInfo JSON object.
            CurrentGPSInfo currentGPSInfo = JSON.parseObject(s + "}", CurrentGPSInfo.class);
            // Converts the reported WGS-84 position to GCJ-02, the coordinate system the AMap map
            // uses, before the bus marker is moved.
            GPS gps = GPSConverterUtils.gps84_To_Gcj02(currentGPSInfo.lat, currentGPSInfo.lng);
            currentGPSInfo.lat = gps.getLat();
            currentGPSInfo.lng = gps.getLon();
            onAndOffSiteFragment.AbusSetDataMove(currentGPSInfo);
            Log.d("CustomNetty", "Socket_currentGPSInfo:" + currentGPSInfo.phone);
        }

        @Override
        public void onClientStatusConnectChanged(int i, int i1) {
            // Status 1 is handled as a successful connect: a message queued while disconnected is
            // sent now, through NettySocketSend.
            if (i == 1) {
                Log.d("CustomNetty", "STATUS_CONNECT_SUCCESS:" + i);
                if (nettyPendingMsg != null) {
                    NettySocketSend(nettyPendingMsg);
                }
            } else {
                Log.d("CustomNetty", "onServiceStatusConnectChanged:" + i);
            }
        }
    };

    /**
     * 初始化TCP客户端
     */
    public void NettySocketInit() {
        // Builds the client: up to 10 reconnect attempts, a reconnect interval and heartbeat
        // interval of 10, a fixed heartbeat payload, "}" as the packet separator, and at most 1024
        // for a packet. The listener is attached after the build.
        mNettyTcpClient =
                new NettyTcpClient.Builder()
                        .setHost("gps.example")    // 设置服务端地址
                        .setTcpPort(8088) // 设置服务端端口号
                        .setMaxReconnectTimes(10)  // 设置最大重连次数
                        .setReconnectIntervalTime(10)   // 设置重连间隔时间
                        .setSendheartBeat(true)  // 设置是否发送心跳
                        .setHeartBeatInterval(10)  // 设置心跳间隔时间
                        .setHeartBeatData("I'm is HeartBeatData")  // 设置心跳数据
                        .setIndex(0)  // 设置索引
                        .setPacketSeparator("}")   // 设置分隔符
                        .setMaxPacketLong(1024)   // 设置最大解析长度
                        .build();
        // Links the presenter only when it already exists, which is not the case during onCreate.
        if (presenter != null) {
            presenter.setF(this);
        }
        Log.d("CustomNetty", "init");
        mNettyTcpClient.setListener(nettyClientListener); // 设置TCP监听器
    }

    public void NettySocketConnect() {
        // Builds the client if needed, then calls connect only when it is not already connected.
        // Calling this again on a live connection therefore only logs.
        if (mNettyTcpClient == null) {
            NettySocketInit();
        }
        if (!mNettyTcpClient.getConnectStatus()) {
            mNettyTcpClient.connect(); // 连接服务器
        }
        Log.d("CustomNetty", "connect");
    }


    /**
     * Socket断开方法
     */
    public void NettySocketDisconnect() {
        // Only a connected client is disconnected. onDestroy nulls the field afterwards.
        if (mNettyTcpClient != null && mNettyTcpClient.getConnectStatus()) {
            mNettyTcpClient.disconnect(); // 断开连接
            Log.d("CustomNetty", "disconnect2");
        }
        Log.d("CustomNetty", "disconnect");
    }

    /**
     * Socket发送数据方法
     */
    public void NettySocketSend(String msg) {
        Log.d("CustomNetty_send", "msg:" + msg);
        // A disconnected client is reconnected by this call; msg is kept and sent once it connects.
        if (mNettyTcpClient != null) {
            // With gps_no 17, for example, the message "gp17" is stored and reconnect is started.
            // The connect callback then resends it.
            if (!mNettyTcpClient.getConnectStatus()) { // 如果连接断开，则重新连接服务器
                nettyPendingMsg = msg;
                NettySocketConnect();
            } else {
                // Sending on a live connection clears any queued message. The send result is only
                // logged.
                nettyPendingMsg = null;
                mNettyTcpClient.sendMsgToServer(msg, new MessageStateListener() {
                    @Override
                    public void isSendSuccss(boolean isSendSucess) {
                        if (isSendSucess) {
                            Log.d("CustomNetty", "Write auth successful");
                        } else {
                            Log.d("CustomNetty", "Write auth error");
                        }
                    }
                }); // 发送消息到服务器
            }
        } else {
            // With no client yet, this call builds and connects one; msg is sent once it connects.
            nettyPendingMsg = msg;
            NettySocketInit(); // 重新创建连接
            if (!mNettyTcpClient.getConnectStatus()) { // 如果连接断开，则重新连接服务器
                mNettyTcpClient.connect(); // 连接服务器
            }
        }
    }
}
