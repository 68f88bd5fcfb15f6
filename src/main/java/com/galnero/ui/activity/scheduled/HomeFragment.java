/*
 * Runs the home screen: a pull-to-refresh, paged list of routes, plus header controls for the city
 * picker, QR scanning and notifications, and icons and images configured by the server. initView
 * binds the views, registers with EventBus, then calls initClick and initRefresh to wire
 * listeners. initData fetches the unread count and the first page only when logged in, and always
 * fetches the home configuration. Three OkGo requests (getNotifyInfo, requestLineRecommend,
 * getNetAddress) update views in their callbacks, and showTypeLayout switches between the list,
 * empty, error and login panels. Results from the city picker and the scanner return through
 * onActivityResult, keyed by request code.
 */
package com.galnero.ui.activity.scheduled;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.activity.CaptureActivity;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.CommonSetBean;
import com.galnero.entity.HomeFunction;
import com.galnero.entity.HomeOrderListBean;
import com.galnero.entity.NetAddressBean;
import com.galnero.entity.NotifyBean;
import com.galnero.entity.NotifyRefreshBean;
import com.galnero.entity.SortCityInfo;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.notify.NotifyActivity;
import com.galnero.ui.activity.other.CityActivity;
import com.galnero.ui.activity.other.WebAwardActivity;
import com.galnero.ui.activity.other.WebNetH5Activity;
import com.galnero.ui.adapter.HomeIconAdapter;
import com.galnero.ui.adapter.OnOffWorkInnerAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.FaceCheckGuidePop;
import com.galnero.widget.floaticon.FloatIconView;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.activity.AddCompanyActivity;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.JoinQrBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId, SetTextI18n")
public class HomeFragment extends BaseFragment implements OnOffWorkInnerAdapter.ItemClickCallback {

    private TextView tv_city;
    private LinearLayout ll_select_address;
    private ImageView img_zxing;
    private RelativeLayout rl_notify;
    private TextView tv_notify_num;
    private FloatIconView float_view;

    private TextView tvLogin;

    private LinearLayout noLoginLayout;

    /**
     * Holds the window returned by the last showPop call in clickFaceCheck. It is static, so every
     * instance of this fragment shares it.
     */
    public static PopupWindow popFaceCheckGuide;
    /**
     * The server value from getNetAddress overwrites this default whenever the response has a
     * common section.
     */
    public static String MINV1ORDERNUMBER = "1512046052261347329";
    /**
     * cityShow and cityCode are replaced together from the SortCityInfo returned by the city
     * picker. Being static, they outlive this fragment instance.
     */
    public static String cityShow = "南京市";
    public static String cityCode = "025";
    /**
     * Passed to CityActivity and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_CITY = 0x161;

    /**
     * Used only to delay the retry request. onDestroy sets it to null, which is why the retry
     * click checks it first.
     */
    private Handler handler = new Handler();

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    public static final int JUMP_ZXING_CODE = 0x23;

    //分页参数
    private int page_index = 1;
    /**
     * Each page asks for 10 rows. page_index starts at 1, is reset to 1 by every non-load-more
     * request, and is incremented before each load-more request.
     */
    private int page_size = 10;
    private SmartRefreshLayout oan_refresh;

    /**
     * Chooses the endpoint in requestLineRecommend: "1" selects LINE_FOLLOW and any other value
     * selects OFTEN_BUY. It also sets the empty-state text and the flag passed to the adapter.
     */
    private String type = "0"; // 0:常坐班次 1:收藏班次
    public static FaceCheckGuidePop faceCheckGuidePop;
    /**
     * Created lazily on the first successful list response and reused after that, so later pages
     * go into the same adapter.
     */
    private OnOffWorkInnerAdapter onOffWorkInnerAdapter;

    private ImageView img_net, img_home_bg;
    private LinearLayout ll_indicator;

    private RecyclerView rv_icon;
    /**
     * A TextView used as the scroll indicator under the icon row. initGroupIcon moves it by
     * changing its margin.
     */
    private TextView rv_department_line;

    private RecyclerView re_data;

    private View noDataLayout;
    private TextView noDataTextView;

    private View errorLayout;
    private ImageView ivIcon;
    private TextView errorTextView;
    private TextView retryBtn;
    private NestedScrollView scrollview;

    /**
     * Inflates with a null parent, so the root's layout params come from the fragment container
     * rather than the XML root.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        StatusBarUtils.setImmersionStateMode(getActivity());
        StatusBarUtil.setDarkMode(getActivity());
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.fragment_home, null);
        // Pairs with the unregister in onDestroy. Events are received for the whole fragment
        // lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
        ll_select_address = view.findViewById(R.id.ll_select_address);
        tv_city = view.findViewById(R.id.tv_city);
        rl_notify = view.findViewById(R.id.rl_notify);
        tv_notify_num = view.findViewById(R.id.tv_notify_num);
        img_zxing = view.findViewById(R.id.img_zxing);
        img_net = view.findViewById(R.id.img_net);// 网约车流程下单节点入口
        ll_indicator = view.findViewById(R.id.ll_indicator);
        img_home_bg = view.findViewById(R.id.img_home_bg);
        tvLogin = view.findViewById(R.id.tvLogin);
        re_data = view.findViewById(R.id.re_data);
        float_view = view.findViewById(R.id.float_view);
        // Vertical list for route rows. Its adapter is attached only after the first successful
        // response.
        re_data.setLayoutManager(new LinearLayoutManager(getContext()));

        oan_refresh = view.findViewById(R.id.oan_refresh);
        noLoginLayout = view.findViewById(R.id.noLoginLayout);

        // 首页功能图标
        rv_icon = view.findViewById(R.id.rv_icon);
        // Horizontal icon row. Scrolling it drives the indicator bar set up in initGroupIcon.
        rv_icon.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_department_line = view.findViewById(R.id.rv_department_line);

        noDataLayout = view.findViewById(R.id.noDataLayout);
        scrollview = view.findViewById(R.id.scrollview);
        errorLayout = view.findViewById(R.id.errorLayout);
        ivIcon = view.findViewById(R.id.ivIcon);
        errorTextView = view.findViewById(R.id.errorTextView);
        noDataTextView = view.findViewById(R.id.noDataTextView);
        // The text is chosen once, at inflation, from the route kind held in type.
        noDataTextView.setText(type.equals("0") ? "您还没有常坐班次呢，快去购票体验吧~" : "您还没有收藏班次呢，快去收藏体验吧~");
        retryBtn = view.findViewById(R.id.retryBtn);

        // Must run after every findViewById above, because both methods call setters on these
        // fields.
        initClick();
        initRefresh();
        return view;
    }

    /**
     * When logged out, only the configuration request runs. The login panel is shown by
     * refreshLayout(false), not here.
     */
    @Override
    protected void initData() {
        if (UserInfo.hasLogin()) {
            getNotifyInfo();
            requestLineRecommend(false);
        }

        getNetAddress();
    }

    private void initClick() {
        ll_select_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Started against the host activity with REQUEST_CODE_SELECT_CITY. The fragment's
                // onActivityResult handles that code.
                CityActivity.startThisActivityForResult(getActivity(), REQUEST_CODE_SELECT_CITY);
            }
        });
        img_zxing.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Scanning needs a logged-in user, so a guest is sent to the login screen instead
                // of the permission request.
                if (!UserInfo.hasLogin()) { // 未登录需要登录
                    toLogin();
                    return;
                }
                checkZxingOpenPermiss(); // 扫码
            }
        });
        rl_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Same login gate as scanning, before opening the notification list.
                if (!UserInfo.hasLogin()) { // 未登录需要登录
                    toLogin();
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), NotifyActivity.class));
            }
        });

        retryBtn.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Waits 500 ms, then reloads the first page. After onDestroy the handler is null,
                // so nothing is posted.
                if (null != handler) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLineRecommend(false);
                        }
                    }, 500);
                }
            }
        });

        tvLogin.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Uses the same "notag" extra as toLogin, so this button and the gated actions
                // open login the same way.
                intent.putExtra("notag", "notag");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // EventBus is unregistered before super.onDestroy, so no event reaches the fragment during
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removing all callbacks cancels a retry still pending from the 500 ms delay, so
        // requestLineRecommend cannot run after destruction.
        if (handler != null) {
            //清除消息队列中的消息
            handler.removeCallbacksAndMessages(null);
            //把handler置为null，释放handler对象内存
            handler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled picker or scanner leaves the city and
        // screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case JUMP_ZXING_CODE:
                    Bundle bundle = data.getExtras();
                    String resulltZxing = bundle.getString("qr_scan_result");
                    Log.e("测试二维码: ", "resulltZxing=" + resulltZxing);
                    // The scan text is dispatched by substring checks in order: "dcard", then
                    // "activities.html", then text containing all of "id", "sign" and "name". The
                    // first match wins, so text containing both "dcard" and "activities.html" goes
                    // to bindDistributor.
                    if (resulltZxing != null && !resulltZxing.equals("")) {
                        if (resulltZxing.contains("dcard")) { // 绑定分销商名片 {"userId":"xxx","type":"dcard"}
                            bindDistributor(resulltZxing);
                        } else if (resulltZxing.contains("activities.html")) { // 活动扫码
                            // The scanned text is passed unchanged as the page address, with fixed
                            // values for the remaining arguments.
                            WebAwardActivity.toWebActivity(
                                    getActivity(),
                                    resulltZxing,
                                    "2",
                                    "",
                                    "",
                                    ""
                            );
                        } else if (resulltZxing.contains("id") && resulltZxing.contains("sign") && resulltZxing.contains("name"))  { // 企业 {"id":"企业id","name":"企业名称","timesTamp":"时间戳","sign": "签名"}
                            JoinQrBean qrBean = null;
                            // Gson's syntax errors extend JsonParseException. Malformed JSON
                            // therefore leaves qrBean null and leads to the invalid-code dialog
                            // below.
                            try {
                                qrBean = new Gson().fromJson(resulltZxing, JoinQrBean.class);
                            } catch (JsonParseException e) {
                                qrBean = null;
                            }
                            if (qrBean != null) {
                                String mId = qrBean.getId();
                                String mName = qrBean.getName();
                                String mTimesTamp = qrBean.getTimestamp();
                                String mSign = qrBean.getSign();

                                // The four fields are checked in order. The first empty one shows
                                // its own toast and returns, so AddCompanyActivity starts only
                                // when all four are present.
                                if (StringUtil.isEmptyString(mId)) {
                                    ToastWarning.newInstance().show("企业Id为空");
                                    return;
                                }
                                if (StringUtil.isEmptyString(mName)) {
                                    ToastWarning.newInstance().show("企业名称为空");
                                    return;
                                }
                                if (StringUtil.isEmptyString(mTimesTamp)) {
                                    ToastWarning.newInstance().show("时间戳为空");
                                    return;
                                }
                                if (StringUtil.isEmptyString(mSign)) {
                                    ToastWarning.newInstance().show("签名为空");
                                    return;
                                }
                                AddCompanyActivity.start(getActivity(), mId, mName, mTimesTamp, mSign);
                            } else {
                                TipDialog.show("请扫描有效二维码", WaitDialog.TYPE.ERROR);
                            }
                        } else { // 非本平台二维码
                            // Any non-empty text that matches none of the three patterns gets the
                            // same invalid-code dialog as empty text.
                            TipDialog.show("请扫描有效二维码", WaitDialog.TYPE.ERROR);
                        }
                    } else { // 非本平台二维码
                        TipDialog.show("请扫描有效二维码", WaitDialog.TYPE.ERROR);
                    }
                    break;
                case REQUEST_CODE_SELECT_CITY:
                    // If the extra is missing, both static city fields and the label keep their
                    // current values.
                    SortCityInfo cityInfo = (SortCityInfo) data.getSerializableExtra("cityInfo");
                    if (cityInfo != null) {
                        cityShow = cityInfo.cityNameCn;
                        cityCode = cityInfo.cityCode;
                        tv_city.setText(cityShow);
                    }
                    break;
            }
        }
    }

    // 消息刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotifyRefreshEvent(NotifyRefreshBean bean) {
        // Delivered on the main thread, so getNotifyInfo's view update starts there. A null event,
        // or one with needRefresh false, is ignored.
        if (bean != null) {
            if (bean.needRefresh) {
                getNotifyInfo();
            }
        }
    }

    /**
     * With false, hides the badge and the list and shows only the login panel inside the scroll
     * view. With true, reruns all three requests, like initData for a logged-in user.
     */
    public void refreshLayout(boolean isLogin) {
        if (!isLogin) {
            tv_notify_num.setVisibility(View.GONE);
            oan_refresh.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            getNetAddress();
            getNotifyInfo();
            requestLineRecommend(false);
        }
    }

    private void toLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("notag", "notag");
        startActivity(intent);
    }


    private void checkZxingOpenPermiss() {
        // On API 23 and up, this branch starts no scanner. It requests permissionManifestCamera,
        // which is not declared in this class, under request code 19, and shows a rationale for
        // camera and storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            final String[] permissions = permissionManifestCamera;
            ActivityCompat.requestPermissions(getActivity(), permissions, 19);
            Apputils.permissApplyToast((AppCompatActivity) getActivity(), "扫一扫功能需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // Below API 23, permissions are granted at install time, so the scanner opens
            // directly.
            jumpToZxing();
        }
    }

    public void jumpToZxing() {
        // Started from the fragment, so its result comes back to this fragment's onActivityResult
        // under JUMP_ZXING_CODE.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), JUMP_ZXING_CODE);
    }

    private void initRefresh() {
        /*
         * SmartRefreshLayout.setRefreshHeader ： 设置自定义下拉刷新的布局。
         * SmartRefreshLayout.setRefreshFooter ： 设置自定义上拉加载的布局。
         */
        oan_refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        oan_refresh.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more increments the page before requesting, while refresh lets requestLineRecommend
        // reset it. For example, after page 1, a swipe up sends pageNum 2 and a pull down sends
        // pageNum 1.
        oan_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                page_index ++;
                requestLineRecommend(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                requestLineRecommend(false);
            }
        });
    }

    /**
     * Finishes both the refresh and the load-more animations, because the callbacks do not track
     * which gesture started the request.
     */
    private void stopRefresh() {
        if (null != oan_refresh) {
            oan_refresh.finishRefresh();
            oan_refresh.finishLoadMore();
        }
    }

    //状态布局 0:空界面 1：错误界面 2：网络错误界面 3:有数据
    private void showTypeLayout(int type) {
        // The parameter hides the field type, so here it is the layout code: 0 empty, 1 or 2 error
        // panel with the error icon, anything else the list. Codes 1 and 2 set the same views;
        // only requestLineRecommend's onError changes the error text.
        if (type == 0) {
            scrollview.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            oan_refresh.setVisibility(View.GONE);
        } else if (type == 1) {
            scrollview.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.mipmap.img_net_error);
            oan_refresh.setVisibility(View.GONE);
        } else if (type == 2) {
            scrollview.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.mipmap.img_net_error);
            oan_refresh.setVisibility(View.GONE);
        } else {
            scrollview.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            oan_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clickFaceCheck(View v, int position) {
        // Posting to the view defers the measurement until after layout, so getLocationOnScreen
        // returns settled coordinates. location[1] is the row's top on screen, and the popup is
        // placed 2 dp below it, converted to pixels.
        v.post(() -> {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // A guide that is still showing is dismissed first, so tapping several rows leaves
            // only one popup. Both static references must be set for this check to pass.
            if (faceCheckGuidePop != null && popFaceCheckGuide != null && popFaceCheckGuide.isShowing()) {
                faceCheckGuidePop.dismissPop();
            }
            faceCheckGuidePop = new FaceCheckGuidePop(getContext());
            popFaceCheckGuide = faceCheckGuidePop.showPop(location[1] + DensityUtils.dip2px(getContext(), 2));
        });
    }

    @Override
    public void clickClear() {
        // The adapter reports that it was cleared, so the empty panel is shown directly, without a
        // new request.
        showTypeLayout(0);
    }

    private void initGroupIcon(List<NetAddressBean.DataBean.CmsConfigBean.SyIconBean> syIcon) {
        // The adapter and scroll listener are built only on the first configuration response.
        // Later calls change neither the icons nor the indicator.
        if (rv_icon.getAdapter() == null) {
            int left = DensityUtils.dip2px(getContext(), 10);
            List<HomeFunction> list = Apputils.getHomeFunciontList(syIcon);
            // The maximum scroll is (icon count − 4) multiplied by the screen width combined with
            // 4 through Apputils.multiplyOrDivide. With four or fewer icons, that factor is zero
            // or negative.
            int maxScrollX = (int) ((list.size() - 4) * Apputils.multiplyOrDivide(String.valueOf(Apputils.getScreenWidth(getActivity())), "4", false));
            rv_icon.setAdapter(new HomeIconAdapter(getActivity(), list));
            // The indicator is shown only when there are more icons than the four that fit across
            // the screen.
            ll_indicator.setVisibility(list.size() > 4 ? View.VISIBLE : View.GONE);

            rv_icon.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Sums dx across scroll events to track the row's horizontal offset. Scrolling
                // back subtracts because dx is negative.
                private int totalDx = 0;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalDx += dx;
                    // Passes the running offset, the maximum scroll and a 10 dp left margin so
                    // Apputils can move the indicator bar proportionally.
                    Apputils.setViewMargin(rv_department_line, -1, totalDx, maxScrollX, left);
                    Log.e("onScrolled: ", (totalDx) + "");
                }
            });
        }
    }

    public void initFloatIcon(CommonSetBean.DataDTO.CompetitionConfigBean.SuchaoDTO sucha) {
        // Guards calls made before initView has bound the float view.
        if (null != float_view) {
            float_view.showFloatView(sucha);
        }
    }

    /**
     * 查询未读信息
     */
    private void getNotifyInfo() {
        // Sends three header pairs from HttpContext at indexes 0 to 2, and asks for unread items
        // (hasRead "0") with sourceType "1". Tagging with this lets OkGo requests be cancelled by
        // fragment tag.
        OkGo.<NotifyBean>get(HttpAddress.MSG_NUM)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .params("hasRead", "0")
                .params("type", "")
                .params("sourceType", "1")
                .execute(new JsonCallback<NotifyBean>() {
                    @Override
                    public void onSuccess(Response<NotifyBean> response) {
                        if (null != response.body()) {
                            // Only code "0" updates the badge. Other codes, and onError, leave the
                            // last count shown.
                            if (response.body().code.equals("0")) {
                                Apputils.setNotifyNum(tv_notify_num, response.body().data.count);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<NotifyBean> response) {
                    }
                });
    }

    private void bindDistributor(String result) {
        // ZxingUtils extracts the distributor id from the scan text. A null result means the card
        // could not be read, so the user is prompted to scan a distributor card.
        String id = ZxingUtils.getZxingId(result);
        if (id == null) {
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + id);

        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        // Common parameters from RequestParams go in first, followed by distributorId.
        params.put(requestParams.getParams());

        // isSpliceUrl(true) makes OkGo append the parameters to the URL even though this is a PUT.
        OkGo.<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .params("distributorId", id)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<BindDistributorBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        if (null != response && null != response.body() && response.body().code.equals("0")) {
                            ToastUtils.show("默认推荐人设置成功");
                        } else { // 错误弹窗
                            // Shows the server message when there is one; otherwise shows a
                            // generic data error.
                            ToastUtils.show(null != response.body() && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    private void requestLineRecommend(boolean isLoadMoreData) {
        // The list container is shown and the placeholder and login panels are hidden before the
        // response arrives. The callbacks then pick the final panel.
        oan_refresh.setVisibility(View.VISIBLE);
        scrollview.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        // Every call except load-more restarts at page 1. This covers the first load,
        // pull-to-refresh and retry.
        if (!isLoadMoreData)
            page_index = 1;
        HttpParams params = new HttpParams();
        RequestParams requestParams = new RequestParams();
        params.put(requestParams.getParams());
        // type "1" requests followed lines; any other value requests the frequently bought routes.
        OkGo.<HomeOrderListBean>get(type.equals("1") ? HttpAddress.LINE_FOLLOW : HttpAddress.OFTEN_BUY)
                .tag(this)
                .params(params)
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<HomeOrderListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeOrderListBean> response) {
                        stopRefresh();
                        if (null != response && null != response.body() && response.body().code.equals("0")) {
                            // 车次设置数据
                            int itemCount = 0;
                            if (null == onOffWorkInnerAdapter) {
                                // Built with an empty list and this fragment as the click
                                // callback, then filled by refreshData.
                                onOffWorkInnerAdapter = new OnOffWorkInnerAdapter(getContext(), type, new ArrayList<>(), HomeFragment.this);
                                re_data.setAdapter(onOffWorkInnerAdapter);
                            }
                            // Passes the load-more flag with the new rows, and whether the route
                            // kind is "0".
                            onOffWorkInnerAdapter.refreshData(isLoadMoreData, response.body().data.rows, type.equals("0"));
                            itemCount = onOffWorkInnerAdapter.getItemCount();
                            // The adapter's total item count after the update decides the panel:
                            // zero shows the empty view, anything else shows the list.
                            showTypeLayout(itemCount == 0 ? 0 : 3);
                        } else {
                            // 登录状态判断
                            if (null != response && null != response.body()
                                    && GApp.newApiJudgeNoLogin(response.body().code, response.body().message)) {
                                refreshLayout(false);
                            } else {
                                showTypeLayout(1);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<HomeOrderListBean> response) {
                        // A transport failure shows error code 2 with the no-network text.
                        // stopRefresh ends any pull or load-more animation.
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                        showTypeLayout(2);
                        errorTextView.setText(getResources().getString(R.string.default_nonetwork_str));
                    }
                });
    }

    private void getNetAddress() {
        OkGo.<NetAddressBean>get(HttpAddress.NET_ADDRESS_API)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<NetAddressBean>() {
                    @Override
                    public void onSuccess(Response<NetAddressBean> response) {
                        if (response.body() != null) {
                            // Only code "0" applies configuration. Otherwise the static order
                            // number, icons and images keep their previous state.
                            if (response.body().code.equals("0")) {
                                if (response.body().data.common != null) {
                                    MINV1ORDERNUMBER = response.body().data.common.minV1OrderNumber;
                                }
                                // 流程下单
                                if (response.body().data.cmsConfig != null) {
                                    // initGroupIcon builds the icon row only the first time, even
                                    // though every successful response calls it.
                                    initGroupIcon(response.body().data.cmsConfig.syIcon);
                                    if (response.body().data.cmsConfig.list != null) {
                                        // Entries of type 2 set the entry image and its click
                                        // target, and type 3 sets the background. With several
                                        // entries of one type, the last one with a picture wins.
                                        for (int i=0; i<response.body().data.cmsConfig.list.size(); i++) {
                                            // The index is copied into an effectively final local,
                                            // because the anonymous listener cannot capture the
                                            // changing loop variable.
                                            int mI = i;
                                            if (response.body().data.cmsConfig.list.get(i).type == 2) { // 入口图
                                                if (!Apputils.isEmpty(response.body().data.cmsConfig.list.get(i).picture)) {
                                                    Glide.with(getActivity()).load(response.body().data.cmsConfig.list.get(i).picture).into(img_net);
                                                    img_net.setVisibility(View.VISIBLE);
                                                    img_net.setOnClickListener(new DoubleClickListener() {
                                                        @Override
                                                        public void clickListener() {
                                                            WebNetH5Activity.toWebActivity(
                                                                    getActivity(),
                                                                    response.body().data.cmsConfig.list.get(mI).path
                                                            );
                                                        }
                                                    });
                                                }
                                            } else if (response.body().data.cmsConfig.list.get(i).type == 3) { // 背景
                                                if (!Apputils.isEmpty(response.body().data.cmsConfig.list.get(i).picture)) {
                                                    Glide.with(getActivity()).load(response.body().data.cmsConfig.list.get(i).picture).into(img_home_bg);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<NetAddressBean> response) {
                    }
                });
    }
}
