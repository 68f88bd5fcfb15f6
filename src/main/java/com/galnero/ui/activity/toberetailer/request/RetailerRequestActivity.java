/*
 * Screen where the signed-in user applies to become a distributor and can name a referring
 * distributor. On creation it fills name and phone from UserInfo and always asks the card endpoint
 * whether an earlier submitted name should be restored. When opened with FROM_TYPE "1", it also
 * loads the previous application's referrer and audit opinion. A referrer can be set by scanning a
 * card QR code, which runs a permission request, then CaptureActivity, then a referrer lookup.
 * Both the lookup and the info load write the shared apiDistributorId field, and the submit button
 * sends it with the trimmed name; a successful submit opens the waiting-for-review screen.
 */
package com.galnero.ui.activity.toberetailer.request;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.DistributorApplyBean;
import com.galnero.entity.DistributorCardBean;
import com.galnero.entity.DistributorInfoBean;
import com.galnero.entity.DistributorReferrerBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.toberetailer.requeststate.RetailerRequestingActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.OkImgSuccessToast;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 分销商申请页面
 */
public class RetailerRequestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra read in initView; the value "1" loads the last application's details, while any
     * other value or no extra leaves the form at its UserInfo defaults.
     */
    public static final String FROM_TYPE = "from_type"; //来源页面
    /**
     * Request code for the scan screen; onActivityResult acts only on results that carry it.
     */
    private static final int JUMP_ZXING_CODE = 1;//扫一扫
    private TextView tv_title;
    private ImageView image_back;
    private LinearLayout ll_zxing_fxs;//扫一扫
    private EditText et_name;//申请人姓名
    private TextView tv_phone;//申请人电话号码
    private TextView tv_submit;//提交申请
    private LinearLayout ll_tj_name;//推荐人姓名外部布局
    private TextView tv_tj_name;//推荐人姓名
    private LinearLayout ll_tj_phone;//推荐人手机号外部布局
    private TextView tv_tj_phone;//推荐人手机号
    private LinearLayout ll_sp_layout;//审批结果布局
    private TextView tv_sp_suggest;//审批结果
    /**
     * Starts empty and is overwritten by whichever finishes last, a successful scan lookup or the
     * info load; submit sends the current value, so with no referrer the request carries an empty
     * referrerDistributorId.
     */
    private String apiDistributorId = "";//上传的推荐人分销商ID
    private LinearLayout ll_tips_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_request);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ll_tips_layout = findViewById(R.id.ll_tips_layout);
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_title.setText("分销商申请");
        image_back = ((ImageView) findViewById(R.id.image_back));
        image_back.setOnClickListener(this);
        ll_zxing_fxs = ((LinearLayout) findViewById(R.id.ll_zxing_fxs));
        ll_zxing_fxs.setOnClickListener(this);
        et_name = ((EditText) findViewById(R.id.et_name));
        et_name.setText(UserInfo.getName());
        tv_phone = ((TextView) findViewById(R.id.tv_phone));
        tv_phone.setText(UserInfo.getMobile());
        tv_submit = ((TextView) findViewById(R.id.tv_submit));
        tv_submit.setOnClickListener(this);
        ll_tj_name = ((LinearLayout) findViewById(R.id.ll_tj_name));
        tv_tj_name = ((TextView) findViewById(R.id.tv_tj_name));
        ll_tj_phone = ((LinearLayout) findViewById(R.id.ll_tj_phone));
        tv_tj_phone = ((TextView) findViewById(R.id.tv_tj_phone));
        ll_sp_layout = findViewById(R.id.ll_sp_layout);
        tv_sp_suggest = findViewById(R.id.tv_sp_suggest);
        //句子输入限定25个字
        limitSpeechTextNum();
        // Re-applying (source "1") fills in the referrer and the audit opinion of the last application.
        if (getIntent() != null) {
            if ("1".equals(getIntent().getStringExtra(FROM_TYPE))) {
                distributor_info();
            }
        }
        // Runs for every source; its reply only touches et_name, so it can finish before or after
        // distributor_info without overwriting the referrer or audit fields.
        distributor_card();
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports as too quick are dropped, so a double tap does not send
        // the application twice.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_back: {
                finish();
            }
            break;
            case R.id.ll_zxing_fxs: {
                checkZxingOpenPermiss();
            }
            break;
            // The trimmed name and the current apiDistributorId are read at click time;
            // distributor_apply refuses an empty name before any request is sent.
            case R.id.tv_submit: {
                //统计
                UmengEventUp.objectUpEvent(this, "apply_distributor", UserInfo.getMobile(), UserInfo.getUserId(),
                        UserInfo.getName(), Apputils.getVersionName(this));
                //分销商申请
                distributor_apply(new DistributorApplyBean(et_name.getText().toString().trim(), apiDistributorId));
            }
            break;
        }
    }

    /**
     * check开启摄像头权限
     */
    private void checkZxingOpenPermiss() {
        // From API 23 the permissions are requested at runtime, so the scanner opens only from
        // onRequestPermissionsResult; older versions skip the request and open the scanner
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上
            Apputils.permissApplyToast(this, "分销商二维码扫描需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Request code 4 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionManifestCamera, 4);
        } else {
            jumpToZxing();
        }
    }

    /**
     * 跳转到zxing
     */
    private void jumpToZxing() {
        // 跳转到扫码页面
        Intent intent = new Intent(RetailerRequestActivity.this, CaptureActivity.class);
        startActivityForResult(intent, JUMP_ZXING_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission tip shown by permissApplyToast is dismissed whatever the user chose.
        Apputils.dissMissPermissTipPop();
        switch (requestCode) {
            case 4: {//拍照、内存卡读写
                // The scanner opens only when permissionCheck(1) passes; otherwise the user is
                // told which permissions scanning needs.
                if (permissionCheck(1)) {//照相、内存卡权限
                    jumpToZxing();
                } else {
                    ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results for other request codes are ignored.
        if (requestCode == JUMP_ZXING_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            // A missing qr_scan_result becomes an empty string, so the lookup always receives a
            // non-null value.
            distributor_referrer(scanResult == null ? "" : scanResult);
        }
    }

    /**
     * 根据扫码结果获取推荐人信息
     */
    private void distributor_referrer(String result) {
        // A null id means the scanned text is not a recognised distributor card, so no request is
        // sent and the previous referrer stays.
        final String disIdFinal = ZxingUtils.getZxingId(result);
        if (disIdFinal == null) {
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        // The id goes both into the path and into the distributorId parameter; for example, id
        // "42" requests DISTRIBUTOR_REFERRER + "42/simple".
        OkGo.<DistributorReferrerBean>get(HttpAddress.DISTRIBUTOR_REFERRER + disIdFinal + "/simple")
                .tag(this)
                .params("distributorId", disIdFinal)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorReferrerBean>(RetailerRequestActivity.this) {
                    @Override
                    public void onSuccess(Response<DistributorReferrerBean> response) {
                        // A code of "0" marks success; any other code shows the server message, or
                        // "数据异常" when that message is empty.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                // The referrer id is stored only when details came back, so a
                                // lookup without data leaves the earlier referrer in place.
                                apiDistributorId = disIdFinal;
                                //显示推荐人一栏并填写数据
                                ll_tj_name.setVisibility(View.VISIBLE);
                                tv_tj_name.setText(response.body().data.name);
                                //显示推荐人手机号一栏并填写数据
                                ll_tj_phone.setVisibility(View.VISIBLE);
                                tv_tj_phone.setText(response.body().data.phone);
                            } else {
                                ToastUtils.show("暂未获取到推荐人信息，请重试");
                            }
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorReferrerBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 申请成为分销商
     */
    private void distributor_apply(DistributorApplyBean distributorApplyBean) {
        // Only an empty name is refused; onClick already trimmed it, so a name of only spaces also
        // counts as empty.
        if (distributorApplyBean.name.equals("")) {
            ToastUtils.show("请输入真实姓名");
            return;
        }
        // A LinkedHashMap keeps name before referrerDistributorId in the JSON body.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("name", distributorApplyBean.name);
        linkedHashMap.put("referrerDistributorId", distributorApplyBean.referrerDistributorId);
        JSONObject jsonObject = new JSONObject(linkedHashMap);

        OkGo.<DistributorApplyBean>post(HttpAddress.DISTRIBUTOR_APPLY)
                .tag(this)
                .isSpliceUrl(true)//参数拼接到url
                .upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorApplyBean>(RetailerRequestActivity.this) {
                    @Override
                    public void onSuccess(Response<DistributorApplyBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //显示等待审批结果页面
                            showSubmitSuccessPop();
                            // The waiting screen is opened with true, and this activity is not
                            // finished, so it stays on the back stack.
                            RetailerRequestingActivity.launchRetailerRequestingActivity(true, RetailerRequestActivity.this);
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorApplyBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 获取申请分销商的信息
     */
    private void distributor_info() {
        OkGo.<DistributorInfoBean>get(HttpAddress.DISTRIBUTOR_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorInfoBean>(RetailerRequestActivity.this) {
                    @Override
                    public void onSuccess(Response<DistributorInfoBean> response) {
                        // The referrer and audit rows are shown only for non-empty fields, so an
                        // application with neither keeps both rows hidden.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //推荐人数据
                            if (response.body().data.referrerDistributorId != null && !response.body().data.referrerDistributorId.equals("")) {
                                // Seeding apiDistributorId from the last application means that
                                // resubmitting without a new scan keeps the previous referrer.
                                apiDistributorId = response.body().data.referrerDistributorId;
                                //显示推荐人一栏并填写数据
                                ll_tj_name.setVisibility(View.VISIBLE);
                                tv_tj_name.setText(response.body().data.referrerName);
                                //显示推荐人手机号一栏并填写数据
                                ll_tj_phone.setVisibility(View.VISIBLE);
                                tv_tj_phone.setText(response.body().data.referrerPhone);
                            }
                            //审批意见
                            if (response.body().data.auditOpinion != null && !response.body().data.auditOpinion.equals("")) {
                                ll_sp_layout.setVisibility(View.VISIBLE);
                                tv_sp_suggest.setText(response.body().data.auditOpinion);
                            }
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorInfoBean> response) {
                        // Unlike the other failure texts, this one asks the user to leave and
                        // retry, because the last application's data is loaded only from initView.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });

    }

    /**
     * 获取用户名片绑定信息
     */
    private void distributor_card() {
        // Uses JsonCallback, while the other three requests here use DialogCallback.
        OkGo.<DistributorCardBean>get(HttpAddress.DISTRIBUTOR_CARD)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<DistributorCardBean>() {
                    @Override
                    public void onSuccess(Response<DistributorCardBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            DistributorCardBean distributorCardBean = response.body();
                            if (distributorCardBean.data != null) {
                                // The submitted name is restored only when status is null and
                                // applyStatus is "2"; every other combination keeps the UserInfo
                                // name set in initView.
                                if (distributorCardBean.data.status == null) {
                                    if (distributorCardBean.data.applyStatus != null && distributorCardBean.data.applyStatus.equals("2")) {
                                        if (!Apputils.isEmpty(distributorCardBean.data.name)) {//回填已提交的姓名
                                            et_name.setText(distributorCardBean.data.name);
                                            // Moves the cursor to the end of the restored name.
                                            et_name.setSelection(distributorCardBean.data.name.length());
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorCardBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Entry point for other screens; a null bundle starts the screen without FROM_TYPE, which
     * behaves like a fresh application.
     */
    public static void launchRetailerRequestActivity(Bundle bundle, Activity context) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(context, RetailerRequestActivity.class);
        context.startActivity(intent);
    }

    /**
     * 句子输入限定25个字
     */
    private void limitSpeechTextNum() {
        // Only et_name is limited, to 25 characters, through limitEdViewContent.
        limitEdViewContent(et_name, 25);
    }

    private void showSubmitSuccessPop() {
        // The toast is built on the application context rather than on this activity.
        OkImgSuccessToast.build(getApplicationContext()).showToast("提交成功", "请等待审批结果");
    }
}
