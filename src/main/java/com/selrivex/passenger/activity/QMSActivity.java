/*
 * Manages the member's link to a company. On each onStart it fetches member info and, if an
 * enterprise name comes back, shows it in tvCompany and makes it open QMSInActivity. Tapping
 * add_company asks for camera and storage permission; with both granted it opens a QR scanner when
 * tvCompany is empty, or shows a dialog when a company is already shown. The scan result returns
 * through onActivityResult and is parsed as a JoinQrBean. getVerifyQRCode then posts its
 * companyId, timestamp and sign, and a valid reply opens AddCompanyActivity. The text of tvCompany
 * is thus the state that decides between scanning and the dialog.
 */
package com.selrivex.passenger.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.http.request.PostRequest;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.JoinQrBean;
import com.selrivex.passenger.http.api.AuthInvitationApi;
import com.selrivex.passenger.http.api.MemberInfoApi;

import java.util.List;

public class QMSActivity extends AppCompatActivity {
    private TextView backBtn;
    private TextView titleTextView;
    /**
     * Passed to startScan and matched again in onActivityResult; results carrying any other
     * request code are ignored.
     */
    private static final int REQUEST_CODE_SCAN = 1000;
    private LinearLayout add_company;
    private TextView tvCompany;
    private LinearLayout noDataLayout;
    private LinearLayout errorLayout;
    private TextView retryBtn;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity, such as the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QMSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        // onStart runs after onCreate, so the views are bound before getMemberInfo touches them.
        // It also runs on every return from another screen, so the company line is refreshed after
        // joining a company.
        super.onStart();
        getMemberInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setBlackStateMode(this);
        setContentView(R.layout.activity_qms);
        initView();
        initListener();
        initDate();
    }

    private void initView() {
        backBtn = findViewById(R.id.backBtn);
        titleTextView = findViewById(R.id.titleTextView);
        tvCompany = findViewById(R.id.tv_company);
        add_company = findViewById(R.id.add_company);
        noDataLayout = findViewById(R.id.noDataLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryBtn = findViewById(R.id.retryBtn);
    }

    private void initListener() {
        backBtn.setOnClickListener(v -> {
            finish();
        });
        add_company.setOnClickListener(v -> {
            RequestPermission(); // 请求权限
        });

    }

    private void initDate() {
        titleTextView.setText("管理企业");
    }

    /**
     * 请求权限
     */
    private void RequestPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)  //摄像头
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {


                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is true only when every requested permission was granted. A partial
                        // grant shows a toast and neither scans nor opens the dialog.
                        if (all) {
                            // An empty tvCompany means getMemberInfo showed no company or cleared
                            // it, so scanning to join is offered; any shown name leads to the
                            // dialog instead.
                            if (TextUtils.isEmpty(tvCompany.getText().toString())) {
                                ScanUtil.startScan(QMSActivity.this, REQUEST_CODE_SCAN, new HmsScanAnalyzerOptions.Creator()
                                        .setHmsScanTypes(0)
                                        .create());
                            } else {
                                Dialog();
                            }
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }


                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // 判断用户是不是不再显示权限申请对话框了
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 跳转到应用设置界面
                            XXPermissions.startPermissionActivity(QMSActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败~");
                        }
                    }


                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing Intent ends here without any message.
        if (resultCode == RESULT_OK && null != data) {
            if (requestCode == REQUEST_CODE_SCAN) {
                // The scanner returns an HmsScan under this key. The instanceof check also rejects
                // a null extra.
                Object obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj instanceof HmsScan) {
                    String retuststring = ((HmsScan) obj).getOriginalValue();

                    // This substring filter runs before parsing: scanned text without "companyId",
                    // such as a plain web link, gets the error tip without any JSON parsing.
                    if (!TextUtils.isEmpty(retuststring) && (((HmsScan) obj).getOriginalValue().contains("companyId"))) {
                        JoinQrBean joinQrBean;
                        try {
                            // A malformed payload throws JsonParseException and gets the same
                            // error tip. A null bean from fromJson falls past the check below with
                            // no message.
                            joinQrBean = GsonFactory.getSingletonGson().fromJson(retuststring, JoinQrBean.class);
                        } catch (JsonParseException e) {
                            TipDialog.show("非顺巴用车邀请二维码", WaitDialog.TYPE.ERROR);
                            return;
                        }

                        if (joinQrBean != null) {
                            String id = joinQrBean.getCompanyId();
                            String timestamp = joinQrBean.getTimestamp();
                            String sign = joinQrBean.getSign();

                            // All three fields are required and checked in this order. The first
                            // empty one is reported and stops the flow, so only one warning shows
                            // at a time.
                            if (StringUtil.isEmptyString(id)) {
                                ToastWarning.newInstance().show("企业Id为空");
                                return;
                            }
                            if (StringUtil.isEmptyString(timestamp)) {
                                ToastWarning.newInstance().show("时间戳为空");
                                return;
                            }
                            if (StringUtil.isEmptyString(sign)) {
                                ToastWarning.newInstance().show("签名为空");
                                return;
                            }

                            getVerifyQRCode(id, timestamp, sign);//获取企业信息

                        }
                    } else {
                        TipDialog.show("非顺巴用车邀请二维码", WaitDialog.TYPE.ERROR);
                    }
                }
            }
        }
    }

    /**
     * 获取二维码对应企业信息  与用户关系判断
     */
    private void getVerifyQRCode(String id, String timestamp, String sign) {
        // Builds a POST that carries the three values read from the QR code.
        PostRequest postRequest = PHttp.post(this)
                .api(new AuthInvitationApi()
                        .setCompanyId(id)
                        .setTimestamp(timestamp)
                        .setSign(sign)
                );

        postRequest.request(new OnHttpListener<AuthInvitationApi.AuthInvitationBean>() {
            @Override
            public void onSucceed(AuthInvitationApi.AuthInvitationBean result) {

                // Success needs ret 0 and non-null data. showContentLayout then hides the no-data
                // and error placeholders and the retry button.
                if (result != null && result.getRet() == 0 && result.getData() != null) {
                    showContentLayout();
                String companyId = result.getData().getId();
                String companyName = result.getData().getName();
                    String companyTel = result.getData().getMobile();
                    if (StringUtil.isEmptyString(companyId)) {
                        ToastWarning.newInstance().show("企业Id为空");
                        return;
                    }
                    if (StringUtil.isEmptyString(companyName)) {
                        ToastWarning.newInstance().show("姓名为空");
                        return;
                    }
                    // The mobile number must be present even though it is not passed on below.
                    if (StringUtil.isEmptyString(companyTel)) {
                        ToastWarning.newInstance().show("手机号码为空");
                        return;
                    }
                    // The company id and name come from the server reply, while timestamp and sign
                    // are the ones scanned from the QR code.
                    AddCompanyActivity.start(QMSActivity.this, companyId, companyName, timestamp, sign);

                } else if (result != null) {
                    // A non-zero ret is shown as "[ret]msg"; for example, ret 1 with msg "x" gives
                    // "[1]x". A null result shows nothing.
                    ToastUtils.show("[" + result.getRet() + "]" + result.getMsg());
                }
            }
            @Override
            public void onFail(Exception e) {
                // Every request failure gets the same generic network toast, with no detail from
                // the exception.
                ToastUtils.show("网络错误");

            }
        });
    }


    private void getMemberInfo() {
        // The request is tagged with this activity. Three header pairs are added from HttpContext
        // indices 0 to 2, with getHeader(true, i) passed as the key and getHeader(false, i) as the
        // value.
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<MemberInfoApi.MemberBean>() {
                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
                        MemberInfoApi.MemberBean result = response.body();
                        // Success is code "0" with non-null data.
                        if (result != null && "0".equals(result.code) && result.data != null) {
                            // With no enterprise, tvCompany is hidden and cleared, so the next
                            // add_company tap opens the scanner. An enterprise with an empty name
                            // leaves tvCompany as it was.
                            if (result.data.enterprise != null) {
                                if (!StringUtil.isEmptyString(result.data.enterprise.name)) {
                                    tvCompany.setVisibility(View.VISIBLE);
                                    tvCompany.setText(result.data.enterprise.name);
                                    // Reads the company fields from this response at click time;
                                    // id and name are required.
                                    tvCompany.setOnClickListener(v -> {
                                        String companyId = result.data.enterprise.id;
                                        String companyName = result.data.enterprise.name;
                                        if (StringUtil.isEmptyString(companyId)) {
                                            ToastWarning.newInstance().show("企业Id为空");
                                            return;
                                        }
                                        if (StringUtil.isEmptyString(companyName)) {
                                            ToastWarning.newInstance().show("企业名称为空");
                                            return;
                                        }
                                        QMSInActivity.start(QMSActivity.this, companyId, companyName);
                                    });
                                }
                            } else {
                                tvCompany.setVisibility(View.GONE);
                                tvCompany.setText("");
                            }
                        } else if (result != null) {
                            // Business errors use the same "[code]message" format as in
                            // getVerifyQRCode.
                            ToastUtils.show("[" + result.code + "]" + result.message);
                        }
                    }

                    @Override
                    public void onError(Response<MemberInfoApi.MemberBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * 企业状态
     */
    private void Dialog() {
        // Shown instead of the scanner when a company is already displayed. Only the OK button
        // inside the layout dismisses it, and the mask colour dims the screen behind it.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_qms) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
                tv_ok.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

            }
        }).setMaskColor(getResources().getColor(R.color.txt_black80));
    }

    /**
     * Clears every placeholder state, so only the normal content remains visible.
     */
    private void showContentLayout() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }

    /**
     * Error state: shows the error layout and the retry button and hides the no-data layout.
     */
    private void showNoNetLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.VISIBLE);
        retryBtn.setOnClickListener(v -> {
        });
    }

    /**
     * Empty state: shows the no-data layout and hides both the error layout and the retry button.
     */
    private void showEmptyLayout() {
        noDataLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }


}
