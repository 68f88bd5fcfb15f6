/*
 * Fragment with two buttons, both behind a login check. One button asks the server whether the
 * user has an unfinished charter order, and the other scans a QR code to bind a distributor. The
 * charter button opens the booking screen when no order is pending; otherwise it shows a popup
 * that leads to that order's details. The scan path runs from the permission check to
 * CaptureActivity through startActivityForResult, then onActivityResult, then bindDistributor,
 * which sends the extracted id in a PUT request. Both requests report server codes the same way,
 * and code 403 sends the user to the login screen.
 */
package com.galnero.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.zxing.activity.CaptureActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.HasFinalPayment2PayBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.activity.CharteredBusActivity;
import com.selrivex.passenger.base.net.DialogCallback;

public class CharteredBusFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvCharteredcarBus;
    private LinearLayout ll_zxing;
    /**
     * Holds the pending-order popup only while it may be on screen; showCanNotCharteredCarPop sets
     * it and needDissmissPop clears it after dismissing.
     */
    private CanNotCharteredCarPop canNotCharteredCarPop;
    //是否调用老的包车系统  默认新的
    private boolean useOldCharteredBus = false;
    /**
     * Passed unchanged to DetailsOrderActivity when the user confirms the pending-order popup.
     */
    private final String FROM_TYPE = "5";

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_chartered_bus, null, false);
        tvCharteredcarBus = (TextView) view.findViewById(R.id.tv_charteredcarBus);
        tvCharteredcarBus.setOnClickListener(this);
        ll_zxing = (LinearLayout) view.findViewById(R.id.ll_zxing);
        ll_zxing.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that FastClickUtils reports as too close to the previous one, so a double
        // tap cannot start two requests or open two screens.
        if (FastClickUtils.isFastClick()) return;
        // Both buttons need a logged-in user; without one the login screen opens and neither
        // request is made.
        if (GApp.instance().getUserInfo() == null) {
            IntentUtils.startActivity(getActivity(), LoginActivity.class);
            ToastUtils.show("请先登录");
            return;
        }
        // 包车
        if (v.getId() == R.id.tv_charteredcarBus) {
            hasFinalPayment2Pay();
        } else if (v.getId() == R.id.ll_zxing) {
            checkZxingOpenPermiss();
        }
    }

    private void checkZxingOpenPermiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 (API 23) and above this branch only asks for the camera permission
            // with request code 4 and does not start the scanner itself. Below API 23 permissions
            // are granted at install, so the scanner opens directly.
            ActivityCompat.requestPermissions(getActivity(), permissionManifestCamera, 4);
        } else {
            jumpToZxing();
        }
    }

    /**
     * Request code that ties the scanner's result back to the JUMP_ZXING_CODE case in
     * onActivityResult.
     */
    public static final int JUMP_ZXING_CODE = 2;

    public void jumpToZxing(){
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, JUMP_ZXING_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JUMP_ZXING_CODE:
                // A scan that returns no data binds nothing. A missing qr_scan_result becomes an
                // empty string, which is handed to bindDistributor like any other scanned text.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String resulltZxing = bundle.getString("qr_scan_result");
                    if (resulltZxing == null){
                        resulltZxing = "";
                    }
                    Log.e("测试数据返回: ", "resulltZxing=" + resulltZxing);
                    bindDistributor(resulltZxing);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup field is cleared on confirm, so needDissmissPop finds nothing to close
     * afterwards.
     */
    private void showCanNotCharteredCarPop(final String orderId) {
        canNotCharteredCarPop = new CanNotCharteredCarPop();
        canNotCharteredCarPop.setData("有未完成的订单", "请先完成该订单再包车", new CanNotCharteredCarPop.ClickCallback() {
            @Override
            public void clickTrue() {
                canNotCharteredCarPop = null;
                DetailsOrderActivity.toDetailsOrderActivity(getActivity(), orderId, FROM_TYPE);
            }
        });
        canNotCharteredCarPop.show(getChildFragmentManager(), "");
    }

    /**
     * @return 是否需要dissmiss
     */
    public boolean needDissmissPop() {
        // isAdded stops a dismiss on a popup that is not attached. The method returns true only
        // when it actually closed a popup, so a caller can treat the event as handled.
        if (canNotCharteredCarPop != null && canNotCharteredCarPop.isAdded()) {
            canNotCharteredCarPop.dismiss();
            canNotCharteredCarPop = null;
            return true;
        }
        return false;
    }

    private void hasFinalPayment2Pay() {
        RequestParams requestParams = new RequestParams();
        HttpParams httpParams = new HttpParams();
        httpParams.put(requestParams.getParams());
        // GET request with the common request parameters and two header pairs from HttpContext
        // (indices 0 and 1); tag(this) marks the request with this fragment so OkGo can cancel it
        // by tag.
        OkGo.<HasFinalPayment2PayBean>get(HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY).tag(this)//
                .params(httpParams)
                .headers(HttpContext.getHeaderKeyValue(true, 0), HttpContext.getHeaderKeyValue(false, 0))
                .headers(HttpContext.getHeaderKeyValue(true, 1), HttpContext.getHeaderKeyValue(false, 1))
                .execute(new DialogCallback<HasFinalPayment2PayBean>(getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<HasFinalPayment2PayBean> response) {
                        // Code "0" means the check succeeded, and the shape of data then picks the
                        // path: null data means no unfinished order, and non-null data carries the
                        // order that must be finished first.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //没有未完成的订单,跳转包车
                            if (response.body().data == null) {
                                // useOldCharteredBus stays false unless it is changed, so
                                // the charter booking (HomeCharaterEnterpriseActivity) is the screen normally opened.
                                Intent chartBus = new Intent(getActivity(), useOldCharteredBus ? CharteredBusActivity.class : HomeCharaterEnterpriseActivity.class);
                                startActivity(chartBus);
                            } else {
                                //有未完成的订单,提示必须去完成才能包车的对话框
                                if (response.body().data.orderId != null && !response.body().data.orderId.equals("")) {
                                    showCanNotCharteredCarPop(response.body().data.orderId);
                                }
                            }
                        } else {
                            // Failures split three ways: a missing response or body gives a
                            // generic network toast, code 403 sends the user to log in, and any
                            // other code shows the server's message.
                            if (response == null || response.body() == null) {
                                ToastUtils.show("网络异常，请重试");
                            } else if (response.body().code.equals("403")) {
                                IntentUtils.startActivity(getActivity(), LoginActivity.class);
                                ToastUtils.show("请先登录");
                            } else {
                                ToastUtils.show(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<HasFinalPayment2PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void bindDistributor(String zxingdata) {
        // ZxingUtils pulls the distributor id out of the scanned text. A null id means the code is
        // not a distributor card, so a warning is shown and no request is sent.
        String distributorId = ZxingUtils.getZxingId(zxingdata);
        if (distributorId == null){
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + distributorId);
        RequestParams requestParams = new RequestParams();
        HttpParams httpParams = new HttpParams();
        httpParams.put(requestParams.getParams());
        // PUT request with isSpliceUrl(true), which makes OkGo append the parameters,
        // distributorId included, to the URL instead of the body; the headers match those of
        // hasFinalPayment2Pay.
        OkGo.<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR).tag(this).isSpliceUrl(true).params(httpParams).params("distributorId", distributorId)
                .headers(HttpContext.getHeaderKeyValue(true, 0), HttpContext.getHeaderKeyValue(false, 0))
                .headers(HttpContext.getHeaderKeyValue(true, 1), HttpContext.getHeaderKeyValue(false, 1))
                .execute(new DialogCallback<BindDistributorBean>(getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BindDistributorBean> response) {
                        // Only code "0" counts as a successful binding; the error branches mirror
                        // hasFinalPayment2Pay, with 403 leading to the login screen.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            Toast.makeText(getContext(),"默认推荐人设置成功！",Toast.LENGTH_SHORT).show();
                        } else {
                            if (response == null || response.body() == null) {
                                ToastUtils.show("网络异常，请退出重试");
                            } else if (response.body().code.equals("403")) {
                                IntentUtils.startActivity(getActivity(), LoginActivity.class);
                                ToastUtils.show("请先登录");
                            } else {
                                ToastUtils.show(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }
}
