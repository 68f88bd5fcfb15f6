/*
 * Collects a user's real-name verification (name, ID number, payout account, profession, address
 * and both sides of an ID card) and posts it as JSON to the distributor apply endpoint. The screen
 * is opened through two static launchers. Type 0 calls WxUtils.wxAuth instead of opening the
 * screen, and the overload that carries an auth code opens it with that code, so onCreate calls
 * distributor_auth to fill in and lock the account field. ID photos come from the camera or the
 * gallery after a permission check. onActivityResult hands the file path to uploadFile, which
 * compresses it (and rotates camera shots), saves a copy and uploads it. The returned URL is
 * stored as the tag of the ID ImageView chosen by isUpSfzTopImg, and submission refuses to proceed
 * while either tag is missing.
 */
package com.galnero.ui.activity.toberetailer.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.zxing.utils.PhotoUtils;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.DistributorApplyRealNameBean;
import com.galnero.entity.DistributorAuthBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.SelectJobPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.uppic.AppReleaseUploadApi;
import com.galnero.utils.uppic.UpFileUtils;
import com.galnero.utils.uppic.UpPicBean;
import com.galnero.utils.wxutils.WxUtils;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.SelectPicTypePop;
import com.ph.http.PHttp;
import com.ph.http.listener.OnUpdateListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Uploaded ID image URLs live only as tags on img_sfz_top and img_sfz_bottom, so those tags are
 * what distributor_applyRealName sends, not anything held in a field.
 */
public class NameAuthTypeActivity extends BaseActivity {

    private ImageView image_back;

    /**
     * Bundle keys written by both launchers and read in onCreate; renaming one side alone would
     * make onCreate miss the extra.
     */
    private static final String TX_TYPE = "tx_type";
    private static final String WX_AUTH_CODE = "WX_AUTH_CODE";
    /**
     * Character limit applied to the address field by limitSpeechTextNum; the name field uses a
     * fixed 25 instead.
     */
    private static final int texNum = 120;

    //标题
    private TextView tv_title;
    //真实姓名
    private EditText et_name;
    //手机号
    private TextView tv_phone;
    //选择职业
    private LinearLayout ll_select_job;
    //选择的职业内容
    private TextView tv_job_select;
    //输入的账号内容
    private EditText et_input_code;
    //输入的地址
    private EditText et_address;
    //输入的身份证号
    private EditText et_sfz;
    //微信图标
    private ImageView img_code_type;
    //微信文字
    private TextView tv_code_type;

    //身份证正面照片
    private ImageView img_sfz_top;
    //身份证国徽面
    private ImageView img_sfz_bottom;

    //身份证上方描述文字
    private TextView tv_des_top;
    //身份证下放描述文字
    private TextView tv_des_bottom;

    //选择职业的Pop控制
    private SelectJobPop selectJobPop;
    //选择图片类型Pop
    private SelectPicTypePop selectPicTypePop;

    /**
     * PopupWindow returned by the controller's showPop; it is kept beside its controller so
     * onKeyDown can check isShowing and clear both.
     */
    private PopupWindow popSelectJob;
    private PopupWindow popSelectPicType;

    //审核提交
    private TextView tv_submit;

    /**
     * Chooses which ID side receives the next uploaded URL; it is set by the image click and read
     * only when the upload succeeds.
     */
    private boolean isUpSfzTopImg = true;

    private String imgTakeAddress;
    /**
     * Photo target handed to the camera: a file URI below API 24, replaced by a FileProvider
     * content URI from API 24 on.
     */
    private Uri imageUri;

    //2-支付宝，其它-微信
    private int tx_type = 0;
    /**
     * Empty means the screen was opened without a WeChat auth code; a non-empty value makes
     * onCreate call distributor_auth.
     */
    private String wx_auth_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_auth_type);
        // Both launchers always put TX_TYPE; the auth-code launcher stores 0, so on that path the
        // label reads as WeChat (any value other than 2) and channel 0 is submitted.
        tx_type = getIntent().getExtras().getInt(TX_TYPE);
        // Only the auth-code launcher puts WX_AUTH_CODE, so otherwise wx_auth_code keeps its empty
        // default.
        if (getIntent().getExtras().containsKey(WX_AUTH_CODE)){
            wx_auth_code = getIntent().getExtras().getString(WX_AUTH_CODE);
        }
        // initView must run first because initClick attaches listeners to the views it looks up,
        // and distributor_auth writes into et_input_code.
        initView();
        initClick();
        limitSpeechTextNum();

        if (!wx_auth_code.equals("")){
            distributor_auth();
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("实名认证");
        et_name = findViewById(R.id.et_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setText(UserInfo.getMobile());
        tv_job_select = findViewById(R.id.tv_job_select);
        et_input_code = findViewById(R.id.et_input_code);
        et_address = findViewById(R.id.et_address);
        et_sfz = findViewById(R.id.et_sfz);
        tv_des_top = findViewById(R.id.tv_des_top);
        ll_select_job = findViewById(R.id.ll_select_job);
        tv_des_bottom = findViewById(R.id.tv_des_bottom);
        image_back = findViewById(R.id.image_back);
        tv_submit = findViewById(R.id.tv_submit);
        img_code_type = findViewById(R.id.img_code_type);
        // A tx_type of 2 shows the Alipay icon and label; every other value, including 0, shows
        // WeChat.
        img_code_type.setImageResource(tx_type == 2?R.mipmap.img_zfb:R.mipmap.img_wx);
        tv_code_type = findViewById(R.id.tv_code_type);
        tv_code_type.setText(tx_type == 2?"支付宝账号":"微信账号");
        img_sfz_top = findViewById(R.id.img_sfz_top);
        img_sfz_bottom = findViewById(R.id.img_sfz_bottom);
    }


    private void initClick() {
        image_back.setOnClickListener(v -> {
            // Taps that FastClickUtils reports as too quick are ignored, here and in the other
            // listeners.
            if (FastClickUtils.isFastClick()) return;
            finish();
        });

        //选择职业
        ll_select_job.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            // Each edit text's keyboard is hidden before the job popup is shown.
            hideKeyBroad(et_name);
            hideKeyBroad(et_sfz);
            hideKeyBroad(et_input_code);
            hideKeyBroad(et_address);
            showSelectJobPop();
        });

        //选择类型图片
        img_sfz_top.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick())return;
            // The side is recorded before checkPermiss because the permission and picker steps are
            // asynchronous and the flag is read only when the upload finishes.
            isUpSfzTopImg = true;
            checkPermiss();
        });

        img_sfz_bottom.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick())return;
            isUpSfzTopImg = false;
            checkPermiss();
        });

        //提交审核
        tv_submit.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick())return;
            distributor_applyRealName();
        });
    }


    //点击返回按钮销毁小弹窗
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open picture-type popup first, then an open job popup, and returns true
        // so the activity stays. Clearing both references makes the next back press skip that
        // popup; with neither showing, the press falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (selectPicTypePop != null && popSelectPicType != null && popSelectPicType.isShowing()){
                selectPicTypePop.dismissPop();
                popSelectPicType = null;
                selectPicTypePop = null;
                return true;
            }
            if (selectJobPop != null && popSelectJob != null && popSelectJob.isShowing()){
                selectJobPop.dismissPop();
                popSelectJob = null;
                selectJobPop = null;
                return true;
            }
            return super.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }

    //提交审核
    private void distributor_applyRealName(){
        // Checks run in this order and the first one for which the helper returns true stops
        // submission, so only one prompt appears at a time.
        if (Apputils.judgeViewIsNullContent(et_name,"请输入真实姓名") )return;
        if (Apputils.judgeViewIsNullContent(et_sfz,"请输入身份证号") )return;
        if (Apputils.judgeViewIsNullContent(et_input_code,"请输入账号") )return;
        if (Apputils.judgeViewIsNullContent(tv_job_select,"请选择职业") )return;
        if (Apputils.judgeViewIsNullContent(et_address,"请输入地址") )return;
        // A tag is set only by a successful upload in uploadFile, so a null tag means that side
        // has no uploaded image yet.
        if (img_sfz_top.getTag() == null){
            ToastUtils.show("请上传身份证人像面");
            return;
        }
        if (img_sfz_bottom.getTag() == null){
            ToastUtils.show("请上传身份证国徽面");
            return;
        }
        String name = et_name.getText().toString().trim();
        String idCode = et_sfz.getText().toString().trim();
        String profession = tv_job_select.getText().toString().trim();
        String accountNo = et_input_code.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String idImgFront = (String) img_sfz_top.getTag();
        String idImgBack = (String) img_sfz_bottom.getTag();
        Map<String,Object> dataMap = new LinkedHashMap<>();
        dataMap.put("name",name);
        dataMap.put("idCode",idCode);
        // channel carries tx_type as an int, for example 2 for the Alipay path or 0 when opened
        // with a WeChat auth code.
        dataMap.put("channel",tx_type);//2-支付宝
        dataMap.put("accountNo",accountNo);
        dataMap.put("profession",profession);
        dataMap.put("address",address);
        dataMap.put("idImgFront",idImgFront);
        dataMap.put("idImgBack",idImgBack);
        JSONObject obj = new JSONObject(dataMap);
        // The request is tagged with this activity so OkGo can cancel it by tag. Each headers call
        // adds pair i from HttpContext, where getHeader(true, i) is the name and getHeader(false,
        // i) is the value, for i from 0 to 2.
        OkGo.<DistributorApplyRealNameBean>post(HttpAddress.DISTRIBUTOR_APPLYREALNAME)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(obj)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorApplyRealNameBean>(this){

                    @Override
                    public void onSuccess(Response<DistributorApplyRealNameBean> response) {
                        // Any code other than "0" counts as a rejection; the server message is
                        // shown, or the fallback text when it is empty.
                        if (response == null || response.body() == null || !response.body().code.equals("0")){
                            String msg = response.body() == null || Apputils.isEmpty(response.body().message)?"数据异常":response.body().message;
                            ToastUtils.show(msg);
                            return;
                        }
                        // On acceptance the success toast is shown and the screen closes,
                        // discarding the form.
                        OkImgSuccessToast.build(getApplicationContext()).showToast("提交成功","请等待审批结果");
                        finish();
                    }

                    @Override
                    public void onError(Response<DistributorApplyRealNameBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * from_cpma is true for camera shots and false for gallery picks. Both paths compress the
     * image and save it under a time-based name, but only camera shots are rotated first. The
     * saved copy is the file that is uploaded and then deleted.
     */
    private void uploadFile(String oldFilePath,boolean from_cpma){
        Log.e("测试: ","oldFilePath=" + oldFilePath);
        //将图片进行压缩
        Bitmap compressBitmap = UpFileUtils.compressImage(UpFileUtils.getBitmapFromFile(oldFilePath));
        // The rotation degree is read from the original file, so it must be read before
        // oldFilePath is replaced by the saved copy.
        if (from_cpma){
            //代表拍照、需要进行角度配置
            Bitmap rotaBitmap = UpFileUtils.rotaingImageView(UpFileUtils.readPictureDegree(oldFilePath),compressBitmap);
            //将旋转好的图片，再保存到本地
            String newFilePath = UpFileUtils.saveBitmapToFile(this,rotaBitmap,UpFileUtils.getNetTimeC());
            oldFilePath = newFilePath;
        }else{
            //将压缩好的图片，再保存到本地
            String newFilePath = UpFileUtils.saveBitmapToFile(this,compressBitmap,UpFileUtils.getNetTimeC());
            oldFilePath = newFilePath;
        }
        // oldFilePath now points to the saved copy, so the deletes in onSucceed and onFail remove
        // that copy rather than the picked gallery file.
        File apiUpFile = new File(oldFilePath);
        PHttp.post(this)
                .server("")
                .api(new AppReleaseUploadApi().setFolder(apiUpFile))
                .request(new OnUpdateListener<UpPicBean>() {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onProgress(int progress) {
                        // The wait dialog is shown on every progress callback, and it is dismissed
                        // in onSucceed and again in onEnd.
                        WaitDialog.show("正在上传...");
                    }

                    @Override
                    public void onSucceed(UpPicBean response) {
                        //表示上传成功 - 删除掉本地压缩图片
                        UpFileUtils.deleteDirWihtFile(apiUpFile);
                        WaitDialog.dismiss();
                        // An upload counts as failed when the response is missing, its code is not
                        // "0", or it has no data. The message is shown when present, or the fixed
                        // failure text when the response is null.
                        if (response == null || !response.code.equals("0") || response.data == null){
                            ToastUtils.show("" + (response == null?"上传失败":response.message));
                            return;
                        }
                        String url = response.data.url;
                        if (TextUtils.isEmpty(url)){
                            ToastUtils.show("上传失败");
                            return;
                        }
                        // isUpSfzTopImg picks the side: its ImageView receives the URL as its tag
                        // and its hint text is hidden, which is what submission later checks.
                        if (isUpSfzTopImg){
                            img_sfz_top.setTag(url);
                            tv_des_top.setVisibility(View.GONE);
                        }else{
                            img_sfz_bottom.setTag(url);
                            tv_des_bottom.setVisibility(View.GONE);
                        }
                        // Glide loads the uploaded image into the chosen side, falling back to
                        // that side's placeholder resource if the load fails.
                        Glide.with(getApplicationContext()).load(url)
                                .error(isUpSfzTopImg?R.mipmap.img_sfz_top:R.mipmap.img_sfz_bottom)
                                .centerCrop()
                                .into(isUpSfzTopImg?img_sfz_top:img_sfz_bottom);
                        ToastUtils.show("上传成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        //表示上传失败 - 删除掉本地压缩图片
                        UpFileUtils.deleteDirWihtFile(apiUpFile);
                        ToastUtils.show("上传失败");
                    }

                    @Override
                    public void onEnd(Call call) {
                        WaitDialog.dismiss();
                    }
                });
    }

    /**
     * Exchanges wx_auth_code, sent with channel "0", for the account id. Any failure or network
     * error closes the screen, because the account field cannot be filled without it. On success
     * the field is disabled and set to the returned userId, so that account is what submission
     * sends.
     */
    private void distributor_auth(){
        OkGo.<DistributorAuthBean>get(HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH)
                .tag(this)
                .params("channel","0")
                .params("code",wx_auth_code)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorAuthBean>(this){

                    @Override
                    public void onSuccess(Response<DistributorAuthBean> response) {
                        if (response == null || response.body() == null || !response.body().code.equals("0")){
                            String msg = response.body() == null || Apputils.isEmpty(response.body().message)?"数据异常":response.body().message;
                            ToastUtils.show(msg);
                            finish();
                            return;
                        }
                        et_input_code.setEnabled(false);
                        et_input_code.setText(response.body().data.userId);
                    }

                    @Override
                    public void onError(Response<DistributorAuthBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        finish();
                    }
                });
    }

    /**
     *
     * @param type 0-先进行微信授权；2-支付宝；其它-微信
     * @param act
     */
    public static void launchNameAuthTypeActivity(int type, Activity act){
        // Type 0 does not open the screen at all; it starts WeChat authorization, and the screen
        // is opened by the code-carrying overload instead.
        if (type == 0){
            WxUtils.getInstance().wxAuth(act);
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(TX_TYPE,type);
            intent.putExtras(bundle);
            intent.setClass(act,NameAuthTypeActivity.class);
            act.startActivity(intent);
        }
    }
    /**
     * Stores TX_TYPE 0 together with the auth code, which makes onCreate see a non-empty code and
     * call distributor_auth.
     */
    public static void launchNameAuthTypeActivity(Activity act,String wxAuthCode){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(TX_TYPE,0);
        bundle.putString(WX_AUTH_CODE,wxAuthCode);
        intent.putExtras(bundle);
        intent.setClass(act,NameAuthTypeActivity.class);
        act.startActivity(intent);
    }

    private void showSelectJobPop() {
        // A new controller is created on each open, and both references are kept so onKeyDown can
        // dismiss the popup.
        selectJobPop = new SelectJobPop(this);
        popSelectJob = selectJobPop.showPop(new SelectJobPop.ClickCallback() {
            @Override
            public void selectJob(String jobType) {
                // The chosen job becomes the text of tv_job_select, which submission reads and
                // requires to be non-empty.
                tv_job_select.setText(jobType);
            }
        });
    }

    //限制录入内容的字数
    private void limitSpeechTextNum(){
        // Limits the name to 25 characters and the address to texNum, which is 120.
        limitEdViewContent(et_name,25);
        limitEdViewContent(et_address,texNum);
    }

    private void checkPermiss(){
        // Runtime permissions exist only from API 23, so older versions go straight to the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //判断是否有相应的拍照、访问相册权限
            if (!permissionCheck(1)){
                //申请相机、访问相册权限
                Apputils.permissApplyToast(this,"身份证正反面上传需要拍照、访问相册、存储图片文件权限",
                        "android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE");
                // Request code 4 is matched in onRequestPermissionsResult. The method returns
                // here, and the picker opens only from that callback once permission is held.
                ActivityCompat.requestPermissions(this, permissionManifestCamera, 4);
                return;
            }else{
                //有拍照权限,进行选择
                selectPicTypePop();
            }
        }else{
            //版本小于23 - 默认就有拍照的权限、执行选择提示
            selectPicTypePop();
        }
    }

    private void selectPicTypePop(){
        selectPicTypePop = new SelectPicTypePop(this);
        popSelectPicType = selectPicTypePop.showPop(new SelectPicTypePop.ClickCallback() {
            @Override
            public void take_pic() {
                // The camera path needs external storage; without it only the toast is shown.
                boolean has = PhotoUtils.hasSdcard();
                if (has){
                    imgTakeAddress = PhotoUtils.getImgUpFileNamePath(NameAuthTypeActivity.this,
                            PhotoUtils.getNetTimeC() + ".jpg").getPath();
                    // imgTakeAddress is kept in a field because the camera result carries no
                    // path, and request 161 in onActivityResult reads it back.
                    File upFile = new File(imgTakeAddress);
                    imageUri = Uri.fromFile(upFile);
                    //在7.0以上版本的手机在读取file:///文件时会出现“android.os.FileUriExposedException:file:///storage/sdcard/temp.file exposed beyond app through Intent.getData()”
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string must equal the FileProvider authority declared for
                        // the app, or getUriForFile throws.
                        imageUri = FileProvider.getUriForFile(NameAuthTypeActivity.this, "com.galnero.utils.MyFileProvider", new File(imgTakeAddress));
                    }
                    // Result code 161 is handled in onActivityResult, which uploads the file at
                    // imgTakeAddress.
                    PhotoUtils.takePicture(NameAuthTypeActivity.this, imageUri, 161);
                }else{
                    ToastUtils.show("设备没有SD卡");
                }
            }
            @Override
            public void select_pic() {
                // Result code 160 is handled in onActivityResult, which resolves the picked
                // image's path from the returned intent.
                PhotoUtils.openPic(NameAuthTypeActivity.this,160);
            }
        },true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the explanation shown by permissApplyToast before the system prompt, whatever
        // the outcome.
        Apputils.dissMissPermissTipPop();
        switch (requestCode) {
            case 4:
                //判断是否有拍照权限
                if (permissionCheck(1)) {
                    //有拍照权限,进行选择
                    selectPicTypePop();
                }else{
                    ToastUtils.show("需要拍照的相关权限去上传身份证照片");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results are ignored, so nothing is uploaded and the ID tags
        // stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160://相册选择
                    try {
                        // An empty path means the gallery result could not be resolved to a file,
                        // so the user is told and nothing is uploaded.
                        String reslutPicPath = PhotoUtils.getByIntent(this,data);
                        if (Apputils.isEmpty(reslutPicPath)){
                            ToastUtils.show("相册图片选择异常");
                            return;
                        }
                        uploadFile(reslutPicPath,false);
                    } catch (Exception e) {

                    }
                    break;
                case 161://如果是拍照
                    // The camera returns no path, so the upload uses the imgTakeAddress saved when
                    // the capture started.
                    uploadFile(imgTakeAddress,true);
                    break;

            }
        }
    }

}
