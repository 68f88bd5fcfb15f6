/*
 * Drives the face-capture entry screen: onCreate fills the shared GApp.livenessList, wires the
 * buttons, writes detection thresholds into the FaceSDKManager singleton's config and starts SDK
 * initialization with the license values from BaiDuFaceConfig. Initialization reports back through
 * a callback that sets mIsInitSuccess on the UI thread. The start button opens
 * FaceDetectExpActivity only once the agreement box is ticked and that flag is true. The static
 * onlyFinishSlef, taken from the launching intent, is later read by CollectionSuccessExpActivity
 * to choose where to go after capture.
 */
package com.selrivex.passenger.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.jaeger.library.StatusBarUtil;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.utils.Apputils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.face.faceui.BaseActivity;
import com.selrivex.passenger.face.faceui.FaceHomeAgreementActivity;

/**
 * 百度人脸采集主界面
 */
public class FaceHomeActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private boolean mIsInitSuccess;
    private static final String TAG = "FaceHomeActivity";
    private CheckBox isCheckBox;
    public static boolean onlyFinishSlef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset on every creation because the field is static; without it a true from an earlier
        // launch would survive a launch that omits the extra.
        onlyFinishSlef = false;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_face_home);
        // hasExtra guards the read, and getBooleanExtra falls back to false if the extra holds no
        // boolean.
        if(getIntent() != null && getIntent().hasExtra("onlyFinishSlef")){
            onlyFinishSlef = getIntent().getBooleanExtra("onlyFinishSlef",false);
        }
        //伪沉浸式处理 白夹黑
        TextView tvZone = findViewById(R.id.tv_zone);
        // The spacer view is hidden when the reported navigation height is zero or negative, and
        // shown otherwise.
        tvZone.setVisibility(Apputils.getSysTemNaviHeight(this) <= 0 ? View.GONE : View.VISIBLE);
        mContext = this;
        //初始化动作
        addActionLive();
        initView();
        // initLicense runs after addActionLive so setFaceConfig hands the freshly filled
        // GApp.livenessList to the config rather than an empty or stale one.
        initLicense();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_setting) {
            startActivity(new Intent(mContext, FaceSettingActivity.class));
        }else if (v.getId() == R.id.face_agreement){
            startActivity(new Intent(mContext,FaceHomeAgreementActivity.class));
        }else if (v.getId() == R.id.but_start_gather){
            if (!isCheckBox.isChecked()){
                ToastUtils.show("请先同意《人脸核票协议》");
                return;
            }
            // mIsInitSuccess stays false until initSuccess runs, and a failure sets it false
            // again, so after a failed initialization the button keeps showing this wait message.
            if (!mIsInitSuccess) {
                ToastUtils.show("人脸初始化中，请稍候...");
                return;
            }
            startCollect();
        }
    }

    private void initView() {
        ImageView backBtn = findViewById(R.id.but_setting);
        backBtn.setOnClickListener(this);
        isCheckBox = findViewById(R.id.is_check_box);

        TextView faceAgreement = findViewById(R.id.face_agreement);
        faceAgreement.setOnClickListener(this);
        TextView butStartGather = findViewById(R.id.but_start_gather);
        butStartGather.setOnClickListener(this);
    }

    /**
     * 根据 例子 将动作设置给 全局
     */
    private void addActionLive() {
        // Cleared first because the list is a shared global; running this again on a new creation
        // would otherwise append the seven actions a second time.
        GApp.livenessList.clear();
        GApp.livenessList.add(LivenessTypeEnum.Eye);//眨眼
        GApp.livenessList.add(LivenessTypeEnum.Mouth);//张嘴
        GApp.livenessList.add(LivenessTypeEnum.HeadRight);//向右转头
        GApp.livenessList.add(LivenessTypeEnum.HeadLeft);//向左转头
        GApp.livenessList.add(LivenessTypeEnum.HeadUp);//抬头
        GApp.livenessList.add(LivenessTypeEnum.HeadDown);//低头
        GApp.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);//摇头
    }


    //初始化人脸识别
    private void initLicense() {

        setFaceConfig();

        FaceSDKManager.getInstance().initialize(mContext, BaiDuFaceConfig.licenseID,
                BaiDuFaceConfig.licenseFileName, new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        // Posting through runOnUiThread keeps writes to mIsInitSuccess on the UI
                        // thread, the same thread onClick reads it on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIsInitSuccess = true;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("初始化失败 = " + errCode + ", " + errMsg);
                                mIsInitSuccess = false;
                            }
                        });
                    }
                });
    }

    private void setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.8f);
        config.setBlurnessValue(0.1f);
        config.setBrightnessValue(100);
        config.setBrightnessMaxValue(200);
        config.setOcclusionValue(0.1f);//遮擋
        config.setHeadPitchValue(12);//上下俯仰
        config.setHeadYawValue(12);
        config.setHeadRollValue(10);//屏幕平面旋轉

        config.setEyeClosedValue(0.7f);//睜眼
        config.setCacheImageNum(3);

        config.setOpenMask(false);//不支持口罩检测
        config.setMaskValue(0.8f);

        config.setLivenessTypeList(GApp.livenessList);
        // isLivenessRandom and isOpenSound are read once here; changing them in GApp afterwards
        // reaches the config only if setFaceConfig runs again.
        config.setLivenessRandom(GApp.isLivenessRandom);
        config.setSound(GApp.isOpenSound);

        config.setScale(1);
        config.setCropHeight(640);
        config.setEnlargeRatio(10);
        config.setSecType(0);   // 设置秒交模式。0 为普通模式
    }

    public void startCollect() {
        // Does no agreement or initialization check of its own; onClick performs both before
        // calling it, so other callers must do the same.
        startActivity(new Intent(mContext, FaceDetectExpActivity.class));
    }


}
