/*
 * Shows the captured face and runs it through a chain of asynchronous steps: get an access token,
 * save and upload the image, run a face check on the uploaded URL, then submit that URL to the app
 * server. Each step starts the next only from its success callback, and any failure ends the chain
 * with a message. Every result shown to the user goes through faceContent, where an empty string
 * means success and any other text is shown as the failure reason. The source image is the static
 * FaceDetectActivity.bitmapRoat, which must hold the captured bitmap before this screen opens.
 */
package com.selrivex.passenger.face.faceui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.utils.PhotoUtils;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.GetTokenBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.Apputils;
import com.galnero.utils.uppic.AppReleaseUploadApi;
import com.galnero.utils.uppic.UpFileUtils;
import com.galnero.utils.uppic.UpPicBean;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.http.listener.OnUpdateListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.face.BaiDuFaceConfig;
import com.selrivex.passenger.face.bean.FaceUploadBean;
import com.selrivex.passenger.face.faceui.utils.IntentUtils;
import com.selrivex.passenger.face.faceui.widget.CircleImageView;
import com.selrivex.passenger.http.api.GetFaceContentApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;

public class CollectionSuccessActivity extends AppCompatActivity {
    private CircleImageView mCircleHead;
    private ImageView mImageCircle;
    private TextView tvFaceContent;
    /**
     * The handler is created while the activity is built on the main thread. Runnables posted to
     * it therefore update views on that thread, whichever thread a network callback arrives on.
     */
    private Handler handler  = new Handler();
    protected String mDestroyType; // 销毁类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_collect_success);
        mCircleHead = findViewById(R.id.circle_head);
        mImageCircle = findViewById(R.id.image_circle);
        tvFaceContent = findViewById(R.id.tv_face_point);
        // This call starts the whole chain; nothing else triggers the upload.
        getFaceToken();
    }
    //获取token
    private void getFaceToken() {
        mCircleHead.setImageBitmap(FaceDetectActivity.bitmapRoat);
        // Client-credentials token request using the key pair from BaiDuFaceConfig. The returned
        // access_token is handed on through method arguments and never stored in a field.
        OkGo.<GetTokenBean>post("https://aip.baidubce.com/oauth/2.0/token").tag(this)
                .params("grant_type", "client_credentials")
                .params("client_id", BaiDuFaceConfig.apiKey)
                .params("client_secret", BaiDuFaceConfig.secretKey)
                .execute(new JsonCallback<GetTokenBean>() {
                    @Override
                    public void onSuccess(Response<GetTokenBean> response) {
                        String access_token = response.body().access_token;
                        uploadImg(FaceDetectActivity.bitmapRoat,access_token);
                    }
                    @Override
                    public void onError(Response<GetTokenBean> response) {
                        faceContent("人脸采集失败,请重新采集人脸");
                    }
                });
    }

    /**
     *  上传图片
     */
    public void uploadImg(Bitmap bitmap,String access_token) {
        // The bitmap is compressed and written to a temporary file named from
        // UpFileUtils.getNetTimeC(), because the upload API is given a File through setFolder.
        String bitmapPhoto = UpFileUtils.saveBitmapToFile(CollectionSuccessActivity.this,UpFileUtils.compressImage(bitmap),UpFileUtils.getNetTimeC());
        File apiUpFile = new File(bitmapPhoto);
        com.ph.http.request.PostRequest pHttp = PHttp.post(this).server("")
                .api(new AppReleaseUploadApi().setFolder(apiUpFile));
        pHttp.request(new OnUpdateListener<UpPicBean>() {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onProgress(int progress) {
                // Called on each progress update. The dialog is dismissed in onSucceed and again
                // in onEnd.
                WaitDialog.show("正在上传...");
            }

            @Override
            public void onSucceed(UpPicBean result) {
                // The temporary file is deleted on both success and failure, so repeated captures
                // do not leave files behind.
                UpFileUtils.deleteDirWihtFile(apiUpFile);
                WaitDialog.dismiss();
                // Only code "0" together with a non-empty data.url counts as an upload. Every
                // other outcome shows the generic failure text.
                if (result != null && result.code.equals("0")){
                    if (result.data != null){
                        String img_url = result.data.url;
                        if (!TextUtils.isEmpty(img_url)){
                            getFaceCheckContent(access_token,img_url); // 获取人脸校验结果
                        }else {
                            faceContent("人脸采集失败,请重新采集人脸");
                        }
                    }else {
                        faceContent("人脸采集失败,请重新采集人脸");
                    }

                }else {
                    faceContent("人脸采集失败,请重新采集人脸");
                }
            }

            @Override
            public void onFail(Exception e) {
                UpFileUtils.deleteDirWihtFile(apiUpFile);
                faceContent("人脸采集失败,请重新采集人脸");
            }

            @Override
            public void onEnd(Call call) {
                WaitDialog.dismiss();
            }
        });
    }
    /**
     *  查询人脸检测结果
     */
    private void getFaceCheckContent(final String access_token, final String img_url) {
        com.ph.http.request.PostRequest pHttp = PHttp.post(this).server("").api(new GetFaceContentApi(img_url,access_token));
        pHttp.request(new OnHttpListener<GetFaceContentApi.GetFaceContentBean>() {
            @Override
            public void onSucceed(GetFaceContentApi.GetFaceContentBean result) {
                if (result.error_code == 0 && result.result != null){
                    // Only the first detected face is judged. An empty face_list means no face was
                    // found and is treated as a failure.
                    if (result.result.face_list.size() > 0){
                        String isFaceOk = Apputils.isFaceOk(result.result.face_list.get(0));
                        // Apputils.isFaceOk returns "" when the face passes. Any other string is a
                        // reason shown to the user instead of submitting.
                        if (isFaceOk.equals("")){  // 为空可以提交
                            submitPage(img_url);
                        }else {  // 返回信息为提示消息
                            faceContent(isFaceOk);
                        }
                    }else {
                        faceContent("人脸采集失败,请重新采集人脸");
                    }
                }else {
                    faceContent("人脸采集失败,请重新采集人脸");
                }
            }

            @Override
            public void onFail(Exception e) {
                faceContent("人脸采集失败,请重新采集人脸");
            }
        });
    }

    /**
     *  提交人脸
     */
    private void submitPage(final String img_url){
        // Posts the JSON from FaceUploadBean.getApiJson to HttpAddress.UPLOAD_FACE with three
        // extra headers. DialogCallback is given this activity.
        OkGo.<FaceUploadBean>post(HttpAddress.UPLOAD_FACE).tag(this)
                .upJson(FaceUploadBean.getApiJson(img_url))
                .headers(HttpContext.getHeader(true, 0),HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1),HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2),HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<FaceUploadBean>(this) {
                    @Override
                    public void onSuccess(Response<FaceUploadBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")){
                            faceContent(""); // 人脸采集成功提示
                            mImageCircle.setVisibility(View.VISIBLE);
                            // The success overlay is hidden again after 1500 ms. The null check
                            // covers the view reference at the moment the delayed runnable runs.
                            handler.postDelayed(() -> {  //延时1.5s
                                if (mImageCircle != null){
                                    mImageCircle.setVisibility(View.GONE);
                                }
                            },1500);
                        }else {
                            faceContent("人脸采集失败,请重新采集人脸");
                            // On rejection the overlay stays visible and switches to the
                            // img_face_no image.
                            mImageCircle.setVisibility(View.VISIBLE);
                            mImageCircle.setImageResource(R.mipmap.img_face_no);
                        }
                    }
                    @Override
                    public void onError(Response<FaceUploadBean> response) {
                        faceContent("人脸采集失败,请重新采集人脸");
                        mImageCircle.setVisibility(View.VISIBLE);
                        mImageCircle.setImageResource(R.mipmap.img_face_no);
                    }
                });
    }

    /**
     * Only finishes this activity; no capture state is reset or sent back.
     */
    public void onRecollect(View view) {
        finish();
    }

    public void onReturnHome(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the IntentUtils singleton when this screen is destroyed.
        IntentUtils.getInstance().release();
    }


    // 将内存上的Bitmap写入一个file中
    public File getFile(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File file = PhotoUtils.getImgUpFileNamePath(this,"Passenger.jpeg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            // Copies in 102,400-byte chunks. For example, a 250,000-byte JPEG takes reads of
            // 102,400, 102,400 and 45,200 bytes before read returns -1.
            byte[] buffer = new byte[1024 * 100];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     *  采集结果
     */
    private void faceContent(String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Empty text is the success signal. Failure messages are shown in #FF3939, while
                // success shows fixed text in #25B94A.
                if (!s.equals("")){  //人脸采集失败
                    tvFaceContent.setText(s);
                    tvFaceContent.setTextColor(Color.parseColor("#FF3939"));
                }else {
                    tvFaceContent.setText("人脸采集成功");
                    tvFaceContent.setTextColor(Color.parseColor("#25B94A"));
                }
            }
        });
    }
}
