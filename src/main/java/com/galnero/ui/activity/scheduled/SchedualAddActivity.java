/*
 * Lets a user request a custom shuttle line by choosing start and end addresses, a departure time,
 * a desired arrival time and an optional company name, then posting the request, and below the
 * form lists the user's existing requests page by page with pull-to-refresh, load-more and
 * per-item cancel. Address picks come back through onActivityResult keyed by CODE_START or
 * CODE_END and are kept in static fields, so the static judgeHasAddressSame can compare a new pick
 * with the opposite endpoint. A successful submit shows a success popup, clears the form and
 * reloads page one; a confirmed cancel sends a delete and then also reloads page one. The back key
 * first closes whichever popup is showing before it falls through to the default handling.
 */
package com.galnero.ui.activity.scheduled;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.utils.UmengEventUp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.SchedualAddApiBean;
import com.galnero.entity.SchedualAddBean;
import com.galnero.entity.SchedualAddListBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.adapter.SchdualAddAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.SharePermissTipsPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.SchedualAddTimeSelectDialog;
import com.galnero.utils.SpacesItemDecoration;
import com.galnero.utils.share.ShareUtils;
import com.galnero.widget.pop.SchedualAddSuccessPop;
import com.galnero.widget.pop.TrueDelectPop;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制班线
 */
public class SchedualAddActivity extends BaseActivity {
    /**
     * Request codes passed to QueryAddressActivity; onActivityResult and judgeHasAddressSame both
     * branch on them to tell a start pick from an end pick.
     */
    public static final int CODE_START = 2024;
    public static final int CODE_END = 2025;
    private ImageView image_back;
    private ImageView img_share;
    private LinearLayout ll_select_start_address, ll_select_end_address, ll_select_start_time, ll_select_end_time;
    private TextView tv_start_address, tv_end_address, tv_start_time, tv_end_time;
    private TextView tv_submit;
    private LinearLayout ll_rule;
    private EditText et_company;

    private LinearLayout ll_has_data;//有数据时显示
    private SmartRefreshLayout refresh;//下拉刷新+上拉加载布局
    private RecyclerView rv_schedual;//定制班线列表
    private SchdualAddAdapter schdualAddAdapter;

    /**
     * Static so the static judgeHasAddressSame can read both endpoints; onCreate and
     * clearInputData set them back to null, and submit is refused while either one is null.
     */
    private static AddressInfo onInfoStart;//出发地信息
    private static AddressInfo onInfoEnd;//目的地信息
    /**
     * An empty string means no time has been chosen yet; submit checks this with Apputils.isEmpty,
     * and each value is handed to the opposite time picker when it opens.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Tracks the list page to request; refreshes reset it to 1 and load-more moves it forward.
     */
    private PageInfo pageInfo = new PageInfo();
    private SchedualAddSuccessPop schedualAddSuccessPop;//添加定制线路成功
    /**
     * Each popup helper is stored together with the PopupWindow it returns, so onKeyDown can check
     * whether that popup is showing and dismiss it.
     */
    private TrueDelectPop trueDelectPop;

    private PopupWindow popSchedualAddSuccess, popTrueDelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static picks at creation so a new screen does not start with addresses picked
        // on an earlier instance.
        onInfoStart = null;
        onInfoEnd = null;
        setContentView(R.layout.activity_schedual_add);
        image_back = (ImageView) findViewById(R.id.image_back);
        img_share = (ImageView) findViewById(R.id.img_share);
        ll_select_start_address = (LinearLayout) findViewById(R.id.ll_select_start_address);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        ll_select_end_address = (LinearLayout) findViewById(R.id.ll_select_end_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        ll_select_start_time = (LinearLayout) findViewById(R.id.ll_select_start_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        ll_select_end_time = (LinearLayout) findViewById(R.id.ll_select_end_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_rule = (LinearLayout) findViewById(R.id.ll_rule);
        et_company = (EditText) findViewById(R.id.et_company);
        ll_has_data = (LinearLayout) findViewById(R.id.ll_has_data);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Both pull-down refresh and pull-up load-more are enabled; their listeners are attached
        // later in initRefresh.
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setEnableRefresh(true);//启用下拉刷新
        refresh.setEnableLoadMore(true);//启用上拉加载
        rv_schedual = (RecyclerView) findViewById(R.id.rv_schedual);
        rv_schedual.setLayoutManager(new LinearLayoutManager(this));
        // Items are spaced 12 dp apart (converted to px), and nested scrolling is turned off on
        // the list.
        rv_schedual.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(12)));
        rv_schedual.setFocusable(false);
        rv_schedual.setHasFixedSize(true);
        rv_schedual.setNestedScrollingEnabled(false);
        initClick();
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("班车定制页面", true);
        // Reloads page one on every resume while logged in and replaces the adapter contents; this
        // also runs after returning from the login or address screens, so the list is current
        // without a manual refresh.
        if (UserInfo.hasLogin())
            getMySchedualData(false, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("班车定制页面", false);
    }

    /**
     * Wires every control; each uses DoubleClickListener, and most handlers hide the keyboard for
     * the company field before acting.
     */
    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyBroad(et_company);
                finish();
            }
        });
        // The company name is capped at 20 characters, and the given message is shown when the cap
        // is hit.
        Apputils.limitEdViewContent(et_company, 20, "公司名称最多20个字符");
        img_share.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyBroad(et_company);
                SharePermissTipsPop showSharePop = new SharePermissTipsPop();
                // The share action runs only from the tip popup's callback, and it shares only
                // when WeChat is installed and supported; otherwise it shows a toast.
                showSharePop.showPop(() -> {
                    if (!Util.isWXAppInstalledAndSupported(SchedualAddActivity.this)) {
                        ToastUtils.show("您的设备当前未安装微信");
                    } else {
                        ShareUtils.shareSchedualAdd(SchedualAddActivity.this);
                    }
                }, "定制班线");
                showSharePop.show(getSupportFragmentManager(), "showshare");
            }
        });
        ll_select_start_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                getLocationPermiss(true);
            }
        });
        ll_select_end_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                getLocationPermiss(false);
            }
        });
        ll_select_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyBroad(et_company);
                SchedualAddTimeSelectDialog timeSelectDialog = SchedualAddTimeSelectDialog.getInstance();
                timeSelectDialog.setTitleContent("请选择出发时间");
                // The picker receives the current endTime, which may still be empty, as its other
                // bound, and the flag true; the chosen value is stored first, then setText is
                // posted to the view's queue so the label is updated on the main thread.
                timeSelectDialog.initCustomTimePicker(SchedualAddActivity.this, dateTime -> {
                    startTime = dateTime;
                    tv_start_time.post(() -> tv_start_time.setText(startTime));
                }, endTime, true);
                timeSelectDialog.Show();
            }
        });
        ll_select_end_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyBroad(et_company);
                SchedualAddTimeSelectDialog timeSelectDialog = SchedualAddTimeSelectDialog.getInstance();
                timeSelectDialog.setTitleContent("请选择期望到达时间");
                // The mirror of the start picker: it receives the current startTime with the flag
                // false and writes the choice to endTime.
                timeSelectDialog.initCustomTimePicker(SchedualAddActivity.this, dateTime -> {
                    endTime = dateTime;
                    tv_end_time.post(() -> tv_end_time.setText(endTime));
                }, startTime, false);
                timeSelectDialog.Show();
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyBroad(et_company);
                // A user who is not logged in is sent to login with an extra and nothing is
                // submitted; once they come back, onResume loads their list.
                if (!UserInfo.hasLogin()) {
                    Intent intent = new Intent(SchedualAddActivity.this, LoginActivity.class);
                    intent.putExtra("loginandfinishselef", "loginandfinishselef");
                    startActivity(intent);
                } else {
                    // The analytics event is sent before validation, so it records every submit
                    // tap by a logged-in user, including taps on an incomplete form.
                    UmengEventUp.objectUpEvent(SchedualAddActivity.this, "schedual_line_add",
                            UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(),
                            Apputils.getVersionName(SchedualAddActivity.this));
                    // Fields are checked in a fixed order: start address, end address, departure
                    // time, then arrival time, and the first gap found is the one reported; the
                    // company name is optional and is never checked.
                    if (onInfoStart == null) {
                        ToastUtils.show("请选择出发地");
                        return;
                    } else if (onInfoEnd == null) {
                        ToastUtils.show("请选择目的地");
                        return;
                    }
                    if (Apputils.isEmpty(startTime)) {
                        ToastUtils.show("请选择出发时间");
                        return;
                    } else if (Apputils.isEmpty(endTime)) {
                        ToastUtils.show("请选择期望到达时间");
                        return;
                    }
                    submitSchedualAdd();
                }
            }
        });
        ll_rule.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideKeyBroad(et_company);
                WebViewActivity.startThisActivity(SchedualAddActivity.this,
                        "定制规则", HttpAddress.SCHEDUAL_ADD_RULE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result that carries an AddressInfo under "address" is
        // accepted, and a null intent or missing extra leaves the current picks unchanged.
        if (data != null) {
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
            if (addressInfo != null) {
                Log.e("测试数据返回: ", "cityName=" + addressInfo.cityName);
                Log.e("测试数据返回: ", "cityCode=" + addressInfo.cityCode);
                // The request code decides which endpoint the pick fills, and the label shows its
                // mainAddress; unknown codes are ignored.
                switch (requestCode) {
                    case CODE_START:
                        onInfoStart = addressInfo;
                        tv_start_address.setText(addressInfo.mainAddress);
                        break;
                    case CODE_END:
                        onInfoEnd = addressInfo;
                        tv_end_address.setText(addressInfo.mainAddress);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 监听返回键关闭 添加班线成功popWindow和取消定制班线popWindow
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is intercepted, and the success popup is checked before the cancel
        // popup. Whichever is showing is dismissed and its references are nulled, and returning
        // true stops the activity from closing on that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (schedualAddSuccessPop != null && popSchedualAddSuccess != null && popSchedualAddSuccess.isShowing()) {
                schedualAddSuccessPop.dismissPop();
                popSchedualAddSuccess = null;
                schedualAddSuccessPop = null;
                return true;
            }
            if (trueDelectPop != null && popTrueDelect != null && popTrueDelect.isShowing()) {
                trueDelectPop.dismissPop();
                popTrueDelect = null;
                trueDelectPop = null;
                return true;
            }
            // With no popup showing, the back key falls through to the default behaviour.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * pageSize is fixed at 10 and pageNum starts at 1; for example, after two load-mores pageNum
     * is 3, and a refresh sets it back to 1.
     */
    static class PageInfo {
        int pageSize = 10;
        int pageNum = 1;

        void nextPage() {
            pageNum++;
        }

        void reset() {
            pageNum = 1;
        }
    }


    /**
     * 拉取我的定制服务
     */
    private void getMySchedualData(boolean isAddSuc, boolean shouldClear) {
        // isAddSuc wipes the form before loading; shouldClear both resets the page to 1 and tells
        // the adapter to replace its rows instead of appending them.
        if (isAddSuc) clearInputData();
        if (shouldClear) pageInfo.reset();
        // The request is tagged with the activity and carries three header pairs, each built from
        // HttpContext.getHeader with true and then false for the same index 0 to 2.
        OkGo.<SchedualAddListBean>get(HttpAddress.SCHEDUAL_ADD_LIST)
                .tag(this)
                .params("pageSize", pageInfo.pageSize)
                .params("pageNum", pageInfo.pageNum)
                .headers(HttpContext.getHeader(true, 0),
                        HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1),
                        HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2),
                        HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<SchedualAddListBean>() {
                    @Override
                    public void onSuccess(Response<SchedualAddListBean> response) {
                        // Both the refresh and load-more indicators are stopped on every response,
                        // whichever gesture started the load.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A missing body or a code other than "0" is treated as failure: the
                        // server message is shown if there is one, otherwise a generic text, and
                        // the list is left as it was.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message))
                                    ? response.body().message : "数据异常");
                            return;
                        }
                        // The adapter is created lazily on the first successful load, with its
                        // cancel callback routed to cancelSchedual, and is reused after that.
                        if (schdualAddAdapter == null) {
                            schdualAddAdapter = new SchdualAddAdapter(SchedualAddActivity.this, new ArrayList<>());
                            schdualAddAdapter.setClickItemCallBack(new SchdualAddAdapter.ClickItemCallBack() {
                                @Override
                                public void clickItem(String id) {
                                    cancelSchedual(id);
                                }
                            });
                            rv_schedual.setAdapter(schdualAddAdapter);
                        }
                        SchedualAddListBean.DataBean dataBean = response.body().data;
                        // A null data block hides the list section but does not clear rows the
                        // adapter already holds.
                        if (dataBean == null) {
                            ll_has_data.setVisibility(View.GONE);
                            return;
                        }
                        // The rows replace or extend the adapter contents depending on
                        // shouldClear, and the section is shown only when the adapter holds at
                        // least one row afterwards.
                        schdualAddAdapter.refreshData(response.body().data.rows, shouldClear);
                        ll_has_data.setVisibility(schdualAddAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Response<SchedualAddListBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                    }
                });
    }

    /**
     * 取消定制班线
     */
    private void cancelSchedual(String id) {
        // A new confirm popup is created for each cancel tap and stored so the back key can close
        // it.
        trueDelectPop = new TrueDelectPop(this);
        popTrueDelect = trueDelectPop.showPop("确认取消该定制班线？", new TrueDelectPop.ClickCallback() {
            @Override
            public void clickTrue() {
                // The line id is appended directly to the delete path, and the same three header
                // pairs are sent as for the list request.
                OkGo.<SchedualAddApiBean>delete(HttpAddress.SCHEDUAL_ADD_DELECT + id)
                        .tag(this)
                        .headers(HttpContext.getHeader(true, 0),
                                HttpContext.getHeader(false, 0))
                        .headers(HttpContext.getHeader(true, 1),
                                HttpContext.getHeader(false, 1))
                        .headers(HttpContext.getHeader(true, 2),
                                HttpContext.getHeader(false, 2))
                        .execute(new JsonCallback<SchedualAddApiBean>() {
                            @Override
                            public void onSuccess(Response<SchedualAddApiBean> response) {
                                if (response == null || response.body() == null || !response.body().code.equals("0")) {
                                    ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message))
                                            ? response.body().message : "数据异常");
                                    return;
                                }
                                ToastUtils.show("取消成功");
                                // After a successful cancel, page one is reloaded and replaces the
                                // list so the removed line disappears.
                                getMySchedualData(false, true);
                            }

                            @Override
                            public void onError(Response<SchedualAddApiBean> response) {
                                ToastUtils.show("网络异常，请重试");
                            }
                        });
            }
        });
    }

    /**
     * 提交定制路线
     */
    private void submitSchedualAdd() {
        // The JSON body is built from both addresses, both times and the trimmed company name,
        // which may be empty; the click handler has already checked that addresses and times are
        // set.
        OkGo.<SchedualAddApiBean>post(HttpAddress.SUBMIT_SCHEDUAL_ADD)
                .tag(this)
                .upJson(SchedualAddBean.getJson(onInfoStart, onInfoEnd, startTime, endTime,
                        et_company.getText().toString().trim()))
                .headers(HttpContext.getHeader(true, 0),
                        HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1),
                        HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2),
                        HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<SchedualAddApiBean>() {
                    @Override
                    public void onSuccess(Response<SchedualAddApiBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message))
                                    ? response.body().message : "数据异常");
                            return;
                        }
                        // On success the confirmation popup is shown first, and then page one is
                        // reloaded with isAddSuc set, which also clears the form for a new
                        // request.
                        schedualAddSuccessPop = new SchedualAddSuccessPop(SchedualAddActivity.this);
                        popSchedualAddSuccess = schedualAddSuccessPop.showPop();
                        getMySchedualData(true, true);
                    }

                    @Override
                    public void onError(Response<SchedualAddApiBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 判断是否填入了当前定位地址，并写出提示语
     */
    public static String judgeHasAddressSame(AddressInfo addressInfo, int requestCode) {
        // Returns a warning message when the pick for requestCode matches the opposite endpoint,
        // or null when it does not; a requestCode other than CODE_START or CODE_END always gives
        // null. For example, with CODE_END, a new pick whose mainAddress is "我的位置" and a start
        // pick with the same mainAddress, it returns the destination-equals-start message.
        Log.e("测试地址: ", "当前填入地址lo=" + addressInfo.longitude);
        Log.e("测试地址: ", "当前填入地址requestCode=" + requestCode);
        // The current-location entry is compared only by its mainAddress literal, since two such
        // picks are treated as the same place.
        if (addressInfo != null && addressInfo.mainAddress.equals("我的位置")) {
            if (requestCode == CODE_START) {
                if (onInfoEnd != null && onInfoEnd.mainAddress != null
                        && onInfoEnd.mainAddress.equals("我的位置")) {
                    return "您选择的出发地与目的地相同，请重新选择";
                }
            }
            if (requestCode == CODE_END) {
                if (onInfoStart != null && onInfoStart.mainAddress != null
                        && onInfoStart.mainAddress.equals("我的位置")) {
                    return "您选择的目的地与出发地相同，请重新选择";
                }
            }
        }
        // Otherwise the pick is compared with the opposite endpoint by
        // CharaterEnterpriseSumbitBean.judgeTwoAddressIsSame, which receives null when that
        // endpoint has not been picked yet.
        if (requestCode == CODE_START) {
            if (CharaterEnterpriseSumbitBean.judgeTwoAddressIsSame(addressInfo, onInfoEnd)) {
                return "您选择的出发地与目的地相同，请重新选择";
            }
        }
        if (requestCode == CODE_END) {
            if (CharaterEnterpriseSumbitBean.judgeTwoAddressIsSame(addressInfo, onInfoStart)) {
                return "您选择的目的地与出发地相同，请重新选择";
            }
        }
        return null;
    }

    /**
     * Resets the static picks, the two time strings and every visible field, so the next submit
     * fails validation until all four items are chosen again.
     */
    private void clearInputData() {
        onInfoStart = null;
        onInfoEnd = null;
        startTime = "";
        endTime = "";
        tv_start_address.setText("");
        tv_end_address.setText("");
        tv_start_time.setText("");
        tv_end_time.setText("");
        et_company.setText("");
    }

    /**
     * Pull-down closes its indicator at once, resets to page one and reloads with replacement; the
     * reset repeats what shouldClear already does inside getMySchedualData.
     */
    private void initRefresh() {
        //下拉刷新
        refresh.setOnRefreshListener(refreshlayout -> {
            refresh.finishRefresh(true);
            pageInfo.reset();
            getMySchedualData(false, true);
        });
        //上拉加载
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more advances pageNum before requesting and appends the returned rows; the
                // indicator it closes here is the refresh one, and finishLoadMore is called when
                // the response arrives.
                refresh.finishRefresh(true);
                pageInfo.nextPage();
                getMySchedualData(false, false);
            }
        });
    }

    /**
     * 获取地址权限和地址选择跳转
     */
    private void getLocationPermiss(boolean isStart) {
        // Both coarse and fine location are requested. The address screen opens, with a label and
        // request code that depend on isStart, only when all are granted; a partial grant just
        // shows a toast.
        hideKeyBroad(et_company);
        String[] permiss = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        XXPermissions.with(this).permission(permiss).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Apputils.dissMissPermissTipPop();
                if (all) {
                    et_company.clearFocus();
                    if (isStart) {
                        QueryAddressActivity.startFromThisActivity(SchedualAddActivity.this, "您的出发地",
                                true, CODE_START, true);
                    } else {
                        QueryAddressActivity.startFromThisActivity(SchedualAddActivity.this, "您的目的地",
                                true, CODE_END, true);
                    }
                } else {
                    ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Both callbacks dismiss the permission tip first; a permanent denial then opens
                // the app's permission settings for the denied permissions, and any other denial
                // only shows a toast.
                Apputils.dissMissPermissTipPop();
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                    XXPermissions.startPermissionActivity(SchedualAddActivity.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }
        });
        // Shows the explanation tip for the location permissions; both permission callbacks
        // dismiss it with dissMissPermissTipPop.
        Apputils.permissApplyToast(this, "地址选择功能需要定位权限来获取当前位置",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }
}
