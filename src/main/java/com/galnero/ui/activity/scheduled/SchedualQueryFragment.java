/*
 * Lets the user pick a start and a destination address, then pages through a remote list of bus
 * lines between them. The start is prefilled from MainActivity.location when the view is built, or
 * from a later GetLocationSucceedEvent while the start label is still unset. Either address can
 * also come back from the address picker through onActivityResult, once location permission is
 * granted. The chosen addresses live in static fields that setOnSiteInfo and setOffSiteInfo update
 * together with the labels and the swap icon, and that judgeHasAddressSame reads. getSchedualList
 * sends both coordinates with page_index and page_size and feeds the rows to
 * SchedualSearchAdapter, whose item clicks open LineDetailActivity.
 */
package com.galnero.ui.activity.scheduled;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CommuteLineGeoBean;
import com.galnero.event.GetLocationSucceedEvent;
import com.galnero.event.NotifyHomeCheckLocationBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressCanNotSelectCityActivity;
import com.galnero.ui.adapter.SchedualSearchAdapter;
import com.galnero.ui.base.BaseFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchedualQueryFragment extends BaseFragment implements SchedualSearchAdapter.ItemClickCallback {
    private ImageView ivQuerySwitch;
    private ImageView ivOnSiteClear;
    private ImageView ivOffSiteClear;
    private TextView tvSiteOnName;
    private TextView tvSiteOffName;
    private TextView ivQuery;
    private LinearLayout noDataLayout;
    private SmartRefreshLayout refresh;
    private RecyclerView rv_scedual;
    private SchedualSearchAdapter schedualSearchAdapter;//搜索列表适配器

    /**
     * One-based page number sent as pageNum; getSchedualList resets it to 1 for a fresh query, and
     * onLoadMore increments it before each load-more.
     */
    private int page_index = 1;
    private int page_size = 10;

    /**
     * Set to true when both location permissions are granted in toQueryAddress, and cleared again
     * by initView and refreshData; nothing in this class reads it.
     */
    public static boolean needFixHomeLocaion = false;
    /**
     * Once true, later GetLocationSucceedEvent deliveries no longer overwrite the start address.
     */
    private boolean hasShowStartAddress = false;//是否已经显示起始地址信息

    /**
     * Passed to the address picker; onActivityResult uses them to decide which end the returned
     * AddressInfo fills, and judgeHasAddressSame treats REQUEST_CODE_ON_SITE as a candidate start
     * and any other value as a candidate destination.
     */
    public static final int REQUEST_CODE_ON_SITE  = 3;//出发点
    public static final int REQUEST_CODE_OFF_SITE = 4;//目的点

    /**
     * Static, so they are shared by every instance and readable from the static
     * judgeHasAddressSame; initView resets both to null.
     */
    private static AddressInfo onSiteInfo;//出发地地址
    private static AddressInfo offSiteInfo;//目的地地址
    /**
     * Filled in initView and read directly by TicketDailyCallback through its fragment reference.
     */
    String ticketsDayAppend = "";

    public static SchedualQueryFragment newInstance() {

        Bundle args = new Bundle();
        SchedualQueryFragment fragment = new SchedualQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The static fields outlive an earlier view, so the flag and both addresses are reset
        // before the new layout is built.
        needFixHomeLocaion = false;//恢复定位标识
        onSiteInfo = null;
        offSiteInfo = null;
        View view = inflater.inflate(R.layout.fragment_schedual_query, null, false);
        EventBus.getDefault().register(this);
        ivQuerySwitch = view.findViewById(R.id.ivQuerySwitch);
        ivQuerySwitch.setTag(true);

        tvSiteOnName = view.findViewById(R.id.tvQueryOnSite);
        ivOnSiteClear = view.findViewById(R.id.ivOnSiteClear);

        tvSiteOffName = view.findViewById(R.id.tvQueryOffSite);
        ivOffSiteClear = view.findViewById(R.id.ivOffSiteClear);

        ivQuery = view.findViewById(R.id.ivQuery);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        refresh = view.findViewById(R.id.refresh);
        rv_scedual = view.findViewById(R.id.rv_scedual);
        rv_scedual.setLayoutManager(new LinearLayoutManager(getContext()));

        // Takes apiTime from the first entry of Apputils.getTestSchedualSearchList.
        ticketsDayAppend = Apputils.getTestSchedualSearchList().get(0).apiTime;

        // showHomeLocationData reads and writes the label views, so it must run after the
        // findViewById lookups above.
        showHomeLocationData();
        initClick();
        initRefresh();
        return view;
    }

    private void initClick() {
        tvSiteOnName.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                toQueryAddress(true);
            }
        });

        // Clearing goes through setOnSiteInfo so that the label, the clear icon and the swap icon
        // update together.
        ivOnSiteClear.setOnClickListener(v -> {
            setOnSiteInfo(null);
        });

        tvSiteOffName.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                toQueryAddress(false);
            }
        });

        ivOffSiteClear.setOnClickListener(v -> {
            setOffSiteInfo(null);
        });

        //切换按钮
        ivQuerySwitch.setOnClickListener(v -> {
            // The current start is saved before setOnSiteInfo overwrites it. The swap happens only
            // when both ends are set, e.g. start A and destination B become start B and
            // destination A.
            AddressInfo temp = this.onSiteInfo;
            if (temp != null && offSiteInfo != null) {
                setOnSiteInfo(offSiteInfo);
                setOffSiteInfo(temp);
            }
        });

        ivQuery.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // An unset start label shows placeholder text rather than empty text, so the null
                // checks on the stored addresses below also catch an unset start.
                if (tvSiteOnName.getText().toString().trim().equals("") && tvSiteOffName.getText().toString().trim().equals("")) {
                    ToastUtils.show("请选择出发地和目的地");
                } else if (tvSiteOnName.getText().toString().trim().equals("")) {
                    ToastUtils.show("请选择出发地");
                } else if (tvSiteOffName.getText().toString().trim().equals("")) {
                    ToastUtils.show("请选择目的地");
                } else {
                    //查询
                    if (onSiteInfo == null) {
                        ToastUtils.show("请选择出发地");
                        return;
                    }
                    if (offSiteInfo == null) {
                        ToastUtils.show("请选择目的地");
                        return;
                    }
                    // Both coordinates are rounded to four decimals before comparing, e.g.
                    // latitudes 31.23041 and 31.23039 both format as 31.2304 and count as the same
                    // place.
                    DecimalFormat df = new DecimalFormat(".0000");
                    if (df.format(onSiteInfo.latitude).equals(df.format(offSiteInfo.latitude)) && df.format(onSiteInfo.longitude).equals(df.format(offSiteInfo.longitude))) {
                        ToastUtils.show("您输入的出发地和目的地相同，请重新输入");
                        return;
                    }
                    // A query started from the button always begins at page 1.
                    getSchedualList(false);
                }
            }
        });
    }

    /**
     * Only clears needFixHomeLocaion; the selected addresses and the list are left as they are.
     */
    public void refreshData() {
        needFixHomeLocaion = false;//恢复定位标识
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves both addresses unchanged. resultCode is not checked; only
        // requestCode picks which end the "address" extra fills.
        if (data != null) {
            if (requestCode == REQUEST_CODE_ON_SITE) {
                AddressInfo onSiteInfo = (AddressInfo) data.getSerializableExtra("address");
                setOnSiteInfo(onSiteInfo);
            } else if (requestCode == REQUEST_CODE_OFF_SITE) {
                AddressInfo offSiteInfo = (AddressInfo) data.getSerializableExtra("address");
                setOffSiteInfo(offSiteInfo);
            }
        }
    }

    /**
     * Delivered on the main thread, so the label can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetLocationSucceedEvent event) {
        Log.e("测试定位: ", "onEvent");
        if (hasShowStartAddress) {//如果已经显示了出发地址了，则不再显示起始地址信息
            return;
        }
        if (!tvSiteOnName.getText().toString().equals("") && !tvSiteOnName.getText().toString().equals("无定位信息，请选择")) {//出发地栏已有内容时不再覆盖
            return;
        }
        if (event != null && event.aMapLocation != null) {
            AMapLocation location = event.aMapLocation;

            // Built the same way as in showHomeLocationData: the AOI name only when it is
            // non-empty, the full address as both main and description text, plus the coordinates
            // and the city code.
            AddressInfo address = new AddressInfo();

            if (!TextUtils.isEmpty(location.getAoiName())) {
                address.definiteAddress = location.getAoiName();
            }
            address.mainAddress = location.getAddress();
            address.descAddress = location.getAddress();

            address.latitude = location.getLatitude();
            address.longitude = location.getLongitude();
            address.cityCode = location.getCityCode();
            if (tvSiteOnName != null) {
                hasShowStartAddress = true;
                onSiteInfo = address;
                setSiteOnDateShow(true, true, address.mainAddress);
            }
        }
    }

    private void setSiteOnDateShow(boolean isonSite, boolean hasAddress, String address) {
        if (isonSite) {
            if (hasAddress) {
                // Addresses of 11 or more characters keep their first and last five characters,
                // e.g. "ABCDEFGHIJKL" becomes "ABCDE...HIJKL"; shorter ones are shown whole.
                if (address.length() >= 11) {
                    address = address.substring(0, 5) + "..." + address.substring(address.length() - 5, address.length());
                }
                // The address sits between two black font spans, so only the surrounding wording
                // is forced to black.
                tvSiteOnName.setText(Html.fromHtml("<font color = '#000000'>您将从 </font>" + address + "<font color = '#000000'> 出发</font>"));
            } else {
                tvSiteOnName.setText("无定位信息，请选择");
            }
        } else {
            // An unset destination shows empty text in bold at 20dip; a set one shows the address
            // at normal weight and 14dip.
            tvSiteOffName.setText(hasAddress ? address : "");
            tvSiteOffName.getPaint().setFakeBoldText(!hasAddress);
            tvSiteOffName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    hasAddress ? 14 : 20);
        }
    }

    /**
     * 显示首页获取到的定位信息
     */
    private void showHomeLocationData() {
        if (MainActivity.location != null && tvSiteOnName.getText().toString().equals("")) {//并且之前没有显示出发地址的
            hasShowStartAddress = true;
            AMapLocation location = MainActivity.location;

            AddressInfo addressInfo = new AddressInfo();

            if (!TextUtils.isEmpty(location.getAoiName())) {
                addressInfo.definiteAddress = location.getAoiName();
            }
            addressInfo.mainAddress = location.getAddress();
            addressInfo.descAddress = location.getAddress();

            addressInfo.latitude = location.getLatitude();
            addressInfo.longitude = location.getLongitude();
            addressInfo.cityCode = location.getCityCode();

            if (tvSiteOnName != null) {
                onSiteInfo = addressInfo;
                setSiteOnDateShow(true, true, addressInfo.mainAddress);
            }
        } else {
            setSiteOnDateShow(true, false, null);//首页定位信息展示为空（之前没有显示出发地址的情况下）
        }
        // Runs on both branches, so the destination label always starts out empty, bold and large.
        setSiteOnDateShow(false, false, null);
    }

    /**
     * Returns a warning when info lies at the same place as the opposite end, otherwise an empty
     * string. Places match when both coordinates are equal at four decimals, or when both
     * mainAddress values are "我的位置".
     */
    public static String judgeHasAddressSame(AddressInfo info, int siteType) {

        DecimalFormat df = new DecimalFormat(".0000");

        if (siteType == REQUEST_CODE_ON_SITE) {//判断是否与目的地相同，相同时返回提示语
            if (offSiteInfo != null) {

                if (df.format(info.latitude).equals(df.format(offSiteInfo.latitude)) && df.format(info.longitude).equals(df.format(offSiteInfo.longitude))) {
                    return "您选择的出发地和目的地相同，请重新选择";
                } else if (info.mainAddress.equals("我的位置") && offSiteInfo.mainAddress.equals("我的位置")) {
                    return "您选择的出发地和目的地相同，请重新选择";
                }
            }

        } else {

            if (onSiteInfo != null) {

                if (df.format(info.latitude).equals(df.format(onSiteInfo.latitude)) && df.format(info.longitude).equals(df.format(onSiteInfo.longitude))) {
                    return "您选择的目的地和出发地相同，请重新选择";
                } else if (info.mainAddress.equals("我的位置") && onSiteInfo.mainAddress.equals("我的位置")) {
                    return "您选择的目的地和出发地相同，请重新选择";
                }
            }
        }
        // An empty string means no conflict, which includes the case where the opposite end is not
        // chosen yet.
        return "";
    }

    private void setOnSiteInfo(AddressInfo info) {
        this.onSiteInfo = info;
        if (info != null) {
            setSiteOnDateShow(true, true, info.mainAddress);
        } else {
            ivOnSiteClear.setVisibility(View.GONE);
            setSiteOnDateShow(true, false, null);
        }
        // The swap icon shows its active image only while both ends are set, matching the
        // condition under which the swap click does anything.
        if (this.onSiteInfo != null && offSiteInfo != null) {
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_sw);
        } else {
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_no_sw);
        }
    }

    private void setOffSiteInfo(AddressInfo info) {
        this.offSiteInfo = info;
        if (info != null) {
            setSiteOnDateShow(false, true, info.mainAddress);
        } else {
            // Clearing the destination hides its clear icon and restores the empty, bold
            // destination label.
            ivOffSiteClear.setVisibility(View.GONE);
            setSiteOnDateShow(false, false, null);
        }
        if (onSiteInfo != null && offSiteInfo != null) {
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_sw);
        } else {
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_no_sw);
        }
    }

    /**
     * 跳转到地址选择页面|申请权限
     *
     * @param isStart true 选择出发地，false 选择目的地
     */
    private void toQueryAddress(boolean isStart) {
        // Both coarse and fine location are requested together.
        String[] permArr = new String[]{Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION};
        XXPermissions.with(this)
                .permission(permArr)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Apputils.dissMissPermissTipPop();
                        // Proceeds only when every requested permission is granted; a partial
                        // grant ends in the toast below.
                        if (all) {
                            needFixHomeLocaion = true;

                            EventBus.getDefault().post(new NotifyHomeCheckLocationBean(true));
                            if (isStart) {
                                // The picker sends its result back to onActivityResult under the
                                // same request code.
                                QueryAddressCanNotSelectCityActivity.startFromThisActivity(SchedualQueryFragment.this, "您的出发地", true, REQUEST_CODE_ON_SITE);
                            } else {
                                QueryAddressCanNotSelectCityActivity.startFromThisActivity(SchedualQueryFragment.this, "您的目的地", true, REQUEST_CODE_OFF_SITE);
                            }
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        // never is true for a permanent denial, which sends the user to the app's
                        // permission settings page instead.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(SchedualQueryFragment.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        // Shown right after the request is started; both permission callbacks close it through
        // Apputils.dissMissPermissTipPop.
        Apputils.permissApplyToast((AppCompatActivity) getActivity(), "地址选择功能需要定位权限来获取当前位置", Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION);
    }

    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh.setRefreshFooter(new ClassicsFooter(getContext()));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // getSchedualList keeps the incremented value because isLoadMoreData is true, e.g.
                // after page 1 a pull-up requests pageNum 2.
                page_index++;
                getSchedualList(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Passing false makes getSchedualList reset page_index to 1.
                getSchedualList(false);
            }
        });
    }

    private void stopRefresh() {
        // Both finishers are called because the same helper ends either a refresh or a load-more.
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }

    }

    /**
     * 展示对应页面 0：暂无数据  1：班车列表  2：网络异常或请求失败
     */
    private void showTypeLayout(int type) {
        // Type 2 hides both views, so an error shows neither the list nor the empty view.
        if (type == 0) {
            rv_scedual.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            rv_scedual.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            rv_scedual.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取班车列表查询地址间班车列表
     */
    private void getSchedualList(boolean isLoadMoreData) {
        // Without both ends the request is skipped: any running refresh or load-more animation is
        // stopped, the empty view is shown, and a toast names what is missing.
        if (onSiteInfo == null || offSiteInfo == null) {
            stopRefresh();
            showTypeLayout(0);

            if (onSiteInfo == null && offSiteInfo == null) {
                ToastUtils.show("请选择出发地和目的地");
            } else if (onSiteInfo == null) {
                ToastUtils.show("请选择出发地");
            } else if (offSiteInfo == null) {
                ToastUtils.show("请选择目的地");
            }
            return;
        }
        if (!isLoadMoreData) {
            page_index = 1;
        }
        WaitDialog.show("正在查询");
        // Tagged with this fragment so that OkGo can cancel it by tag. Three header pairs are
        // added, each taking its name from HttpContext.getHeader(true, i) and its value from
        // HttpContext.getHeader(false, i), for i from 0 to 2.
        OkGo.<CommuteLineGeoBean>get(HttpAddress.COMMUTE_LINE_GEO)
                .tag(this)
                .params("offSiteLat", offSiteInfo.latitude)
                .params("offSiteLng", offSiteInfo.longitude)
                .params("onSiteLat", onSiteInfo.latitude)
                .params("onSiteLng", onSiteInfo.longitude)
                .params("company", "")
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CommuteLineGeoBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommuteLineGeoBean> response) {
                        // The wait dialog and the refresh animations are ended before any check,
                        // so they also close when the body reports a failure.
                        WaitDialog.dismiss();
                        stopRefresh();
                        // Any body code other than "0" is treated as a failed query and shows the
                        // blank error state, not the empty view.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            showTypeLayout(2);
                            return;
                        }
                        // The adapter is created on the first successful response and reused for
                        // every later page.
                        if (schedualSearchAdapter == null) {
                            schedualSearchAdapter = new SchedualSearchAdapter(getContext(), new ArrayList<>(), SchedualQueryFragment.this);
                            rv_scedual.setAdapter(schedualSearchAdapter);
                        }
                        // refreshData receives isLoadMoreData along with the new rows; the empty
                        // view or the list is then chosen from the adapter's resulting item count.
                        schedualSearchAdapter.refreshData(isLoadMoreData, response.body().data.rows);
                        showTypeLayout(schedualSearchAdapter.getItemCount() == 0 ? 0 : 1);
                    }

                    @Override
                    public void onError(Response<CommuteLineGeoBean> response) {
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                        showTypeLayout(2);
                    }
                });
    }

    @Override
    public void lineItemClick(String lineCode, String shiftId, double ticketsMoney, String startTime, String startDate) {
        // Only lineCode and shiftId are forwarded; the fare and the times passed to this callback
        // are not used here.
        LineDetailActivity.startActivity(getContext(), lineCode, shiftId, null, true);
    }

    @Override
    public void clickFaceCheck(View view, int pos) {
    }
}
