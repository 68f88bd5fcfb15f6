/*
 * Runs the app's main tabbed screen, which holds four fragments (ticket home, bus line, chartered
 * query, personal centre) in one container and switches between them with hide/show transactions.
 * onCreate wires the tab views, adds the ticket tab and then applies the launch intent's jump
 * extras, deep-link path, tab extra or push payload; later intents reach the same handler through
 * onNewIntent. Each resume fetches member info, common settings and the prize list; when logged in
 * it also sets global headers, refreshes push tags and shift prices, and may show the lucky-wheel
 * and today's-ticket popups. The first window focus change runs one update check, whose dialog can
 * download and install an APK. Public static fields publish location, city code, configs and
 * flags, and the back key closes open popups before a double-press exit.
 */
package com.galnero.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.LogUtil;
import com.galnero.data.db.DatabaseManager;
import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.EnterpriseRefresh;
import com.galnero.entity.EventBusNotifyReLogin;
import com.galnero.entity.LuckPanApiDataBean;
import com.galnero.entity.LuckPanItemBean;
import com.galnero.entity.NoticeMsgInfo;
import com.galnero.entity.NotifyClickBean;
import com.galnero.entity.RefreshUserMobileEvent;
import com.galnero.entity.SortCityInfo;
import com.galnero.entity.TicketTodayBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.CurrentCityInfoChangedEvent;
import com.galnero.event.GetLocationSucceedEvent;
import com.galnero.event.NoticeMsgEvent;
import com.galnero.event.NotifyHomeCheckLocationBean;
import com.galnero.methods.MyLocationManager;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.services.OfflineMapService;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.activity.notify.NotifyActivity;
import com.galnero.ui.activity.other.CityActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.activity.scheduled.HomeFragment;
import com.galnero.ui.activity.scheduled.SchedualQueryFragment;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.galnero.ui.activity.toberetailer.requeststate.RetailerRequestingActivity;
import com.galnero.ui.adapter.RecommendAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.fragment.MyFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.PoolDownLoadUtils;
import com.galnero.utils.SchemeUtil;
import com.galnero.utils.SpUtil;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.utils.notify.PushHelper;
import com.galnero.widget.HomeTicketsShowPop;
import com.galnero.widget.pop.LuckPanCanPlayPop;
import com.ph.http.PConfig;
import com.ph.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CheckUpdateBean;
import com.selrivex.passenger.http.api.MemberInfoApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UrlHttpListener callbacks at the end of the class have empty bodies; every request here goes
 * through OkGo JsonCallback instances instead.
 */
@Tag(getTagName = "MainActivity")
public class MainActivity extends BaseActivity implements UrlHttpListener<String>, View.OnClickListener {

    /**
     * Each tab has a clickable container, an icon and a label; containers and labels both receive
     * clicks, while icons and labels carry the selected state.
     */
    private RelativeLayout flBuyTicket;
    private LinearLayout flBus, flChartered, flUser;
    private ImageView ivBuyTicket, ivBus, ivChartered, ivUser;
    /**
     * Labels and icons are toggled together by replaceBgAndTextColor, so a tab appears selected
     * only when both of its views are selected.
     */
    private TextView tvBuyTicket, tvBus, tvChartered, tvUser;


    /**
     * Read by handlerIntent with a default of -1; value 0 is matched but does nothing, value 1
     * sends the INTENT_KEY_DATA string to handlerNormalNotice, and any other value is ignored.
     */
    public static final String INTENT_KEY_TYPE = "type"; // 0 线路消息 1：普通消息
    /**
     * Holds the JSON text of a notice; handlerNormalNotice reads title, msg, show_alert, msg_type
     * and a nested custom object from it.
     */
    public static final String INTENT_KEY_DATA = "intent_key_data"; // key_data
    public final static int INTENT_KEY_TYPE_LINE_MSG = 0;
    public final static int INTENT_KEY_TYPE_NORMAL_NOTICE = 1;

    /**
     * Assigned by the constructor, so it refers to the most recently constructed MainActivity;
     * getInstance returns it.
     */
    private static MainActivity app;

    /**
     * Created in initDataVp and also stored in fragmentHashMap under TAB_BUS_LINE; showFragment
     * calls its showData when an already-added bus-line tab is shown again.
     */
    public TakeBusLineFragment BusLineFragment;

    /**
     * Taken from getSupportFragmentManager in initDataVp; showFragment looks up every tab fragment
     * in it by its tab constant.
     */
    private FragmentManager mFragmentManager;

    public final static String TAB_BUY_TICKET = "tabBuyTicket";
    public final static String TAB_BUS_LINE = "tabBusLine";
    public final static String TAB_CHARTERED = "tabChartered";
    public final static String TAB_MY = "tabMy";

    /**
     * Maps each tab constant to its fragment instance; showFragment takes the instance from here
     * when the manager has none, and the result callbacks cast entries by key to HomeFragment or
     * MyFragment.
     */
    public HashMap<String, BaseFragment> fragmentHashMap;

    /**
     * Static and null until the first showFragment call; onResume and the relogin handler call
     * equals on it, which relies on initDataVp having already shown the ticket tab.
     */
    private static String currentTag;
    /**
     * Iterated by showFragment to hide every tab other than the target, so a tab constant missing
     * here would never be hidden.
     */
    private final static String[] tags = {TAB_BUY_TICKET, TAB_BUS_LINE, TAB_CHARTERED, TAB_MY};
    private MyFragment myFragment;

    /**
     * Time of the last back-key exit prompt. It starts at 0, so the first press always shows the
     * prompt, because the current time minus 0 exceeds 2000 ms.
     */
    private long exitTime = 0;// 2次点击退出

    // 定位
    public static AMapLocation location = null;

    /**
     * Records tags already passed to a transaction's add. A tag with no entry has never been
     * added. This stops a second add while findFragmentByTag still returns null because the
     * earlier commit has not executed yet.
     */
    private Map<String, Boolean> fragmentHasAddMap = new HashMap<>();

    //Handler更新UI线程
    public Handler handler = new Handler();

    /**
     * Copied from the update response before the dialog appears; it hides the cancel button and
     * stops outside taps, the dialog framework and the back key from closing the dialog.
     */
    private boolean isForceUpdate = false;//是否强制更新

    /**
     * Set on the first window focus change so checkNeedUpdate runs once per activity instance,
     * whether focus was gained or lost.
     */
    private boolean isCheckUpdate = false;

    /**
     * True from the start of a download until success or error; the dialog's start button shows a
     * wait message instead of starting a second download.
     */
    private boolean isDownLoading = false;

    /**
     * Non-null marks the update dialog as open for onKeyDown; the cancel and outside-tap handlers
     * reset it to null after dismissing.
     */
    private CustomDialog updateDialog;

    /**
     * Passed to CityActivity from the location listener; onActivityResult reads the "cityInfo"
     * extra only for this code.
     */
    private static final int ACTIVITY_REQUEST_CODE_CITY_LIST = 1;

    /**
     * Filled from the located city code in checkLocation or from a city picked in a dialog, and
     * mirrored into MyLocationManager's current city.
     */
    public static String requestCityCode = null;

    /**
     * Replaced only when a common-settings response contains virTicketConfig, so a response
     * without it keeps the earlier value.
     */
    public static CommonSetBean.DataDTO.VirTicketConfigBean virTicketConfigBean = null;

    /**
     * Static, so it lasts for the whole process. judgeTodayTickets sets it only when a user is
     * logged in, which means logged-out resumes keep checking until a login.
     */
    public static boolean hasShowTodayTickets = false;

    /**
     * True between onResume and onPause of this activity.
     */
    public static boolean isForeground = false;

    /**
     * Helper and window of the today's-ticket popup; both are reset together when the back key
     * dismisses it or when showPop returns no window.
     */
    private HomeTicketsShowPop homeTicketsShowPop;
    private PopupWindow popHomeTicketsShow;

    /**
     * The view lookups must come before initDataVp, because showing the first tab sets the
     * selected state on the tab labels and icons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy; the @Subscribe handlers at the end of the class
        // receive events only while registered.
        EventBus.getDefault().register(this);

        flBuyTicket = (RelativeLayout) findViewById(R.id.flBuyTicket);
        flBus = (LinearLayout) findViewById(R.id.flBus);
        flChartered = (LinearLayout) findViewById(R.id.flChartered);
        flUser = (LinearLayout) findViewById(R.id.flUser);
        tvBuyTicket = (TextView) findViewById(R.id.tvBuyTickets);
        tvBus = (TextView) findViewById(R.id.tvBus);
        tvChartered = (TextView) findViewById(R.id.tvChartered);
        tvUser = (TextView) findViewById(R.id.tvUser);
        ivBuyTicket = (ImageView) findViewById(R.id.ivBuyTicket);
        ivBus = (ImageView) findViewById(R.id.ivBus);
        ivChartered = (ImageView) findViewById(R.id.ivChartered);
        ivUser = (ImageView) findViewById(R.id.ivUser);

        // Labels and containers share this listener; onClick accepts either id for each tab.
        tvBuyTicket.setOnClickListener(this);
        tvBus.setOnClickListener(this);
        tvChartered.setOnClickListener(this);
        tvUser.setOnClickListener(this);

        flBuyTicket.setOnClickListener(this);
        flBus.setOnClickListener(this);
        flChartered.setOnClickListener(this);
        flUser.setOnClickListener(this);

        // Builds the fragments, shows the ticket tab and processes the launch intent before
        // location starts.
        initDataVp();

        // 已有定位权限时才开始定位
        if (PermissionChecker.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Runs only when both location permissions are already held; otherwise a
            // NotifyHomeCheckLocationBean event with needLocation is the path that calls
            // checkLocation later.
            checkLocation();
        }
    }

    /**
     * 初始化VP
     */
    private void initDataVp() {
        // All four fragments are created up front, but only the ticket tab is added to the
        // container here; the others are added the first time they are shown.
        mFragmentManager = getSupportFragmentManager();
        fragmentHashMap = new HashMap<>();
        homeFragment = new HomeFragment();
        BusLineFragment = new TakeBusLineFragment();
        schedualQueryFragment = new SchedualQueryFragment();
        myFragment = new MyFragment();

        fragmentHashMap.put(TAB_BUY_TICKET, homeFragment);
        fragmentHashMap.put(TAB_BUS_LINE, BusLineFragment);
        fragmentHashMap.put(TAB_CHARTERED, schedualQueryFragment);
        fragmentHashMap.put(TAB_MY, myFragment);
        showFragmentByTag(TAB_BUY_TICKET);

        // Called after the default tab is shown, so a jump, tab or deep-link value in the launch
        // intent replaces the ticket tab right away.
        handlerIntent(getIntent());
    }

    /**
     * Each branch goes through a show method, which also sets the status bar before switching the
     * fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBuyTickets || v.getId() == R.id.flBuyTicket) {
            showBuyTicket();
        } else if (v.getId() == R.id.tvBus || v.getId() == R.id.flBus) {
            showBusLine();
        } else if (v.getId() == R.id.tvChartered || v.getId() == R.id.flChartered) {
            showChartered();
        } else if (v.getId() == R.id.tvUser || v.getId() == R.id.flUser) {
            showMy();
        }
    }


    @Override
    protected void onResume() {
        // The login check decides which refresh path runs; member info, common settings and prize
        // data are fetched either way.
        super.onResume();
        isForeground = true;

        getMemberInfo();

        if (!UserInfo.hasLogin()) {
            // currentTag is already set at this point because initDataVp showed a tab during
            // onCreate.
            if (homeFragment != null && getCurrentTag().equals(TAB_BUY_TICKET)) {
                homeFragment.refreshLayout(false);
            }
        } else {
            // Registers the same three HttpContext header pairs as global headers in the PConfig
            // client; the OkGo requests in this class attach them per request instead.
            PConfig.getInstance().addHeader(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0));
            PConfig.getInstance().addHeader(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1));
            PConfig.getInstance().addHeader(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
            if (homeFragment != null && getCurrentTag().equals(TAB_BUY_TICKET)) {
                homeFragment.refreshLayout(true);
            }
            PushHelper.refreshCompanyTag(this, handler);

            getActivityShiftPrice();

            // When the public flag is set, the lucky-wheel popup is shown after 250 ms;
            // showLuckPanCanPlayPop clears the flag, so it shows once per setting.
            if (needShowLuckPan) {
                showLuckPanCanPlayPop(250);
            }
        }

        getCommonSet();

        getLuckPanData();

        // Runs again on every resume until judgeTodayTickets actually starts, which happens only
        // when logged in.
        if (!hasShowTodayTickets) {
            judgeTodayTickets();
        }

    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the flag turns false as soon as the pause begins.
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes many times over the activity's life; this guard lets only the first one
        // trigger the update request.
        if (isCheckUpdate) {
            return;
        }
        isCheckUpdate = true;
        checkNeedUpdate();
    }

    /**
     * Fetches the member profile with the three header pairs. On code "0" with data, it stores the
     * mobile number only if the user is still logged in; errors are ignored. It is called on
     * resume, on every tab switch and by the mobile refresh event.
     */
    private void getMemberInfo() {
        // Tagged with the activity so OkGo can cancel it by tag; the headers pass each HttpContext
        // pair as name and value, from true and false at the same index.
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                .execute(new JsonCallback<MemberInfoApi.MemberBean>() {

                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
                        if (response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                if (UserInfo.hasLogin()) {
                                    UserInfo.refreshPhome(response.body().data.mobile);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MemberInfoApi.MemberBean> response) {

                    }
                });
    }

    // 获取公共设置 温度显示开关..
    public void getCommonSet() {
        // Sends the RequestParams map as query parameters. Each section of the response is written
        // only when present, so a missing section keeps the values stored earlier under the same
        // keys.
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        // The settings path is appended to the chartered-bus host, like the lucky-wheel prize
        // request.
        OkGo.<CommonSetBean>get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/common/app")
                .tag(this)
                .params(httpParams)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                .execute(new JsonCallback<CommonSetBean>() {
                    @Override
                    public void onSuccess(Response<CommonSetBean> response) {
                        if (response.body() != null && response.body().data != null && response.body().code.equals("0")) {
                            if (response.body().data.common != null) {
                                // Stored in SpUtil under "temperatureShow"; the video settings
                                // below go under "mediaType", "port", "protocol", "server" and
                                // "streamType".
                                SpUtil.getInstance().putInt("temperatureShow", response.body().data.common.temperatureShow);
                            }
                            if (response.body().data.videoConfig != null) {
                                SpUtil.getInstance().putInt("mediaType", response.body().data.videoConfig.mediaType);
                                SpUtil.getInstance().putInt("port", response.body().data.videoConfig.port);
                                SpUtil.getInstance().putInt("protocol", response.body().data.videoConfig.protocol);
                                SpUtil.getInstance().putString("server", response.body().data.videoConfig.server);
                                SpUtil.getInstance().putInt("streamType", response.body().data.videoConfig.streamType);
                            }
                            // The instanceof test also rules out a null map entry, so the float
                            // icon is set only when the ticket tab holds a HomeFragment.
                            if (response.body().data.competitionConfig != null && response.body().data.competitionConfig.suchao != null && fragmentHashMap != null && fragmentHashMap.get(TAB_BUY_TICKET) != null && fragmentHashMap.get(TAB_BUY_TICKET) instanceof HomeFragment) {
                                ((HomeFragment) fragmentHashMap.get(TAB_BUY_TICKET)).initFloatIcon(response.body().data.competitionConfig.suchao);
                            }
                            if (response.body().data.virTicketConfig != null) {
                                virTicketConfigBean = response.body().data.virTicketConfig;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonSetBean> response) {

                    }
                });
    }

    // 检测版本更新
    public void checkNeedUpdate() {
        // Requests the version info. A dialog appears only when the download URL is non-empty, and
        // any exception while building it is logged and dropped.
        OkGo.<CheckUpdateBean>get(HttpAddress.CHECK_UPDATE)
                .tag(this)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                .execute(new JsonCallback<CheckUpdateBean>() {

                    @Override
                    public void onSuccess(Response<CheckUpdateBean> response) {
                        if (response.body() != null && response.body().data != null && response.body().code.equals("0")) {
                            CheckUpdateBean.DataBean data = response.body().data;
                            try {
                                String versionName = data.version;
                                String desContent = data.description;
                                // Set on the field before the dialog is built, so the bind
                                // callback and onKeyDown both see the force value from this
                                // response.
                                isForceUpdate = data.force;
                                String downLoadUrl = data.download;

                                if (!Apputils.isEmpty(data.download)) {
                                    // Only marks the dialog as open for onKeyDown and the close
                                    // handlers; the dialog the user sees is created by the show
                                    // call below.
                                    updateDialog = CustomDialog.build();
                                    // The layout binds version text, a scrollable description, a
                                    // start button that begins the download and a cancel button;
                                    // the progress row stays hidden until the first progress
                                    // callback.
                                    CustomDialog.show(new OnBindView<CustomDialog>(R.layout.activity_upgrade) {
                                        @Override
                                        public void onBind(CustomDialog dialog, View v) {
                                            LinearLayout rl_load_apk = v.findViewById(R.id.rl_load_apk);
                                            ProgressBar progress_current = v.findViewById(R.id.progress_current);
                                            TextView tv_current_jd = v.findViewById(R.id.tv_current_jd);

                                            TextView version = (TextView) v.findViewById(R.id.version);
                                            version.setText(versionName);
                                            TextView tvContent = (TextView) v.findViewById(R.id.content);
                                            tvContent.setMovementMethod(new ScrollingMovementMethod());
                                            tvContent.setText(desContent);
                                            TextView start = (TextView) v.findViewById(R.id.start);
                                            start.setOnClickListener(new DoubleClickListener() {
                                                @Override
                                                public void clickListener() {
                                                    if (isDownLoading) {
                                                        ToastUtils.show("正在下载更新中,请稍等");
                                                        return;
                                                    }
                                                    // The URL is captured once from the response, so
                                                    // later taps download the same package.
                                                    if (!TextUtils.isEmpty(downLoadUrl)) {
                                                        updateApk(downLoadUrl, rl_load_apk, progress_current, tv_current_jd);
                                                    }
                                                }
                                            });
                                            Button tvCancel = (Button) v.findViewById(R.id.cancel);
                                            //如果是强制更新，不显示取消按钮
                                            tvCancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
                                            tvCancel.setOnClickListener(new DoubleClickListener() {
                                                @Override
                                                public void clickListener() {
                                                    dialog.dismiss();
                                                    // Resetting the field lets the next back press go on
                                                    // to the popup checks instead of closing the update
                                                    // dialog again.
                                                    updateDialog = null;
                                                }
                                            });
                                            // Tapping the background closes the dialog only for
                                            // optional updates; for forced ones the tap does
                                            // nothing.
                                            RelativeLayout rl_bg = v.findViewById(R.id.rl_bg);
                                            rl_bg.setOnClickListener(new DoubleClickListener() {
                                                @Override
                                                public void clickListener() {
                                                    //如果不是强制更新，点击外面可关闭
                                                    if (!isForceUpdate) {
                                                        dialog.dismiss();
                                                        updateDialog = null;
                                                    }
                                                }
                                            });
                                        }
                                    }).setMaskColor(getResources().getColor(R.color.txt_black80)).setCancelable(!isForceUpdate);
                                }
                            } catch (Exception e) {
                                // Errors while reading the response or building the dialog are
                                // logged under the update-check tag, and no dialog appears.
                                Log.d("检查更新", "异常信息---" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CheckUpdateBean> response) {

                    }
                });
    }

    // 获取今日车票
    private void judgeTodayTickets() {
        // Logged-out users get no request, and the static flag stays false so a later resume can
        // try again.
        if (!UserInfo.hasLogin()) {
            return;
        }
        // Set before the delayed request, so a failed or empty response still counts as shown for
        // the rest of the process.
        MainActivity.hasShowTodayTickets = true;
        // Waits 650 ms after resume before asking for today's tickets; the new Handler runs the
        // task on the thread that called onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkGo.<TicketTodayBean>get(HttpAddress.TICKET_TODAY)
                        .tag(this)
                        .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                        .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                        .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                        .execute(new JsonCallback<TicketTodayBean>() {
                            @Override
                            public void onSuccess(Response<TicketTodayBean> response) {
                                // Returns without a popup when the body is missing, the code is
                                // not "0", or the ticket list is null or empty.
                                if (response == null || response.body() == null || !response.body().code.equals("0") || response.body().data == null || response.body().data.size() == 0) {
                                    return;
                                }
                                homeTicketsShowPop = new HomeTicketsShowPop(MainActivity.this);
                                // Passes the ticket list with the server timestamp, and a close
                                // callback that clears the window's FLAG_SECURE.
                                popHomeTicketsShow = homeTicketsShowPop.showPop(response.body().data, response.body().timestamp, () -> {
                                    // 关闭后, 清除防截屏标记
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                });
                                // When showPop returns no window the helper is dropped too, so
                                // onKeyDown does not treat a ticket popup as open.
                                if (MainActivity.this.popHomeTicketsShow == null) {
                                    MainActivity.this.homeTicketsShowPop = null;
                                }
                            }

                            @Override
                            public void onError(Response<TicketTodayBean> response) {
                            }
                        });
            }
        }, 650);
    }

    // 获取活动班次价格
    private void getActivityShiftPrice() {
        // Fetches activity shift prices only for logged-in users (it is called from the login
        // branch of onResume).
        OkGo.<ActivityShiftPriceBean>get(HttpAddress.ACTIVITY_SHIFT_PRICE)
                .tag(this)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                .execute(new JsonCallback<ActivityShiftPriceBean>() {
                    @Override
                    public void onSuccess(Response<ActivityShiftPriceBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            return;
                        }
                        ActivityShiftPriceBean datas = response.body();
                        // The whole data object goes into ActivityShiftPriceUtils' static field;
                        // only the response code is checked, so a null data replaces any earlier
                        // value.
                        ActivityShiftPriceUtils.activityShiftPriceBean = datas.data;
                    }

                    @Override
                    public void onError(Response<ActivityShiftPriceBean> response) {

                    }
                });
    }


    // 获取幸运转盘奖品数据
    public static List<LuckPanItemBean> listLuckPanData = null;

    /**
     * Fetches the lucky-wheel prize list on every resume, with no login check and no request tag.
     */
    private void getLuckPanData() {
        OkGo.<LuckPanApiDataBean>get(HttpAddress.HOST_BASE_CHARTERED_BUS + "/lucky-wheel/prizes")
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                .execute(new JsonCallback<LuckPanApiDataBean>() {
                    @Override
                    public void onSuccess(Response<LuckPanApiDataBean> response) {
                        // A failed or empty response keeps the previous list, which is null before
                        // the first success.
                        if (response.body() == null || !response.body().code.equals("0") || response.body().data == null) {
                            return;
                        }

                        // The list is rebuilt in server order from each prize's name, description
                        // and code; an empty data array gives an empty list rather than null.
                        listLuckPanData = new ArrayList<>();
                        for (int i = 0; i < response.body().data.size(); i++) {
                            listLuckPanData.add(new LuckPanItemBean(response.body().data.get(i).name, response.body().data.get(i).description, response.body().data.get(i).code));
                        }
                    }

                    @Override
                    public void onError(Response<LuckPanApiDataBean> response) {

                    }
                });
    }

    /**
     * When true, the next logged-in resume shows the lucky-wheel popup and clears it.
     */
    public static boolean needShowLuckPan = false;

    /**
     * Opens a MainActivity in a new task and finishes the calling activity.
     */
    public static void start(Activity activity, boolean isTourist) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Copies every extra of the caller's intent, so jump, tab and push-type extras reach
        // handlerIntent through initDataVp or onNewIntent.
        intent.putExtras(activity.getIntent());
        // Adds an isTourist boolean; nothing in this class reads it.
        intent.putExtra("isTourist", isTourist);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * Sends a tab constant as the "tab" extra; handlerIntent switches to it, and
     * RetailerRequestingActivity.Refresh_Fxs_State as the value ends handling with no switch.
     */
    public static void startThisActivity(Activity activity, String tab) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tab", tab);
        activity.startActivity(intent);
    }

    /**
     * Both are created in initDataVp and are the same instances stored in fragmentHashMap under
     * TAB_BUY_TICKET and TAB_CHARTERED.
     */
    public HomeFragment homeFragment;
    public SchedualQueryFragment schedualQueryFragment;

    /**
     * Runs for each instance the framework creates, so app always refers to the newest one.
     */
    public MainActivity() {
        app = this;
    }

    /**
     * Returns the stored instance, or constructs one under the class lock when none exists yet; an
     * instance made this way has not run onCreate.
     */
    public static MainActivity getInstance() {
        if (app == null) {
            synchronized (MainActivity.class) {
                if (app == null) {
                    app = new MainActivity();
                }
            }
        }
        return app;
    }

    /**
     * Returns null until the first showFragment call has run.
     */
    public static String getCurrentTag() {
        return currentTag;
    }

    /**
     * Only the ticket tab passes true as barColor's last argument; the other three pass false with
     * the same transparent color.
     */
    public void showBuyTicket() {
        Apputils.barColor(this, "#00000000", true);
        showFragmentByTag(TAB_BUY_TICKET);
        // Reloads the home layout for the current login state each time the ticket tab is chosen.
        if (homeFragment != null) {
            homeFragment.refreshLayout(UserInfo.hasLogin());
        }
    }

    public void showBusLine() {
        Apputils.barColor(this, "#00000000", false);
        showFragmentByTag(TAB_BUS_LINE);
    }

    public void showChartered() {
        Apputils.barColor(this, "#00000000", false);
        showFragmentByTag(TAB_CHARTERED);
    }

    public void showMy() {
        Apputils.barColor(this, "#00000000", false);
        showFragmentByTag(TAB_MY);
    }

    // 主页所有标签 切换展示tag show tag fragment
    public void showFragmentByTag(String tag) {
        // Refreshes member info on every switch, updates the tab highlight, shows the fragment,
        // then reloads the chartered or personal tab; the ticket and bus tabs reload in
        // showBuyTicket and showFragment.
        getMemberInfo();

        // bg
        replaceBgAndTextColor(tag);
        showFragment(tag);
        // Tags not listed here get no refresh call; an unknown tag still runs showFragment.
        switch (tag) {
            case TAB_CHARTERED:
                if (schedualQueryFragment != null) {
                    schedualQueryFragment.refreshData();
                }
                break;
            case TAB_MY:
                if (myFragment != null) {
                    // 个人中心
                    myFragment.refreshApi(true);
                }
                break;
        }
    }


    /**
     * @param currentTag 当前的tag
     */
    private void showFragment(String currentTag) {
        // Builds one transaction that hides every other tab found in the manager and then adds or
        // shows the target. For example, the first TAB_MY click finds no fragment and no entry in
        // fragmentHasAddMap, so it adds; later clicks find it and show it.
        Fragment fragment = mFragmentManager.findFragmentByTag(currentTag);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        for (String tag : tags) {
            if (!tag.equals(currentTag)) {
                Fragment fg = mFragmentManager.findFragmentByTag(tag);
                if (fg != null) {
                    fragmentTransaction.hide(fg);
                }
            }
        }

        // The fragment is absent when never added, or when an earlier add has been committed but
        // not yet executed; the map entry tells the two cases apart.
        if (fragment == null) {
            fragment = fragmentHashMap.get(currentTag);
            if (fragmentHasAddMap.get(currentTag) == null) {
                try {
                    // Added into flContentLayout under its tab constant, which is the key later
                    // findFragmentByTag calls use.
                    fragmentTransaction.add(R.id.flContentLayout, fragment, currentTag);
                    // Recorded only after add succeeds, so a failed add is tried again on the next
                    // switch to this tab.
                    fragmentHasAddMap.put(currentTag, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Pending-add case: the fragment from the map is shown again instead of being
                // added twice.
                fragmentTransaction.show(fragment);
            }

        } else {
            // Bus-line data is reloaded only when returning to a tab already in the manager, not
            // on its first add.
            if (currentTag.equals(TAB_BUS_LINE) && BusLineFragment != null) {
                BusLineFragment.showData();
            }
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss does not throw when a switch happens after the activity state is
        // saved, for example from a push intent while in the background.
        fragmentTransaction.commitAllowingStateLoss();

        // Set after the commit is scheduled, so getCurrentTag reports the target tab even before
        // the transaction executes.
        MainActivity.currentTag = currentTag;
    }

    // 改变bg和text
    private void replaceBgAndTextColor(String tag) {
        // Clears all eight tab views first, so an unknown tag leaves no tab highlighted.
        resetTabSelected();
        switch (tag) {
            case TAB_MY:
                tvUser.setSelected(true);
                ivUser.setSelected(true);
                break;
            case TAB_BUY_TICKET:
                tvBuyTicket.setSelected(true);
                ivBuyTicket.setSelected(true);
                break;
            case TAB_BUS_LINE:
                tvBus.setSelected(true);
                ivBus.setSelected(true);
                break;
            case TAB_CHARTERED:
                tvChartered.setSelected(true);
                ivChartered.setSelected(true);
                break;
        }
    }

    //初始化选择效果
    private void resetTabSelected() {
        tvBuyTicket.setSelected(false);
        ivBuyTicket.setSelected(false);
        tvBus.setSelected(false);
        ivBus.setSelected(false);
        tvChartered.setSelected(false);
        ivChartered.setSelected(false);
        tvUser.setSelected(false);
        ivUser.setSelected(false);
    }


    //下载新版本
    private void updateApk(String downUrl, LinearLayout rl_load_apk, ProgressBar progress_current, TextView tv_current_jd) {
        // Requests storage read and write through XXPermissions. The download starts only when
        // every requested permission is granted, and both callbacks first close the permission
        // tip.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        Apputils.dissMissPermissTipPop();
                        // all is false when only some permissions were granted; the user then sees
                        // a message and no download starts.
                        if (all) {
                            isDownLoading = true;
                            // Saves the package as "passengerNew.apk". Progress and error changes
                            // are posted through handler so they run on the main thread, whatever
                            // thread the download reports from.
                            PoolDownLoadUtils.getInstance().downLoadApk(MainActivity.this, "passengerNew.apk", downUrl, new PoolDownLoadUtils.UpdateProgress() {
                                @Override
                                public void updatePro(int progress) {
                                    LogUtil.showLogE("测试APK下载", "当前进度: " + progress);
                                    // Reveals the progress row on the first update, then shows the
                                    // integer percent, for example "42%", in the bar and the
                                    // label.
                                    handler.post(() -> {
                                        rl_load_apk.setVisibility(View.VISIBLE);
                                        progress_current.setProgress(progress);
                                        tv_current_jd.setText(progress + "%");
                                    });
                                }

                                @Override
                                public void updateOk(String downLoadPth) {
                                    // Resets the downloading flag directly in the callback, unlike
                                    // the error path, which resets it inside the posted runnable.
                                    isDownLoading = false;
                                    LogUtil.showLogE("测试APK下载", "下载完成监听拿到路径=" + downLoadPth);
                                    File file = new File(downLoadPth);
                                    // The installer starts only when the saved path ends in
                                    // ".apk"; otherwise the completed download is left alone.
                                    if (file.getPath().endsWith(".apk")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.galnero.utils.MyFileProvider", file);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                        } else {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                        }
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void updateError(String downLoadPth) {
                                    // The error callback's string is shown as the toast text.
                                    handler.post(() -> {
                                        isDownLoading = false;
                                        ToastUtils.show(downLoadPth);
                                    });
                                }
                            });
                        } else {
                            ToastUtils.show("您拒绝了应用权限，更新功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        // never is true when the permission is permanently denied; the app
                        // settings page then opens for the denied permissions.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            XXPermissions.startPermissionActivity(MainActivity.this, denied);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        // Shows the tip after the request call; the request runs asynchronously, so the tip
        // appears while the system dialog is pending and is closed by either callback.
        Apputils.permissApplyToast(MainActivity.this,
                "更新包安装需要读写权限",
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Helper and window of the lucky-wheel popup; onKeyDown dismisses it and resets both.
     */
    public LuckPanCanPlayPop luckPanCanPlayPop;
    private PopupWindow popLuckPanCanPlay;

    // 显示幸运转盘弹窗 delayedTime 延时时间
    private void showLuckPanCanPlayPop(int delayedTime) {
        // The flag is cleared before the delay, so a resume during the wait does not schedule a
        // second popup.
        needShowLuckPan = false;
        // The popup is built inside the delayed task, so its references stay null for the delay
        // and the back key ignores it until then.
        handler.postDelayed(() -> {
            luckPanCanPlayPop = new LuckPanCanPlayPop(MainActivity.this);
            popLuckPanCanPlay = luckPanCanPlayPop.showPop();
        }, delayedTime);
    }

    /**
     * The city-list result is applied whatever the result code; code 353 goes to HomeFragment
     * whatever the result code; codes 160 to 162 go to MyFragment only with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CODE_CITY_LIST) {
            // A result with no data or no "cityInfo" extra leaves the current city unchanged.
            if (data != null) {
                SortCityInfo resultInfo = (SortCityInfo) data.getSerializableExtra("cityInfo");
                if (resultInfo != null) {
                    MyLocationManager.getInstance().setCurrentCityCode(resultInfo.cityCode);
                    EventBus.getDefault().post(new CurrentCityInfoChangedEvent());
                }
            }
        } else if (requestCode == 353) {
            ((HomeFragment) fragmentHashMap.get(TAB_BUY_TICKET)).onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            // Any other code with RESULT_OK is ignored.
            switch (requestCode) {
                case 160:   // 签约
                    ((MyFragment) fragmentHashMap.get(TAB_MY)).onActivityResult(requestCode, resultCode, data);
                    break;
                case 161:   // 签约  使用原生wx
                    ((MyFragment) fragmentHashMap.get(TAB_MY)).onActivityResult(requestCode, resultCode, data);
                    break;
                case 162:   // 签约  使用原生ali
                    ((MyFragment) fragmentHashMap.get(TAB_MY)).onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * One back press closes at most one layer: the update dialog, then the lucky-wheel, picture,
     * face-check guide, phone, today's-ticket and recommend face-check popups in that order; only
     * when none is open does it run the double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (updateDialog != null) {
                    // During a forced update the back key is consumed and the dialog stays open.
                    if (isForceUpdate) {
                        return true;
                    } else {
                        updateDialog.dismiss();
                        updateDialog = null;
                        return true;
                    }
                }
            } catch (Exception e) {
                // If dismissing fails, the reference is still reset and the press is consumed.
                updateDialog = null;
                return true;
            }
            // Each popup check needs both the helper and a showing window; after dismissing, both
            // references are reset so the next press moves on down the list.
            if (luckPanCanPlayPop != null && popLuckPanCanPlay != null && popLuckPanCanPlay.isShowing()) {
                luckPanCanPlayPop.dismissPop();
                popLuckPanCanPlay = null;
                luckPanCanPlayPop = null;
                return true;
            }
            // Static references on HomeTicketsShowPop, unlike the activity's own today's-ticket
            // popup checked further down.
            if (HomeTicketsShowPop.picShowPop != null && HomeTicketsShowPop.popPicShow != null && HomeTicketsShowPop.popPicShow.isShowing()) {
                HomeTicketsShowPop.picShowPop.dismissPop();
                HomeTicketsShowPop.popPicShow = null;
                HomeTicketsShowPop.picShowPop = null;
                return true;
            }
            if (HomeFragment.faceCheckGuidePop != null && HomeFragment.popFaceCheckGuide != null && HomeFragment.popFaceCheckGuide.isShowing()) {
                HomeFragment.faceCheckGuidePop.dismissPop();
                HomeFragment.popFaceCheckGuide = null;
                HomeFragment.faceCheckGuidePop = null;
                return true;
            }
            if (TakeBusLineFragment.takeTicketPhonePop != null && TakeBusLineFragment.popTakeTicketPhone != null && TakeBusLineFragment.popTakeTicketPhone.isShowing()) {
                TakeBusLineFragment.takeTicketPhonePop.dismissPop();
                TakeBusLineFragment.popTakeTicketPhone = null;
                TakeBusLineFragment.takeTicketPhonePop = null;
                return true;
            }
            if (homeTicketsShowPop != null && popHomeTicketsShow != null && popHomeTicketsShow.isShowing()) {
                homeTicketsShowPop.dismissPop();
                popHomeTicketsShow = null;
                homeTicketsShowPop = null;
                return true;
            }
            if (RecommendAdapter.faceCheckGuidePop != null && RecommendAdapter.popFaceCheckGuide != null && RecommendAdapter.popFaceCheckGuide.isShowing()) {
                RecommendAdapter.faceCheckGuidePop.dismissPop();
                RecommendAdapter.popFaceCheckGuide = null;
                RecommendAdapter.faceCheckGuidePop = null;
                return true;
            }
            // Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast shows
            // and exitTime becomes 10000; a press at 11500 ms gives 1500, so the app exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastWarning.newInstance().quitShow("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                try { //退出前
                    // Lets the analytics SDK save its data before the process is killed.
                    MobclickAgent.onKillProcess(MainActivity.this);

                    // Asks the system to kill this package's background processes, then ends the
                    // current process.
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(getPackageName());

                    System.exit(0);
                    return true;
                } catch (Exception e) {
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no event handler runs while the services, database and location
        // manager below are shut down.
        EventBus.getDefault().unregister(this);
        // Stops the offline-map download service, which downloadOfflineMap may have started.
        IntentUtils.stopService(this, OfflineMapService.class);
        DatabaseManager.close();
        MyLocationManager.getInstance().destroy();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.show("onNewIntent");
        super.onNewIntent(intent);
        // getIntent must return the new intent, because handlerIntent's tab branch reads and
        // clears the extra through getIntent.
        setIntent(intent);
        handlerIntent(getIntent());
    }

    //处理推送消息类型
    private void handlerIntent(Intent intent) {
        // Order matters: jump extras win and return at once; then a deep-link path is turned into
        // a tab extra; then the tab extra is applied; then any push type is handled.
        if (intent == null)
            return;

        //判断是否跳转到主页的的某个标签
        if (intent.hasExtra("jumptakebus")) {
            // Each jump extra counts by its presence alone; its value is never read.
            showBusLine();
            return;
        }
        if (intent.hasExtra("jumphome")) {
            showBuyTicket();
            return;
        }
        if (intent.hasExtra("jumpmy")) {
            showMy();
            return;
        }
        if (intent.hasExtra("jumpchara")) {
            showChartered();
            return;
        }

        // Example: a link whose path is "/webapp/mine.html" puts TAB_MY in "tab", so the tab
        // branch below shows the personal tab; other paths add nothing.
        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            if (!TextUtils.isEmpty(path)) {
                if ("/webapp/index.html".equals(path)) {
                    intent.putExtra("tab", TAB_BUY_TICKET);
                } else if ("/webapp/bybus.html".equals(path)) {
                    intent.putExtra("tab", TAB_BUS_LINE);
                } else if ("/webapp/mine.html".equals(path)) {
                    intent.putExtra("tab", TAB_MY);
                }
            }
        }

        if (intent.hasExtra("tab")) {
            // Uses getIntent(), which equals the parameter both in initDataVp and after setIntent
            // in onNewIntent.
            String tab = getIntent().getStringExtra("tab");
            // This value ends handling before the tab is removed and before any push type is read.
            if (tab.equals(RetailerRequestingActivity.Refresh_Fxs_State)) {
                return;
            } else if (TAB_BUY_TICKET.equals(tab)) {
                showFragmentByTag(TAB_BUY_TICKET);
            } else if (TAB_BUS_LINE.equals(tab)) {
                showFragmentByTag(TAB_BUS_LINE);
            } else if (TAB_CHARTERED.equals(tab)) {
                showFragmentByTag(TAB_CHARTERED);
            } else if (TAB_MY.equals(tab)) {
                showFragmentByTag(TAB_MY);
            }
            // Removed so the same intent object cannot switch tabs again if it is handled a second
            // time.
            getIntent().removeExtra("tab");
        }

        // A missing type gives -1, which no case matches.
        int type = intent.getIntExtra(INTENT_KEY_TYPE, -1);

        switch (type) {
            case INTENT_KEY_TYPE_LINE_MSG:
                break;
            case INTENT_KEY_TYPE_NORMAL_NOTICE:
                handlerNormalNotice(intent.getStringExtra(INTENT_KEY_DATA));
                break;
        }
    }

    // 处理普通通知: show_alert 为 1 时先弹窗, 确认后再跳转相应页面
    private void handlerNormalNotice(String jsonStr) {
        // Empty strings are ignored; malformed JSON is printed and dropped without any jump.
        if (!StringUtil.isEmptyString(jsonStr)) {
            try {
                JSONObject jsonobj = new JSONObject(jsonStr);
                String title = jsonobj.optString("title");
                String msg = jsonobj.optString("msg");
                // A missing show_alert reads as 0, so the notice jumps straight away without a
                // dialog.
                boolean showAlert = jsonobj.optInt("show_alert", 0) == 1;
                // The dialog's title and body come from the payload; the confirm callback jumps
                // first and dismisses after.
                if (showAlert) {
                    com.galnero.ui.dialog.CustomDialog.showDialog(MainActivity.this, title, msg, "我知道了", null,
                            (dialog, which) -> {
                                jumpToActivity(jsonobj);
                                dialog.dismiss();
                            }, null);
                } else {
                    jumpToActivity(jsonobj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //msgType  10：跳转到相应的班线详情  11：跳转到相应的订单详情  12：切换到乘车标签
    //13：按 app_url 跳转到具体界面   14：发送特殊公告事件    2:站内弹窗Html
    private void jumpToActivity(JSONObject jsonObject) {
        // A missing msg_type reads as 0, which no case matches.
        int msgType = jsonObject.optInt("msg_type");
        JSONObject custom = jsonObject.optJSONObject("custom");
        // Every type, even 12, which reads nothing from custom, is dropped when the custom object
        // is missing.
        if (custom == null)
            return;
        switch (msgType) {
            // Each branch checks that its identifier is non-empty before opening a screen; an
            // empty value does nothing.
            case 10:
                String lineCode = custom.optString("line_code");
                if (!StringUtil.isEmptyString(lineCode)) {
                    LineDetailActivity.startThisActivity(MainActivity.this, lineCode, null, true);
                }
                break;
            case 11:
                String orderNumber = custom.optString("order_number");
                if (!StringUtil.isEmptyString(orderNumber)) {
                    MyOrderDetailActivity.startThisActivity(MainActivity.this, orderNumber);
                }
                break;
            case 12:
                showFragmentByTag(TAB_BUS_LINE);
                break;
            case 13:
                // The app_url string is parsed and passed to SchemeUtil to route to a screen.
                Uri appUrl = Uri.parse(custom.optString("app_url"));
                if (appUrl != null) {
                    SchemeUtil.toActivity(MainActivity.this, appUrl);
                }
                break;
            // No screen opens; the parsed notice goes out on EventBus for its subscribers.
            case 14:
                NoticeMsgInfo noticeMsgInfo = new NoticeMsgInfo();
                noticeMsgInfo.parse(custom);
                EventBus.getDefault().post(new NoticeMsgEvent(noticeMsgInfo));
                break;
            case 2: //站内弹窗
                String openUrl = custom.optString("open_url");
                // The page title comes from the top-level title, not from custom.
                String msg = jsonObject.optString("title");
                if (!StringUtil.isEmptyString(openUrl)) {
                    WebViewActivity.startThisActivity(this, msg, openUrl);
                }
                break;
        }
    }

    // 权限检查完毕, 去执行 定位
    public void checkLocation() {

        // Starts a location request that the listener stops after its first callback, so each call
        // yields at most one fix. The listener's private helpers are never called from
        // onLocationChanged.
        Log.e("测试定位: ", "开启首页定位");

        MyLocationManager lm = MyLocationManager.getInstance();
        lm.startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Stops updates on the first callback, whether or not the result is usable.
                lm.stopLocation(this);
                MyLocationManager.getInstance().getCurrentCityCode();

                Log.e("测试定位: ", "发送通知");
                // The public static copy and the event are set and posted even when the result is
                // null, so subscribers must handle null.
                MainActivity.location = amapLocation;
                EventBus.getDefault().post(new GetLocationSucceedEvent(amapLocation));
                // The current city changes and CurrentCityInfoChangedEvent is posted only when the
                // fix carries a non-empty city code.
                if (amapLocation != null && !TextUtils.isEmpty(amapLocation.getCityCode())) {
                    MainActivity.requestCityCode = amapLocation.getCityCode();
                    MyLocationManager.getInstance().setCurrentCityCode(MainActivity.requestCityCode);
                    EventBus.getDefault().post(new CurrentCityInfoChangedEvent());
                }
            }

            private void selectCity(SortCityInfo resultInfo, DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                MyLocationManager.getInstance().setCurrentCityCode(resultInfo.cityCode);
                requestCityCode = resultInfo.cityCode;
                EventBus.getDefault().post(new CurrentCityInfoChangedEvent());

            }

            private void openCityList(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CityActivity.startThisActivityForResult(MainActivity.this, ACTIVITY_REQUEST_CODE_CITY_LIST);
            }

            private void selectCityFromDialog(SortCityInfo resultInfo, DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                MyLocationManager.getInstance().setCurrentCityCode(resultInfo.cityCode);
                requestCityCode = resultInfo.cityCode;
                EventBus.getDefault().post(new CurrentCityInfoChangedEvent());
            }

            private void dismiss(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            private void openCityListFromDialog(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CityActivity.startThisActivityForResult(MainActivity.this, ACTIVITY_REQUEST_CODE_CITY_LIST);
            }
        }, 2000);
    }

    // 仅在 wifi 下, 且该城市离线地图尚未下载时启动下载服务
    private void downloadOfflineMap(String cityCode) {
        // A null city code returns before any system service is read.
        if (cityCode == null) {
            return;
        }
        // Any failure, such as missing network info or a null code in the downloaded list, is
        // printed and the download is skipped.
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The download is considered only on a connected Wi-Fi network, as the comment above
            // says.
            if (!wifi.isConnected()) {
                return;
            }
            // The listener methods are empty; the manager is used only to read the list of cities
            // already downloaded.
            OfflineMapManager mapManager = new OfflineMapManager(this, new OfflineMapManager.OfflineMapDownloadListener() {
                @Override
                public void onDownload(int status, int completeCode, String downName) {

                }

                @Override
                public void onCheckUpdate(boolean hasNew, String downName) {

                }

                @Override
                public void onRemove(boolean success, String name, String describe) {

                }
            });
            // Set by a linear scan comparing each downloaded city's code with the requested one.
            boolean hasThisCity = false;
            List<OfflineMapCity> offlineMapCities = mapManager.getDownloadOfflineMapCityList();
            for (OfflineMapCity mapCity : offlineMapCities) {
                if (mapCity.getCode().equals(cityCode)) {
                    hasThisCity = true;
                    break;
                }
            }
            if (!hasThisCity) {
                IntentUtils.startDownloadService(cityCode, this, OfflineMapService.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the permission tip before handling the result, whatever the request code.
        Apputils.dissMissPermissTipPop();
        // Code 21 opens the scanner in MyFragment and code 19 opens it in HomeFragment, each only
        // when permissionCheck(1) passes; other codes only close the tip.
        switch (requestCode) {
            case 21:
                if (permissionCheck(1)) {
                    ((MyFragment) fragmentHashMap.get(TAB_MY)).jumpToZxing();
                }
                break;
            case 19:
                if (permissionCheck(1)) {
                    ((HomeFragment) fragmentHashMap.get(TAB_BUY_TICKET)).jumpToZxing();
                }
                break;
        }
    }

    /**
     * Empty; the activity registers as a UrlHttpListener but does nothing with these results.
     */
    @Override
    public void onSuccess(ResultData result, int taskType, int retCode) {

    }

    @Override
    public void onFailure(int stateCode, String errMsg, int taskType, int retCode, BaseError baseError) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotifyReLoginEvent(EventBusNotifyReLogin bean) {
        // Only type 1 events act; others are ignored.
        if (bean != null && bean.getType() == 1) {
            //解绑并重新绑定推送标签
            try {
                // Deletes the push alias for the current user id and rechecks push tags; any
                // exception is swallowed so the tab refresh below still runs.
                PushHelper.delectPushAlias(MainActivity.this, UserInfo.getUserId());
                PushHelper.judgeHasPushTag(MainActivity.this, null, false, handler);
            } catch (Exception ex) {

            }

            // Refreshes only the visible tab, in logged-out mode for the ticket tab; the other
            // tabs reload the next time they are shown.
            if (homeFragment != null && getCurrentTag().equals(TAB_BUY_TICKET)) {
                homeFragment.refreshLayout(false);
            } else if (BusLineFragment != null && getCurrentTag().equals(TAB_BUS_LINE)) {
                BusLineFragment.refreshLayout();
            } else if (schedualQueryFragment != null && getCurrentTag().equals(TAB_CHARTERED)) {
                schedualQueryFragment.refreshData();
            } else if (myFragment != null && getCurrentTag().equals(TAB_MY)) {
                myFragment.refreshApi(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEnterpriseRefreshEvent(EnterpriseRefresh bean) {
        // Refreshes the company push tag, the same call onResume makes for logged-in users.
        if (bean != null && bean.needRefresh) {
            PushHelper.refreshCompanyTag(this, handler);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotifyClickRefreshEvent(NotifyClickBean bean) {
        // Only type "1" opens the notification screen; other or empty types are ignored.
        if (bean != null && !Apputils.isEmpty(bean.type)) {
            if (bean.type.equals("1")) {
                Intent intent = new Intent();
                intent.setClass(this, NotifyActivity.class);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotifyHomeCheckLocationEvent(NotifyHomeCheckLocationBean bean) {
        // The route that starts location after launch when onCreate skipped it for missing
        // permissions; each call runs one fresh location request.
        if (bean != null && bean.needLocation) {
            checkLocation();
        }
    }


    /**
     * 更新用户手机号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusRefreshUserMobileEvent(RefreshUserMobileEvent bean) {
        // Fetches member info again so a changed mobile number is stored for a logged-in user.
        if (bean != null && bean.needRefresh) {
            getMemberInfo();
        }
    }
}
