/*
 * Runs the charter-trip home screen: it shows the user's current charter order as a card and lets
 * them cancel, edit or pay for it, scan a distributor QR code, or start a new charter. onResume
 * asks the server for nearby orders, keeps orderId only if it is still among them, and then loads
 * one order that singleOrderShow draws into the card and its buttons. Paying runs payTypes, then
 * the channel popup, then payApi, which hands off to Alipay, WeChat or a direct success path.
 * Every path ends in paySuccess(), which sets a flag that the next onResume consumes to open the
 * success page. orderId, orderState and the two fares are shared state that rendering writes and
 * the pay and cancel calls read.
 */
package com.galnero.ui.activity.charteredcar.old;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.utils.UmengEventUp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.CloseOrderBean;
import com.galnero.entity.HasFinalPayment2PayBean;
import com.galnero.entity.NearCharaterOrderBean;
import com.galnero.entity.PayBean;
import com.galnero.entity.PayEvent;
import com.galnero.entity.PayTypesBean;
import com.galnero.entity.TodayCharaOrderBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.alipay.PayResult;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.FixCharaterOrderActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;
import com.galnero.ui.adapter.MyCharaterValidListAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.HomeCloseOrderPop;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the layout reports to the single onClick below, which sends each view id
 * to its flow.
 */
public class OutCharacterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    /**
     * Set to true just before a WeChat payment request is sent, and reset only in onCreate;
     * onEvent counts a PayEvent as this screen's payment only while it is true.
     */
    public static boolean is_wx_pay = false;
    private ImageView image_back;
    private LinearLayout ll_no_charater_orde, ll_near_order;
    private ImageView img_state_bg, img_bg;
    private RelativeLayout rl_charater_orde;
    private ImageView img_want_charater;
    private TextView tvCharteredcarBus;
    private TextView tv_near_day, tv_charater_des;
    private TextView img_type;
    private TextView tv_start, tv_end, tv_start_time, tv_end_time, tv_state_content, tv_left_button, tv_right_button;
    private LinearLayout ll_zxing, ll_charater_layout, ll_bottom_layout;

    /**
     * Passed as the source type whenever DetailsOrderActivity is opened from the card or from the
     * popup about an unpaid order.
     */
    private final String FROM_TYPE = "5";
    /**
     * Request code for the scanner screen; onActivityResult handles results only when it sees this
     * code.
     */
    public final static int JUMP_ZXING_CODE = 0x02;
    private CanNotCharteredCarPop canNotCharteredCarPop;

    /**
     * Id of the order on the card; an empty string means none is chosen. singleOrderShow and the
     * list dialog write it, cancelling or dropping off the nearby list clears it, and payment,
     * cancel and detail calls read it.
     */
    private String orderId = "";
    /**
     * orderState holds one of these constants; singleOrderShow maps the server's numeric status
     * strings onto them.
     */
    public final static String STATE_WAIT_ORDER = "state_wait_order";//待接单
    public final static String STATE_WAIT_PAY = "state_wait_pay";//待付款
    public final static String STATE_WAIT_RUN = "state_wait_run";//待出行
    public final static String STATE_DRIVING = "state_driving";//行程中
    public final static String STATE_PAY_END_MONEY = "state_pay_end_money";//待支付尾款
    public final static String STATE_WAIT_MONEY_END = "state_wait_money_end";//待结算
    public final static String STATE_FINISH = "state_finish";//已完成
    public final static String STATE_CLOSE = "state_close";//已关闭
    public final static String STATE_BACK_MONEY_SUCCESS = "state_back_money_success";//退款成功

    /**
     * Decides the payment stage: STATE_WAIT_PAY means the "before" fare, and the pay flow treats
     * the other states as the balance stage. It also decides which fare the success page shows.
     */
    private String orderState = STATE_WAIT_ORDER;
    /**
     * Fares stored as text for the popup and the success page; both stay "0" until an order has
     * been drawn.
     */
    private String beforeMoney = "0";
    private String afterMoney = "0";

    /**
     * Rows from the latest nearby-order fetch, or an empty list when the server sends no data.
     * Used to check that orderId still exists and to fill the list dialog.
     */
    private List<NearCharaterOrderBean.DataDTO.RowsDTO> validLineList;
    /**
     * Built the first time it is needed and reused after that; see showValidListDialog.
     */
    private Dialog validListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_character);
        // Registration is needed for onEvent to get WeChat PayEvent results, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

        // Starts each instance with WeChat mode off, so onEvent ignores PayEvent posts until this
        // screen itself calls startWxPay.
        is_wx_pay = false;
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("旅游包车");
        image_back = (ImageView) findViewById(R.id.image_back);

        ll_no_charater_orde = findViewById(R.id.ll_no_charater_orde);
        ll_near_order = findViewById(R.id.ll_near_order);
        img_state_bg = findViewById(R.id.img_state_bg);
        tv_state_content = findViewById(R.id.tv_state_content);

        rl_charater_orde = findViewById(R.id.rl_charater_orde);

        img_want_charater = (ImageView) findViewById(R.id.img_want_charater);
        tvCharteredcarBus = (TextView) findViewById(R.id.tv_charteredcarBus);

        tv_left_button = (TextView) findViewById(R.id.tv_left_button);
        tv_right_button = (TextView) findViewById(R.id.tv_right_button);

        tv_near_day = (TextView) findViewById(R.id.tv_near_day);
        img_type = (TextView) findViewById(R.id.img_type);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_charater_des = (TextView) findViewById(R.id.tv_charater_des);
        // All listeners below are this activity, so clicks go through the fast-click and login
        // checks in onClick.
        tvCharteredcarBus.setOnClickListener(this);

        img_bg = findViewById(R.id.img_bg);

        ll_zxing = findViewById(R.id.ll_zxing);
        ll_charater_layout = findViewById(R.id.ll_charater_layout);
        ll_bottom_layout = findViewById(R.id.ll_bottom_layout);


        ll_zxing.setOnClickListener(this);
        ll_near_order.setOnClickListener(this);
        img_want_charater.setOnClickListener(this);
        ll_charater_layout.setOnClickListener(this);

        image_back.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users only see the empty placeholder and no request is made. Logged-in users
        // get a fresh fetch on every resume, which also redraws the card after returning from
        // detail, edit or payment screens.
        if (!UserInfo.hasLogin()) {
            ll_near_order.setVisibility(View.GONE);
            rl_charater_orde.setVisibility(View.GONE);
            ll_no_charater_orde.setVisibility(View.VISIBLE);
        } else {
            // The flag is cleared before the fetch, so a payment opens the success page once, not
            // on every later resume.
            if (paySuccess) {
                paySuccess = false;
                getNearCharaterOrder(true, true);
            } else {
                getNearCharaterOrder(true, false);
            }

        }


    }

    /**
     * Set by paySuccess() and read and cleared in onResume; it links the end of a payment to the
     * success page shown by getNearCharaterOrder.
     */
    private boolean paySuccess = false;

    @Override
    public void onClick(View v) {
        // Drops taps that come too close together, so one tap cannot start two requests or two
        // screens.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        // Back is handled before the login check so a logged-out user can still leave.
        if (v.getId() == R.id.image_back) {
            finish();
            return;
        }
        // Every other action needs a logged-in user; the extra tells LoginActivity how to behave
        // after login.
        if (!UserInfo.hasLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginandfinishselef", "loginandfinishselef");
            startActivity(intent);
            return;
        }
        // The bus text and the want-charter image both start the same flow: location permission,
        // then the unpaid-order check.
        if (v.getId() == R.id.tv_charteredcarBus) {
            getPermiss();
        }
        if (v.getId() == R.id.img_want_charater) {
            getPermiss();
        } else if (v.getId() == R.id.ll_zxing) {
            checkZxingOpenPermiss();
        } else if (v.getId() == R.id.ll_near_order) {
            // Passing false for noShow makes the fetch open the order list dialog instead of
            // reloading the card.
            getNearCharaterOrder(false, false);
        } else if (v.getId() == R.id.ll_charater_layout) {
            // Opens details for whatever orderId now holds, which can be empty if no order was
            // drawn.
            DetailsOrderActivity.toDetailsOrderActivity(this, orderId, FROM_TYPE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 matches the request made in checkZxingOpenPermiss; the scanner opens only when
        // permissionCheck(1) passes.
        if (requestCode == 4) {
            if (permissionCheck(1)) {
                jumpToZxing();
            } else {
                ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
            }
        }
    }

    //扫码之前，检测权限
    private void checkZxingOpenPermiss() {
        // Runtime permissions exist only from Android M, so older systems go straight to the
        // scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Apputils.permissApplyToast(OutCharacterActivity.this,
                    "推荐人二维码扫描需要拍照、访问相册、存储图片文件权限",
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // The explanation toast is shown first, then the system prompt under code 4; the
            // answer comes back in onRequestPermissionsResult.
            ActivityCompat.requestPermissions((OutCharacterActivity.this), permissionManifestCamera, 4);
        } else {
            jumpToZxing();
        }
    }

    //跳转到扫码页
    public void jumpToZxing() {
        Intent intent = new Intent(OutCharacterActivity.this, CaptureActivity.class);
        // The scanned text comes back through onActivityResult under JUMP_ZXING_CODE.
        startActivityForResult(intent, JUMP_ZXING_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resulltZxing;
        // Handles only scanner returns that carry an Intent. A missing "qr_scan_result" becomes an
        // empty string before it goes to bindDistributor.
        if (requestCode == JUMP_ZXING_CODE && data != null) {
            Bundle bundle = data.getExtras();
            resulltZxing = bundle.getString("qr_scan_result");
            if (resulltZxing == null) {
                resulltZxing = "";
            }
            Log.e("测试数据返回: ", "resulltZxing=" + resulltZxing);
            bindDistributor(resulltZxing);
        }
    }

    /**
     * Popup for a blocked new charter: its title and message come from the server, and confirming
     * opens the blocking order's details with FROM_TYPE.
     */
    private void showCanNotCharteredCarPop(String orderId, String tv_title, String tv_msg) {
        canNotCharteredCarPop = new CanNotCharteredCarPop();
        canNotCharteredCarPop.setData(tv_title, tv_msg, new CanNotCharteredCarPop.ClickCallback() {
            @Override
            public void clickTrue() {
                canNotCharteredCarPop = null;
                DetailsOrderActivity.toDetailsOrderActivity(
                        OutCharacterActivity.this,
                        orderId, FROM_TYPE);
            }
        });
        canNotCharteredCarPop.show(getSupportFragmentManager(), "");
    }

    /**
     * Lists the user's nearby orders so they can pick which one the card shows. The dialog is
     * built once and then only shown again.
     */
    private void showValidListDialog() {
        if (validListDialog == null) {
            validListDialog = new Dialog(this, R.style.customDialog);
            View inflate = View.inflate(this, R.layout.dialog_valid_charater, null);
            TextView tv_show_more = inflate.findViewById(R.id.tv_show_more);
            // Set only when the dialog is first built: the "more" hint shows when the list then
            // had three or more rows.
            tv_show_more.setVisibility(validLineList.size() >= 3 ? View.VISIBLE : View.GONE);
            RecyclerView listView = inflate.findViewById(R.id.listView);
            listView.setLayoutManager(new LinearLayoutManager(this));
            MyCharaterValidListAdapter myValidlineAdapter = new MyCharaterValidListAdapter(this, validLineList);
            myValidlineAdapter.setClickItemCallBack(new MyCharaterValidListAdapter.ClickItemCallBack() {
                @Override
                public void clickItem(String discoverClickedPositon) {
                    validListDialog.dismiss();
                    orderId = discoverClickedPositon;
                    getTodayCharaterOrder();
                }
            });
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Sets the list to a fixed 320dp height so a long order list scrolls inside the
            // dialog.
            params.height = DensityUtil.dip2px(320);
            listView.setLayoutParams(params);
            listView.setAdapter(myValidlineAdapter);
            validListDialog.setContentView(inflate);
            inflate.findViewById(R.id.llClose).setOnClickListener(v -> {
                if (validListDialog != null && validListDialog.isShowing()) {
                    validListDialog.dismiss();//隐藏dialog
                }
            });
            // The lambda reads the field each time the dialog shows, so the reused dialog shows
            // the list from the latest fetch, not the one it was built with.
            validListDialog.setOnShowListener(dialog -> {
                myValidlineAdapter.refreshList(validLineList);
            });
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Width is screen width minus 24dp; for example, if dip2px(24) gives 72px on a
            // 1080px-wide screen, the dialog is 1008px wide, and its height wraps the content.
            validListDialog.getWindow().setLayout(width - DensityUtil.dip2px(24), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        validListDialog.show();
    }

    /**
     * Draws one order into the card and sets the two action buttons for its status. Views are
     * reused between calls, so every branch sets the visibility of each view it depends on.
     */
    private void singleOrderShow(TodayCharaOrderBean.DataDTO data) {
        String state = data.status;
        // Maps status "0" to "4" in order, "5" to waiting-settlement, "6" to finished, "10" to
        // closed and "11" to refunded. Any other value leaves orderState as it was.
        if (state.equals("0")) {
            orderState = STATE_WAIT_ORDER;
        } else if (state.equals("1")) {
            orderState = STATE_WAIT_PAY;
        } else if (state.equals("2")) {
            orderState = STATE_WAIT_RUN;
        } else if (state.equals("3")) {
            orderState = STATE_DRIVING;
        } else if (state.equals("4")) {
            orderState = STATE_PAY_END_MONEY;
        } else if (state.equals("6")) {
            orderState = STATE_FINISH;
        } else if (state.equals("5")) {
            orderState = STATE_WAIT_MONEY_END;
        } else if (state.equals("10")) {
            orderState = STATE_CLOSE;
        } else if (state.equals("11")) {
            orderState = STATE_BACK_MONEY_SUCCESS;
        }
        // The fares are kept as text for the pay popup and the success page; the one that is used
        // depends on orderState when payment happens.
        beforeMoney = String.valueOf(data.beforeBusFare);
        afterMoney = String.valueOf(data.afterBusFare);
        orderId = data.orderId;
        tv_near_day.setText(Apputils.getTitleTime(data.startTime));
        img_type.setText(data.intraCity ? "市内" : "城际");
        img_type.setBackground(getResources().getDrawable(data.intraCity ? R.drawable.shape_10_corner_0099ff : R.drawable.shape_10_corner_25b94a));
        tv_charater_des.setText(data.charterTypeDesc);
        tv_start.setText(data.startPlaceDetail);
        tv_end.setText(data.endPlaceDetail);
        tv_start_time.setText(data.startTime + "出发");
        // The return-time row shows only when returnTime is not empty.
        tv_end_time.setVisibility(Apputils.isEmpty(data.returnTime) ? View.GONE : View.VISIBLE);
        tv_end_time.setText(data.returnTime + "返回");

        // Defaults for orders that have buttons: bottom bar visible and a 242dp background. The
        // in-trip and final branches replace both with a shorter card.
        ll_bottom_layout.setVisibility(View.VISIBLE);
        img_bg.setImageResource(R.mipmap.img_single_order_charater);
        // Base height in dp for a card without buttons; a return-time row adds 20, so for example
        // 132 becomes 152dp.
        int unDriveBg = 132;
        img_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(242)));
        // Status "0": cancel and edit. Status "1": cancel and pay. Status "2": refund only. Status
        // "3": no buttons. Status "4": pay only.
        if (state.equals("0")) {
            tv_state_content.setText("待接单");
            tv_left_button.setVisibility(View.VISIBLE);
            tv_right_button.setVisibility(View.VISIBLE);
            tv_left_button.setText("取消行程");
            tv_right_button.setText("修改行程");
            tv_state_content.setTextColor(Color.parseColor("#25B94A"));
            img_state_bg.setImageResource(R.mipmap.img_state_green);
            img_state_bg.setVisibility(View.VISIBLE);
            tv_state_content.setVisibility(View.VISIBLE);
        } else if (state.equals("1")) {
            tv_state_content.setText("待付款");
            tv_left_button.setVisibility(View.VISIBLE);
            tv_right_button.setVisibility(View.VISIBLE);
            tv_left_button.setText("取消行程");
            tv_right_button.setText("支付");
            tv_state_content.setTextColor(Color.parseColor("#FF4545"));
            img_state_bg.setImageResource(R.mipmap.img_state_red);
            img_state_bg.setVisibility(View.VISIBLE);
            tv_state_content.setVisibility(View.VISIBLE);
        } else if (state.equals("2")) {
            tv_state_content.setText("待出行");
            tv_left_button.setVisibility(View.GONE);
            tv_right_button.setVisibility(View.VISIBLE);
            tv_right_button.setText("申请退款");
            tv_state_content.setTextColor(Color.parseColor("#25B94A"));
            img_state_bg.setImageResource(R.mipmap.img_state_green);
            img_state_bg.setVisibility(View.VISIBLE);
            tv_state_content.setVisibility(View.VISIBLE);
        } else if (state.equals("3")) {
            tv_state_content.setText("行程中");
            tv_left_button.setVisibility(View.GONE);
            tv_right_button.setVisibility(View.GONE);
            tv_state_content.setTextColor(Color.parseColor("#25B94A"));
            img_state_bg.setImageResource(R.mipmap.img_state_green);
            img_state_bg.setVisibility(View.VISIBLE);
            tv_state_content.setVisibility(View.VISIBLE);

            // During a trip there is nothing to do, so the bottom bar is hidden and the card
            // shrinks to the compact height.
            ll_bottom_layout.setVisibility(View.GONE);
            img_bg.setImageResource(R.drawable.shape_12_conrner_ffffff);
            img_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(unDriveBg + (Apputils.isEmpty(data.returnTime) ? 0 : 20))));
        } else if (state.equals("4")) {
            tv_state_content.setText("待付尾款");
            tv_left_button.setVisibility(View.GONE);
            tv_state_content.setTextColor(Color.parseColor("#FF4545"));
            img_state_bg.setImageResource(R.mipmap.img_state_red);
            tv_right_button.setVisibility(View.VISIBLE);
            tv_right_button.setText("支付");
            img_state_bg.setVisibility(View.VISIBLE);
            tv_state_content.setVisibility(View.VISIBLE);
        } else {
            tv_state_content.setVisibility(View.GONE);
            img_state_bg.setVisibility(View.GONE);
            tv_left_button.setVisibility(View.GONE);
            tv_right_button.setVisibility(View.GONE);

            ll_bottom_layout.setVisibility(View.GONE);
            img_bg.setImageResource(R.drawable.shape_12_conrner_ffffff);
            img_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(unDriveBg + (Apputils.isEmpty(data.returnTime) ? 0 : 20))));
        }

        // A new listener replaces the old one on each draw and keeps this draw's status, so a
        // click acts on the status last shown.
        tv_left_button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Only orders waiting to be taken or waiting to be paid can be cancelled.
                // Confirming calls closeOrderApi with the orderId of that moment and an empty
                // reason.
                if (state.equals("0") || state.equals("1")) {
                    HomeCloseOrderPop homeCloseOrderPop = new HomeCloseOrderPop();
                    homeCloseOrderPop.setData(() -> closeOrderApi(orderId, ""));
                    homeCloseOrderPop.show(getSupportFragmentManager(), "homecloseorder");
                }
            }
        });

        tv_right_button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Status "0" opens the edit screen, "1" and "4" start payment, and "2" opens the
                // details screen, where refunds are made.
                if (state.equals("0")) {
                    FixCharaterOrderActivity.toDetailsOrderActivity(OutCharacterActivity.this, orderId, "0");
                } else if (state.equals("1")) {
                    payTypes();
                } else if (state.equals("2")) {
                    DetailsOrderActivity.toDetailsOrderActivity(OutCharacterActivity.this, orderId, "5");
                } else if (state.equals("4")) {
                    payTypes();
                }
            }
        });
    }

    /**
     * Passes the status and both fares so the popup can show the amount due; the channel code the
     * user picks goes unchanged to payApi.
     */
    private void showPayTypePop(PayTypesBean payTypesBean) {
        OrderChargeCharaterPop orderChargePop = new OrderChargeCharaterPop();
        orderChargePop.showPop(new OrderChargeCharaterPop.ClickCallback() {
            @Override
            public void pay(String stringtype) {
                payApi(stringtype);
            }
        }, payTypesBean, orderState, beforeMoney, afterMoney);
        orderChargePop.show(getSupportFragmentManager(), "paycharater");

    }

    /**
     * Asks for coarse and fine location; the unpaid-order check runs only when both are granted.
     */
    private void getPermiss() {
        String[] persission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        XXPermissions.with(this)
                .permission(persission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant also counts as failure, since the flow needs both
                        // location permissions.
                        if (all) {
                            hasFinalPayment2Pay();
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // After a permanent refusal, the system settings page is opened so the
                        // user can grant the permission there.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(OutCharacterActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        // The explanation toast is shown after the request has started, so it appears alongside
        // the system prompt.
        String permisstionlStr = "包车功能需要定位权限来获取当前位置";
        Apputils.permissApplyToast(OutCharacterActivity.this,
                permisstionlStr,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /*
     * 判断有无未支付订单
     * 无：跳转到自定义行程界面
     * 有：弹弹窗显示未支付提醒，并且要求跳转到未支付订单
     * */
    private void hasFinalPayment2Pay() {
        // The wait dialog blocks the screen until one of the two callbacks dismisses it.
        WaitDialog.show("请稍等");
        GetRequest<HasFinalPayment2PayBean> getRequest = OkGo.<HasFinalPayment2PayBean>get(HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY);
        getRequest.tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<HasFinalPayment2PayBean>() {
                    @Override
                    public void onSuccess(Response<HasFinalPayment2PayBean> response) {
                        WaitDialog.dismiss();
                        // Code "0" means nothing blocks a new charter, so the booking screen
                        // opens.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            startActivity(new Intent(OutCharacterActivity.this, HomeCharaterEnterpriseActivity.class));
                        } else if (response.body() != null && response.body().message.contains("有待支付")) {
                            showCanNotCharteredCarPop(response.body().data.orderId,
                                    response.body().message.split(";")[0],
                                    response.body().message.split(";")[1]
                            );
                        } else {
                            // Any other reply shows the server message, or a generic error text
                            // when the message is empty.
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");
                        }

                    }

                    @Override
                    public void onError(Response<HasFinalPayment2PayBean> response) {
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    //绑定分销商，也就是推荐人
    private void bindDistributor(String resulltZxing) {
        //通过扫到的二维码获取推荐人ID
        String bindId = ZxingUtils.getZxingId(resulltZxing);
        // getZxingId returns null for codes it does not accept; the user is warned and no request
        // is sent.
        if (bindId == null) {
            ToastWarning
                    .newInstance()
                    .show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + bindId);
        HttpParams httpParams = new HttpParams();
        // The shared request parameters plus distributorId are sent, and isSpliceUrl puts them
        // into the URL of the PUT.
        httpParams.put(new RequestParams().getParams());
        PutRequest<BindDistributorBean> putRequest = OkGo
                .<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR);
        putRequest.tag(this)
                .isSpliceUrl(true)
                .params(httpParams)
                .params("distributorId", bindId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<BindDistributorBean>(this) {
                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        // A response with code "0" means the scanned distributor is now the
                        // default referrer; any other code shows the server message.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("默认推荐人设置成功");
                            return;
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");

                    }

                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    //获取最近单条订单
    private void getTodayCharaterOrder() {
        // Also starts the separate nearby-count request, which only toggles the "more orders"
        // entry. The two replies arrive on their own and can come in either order.
        getNearCharaterNum();
        GetRequest<TodayCharaOrderBean> getRequest = OkGo.<TodayCharaOrderBean>get(HttpAddress.CHARTER_ORDER_TODAY);
        // Sends the current orderId, which is empty when none is chosen or the last one was
        // cancelled or dropped.
        getRequest.tag(this)
                .params("orderId", orderId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<TodayCharaOrderBean>() {
                    @Override
                    public void onSuccess(Response<TodayCharaOrderBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // A success with no data means there is no order to show, so the empty
                            // placeholder replaces the card.
                            if (response.body().data == null) {
                                rl_charater_orde.setVisibility(View.GONE);
                                ll_no_charater_orde.setVisibility(View.VISIBLE);
                            } else {
                                rl_charater_orde.setVisibility(View.VISIBLE);
                                ll_no_charater_orde.setVisibility(View.GONE);
                                singleOrderShow(response.body().data);
                            }
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");
                        }

                    }

                    @Override
                    public void onError(Response<TodayCharaOrderBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    //获取最近大于1单订单
    private void getNearCharaterNum() {
        // Fetches up to 100 nearby orders only to count them. The "more orders" entry is shown
        // only when there are at least two, since one order is already on the card.
        GetRequest<NearCharaterOrderBean> getRequest = OkGo.<NearCharaterOrderBean>get(HttpAddress.CHARTER_ORDER_NEAR);
        getRequest.tag(this)
                .params("pageNum", 1)
                .params("pageSize", 100)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<NearCharaterOrderBean>() {
                    @Override
                    public void onSuccess(Response<NearCharaterOrderBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // No data, zero rows or one row all hide the entry; for example, three
                            // rows show it.
                            if (response.body().data == null || response.body().data.rows.size() == 0 || response.body().data.rows.size() == 1) {
                                ll_near_order.setVisibility(View.GONE);
                            } else {
                                ll_near_order.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");
                        }

                    }

                    @Override
                    public void onError(Response<NearCharaterOrderBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    //获取最近订单
    private void getNearCharaterOrder(boolean noShow, boolean payOrder) {
        // noShow=true refreshes the card, with payOrder=true also opening the success page first.
        // noShow=false opens the list dialog.
        GetRequest<NearCharaterOrderBean> getRequest = OkGo.<NearCharaterOrderBean>get(HttpAddress.CHARTER_ORDER_NEAR);
        getRequest.tag(this)
                .params("pageNum", 1)
                .params("pageSize", 100)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<NearCharaterOrderBean>() {
                    @Override
                    public void onSuccess(Response<NearCharaterOrderBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // A missing data block becomes an empty list, so the loop below and
                            // the dialog never see a null list.
                            validLineList = response.body().data == null ? new ArrayList<>() : response.body().data.rows;
                            if (noShow) {
                                // Uses the fare for the stage that was just paid: the before fare
                                // if the order was waiting for payment, otherwise the after fare.
                                // orderState still holds the status from the last draw.
                                if (payOrder) {
                                    if (orderState.equals(STATE_WAIT_PAY)) {
                                        OrderPaySuccessActivity.changeAct(
                                                OutCharacterActivity.this,
                                                beforeMoney, orderId, true, false, true);
                                    } else {
                                        OrderPaySuccessActivity.changeAct(
                                                OutCharacterActivity.this,
                                                afterMoney, orderId, true, false, true);
                                    }
                                }
                                // Clears orderId if it is no longer in the list; for example, if
                                // orderId is "A" and the rows hold "B" and "C", it becomes ""
                                // before the card reloads.
                                boolean isContainCurId = false;
                                for (int i = 0; i < validLineList.size(); i++) {
                                    if (validLineList.get(i).orderId.equals(orderId)) {
                                        isContainCurId = true;
                                        break;
                                    }
                                }
                                if (!isContainCurId) {
                                    orderId = "";
                                }
                                getTodayCharaterOrder();
                            } else {
                                // Opened on user request; the dialog reads the validLineList
                                // stored above.
                                showValidListDialog();
                            }
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");
                        }

                    }

                    @Override
                    public void onError(Response<NearCharaterOrderBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Sends {"reason": content} to the order's cancel URL. On success the card is cleared and
     * reloaded, so another order can appear in its place.
     */
    private void closeOrderApi(String orderId, String content) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("reason", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PutRequest<CloseOrderBean> putRequest = OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + orderId + "/cancel");
        putRequest.tag(this)
                .isSpliceUrl(true)
                .upJson(jsonObj)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(OutCharacterActivity.this) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("已取消");
                            // The qualifier is required because the parameter orderId hides the
                            // field; the field is what getTodayCharaterOrder sends.
                            OutCharacterActivity.this.orderId = "";
                            getTodayCharaterOrder();
                        }
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Gets the payment channels allowed for the current order. The stage is "before" only for
     * waiting-payment orders and "after" otherwise, matching the fare the popup shows.
     */
    private void payTypes() {
        GetRequest<PayTypesBean> getRequest = OkGo.<PayTypesBean>get(HttpAddress.CHARTER_ORDER_PAYTYPES);
        getRequest.tag(this)
                .params("orderId", orderId)
                .params("sourceType", 1)
                .params("stage", orderState.equals(STATE_WAIT_PAY) ? "before" : "after")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayTypesBean>(OutCharacterActivity.this) {
                    @Override
                    public void onSuccess(Response<PayTypesBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            showPayTypePop(response.body());
                            return;
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");

                    }

                    @Override
                    public void onError(Response<PayTypesBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Status "1" pays stage "before" and status "4" pays stage "after"; any other state would send
     * an empty stage.
     */
    private void payApi(String stringtype) {
        JSONObject jsonObj = new JSONObject();
        try {
            String jsonStage = "";
            if (orderState.equals(STATE_WAIT_PAY)) {
                jsonStage = "before";
            } else if (orderState.equals(STATE_PAY_END_MONEY)) {
                jsonStage = "after";
            }
            jsonObj.put("payChannel", stringtype);
            jsonObj.put("stage", jsonStage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pay URL is the base address, then orderId, then "/pay"; the channel and stage go in
        // the JSON body.
        PutRequest<PayBean> putRequest = OkGo.<PayBean>put(HttpAddress.CHARTER_ORDER_PAY + orderId + "/pay");
        putRequest.tag(this)
                .isSpliceUrl(true)
                .upJson(jsonObj)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayBean>(OutCharacterActivity.this) {
                    @Override
                    public void onSuccess(Response<PayBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // Channel "2" with an Alipay payload goes to Alipay, and "1" with a
                            // WeChat payload goes to WeChat. Channel "5" needs no outside app, so
                            // success is marked and onResume is called at once to use the flag.
                            // Other combinations end silently.
                            if (stringtype.equals("2") && response.body().data.aliPayPreparation != null) {
                                startAliPay(response.body().data.aliPayPreparation);
                            } else if (stringtype.equals("1") && response.body().data.wxPayPreparation != null) {
                                startWxPay(response.body().data.wxPayPreparation);
                            } else if (stringtype.equals("5")) {
                                paySuccess();
                                onResume();
                            }
                            return;
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? (response.body().message) : "数据异常");
                    }

                    @Override
                    public void onError(Response<PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Tag that matches the Alipay result message in mHandler.
     */
    private final int SDK_PAY_FLAG_ALI = 1;

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the result
     * string is posted to mHandler for the main thread.
     */
    private void startAliPay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OutCharacterActivity.this);//支付宝支付
                String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs there and may touch
     * views and the payment flag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == (SDK_PAY_FLAG_ALI)) {
                // Only status "9000" calls paySuccess; the success page then opens on the next
                // onResume, which reads the flag.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else {
                    ToastUtils.show("支付失败");
                }

                LogUtils.e("测试支付宝支付: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * Sets is_wx_pay before sending, so the PayEvent that reports the WeChat result is accepted by
     * onEvent. The payload fields are copied one to one into the request.
     */
    private void startWxPay(PayBean.DataBean.WxPayPreparationBean wxPayPreparation) {
        is_wx_pay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        PayReq request = new PayReq();
        request.appId = wxPayPreparation.appId;
        request.partnerId = wxPayPreparation.partnerId;
        request.prepayId = wxPayPreparation.prepayId;
        request.nonceStr = wxPayPreparation.noncestr;
        request.timeStamp = wxPayPreparation.timestamp;
        request.packageValue = wxPayPreparation.packageValue;
        request.sign = wxPayPreparation.sign;
        api.sendReq(request);
    }

    /**
     * Runs on the main thread. It needs a PayEvent whose success value is exactly "true", and
     * is_wx_pay must be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent payEvent) {
        if (payEvent != null) {
            if (is_wx_pay && payEvent.getPaySuccess() != null && payEvent.getPaySuccess().equals("true")) {
                paySuccess();
            }
        }
    }

    /**
     * Marks the payment as done for the next onResume and reports a "charter_pay" event with the
     * user's mobile number, id, name and the app version name.
     */
    private void paySuccess() {
        paySuccess = true;
        UmengEventUp.objectUpEvent(this,
                "charter_pay",
                UserInfo.getMobile(),
                UserInfo.getUserId(),
                UserInfo.getName(),
                Apputils.getVersionName(this));
    }
}
