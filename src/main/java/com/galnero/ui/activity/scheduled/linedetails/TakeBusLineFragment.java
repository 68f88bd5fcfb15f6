/*
 * Shows the signed-in user's bus ride for one selected shift, with a map child fragment and a
 * sliding site list. On resume, a logged-in user gets a fresh socket and a request for the valid
 * shifts. requestMyValidLineList picks a shift with Apputils.getNextLineInfo and hands it to
 * showData, which fills the header and ticket buttons and then calls commute_line_route. When the
 * route loads successfully, it calls getCarSet, which sets the car flags on the map fragment and
 * emits the car number on the socket. The static fields are shared outside the instance, and
 * needRefreshApi set to false before leaving makes the next resume take a lighter path.
 */
package com.galnero.ui.activity.scheduled.linedetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.utils.NetUtils;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CarSetBean;
import com.galnero.entity.CommuteLineRouteBean;
import com.galnero.entity.GetLineTodayListBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.entity.SocketStatusBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.overlay.carmove.SocketUtil;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.netticketscheck.NetTicketsCheckActivity;
import com.galnero.ui.adapter.MyBusValidListAdapter;
import com.galnero.ui.adapter.SiteTakeBusAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.fragment.OnAndOffSiteFragment;
import com.galnero.ui.view.SlidingDrawer;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.SpUtil;
import com.galnero.widget.FaceCheckGuideMarginPop;
import com.galnero.widget.TakeTicketPhonePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.base.net.LoadingDialog;
import com.selrivex.passenger.qrcode.qr.QrCodeActivity;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeBusLineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onActivityResult reloads the shift list only when a result arrives with this request code
     * and RESULT_OK; any other code or a cancelled result is ignored.
     */
    private static final int REQUEST_CODE_ETICKET = 2;
    /**
     * Static, so it outlives this instance and is readable from other classes. showData sets it
     * and onCreate clears it. commute_line_route, getCarSet, the drawer callbacks and the on-site
     * button all read it after showData has run.
     */
    public static GetLineTodayListBean.DataDTO validLineInfo; //当前选中的班次
    public static TextView tvLineCard;
    public static PopupWindow popTakeTicketPhone;
    public static TakeTicketPhonePop takeTicketPhonePop;
    /**
     * Set by showData to the shift id as a string; apiLineTime below holds the same shift's
     * startDate. onCreate resets both to empty.
     */
    public static String apiLineId = "";
    public static String apiLineTime = "";
    /**
     * When true, onResume rebuilds the socket and reloads the shift list. The ticket and QR
     * launchers set it to false, so the resume that follows only calls getCarSet and then sets it
     * back to true.
     */
    public static boolean needRefreshApi = true;
    /**
     * Full shift list from the last successful response; null until one arrives. The more-shifts
     * dialog and MessageCarEvent both depend on it being non-null.
     */
    private List<GetLineTodayListBean.DataDTO> validLineList;
    private LinearLayout tv_more_pay_line;
    /**
     * Index into validLineList of the shift on screen, or -1 before any shift is chosen. It is
     * passed to the dialog adapter as the highlighted row.
     */
    private int currentLineIndex = -1;
    /**
     * Becomes true on the first onResume that takes the full-refresh branch. Until then the
     * no-argument showData returns at once.
     */
    private boolean hasShow = false;
    /**
     * Route sites from commute_line_route in route order. Index 0 is the first site and the last
     * index is the terminal, which the drawer header shows when it is opened.
     */
    private List<CommuteLineRouteBean.DataDTO> dataList;
    /**
     * True when the loaded route has more than two sites, so there is at least one site between
     * the ends. showData resets it to false and the route response recomputes it.
     */
    public static boolean passSiteHas = false;
    private LinearLayout ll_start_select_bg, ll_end_select_bg, ll_endaddress_bg;
    private ImageView img_onsite, img_offsite, ivOnSite;

    private ImageView img_start_doll, img_end_doll;
    private SlidingDrawer slidingDrawer;
    private ImageView iv_switch;
    private View titleLayout, contentLayout, noTripLayout, noLoginLayout, loadingLayout, errorLayout;
    private FrameLayout fl_details_face;
    private ImageView details_face;

    private ListView siteListView;
    private SiteTakeBusAdapter siteListAdapter;
    private View siteContentLayout;
    private LinearLayout ll_temp;
    /**
     * True only when the shown shift is today and allows neither e-ticket nor QR checking;
     * showData recomputes it on every call.
     */
    public static boolean todayCanNotAppQr = false;



    private View tvTitleMore;
    private Button btnTicket, btnQrCode;
    private LoadingDialog loadingDialog;
    private SocketUtil socketUtil;
    private AnimationDrawable loadingAnim;
    private TextView tvBuyTicket, tvTemperature, tvDate, tvTime, tvOnSite, tvOnSiteTime, tvOffSite, tvOffSiteTime, errorTextView;
    /**
     * True when the first route site is the user's boarding site, and in that case the boarding
     * time is shown without the "预计 " prefix. commute_line_route recomputes it, but that runs
     * after showData has already read it. The drawer close handler reads the updated value.
     */
    private boolean startSiteIsShiftFirstSite = true; //起点站是否是发车站
    /**
     * Created on the thread that builds the fragment. It delays the first list request and the
     * dismissal of loadingDialog.
     */
    private Handler handler = new Handler();
    private OnAndOffSiteFragment onAndOffSiteFragment;
    private Dialog validListDialog;
    private TextView tv_no_take;
    private LinearLayout tv_on_off_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static fields outlive fragment instances, so the popup references, the selected
        // shift and the api id and time are cleared before a new instance uses them.
        super.onCreate(savedInstanceState);
        takeTicketPhonePop = null;
        popTakeTicketPhone = null;
        validLineInfo = null;
        apiLineId = "";
        apiLineTime = "";
        // Created once here and shown by showData before each route request; both callbacks of
        // commute_line_route dismiss it.
        loadingDialog = new LoadingDialog(getActivity(), "加载中..", R.mipmap.loading);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's own layout params from XML are not applied
        // here; the base class takes the returned view.
        View rootView = inflater.inflate(R.layout.fragment_main_map, null);
        img_onsite = rootView.findViewById(R.id.img_onsite);
        img_offsite = rootView.findViewById(R.id.img_offsite);
        ll_start_select_bg = rootView.findViewById(R.id.ll_start_select_bg);
        img_start_doll = rootView.findViewById(R.id.img_start_doll);
        img_end_doll = rootView.findViewById(R.id.img_end_doll);
        ll_end_select_bg = rootView.findViewById(R.id.ll_end_select_bg);
        contentLayout = rootView.findViewById(R.id.contentLayout);

        tvTemperature = (TextView) rootView.findViewById(R.id.tvTemperature);
        noTripLayout = rootView.findViewById(R.id.noTripLayout);
        tvBuyTicket = (TextView) rootView.findViewById(R.id.tvBuyTicket);
        tvBuyTicket.setOnClickListener(this);
        loadingLayout = rootView.findViewById(R.id.contentLoadingLayout);
        fl_details_face = (FrameLayout) rootView.findViewById(R.id.fl_details_face);
        details_face = (ImageView) rootView.findViewById(R.id.details_face);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        errorTextView = (TextView) rootView.findViewById(R.id.errorTextView);
        ImageView loadingImageView = (ImageView) loadingLayout.findViewById(R.id.loadingImageView);
        // The cast requires the ImageView's drawable to be an AnimationDrawable. The layout
        // switchers start and stop this animation.
        loadingAnim = (AnimationDrawable) loadingImageView.getDrawable();
        noLoginLayout = rootView.findViewById(R.id.noLoginLayout);
        tv_more_pay_line = rootView.findViewById(R.id.tv_more_pay_line);
        titleLayout = rootView.findViewById(R.id.titleLayout);

        siteContentLayout = rootView.findViewById(R.id.siteContentLayout);
        slidingDrawer = (SlidingDrawer) rootView.findViewById(R.id.slidingDrawer);
        siteListView = (ListView) rootView.findViewById(R.id.siteListView);

        // The child fragment is declared in the inflated layout and looked up by id. It is
        // dereferenced on the next line, so it must exist.
        onAndOffSiteFragment = (OnAndOffSiteFragment) getChildFragmentManager().findFragmentById(R.id.onAndOffSiteFragment);
        onAndOffSiteFragment.setTag("takebus");

        btnTicket = (Button) rootView.findViewById(R.id.btnTicket);
        btnQrCode = (Button) rootView.findViewById(R.id.btnQrCode);
        tv_no_take = (TextView) rootView.findViewById(R.id.tv_no_take);

        tvDate = rootView.findViewById(R.id.tvDate);
        tvTime = rootView.findViewById(R.id.tvTime);
        tvLineCard = rootView.findViewById(R.id.tvLineCard);
        tvOnSite = rootView.findViewById(R.id.tvOnSite);
        tvOnSiteTime = rootView.findViewById(R.id.tvOnSiteTime);
        tvOffSite = rootView.findViewById(R.id.tvOffSite);
        tvOffSiteTime = rootView.findViewById(R.id.tvOffSiteTime);
        tv_on_off_tip = rootView.findViewById(R.id.tv_on_off_tip);

        ll_endaddress_bg = rootView.findViewById(R.id.ll_endaddress_bg);

        ll_temp = rootView.findViewById(R.id.ll_temp);

        iv_switch = rootView.findViewById(R.id.iv_switch);
        tvTitleMore = rootView.findViewById(R.id.tvTitleMore);
        ivOnSite = rootView.findViewById(R.id.ivOnSite);

        // The adapter receives the content layout and the drawer so it can change them when the
        // site list changes; slidingDrawer.refreshLayout is called after each list refresh.
        siteListAdapter = new SiteTakeBusAdapter(getActivity(), siteContentLayout, slidingDrawer);
        siteListView.setAdapter(siteListAdapter);
        // Turns off the child fragment's own location updates on this screen.
        onAndOffSiteFragment.setUpdateLocation(false);
        noLoginLayout.findViewById(R.id.tvLogin).setOnClickListener(this);
        btnTicket.setOnClickListener(this);
        btnQrCode.setOnClickListener(this);
        tvTitleMore.setOnClickListener(this);
        errorLayout.findViewById(R.id.retryBtn).setOnClickListener(this);
        tv_more_pay_line.setOnClickListener(this);
        ivOnSite.setOnClickListener(this);
        rootView.findViewById(R.id.ivNoticeClose).setOnClickListener(this);

        // MessageCarEvent is a sticky subscriber, so registering here can deliver the last posted
        // SocketStatusBean at once. At that point validLineList is still null, so the handler
        // returns without acting.
        EventBus.getDefault().register(this);
        setSlidingDrawerListener();
        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks after the fragment is detached, and repeated clicks that FastClickUtils
        // reports as too fast, so each screen is started at most once per tap.
        if (!isAdded() || FastClickUtils.isFastClick()) return;
        if (v.getId() == R.id.retryBtn) {
            //重新加载
            showLoadingLayout();
            requestMyValidLineList();
        } else if (v.getId() == R.id.tvTitleMore) {
            CustomerServiceUtil.start(getActivity());
        } else if (v.getId() == R.id.tvLogin) {
            //登录
            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
            // The "notag" extra is read by LoginActivity.
            intentLogin.putExtra("notag", "notag");
            startActivity(intentLogin);
        } else if (v.getId() == R.id.btnTicket) {
            //查电子票
            UmengEventUp.objectUpEvent(getContext(), "E-ticket", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(getContext()));
            toETicketActivity();
        } else if (v.getId() == R.id.btnQrCode) {
            //查二维码
            UmengEventUp.objectUpEvent(getContext(), "QR_code", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(getContext()));
            toQrCodeActivity();
        } else if (v.getId() == R.id.tv_more_pay_line) {
            //更多班次
            if (null != validLineList) {
                showValidListDialog();
            }

        } else if (v.getId() == R.id.tvBuyTicket) {
            //立即购票
            ((MainActivity) getActivity()).showBuyTicket();
        } else if (v.getId() == R.id.ivOnSite) {
            // Centres the map on the user's boarding site. It searches the regular site list first
            // and the passed-site list only when there is no match there. If either list is null,
            // or the shift is not yet set, nothing moves.
            if (validLineInfo == null) return;
            ArrayList<OnAndOffSiteInfo> siteData = onAndOffSiteFragment.getSiteList();
            ArrayList<OnAndOffSiteInfo> passSiteData = onAndOffSiteFragment.getSitePassList();
            if (null != siteData && null != passSiteData) {
                boolean isNormal = false;
                for (OnAndOffSiteInfo info : siteData) {
                    if (info.id == validLineInfo.onSite.siteId) {
                        onAndOffSiteFragment.moveCameraToSite(info);
                        isNormal = true;
                        break;
                    }
                }
                // A match in the regular list ends the method, so the passed-site list cannot move
                // the camera a second time.
                if (isNormal) return;
                for (OnAndOffSiteInfo info : passSiteData) {
                    if (info.id == validLineInfo.onSite.siteId) {
                        onAndOffSiteFragment.moveCameraToSite(info);
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the false call in onPause to mark when the page is entered and left.
        UmengEventUp.pageAnalyse("乘车页面", true);
        if (needRefreshApi) {
            hasShow = true;
            // A logged-out user gets the login layout, and the top buttons and face-check entry
            // are hidden; no socket is opened.
            if (!UserInfo.hasLogin()) {
                setTopButton(false);
                showNoLoginLayout();
                fl_details_face.setVisibility(View.GONE);
            } else {
                // Any existing socket is closed before a new SocketUtil replaces it, so at most
                // one socket from this method stays open.
                if (socketUtil != null) {
                    socketUtil.onOffSocket();
                }
                socketUtil = new SocketUtil("takebus");
                socketUtil.initSocket();
                socketUtil.initOn(getActivity());
                // The loading layout is shown at once, while the list request is posted 100 ms
                // later on the handler.
                showLoadingLayout();
                if (handler != null) {
                    handler.postDelayed(() -> requestMyValidLineList(), 100);
                }
            }
        } else {
            // Light path after returning from the ticket or QR screen. The flag is restored so
            // later resumes reload fully, and only the car settings are refreshed for the shift
            // already in validLineInfo.
            needRefreshApi = true;
            getCarSet();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("乘车页面", false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The socket is closed before super.onDestroy, and the EventBus subscription is dropped
        // after it, so no sticky status event reaches a destroyed fragment.
        if (socketUtil != null) {
            socketUtil.onOffSocket();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ETICKET) {
            requestMyValidLineList();
        }
    }

    /**
     * Loads the user's valid shifts. The headers are three key/value pairs from
     * HttpContext.getHeader at indexes 0 to 2, with true giving the key and false the value. The
     * request is tagged with this fragment so OkGo can group it. A successful, non-empty response
     * leads to showData and from there to the route and car requests.
     */
    public void requestMyValidLineList() {
        // The old shift's markers are removed before the request, so they are gone even if the
        // request fails.
        if (null != onAndOffSiteFragment) onAndOffSiteFragment.removeAllDollMarker();
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.<GetLineTodayListBean>get(HttpAddress.URL_GET_MY_VALID_LINE_LIST).tag(this))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<GetLineTodayListBean>() {
                    @Override
                    public void onSuccess(Response<GetLineTodayListBean> response) {
                        // A missing body shows the error layout with a retry button and stops.
                        if (response.body() == null) {
                            showErrorLayout("乘车信息更新失败，请重试");
                            return;
                        }
                        // A missing data list or any code other than "0" is a failure. If
                        // GApp.newApiJudgeNoLogin accepts the code and message, the no-argument
                        // showData decides between the login layout and a reload. Otherwise the
                        // error text ends with the code, for example code "500" gives
                        // "乘车信息更新失败，请重试(500)".
                        if (response.body().data == null || !response.body().code.equals("0")) {
                            if (GApp.newApiJudgeNoLogin(response.body().code, response.body().message)) {
                                showData();
                                return;
                            }
                            // showContentLayout runs first, but showErrorLayout on the next line
                            // hides the content again, so the error layout is the one left
                            // visible.
                            showContentLayout();
                            showErrorLayout("乘车信息更新失败，请重试(" + response.body().code + ")");
                            return;
                        }
                        if (response.body().data != null && response.body().data.size() > 0) {
                            showContentLayout();
                            // getNextLineInfo returns an index into the list, or -1. With -1 the
                            // content layout stays visible, but showData is not called and nothing
                            // is filled in.
                            int position = Apputils.getNextLineInfo(response.body().data);
                            if (position != -1) {
                                currentLineIndex = position;
                                showData(response.body().data.get(currentLineIndex), response.body().data);
                            }
                        } else {
                            // An empty list shows the no-trip layout and hides the top buttons.
                            showNoDataLayout();
                            setTopButton(false);
                        }
                    }

                    @Override
                    public void onError(Response<GetLineTodayListBean> response) {
                        // A network failure shows the error layout with a retry button.
                        showErrorLayout("网络异常");
                    }
                });
    }

    /**
     * Loads the route for validLineInfo.lineCode and dismisses the loadingDialog that showData
     * opened. The dialog closes at once on error and 300 ms after success. On code "0" with data,
     * the map is cleared, the line and markers are drawn, the site list and drawer are refreshed,
     * and getCarSet is called. A code other than "0" only closes the dialog.
     */
    private void commute_line_route() {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.<CommuteLineRouteBean>get(HttpAddress.COMMUTE_LINE_ROUTE).tag(this))
                .params("code", validLineInfo.lineCode)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CommuteLineRouteBean>() {
                    @Override
                    public void onError(Response<CommuteLineRouteBean> response) {
                        super.onError(response);
                        // Dismissal is posted to the handler, so it runs on that handler's thread
                        // in any case.
                        handler.post(() -> {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Response<CommuteLineRouteBean> response) {
                        handler.postDelayed(() -> {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }, 300);
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                if (onAndOffSiteFragment != null) {
                                    try {
                                        // Exceptions from clearing the map are swallowed, so a
                                        // failed clear does not stop the new route from being
                                        // drawn.
                                        onAndOffSiteFragment.removeAllFromMap();
                                        onAndOffSiteFragment.removeSocketMarker();

                                    } catch (Exception ignored) {
                                    }
                                }
                                // Replaces the route that the drawer and getCarSet read.
                                dataList = response.body().data;
                                if (dataList.size() > 0) {
                                    // Compares the first route site with the user's boarding site.
                                    // For example, a route [A, B, C] with boarding site A gives
                                    // true, so the time has no "预计 " prefix, and a route of three
                                    // sites also sets passSiteHas.
                                    startSiteIsShiftFirstSite = dataList.get(0).siteId == validLineInfo.onSite.siteId;
                                    passSiteHas = dataList.size() > 2;
                                    // Boarding and alighting ids are given to the map fragment
                                    // before setPathData, so drawing the path can use them.
                                    onAndOffSiteFragment.setOnOffSiteId(validLineInfo.onSite.siteId, validLineInfo.offSite.siteId, true);
                                    //画线
                                    onAndOffSiteFragment.setPathData(dataList, false);
                                    onAndOffSiteFragment.setMyTag(validLineInfo.lineCode);
                                    // The whole route is framed first, and the doll markers are
                                    // then added for every site in dataList.
                                    onAndOffSiteFragment.showFullRouteView();
                                    onAndOffSiteFragment.addDollMarker(dataList);
                                    try {
                                        // The adapter gets the site subset that getCenterSiteData
                                        // builds from the route; any exception leaves the list
                                        // unchanged.
                                        siteListAdapter.refreshList(onAndOffSiteFragment.getCenterSiteData(dataList));
                                    } catch (Exception ignored) {
                                    }
                                    slidingDrawer.refreshLayout();
                                }

                                //发送socket
                                getCarSet();

                            } else {
                                // A code of "0" with null data shows the error layout with the
                                // code appended.
                                showErrorLayout("乘车信息更新失败，请重试(" + response.body().code + ")");
                            }
                        }

                    }
                });
    }

    /**
     * Loads the car configuration for the current shift. The URL ends in "<shiftId>/device", with
     * the same id and the shift's startDate also sent as parameters; for example, shift 123
     * requests ".../123/device" with id=123. A bad response or code is ignored, and a network
     * error only shows a toast.
     */
    public void getCarSet() {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.<CarSetBean>get(HttpAddress.CHARTER_CAR_VIDEO + validLineInfo.shiftId + "/device").tag(this))
                .params("id", validLineInfo.shiftId))
                .params("date", validLineInfo.startDate))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<CarSetBean>() {
                    @Override
                    public void onSuccess(Response<CarSetBean> response) {
                        // A null response or body, or any code other than "0", leaves the map
                        // fragment's flags unchanged.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            return;
                        }
                        if (response.body().data != null) {
                            // GPS and camera flags, the running state, the all-config-loaded mark
                            // and the car plate go to the map fragment. The isHasGps check below
                            // reads the GPS flag.
                            onAndOffSiteFragment.setCanGps(response.body().data.hasGps, response.body().data.hasCamera);
                            onAndOffSiteFragment.setIsRunning(response.body().data.tripIsRunning);
                            // 车辆配置信息拉取完毕
                            onAndOffSiteFragment.setAllConfigOk(true);
                            onAndOffSiteFragment.setCarInfo(response.body().data.carNo, response.body().data.plateColor);

                        } else {
                            // No configuration data means no GPS, no camera, not running and
                            // config not complete, so the car marker and socket emit below are
                            // skipped.
                            onAndOffSiteFragment.setCanGps(false, false);
                            onAndOffSiteFragment.setIsRunning(false);
                            onAndOffSiteFragment.setAllConfigOk(false);
                        }
                        // The car marker is added only when dataList holds at least one site. The
                        // car marker starts at the first route site until socket positions arrive.
                        if (onAndOffSiteFragment.isHasGps()) {
                            if (dataList != null && !dataList.isEmpty()) {
                                onAndOffSiteFragment.addCarMarker(dataList.get(0).lat, dataList.get(0).lng);
                            }
                            // The car number is sent on the socket only when it is non-empty; a
                            // shift still being scheduled has no carNo.
                            if (!TextUtils.isEmpty(validLineInfo.carNo)) {
                                socketUtil.SocketEmit(validLineInfo.carNo);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CarSetBean> response) {
                        ToastUtils.show("网络异常");
                    }
                });
    }


    /**
     * Makes dataDTO the current shift and fills the header: stations, times, date label, ticket
     * buttons, temperature, plate and face-check entry. It then shows the loading dialog and
     * requests the route. The statics set here are read by other screens through apiLineId and
     * apiLineTime.
     */
    public void showData(GetLineTodayListBean.DataDTO dataDTO, List<GetLineTodayListBean.DataDTO> list) {
        validLineInfo = dataDTO;
        validLineList = list;
        siteListAdapter.setOnOffSiteId(dataDTO.onSite.siteId, validLineInfo.offSite.siteId);
        apiLineId = String.valueOf(validLineInfo.shiftId);
        apiLineTime = validLineInfo.startDate;
        setTopButton(true);
        // setTopButton(true) just made the more-shifts entry visible, and this hides it again
        // unless there are at least two shifts to choose from.
        tv_more_pay_line.setVisibility(validLineList == null || validLineList.size() <= 1 ? View.GONE : View.VISIBLE);
        tvOnSite.setText(dataDTO.onSite.siteName);
        tvOffSite.setText(dataDTO.offSite.siteName);
        // substring(0, 5) takes the first five characters of startTime, so a value like "07:30:00"
        // shows as "07:30". A shorter string throws.
        tvOnSiteTime.setText((startSiteIsShiftFirstSite ? "" : "预计 ") + dataDTO.startTime.substring(0, 5));
        // The arrival time comes from the departure "HH:mm" plus takeTime through
        // Apputils.getCalEndTime.
        tvOffSiteTime.setText("预计 " + Apputils.getCalEndTime(dataDTO.startTime.substring(0, 5), dataDTO.takeTime));


        tv_no_take.setVisibility(View.GONE);
        // Day difference between the server's current time and the shift date. From the branches
        // below, 0 means today, a positive value a past shift and a negative value a future shift;
        // for example, tomorrow gives -1 and the label " (明天)".
        int carTakeDays = TimeUtil.howManyDays(new Date(TimeUtil.getServerTime()), Apputils.formatTimeToDate(dataDTO.startDate));
        // Splits startDate on "-" and uses parts 1 and 2 as month and day, so a "yyyy-MM-dd" value
        // with month "05" and day "09" gives "05月09日". It needs at least three parts.
        String moonDay = dataDTO.startDate.split("-")[1] + "月" + dataDTO.startDate.split("-")[2] + "日";
        boolean needHideButton = false;
        if (carTakeDays == 0) {
            // 今日
            moonDay += " (今天)";
            btnTicket.setEnabled(true);
            btnTicket.setText("电子票验票");
            btnQrCode.setEnabled(true);
            btnQrCode.setText("二维码验票");
        } else if (carTakeDays > 0) {
            // 几天前
            moonDay += "(" + carTakeDays + "天前)";
            btnTicket.setEnabled(false);
            btnTicket.setText("电子票已过期");
            btnQrCode.setEnabled(false);
            btnQrCode.setText("二维码已过期");
        } else if (carTakeDays < 0) {
            // 几天后
            moonDay += carTakeDays == -1 ? " (明天)" : " (" + Math.abs(carTakeDays) + "天后)";
            btnTicket.setEnabled(false);
            btnTicket.setText("请当天查看电子票");
            // Future shifts set needHideButton, because the capability checks below can make the
            // buttons visible again.
            needHideButton = true;
            btnQrCode.setEnabled(false);
            btnQrCode.setText("请当天查看二维码");
            btnTicket.setVisibility(View.GONE);
            btnQrCode.setVisibility(View.GONE);
            tv_no_take.setVisibility(View.VISIBLE);
        }


        tvDate.setText(moonDay);
        tvDate.setVisibility(View.VISIBLE);
        // These capability checks override whatever visibility the date branch set, which is why
        // the future-shift hiding is applied again further down.
        btnTicket.setVisibility(dataDTO.canAppCheck ? View.VISIBLE : View.GONE);
        btnQrCode.setVisibility(dataDTO.canQrcodeCheck ? View.VISIBLE : View.GONE);

        // Only a shift labelled today with neither e-ticket nor QR checking sets todayCanNotAppQr.
        // In that case the on/off tip is hidden and the end-address block gets a background with
        // rounded bottom corners.
        if (tvDate.getVisibility() == View.VISIBLE && tvDate.getText().toString().contains("今天") && !dataDTO.canAppCheck && !dataDTO.canQrcodeCheck) {
            todayCanNotAppQr = true;
            tv_on_off_tip.setVisibility(View.GONE);
            ll_endaddress_bg.setBackground(getResources().getDrawable(R.drawable.shape_10_bottom_conrner_ffffff));
        } else {
            todayCanNotAppQr = false;
            tv_on_off_tip.setVisibility(View.VISIBLE);
            ll_endaddress_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));
        }

        String notakeBuyToast = "";
        // The hint names the checks the shift allows: both, e-ticket only, QR only, or face check
        // when neither is allowed.
        if (dataDTO.canAppCheck) {
            notakeBuyToast = dataDTO.canQrcodeCheck ? "请在乘车当天查看电子票/二维码" : "请在乘车当天查看电子票";
        } else {
            if (dataDTO.canQrcodeCheck) {
                notakeBuyToast = "请在乘车当天查看二维码";
            } else {
                notakeBuyToast = "请在乘车当天使用人脸核票";
            }
        }
        tv_no_take.setText(notakeBuyToast);

        // Hides both buttons again for a future shift and shows the hint, after the capability
        // checks above may have shown them.
        if (needHideButton) {
            tv_no_take.setVisibility(View.VISIBLE);
            btnTicket.setVisibility(View.GONE);
            btnQrCode.setVisibility(View.GONE);
        }

        tvTime.setText(dataDTO.startTime.substring(0, 5));
        // The driver temperature is shown only when it is non-empty, not "未知", and the stored
        // "temperatureShow" setting equals 1.
        if (dataDTO.driverTemperature != null && !"".equals(dataDTO.driverTemperature) && !"未知".equals(dataDTO.driverTemperature)) {
            if (SpUtil.getInstance().getInt("temperatureShow") == 1) {
                ll_temp.setVisibility(View.VISIBLE);
                tvTemperature.setText(dataDTO.driverTemperature + "°C");
            } else {
                ll_temp.setVisibility(View.GONE);
            }
        } else {
            ll_temp.setVisibility(View.GONE);
        }
        tvLineCard.setVisibility(View.VISIBLE);

        // When the shift has no car number yet, "正在排班" is shown instead.
        tvLineCard.setText(!TextUtils.isEmpty(validLineInfo.carNo) ? validLineInfo.carNo : "正在排班");


        // Cleared until the new route response sets it from the number of sites.
        passSiteHas = false;

        fl_details_face.setVisibility(dataDTO.canFaceCheck ? View.VISIBLE : View.GONE);
        // The guide popup is positioned from details_face's on-screen location, 53 dp to the left
        // and 7 dp up. Posting to the view lets layout finish first, so the location is current.
        fl_details_face.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                fl_details_face.post(() -> {
                    int[] location = new int[2];
                    details_face.getLocationOnScreen(location);
                    FaceCheckGuideMarginPop faceCheckGuideMarginPop = new FaceCheckGuideMarginPop(getContext());
                    faceCheckGuideMarginPop.showPop(location[0] - DensityUtils.dip2px(getContext(), 53), location[1] - DensityUtils.dip2px(getContext(), 7));
                });
            }
        });
        // The dialog stays up until commute_line_route's callback dismisses it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        commute_line_route();
    }

    /**
     * Shows every valid shift in a dialog that is 24 dp narrower than the screen, with the current
     * shift highlighted. Choosing a row resets the socket and map, then shows that shift. With
     * five or more shifts the list is fixed at 370 dp and the show-more label appears; otherwise
     * it wraps its content.
     */
    private void showValidListDialog() {
        if (getActivity() == null) return;
        validListDialog = new Dialog(getActivity(), R.style.customDialog);
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.dialog_valid_list, null);
        TextView tvShowMore = view.findViewById(R.id.tv_show_more);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(Apputils.getVaildSchedualTitle(validLineList));
        ListView listView = view.findViewById(R.id.listView);
        MyBusValidListAdapter adapter = new MyBusValidListAdapter(getActivity(), validLineList);
        tvShowMore.setVisibility(validLineList.size() >= 5 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // For example, four shifts give a wrap-content list with the label hidden, and six shifts
        // give a 370 dp scrolling list with the label shown.
        layoutParams.height = validLineList.size() >= 5 ? DensityUtil.dip2px(370) : LinearLayout.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParams);
        adapter.setSelectedPosition(currentLineIndex);
        listView.setAdapter(adapter);
        validListDialog.setContentView(view);
        view.findViewById(R.id.llClose).setOnClickListener(v -> {
            if (validListDialog != null && validListDialog.isShowing()) {
                validListDialog.dismiss();
            }
        });
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (null != onAndOffSiteFragment) onAndOffSiteFragment.removeAllDollMarker();
            validListDialog.dismiss();
            // Header rows are subtracted so the index matches validLineList; with no headers, row
            // 2 selects element 2.
            currentLineIndex = position - listView.getHeaderViewsCount();
            GetLineTodayListBean.DataDTO dataBean = validLineList.get(currentLineIndex);
            // The list must already have had a shift shown, and the dialog opens only after a
            // successful load.
            if (validLineInfo == null) {
                return;
            }
            // The socket is closed and reopened, and the car marker removed, so positions from the
            // previous shift's car stop updating the map before the new shift is shown.
            socketUtil.onOffSocket();
            if (onAndOffSiteFragment != null) {
                onAndOffSiteFragment.removeSocketMarker();
            }
            socketUtil.initSocket();
            socketUtil.initOn(getActivity());
            onAndOffSiteFragment.removeAllFromMap();
            showData(dataBean, validLineList);
        });
        // The adapter is refilled each time the dialog is shown.
        validListDialog.setOnShowListener(dialog -> adapter.refreshList(validLineList));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The width is the screen width in pixels minus 24 dp, with the height wrapping the
        // content.
        validListDialog.getWindow().setLayout(screenWidth - DensityUtil.dip2px(24), ViewGroup.LayoutParams.WRAP_CONTENT);
        validListDialog.show();
    }

    /**
     * Opens e-ticket checking for the current shift with its line code, order number and shift id.
     * Without a connection it only shows a toast, and without a selected shift it does nothing.
     */
    public void toETicketActivity() {
        if (!NetUtils.isConnected(requireActivity())) {
            ToastUtils.show("请保持网络连接通畅");
            return;
        }
        if (validLineInfo == null) {
            return;
        }
        // Cleared so the resume after returning keeps the current shift and only refreshes car
        // settings.
        needRefreshApi = false;
        NetTicketsCheckActivity.jumpNetTicketsCheckActivity(getActivity(), validLineInfo.lineCode,
                validLineInfo.orderNumber, validLineInfo.shiftId);
    }

    /**
     * Opens the QR screen after the same connection check. It does not read the selected shift,
     * and it sets the same light-resume flag.
     */
    public void toQrCodeActivity() {
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtils.show("请保持网络连接通畅");
            return;
        }
        needRefreshApi = false;
        startActivity(new Intent(getActivity(), QrCodeActivity.class));
    }

    /**
     * Re-checks login and reloads. It does nothing until the first onResume has set hasShow. A
     * logged-in user gets a new SocketUtil and a list reload; refreshLayout closes the current
     * socket before calling this.
     */
    public void showData() {
        if (!hasShow) return;
        if (!UserInfo.hasLogin()) {
            setTopButton(false);
            showNoLoginLayout();
            fl_details_face.setVisibility(View.GONE);
        } else {
            socketUtil = new SocketUtil("takebus");
            socketUtil.initSocket();
            socketUtil.initOn(getActivity());
            showLoadingLayout();
            requestMyValidLineList();
        }
    }

    /**
     * Closes the socket before showData replaces it with a new one.
     */
    public void refreshLayout() {
        if (socketUtil != null) {
            socketUtil.onOffSocket();
        }
        showData();
    }

    /**
     * Shows only the login prompt; the other four state layouts are hidden.
     */
    public void showNoLoginLayout() {
        noLoginLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The message goes into the error text and the loading animation is stopped. The retry button
     * in this layout calls requestMyValidLineList.
     */
    public void showErrorLayout(String msg) {
        errorTextView.setText(msg);
        errorLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        loadingAnim.stop();

    }

    /**
     * Shows the no-trip layout, whose buy-ticket link goes to MainActivity.showBuyTicket.
     */
    public void showNoDataLayout() {
        noTripLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingAnim.stop();
    }

    public void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Starting the animation is posted so it runs after the now visible layout is attached and
        // drawn.
        loadingLayout.post(() -> loadingAnim.start());
    }

    /**
     * Shows the shift content and stops the loading animation.
     */
    public void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        noTripLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingAnim.stop();
    }

    /**
     * Shows or hides the customer-service entry and the more-shifts entry together; showData then
     * narrows the more-shifts entry by list size.
     */
    public void setTopButton(boolean go) {
        if (go) {
            tvTitleMore.setVisibility(View.VISIBLE);
            tv_more_pay_line.setVisibility(View.VISIBLE);
        } else {
            tvTitleMore.setVisibility(View.GONE);
            tv_more_pay_line.setVisibility(View.GONE);
        }

    }

    /**
     * The drawer's left and right actions follow the visible buttons. When both are visible, left
     * opens the e-ticket and right opens the QR code. When only one is visible, both sides open
     * that one, and when neither is visible nothing happens.
     */
    private void setSlidingDrawerListener() {
        slidingDrawer.setEndAddressClickListener(new SlidingDrawer.EndAddressClickListener() {
            @Override
            public void clickEndAddress() {
            }

            @Override
            public void clickLeft() {
                if (btnTicket.getVisibility() == View.VISIBLE && btnQrCode.getVisibility() == View.VISIBLE) {
                    toETicketActivity();
                } else if (btnTicket.getVisibility() == View.VISIBLE && btnQrCode.getVisibility() == View.GONE) {
                    toETicketActivity();
                } else if (btnTicket.getVisibility() == View.GONE && btnQrCode.getVisibility() == View.VISIBLE) {
                    toQrCodeActivity();
                }
            }

            @Override
            public void clickRight() {
                if (btnTicket.getVisibility() == View.VISIBLE && btnQrCode.getVisibility() == View.VISIBLE) {
                    toQrCodeActivity();
                } else if (btnTicket.getVisibility() == View.VISIBLE && btnQrCode.getVisibility() == View.GONE) {
                    toETicketActivity();
                } else if (btnTicket.getVisibility() == View.GONE && btnQrCode.getVisibility() == View.VISIBLE) {
                    toQrCodeActivity();
                }
            }
        });

        // Opening and closing the drawer both go through slidingDrawerIsOpen, which switches the
        // header between the whole route and the user's own stops.
        slidingDrawer.setOnDrawerCloseListener(() -> slidingDrawerIsOpen(false));

        slidingDrawer.setOnDrawerOpenListener(() -> slidingDrawerIsOpen(true));
    }

    /**
     * Map gestures are re-enabled and the arrow icon switched in both states. Opening shows the
     * route's first and last sites, with the departure time of the shift and the last site's time,
     * and marks them if they are the user's stops. Closing restores the user's boarding and
     * alighting stations and times.
     */
    private void slidingDrawerIsOpen(boolean open) {
        onAndOffSiteFragment.setGesturesEnabled(true);
        iv_switch.setImageResource(open ? R.mipmap.icon_sliding_drawer_up : R.mipmap.icon_sliding_drawer_btn);
        // Before the route has loaded only the icon changes, and opening also stops when the
        // adapter holds no sites.
        if (siteListAdapter == null || dataList == null) return;
        if (open) {
            if (siteListAdapter.getCount() == 0) return;
            tvOnSite.setText(dataList.get(0).siteName);
            tvOffSite.setText(dataList.get(dataList.size() - 1).siteName);

            tvOnSiteTime.setText(validLineInfo.shiftStartTime.substring(0, 5));
            tvOffSiteTime.setText("预计 " + dataList.get(dataList.size() - 1).siteTime);

            // True when the route's first site is the user's boarding site. That end then gets the
            // boarding icon and a highlighted background; otherwise it gets the plain site icon.
            boolean isStartPoint = dataList.get(0).siteId == siteListAdapter.getOnSiteId();
            img_onsite.setVisibility(isStartPoint ? View.VISIBLE : View.GONE);

            ll_start_select_bg.setBackground(getResources().getDrawable(isStartPoint ? R.drawable.shape_5_corner_dbffe4 : R.drawable.white_bg_no_corner));

            img_start_doll.setImageResource(isStartPoint ? R.mipmap.incar : R.mipmap.tjd);

            boolean isEndPoint = dataList.get(dataList.size() - 1).siteId == siteListAdapter.getOffSiteId();
            // INVISIBLE rather than GONE keeps the end marker's space in the row; the closed state
            // also uses INVISIBLE.
            img_offsite.setVisibility(isEndPoint ? View.VISIBLE : View.INVISIBLE);
            ll_end_select_bg.setBackground(getResources().getDrawable(isEndPoint ? R.mipmap.img_fen_alpha_bg : R.drawable.white_bg_no_corner));

            img_end_doll.setImageResource(isEndPoint ? R.mipmap.outcar : R.mipmap.tjd);
        } else {
            tvOnSite.setText(validLineInfo.onSite.siteName);
            tvOffSite.setText(validLineInfo.offSite.siteName);
            tvOnSiteTime.setText((startSiteIsShiftFirstSite ? "" : "预计 ") + validLineInfo.startTime.substring(0, 5));
            tvOffSiteTime.setText("预计 " + Apputils.getCalEndTime(validLineInfo.startTime.substring(0, 5), validLineInfo.takeTime));

            ll_start_select_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));

            ll_end_select_bg.setBackground(getResources().getDrawable(R.drawable.white_bg_no_corner));

            img_onsite.setVisibility(View.GONE);

            img_offsite.setVisibility(View.INVISIBLE);

            img_start_doll.setImageResource(R.mipmap.incar);
            img_end_doll.setImageResource(R.mipmap.outcar);
        }
    }


    /**
     * Handles sticky socket status events on the main thread for any shift in validLineList.
     * Status "2" marks the trip as running on the map. Status "3" closes the socket and calls
     * onResume directly: with needRefreshApi true that reopens the socket and reloads the list,
     * and otherwise it only refreshes car settings.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MessageCarEvent(SocketStatusBean event) {
        // 粘性事件可能在班次列表加载前送达
        if (validLineList == null) return;
        boolean isHaveShiftId = false;
        // The loop does not stop at the first match, but a single matching shift id is enough to
        // act on the event.
        for (int i = 0; i < validLineList.size(); i++) {
            if (String.valueOf(validLineList.get(i).shiftId).equals(event.getShiftId())) {
                isHaveShiftId = true;
            }
        }
        if (isHaveShiftId) {
            // A null or empty status is ignored, and status values other than "2" and "3" have no
            // effect.
            if (event.getStatus() != null && !event.getStatus().equals("")) {
                if (event.getStatus().equals("2")) {
                    onAndOffSiteFragment.setIsRunning(true);
                } else if (event.getStatus().equals("3")) {
                    socketUtil.onOffSocket();
                    onResume();
                }
            }
        }
    }
}
