/*
 * Lets the user pick a boarding and an alighting address, then searches commute lines between the
 * two and shows the results as a paged list. Two static AddressInfo slots hold the chosen stops,
 * and setOnSiteInfo and setOffSiteInfo keep those slots, the two text fields, the clear buttons
 * and the swap icon in step. The start slot can be filled with the current location, either from
 * MainActivity.location when the screen is created or later from a GetLocationSucceedEvent, but
 * only while the start field is empty. Picking an address first requests location permission, then
 * opens QueryAddressCanNotSelectCityActivity, and the chosen address comes back through
 * onActivityResult, keyed by request code. A query button press or a pull-to-refresh loads page 1,
 * and load-more asks for the next page.
 */
package com.galnero.ui.activity.scheduled;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jaeger.library.StatusBarUtil;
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

public class SchedualSearchActivity extends AppCompatActivity implements SchedualSearchAdapter.ItemClickCallback{
    /**
     * Request codes tell onActivityResult which slot the returned address fills: 1 for the start,
     * 2 for the destination.
     */
    public static final int REQUEST_CODE_ON_SITE=1;
    public static final int REQUEST_CODE_OFF_SITE=2;
    /**
     * Set to true only when both location permissions are granted in toQueryAddress, and reset to
     * false in onCreate.
     */
    public static boolean needFixHomeLocaion=false;
    private SmartRefreshLayout refresh;
    private ImageView image_back,ivQuerySwitch,ivOnSiteClear,ivOffSiteClear;
    private TextView tvQueryOnSite,tvQueryOffSite;
    private RecyclerView rv_scedual;
    private TextView ivQuery;
    private LinearLayout noDataLayout;
    private SchedualSearchAdapter schedualSearchAdapter;
    /**
     * Page numbers are 1-based: reset to 1 for every new search or refresh, and incremented before
     * each load-more request.
     */
    private int page_index=1;
    private int page_size=10;

    /**
     * Static so that the static judgeHasAddressSame can compare against the current picks without
     * an activity instance.
     */
    private static AddressInfo onSiteInfo;
    private static AddressInfo offSiteInfo;
    String ticketsDayAppend="";

    /**
     * Stops the current location from filling the start field more than once per screen instance.
     */
    private boolean hasShowStartAddress=false;//是否已经显示了出发地地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // Static state outlives the activity, so it is cleared here so that a new screen does not
        // show the previous screen's selection.
        needFixHomeLocaion=false;
        onSiteInfo=null;
        offSiteInfo=null;
        setContentView(R.layout.activity_schedual_search);
        // Registers for location events, which are delivered on the main thread; onDestroy
        // unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        image_back=(ImageView)findViewById(R.id.image_back);
        ivQuerySwitch =(ImageView)findViewById(R.id.ivQuerySwitch);
        ivQuerySwitch.setTag(true);//第一次是开启状态

        tvQueryOnSite=(TextView)findViewById(R.id.tvQueryOnSite);
        ivOnSiteClear=(ImageView)findViewById(R.id.ivOnSiteClear);
        tvQueryOffSite=(TextView)findViewById(R.id.tvQueryOffSite);
        ivOffSiteClear=(ImageView)findViewById(R.id.ivOffSiteClear);
        ivQuery=(TextView)findViewById(R.id.ivQuery);
        noDataLayout=(LinearLayout)findViewById(R.id.noDataLayout);

        refresh=(SmartRefreshLayout)findViewById(R.id.refresh);

        rv_scedual=(RecyclerView)findViewById(R.id.rv_scedual);
        rv_scedual.setLayoutManager(new LinearLayoutManager(this));

        ticketsDayAppend=Apputils.getTestSchedualSearchList().get(0).apiTime;


        // Must run after tvQueryOnSite and tvQueryOffSite are bound, because it reads and restyles
        // them.
        showHomeLocationData();

        initClick();
        initRefresh();
    }
    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        //上车地址选择
        tvQueryOnSite.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                toQueryAddress(true);
            }
        });
        // Clearing goes through setOnSiteInfo(null), which restores the empty 20dp bold style,
        // hides this button and resets the swap icon.
        ivOnSiteClear.setOnClickListener(v -> {
            setOnSiteInfo(null);
        });
        //下车地址选择
        tvQueryOffSite.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                toQueryAddress(false);
            }
        });
        ivOffSiteClear.setOnClickListener(v -> {
            setOffSiteInfo(null);
        });
        //切换地址
        ivQuerySwitch.setOnClickListener(view->{
            // Swapping happens only when both ends are set. Both values are saved first because
            // setOnSiteInfo overwrites the static start slot before setOffSiteInfo needs the old
            // value.
            if (onSiteInfo!=null&&offSiteInfo!=null){
                AddressInfo tempAddressInfo1=onSiteInfo;
                AddressInfo tempAddressInfo2=offSiteInfo;
                setOnSiteInfo(tempAddressInfo2);
                setOffSiteInfo(tempAddressInfo1);
            }
        });
        ivQuery.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The visible text is checked first so the toast can name which field is blank;
                // the null checks on the slots below still guard the request.
                if (tvQueryOnSite.getText().toString().trim().equals("")&&tvQueryOffSite.getText().toString().trim().equals("")){
                    ToastUtils.show("请输入出发地和目的地");
                }else if (tvQueryOnSite.getText().toString().trim().equals("")){
                    ToastUtils.show("请输入出发地");
                }else if (tvQueryOffSite.getText().toString().trim().equals("")){
                    ToastUtils.show("请输入目的地");
                }else {
                    //地理通勤线路查询功能
                    if (onSiteInfo==null){
                        ToastUtils.show("请输入出发地");
                        return;
                    }
                    if (offSiteInfo==null){
                        ToastUtils.show("请输入目的地");
                        return;
                    }
                    // Coordinates are compared after rounding to four decimals. For example,
                    // 30.123449 and 30.12341 both format as 30.1234, so two points that close
                    // count as the same place.
                    DecimalFormat decimalFormat=new DecimalFormat(".0000");
                    if (decimalFormat.format(onSiteInfo.latitude).equals(decimalFormat.format(offSiteInfo.latitude))&&decimalFormat.format(onSiteInfo.longitude).equals(decimalFormat.format(offSiteInfo.longitude))){
                        ToastUtils.show("您输入的出发地和目的地相同，请重新输入");
                        return;
                    }

                    // The false argument makes this a fresh search: page_index goes back to 1 and
                    // the new rows are handed to the adapter as a non-load-more page.
                    getSchedualList(false);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the picker closed without a choice, so both slots are left
        // unchanged.
        if (data!=null){
            switch (requestCode){
                case REQUEST_CODE_ON_SITE:
                    // The picker returns the chosen address as a Serializable extra under the key
                    // "address".
                    AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                    setOnSiteInfo(addressInfo);
                    break;
                case REQUEST_CODE_OFF_SITE:
                    AddressInfo addressInfo1 = (AddressInfo) data.getSerializableExtra("address");
                    setOffSiteInfo(addressInfo1);
                    break;
            }

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetLocationSucceedEvent mAlertDialogEvent){
        Log.e("测试定位: ","onEvent");
        // Once a location has been shown, later location events are ignored.
        if (hasShowStartAddress){return;}
        //只有地址为空的时候才显示获取到的当前位置地址
        if (!tvQueryOnSite.getText().toString().equals("")){return;}
        if (mAlertDialogEvent!=null && mAlertDialogEvent.aMapLocation!=null){
            AMapLocation aMapLocation=mAlertDialogEvent.aMapLocation;

            // Builds the same AddressInfo shape as showHomeLocationData does; definiteAddress
            // stays unset when the location has no AOI name.
            AddressInfo addressInfo=new AddressInfo();

            if (!TextUtils.isEmpty(aMapLocation.getAoiName())){
                addressInfo.definiteAddress=aMapLocation.getAoiName();
            }
            addressInfo.mainAddress="我的位置";
            addressInfo.descAddress=aMapLocation.getAddress();
            addressInfo.latitude=aMapLocation.getLatitude();
            addressInfo.longitude=aMapLocation.getLongitude();
            addressInfo.cityCode=aMapLocation.getCityCode();
            if (tvQueryOnSite!=null){
                tvQueryOnSite.setText("我的位置");
                tvQueryOnSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                tvQueryOnSite.getPaint().setFakeBoldText(false);

                // Writes the static slot directly instead of calling setOnSiteInfo, so the clear
                // button visibility and the swap icon are not updated here.
                onSiteInfo=addressInfo;
                hasShowStartAddress=true;
            }

        }
    }

    private void showHomeLocationData(){
        // Uses the current location only when one exists and the start field is still empty;
        // otherwise the field gets the empty style, which is 20dp and bold.
        if(MainActivity.location==null||!tvQueryOnSite.getText().toString().equals("")){
            tvQueryOnSite.setText("");
            tvQueryOnSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvQueryOnSite.getPaint().setFakeBoldText(true);

        }else{
            // Marked before filling in, so a later GetLocationSucceedEvent cannot overwrite this
            // address.
            hasShowStartAddress=true;
            AMapLocation aMapLocation=MainActivity.location;

            AddressInfo addressInfo=new AddressInfo();

            if (!TextUtils.isEmpty(aMapLocation.getAoiName())){
                addressInfo.definiteAddress=aMapLocation.getAoiName();
            }
            addressInfo.mainAddress="我的位置";
            addressInfo.descAddress=aMapLocation.getAddress();
            addressInfo.latitude=aMapLocation.getLatitude();
            addressInfo.longitude=aMapLocation.getLongitude();
            addressInfo.cityCode=aMapLocation.getCityCode();
            if (tvQueryOnSite!=null){
                tvQueryOnSite.setText("我的位置");
                tvQueryOnSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                tvQueryOnSite.getPaint().setFakeBoldText(false);
                onSiteInfo=addressInfo;
            }
        }
        // The destination always starts empty, whichever branch ran above.
        tvQueryOffSite.setText("");
        tvQueryOffSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        tvQueryOffSite.getPaint().setFakeBoldText(true);
    }
    /**
     * Returns a toast message when the candidate clashes with the opposite slot, or "" when it
     * does not. A value of 1 checks a candidate start against the destination, and any other value
     * checks a candidate destination against the start. Two rules count as a clash: coordinates
     * equal to four decimals, or both addresses labelled as the current location even when their
     * coordinates differ. The candidate and its mainAddress must be non-null.
     */
    public static String judgeHasAddressSame(AddressInfo addressInfo,int  currentSelectAddressTypeStartOrEnd ){//1 表示出发地   2表示目的地
        DecimalFormat decimalFormat=new DecimalFormat(".0000");

        if (currentSelectAddressTypeStartOrEnd==1){//判断出发地是否和目的地相同
            if (offSiteInfo!=null){
                if (decimalFormat.format(addressInfo.latitude).equals(decimalFormat.format(offSiteInfo.latitude))&&decimalFormat.format(addressInfo.longitude).equals(decimalFormat.format(offSiteInfo.longitude))){
                    return "您选择的出发地和目的地相同，请重新选择";
                }else if (addressInfo.mainAddress.equals("我的位置")&&offSiteInfo.mainAddress.equals("我的位置")){
                    return "您选择的出发地和目的地相同，请重新选择";
                }
            }
        }else{//判断目的地是否和出发地相同
            if (onSiteInfo!=null){
                if (decimalFormat.format(addressInfo.latitude).equals(decimalFormat.format(onSiteInfo.latitude))&&decimalFormat.format(addressInfo.longitude).equals(decimalFormat.format(onSiteInfo.longitude))){
                    return "您选择的目的地和出发地相同，请重新选择";
                }else if (addressInfo.mainAddress.equals("我的位置")&&onSiteInfo.mainAddress.equals("我的位置")){
                    return "您选择的目的地和出发地相同，请重新选择";
                }
            }
        }

        return "";
    }
    //上车地址
    private void setOnSiteInfo(AddressInfo addressInfo){
        // The static slot is written first; the swap-icon check below reads offSiteInfo from the
        // static, and the start is passed in as the parameter.
        SchedualSearchActivity.onSiteInfo=addressInfo;
        if(addressInfo!=null){
            ivOnSiteClear.setVisibility(View.VISIBLE);
            tvQueryOnSite.setText(addressInfo.mainAddress);
            tvQueryOnSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tvQueryOnSite.getPaint().setFakeBoldText(false);
        }else{
            ivOnSiteClear.setVisibility(View.GONE);
            tvQueryOnSite.setText("");
            tvQueryOnSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvQueryOnSite.getPaint().setFakeBoldText(true);
        }
        // The swap icon shows the active image only while both ends are set, which matches the
        // condition the swap click handler checks.
        if (addressInfo!=null&&offSiteInfo!=null){
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_sw);
        }else{
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_no_sw);
        }
    }
    //下车地址
    private void setOffSiteInfo(AddressInfo addressInfo){
        // Must come before the check at the end of this method, which reads both static slots,
        // including the one just written.
        SchedualSearchActivity.offSiteInfo=addressInfo;
        if(addressInfo!=null){
            ivOffSiteClear.setVisibility(View.VISIBLE);
            tvQueryOffSite.setText(addressInfo.mainAddress);
            tvQueryOffSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tvQueryOffSite.getPaint().setFakeBoldText(false);
        }else{
            ivOffSiteClear.setVisibility(View.GONE);
            tvQueryOffSite.setText("");
            tvQueryOffSite.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvQueryOffSite.getPaint().setFakeBoldText(true);
        }
        if (onSiteInfo!=null&&offSiteInfo!=null){
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_sw);
        }else{
            ivQuerySwitch.setImageResource(R.mipmap.img_ling_no_sw);
        }
    }
    private void toQueryAddress(boolean showStartAddress) {

        // Both coarse and fine location are requested, and the picker opens only if every
        // requested permission is granted.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        XXPermissions.with(SchedualSearchActivity.this).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Apputils.dissMissPermissTipPop();
                // With a partial grant, all is false, so a toast is shown and no picker opens.
                if (all){
                    needFixHomeLocaion=true;
                    EventBus.getDefault().post(new NotifyHomeCheckLocationBean(true));//通知主页重新检查定位

                    if (showStartAddress){
                        // The request code decides which slot onActivityResult fills when the
                        // picker returns.
                        QueryAddressCanNotSelectCityActivity.startFromThisActivity(SchedualSearchActivity.this,"您的出发地",true,REQUEST_CODE_ON_SITE);
                    }else{
                        QueryAddressCanNotSelectCityActivity.startFromThisActivity(SchedualSearchActivity.this,"您的目的地",true,REQUEST_CODE_OFF_SITE);
                    }
                }else{
                    ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                }
            }
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Apputils.dissMissPermissTipPop();
                // When permission is permanently denied, the app cannot ask again, so the app's
                // permission settings page is opened instead.
                if (never){
                    ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(SchedualSearchActivity.this, permissions);
                }else{
                    ToastUtils.show("获取权限失败");
                }

            }
        });
        // The permission tip is shown after the request is issued, and both permission callbacks
        // dismiss it.
        Apputils.permissApplyToast(this,"地址选择功能需要定位权限来获取当前位置",Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);

    }

    private void  initRefresh(){
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request so that getSchedualList sends the next
                // page number.
                page_index++;
                getSchedualList(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads from page 1, the same as a new search from the query
                // button.
                getSchedualList(false);
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animations, because either one may have triggered
     * the request.
     */
    private void stopRefresh(){
        if (refresh!=null){
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }

    /**
     *type :0,无数据显示  1，有数据显示   2，加载失败显示
     * */
    private void showTypeLayout(int type) {
        // Type 2, which is load failure, hides both the list and the empty view, and any other
        // value outside 0 and 1 does the same.
        if (type == 0) {
            rv_scedual.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            rv_scedual.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else{
            rv_scedual.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void getSchedualList(boolean isLoadMoreData) {
        // With either end missing, no request is sent; the spinner still stops, so a refresh
        // started before both ends are chosen does not hang.
        if (onSiteInfo==null||offSiteInfo==null){
            stopRefresh();
            return;
        }

        if (!isLoadMoreData){
            page_index=1;
        }

        // Sends both endpoints' coordinates, an empty company filter and the page window. Each of
        // the three header pairs is built from HttpContext.getHeader, using true and then false,
        // for indexes 0 to 2.
        OkGo.<CommuteLineGeoBean>get(HttpAddress.COMMUTE_LINE_GEO)
                .tag(this)
                .params("offSiteLat", offSiteInfo.latitude)
                .params("offSiteLng", offSiteInfo.longitude)
                .params("onSiteLat", onSiteInfo.latitude)
                .params("onSiteLng", onSiteInfo.longitude)
                .params("company", "")
                .params("pageNum",page_index)
                .params("pageSize",page_size)
                .headers(HttpContext.getHeader(true,0), HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1), HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2), HttpContext.getHeader(false,2))
                .execute(new DialogCallback<CommuteLineGeoBean>(this) {
                    @Override
                    public void onSuccess(Response<CommuteLineGeoBean> response) {
                        stopRefresh();
                        // Only a body whose code is "0" counts as success; any other code falls
                        // through to the failure layout without a toast.
                        if (response!=null&&response.body()!=null&&response.body().code.equals("0")){
                            // The adapter is created on the first successful response, starting
                            // with an empty list and this activity as its item-click callback.
                            if (schedualSearchAdapter==null){
                                schedualSearchAdapter=new SchedualSearchAdapter(SchedualSearchActivity.this,new ArrayList<>(),SchedualSearchActivity.this);
                                rv_scedual.setAdapter(schedualSearchAdapter);
                            }
                            // Passes the load-more flag along with this page's rows. The empty
                            // view is chosen from the adapter's item count after the update, not
                            // from the size of this page.
                            schedualSearchAdapter.refreshData(isLoadMoreData,response.body().data.rows);
                            showTypeLayout(schedualSearchAdapter.getItemCount()==0?0:1);
                        }else{
                            showTypeLayout(2);
                        }
                    }

                    @Override
                    public void onError(Response<CommuteLineGeoBean> response) {
                        // On a network error, a retry toast is shown and the spinner stops; the
                        // list is hidden just as on a server failure.
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                        showTypeLayout(2);
                    }
                });
    }
    //班次点击
    @Override
    public void lineItemClick(String lineCode,String shiftId,double ticketsMoney,String ticketsDay,String apiTime) {
        // Of the click values, only lineCode and shiftId are forwarded to the line detail screen.
        LineDetailActivity.startActivity(this,lineCode,shiftId,null,true);
    }

    @Override
    public void clickFaceCheck(View view, int pos) {

    }
}
