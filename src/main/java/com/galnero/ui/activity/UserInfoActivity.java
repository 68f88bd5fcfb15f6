/*
 * Shows and edits the signed-in user's basic profile: name, sex, phone, id, face-enrolment state
 * and enterprise membership. Each onResume fetches member info from the server, and its success
 * callback fills the views through showData, records the server values in oldName and oldSex, and
 * rebinds the enterprise row's click handler. Saving sends the edited name and sex with the stored
 * avatar, updates UserInfo, posts a reload event and finishes with RESULT_OK. The enterprise row
 * either starts a permission request and QR scan, whose result in onActivityResult opens
 * AddCompanyActivity, or offers to leave the enterprise, after which member info is fetched again.
 * Face entry waits on mIsInitSuccess, which the face SDK init callbacks started in onCreate set.
 */
package com.galnero.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.EnterpriseRefresh;
import com.galnero.entity.UserInfo;
import com.galnero.event.ReLoadConversationEvent;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.SelectSexPop;
import com.galnero.widget.pop.LoginEnterprisePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.activity.AddCompanyActivity;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.JoinQrBean;
import com.selrivex.passenger.face.BaiDuFaceConfig;
import com.selrivex.passenger.face.FaceHomeActivity;
import com.selrivex.passenger.http.api.MemberInfoApi;
import com.selrivex.passenger.http.api.SetUserInfoApi;
import com.selrivex.passenger.http.api.leaveCompanyApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Tag(getTagName = "UserInfoActivity")
public class UserInfoActivity extends SecondaryActivity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";
    /**
     * Request codes matched in onActivityResult; the scan code is the one passed to
     * ScanUtil.startScan.
     */
    private static final int REQUEST_CODE_SELECT_SEX = 3;
    private static final int REQUEST_CODE_SCAN = 1000;

    private ImageView img_delect_content, img_join_enter;
    private EditText editName;
    private AppCompatTextView tvSex, tvID, tv_phone, tv_manage, tv_face, tv_department;
    private ImageView img_bus_doll, img_face_doll;
    private FrameLayout frame_department;
    private String enterPriseId = ""; //退出企业Id
    /**
     * Last successful member-info response; it is null until the first fetch succeeds, which the
     * enterprise click handler checks before reading result.data.enterprise.
     */
    private MemberInfoApi.MemberBean result;
    /**
     * Name and sex text as last filled in from the server by showData. showData compares the views
     * against them to keep unsaved edits, and requestSetUserInfo compares against them to pick the
     * success message.
     */
    private String oldName = "", oldSex = "";
    /**
     * Set true only by the face SDK init success callback, on the UI thread; the face-entry click
     * does not proceed until it is true.
     */
    private boolean mIsInitSuccess;
    /**
     * Confirmation popup for leaving the enterprise; a new one is created on each click of the
     * enterprise row.
     */
    private LoginEnterprisePop loginEnterprisePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("基础设置", null);
        setContentView(R.layout.activity_user_info);
        // Without a login the screen sends the user to LoginActivity and finishes before any view
        // lookup or SDK setup, so none of the view fields are assigned.
        if (!UserInfo.hasLogin()) {
            IntentUtils.startActivity(this, LoginActivity.class);
            finish();
            return;
        }

        tvID = findViewById(R.id.tvID);
        tvSex = findViewById(R.id.tvSex);
        tv_face = findViewById(R.id.tv_face);
        tv_phone = findViewById(R.id.tv_phone);

        editName = findViewById(R.id.edit_name);
        tv_manage = findViewById(R.id.tv_manage);
        img_bus_doll = findViewById(R.id.img_bus_doll);
        img_face_doll = findViewById(R.id.img_face_doll);
        tv_department = findViewById(R.id.tv_department);
        img_join_enter = findViewById(R.id.img_join_enter);
        frame_department = findViewById(R.id.frame_department);
        img_delect_content = findViewById(R.id.img_delect_content);


        // Only these three rows use this activity as listener; the enterprise row is bound later
        // in judgeHasJoinEnterClick, once member info is known.
        findViewById(R.id.user_tv_ok).setOnClickListener(this);
        findViewById(R.id.flSexLayout).setOnClickListener(this);
        findViewById(R.id.fl_face_input).setOnClickListener(this);

        // Face SDK init starts here on each activity creation; its outcome arrives asynchronously
        // through mIsInitSuccess.
        initLicense();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the face and enterprise state after the user
        // returns from FaceHomeActivity, AddCompanyActivity or the permission settings screen.
        getMemberInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flSexLayout) {

            // The sex popup only changes the label; nothing is sent until the save button is
            // pressed.
            hideKeyBroad(editName);
            new SelectSexPop(this)
                    .showPop(new SelectSexPop.Callback() {
                        @Override
                        public void man() {
                            tvSex.setText("男");
                        }

                        @Override
                        public void women() {
                            tvSex.setText("女");
                        }
                    });

        } else if (v.getId() == R.id.fl_face_input) {

            hideKeyBroad(editName);

            // A tap before the SDK callback arrives, or after a failed init, only shows a wait
            // message.
            if (!mIsInitSuccess) {
                ToastUtils.show("初始化中，请稍候...");
                return;
            }

            requestPermissionAndJump();

        } else if (v.getId() == R.id.user_tv_ok) { //完成

            // A name made only of whitespace counts as empty; the trimmed name is what gets sent.
            if (TextUtils.isEmpty(editName.getText().toString().trim())) {
                ToastUtils.show("请输入真实姓名");
                return;
            }

            requestSetUserInfo();
        }
    }

    /**
     * Left empty: every request in this screen reports through its own OkGo callback instead.
     */
    @Override
    public void onSuccess(ResultData result, int page, int paramInt) {

    }

    @Override
    public void onFailure(int errorCode, String message, int page, int paramInt, BaseError error) {

    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, including a cancelled scan.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Passes RESULT_OK on to whoever started this screen for a result, before the request code
        // is even checked.
        setResult(resultCode);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_SEX:
                // Label built from the stored UserInfo sex code: 0 gives 未选择, 1 gives 男, and any
                // other value, such as 2, gives 女.
                tvSex.setText(UserInfo.getSex() == 0 ? "未选择" : UserInfo.getSex() == 1 ? "男" : "女");
                break;

            case REQUEST_CODE_SCAN: // 扫码二维码

                Object object = data.getParcelableExtra("SCAN_RESULT");
                if (object instanceof HmsScan) {
                    HmsScan obj = (HmsScan) object;
                    // A scan counts as an invite only if its raw text is non-empty and contains id
                    // somewhere. That text is then parsed as JSON into JoinQrBean, and a parse
                    // failure shows the same not-an-invite tip.
                    if (!TextUtils.isEmpty(obj.getOriginalValue()) && obj.getOriginalValue().contains("id")) {

                        JoinQrBean joinQrBean;
                        try {
                            joinQrBean = GsonFactory.getSingletonGson().fromJson(obj.getOriginalValue(), JoinQrBean.class);
                        } catch (JsonParseException e) {
                            TipDialog.show("非顺巴出行邀请二维码", WaitDialog.TYPE.ERROR);
                            return;
                        }
                        // All four fields must be non-empty; the first missing one is reported and
                        // the join screen is not opened.
                        if (joinQrBean != null) {
                            String id = joinQrBean.getId();
                            String name = joinQrBean.getName();
                            String timestamp = joinQrBean.getTimestamp();
                            String sign = joinQrBean.getSign();

                            if (StringUtil.isEmptyString(id)) {
                                ToastWarning.newInstance().show("企业Id为空");
                                return;
                            }

                            if (StringUtil.isEmptyString(name)) {
                                ToastWarning.newInstance().show("企业名称为空");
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
                            AddCompanyActivity.start(this, id, name, timestamp, sign);
                        }
                    } else {
                        TipDialog.show("非顺巴出行邀请二维码", WaitDialog.TYPE.ERROR);
                    }
                }
                break;
        }
    }


    /**
     * Opened without a result, so the caller is not told about a save.
     */
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The fragment receives RESULT_OK in its onActivityResult after a successful save, since both
     * the save path and onActivityResult call setResult.
     */
    public static void startThisActivityForResule(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UserInfoActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 配置人脸检测参数并初始化人脸识别SDK license
     */
    private void initLicense() {
        // The thresholds below are written onto the SDK's own FaceConfig instance before
        // initialize is called at the end of the method.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 阈值设置，阈值的设置便于调整人脸的识别通过率
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.8f);
        config.setBlurnessValue(0.1f);
        // 亮度阈值
        config.setBrightnessValue(100f);
        config.setBrightnessMaxValue(200f);
        config.setOcclusionValue(0.1f);
        // 人脸姿态角阈值
        config.setHeadPitchValue(12);
        config.setHeadYawValue(12);
        config.setHeadRollValue(10);
        // 闭眼阈值
        config.setEyeClosedValue(0.7f);
        // 图片缓存数量
        config.setCacheImageNum(3);
        // 口罩阈值
        config.setOpenMask(false);
        config.setMaskValue(0.8f);
        // Liveness list, random order and sound come from GApp fields rather than being fixed
        // here.
        config.setLivenessTypeList(GApp.livenessList);
        config.setLivenessRandom(GApp.isLivenessRandom);
        config.setSound(GApp.isOpenSound);

        config.setScale(1f);
        config.setCropHeight(640);
        config.setEnlargeRatio(10f);

        config.setSecType(0);

        // License id and file name come from BaiDuFaceConfig. Both callbacks switch to the UI
        // thread before touching mIsInitSuccess, so the flag is only read and written on that
        // thread.
        FaceSDKManager.getInstance().initialize(this, BaiDuFaceConfig.licenseID, BaiDuFaceConfig.licenseFileName, new IInitCallback() {
            @Override
            public void initSuccess() {
                runOnUiThread(() -> {
                    Log.e(TAG, "人脸初始化成功");
                    mIsInitSuccess = true;
                });
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                runOnUiThread(() -> {
                    Log.e(TAG, "人脸初始化失败 = " + errCode + " " + errMsg);
                    ToastUtils.show("人脸初始化失败 = " + errCode + ", " + errMsg);
                    mIsInitSuccess = false;
                });
            }
        });
    }

    /**
     * 用户基础信息请求成功后逻辑
     */
    private void showData() {
        try {
            // The watcher is removed while the server values are written, so the programmatic
            // setText calls do not trigger its 10-character toast; it is added again at the end.
            editName.removeTextChangedListener(textWatcher);
        } catch (Exception e) {

        }
        // Capture what is on screen before overwriting it, because a view that differs from the
        // last server value holds an unsaved edit. Example: the server name is A, the user typed
        // B, left and came back. keepName is true, the views get A, oldName becomes A, and then B
        // is put back.
        String shownName = editName.getText().toString();
        String shownSex = tvSex.getText().toString();
        boolean keepName = !shownName.equals(oldName);
        boolean keepSex = !shownSex.equals(oldSex);
        editName.setText(result.data.name);
        tv_phone.setText(result.data.mobile);
        tvID.setText(String.valueOf(result.data.id));
        // Sex 0 shows an empty label here, unlike the 未选择 text used in onActivityResult.
        tvSex.setText(result.data.sex == 0 ? "" : result.data.sex == 1 ? "男" : "女");
        img_delect_content.setVisibility(Apputils.isEmpty(result.data.name) ? View.GONE : View.VISIBLE);

        // The old values are read from the views right after the server data is written, so they
        // hold the server text in display form.
        oldSex = tvSex.getText().toString();
        oldName = editName.getText().toString();

        if (keepName) {
            editName.setText(shownName);
            img_delect_content.setVisibility(Apputils.isEmpty(shownName) ? View.GONE : View.VISIBLE);
        }
        if (keepSex) {
            tvSex.setText(shownSex);
        }

        editName.addTextChangedListener(textWatcher);

        // Called on every refresh with a limit of 10, the same length at which the watcher warns.
        Apputils.limitInputChineseNumber(editName, 10);

        // The clear button empties the name, and the watcher then hides the button again.
        img_delect_content.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                editName.setText("");
            }
        });
    }

    /**
     * Used for the QR join flow. Camera and both storage permissions are requested together, and
     * the scanner opens only when all three are granted.
     */
    private void RequestPermission() {
        XXPermissions.with(UserInfoActivity.this)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        // Each callback first dismisses the explanation tip shown at the end of
                        // this method.
                        Apputils.dissMissPermissTipPop();

                        if (all) {
                            ScanUtil.startScan(UserInfoActivity.this, REQUEST_CODE_SCAN, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        // When a permission is permanently refused, the app's permission settings
                        // page is opened so it can be granted there.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            XXPermissions.startPermissionActivity(UserInfoActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });

        // The explanation tip is shown after the request has been started, alongside the system
        // prompt.
        Apputils.permissApplyToast(UserInfoActivity.this, "企业二维码扫描需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Same permission flow as RequestPermission, but when all three are granted it opens
     * FaceHomeActivity with the onlyFinishSlef extra set to true instead of the scanner.
     */
    private void requestPermissionAndJump() {
        XXPermissions.with(UserInfoActivity.this)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        Apputils.dissMissPermissTipPop();

                        if (all) {
                            Intent intent = new Intent(UserInfoActivity.this,  FaceHomeActivity.class);
                            intent.putExtra("onlyFinishSlef", true);
                            startActivity(intent);
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            XXPermissions.startPermissionActivity(UserInfoActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });

        Apputils.permissApplyToast(UserInfoActivity.this, "人脸照片上传需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 点击企业管理跳转逻辑
     */
    private void judgeHasJoinEnterClick() {

        // Replaces the row's listener on each successful fetch, so the click always follows the
        // latest data.
        findViewById(R.id.fl_manage).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {

                if (result == null) {
                    ToastUtils.show("网络错误");
                    return;
                }

                // An empty enterprise label means no enterprise, because getMemberInfo clears it
                // in that case, so the tap starts the scan-to-join flow.
                String enterName = tv_manage.getText().toString().trim();
                if (enterName.equals("")) { //扫码入企
                    RequestPermission();
                    return;
                }

                // The label was set to a non-empty value only when enterprise was present in the
                // stored response, which is what lets these reads reach a value.
                String id = result.data.enterprise.id;
                String name = result.data.enterprise.name;
                if (StringUtil.isEmptyString(id)) {
                    ToastWarning.newInstance().show("企业Id为空");
                    return;
                }

                if (StringUtil.isEmptyString(name)) {
                    ToastWarning.newInstance().show("企业名称为空");
                    return;
                }

                // Confirming in the popup calls leaveCompany.
                loginEnterprisePop = new LoginEnterprisePop();
                loginEnterprisePop.showPop(() -> leaveCompany());
                loginEnterprisePop.show(getSupportFragmentManager(), "loginout_enterprise");
            }
        });
    }


    /**
     * 获取用户信息
     */
    private void getMemberInfo() {
        // The request is tagged with this activity. The same three header pairs from HttpContext,
        // at index 0, 1 and 2, go on every request in this class.
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<MemberInfoApi.MemberBean>(this) {
                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
                        if (response.body() != null) {
                            // Success needs the code to be exactly the string 0 and data to be
                            // non-null. Any other code shows the server message, and a null body
                            // shows nothing.
                            if (response.body().code.equals("0") && response.body().data != null) {

                                // The phone number is pushed into UserInfo before the views are
                                // filled.
                                UserInfo.refreshPhome(response.body().data.mobile);
                                UserInfoActivity.this.result = response.body();
                                // An enterprise counts as joined only when it is present and has a
                                // non-empty name. In that case its id is kept for leaveCompany,
                                // and the department row shows deptName or 无.
                                if (response.body().data.enterprise != null && !StringUtil.isEmptyString(response.body().data.enterprise.name)) {
                                    img_bus_doll.setVisibility(View.GONE);
                                    enterPriseId = response.body().data.enterprise.id;
                                    tv_manage.setText(response.body().data.enterprise.name);
                                    img_join_enter.setImageResource(R.mipmap.img_nanager_enter_icon_out);
                                    frame_department.setVisibility(View.VISIBLE);
                                    tv_department.setText(Apputils.isEmpty(response.body().data.deptName) ? "无" : response.body().data.deptName);
                                } else {
                                    // Clearing the label is what makes the next enterprise-row
                                    // click start the scan flow.
                                    tv_manage.setText("");
                                    img_bus_doll.setVisibility(View.VISIBLE);
                                    frame_department.setVisibility(View.GONE);
                                    img_join_enter.setImageResource(R.mipmap.img_nanager_enter_icon_in);
                                }


                                judgeHasJoinEnterClick();

                                // A true isFace shows the update hint and hides the face marker;
                                // false shows an empty label and the marker.
                                tv_face.setText(!response.body().data.isFace ? "" : "已录入，点我更新");

                                img_face_doll.setVisibility(response.body().data.isFace ? View.GONE : View.VISIBLE);

                                // showData runs last because it reads result, which was stored
                                // above.
                                showData();

                            } else {
                                ToastUtils.show(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MemberInfoApi.MemberBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * 提交用户名、性别
     */
    private void requestSetUserInfo() {

        // Apputils.getSex turns the displayed label into the sex code string, which the success
        // path parses with Integer.parseInt before storing it.
        final String name = editName.getText().toString().trim();
        final String sex = Apputils.getSex(tvSex.getText().toString().trim());
        // isSave is true when neither name nor sex differs from the last server values. It only
        // picks between the two success messages, and the request is sent either way.
        boolean isSave = name.equals(oldName) && oldSex.equals(tvSex.getText().toString().trim());
        // The JSON body is built from the stored avatar plus the edited name and sex.
        OkGo.<SetUserInfoApi.SetUserInfoBean>put(HttpAddress.URL_SET_MEMBER_INFO)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(SetUserInfoApi.getApiJson(UserInfo.getAvatar(), name, sex))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<SetUserInfoApi.SetUserInfoBean>(UserInfoActivity.this) {
                    @Override
                    public void onSuccess(Response<SetUserInfoApi.SetUserInfoBean> response) {
                        if (response.body() != null && response.body().code.equals("0")) {
                            // After a success code, the local profile, the conversation reload
                            // event and RESULT_OK are all updated before the screen finishes.
                            ToastUtils.finishPageShow(UserInfoActivity.this, isSave ? "保存成功" : "修改成功");
                            UserInfo.setName(name);
                            UserInfo.setSex(Integer.parseInt(sex));
                            EventBus.getDefault().post(new ReLoadConversationEvent());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Falls back to 数据异常 when the body is missing or carries no message.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<SetUserInfoApi.SetUserInfoBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });

    }

    /**
     * 退出企业
     */
    private void leaveCompany() {
        // Sends enterPriseId, the id captured from the last fetch that returned an enterprise.
        OkGo.<leaveCompanyApi.leaveCompanyBean>post(HttpAddress.LEAVE_COMPANY)
                .tag(this)
                .upJson(leaveCompanyApi.getApiJson(enterPriseId))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<leaveCompanyApi.leaveCompanyBean>() {
                    @Override
                    public void onSuccess(Response<leaveCompanyApi.leaveCompanyBean> response) {
                        if (response.body() != null) {
                            if (response.body().code.equals("0")) {
                                // On success the profile is fetched again so the enterprise row
                                // reflects the new state, and an EnterpriseRefresh event is posted
                                // for other subscribers.
                                getMemberInfo();
                                EventBus.getDefault().post(new EnterpriseRefresh(true));
                                OkImgSuccessToast.build(UserInfoActivity.this)
                                        .showTrueIconTipsToast("已成功退出企业");
                            } else {
                                ToastUtils.show(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<leaveCompanyApi.leaveCompanyBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * Attached only by showData, after the server values have been written.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputContent = editName.getText().toString();
            // The delete button is visible exactly when the field has text.
            img_delect_content.setVisibility(Apputils.isEmpty(inputContent) ? View.GONE : View.VISIBLE);
            int maxLength = 10;
            // Warns only at exactly 10 characters: typing the tenth character shows the toast,
            // while a length of 9 or 11 does not.
            if (inputContent.length() == maxLength)
                ToastUtils.show("姓名最多输入" + maxLength + "个字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
